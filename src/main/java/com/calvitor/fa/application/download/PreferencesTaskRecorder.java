/*
 * Stores each URL's done flag as a boolean in a private SharedPreferences file, so the state lasts
 * across app restarts.
 */
package com.calvitor.fa.application.download;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvitor.fa.base.HUB;

public class PreferencesTaskRecorder implements ITaskRecorder{
    private static final String TABLES_FILE = "download";
    private SharedPreferences settings;

    public PreferencesTaskRecorder() {
        super();
        settings = HUB.activity.getSharedPreferences(TABLES_FILE, Context.MODE_PRIVATE);
    }

    @Override
    public boolean contain(String url) {
        return settings.contains(url);
    }

    @Override
    public boolean doneTask(String url) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(url, true);
        // commit writes synchronously, so the flag is on disk before the method returns.
        editor.commit();
        return true;
    }

    @Override
    public boolean initTask(String url) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(url, false);
        editor.commit();
        // Returns false whether or not the write succeeded.
        return false;
    }

    @Override
    public boolean isTaskDone(String url) {
        // A URL that is not stored reads as not done.
        return settings.getBoolean(url, false);
    }
}
