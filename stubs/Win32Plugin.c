/*
 * Stand-in for the Win32 plugin DLL of pebbles.win32.Win32Plugin, built as libWin32Plugin.so.
 *
 * It holds one native plugin, "Echo", which sends each message back to the user who sent it.
 */
#include <string.h>
#include <jni.h>

JNIEXPORT jboolean JNICALL
Java_pebbles_win32_Win32Plugin_make(JNIEnv *env, jobject self, jstring name)
{
    const char *s = (*env)->GetStringUTFChars(env, name, NULL);
    jboolean found = (strcmp(s, "Echo") == 0);
    (*env)->ReleaseStringUTFChars(env, name, s);
    return found;
}

JNIEXPORT void JNICALL
Java_pebbles_win32_Win32Plugin_addedUser(JNIEnv *env, jobject self, jint userID, jstring userName)
{
}

JNIEXPORT void JNICALL
Java_pebbles_win32_Win32Plugin_closeInternal(JNIEnv *env, jobject self)
{
}

/* Sends the same command and data back through Win32Plugin.received. */
JNIEXPORT void JNICALL
Java_pebbles_win32_Win32Plugin_handle(JNIEnv *env, jobject self, jbyte command, jbyteArray data, jint userID)
{
    jclass cls = (*env)->GetObjectClass(env, self);
    jmethodID received = (*env)->GetMethodID(env, cls, "received", "(B[BI)V");
    (*env)->CallVoidMethod(env, self, received, command, data, userID);
}

JNIEXPORT void JNICALL
Java_pebbles_win32_Win32Plugin_lostUser(JNIEnv *env, jobject self, jint userID)
{
}

JNIEXPORT void JNICALL
Java_pebbles_win32_Win32Plugin_newUser(JNIEnv *env, jobject self, jint userID)
{
}

JNIEXPORT void JNICALL
Java_pebbles_win32_Win32Plugin_removedUser(JNIEnv *env, jobject self, jint userID)
{
}
