/*
 * Resets the account password by phone in two requests: UrlCode asks the server for an SMS
 * verification code, then Urlzhmm posts the phone, the MD5 of the new password and the code. Both
 * success callbacks run off the main thread, so each parses the reply into the shared codeData and
 * posts message 1 or 2 to mHandler. mHandler then shows the server message and dismisses the
 * shared progress dialog. On code "200" it either starts the 30-second resend countdown or leaves
 * the screen. The reset request carries the cookies stored when the code reply arrived.
 */
package com.example.com.example.lawpersonal.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.example.lawpersonal.R;
import com.example.com.example.lawpersonal.json.RegisterCodeJson;
import com.example.com.example.lawpersonal.utlis.GetMD5;
import com.example.com.example.lawpersonal.utlis.IsPhoneUtils;
import com.example.com.example.lawpersonal.utlis.MyCookieStore;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * @describe：修改密码
 */
@SuppressLint("ShowToast")
public class AccountFindPassWordActivity extends Activity {

	@ViewInject(R.id.btnReturn)
	private ImageView btnReturn;

	@ViewInject(R.id.password)
	private EditText password; // 输入新密码

	@ViewInject(R.id.password2)
	private EditText password2; // 再次输入密码

	@ViewInject(R.id.phone)
	private EditText phone; // 输入手机号

	@ViewInject(R.id.PhoneCode)
	private EditText PhoneCode; // 输入验证码

	@ViewInject(R.id.obtainCodeTextView)
	private TextView obtainCodeTextView; // 发送验证码

	/**
	 * Filled by whichever request last succeeded and read only in mHandler, which expects "code"
	 * and "message" keys in it.
	 */
	private Map<String, Object> codeData; // 解析JSON数据
	private ProgressDialog dialog;
	String sessionId = null;
	/**
	 * 1 while a resend countdown after an accepted code request is running, otherwise 0; it only
	 * decides whether a tap on the busy label shows the retry toast.
	 */
	private int TAG = 0;

