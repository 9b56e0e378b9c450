/*
 * Holds one redirection entry from JSON: id, title, description, target link and image link. Gson
 * sets every field. imageLink alone also has a setter, so it can be replaced after
 * deserialization.
 */
package com.lanvolin.sportslive.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Redirection {
    @SerializedName("ID")
    @Expose
    private int id;

    @SerializedName("Title")
    @Expose
    private String title;

    @SerializedName("Description")
    @Expose
    private String description;


    @SerializedName("RedirectLink")
    @Expose
    private String redirectLink;

    @SerializedName("ImageLink")
    @Expose
    private String imageLink;


    public Redirection() {
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public String getImageLink() {
        return imageLink;
    }

    public String getRedirectLink() {
        return redirectLink;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The only setter in the class. It overwrites whatever Gson read from ImageLink.
     */
    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }
}
