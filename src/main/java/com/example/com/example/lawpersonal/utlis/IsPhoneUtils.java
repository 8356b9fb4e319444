/*
 * The whole string must match the pattern; null input throws.
 */
package com.example.com.example.lawpersonal.utlis;

public class IsPhoneUtils {
	/**
	 * 是否为11位大陆手机号
	 */
	public static boolean isMobileNum(String phone) {
		return phone.matches("1[3-9]\\d{9}");
	}
}
