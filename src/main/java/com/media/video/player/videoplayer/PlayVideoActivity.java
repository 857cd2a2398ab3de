/*
 * Plays one video full screen: a VideoView built in code becomes the whole content, takes the path
 * of the MediaUtils.videoList entry at the "POSITION" extra (0 if absent) and starts.
 */
package com.media.video.player.videoplayer;

import android.os.Bundle;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.media.video.player.videoplayer.utils.MediaUtils;

public class PlayVideoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setVideoPath(MediaUtils.videoList.get(getIntent().getIntExtra("POSITION", 0)).getPath());
        videoView.start();
    }
}
