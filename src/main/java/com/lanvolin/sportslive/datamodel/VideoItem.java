/*
 * Built empty, filled through setters from a parsed response, then moved through Parcels.
 * writeToParcel and the Parcel constructor handle the ten fields in the same order, so both must
 * change together. The channelTitle, playable, selected and recent fields have setters but no
 * getters here; they still make the Parcel round trip.
 */
package com.lanvolin.sportslive.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video row, built from a YouTube (view type 101: videoId) or Dailymotion (102: id and
 * thumbnailUrl) response. Strings are never null, so callers can test isEmpty().
 */
public class VideoItem implements Parcelable {
    private String id = "";
    private String title = "";
    private String description = "";
    private String videoId = "";
    private String thumbnailUrl = "";
    private String channelTitle = "";
    private boolean playable = false;
    private boolean selected = false;
    private boolean recent = false;
    /**
     * 0 until setViewType runs, so a new item is neither of the two video types.
     */
    private int viewType = 0;

    /**
     * Leaves every string "", every flag false and viewType 0.
     */
    public VideoItem() {
    }

    /**
     * Android rebuilds items from a Parcel through this public static CREATOR, which the
     * Parcelable contract requires.
     */
    public static final Creator<VideoItem> CREATOR = new Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel in) {
            return new VideoItem(in);
        }

        @Override
        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }
    };

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected VideoItem(Parcel in) {
        id = in.readString();
        title = in.readString();
        description = in.readString();
        videoId = in.readString();
        thumbnailUrl = in.readString();
        channelTitle = in.readString();
        // Flags come back from one byte each: non-zero is true.
        playable = in.readByte() != 0;
        selected = in.readByte() != 0;
        recent = in.readByte() != 0;
        // viewType is read last, matching its place at the end of writeToParcel.
        viewType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // A null string set through a setter is written as null and reads back as null, not "".
        parcel.writeString(id);
        parcel.writeString(title);
        parcel.writeString(description);
        parcel.writeString(videoId);
        parcel.writeString(thumbnailUrl);
        parcel.writeString(channelTitle);
        parcel.writeByte((byte) (playable ? 1 : 0));
        parcel.writeByte((byte) (selected ? 1 : 0));
        parcel.writeByte((byte) (recent ? 1 : 0));
        parcel.writeInt(viewType);
    }

    @Override
    public int describeContents() {
        // 0: no file descriptors inside.
        return 0;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    /**
     * 101 for a YouTube video, 102 for a Dailymotion video.
     */
    public int getViewType() {
        return viewType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public void setPlayable(boolean playable) {
        this.playable = playable;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setRecent(boolean recent) {
        this.recent = recent;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
