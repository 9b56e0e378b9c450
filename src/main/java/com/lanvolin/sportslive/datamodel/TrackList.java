/*
 * Wraps the tracks array of a JSON response. getTracks returns null when the tracks key is
 * missing.
 */
package com.lanvolin.sportslive.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TrackList {
    @SerializedName("tracks")
    @Expose
    ArrayList<Track> tracks;

    public ArrayList<Track> getTracks() {
        return tracks;
    }
}
