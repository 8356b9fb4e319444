/*
 * Sends free-text feedback to the server as request por 121, along with the user id read from the
 * local VIP store. The success callback parses the reply into SubmitData and posts message 1 so
 * the main thread can show the server message. On code "200" the screen also closes. Empty content
 * only shows a prompt and sends nothing.
 */
package com.example.com.example.lawpersonal.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.com.example.lawpersonal.R;
import com.example.com.example.lawpersonal.json.SubmitJson;
import com.example.com.example.lawpersonal.sqllite.SqlToolsVip;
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
import java.util.HashMap;

/**
 * @describe：意见反馈
 */

public class AccountIdeaActivity extends Activity {

	@ViewInject(R.id.btnReturn)
	private RelativeLayout btnReturn; // 返回

	@ViewInject(R.id.contentEditText)
	private EditText contentEditText; // 输入意见

	@ViewInject(R.id.submitBtn)
	private Button submitBtn; // 提交意见

	private RequestParams params; // 网络请求参数

	/**
	 * Starts empty and is replaced wholesale by each parsed reply; it is read only after a
	 * success.
	 */
	private HashMap<String,String> SubmitData=new HashMap<String, String>();

	private SqlToolsVip sqlToolsVip=new SqlToolsVip();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_idea_activity);
		ViewUtils.inject(this);
	}

	/**
	 * 监听
	 * 
	 * @param v
	 * @throws NoSuchAlgorithmException
	 */
	@OnClick({ R.id.btnReturn, R.id.submitBtn, })
	public void OnClick(View v) throws NoSuchAlgorithmException {
		switch (v.getId()) {
		// 返回
		case R.id.btnReturn:
			onBackPressed();
			break;

		// 提交意见
		case R.id.submitBtn:
			UrlSubmit();
			break;
		}
	}


	/*
	 *提交意见
	 */
	public void UrlSubmit() throws NoSuchAlgorithmException {
		String CONTENT = contentEditText.getText().toString(); // 反馈内容
		if (!CONTENT.equals("")) {
			params = new RequestParams();
			params.addBodyParameter("por", "121");
			// The uid comes from the "userid" entry of the locally stored VIP record.
			params.addBodyParameter("uid", sqlToolsVip.QueryVip(getApplicationContext()).get("userid"));
			params.addBodyParameter("content", CONTENT);

			HttpUtils httpUtils = new HttpUtils();
			// Socket timeout of 10 seconds; a timeout ends in onFailure and its network-error
			// toast.
			httpUtils.configSoTimeout(10000);
			httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.lawservice.example/app_v1.0/",
					params, new RequestCallBack<String>() {
						public void onLoading(long total, long current, boolean isUploading) {
							System.out.println(current + "/" + total);
						}

						public void onSuccess(ResponseInfo<String> responseInfo) {

							SubmitJson submitJson = new SubmitJson();
							SubmitData = submitJson.Json(responseInfo.result.toString());
							// Parsing happens in the callback, and showing the message is handed
							// to mHandler on the main thread.
							mHandler.sendEmptyMessage(1);
						}

						public void onFailure(HttpException error, String msg) {
							// There is no progress dialog on this screen, so a failure only shows
							// the wlyc toast.
							Toast.makeText(getApplicationContext(), getString(R.string.wlyc),
									Toast.LENGTH_SHORT).show();
						}

					});
		} else {
			// 内容为空时提示
			Toast.makeText(getApplicationContext(),getString(R.string.qtcnbgdyj),2000).show();
		}
	}
	// 在主线程处理请求结果
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 提交意见
			case 1:
				// On "200" the screen closes; the server message is shown either way.
				if (SubmitData.get("code").equals("200")) {
					onBackPressed();
				}
				Toast.makeText(getApplicationContext(), SubmitData.get("message"), 2000).show();
				break;
			}
		}
	};
}
