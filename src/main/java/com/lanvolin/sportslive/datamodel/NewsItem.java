/*
 * Holds one news entry read by Gson, with nested image groups and a flat image list. Its equality
 * and hash code depend only on the title, so a HashSet or HashMap keeps at most one item per
 * title. Items with different ids or images but the same title count as duplicates.
 */
package com.lanvolin.sportslive.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NewsItem {
    @SerializedName("ID")
    @Expose
    private int id;

    @SerializedName("Title")
    @Expose
    private String title;

    @SerializedName("ShortDesc")
    @Expose
    private String shortDesc;

    @SerializedName("TypeID")
    @Expose
    private int typeId;

    @SerializedName("Image")
    @Expose
    private String image;
    @SerializedName("SourceName")
    @Expose
    private String sourceName;

    @SerializedName("Active")
    @Expose
    private boolean active;


    @SerializedName("ListOfImagesSet")
    @Expose
    ArrayList<ImageList> listOfImagesSet;
    @SerializedName("AllListOfImages")
    @Expose
    ArrayList<String> allListOfImages;


    public NewsItem() {
    }

    private boolean isLoaded = false;


    public ArrayList<String> getAllListOfImages() {
        return allListOfImages;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public ArrayList<ImageList> getListOfImagesSet() {
        return listOfImagesSet;
    }

    public String getShortDesc() {
        return shortDesc;
    }




    /**
     * Two items are equal when their titles are equal, and every other field is ignored. For
     * example, items with id 1 and id 2 that are both titled "Final" are equal, and two items with
     * null titles are equal too. Any object that is not a NewsItem, including null, compares
     * unequal.
     */
    @Override
    public boolean equals(Object obj) {
        NewsItem newsItem = obj instanceof NewsItem ? (NewsItem) obj : null;
        if (newsItem == null) {

            return false;
        }

        return getTitle() == null ? newsItem.getTitle() == null : getTitle().equals(newsItem.getTitle());
    }

    /**
     * Matches equals by hashing the title alone, or returning 0 when the title is null. Equal
     * items therefore always share a hash code.
     */
    @Override
    public int hashCode() {
        return getTitle() == null ? 0 : getTitle().hashCode();
    }




    public String getSourceName() {
        return sourceName;
    }

    public String getTitle() {
        return title;
    }

    public int getTypeId() {
        return typeId;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isLoaded() {
        return isLoaded;
    }


}
