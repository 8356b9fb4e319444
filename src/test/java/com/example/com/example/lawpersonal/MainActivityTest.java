/*
 * Checks the launcher screen's three buttons, clicking each one and comparing the class of the
 * activity its intent starts. Robolectric binds no services on its own, so TalkService is created
 * first and its binder is registered for binds to that component. For each button the test pops
 * the started intent, builds that screen with it and idles the looper, so that the new screen's
 * startup work runs. The button labels are printed as each check passes.
 */
package com.example.com.example.lawpersonal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.dradatro.xmpp.talk.demo.LoginActivity;
import com.dradatro.xmpp.talk.demo.TalkService;
import com.example.com.example.lawpersonal.activity.AccountFindPassWordActivity;
import com.example.com.example.lawpersonal.activity.AccountIdeaActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the launcher's three buttons each open their screen. The README's start command runs this. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void launcherButtonsOpenTheirScreens() {
		TalkService service = Robolectric.buildService(TalkService.class).create().get();
		// Any bindService for TalkService then receives this service's binder instead of nothing.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), TalkService.class), service.onBind(null));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println("Screen: " + main.getTitle());
		int[] buttons = { R.id.btnChat, R.id.btnFindPassword, R.id.btnIdea };
		// Matches the buttons array by index, so the two must stay in the same order.
		List<Class<? extends Activity>> screens = Arrays.asList(LoginActivity.class, AccountFindPassWordActivity.class, AccountIdeaActivity.class);
		for (int i = 0; i < buttons.length; i++) {
			Button button = main.findViewById(buttons[i]);
			button.performClick();
			// Pops the intent from the queue, so each turn sees only its own click's intent, and a
			// click that starts nothing gives null.
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(screens.get(i).getName(), intent.getComponent().getClassName());
			// setup takes the screen through create, start and resume with the intent that was
			// actually sent.
			Robolectric.buildActivity(screens.get(i), intent).setup();
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("  [" + button.getText() + "] opens " + screens.get(i).getSimpleName());
		}
	}
}
