/*
 * Native part of com.talvetra.statistics.util.NativeUtils: a keyed byte transform for the
 * device-id file. Each byte is XORed with a key stream that depends on the key index and the
 * position, so the output is as long as the input and decrypt undoes encrypt for the same index.
 */
#include <jni.h>

static jbyteArray transform(JNIEnv *env, jbyteArray src, jint inLen, jint keyIndex)
{
    jbyteArray out = (*env)->NewByteArray(env, inLen);
    jbyte *in = (*env)->GetByteArrayElements(env, src, NULL);
    jbyte *buf = (*env)->GetByteArrayElements(env, out, NULL);
    jint i;
    for (i = 0; i < inLen; i++) {
        buf[i] = (jbyte) (in[i] ^ ((keyIndex * 0x9d + i * 0x3b + 0x5a) & 0xff));
    }
    (*env)->ReleaseByteArrayElements(env, src, in, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, out, buf, 0);
    return out;
}

JNIEXPORT jbyteArray JNICALL Java_com_talvetra_statistics_util_NativeUtils_encrypt(
        JNIEnv *env, jclass clazz, jbyteArray src, jint inLen, jint l1)
{
    return transform(env, src, inLen, l1);
}

JNIEXPORT jbyteArray JNICALL Java_com_talvetra_statistics_util_NativeUtils_decrypt(
        JNIEnv *env, jclass clazz, jbyteArray src, jint inLen, jint l1)
{
    return transform(env, src, inLen, l1);
}
