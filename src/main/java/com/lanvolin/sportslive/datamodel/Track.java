/*
 * Holds one audio track that Gson reads from lowercase JSON keys: title, numeric id, stream URL
 * and artwork URL. It has getters only, so every value comes from deserialization. The id is 0 and
 * the strings are null when their keys are absent.
 */
package com.lanvolin.sportslive.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Track {

    @SerializedName("title")
    @Expose
    private String title;



    @SerializedName("id")
    @Expose
    private int id;



    @SerializedName("stream_url")
    @Expose
    private String streamUrl;

    @SerializedName("artwork_url")
    @Expose
    private String artworkUrl;


    public String getArtworkUrl() {
        return artworkUrl;
    }

    public int getId() {
        return id;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public String getTitle() {
        return title;
    }
}
