/*
 * Sends each message to Android's log at debug level, always under the tag "Program".
 */
package com.fyber.inneractive.sdk.util;

import android.util.Log;

/**
 * Writes the library's log lines
 */
public final class IAlog {

    public static void debug(String message) {
        Log.d("Program", message);
    }
}
