package com.cf.music.yl.app;

import android.app.Application;
import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

public class MusicApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // The night mode that SettingsActivity saved; -1 follows the system, as there.
        AppCompatDelegate.setDefaultNightMode(getSharedPreferences("theme_prefs", Context.MODE_PRIVATE).getInt("night_mode", -1));
    }
}
