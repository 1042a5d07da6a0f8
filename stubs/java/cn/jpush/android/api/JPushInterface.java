/*
 * Stand-in for the JPush push service SDK (not served): init and debug mode only, remembered in
 * two flags; no pushes arrive.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static boolean initialized;
    public static boolean debugMode;

    private JPushInterface() {
    }

    public static void init(Context context) {
        initialized = true;
    }

    public static void setDebugMode(boolean enable) {
        debugMode = enable;
    }
}
