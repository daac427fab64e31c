/*
 * Thin wrapper around android.util.Log.i that uses one fixed tag for each instance.
 */
package com.talvetra.statistics.util;

import android.util.Log;

/**
 * Writes the SDK's messages to android.util.Log under one tag.
 */
public class Log4Android {

	private static final String DEFAULT_TAG = "StatisticSDK";
	private String tag;

	public Log4Android() {
		// The no-argument form uses the shared StatisticSDK tag.
		this(DEFAULT_TAG);
	}

	public Log4Android(String tag) {
		this.tag = tag;
	}

	public void i(String msg) {
		Log.i(tag, msg);
	}
}
