/*
 * Lists the device's videos from the media store in a RecyclerView and narrows them by the search
 * box. onCreate builds the views and adapter, sends each text change to VideoAdapter.filter and
 * asks for read permission if it is missing. onResume then queries the media store, when allowed,
 * and hands the rows to updateList. The adapter calls back onFilterResult after filtering, which
 * shows or hides the no-match label.
 */
package com.media.video.player.videoplayer;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore.Video.Media;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.media.video.player.videoplayer.adapters.VideoAdapter;
import com.media.video.player.videoplayer.models.Video;
import com.media.video.player.videoplayer.utils.PreferencesHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MainActivity extends AppCompatActivity implements VideoAdapter.DataFilterListener {
    /**
     * Picked once at class load, and both the check and the request use it, so the two always
     * agree.
     */
    private static final String READ_PERMISSION = Build.VERSION.SDK_INT >= 33
            ? Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.READ_EXTERNAL_STORAGE;
    private VideoAdapter videoAdapter;
    private EditText edtSearch;
    private TextView txvNoVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Runs before the adapter is built, since PreferencesHelper's static preferences stay null
        // until init.
        PreferencesHelper.init(this);
        edtSearch = findViewById(R.id.edtSearch);
        txvNoVideo = findViewById(R.id.txvNoVideo);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with an empty list; rows arrive on the first onResume.
        videoAdapter = new VideoAdapter(this, new ArrayList<>(), this);
        recyclerView.setAdapter(videoAdapter);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s holds the whole current text, not just the change.
                videoAdapter.filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Request code 1. The permission dialog pauses the activity, so the resume after the
        // answer is what loads the list.
        if (ContextCompat.checkSelfPermission(this, READ_PERMISSION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{READ_PERMISSION}, 1);
        }
    }

    // Reloads on every resume, so changes made by the player or other apps show.
    @Override
    protected void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(this, READ_PERMISSION) == PackageManager.PERMISSION_GRANTED) {
            videoAdapter.updateList(loadVideos());
        }
    }

    private List<Video> loadVideos() {
        List<Video> videos = new ArrayList<>();
        // Locale.US keeps AM/PM in English, and the default time zone applies, so 1700000000 s in
        // UTC reads "14-11-2023  10:13 PM".
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy  hh:mm a", Locale.US);
        // The order here fixes the cursor indexes 0 to 5 read below.
        String[] projection = {Media.DATA, Media.DISPLAY_NAME, Media.DURATION, Media.RESOLUTION, Media.SIZE, Media.DATE_MODIFIED};
        // With no selection and no sort order, every row comes back in the provider's order. The
        // cursor closes on exit, and a null cursor yields an empty list.
        try (Cursor cursor = getContentResolver().query(Media.EXTERNAL_CONTENT_URI, projection, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                Video video = new Video();
                video.setPath(cursor.getString(0));
                video.setVideoFileName(cursor.getString(1));
                video.setVideoDuration(cursor.getString(2));
                video.setResolution(cursor.getString(3));
                video.setSpace(cursor.getLong(4));
                // DATE_MODIFIED is in seconds; the long product gives the milliseconds that Date
                // expects.
                video.setLastModifiedDate(formatter.format(new Date(cursor.getLong(5) * 1000)));
                videos.add(video);
            }
        }
        return videos;
    }

    // The adapter reports false for an empty search too.
    @Override
    public void onFilterResult(boolean isData) {
        txvNoVideo.setVisibility(isData || edtSearch.length() == 0 ? View.GONE : View.VISIBLE);
    }
}
