package org.jivesoftware.smack;

import android.content.Context;

/**
 * Stand-in for the Android port of Smack's SmackAndroid, which no registry serves:
 * init only sets Smack going (its configuration and providers), nothing more.
 */
public class SmackAndroid {
	public static void init(Context context) {
		// Only loads SmackConfiguration, whereas the library's init also sets up DNS resolution
		// and returns a SmackAndroid.
		SmackConfiguration.getVersion();
	}
}
