/*
 * Polls a condition from a test, running the main looper's queued work before each check so
 * callbacks posted there can land, and fails with an AssertionError after about ten seconds.
 */
package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Waits for work on other threads, running the main looper meanwhile. */
public final class Await {

	private Await() {
	}

	public static void until(String what, BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}
}
