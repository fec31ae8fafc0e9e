package support;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** Waits for the SDKs' own background threads, running the main looper meanwhile. */
public class Await {

	public static void until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		ShadowLooper.idleMainLooper();
	}

	/** Joins every live thread whose name is one of these. */
	public static void threads(String... names) {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			for (String name : names) {
				if (thread.getName().equals(name)) {
					try {
						thread.join(20000);
					} catch (InterruptedException e) {
						throw new AssertionError(e);
					}
				}
			}
		}
		ShadowLooper.idleMainLooper();
	}
}
