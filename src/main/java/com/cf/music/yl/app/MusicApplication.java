/*
 * Applies the night mode saved under night_mode in theme_prefs when the process starts, and
 * follows the system when nothing was saved.
 */
package com.cf.music.yl.app;

import android.app.Application;
import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

public class MusicApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppCompatDelegate.setDefaultNightMode(getSharedPreferences("theme_prefs", Context.MODE_PRIVATE).getInt("night_mode", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM));
    }
}
