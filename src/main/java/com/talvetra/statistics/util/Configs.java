/*
 * Holds the shared constants for the statistics code: the local folder name, a home path under
 * external storage, the API host, the network class labels and the cache folder name.
 */
package com.talvetra.statistics.util;

import android.os.Environment;

public class Configs {

	public static final String LocalPath = "demoStatisticSDK";

	final static String externalStorageRoot = Environment
			.getExternalStorageDirectory().getAbsolutePath();

	/**
	 * Joins the root and LocalPath with exactly one slash, so "/sdcard" gives
	 * "/sdcard/demoStatisticSDK"; it is computed once, when the class loads.
	 */
	final public static String PATH_APP_HOME = externalStorageRoot
			+ (externalStorageRoot.endsWith("/") ? LocalPath : ("/" + LocalPath));

	public static final String APIHOST = "http://game-api.example/game/ows/dc";

	public static final String NETWORK_CLASS_2G = "2g";
	public static final String NETWORK_CLASS_3G = "3g";
	public static final String NETWORK_CLASS_4G = "4g";
	public static final String NETWORK_CLASS_UNKNOWN = "unknown";

	public static final String DIR_APPCACHE = "cache";

}
