/*
 * Holds a link, its image string and an IsSearch flag, all filled by Gson from JSON. There are no
 * setters, so only deserialization sets these values, and isSearch is false when the key is
 * absent.
 */
package com.lanvolin.sportslive.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LinkItem {

    @SerializedName("IsSearch")
    @Expose
    private boolean isSearch;

    @SerializedName("Link")
    @Expose
    private String link;

    @SerializedName("Images")
    @Expose
    private String images;

    public String getImages() {
        return images;
    }

    public String getLink() {
        return link;
    }

    public boolean isSearch() {
        return isSearch;
    }
}
