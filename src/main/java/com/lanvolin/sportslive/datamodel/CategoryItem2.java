/*
 * Describes one content category sent by the server: name, keyword, playlist code, link, images,
 * sort order and several flags, plus nested news items, articles and a panel video. Gson fills it
 * from the capitalised JSON keys, and the setters let other code build or adjust an entry by hand.
 * As a Parcelable, it writes fifteen scalar fields in a fixed order, and the protected Parcel
 * constructor reads them back in that same order. The nested lists, panelVideo and shortDesc are
 * not part of the parcel. A copy rebuilt through CREATOR therefore has them all null.
 */
package com.lanvolin.sportslive.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CategoryItem2 implements Parcelable {

    @SerializedName("ID")
    @Expose
    private int id;

    @SerializedName("Name")
    @Expose
    private String name;

    @SerializedName("Keyword")
    @Expose
    private String keyword;

    @SerializedName("PlayListCode")
    @Expose
    private String playListCode;

    @SerializedName("IsPlayList")
    @Expose
    private boolean isPlayList;

    @SerializedName("SortOrder")
    @Expose
    private int sortOrder;

    @SerializedName("Images")
    @Expose
    private String images;

    /**
     * Overrides the value read from SortOrder. The new value is also carried through
     * writeToParcel.
     */
    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    @SerializedName("CategoryType")
    @Expose
    private int categoryType;
    @SerializedName("YoutubeApi")
    @Expose
    private boolean youtubeApi;

    @SerializedName("Link")
    @Expose
    private String link;

    @SerializedName("IsActive")
    @Expose
    private boolean isActive;

    /**
     * Starts at 0 and stays 0 when the JSON has no DataLimit key. Gson builds the object through
     * the no-argument constructor, which runs this initializer.
     */
    @SerializedName("DataLimit")
    @Expose
    private int dataLimit = 0;

    public int getCategoryType() {
        return categoryType;
    }

    public int getDataLimit() {
        return dataLimit;
    }

    public int getId() {
        return id;
    }

    public String getImages() {
        return images;
    }

    /**
     * Defaults to false on the same terms as dataLimit. getDataLimitActive reads it.
     */
    @SerializedName("DataLimitActive")
    @Expose
    private boolean dataLimitActive = false;

    @SerializedName("OpacityImage")
    @Expose
    private String opacityImage;

    @SerializedName("FavouritesCount")
    @Expose
    private int favouritesCount;

    public CategoryItem2() {
    }

    /**
     * Holds the nested items under ListCategoryData. It is null when that key is absent, and it is
     * never restored from a parcel.
     */
    @SerializedName("ListCategoryData")
    @Expose
    private ArrayList<NewsItem> categories = null;

    /**
     * Package-private and null unless the JSON carries PanelAddVideo. It is also left out of the
     * parcel.
     */
    @SerializedName("PanelAddVideo")
    @Expose
    PanelVideoModel panelVideo = null;

    public static final Creator<CategoryItem2> CREATOR = new Creator<CategoryItem2>() {
        @Override
        public CategoryItem2 createFromParcel(Parcel in) {
            return new CategoryItem2(in);
        }

        @Override
        public CategoryItem2[] newArray(int size) {
            return new CategoryItem2[size];
        }
    };

    /**
     * Reads the fifteen scalar fields in exactly the order writeToParcel wrote them. A change to
     * either method must be made in both, or every later value is read from the wrong position.
     * Booleans come back from a single byte, where nonzero means true.
     */
    protected CategoryItem2(Parcel in) {
        id = in.readInt();
        name = in.readString();
        keyword = in.readString();
        playListCode = in.readString();
        isPlayList = in.readByte() != 0;
        sortOrder = in.readInt();
        images = in.readString();
        categoryType = in.readInt();
        youtubeApi = in.readByte() != 0;
        link = in.readString();
        isActive = in.readByte() != 0;
        dataLimit = in.readInt();
        dataLimitActive = in.readByte() != 0;
        opacityImage = in.readString();
        favouritesCount = in.readInt();
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public boolean getDataLimitActive() {
        return dataLimitActive;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getLink() {
        return link;
    }

    public ArrayList<NewsItem> getCategories() {
        return categories;
    }

    public String getName() {
        return name;
    }

    public ArrayList<NewsArticle> getNews() {
        return news;
    }

    public String getOpacityImage() {
        return opacityImage;
    }

    public PanelVideoModel getPanelVideo() {
        return panelVideo;
    }

    public String getPlayListCode() {
        return playListCode;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public boolean isPlayList() {
        return isPlayList;
    }

    public boolean isYoutubeApi() {
        return youtubeApi;
    }




    /**
     * Declared after the getters but mapped like any other field, because Gson does not depend on
     * declaration order. It stays null when ListNews is absent.
     */
    @SerializedName("ListNews")
    @Expose
    private ArrayList<NewsArticle> news = null;



    /**
     * Not written to the parcel, so a value set through setShortDesc does not survive a Parcel
     * round trip.
     */
    @SerializedName("ShortDesc")
    @Expose
    private String shortDesc;




    /**
     * Changes the flag that is written as the eleventh parcel value.
     */
    public void setActive(boolean active) {
        isActive = active;
    }

    public void setCategoryType(int categoryType) {
        this.categoryType = categoryType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public void setPlayList(boolean playList) {
        isPlayList = playList;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Sets the same isPlayList field as setPlayList.
     */
    public void setPlayListFlag(boolean isPlayList) {
        this.isPlayList = isPlayList;
    }

    public void setPlayListCode(String playListCode) {
        this.playListCode = playListCode;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setShortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }

    public void setSubtitle(String subtitle) {
    }

    public void setFeatured(boolean featured) {
    }

    public void setPosition(int position) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the order the Parcel constructor reads: ints with writeInt, strings with
     * writeString, and booleans as a byte of 1 or 0. For example, isPlayList true becomes byte 1
     * and reads back as true.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(name);
        parcel.writeString(keyword);
        parcel.writeString(playListCode);
        parcel.writeByte((byte) (isPlayList ? 1 : 0));
        parcel.writeInt(sortOrder);
        parcel.writeString(images);
        parcel.writeInt(categoryType);
        parcel.writeByte((byte) (youtubeApi ? 1 : 0));
        parcel.writeString(link);
        parcel.writeByte((byte) (isActive ? 1 : 0));
        parcel.writeInt(dataLimit);
        parcel.writeByte((byte) (dataLimitActive ? 1 : 0));
        parcel.writeString(opacityImage);
        parcel.writeInt(favouritesCount);
    }
}
