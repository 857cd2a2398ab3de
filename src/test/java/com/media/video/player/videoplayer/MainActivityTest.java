/*
 * Runs MainActivity under Robolectric against a content provider registered at the media store's
 * authority, whose rows come from the static rows list that each test fills through addVideo
 * before start. Helpers lay the list out tall enough to bind every row, open a row's menu sheet
 * and answer its dialogs, and idle runs posted main-looper work before assertions. Tests cover
 * sorting and formatting, tap to play and the opened marker, delete, share, the properties dialog,
 * search and the banner rows mixed into the list.
 */
package com.media.video.player.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.media.video.player.videoplayer.utils.MediaUtils;
import com.media.video.player.videoplayer.utils.PreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/** Starts the app as the README does, over the test's own media rows and files. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Static because Robolectric builds the provider, which has no reference to the test instance;
     * setUp clears it so no test sees another's rows.
     */
    private static final List<Object[]> rows = new ArrayList<>();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /** Stands for the phone's media store. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The columns follow the projection asked for, and addRow fills them by position, so
            // every row must list its values in MainActivity's projection order. Selection and
            // sort order are ignored, so rows come back in insertion order.
            MatrixCursor cursor = new MatrixCursor(projection);
            rows.forEach(cursor::addRow);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        rows.clear();
        // Fixes the zone so formatted dates do not depend on the machine: 1700000000 s becomes 14
        // November 2023 22:13:20.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // "media" is the media store authority, so MainActivity's query on
        // Media.EXTERNAL_CONTENT_URI reaches MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // The permission MainActivity checks on SDK 33 and later; without it onResume loads
        // nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
    }

    /** Writes a 1500-byte file and adds its row, in the columns that MainActivity asks for. */
    private static File addVideo(String name, String duration, long dateModified) throws IOException {
        // A real file, so delete, properties and exists checks have something on disk.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[1500]);
        // The row's size of 3145733 bytes differs from the file's 1500, so each assertion shows
        // which source a screen reads: the list shows "3" and the properties dialog shows "1.5
        // kB".
        rows.add(new Object[]{file.getPath(), name, duration, "1280x720", 3L * 1024 * 1024 + 5, dateModified});
        return file;
    }

    private static void addVideos(int count) throws IOException {
        for (int i = 0; i < count; i++) {
            // Each video is one day (86400 s) newer than the one before, so v0 is the oldest and
            // sorts last.
            addVideo("v" + i + ".mp4", "65000", 1600000000 + i * 86400);
        }
    }

    private void start() {
        // setup() drives create, start and resume, so onResume's load runs here.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the list out tall enough to bind every row. */
    private RecyclerView layOut() {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // OR-ing a size with EXACTLY builds the same spec as MeasureSpec.makeMeasureSpec. The
        // 20000 px height leaves no row unbound, since findViewHolderForAdapterPosition returns
        // null for rows that are not laid out.
        list.measure(480 | View.MeasureSpec.EXACTLY, 20000 | View.MeasureSpec.EXACTLY);
        list.layout(0, 0, 480, 20000);
        return list;
    }

    private RecyclerView.Adapter<?> list() {
        return layOut().getAdapter();
    }

    private View row(int position) {
        // Lays out again on each call, so the row reflects any data changed since the last call.
        return layOut().findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private View menu(int position, int item) {
        // The overflow icon opens a sheet dialog, and the latest dialog is taken to be that sheet.
        row(position).findViewById(R.id.img_video_menu).performClick();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        sheet.findViewById(item).performClick();
        idle();
        // Returned so the caller can read the sheet's title.
        return sheet;
    }

    private void answerDelete(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    @Test
    public void startListsVideosNewestFirst() throws IOException {
        addVideo("old.mp4", "65000", 1600000000);
        addVideo("new.mp4", "3725000", 1700000000);
        addVideo("mid.mp4", "65000", 1650000000);
        start();

        assertEquals(3, list().getItemCount());
        View first = row(0);
        assertEquals("new.mp4", text(first, R.id.txvVideoName));
        // 3725000 ms through milliSecondsToTimer.
        assertEquals("1:02:05", text(first, R.id.txvVideoTime));
        assertEquals("1280x720", text(first, R.id.txvVideoSize));
        // Shown for the row's 3145733-byte size.
        assertEquals("3", text(first, R.id.space));
        // 1700000000 s in UTC, in loadVideos' pattern.
        assertEquals("14-11-2023  10:13 PM", text(first, R.id.lastModDate));
        assertEquals("1:05", text(row(1), R.id.txvVideoTime));
        assertEquals("old.mp4", text(row(2), R.id.txvVideoName));
    }

    @Test
    public void tapStoresPathOnceHidesNewAndPlaysThatVideo() throws IOException {
        addVideos(5);
        start();
        // Position 4 is a banner row, so the oldest video stands at 5.
        row(5).performClick();
        // The same path is stored only once, so the count stays 1 after two taps.
        row(5).performClick();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The request code the adapter starts the player with.
        assertEquals(1001, started.requestCode);
        // POSITION is the adapter position, banner row included.
        assertEquals(5, started.intent.getIntExtra("POSITION", -1));
        assertEquals(1, PreferencesHelper.getNewTab().size());
        // The tapped row's new label hides, while an untapped row keeps it.
        assertEquals(View.GONE, row(5).findViewById(R.id.txvNewTab).getVisibility());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.txvNewTab).getVisibility());

        // Index 5 of MediaUtils.videoList must resolve to v0.mp4, so the shared list is indexed
        // like the adapter, banner rows included.
        PlayVideoActivity player = Robolectric.buildActivity(PlayVideoActivity.class, started.intent).setup().get();
        View videoView = ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        String path = new File(Environment.getExternalStorageDirectory(), "v0.mp4").getPath();
        assertEquals(path, shadowOf((android.widget.VideoView) videoView).getVideoPath());
    }

    @Test
    public void deleteAsksThenRemovesFileAndTheRowShownThere() throws IOException {
        // Descending dates put a, b and c at positions 0, 1 and 2.
        File a = addVideo("a.mp4", "65000", 1700000000);
        File b = addVideo("b.mp4", "65000", 1690000000);
        File c = addVideo("c.mp4", "65000", 1680000000);
        start();

        // The delete dialog's title names the file of the row whose menu was opened.
        assertEquals("a.mp4", text(menu(0, R.id.layoutDelete), R.id.txvVideoTitle));
        answerDelete(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(a.exists());
        assertEquals(3, list().getItemCount());

        // After a delete, the row that moved up acts on its new position.
        menu(0, R.id.layoutDelete);
        answerDelete(AlertDialog.BUTTON_POSITIVE);
        // The toast reports the outcome as "Deleted: true".
        assertEquals("Deleted: true", ShadowToast.getTextOfLatestToast());
        // b now sits at position 0, so this deletes b rather than a again.
        menu(0, R.id.layoutDelete);
        answerDelete(AlertDialog.BUTTON_POSITIVE);
        assertFalse(a.exists() || b.exists());
        assertTrue(c.exists());
        // rows still holds three entries, but with no resume the count comes only from the
        // adapter's own removals.
        assertEquals(1, list().getItemCount());
        assertEquals("c.mp4", text(row(0), R.id.txvVideoName));

        row(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        // After the removals, the tapped position still finds c in the shared list.
        assertEquals(c.getPath(), MediaUtils.videoList.get(started.getIntExtra("POSITION", -1)).getPath());
        ((TextView) activity.findViewById(R.id.edtSearch)).setText("");
        // Clearing the search rebuilds the list from the filter's source, and the count stays 1,
        // so the deletes reached that source too.
        assertEquals(1, list().getItemCount());
    }

    @Test
    public void shareSendsContentUriOfTheFile() throws IOException {
        File file = addVideo("clip.mp4", "65000", 1700000000);
        start();
        menu(0, R.id.layoutShare);

        // The chooser carries the ACTION_SEND intent in EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        // The authority is the app package plus ".provider", as Utils.share builds it.
        assertEquals(FileProvider.getUriForFile(activity, "com.media.video.player.videoplayer.provider", file),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void propertiesShowsTheFileDetails() throws IOException {
        File file = addVideo("clip.mp4", "65000", 1700000000);
        // The dialog's date comes from this file time (1700000000000 ms), not from the row.
        file.setLastModified(1700000000000L);
        // Registers retriever metadata for the file's path; the dialog's length and resolution
        // come from it, not from the row's 65000 and 1280x720.
        DataSource source = DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(file.getPath()));
        addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "3725000");
        addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
        addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
        // Older, so it lands at position 1, and it gets no metadata.
        addVideo("bare.mp4", "65000", 1600000000);
        start();
        menu(0, R.id.layoutProperties);

        Dialog dialog = ShadowDialog.getLatestDialog();
        View content = dialog.getWindow().getDecorView();
        assertEquals("clip.mp4", text(content, R.id.file));
        assertEquals(file.getParent(), text(content, R.id.Location));
        // 1500 / 1000 gives 1.5 through humanReadableByteCountSI.
        assertEquals("1.5 kB", text(content, R.id.Size));
        assertEquals("Tuesday, 14 November 2023 22:13:20", text(content, R.id.Date));
        // Taken from the file name's extension.
        assertEquals("mp4", text(content, R.id.Format));
        assertEquals("1920 x 1080", text(content, R.id.Resolution));
        assertEquals("1:02:05", text(content, R.id.Length));
        content.findViewById(R.id.btnOk).performClick();
        // OK closes the dialog.
        assertFalse(dialog.isShowing());
        menu(1, R.id.layoutProperties);
        // Without duration metadata the length reads "0:00", the result of milliSecondsToTimer(0).
        assertEquals("0:00", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.Length));
    }

    @Test
    public void searchFiltersAnyCaseAndTellsWhenNothingMatches() throws IOException {
        // The order by date is Holiday, then birthday, then Concert.
        addVideo("birthday.mp4", "65000", 1690000000);
        addVideo("Holiday.mp4", "65000", 1700000000);
        addVideo("Concert.mp4", "65000", 1680000000);
        start();
        TextView search = activity.findViewById(R.id.edtSearch);
        View noVideo = activity.findViewById(R.id.txvNoVideo);

        // "DAY" matches both names regardless of case; birthday is at row 1 because the newer
        // Holiday stays first.
        search.setText("DAY");
        assertEquals(2, list().getItemCount());
        assertEquals("birthday.mp4", text(row(1), R.id.txvVideoName));
        assertEquals(View.GONE, noVideo.getVisibility());
        search.setText("xyz");
        assertEquals(0, list().getItemCount());
        // Nothing matches and the text is not empty, so the label shows.
        assertEquals(View.VISIBLE, noVideo.getVisibility());
        search.setText("");
        assertEquals(3, list().getItemCount());
        // An empty search restores all rows and hides the label, even though the adapter reports
        // false.
        assertEquals(View.GONE, noVideo.getVisibility());
    }

    @Test
    public void bannerRowsFollowTheListSize() throws IOException {
        addVideos(10);
        start();
        // 10 videos give 12 rows, with banners (view type 5) at 4 and 8 and videos as type 1.
        assertEquals(12, list().getItemCount());
        for (int position = 0; position < 12; position++) {
            assertEquals(position % 4 == 0 && position > 0 ? 5 : 1, list().getItemViewType(position));
        }
        ViewGroup card = row(4).findViewById(R.id.ad_card_view);
        // Rebinds the rows, and idle then runs the posted ad-load callbacks.
        list().notifyDataSetChanged();
        layOut();
        idle();
        assertEquals(View.VISIBLE, ((View) card.getParent()).getVisibility());
        assertEquals(View.VISIBLE, card.getVisibility());
        // After the rebind the card holds one visible ad view, not two.
        assertEquals(1, card.getChildCount());
        assertEquals(View.VISIBLE, card.getChildAt(0).getVisibility());

        rows.clear();
        addVideos(30);
        // Pausing and resuming re-runs onResume, which reloads the changed rows.
        controller.pause().resume();
        // 30 videos give 34 rows, with a banner at 32.
        assertEquals(34, list().getItemCount());
        assertEquals(5, list().getItemViewType(32));

        rows.clear();
        addVideos(50);
        controller.pause().resume();
        // 50 videos give exactly 50 rows, so no banner rows appear at that size.
        assertEquals(50, list().getItemCount());
    }
}
