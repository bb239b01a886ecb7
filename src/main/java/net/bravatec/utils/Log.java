/*
 * A static flag, false until enable() is called, gates every call; String.valueOf turns a null msg
 * into "null" instead of passing null on.
 */
package net.bravatec.utils;

/**
 * android.util.Log that writes only while enabled.
 */
public class Log {
    private static boolean enabled;

    public static void enable() {
        enabled = true;
    }

    public static void disable() {
        enabled = false;
    }

    public static void d(String tag, String msg) {
        if (enabled) android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (enabled) android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (enabled) android.util.Log.e(tag, String.valueOf(msg));
    }
}
