/*
 * Converts between byte arrays and hex text; stringToBytes reverses bytesToString.
 */
package com.talvetra.statistics.util;

/**
 * Bytes as text: two lower-case hex characters a byte.
 */
public class ByteUtils {

	private static final String HEX = "0123456789abcdef";

	public static String bytesToString(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// For byte -1 (0xff), b >> 4 sign-extends to -1; masking each half with 0x0f gives 15
			// and 15, so the text is ff.
			sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
		}
		return sb.toString();
	}

	/**
	 * Null when the text has an odd length or a character that is not a hex digit.
	 */
	public static byte[] stringToBytes(String str) {
		if (str.length() % 2 != 0) {
			return null;
		}
		byte[] bytes = new byte[str.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			// Character.digit also accepts upper case, so AB and ab give the same byte.
			int high = Character.digit(str.charAt(2 * i), 16);
			int low = Character.digit(str.charAt(2 * i + 1), 16);
			if (high < 0 || low < 0) {
				return null;
			}
			bytes[i] = (byte) ((high << 4) | low);
		}
		return bytes;
	}
}
