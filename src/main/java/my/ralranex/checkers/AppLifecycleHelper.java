/*
 * Counts app starts and, once the thresholds are passed, asks the user for a rating. init must run
 * at each start: it stores the first start time once and adds one to the start count. setRange
 * must be called before showIfDue, because showIfDue reads the static range. showIfDue only reads
 * the preferences and shows a dialog. Its Rate and No thanks buttons write rate_done, which makes
 * every later check return at once.
 */
package my.ralranex.checkers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;

/**
 * The rate reminder. Each start is recorded in the default preferences; once enough days have
 * passed since the first start and the app has been started often enough, it asks for a rating.
 * Later asks again at a later start, No thanks and Rate stop it.
 */
public class AppLifecycleHelper {
    /**
     * The thresholds: days since the first start and number of starts.
     */
    public static class Range {
        final int days;
        final int launches;

        public Range(int days, int launches) {
            this.days = days;
            this.launches = launches;
        }
    }

    private static Range range;

    public static void init(Activity activity) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = prefs.edit();
        // Only the first call stores the time, so every later start measures the days from it.
        if (!prefs.contains("rate_first_launch")) {
            editor.putLong("rate_first_launch", System.currentTimeMillis());
        }
        editor.putInt("rate_launches", prefs.getInt("rate_launches", 0) + 1);
        // apply writes to disk in the background, but the in-memory preferences hold the new count
        // at once, so a showIfDue called right after sees it.
        editor.apply();
    }

    public static void setRange(Range newRange) {
        range = newRange;
    }

    public static void showIfDue(Activity activity) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Whole days come from integer division, so 47 hours gives 1. With no stored first start,
        // the default is now, which gives 0.
        long days = (System.currentTimeMillis() - prefs.getLong("rate_first_launch", System.currentTimeMillis())) / 86400000L;
        // Both thresholds must be met. For example, with a range of 3 days and 5 starts, 4 days
        // with 4 starts still returns here.
        if (prefs.getBoolean("rate_done", false) || days < range.days || prefs.getInt("rate_launches", 0) < range.launches) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("Enjoying the game? Please take a moment to rate it.")
                .setPositiveButton("Rate", (dialog, which) -> {
                    prefs.edit().putBoolean("rate_done", true).apply();
                    String appPackageName = activity.getPackageName();
                    // Tries the web store page first, and uses the market scheme if no activity
                    // can handle the web link.
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException e) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    }
                })
                .setNeutralButton("Later", null)
                .setNegativeButton("No thanks", (dialog, which) -> prefs.edit().putBoolean("rate_done", true).apply())
                .show();
    }
}
