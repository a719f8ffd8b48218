/*
 * Checks under Robolectric that UserAgentProvider answers at once with the http.agent system
 * property, then fills in the platform user agent later and saves it under "ua" in the "fyber.ua"
 * preferences. Each test calls the provider, advances the paused main looper by fake time, then
 * drains the shared executor before asserting.
 */
package com.fyber.inneractive.sdk.util;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboWebSettings;
import org.robolectric.shadows.ShadowWebSettings;

@RunWith(RobolectricTestRunner.class)
public class UserAgentProviderTest {

    private final UserAgentProvider provider = new UserAgentProvider();

    @Before
    public void setUp() {
        provider.context = RuntimeEnvironment.getApplication();
        ShadowWebSettings.setDefaultUserAgent("platform UA");
    }

    /** Runs the main looper for the given time, then waits for the read and the write on the executor. */
    private void run(long millis) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(millis, MILLISECONDS);
        ThreadUtils.executor.submit(() -> { }).get(5, SECONDS);
        // A task queued by the running read lands behind the first empty task, so this second one
        // is needed to wait for it.
        ThreadUtils.executor.submit(() -> { }).get(5, SECONDS);
    }

    private void assertStored(String userAgent) {
        assertTrue(provider.userAgentReady.get());
        assertEquals(userAgent, provider.getUserAgent());
        assertEquals(userAgent, provider.context.getSharedPreferences("fyber.ua", Context.MODE_PRIVATE).getString("ua", null));
    }

    @Test
    public void givesFallbackThenStoresPlatformUserAgent() throws Exception {
        // Nothing has been loaded yet, so the first call returns the system property.
        assertEquals(System.getProperty("http.agent"), provider.getUserAgent());
        run(50);
        assertStored("platform UA");
    }

    @Test
    public void callWhileEmptyPushesRefreshBack() throws Exception {
        provider.getUserAgent();
        run(30);
        // Called 30 ms after the first call, this restarts the wait: 50 ms after the first call
        // nothing is ready, but 50 ms after this one it is.
        provider.getUserAgent();
        run(20);
        assertFalse(provider.userAgentReady.get());
        run(30);
        assertStored("platform UA");
    }

    @Test
    public void emptyUserAgentIsRetriedOnNextCall() throws Exception {
        ShadowWebSettings.setDefaultUserAgent("");
        provider.getUserAgent();
        run(50);
        // An empty platform agent is neither kept nor marked ready.
        assertNull(provider.userAgent);
        assertFalse(provider.userAgentReady.get());
        ShadowWebSettings.setDefaultUserAgent("platform UA");
        assertEquals(System.getProperty("http.agent"), provider.getUserAgent());
        run(50);
        assertStored("platform UA");
    }

    @Test
    public void loadsUserAgentFromWebView() throws Exception {
        RoboWebSettings.setDefaultUserAgentOverride("web view UA");
        provider.loadWebViewUserAgent();
        // Zero fake time: only tasks already due on the main looper run before the executor is
        // drained.
        run(0);
        assertStored("web view UA");
    }
}
