/*
 * Holds the video list shared between screens and formats millisecond durations as clock text.
 */
package com.media.video.player.videoplayer.utils;

import com.media.video.player.videoplayer.models.Video;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MediaUtils {
    // PlayVideoActivity plays from this list.
    public static List<Video> videoList = new ArrayList<>();

    // 65000 gives "1:05", 3725000 gives "1:02:05".
    public static String milliSecondsToTimer(long milliseconds) {
        // Integer division. For 3725000 ms, hours is 1, the remaining 125000 ms gives 2 minutes,
        // and 5000 ms gives 5 seconds.
        long hours = milliseconds / (1000 * 60 * 60);
        long minutes = milliseconds % (1000 * 60 * 60) / (1000 * 60);
        long seconds = milliseconds % (1000 * 60) / 1000;
        // Under an hour, the hours field is left out.
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }
}
