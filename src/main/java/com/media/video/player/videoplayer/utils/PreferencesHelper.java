package com.media.video.player.videoplayer.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Keeps the paths of the videos that have been opened, so they survive a restart. */
public class PreferencesHelper {
    private static final String KEY_NEW_TAB = "new_tab";
    private static SharedPreferences preferences;

    /**
     * Must run before the getters and setters, which otherwise throw NullPointerException.
     * MainActivity calls it in onCreate.
     */
    public static void init(Context context) {
        preferences = context.getSharedPreferences("video_player", Context.MODE_PRIVATE);
    }

    // null until something is stored.
    public static List<String> getNewTab() {
        Set<String> paths = preferences.getStringSet(KEY_NEW_TAB, null);
        // A copy, in no fixed order, since the stored value is a set.
        return paths == null ? null : new ArrayList<>(paths);
    }

    public static void setNewTab(List<String> paths) {
        // The HashSet collapses duplicate paths into one entry. apply() writes to disk
        // asynchronously.
        preferences.edit().putStringSet(KEY_NEW_TAB, new HashSet<>(paths)).apply();
    }
}
