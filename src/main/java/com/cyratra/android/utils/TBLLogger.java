/*
 * Sends debug messages to Android's Log.d under the caller's tag.
 */
package com.cyratra.android.utils;

import android.util.Log;

public class TBLLogger {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
