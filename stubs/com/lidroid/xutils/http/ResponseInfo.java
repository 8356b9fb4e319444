package com.lidroid.xutils.http;

/** Stand-in for xUtils 2.x (not served): the body of an answer. */
public class ResponseInfo<T> {
	/**
	 * Carries only the body, whereas xUtils's ResponseInfo also has the status code and headers.
	 */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
