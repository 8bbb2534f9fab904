/*
 * Stand-in for the app's native library "native-lib" (loaded by Basactivety's static block).
 * The real library hides the app's own strings; this one holds none. GetJniurl2, the only
 * native method the app calls, answers the review endpoint set on this machine: the system
 * property "review.endpoint", else the environment variable REVIEW_ENDPOINT; null when unset.
 */
#include <jni.h>
#include <stdlib.h>

JNIEXPORT jstring JNICALL
Java_com_video_videodownloader_lava_activitys_Basactivety_GetJniurl2(JNIEnv *env, jclass clazz) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty,
            (*env)->NewStringUTF(env, "review.endpoint"));
    if (value != NULL) {
        return value;
    }
    const char *fromEnv = getenv("REVIEW_ENDPOINT");
    return fromEnv != NULL ? (*env)->NewStringUTF(env, fromEnv) : NULL;
}
