/*
 * Shows a list of videos in a RecyclerView, newest first, with banner ad rows mixed in at fixed
 * intervals. videoList is the source and shownList is what is drawn. updateList copies the source,
 * sorts it and inserts new Video() entries as ad slots, and filter rebuilds the drawn list from a
 * name search. getItemViewType decides a row's layout by whether its entry has a path. Tapping a
 * video saves its path in the preference-backed new-tab list, hands shownList to MediaUtils and
 * starts PlayVideoActivity. Each row's menu offers delete, share and a properties dialog.
 */
package com.media.video.player.videoplayer.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.media.video.player.videoplayer.PlayVideoActivity;
import com.media.video.player.videoplayer.R;
import com.media.video.player.videoplayer.helpers.ToastHelper;
import com.media.video.player.videoplayer.models.Video;
import com.media.video.player.videoplayer.utils.MediaUtils;
import com.media.video.player.videoplayer.utils.PreferencesHelper;
import com.media.video.player.videoplayer.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = VideoAdapter.class.getSimpleName();
    Activity activity;
    List<Video> shownList = new ArrayList<>();
    List<Video> videoList;
    /**
     * Scratch flag for the row tap handler; each tap resets it before checking the saved new-tab
     * list.
     */
    private boolean isStored;
    DataFilterListener mListener;
    /**
     * onCreateViewHolder treats any value other than VIDEO_ITEM_VIEW_TYPE as an ad row.
     */
    private static final int VIDEO_ITEM_VIEW_TYPE = 1;
    private static final int BANNER_AD_VIEW_TYPE = 5;

    /**
     * filter() calls this with true only when a non-empty query matched at least one video; an
     * empty query or no match gives false.
     */
    public interface DataFilterListener {
        void onFilterResult(boolean isData);
    }

    /**
     * videoList is the source that filter() reads from; shownList is the displayed copy that
     * sorting, ad insertion and filtering change; deletion changes both. Positions everywhere in
     * this adapter refer to shownList.
     */
    public VideoAdapter(Activity activity, List<Video> videoList, DataFilterListener listener) {
        this.activity = activity;
        this.videoList = videoList;
        this.mListener = listener;
        this.shownList.addAll(videoList);
        // No ad slots are added here; only updateList calls pushAds.
        sortByDate();
    }


    /**
     * Holds one video row's views so binding does not repeat findViewById; path is the tappable
     * area that opens the player.
     */
    static class VideoItemHolder extends RecyclerView.ViewHolder {
        public ImageView imgVideo, imgVideoMenu;
        public TextView txvVideoName, space, txvVideoTime, txvVideoSize, txvNewTab;
        public LinearLayout path;
        public TextView lastModDate;

        VideoItemHolder(View v) {
            super(v);
            imgVideo = v.findViewById(R.id.img_video);
            imgVideoMenu = v.findViewById(R.id.img_video_menu);
            path = v.findViewById(R.id.path);
            space = v.findViewById(R.id.space);
            txvNewTab = v.findViewById(R.id.txvNewTab);
            txvVideoName = v.findViewById(R.id.txvVideoName);
            txvVideoSize = v.findViewById(R.id.txvVideoSize);
            txvVideoTime = v.findViewById(R.id.txvVideoTime);
            lastModDate = v.findViewById(R.id.lastModDate);

        }
    }

    /**
     * Holds the ad row's outer layout and the card that takes a newly created AdView on every
     * bind.
     */
    static class AdViewItemHolder extends RecyclerView.ViewHolder {
        LinearLayout adLayout;
        CardView layoutAdView;

        AdViewItemHolder(View v) {
            super(v);
            adLayout = v.findViewById(R.id.adLayout);
            layoutAdView = v.findViewById(R.id.ad_card_view);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any other type, including BANNER_AD_VIEW_TYPE, inflates the banner ad layout.
        if (viewType == VIDEO_ITEM_VIEW_TYPE) {
            View view = LayoutInflater.from(activity).inflate(R.layout.template_video_item, parent, false);
            return new VideoItemHolder(view);
        } else {
            return new AdViewItemHolder(LayoutInflater.from(activity).inflate(R.layout.row_banner_ad_view_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VideoItemHolder) {
            VideoItemHolder itemHolder = (VideoItemHolder) holder;
            Video video = shownList.get(holder.getAdapterPosition());
            File file = new File(video.getPath());
            // A video whose file path is in the saved new-tab list is marked opened; this loop
            // only sets the flag and never clears it.
            if (PreferencesHelper.getNewTab() != null) {
                for (int i = 0; i < PreferencesHelper.getNewTab().size(); i++) {
                    if (PreferencesHelper.getNewTab().get(i).equals(file.getPath())) {
                        video.setOpened(true);
                    }
                }
            }
            // The NEW label shows only for videos not yet opened.
            if (video.isOpened()) {
                itemHolder.txvNewTab.setVisibility(View.GONE);
            } else {
                itemHolder.txvNewTab.setVisibility(View.VISIBLE);
            }

            // The thumbnail comes from the local file at 100 by 100 pixels, with a 10% resolution
            // version shown first while it loads.
            Glide.with(activity)
                    .load(Uri.fromFile(new File(video.getPath())))
                    .thumbnail(0.1f)
                    .apply(new RequestOptions().override(100, 100))
                    .into(itemHolder.imgVideo);

            if (video.getVideoFileName() != null) itemHolder.txvVideoName.setText(video.getVideoFileName());

            if (video.getVideoDuration() != null) {
                // The duration in milliseconds is parsed as a long before formatting.
                String videoDuration = MediaUtils.milliSecondsToTimer(Long.parseLong(video.getVideoDuration()));
                itemHolder.txvVideoTime.setText(videoDuration);
            }

            if (video.getResolution() != null) itemHolder.txvVideoSize.setText(video.getResolution());
            if (video.getSpace() != 0) {
                itemHolder.space.setText(String.valueOf(video.getSpace() / (1024 * 1024)));
            }
            if (video.getLastModifiedDate() != null) {
                itemHolder.lastModDate.setText(video.getLastModifiedDate());
            }
            itemHolder.path.setOnClickListener(v -> {
                // The position is read when the row is tapped rather than when it is bound, so
                // rows shifted by a deletion report their current index.
                int currentPosition = holder.getAdapterPosition();
                isStored = false;
                if (PreferencesHelper.getNewTab() != null) {
                    for (int i = 0; i < PreferencesHelper.getNewTab().size(); i++) {
                        if (PreferencesHelper.getNewTab().get(i).equals(file.getPath())) {
                            isStored = true;
                            break;
                        }
                    }
                }
                // The path is appended once; a repeat tap finds it and leaves the saved list
                // alone. A null saved list starts as a new empty one.
                if (!isStored) {
                    List<String> tabList = PreferencesHelper.getNewTab();
                    if (tabList == null) {
                        tabList = new ArrayList<>();
                    }
                    tabList.add(file.getPath());
                    PreferencesHelper.setNewTab(tabList);
                }

                // Rebinding every row lets the opened check above hide the NEW label on the tapped
                // row.
                notifyDataSetChanged();

                // The player gets this same list object, and POSITION indexes into it with any ad
                // slots counted.
                MediaUtils.videoList = shownList;
                activity.startActivityForResult(new Intent(activity, PlayVideoActivity.class).putExtra("POSITION", currentPosition), 1001);
            });
            itemHolder.imgVideoMenu.setOnClickListener(v -> {
                // The menu also gets the tap-time position, which delete later uses as the index
                // to remove.
                showPopupMenu(video, holder.getAdapterPosition());
            });


        } else if (holder instanceof AdViewItemHolder) {
            AdViewItemHolder itemHolder = (AdViewItemHolder) holder;
            AdView adView = new AdView(activity);
            adView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // The banner stays hidden until onAdLoaded, so a failed load takes no space. A new
            // AdView replaces the card's last one each time this holder is bound.
            adView.setVisibility(View.GONE);
            adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            adView.setAdSize(AdSize.SMART_BANNER);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    // A failed load is only logged, and the ad views keep whatever visibility they
                    // had.
                    Log.i(TAG, "onAdFailedToLoad errorCode: " + error.getCode());
                }

                @Override
                public void onAdLoaded() {
                    // All three views become visible together once a banner arrives.
                    adView.setVisibility(View.VISIBLE);
                    itemHolder.adLayout.setVisibility(View.VISIBLE);
                    itemHolder.layoutAdView.setVisibility(View.VISIBLE);
                }
            });
            itemHolder.layoutAdView.removeAllViews();
            itemHolder.layoutAdView.addView(adView);
        }

    }

    /**
     * Opens a bottom sheet of actions for one video, and each action dismisses the sheet first.
     * position must still index this video in shownList when a delete is confirmed.
     */
    private void showPopupMenu(Video video, int position) {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity, R.style.BottomSheetTheme);
        View sheetView = activity.getLayoutInflater().inflate(R.layout.template_video_action_bottom_sheet, null);
        bottomSheetDialog.setContentView(sheetView);
        bottomSheetDialog.show();
        // get file path
        //get file name
        final File file = new File(video.getPath());
        ((TextView) sheetView.findViewById(R.id.txvVideoTitle)).setText(video.getVideoFileName());

        sheetView.findViewById(R.id.layoutDelete).setOnClickListener(
                v -> {
                    bottomSheetDialog.dismiss();
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                    alertDialogBuilder.setTitle(activity.getString(R.string.txt_delete_video_dialog_title));
                    alertDialogBuilder.setMessage(activity.getString(R.string.txt_delete_video_dialog_message));
                    // With cancel turned off, only DELETE or CANCEL closes the dialog.
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setPositiveButton("DELETE", (dialog, which) -> {
                        // The rows are removed whatever delete() returned, and the toast shows
                        // that boolean, e.g. "Deleted: false".
                        boolean isDeleted = file.delete();
                        // position is the row's adapter position when its menu was tapped.
                        shownList.remove(position);
                        // video is an object, so this is List.remove(Object), which drops the
                        // first equal entry rather than an index. videoList is the list the caller
                        // passed in, so the caller's list shrinks too.
                        videoList.remove(video);
                        // Only this row animates out, and later rows move up by one.
                        notifyItemRemoved(position);
                        ToastHelper.showToast(activity, "Deleted: " + isDeleted, false);
                    });
                    alertDialogBuilder.setNegativeButton("CANCEL", (dialog, id) -> dialog.dismiss());
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
        );

        sheetView.findViewById(R.id.layoutShare).setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
            Utils.share(video.getPath(), activity);
        });

        sheetView.findViewById(R.id.layoutProperties).setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
            Dialog dialog = new Dialog(activity);
            View dialogView = activity.getLayoutInflater().inflate(R.layout.custom_dialog, null);
            dialog.setContentView(dialogView);
            //get modified date and time
            final SimpleDateFormat sdf = new SimpleDateFormat("EEEE, dd MMMM yyyy HH:mm:ss", Locale.ENGLISH);
            final String dateModified = sdf.format(new Date(file.lastModified()));

            // get File Format
            String format = file.getName().substring(file.getName().lastIndexOf(".") + 1);

            //get Resolution
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            // Duration and resolution are read fresh from the file, not taken from the Video
            // model.
            retriever.setDataSource(activity, Uri.parse(video.getPath()));
            // A missing duration shows as 0:00.
            String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long duration = durationStr == null ? 0 : Long.parseLong(durationStr);
            String widthStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String heightStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            // release() is declared to throw IOException, so a failure is only printed and the
            // dialog still opens.
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }

            ((TextView) dialogView.findViewById(R.id.file)).setText(file.getName());
            ((TextView) dialogView.findViewById(R.id.Location)).setText(file.getParent());
            ((TextView) dialogView.findViewById(R.id.Size)).setText(Utils.humanReadableByteCountSI(file.length()));
            ((TextView) dialogView.findViewById(R.id.Date)).setText(dateModified);
            ((TextView) dialogView.findViewById(R.id.Format)).setText(format);
            ((TextView) dialogView.findViewById(R.id.Resolution)).setText(activity.getString(R.string.format_resolution, widthStr, heightStr));
            ((TextView) dialogView.findViewById(R.id.Length)).setText(MediaUtils.milliSecondsToTimer(duration));


            dialogView.findViewById(R.id.btnOk).setOnClickListener(v2 -> {
                dialog.dismiss();
            });
            dialog.show();
        });
    }


    /**
     * Ad slots count as rows because they sit in shownList.
     */
    @Override
    public int getItemCount() {
        return shownList.size();
    }

    @Override
    public int getItemViewType(int position) {
        Video video = shownList.get(position);
        // A non-null entry with a null path is an ad slot. A null entry and an entry with a path
        // are both video rows.
        if (video == null || video.getPath() != null) {
            return VIDEO_ITEM_VIEW_TYPE;
        } else {
            return BANNER_AD_VIEW_TYPE;
        }
    }

    /**
     * Keeps the given list as the source by reference, not as a copy. Rebuilds shownList from it,
     * sorts it, inserts ad slots and redraws every row.
     */
    public void updateList(List<Video> videoList) {
        if (this.videoList == null) {
            this.videoList = new ArrayList<>();
        }
        this.videoList = videoList;
        if (this.shownList == null) {
            this.shownList = new ArrayList<>();
        } else {
            this.shownList.clear();
        }
        this.shownList.addAll(videoList);
        sortByDate();
        pushAds();
        notifyDataSetChanged();
    }

    /**
     * Rebuilds shownList from videoList by substring match on the file name, with both sides
     * lowercased in the default locale, so the query "Clip" matches "MyClip.mp4". Ad slots are not
     * inserted here.
     */
    public void filter(String s) {
        s = s.toLowerCase(Locale.getDefault());
        shownList.clear();
        if (s.length() == 0) {
            // An empty query reports false and puts every video back.
            mListener.onFilterResult(false);
            shownList.addAll(videoList);
        } else {
            for (int i = 0; i < videoList.size(); i++) {
                String name = videoList.get(i).getVideoFileName().toLowerCase(Locale.getDefault());
                if (name.contains(s)) {
                    shownList.add(videoList.get(i));
                }
            }
            mListener.onFilterResult(!shownList.isEmpty());
        }
        // sortByDate also calls notifyDataSetChanged, which redraws the filtered rows.
        sortByDate();
    }

    /**
     * Sorts newest first by parsing each last-modified string; comparing obj2 to obj1 reverses the
     * natural order.
     */
    private void sortByDate() {

        Collections.sort(shownList, (obj1, obj2) -> {
            // Strings must match this pattern exactly, with the two spaces and an AM/PM marker. A
            // ParseException makes the pair compare as equal.
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy  hh:mm a", Locale.US);
            try {
                return formatter.parse(obj2.getLastModifiedDate()).compareTo(formatter.parse(obj1.getLastModifiedDate()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return 0;
        });
        notifyDataSetChanged();
    }

    /**
     * Inserts a new Video() as an ad slot at each index that is a multiple of divisor, and only
     * for lists of 1 to 49 entries.
     */
    private void pushAds() {
        if (shownList != null && shownList.size() > 0 && shownList.size() < 50) {
            // Lists of 30 or more get an ad every 8 rows, and smaller ones every 4.
            int divisor = shownList.size() > 29 ? 8 : 4;
            int adCount = (shownList.size() / divisor) + 1;
            int size = shownList.size();
            // The upper bound allows for the list growing as ads go in, and the size check stops
            // at its current end. With 10 videos, divisor is 4, adCount is 3 and i runs to 12. Ads
            // go in at 4 (size 11) and 8 (size 12), and at 12 the size check fails, so there are 2
            // ads. With 30 videos, ads land at 8, 16, 24 and 32.
            for (int i = 1; i < (adCount + size); i++) {
                if (shownList.size() > i) {
                    if (i % divisor == 0) {
                        shownList.add(i, new Video());
                    }
                }
            }
        }
    }
}
