/* effectNative: negative grayscale in place, as BitmapNdkActivity.effect() does. */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_talrabex_android_bitmapndk_BitmapNdkActivity_effectNative(JNIEnv *env, jobject thiz, jobject bit)
{
    jclass cls = (*env)->GetObjectClass(env, bit);
    jint width = (*env)->CallIntMethod(env, bit, (*env)->GetMethodID(env, cls, "getWidth", "()I"));
    jint height = (*env)->CallIntMethod(env, bit, (*env)->GetMethodID(env, cls, "getHeight", "()I"));
    jintArray array = (*env)->NewIntArray(env, width * height);
    (*env)->CallVoidMethod(env, bit, (*env)->GetMethodID(env, cls, "getPixels", "([IIIIIII)V"), array, 0, width, 0, 0, width, height);
    jint *pixels = (*env)->GetIntArrayElements(env, array, NULL);
    for (jint i = 0; i < width * height; ++i) {
        jint r = (pixels[i] & 0xff0000) >> 16;
        jint g = (pixels[i] & 0x00ff00) >> 8;
        jint b = pixels[i] & 0x0000ff;
        double c = 0.298912 * r + 0.586611 * g + 0.114478 * b;
        r = (jint)(255 - c);
        pixels[i] = 0xff000000 | (r << 16) | (r << 8) | r;
    }
    (*env)->ReleaseIntArrayElements(env, array, pixels, 0);
    (*env)->CallVoidMethod(env, bit, (*env)->GetMethodID(env, cls, "setPixels", "([IIIIIII)V"), array, 0, width, 0, 0, width, height);
}
