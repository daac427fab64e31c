/*
 * SDK version name and integer code, kept as compile-time constants.
 */
package com.talvetra.statistics.contant;

public class VersionInfo {
	public static final String SDKVersionName = "1.0.2";
	public static final int SDKVersionCode = 104;
}
