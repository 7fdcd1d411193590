/*
 * Builds a settings screen as a bare ListView of three rows, backed by the "theme_prefs" shared
 * preferences. A tap on a row is sent, by its position, to a dark-mode chooser, a wide-search
 * toggle or an info dialog. updateList rebuilds the adapter from the stored values, so the
 * wide-search row's label tracks the saved flag; the toggle calls it again after each write. A
 * dark-mode choice is saved, applied app-wide, and then the activity is recreated.
 */
package com.cf.music.yl.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends AppCompatActivity {
    @Override 
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("设置");
        ListView lv = new ListView(this);
        setContentView(lv);
        // The rows and their click listener are set up only here, and again by updateList whenever
        // the wide-search flag changes.
        updateList(lv);
    }

    private void updateList(ListView lv) {
        SharedPreferences sp = getSharedPreferences("theme_prefs", Context.MODE_PRIVATE);
        // A missing key reads as false, so the search starts narrow until it is turned on.
        boolean isWideSearch = sp.getBoolean("wide_search", false);

        List<String> menu = new ArrayList<>();
        menu.add("深色模式");
        menu.add("扩大搜索范围 (" + (isWideSearch ? "已开启" : "已关闭") + ")");
        menu.add("关于应用");
        
        lv.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, menu));
        // The branches depend on the order of the menu list: positions 0 and 1 are the first two
        // rows, and any other position, which can only be 2, opens the info dialog.
        lv.setOnItemClickListener((ad, v, p, id) -> {
            if (p == 0) showThemeDialog();
            else if (p == 1) toggleWideSearch(lv);
            else showAboutDialog();
        });
    }

    private void toggleWideSearch(ListView lv) {
        SharedPreferences sp = getSharedPreferences("theme_prefs", Context.MODE_PRIVATE);
        boolean current = sp.getBoolean("wide_search", false);
        
        // Only turning the flag on asks for confirmation first; pressing cancel leaves the stored
        // flag unchanged.
        if (!current) {
            String warnMsg = "开启全盘搜索可能会导致：\n" +
                             "1. 扫描时间大幅增加\n" +
                             "2. 软件运行内存过高导致崩溃\n" +
                             "3. 搜出大量系统零碎音频\n\n" +
                             "确认要开启吗？";
                             
            new AlertDialog.Builder(this)
                .setTitle("风险预警")
                .setMessage(warnMsg)
                .setPositiveButton("开启", (d, w) -> {
                    sp.edit().putBoolean("wide_search", true).apply();
                    // apply() updates the in-memory preferences at once, so this rebuild already
                    // reads true and relabels the row.
                    updateList(lv);
                    Toast.makeText(this, "已开启全盘扫描，下次启动生效", Toast.LENGTH_SHORT).show();
                })
                .setNegativeButton("取消", null).show();
        } else {
            sp.edit().putBoolean("wide_search", false).apply();
            updateList(lv);
            Toast.makeText(this, "已恢复仅扫描下载目录", Toast.LENGTH_SHORT).show();
        }
    }

    private void showThemeDialog() {
        String[] items = {"跟随系统", "浅色模式", "深色模式"};
        SharedPreferences sp = getSharedPreferences("theme_prefs", Context.MODE_PRIVATE);
        int saved = sp.getInt("night_mode", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        // A stored value matching neither NO nor YES, including the default for a missing key,
        // preselects row 0, so an unset preference shows as following the system.
        int current = (saved == AppCompatDelegate.MODE_NIGHT_NO) ? 1 : (saved == AppCompatDelegate.MODE_NIGHT_YES ? 2 : 0);
        new AlertDialog.Builder(this).setTitle("设置深色模式").setSingleChoiceItems(items, current, (dialog, which) -> {
            int mode = (which == 1) ? AppCompatDelegate.MODE_NIGHT_NO : (which == 2 ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            sp.edit().putInt("night_mode", mode).apply();
            AppCompatDelegate.setDefaultNightMode(mode);
            dialog.dismiss();
            // Recreating redraws this screen in the new mode; the dialog is dismissed first so it
            // is not left attached to the old instance.
            recreate();
        }).show();
    }
    
    private void showAboutDialog() {
        new AlertDialog.Builder(this).setTitle("关于应用").setMessage("次放音樂 v1.2.1\n\n示例开发者 开发").setPositiveButton("确定", null).show();
    }
}
