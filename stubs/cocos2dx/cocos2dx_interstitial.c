/*
 * Stand-in for the Cocos2d-x game's native side: the C++ game that hosts this library would
 * implement the four callbacks of ad.helper.openbidding.interstitial.Cocos2dxInterstitial. Here
 * each one hands its arguments to the Java recorder cocos2dx.NativeCallbacks, where checks and the
 * example read them.
 */
#include <jni.h>

static void record(JNIEnv *env, const char *callback, jstring zoneId, jstring message) {
    jclass recorder = (*env)->FindClass(env, "cocos2dx/NativeCallbacks");
    if (recorder == NULL) {
        return;
    }
    jmethodID method = (*env)->GetStaticMethodID(env, recorder, "record",
            "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
    if (method == NULL) {
        return;
    }
    (*env)->CallStaticVoidMethod(env, recorder, method, (*env)->NewStringUTF(env, callback), zoneId, message);
}

JNIEXPORT void JNICALL Java_ad_helper_openbidding_interstitial_Cocos2dxInterstitial_onLoadAdCb(
        JNIEnv *env, jobject self, jstring zoneId) {
    record(env, "onLoadAdCb", zoneId, NULL);
}

JNIEXPORT void JNICALL Java_ad_helper_openbidding_interstitial_Cocos2dxInterstitial_onShowAdCb(
        JNIEnv *env, jobject self, jstring zoneId) {
    record(env, "onShowAdCb", zoneId, NULL);
}

JNIEXPORT void JNICALL Java_ad_helper_openbidding_interstitial_Cocos2dxInterstitial_onLoadFailAdCb(
        JNIEnv *env, jobject self, jstring zoneId, jstring errMsg) {
    record(env, "onLoadFailAdCb", zoneId, errMsg);
}

JNIEXPORT void JNICALL Java_ad_helper_openbidding_interstitial_Cocos2dxInterstitial_onCloseAdCb(
        JNIEnv *env, jobject self, jstring zoneId) {
    record(env, "onCloseAdCb", zoneId, NULL);
}
