/*
 * Read-only Gson model: each private field is filled from its @SerializedName key and exposed by a
 * getter, with no setters, so values change only by parsing; absent keys leave ints 0, booleans
 * false and strings null.
 */
package com.lanvolin.sportslive.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one "ListRedirections" entry: a category or a promoted app, with CategoryItem2's
 * keys plus its position.
 */
public class CategoryItem {
    @SerializedName("ID")
    @Expose
    private int id;

    @SerializedName("Name")
    @Expose
    private String name;

    @SerializedName("Keyword")
    @Expose
    private String keyword;

    @SerializedName("Link")
    @Expose
    private String link;

    /**
     * One string, not a list, even though the key is plural.
     */
    @SerializedName("Images")
    @Expose
    private String images;

    @SerializedName("ShortDesc")
    @Expose
    private String shortDesc;

    /**
     * Taken as sent; nothing here orders items by it.
     */
    @SerializedName("SortOrder")
    @Expose
    private int sortOrder;

    @SerializedName("IsActive")
    @Expose
    private boolean isActive;

    /**
     * Separate from SortOrder; both are plain ints from the JSON.
     */
    @SerializedName("Position")
    @Expose
    private int position;

    /**
     * An int code with no mapping here; callers decide what each value means.
     */
    @SerializedName("CategoryType")
    @Expose
    private int categoryType;

    @SerializedName("YoutubeApi")
    @Expose
    private boolean youtubeApi;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getLink() {
        return link;
    }

    public String getImages() {
        return images;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public boolean isActive() {
        return isActive;
    }

    public int getPosition() {
        return position;
    }

    public int getCategoryType() {
        return categoryType;
    }

    public boolean isYoutubeApi() {
        return youtubeApi;
    }
}
