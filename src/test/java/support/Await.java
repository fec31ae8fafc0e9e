package support;

import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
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

	/** Joins every thread whose name is one of these, until none is left running. */
	public static void threads(String... names) {
		List<String> wanted = Arrays.asList(names);
		boolean joined = true;
		while (joined) {
			joined = false;
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				if (wanted.contains(thread.getName()) && thread.isAlive()) {
					try {
						thread.join(20000);
					} catch (InterruptedException e) {
						throw new AssertionError(e);
					}
					joined = true;
				}
			}
		}
		ShadowLooper.idleMainLooper();
	}
}
