/*
 * Parses a reply the same way SubmitJson does, copying its code and message into an Object-valued
 * map.
 */
package com.example.com.example.lawpersonal.json;

import java.util.HashMap;
import java.util.Map;

/**
 * 解析获取验证码、修改密码的回答：code 和 message
 */
public class RegisterCodeJson {
	public Map<String, Object> Json(String result) {
		return new HashMap<String, Object>(new SubmitJson().Json(result));
	}
}
