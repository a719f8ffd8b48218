package com.fyber.inneractive.sdk.util;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A util class used for obtaining the user agent of the device
 */
public final class UserAgentProvider {
    
    /**
     * Volatile because it is written from the executor or the main thread and read from any
     * caller's thread.
     */
    volatile String userAgent = null;
    public Context context = null;
    /**
     * Set once a non-empty user agent has been acquired.
     */
    public AtomicBoolean userAgentReady = new AtomicBoolean(false);
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public final void run() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            {
                // Newer platforms can read the default user agent off the main thread.
                ThreadUtils.executor.execute(new Runnable() {
                    @Override
                    public final void run() {
                        String userAgentString = null;
                        try {
                            userAgentString = WebSettings.getDefaultUserAgent(context);
                        } catch (Throwable e) {
                            // Simply fail
                        }
                        // A failed or empty read leaves the field unchanged, so the next
                        // getUserAgent call schedules another attempt.
                        if (!TextUtils.isEmpty(userAgentString)) {
                            setUserAgent(userAgentString);
                        }
                    }
                });
            }
            else
            {
                // A WebView has to be created on the main thread.
                if (Looper.myLooper() == Looper.getMainLooper())
                {
                    loadWebViewUserAgent();
                }
                else
                {
                    ThreadUtils.getHandler().post(new Runnable() {
                        @Override
                        public final void run() {
                            loadWebViewUserAgent();
                        }
                    });
                }
            }
        }
    };

    // This method should always return some sort of user agent string regardless of its validity.
    // it simply attempts to grab its value from different ways.
    public final String getUserAgent() {
        // if the UA is null, refresh it for next time and use a temporary default UA.
        if (TextUtils.isEmpty(userAgent))
        {
            if (refreshRunnable != null)
            {
                ThreadUtils.getHandler().removeCallbacks(refreshRunnable);
                // Removing any pending refresh first keeps repeated calls during an empty user
                // agent down to one queued refresh, which runs 50 ms later.
                ThreadUtils.getHandler().postDelayed(refreshRunnable, 50L);
            }
            // Fallback until a refresh stores a value; each call while empty pushes the refresh
            // back again.
            return System.getProperty("http.agent");
        }
        else
        {
            return userAgent;
        }
    }

    /**
     * Attempts to load the user agent from the webview.
     */
    final void loadWebViewUserAgent() {
        String userAgentString = null;

        try {
            userAgentString = new WebView(context).getSettings().getUserAgentString();
        } catch (Throwable e) {
            // Simply fail
        }
        if (!TextUtils.isEmpty(userAgentString)) {
            setUserAgent(userAgentString);
        }
    }

    final void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        if (!TextUtils.isEmpty(this.userAgent)) {
            IAlog.debug("UserAgentProvider | populated user agent form updateUserAgentIfPossible");
            // Only flips false to true; nothing here resets it.
            userAgentReady.compareAndSet(false, true);
        }
        ThreadUtils.executor.execute(new Runnable() {
            @Override
            public final void run() {
                // The value is stored as given, even if empty. Writing happens off the calling
                // thread and apply() commits asynchronously.
                context.getSharedPreferences("fyber.ua", Context.MODE_PRIVATE).edit().putString("ua", userAgent).apply();
            }
        });
    }
}
