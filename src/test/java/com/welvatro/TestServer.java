package com.welvatro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import android.os.Looper;

import server.StandInServer;

/**
 * The server stand-in for tests: started once on a free port, with ahs.sys_root pointing at it
 * before any app class reads that property.
 */
public final class TestServer {
	private static StandInServer server;

	public static synchronized StandInServer get() {
		if (server == null) {
			try {
				server = new StandInServer();
				server.start(0);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("ahs.sys_root", server.sysRoot());
		}
		return server;
	}

	/** Runs the main looper until the condition holds; fails after 10 s. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
