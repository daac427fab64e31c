/*
 * Exposes native byte-array encrypt and decrypt routines from the statisticSDK library, which is
 * loaded once when the class initializes.
 */
package com.talvetra.statistics.util;

public class NativeUtils {
	
	static {
		System.loadLibrary("statisticSDK");
	}

    public static native byte[] encrypt(byte[] src, int inLen, int l1);

    public static native byte[] decrypt(byte[] src, int inLen, int l1);

}
