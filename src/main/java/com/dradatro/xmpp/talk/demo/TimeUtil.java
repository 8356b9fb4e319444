/*
 * Formats a millisecond timestamp string as "yyyy-MM-dd HH:mm" in the default time zone;
 * non-numeric input throws NumberFormatException.
 */
package com.dradatro.xmpp.talk.demo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
	/**
	 * 毫秒时间戳转为日期时间
	 */
	public static String parseTimestampToDateStrForMill(String millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(Long.parseLong(millis)));
	}
}
