package com.lidroid.xutils.http.client;

/** Stand-in for xUtils 2.x (not served): the request methods that HttpUtils.send takes. */
public class HttpRequest {
	public enum HttpMethod {
		/**
		 * Only POST is listed, whereas xUtils also has GET, PUT, DELETE and others.
		 */
		POST
	}
}
