/*
 * Drives login and registration against the bound TalkService. onCreate starts the service so it
 * keeps running independently, and each onResume binds to it. Once connected, the activity
 * registers itself as the status callback. If the service is not yet authenticated and credentials
 * were stored earlier, it logs in with them automatically. The two buttons call login or register
 * with the typed name prefixed by Constants.PROJECTNAME, and results return through
 * connectionStatusChanged: success saves the typed fields and opens MsgActivity, while failure
 * shows a toast picked by the code.
 */
package com.dradatro.xmpp.talk.demo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.com.example.lawpersonal.R;
import com.sinoglobal.xmpp.api.IConnectionStatusCallback;
import com.sinoglobal.xmpp.utils.Constants;
import com.sinoglobal.xmpp.utils.SharedPreferenceUtil;

import org.jivesoftware.smack.SmackAndroid;

public class LoginActivity extends Activity implements View.OnClickListener,
		IConnectionStatusCallback {
	private EditText userEt, pwdEt;
	private Button loginBtn;
	private ProgressDialog pd;
	/**
	 * Non-null only between onServiceConnected and onServiceDisconnected, so uses outside the
	 * connection callback check it first.
	 */
	private TalkService mXxService;

	ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Casting to TalkService.XXBinder gives direct access to the service object.
			// Registering at once means status changes from a login started here reach this
			// activity.
			mXxService = ((TalkService.XXBinder) service).getService();
			mXxService.registerConnectionStatusCallback(LoginActivity.this);
			if (!mXxService.isAuthenticated()) {// 判断是否已认证
				// 判断是否保存了用户名和密码
				String usr = SharedPreferenceUtil.getString(
						LoginActivity.this, Constants.XMPP_USER_ID);
				String password = SharedPreferenceUtil.getString(
						LoginActivity.this, Constants.XMPP_PASSWORD);
				// The stored user id is saved without the PROJECTNAME prefix (see
				// savePreferences), so the prefix is added again when logging in. Auto-login needs
				// both stored values to be non-empty.
				if (!TextUtils.isEmpty(usr) && !TextUtils.isEmpty(password)) {

					if (mXxService != null) {
						pd.show();
						mXxService.login(Constants.PROJECTNAME
								+ SharedPreferenceUtil.getString(
										LoginActivity.this,
										Constants.XMPP_USER_ID),
								SharedPreferenceUtil.getString(
										LoginActivity.this,
										Constants.XMPP_PASSWORD));// 进行连接
					}
				}

			}

		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			mXxService.unRegisterConnectionStatusCallback();
			mXxService = null;
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Smack is prepared for Android before the service is used. startService keeps TalkService
		// alive apart from the bind and unbind done in onResume and onPause.
		SmackAndroid.init( getApplication());
		Intent service = new Intent(this, TalkService.class);
		startService(service);
		// The dialog is created before the views are wired, so both the click handlers and the
		// auto-login path can show it.
		pd = new ProgressDialog(this);
		setContentView(R.layout.login);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		bindXMPPService();
	}

	@Override
	protected void onPause() {
		super.onPause();
		unbindXMPPService();
	}

	private void initView() {
		userEt = (EditText) findViewById(R.id.ed1);
		pwdEt = (EditText) findViewById(R.id.ed2);
		loginBtn = (Button) findViewById(R.id.btn1);
		loginBtn.setOnClickListener(this);

		findViewById(R.id.btn2).setOnClickListener(this);
	}

	private void bindXMPPService() {
		Intent mServiceIntent = new Intent(this, TalkService.class);
		// BIND_AUTO_CREATE creates the service if it is not running. The two flags are separate
		// bits, so adding them equals a bitwise OR.
		bindService(mServiceIntent, mServiceConnection,
				Context.BIND_AUTO_CREATE + Context.BIND_DEBUG_UNBIND);
	}

	private void unbindXMPPService() {
		// unbindService throws IllegalArgumentException when this connection is not currently
		// bound; that case is ignored here.
		try {
			unbindService(mServiceConnection);
		} catch (IllegalArgumentException e) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn1:
			// Clicks do nothing while the service is unbound. Field text is passed on unchecked,
			// even when empty.
			if (mXxService != null) {
				pd.setTitle("正在登录..");
				pd.show();
				mXxService.login(
						Constants.PROJECTNAME + userEt.getText().toString(),
						pwdEt.getText().toString());// 进行连接
			}
			break;
		case R.id.btn2:
			if (mXxService != null) {
				pd.setTitle("正在注册..");
				pd.show();
				mXxService.register(
						Constants.PROJECTNAME + userEt.getText().toString(),
						pwdEt.getText().toString());// 进行注册
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void connectionStatusChanged(int connectedState, int code,
			String reason) {
		// The dialog is dismissed for every status, success or failure alike.
		pd.dismiss();
		// On success, the typed fields are saved before finishing. The callback is unregistered so
		// the finishing activity receives no further calls. For code 3, the login button is then
		// clicked, logging in with the same typed fields.
		if (connectedState == 0) {// 已连接
			savePreferences();// 保存用户名，密码
			startActivity(new Intent(this, MsgActivity.class));
			mXxService.unRegisterConnectionStatusCallback();
			finish();

			switch (code) {
			case 3:// 注册成功
				loginBtn.performClick();
				break;
			case 6:// 登录成功
				Toast.makeText(this, "登录成功", Toast.LENGTH_LONG).show();

				break;
			}
		} else if (connectedState == -1) {// 未连接

			// Codes not listed here produce no toast; only the dialog is dismissed.
			switch (code) {
			case 1:
				Toast.makeText(this, "账号已存在", Toast.LENGTH_LONG).show();
				break;
			case 2:
				Toast.makeText(this, "注册失败", Toast.LENGTH_LONG).show();
				break;
			case 5:
				Toast.makeText(this, "服务器异常", Toast.LENGTH_LONG).show();
				break;
			case 0:
				Toast.makeText(this, "无响应", Toast.LENGTH_LONG).show();
				break;
			case 7:
				Toast.makeText(this, "登录失败", Toast.LENGTH_LONG).show();
				break;

			}

		}

	}

	/**
	 * The raw field text is stored without the PROJECTNAME prefix, which onServiceConnected adds
	 * back for automatic login.
	 */
	private void savePreferences() {
		// 只有注册或登陆成功后才会有这一步，所以可以保存当前连接的用户名和密码
		SharedPreferenceUtil.saveString(LoginActivity.this,
				Constants.XMPP_USER_ID, userEt.getText().toString());
		SharedPreferenceUtil.saveString(LoginActivity.this,
				Constants.XMPP_PASSWORD, pwdEt.getText().toString());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mXxService != null) {
			mXxService.unRegisterConnectionStatusCallback();// 服务不再回调已销毁的界面
		}
		pd=null;

	}

}
