/*
 * Robolectric tests that drive the find-password and feedback screens against a running HTTP API
 * whose log file is read back to recover the sent verification code and to confirm that feedback
 * arrived. Each test instance draws its own phone number, so log lines left by other runs do not
 * match. codeSent builds a fresh screen and waits until a code has really been sent. Replies come
 * back through the main looper, so every check on a network answer goes through waitForToast and
 * Idle.until. Checks that need no answer read the toast at once. The API must be running and
 * writing the log before any test starts.
 */
package com.example.com.example.lawpersonal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.example.com.example.lawpersonal.activity.AccountFindPassWordActivity;
import com.example.com.example.lawpersonal.activity.AccountIdeaActivity;
import com.example.com.example.lawpersonal.sqllite.SqlToolsVip;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The account screens against the API stand-in that .ci/run starts (its log stands in for text messages). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * "139" plus a value in 10000000..99999999 (nextInt gives 0..89999999) always makes 11 digits,
	 * e.g. 13912345678, which the API's phone pattern accepts.
	 */
	private final String phone = "139" + (10000000 + new Random().nextInt(90000000));

	/**
	 * The id must name an EditText in that activity's layout, otherwise the cast or the lookup
	 * fails.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Compares the exact text of the newest toast and fails once Idle.until's time limit runs out.
	 */
	private static void waitForToast(String text) {
		Idle.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Returns only after the success toast, so the API has already logged a code for this
	 * instance's phone.
	 */
	private AccountFindPassWordActivity codeSent() {
		AccountFindPassWordActivity screen = Robolectric.buildActivity(AccountFindPassWordActivity.class).setup().get();
		type(screen, R.id.phone, phone);
		screen.findViewById(R.id.obtainCodeTextView).performClick();
		waitForToast("验证码已发送");
		return screen;
	}

	@Test
	public void codeIsSentThenCountsDown_badPhoneSendsNothing() {
		AccountFindPassWordActivity bad = Robolectric.buildActivity(AccountFindPassWordActivity.class).setup().get();
		type(bad, R.id.phone, "12345");
		bad.findViewById(R.id.obtainCodeTextView).performClick();
		// The refusal toast is asserted without idling the looper, so the screen must show it at
		// once from the click.
		assertEquals(bad.getString(R.string.qtxsjh), ShadowToast.getTextOfLatestToast());

		TextView obtain = codeSent().findViewById(R.id.obtainCodeTextView);
		assertTrue(obtain.getText().toString().endsWith("秒后可重发"));
		// Advances the paused main looper's clock, which runs the countdown's posted steps until
		// the label is back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertEquals("获取验证码", obtain.getText().toString());
	}

	@Test
	public void passwordChangesWithTheSentCode() throws Exception {
		AccountFindPassWordActivity screen = codeSent();
		String code = null;
		// Every line is scanned and the last match wins, so a later code for the same phone
		// replaces an earlier one. With no match, code stays null and the substring below throws.
		for (String line : Files.readAllLines(Paths.get(".run/api-stand-in.log"))) {
			if (line.startsWith("verification code for " + phone + ": ")) {
				// lastIndexOf(' ') + 1 takes the text after the final space, e.g. "verification
				// code for 13912345678: 048213" gives "048213".
				code = line.substring(line.lastIndexOf(' ') + 1);
			}
		}
		type(screen, R.id.password, "newpass");
		type(screen, R.id.password2, "newpass");
		// Keeps five characters and ends with a letter, so the value can never equal the all-digit
		// code: 048213 becomes 04821o.
		type(screen, R.id.PhoneCode, code.substring(0, 5) + "o");// 误把0输成字母o
		screen.findViewById(R.id.BtnRegister).performClick();
		waitForToast("验证码错误");
		// A wrong code must leave the screen open so the user can retry with the same form.
		assertFalse(screen.isFinishing());

		type(screen, R.id.PhoneCode, code);
		screen.findViewById(R.id.BtnRegister).performClick();
		waitForToast("密码修改成功");
		assertTrue(screen.isFinishing());
	}

	@Test
	public void passwordFormErrors() {
		AccountFindPassWordActivity screen = Robolectric.buildActivity(AccountFindPassWordActivity.class).setup().get();
		type(screen, R.id.phone, phone);
		type(screen, R.id.password, "a");
		type(screen, R.id.password2, "a");
		screen.findViewById(R.id.BtnRegister).performClick();
		// With matching passwords and an empty code field, the missing code is the error reported,
		// and it is reported at once.
		assertEquals("请填写验证码", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.PhoneCode, "123456");
		type(screen, R.id.password2, "b");
		screen.findViewById(R.id.BtnRegister).performClick();
		// Only after a code is present do the mismatched passwords "a" and "b" give their own
		// error.
		assertEquals("修改密码错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackIsSubmittedForTheCurrentUser_emptyIsRefused() throws Exception {
		HashMap<String, String> user = new HashMap<String, String>();
		user.put("uid", phone);
		// Stores the phone as the current user's uid, and the log line checked at the end expects
		// the feedback to be sent under it.
		new SqlToolsVip().InsertVip(RuntimeEnvironment.getApplication(), user);
		AccountIdeaActivity screen = Robolectric.buildActivity(AccountIdeaActivity.class).setup().get();
		screen.findViewById(R.id.submitBtn).performClick();
		// Empty content is refused at once, before any answer is awaited.
		assertEquals(screen.getString(R.string.qtcnbgdyj), ShadowToast.getTextOfLatestToast());

		type(screen, R.id.contentEditText, "很好用");
		screen.findViewById(R.id.submitBtn).performClick();
		waitForToast("提交成功，感谢您的意见");
		assertTrue(screen.isFinishing());
		List<String> log = Files.readAllLines(Paths.get(".run/api-stand-in.log"));
		// Matches the whole log line, so the uid and the content must both arrive unchanged.
		assertTrue(log.contains("feedback from " + phone + ": 很好用"));
	}
}
