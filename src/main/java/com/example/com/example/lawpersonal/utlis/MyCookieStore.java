/*
 * One process-wide cookie store, shared through this static field.
 */
package com.example.com.example.lawpersonal.utlis;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;

/**
 * 获取验证码时的会话cookie，修改密码时带回
 */
public class MyCookieStore {
	public static CookieStore cookieStore = new BasicCookieStore();
}
