package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;

import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * Stand-in for xUtils 2.x's HttpUtils (not served): an asynchronous form POST through Apache
 * HttpClient, with the callbacks on the main thread.
 */
public class HttpUtils {
	private final DefaultHttpClient httpClient = new DefaultHttpClient();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public void configCookieStore(CookieStore cookieStore) {
		httpClient.setCookieStore(cookieStore);
	}

	public void configSoTimeout(int timeout) {
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), timeout);
	}

	public HttpClient getHttpClient() {
		return httpClient;
	}

	/**
	 * Always sends a POST with the params as a form body and ignores method, while xUtils's
	 * HttpUtils sends the method it is given.
	 */
	public <T> void send(HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		new Thread() {
			public void run() {
				try {
					HttpPost post = new HttpPost(url);
					post.setEntity(new UrlEncodedFormEntity(params.bodyParams, "UTF-8"));
					@SuppressWarnings("unchecked")
					final T result = (T) EntityUtils.toString(httpClient.execute(post).getEntity(), "UTF-8");
					handler.post(new Runnable() {
						public void run() {
							callBack.onSuccess(new ResponseInfo<T>(result));
						}
					});
				} catch (final IOException e) {
					handler.post(new Runnable() {
						public void run() {
							callBack.onFailure(new HttpException(e), e.getMessage());
						}
					});
				}
			}
		}.start();
	}
}
