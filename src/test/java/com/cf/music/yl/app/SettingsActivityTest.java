/*
 * Robolectric tests drive the settings screen through its list rows and dialogs. start() launches
 * the app's launcher intent, which must resolve to SettingsActivity, and stores the controller
 * that list(), click() and press() all read, so every test that uses those helpers must call
 * start() first. click() returns the newest dialog shown after tapping a row. The tests read the
 * same theme_prefs file that MusicApplication reads, so they check both saved values and what the
 * user sees.
 */
package com.cf.music.yl.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatDelegate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("theme_prefs", Context.MODE_PRIVATE);
    private ActivityController<SettingsActivity> controller;

    private void start() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SettingsActivity.class.getName(), launch.getComponent().getClassName());
        controller = Robolectric.buildActivity(SettingsActivity.class, launch).setup();
    }

    // AppCompatDelegate keeps live activities in a static list.
    @After
    public void close() {
        // applicationStartAppliesTheSavedMode never calls start(), so controller can still be null
        // here.
        if (controller != null) controller.close();
    }

    private ListView list() {
        // The screen's list is expected to be the first child of the content view, with no layout
        // around it.
        return (ListView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
    }

    private AlertDialog click(int row) {
        // A null view is enough because the item-click handler here only uses the position.
        list().performItemClick(null, row, row);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs work posted by the button handler, such as toasts or a list redraw, before
        // the test asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void opensTheSettingsScreen() {
        start();
        assertEquals("设置", controller.get().getTitle().toString());
        assertEquals(3, list().getCount());
        assertEquals("深色模式", list().getItemAtPosition(0));
        assertEquals("扩大搜索范围 (已关闭)", list().getItemAtPosition(1));
        assertEquals("关于应用", list().getItemAtPosition(2));
    }

    @Test
    public void darkModeIsSavedAppliedRedrawnAndPreselected() {
        start();
        AlertDialog dialog = click(0);
        assertEquals("设置深色模式", shadowOf(dialog).getTitle().toString());
        assertEquals("跟随系统", dialog.getListView().getItemAtPosition(0));
        // Row 0 is preselected because nothing was saved yet, so the default follow-system mode
        // applies.
        assertEquals(0, dialog.getListView().getCheckedItemPosition());
        shadowOf(dialog).clickOnItem(2);
        ShadowLooper.idleMainLooper();
        // The mask keeps only the night bits of uiMode, which shows the chosen mode was applied to
        // the live configuration.
        assertEquals(Configuration.UI_MODE_NIGHT_YES, controller.get().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        // Reopening the dialog shows row 2 checked, so the preselection reads the value that was
        // just saved.
        assertEquals(2, click(0).getListView().getCheckedItemPosition());
    }

    @Test
    public void applicationStartAppliesTheSavedMode() {
        // onCreate is called by hand after saving, because the application has already started
        // before this line runs.
        prefs.edit().putInt("night_mode", AppCompatDelegate.MODE_NIGHT_NO).apply();
        ((MusicApplication) app).onCreate();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void wideSearchTurnsOnOnlyAfterTheWarningAndOffAtOnce() {
        start();
        press(click(1), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(prefs.getBoolean("wide_search", false));
        AlertDialog dialog = click(1);
        assertEquals("风险预警", shadowOf(dialog).getTitle().toString());
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("扩大搜索范围 (已开启)", list().getItemAtPosition(1));
        assertEquals("已开启全盘扫描，下次启动生效", ShadowToast.getTextOfLatestToast());
        // The same dialog object comes back, which shows that turning the option off opens no new
        // dialog.
        assertSame(dialog, click(1));
        assertEquals("扩大搜索范围 (已关闭)", list().getItemAtPosition(1));
        assertEquals("已恢复仅扫描下载目录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsTheVersion() {
        start();
        AlertDialog dialog = click(2);
        assertEquals("关于应用", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("v1.2.1"));
        assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }
}
