/*
 * Checks that app settings are fetched from the URL given in the settings.url system property, and
 * that fixed defaults apply when none is set. fetch starts a load and waits on the loading flag,
 * so each assertion sees finished state. The property is cleared after every test, so a server
 * address never carries into the next.
 */
package com.video.videodownloader.lava.AppManger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import stubs.server.SettingsServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppSettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    // As RateAppHelper.loadConfig does: fetch, then wait while loading.
    private AppSettings fetch() throws InterruptedException {
        AppSettings settings = AppSettings.getInstance(context);
        settings.fetchConfig();
        // Up to 500 rounds of 20 ms, about ten seconds, before the assertion below fails the test.
        for (int i = 0; i < 500 && settings.loading; i++) {
            Thread.sleep(20);
        }
        assertFalse(settings.loading);
        return settings;
    }

    @After
    public void unset() {
        System.clearProperty("settings.url");
    }

    @Test
    public void fetchesSettingsFromServer() throws Exception {
        File file = File.createTempFile("settings", ".json");
        Files.write(file.toPath(), "{\"launch_threshold\":7,\"banner\":true,\"interstitial_every\":3}".getBytes("UTF-8"));
        SettingsServer server = new SettingsServer(file);
        System.setProperty("settings.url", server.getUrl());
        try {
            AppSettings settings = fetch();
            assertTrue(settings.isConfigReady());
            assertEquals(7, settings.getLaunchThreshold());
            assertTrue(settings.isBannerEnabled());
            // With interstitial_every at 3, a count of 6 is expected to be due and 7 not.
            assertTrue(settings.isInterstitialDue(6));
            assertFalse(settings.isInterstitialDue(7));
            assertFalse(settings.isAdDue(6));
        } finally {
            server.stop();
            file.delete();
        }
    }

    @Test
    public void noServerSetGivesDefaults() throws Exception {
        AppSettings settings = fetch();
        // Without a server the load still ends, leaving the config not ready and the defaults of
        // threshold 3 and ad frequency 5.
        assertFalse(settings.isConfigReady());
        assertEquals(3, settings.getLaunchThreshold());
        assertFalse(settings.isBannerEnabled());
        assertFalse(settings.isInterstitialDue(3));
        assertEquals(5, settings.getAdFrequency());
    }
}