	private RequestParams params;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_find_password_activity);
		ViewUtils.inject(this);
	}

	/**
	 * 监听
	 * 
	 * @param v
	 */
	@OnClick({ R.id.btnReturn, R.id.obtainCodeTextView, R.id.BtnRegister, })
	public void OnClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.btnReturn:
			onBackPressed();
			break;

		// 获取验证码
		case R.id.obtainCodeTextView:
			// During the countdown the label reads "N秒后可重发", so only the idle label starts a new
			// request. For example, a tap at 12 s left shows the cxhq toast because TAG is 1.
			if (obtainCodeTextView.getText().equals("获取验证码")) {
				UrlCode();
			} else if (TAG == 1) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.cxhq), 2000).show();
			}
			break;

		// 修改密码
		case R.id.BtnRegister:
			try {
				Urlzhmm();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			break;

		}
	}

	/**
	 * 修改密码
	 * @throws NoSuchAlgorithmException 
	 */
	public void Urlzhmm() throws NoSuchAlgorithmException {
		String PHONE = phone.getText().toString();
		String PASS = password.getText().toString();
		String PASS2 = password2.getText().toString();
		String PHONECODE = PhoneCode.getText().toString();
		// All four checks must pass. A valid phone and code with an empty or mismatched password
		// skip the two specific toasts and end in the generic "修改密码错误" one.
		if (IsPhoneUtils.isMobileNum(PHONE) && !PASS.equals("")
				&& !PHONECODE.equals("")&& PASS.equals(PASS2)) {
			dialog = ProgressDialog.show(this, null,
					getString(R.string.progressDialog));
			
			params = new RequestParams();
			params.addBodyParameter("por", "321");
			params.addBodyParameter("username", PHONE);
			// Only the MD5 digest of the password's bytes in the platform default charset is sent.
			params.addBodyParameter("password", GetMD5.getMd5(PASS.getBytes()));
			params.addBodyParameter("code", PHONECODE);

			HttpUtils httpUtils = new HttpUtils();
			// Reuses the cookie store saved in UrlCode's success callback, so the cookies from the
			// code reply go with this request.
			httpUtils.configCookieStore(MyCookieStore.cookieStore);
			httpUtils.send(HttpRequest.HttpMethod.POST,
					"http://api.lawservice.example/app_v1.0/", params,
					new RequestCallBack<String>() {
						public void onLoading(long total, long current,
								boolean isUploading) {
							System.out.println(current + "/" + total);

						}

						public void onSuccess(ResponseInfo<String> responseInfo) {
							System.out.println(responseInfo.result.toString());

							RegisterCodeJson registerCodeJson = new RegisterCodeJson();
							codeData = registerCodeJson.Json(responseInfo.result
									.toString());
							// The dialog shown above is dismissed by the handler for message 2, or
							// directly in onFailure.
							mHandler.sendEmptyMessage(2);
						}

						public void onFailure(HttpException error, String msg) {
							// On failure the dialog is dismissed with no toast, so the user gets
							// no error text.
							dialog.dismiss();
						}

					});
			// 验证手机号
		} else if (!IsPhoneUtils.isMobileNum(PHONE)) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.qtxsjh), 2000).show();
		} else if (PHONECODE.equals("")) {
			// 验证码
			Toast.makeText(getApplicationContext(),
					"请填写验证码", 2000).show();
		}else {
			Toast.makeText(getApplicationContext(),
					"修改密码错误", 2000).show();
		}
	}

	// 获取验证码
	public void UrlCode() {
		String PHONE = phone.getText().toString();
		// The request is sent only for a non-empty number that passes isMobileNum; anything else
		// shows the qtxsjh toast.
		if (!PHONE.equals("") && IsPhoneUtils.isMobileNum(PHONE)) {
			// 执行异步访问网络
			dialog = ProgressDialog.show(this, null,
					getString(R.string.progressDialog));

			// 请求参数
			params = new RequestParams();
			params.addBodyParameter("por", "117");
			params.addBodyParameter("username", PHONE);
			params.addBodyParameter("type", "1");

			HttpUtils httpUtils = new HttpUtils();
			// A 10-second socket timeout applies here; the reset request keeps the library
			// default.
			httpUtils.configSoTimeout(10000);
			httpUtils.send(HttpRequest.HttpMethod.POST,
					"http://api.lawservice.example/app_v1.0/", params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							RegisterCodeJson registerCodeJson = new RegisterCodeJson();
							codeData = registerCodeJson.Json(responseInfo.result
									.toString());

							System.out.println(responseInfo.result.toString());
							// The handler runs later on the main thread, so the cookie capture
							// below does not wait for the UI update.
							mHandler.sendEmptyMessage(1);

							DefaultHttpClient dh = (DefaultHttpClient) httpUtils
									.getHttpClient();
							// Stored for Urlzhmm, which installs it on its own HttpUtils.
							MyCookieStore.cookieStore = dh.getCookieStore();
							// 获得cookie
							CookieStore cs = dh.getCookieStore();
							List<Cookie> cookies = cs.getCookies();
							// 通过循环得到想要的cookie
							for (int i = 0; i < cookies.size(); i++) {
								// Scans the returned cookies and keeps the first JSESSIONID value
								// in sessionId.
								if ("JSESSIONID".equals(cookies.get(i)
										.getName())) {
									// 即为sessionid或者jsessionid
									sessionId = cookies.get(i).getValue();
									break;
								}
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							dialog.dismiss();
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							System.out.println(current + "/" + total);
						}
					});

		} else {
			Toast.makeText(getApplicationContext(),
					getString(R.string.qtxsjh), 2000).show();
		}
	}

	// 在主线程处理请求结果
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 获取验证码
			case 1:
				// The code is compared as the String "200", so a numeric value in the map would
				// take the else branch.
				if (codeData.get("code").equals("200")) {
					System.out.println("1111111111");
					TAG = 1;
					Toast.makeText(getApplicationContext(),
							(CharSequence) codeData.get("message"), 2000).show();
					// Starting the timer replaces the label with the countdown text, which blocks
					// new requests until onFinish.
					timer.start();
				} else {
					TAG = 0;
					Toast.makeText(getApplicationContext(),
							(CharSequence) codeData.get("message"), 2000).show();
				}
				dialog.dismiss();
				break;
			// 修改密码
			case 2:
				if (codeData.get("code").equals("200")) {
					// On success the screen closes, but the server message is still shown and the
					// dialog dismissed below.
					onBackPressed();
				}
				Toast.makeText(getApplicationContext(), (CharSequence) codeData.get("message"), 2000).show();
				dialog.dismiss();
				break;
			}
		}
	};

	/**
	 * Runs for 30000 ms with a tick every 1000 ms. Integer division drops the fraction, so 12400
	 * ms left shows "12秒后可重发".
	 */
	private CountDownTimer timer = new CountDownTimer(30000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			obtainCodeTextView.setText(millisUntilFinished / 1000 + "秒后可重发");
		}

		@Override
		public void onFinish() {
			// Restoring the exact idle label makes the next tap send a request again, and clearing
			// TAG stops the retry toast.
			obtainCodeTextView.setEnabled(true);
			obtainCodeTextView.setText("获取验证码");
			TAG = 0;
		}
	};
}
