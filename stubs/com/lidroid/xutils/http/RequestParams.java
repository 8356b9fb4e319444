package com.lidroid.xutils.http;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for xUtils 2.x (not served): the fields of a form POST. */
public class RequestParams {
	/**
	 * Holds only form fields, whereas xUtils's RequestParams also takes headers, query-string and
	 * file parameters.
	 */
	public final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new BasicNameValuePair(name, value));
	}
}
