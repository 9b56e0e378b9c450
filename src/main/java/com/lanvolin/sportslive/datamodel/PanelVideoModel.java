package com.lanvolin.sportslive.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of a panel's single video ("PanelAddVideo"): a thumbnail file name and a YouTube id.
 */
public class PanelVideoModel implements Serializable {
    /**
     * Serializable with only String fields, so the whole object can travel as an Intent extra.
     */
    @SerializedName("Thumbnail")
    @Expose
    private String thumbnail;

    @SerializedName("VideoID")
    @Expose
    private String videoId;

    public String getThumbnail() {
        return thumbnail;
    }

    public String getVideoId() {
        return videoId;
    }
}
