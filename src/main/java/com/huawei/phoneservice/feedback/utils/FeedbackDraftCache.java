package com.huawei.phoneservice.feedback.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Drafts and unfinished submits of the feedback screens, kept by key in the app's private
 * preferences.
 */
public class FeedbackDraftCache {
    private static final String PREFS_NAME = "feedback_sdk_cache";

    private final SharedPreferences preferences;

    public FeedbackDraftCache(Context context) {
        // The application context is used so the cache does not hold on to the activity that
        // created it.
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The text stored under the key, or null.
     */
    public String get(String key) {
        return preferences.getString(key, null);
    }

    public void put(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // get right after already sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
