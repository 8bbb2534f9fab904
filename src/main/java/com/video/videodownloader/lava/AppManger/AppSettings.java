package com.video.videodownloader.lava.AppManger;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import media.image.loader.util.StreamUtils;

/**
 * The remote settings that gate the rating prompt, YouTube, the search engine and the ads. The
 * settings server's address is the system property "settings.url", else the environment variable
 * SETTINGS_URL; with neither set nothing is fetched and every getter answers its default.
 */
public class AppSettings {

    private static AppSettings instance;

    public volatile boolean loading;
    private volatile String configValue = "";
    private volatile JSONObject config = new JSONObject();
    private volatile boolean ready;

    public static synchronized AppSettings getInstance(Context context) {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    /**
     * Starts the fetch on its own thread; loading stays true until it ends.
     */
    public void fetchConfig() {
        loading = true;
        String address = System.getProperty("settings.url", System.getenv("SETTINGS_URL"));
        if (address == null || address.isEmpty()) {
            setConfig("");
            loading = false;
            return;
        }
        final String url = address;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = "";
                try {
                    InputStream in = new URL(url).openStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    StreamUtils.copyStream(in, out);
                    in.close();
                    body = out.toString("UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setConfig(body);
                loading = false;
            }
        }).start();
    }

    // A body that is not a JSON object leaves the defaults and the config not ready.
    private void setConfig(String body) {
        configValue = body;
        try {
            config = new JSONObject(body);
            ready = true;
        } catch (JSONException e) {
            config = new JSONObject();
            ready = false;
        }
    }

    public String getConfigValue() {
        return configValue;
    }

    public boolean isConfigReady() {
        return ready;
    }

    public boolean isRatingDisabled() {
        return config.optBoolean("rating_disabled", false);
    }

    public long getLaunchThreshold() {
        return config.optLong("launch_threshold", 3);
    }

    public long getIntervalMillis() {
        return config.optLong("interval_millis", 3 * 24 * 60 * 60 * 1000L);
    }

    // 1 is the star RatingDialog, anything else the plain prompt.
    public int getRatingStyle() {
        return config.optInt("rating_style", 0);
    }

    public boolean isFirstLaunchPinned() {
        return config.optBoolean("first_launch_pinned", false);
    }

    public boolean isYoutubeEnabled() {
        return config.optBoolean("youtube", false);
    }

    // A URL prefix that the encoded query is appended to; "" when none.
    public String getSearchEngine() {
        return config.optString("search_engine", "");
    }

    public boolean isCustomSearch() {
        return config.optBoolean("custom_search", false);
    }

    public String getIsar() {
        return config.optString("isar", "");
    }

    public String getAdUnitId(String defaultId) {
        return config.optString("ad_unit_id", defaultId);
    }

    public String getBannerAdUnitId() {
        return config.optString("banner_ad_unit_id", "");
    }

    public String getInterstitialAdUnitId() {
        return config.optString("interstitial_ad_unit_id", "");
    }

    public String getRewardedAdUnitId() {
        return config.optString("rewarded_ad_unit_id", "");
    }

    // 1 unified, 2 placeholder frame, 3 banner, 4 native; anything else adds no ad to the list.
    public int getAdType() {
        return config.optInt("ad_type", 0);
    }

    // Every this many list items an ad is added.
    public int getAdFrequency() {
        return config.optInt("ad_frequency", 5);
    }

    public boolean isBannerEnabled() {
        return config.optBoolean("banner", false);
    }

    public boolean isAdDue(long count) {
        return isDue("ad_every", count);
    }

    public boolean isInterstitialDue(long count) {
        return isDue("interstitial_every", count);
    }

    public boolean isBannerDue(long count) {
        return isDue("banner_every", count);
    }

    public boolean isRewardDue(long count) {
        return isDue("reward_every", count);
    }

    // An ad is due on every n-th count; n of 0 (the default) switches it off.
    private boolean isDue(String key, long count) {
        int every = config.optInt(key, 0);
        return every > 0 && count % every == 0;
    }
}
