/*
 * Sends a video to other apps through a chooser, and turns byte counts into SI text with one
 * decimal.
 */
package com.media.video.player.videoplayer.utils;

import android.app.Activity;
import android.content.Intent;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Locale;

public class Utils {

    public static void share(String path, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        // The authority is the package name plus ".provider" and must match a FileProvider
        // declared for the app; getUriForFile throws IllegalArgumentException for a path outside
        // its roots.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(path)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "Share video"));
    }

    // 999 gives "999 B", 1500 "1.5 kB", 5000000 "5.0 MB".
    public static String humanReadableByteCountSI(long bytes) {
        if (bytes < 1000) {
            return bytes + " B";
        }
        int i = 0;
        double value = bytes / 1000.0;
        // The limit is 999.95 rather than 1000, so rounding never prints "1000.0 kB": 999960 gives
        // 999.96, which moves on to "1.0 MB".
        while (value >= 999.95) {
            value /= 1000;
            i++;
        }
        return String.format(Locale.US, "%.1f %cB", value, "kMGTPE".charAt(i));
    }
}
