/*
 * Readies the test device for the statistics code by giving it a fixed ANDROID_ID and starting a
 * StatisticServer on a free port. It then routes plain HTTP to that server through the JVM-wide
 * proxy properties.
 */
package testutil;

import android.content.Context;
import android.provider.Settings;

import gameapi.StatisticServer;

import java.io.IOException;

/** The device and network that the statistics SDK runs on in the tests. */
public final class StatisticHost {

	public static final String ANDROID_ID = "5c1e0a9b7d3f2e41";

	private StatisticHost() {
	}

	/** Gives the device its id and starts the server stand-in that the app's HTTP goes to. */
	public static StatisticServer start(Context context) throws IOException {
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
		StatisticServer server = StatisticServer.start(0);
		pointAt(server.port());
		return server;
	}

	/**
	 * These properties apply to the whole JVM and are never cleared here, so later HTTP in the
	 * same run also goes to this port.
	 */
	public static void pointAt(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}
}
