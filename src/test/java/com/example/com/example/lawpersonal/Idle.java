/*
 * Tries up to 300 times, each time idling the main looper so that posted results run and then
 * sleeping 50 ms; 300 × 50 ms gives the 15 s limit.
 */
package com.example.com.example.lawpersonal;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds: the app's network work answers there. */
public class Idle {
	public static void until(BooleanSupplier condition) {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("condition not met in 15 s");
	}
}
