/*
 * Stand-in for the Mono-for-Android runtime's native side (libmonodroid): binds the n_... methods
 * that mono.android.Runtime.register lists, with one trampoline per signature shape, each handing
 * the call to mono.android.Runtime.dispatch, which finds the managed side.
 */
#include <jni.h>
#include <string.h>

static jclass runtime;
static jmethodID dispatch;

static jobject call(JNIEnv *env, jobject self, jobject arg, int argc)
{
    jclass object = (*env)->FindClass(env, "java/lang/Object");
    jobjectArray args = (*env)->NewObjectArray(env, argc, object, NULL);
    if (argc > 0)
        (*env)->SetObjectArrayElement(env, args, 0, arg);
    return (*env)->CallStaticObjectMethod(env, runtime, dispatch, self, args);
}

/* ()V */
static void call_v(JNIEnv *env, jobject self)
{
    call(env, self, NULL, 0);
}

/* (L...;)V */
static void call_l_v(JNIEnv *env, jobject self, jobject arg)
{
    call(env, self, arg, 1);
}

/* (L...;)L...; */
static jobject call_l_l(JNIEnv *env, jobject self, jobject arg)
{
    return call(env, self, arg, 1);
}

/* (L...;)Z: the managed side answers a Boolean. */
static jboolean call_l_z(JNIEnv *env, jobject self, jobject arg)
{
    jobject answer = call(env, self, arg, 1);
    if (answer == NULL)
        return JNI_FALSE;
    jclass boolean = (*env)->FindClass(env, "java/lang/Boolean");
    return (*env)->CallBooleanMethod(env, answer, (*env)->GetMethodID(env, boolean, "booleanValue", "()Z"));
}

static void *trampoline(const char *sig)
{
    if (strcmp(sig, "()V") == 0)
        return call_v;
    const char *end = strchr(sig, ')');
    /* one object argument: "(L" up to the first ';', which stands just before ')' */
    if (strncmp(sig, "(L", 2) != 0 || end == NULL || strchr(sig, ';') != end - 1)
        return NULL;
    const char *ret = end + 1;
    if (strcmp(ret, "V") == 0)
        return call_l_v;
    if (strcmp(ret, "Z") == 0)
        return call_l_z;
    if (ret[0] == 'L' && ret[strlen(ret) - 1] == ';')
        return call_l_l;
    return NULL;
}

JNIEXPORT void JNICALL
Java_mono_android_Runtime_registerNatives(JNIEnv *env, jclass cls, jclass peer, jobjectArray names, jobjectArray sigs)
{
    if (runtime == NULL) {
        runtime = (*env)->NewGlobalRef(env, cls);
        dispatch = (*env)->GetStaticMethodID(env, cls, "dispatch",
                "(Ljava/lang/Object;[Ljava/lang/Object;)Ljava/lang/Object;");
    }
    jsize n = (*env)->GetArrayLength(env, names);
    for (jsize i = 0; i < n; i++) {
        jstring name = (*env)->GetObjectArrayElement(env, names, i);
        jstring sig = (*env)->GetObjectArrayElement(env, sigs, i);
        const char *cname = (*env)->GetStringUTFChars(env, name, NULL);
        const char *csig = (*env)->GetStringUTFChars(env, sig, NULL);
        void *fn = trampoline(csig);
        jint failed = -1;
        if (fn == NULL) {
            (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/UnsupportedOperationException"), csig);
        } else {
            JNINativeMethod method = { (char *) cname, (char *) csig, fn };
            failed = (*env)->RegisterNatives(env, peer, &method, 1);
        }
        (*env)->ReleaseStringUTFChars(env, name, cname);
        (*env)->ReleaseStringUTFChars(env, sig, csig);
        if (failed != 0)
            return;
    }
}
