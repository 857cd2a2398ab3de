/*
 * Mutable holder for one video row: MainActivity.loadVideos fills it through setters from one
 * media-store cursor row, and the list and player read it back through the getters.
 */
package com.media.video.player.videoplayer.models;

public class Video {
    /**
     * File path from the DATA column; PlayVideoActivity hands it to VideoView.
     */
    private String path;
    private String videoFileName;
    // The duration in milliseconds.
    private String videoDuration;
    /**
     * Text as stored in the RESOLUTION column, such as "1280x720".
     */
    private String resolution;
    /**
     * Size in bytes from the SIZE column.
     */
    private long space;
    // In VideoAdapter's sort pattern, "dd-MM-yyyy  hh:mm a".
    private String lastModifiedDate;
    /**
     * False until setOpened(true) is called.
     */
    private boolean opened;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getVideoFileName() {
        return videoFileName;
    }

    public void setVideoFileName(String videoFileName) {
        this.videoFileName = videoFileName;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public long getSpace() {
        return space;
    }

    public void setSpace(long space) {
        this.space = space;
    }

    public String getLastModifiedDate() {
        return lastModifiedDate;
    }

    public void setLastModifiedDate(String lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }
}
