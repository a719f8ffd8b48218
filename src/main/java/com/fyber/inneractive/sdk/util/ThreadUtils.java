/*
 * Both fields are static and built when the class loads, so every caller shares one background
 * thread and one main-thread handler.
 */
package com.fyber.inneractive.sdk.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Threads shared by the util classes: a background executor and a handler on the main looper
 */
public final class ThreadUtils {

    /**
     * One thread, so submitted tasks run one at a time in the order they were submitted.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static Handler getHandler() {
        return handler;
    }
}
