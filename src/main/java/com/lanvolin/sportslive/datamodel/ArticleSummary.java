/*
 * Holds one article's title, short description, image and source name, filled by Gson from the
 * capitalised JSON keys named in each @SerializedName. It has getters only, so deserialization is
 * the only thing that sets these values.
 */
package com.lanvolin.sportslive.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ArticleSummary {
    @SerializedName("Title")
    @Expose
    private String title;

    @SerializedName("ShortDesc")
    @Expose
    private String shortDesc;

    @SerializedName("Image")
    @Expose
    private String image;

    @SerializedName("SourceName")
    @Expose
    private String sourceName;


    public ArticleSummary() {
    }


    public String getImage() {
        return image;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getTitle() {
        return title;
    }


}
