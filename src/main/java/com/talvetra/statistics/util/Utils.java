/*
 * Encrypts strings through NativeUtils and encodes the bytes via ByteUtils, selecting the key by
 * index; decryption reverses this, returning null for null or undecodable input.
 */
package com.talvetra.statistics.util;

public class Utils {
    public static String L1Encrypt(String inData,int keyIndex){
        if(inData == null)
            return null;
        byte[] inBytes = inData.getBytes();
        byte[] outBytes = NativeUtils.encrypt(inBytes,inBytes.length,keyIndex);
        return ByteUtils.bytesToString(outBytes);
    }

    public static String L1Decrypt(String inData,int keyIndex){
        if(inData == null)
            return null;
        byte[] inBytes = ByteUtils.stringToBytes(inData);
        if(inBytes == null)
            return null;
        byte[] outBytes = NativeUtils.decrypt(inBytes,inBytes.length,keyIndex);
        // Both directions use the platform default charset, so round trips need the same charset.
        return new String(outBytes);
    }

}
