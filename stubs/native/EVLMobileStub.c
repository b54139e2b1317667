/*
 * Stand-in for the EVL library's low-level glue (libEVLMobileStub), a device: the two natives of
 * DatalogicEVLScanner. Here there are no low-level resources to hand over and no power line to
 * switch, so both succeed.
 */
#include <jni.h>

JNIEXPORT jint JNICALL
Java_com_talrezo_scannerserver_DatalogicEVLScanner_SetLowLevelResourcesToEVL(JNIEnv *env, jobject self, jobject context)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_talrezo_scannerserver_DatalogicEVLScanner_NativeHwSetEnable(JNIEnv *env, jobject self, jint enable)
{
    return 0;
}
