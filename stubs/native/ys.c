/*
 * Replacement for the security SDK's native libraries (libylmsec_domino.so and libsgavmpro.so),
 * which can't be had. The build compiles this one source into both. YS.E() answers whether the
 * device is an emulator by looking for well-known emulator trace files.
 */
#include <jni.h>
#include <unistd.h>

static const char *const emulator_traces[] = {
    "/dev/qemu_pipe",
    "/dev/socket/qemud",
    "/dev/goldfish_pipe",
    "/system/bin/qemu-props",
    "/system/lib/libc_malloc_debug_qemu.so",
    "/sys/qemu_trace",
    NULL
};

JNIEXPORT jboolean JNICALL Java_com_melveza_secsdk_YS_E(JNIEnv *env, jclass cls) {
    for (int i = 0; emulator_traces[i] != NULL; i++) {
        if (access(emulator_traces[i], F_OK) == 0) {
            return JNI_TRUE;
        }
    }
    return JNI_FALSE;
}
