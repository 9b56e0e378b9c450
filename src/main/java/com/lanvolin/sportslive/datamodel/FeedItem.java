/*
 * Holds one feed entry that Gson reads from JSON and that moves between components as a
 * Parcelable. Other code can attach an optional Bitmap through setBitmap. writeToParcel writes
 * nine fields, and the protected Parcel constructor reads them back in the same order. The bitmap
 * is not part of the parcel, so an unparceled copy starts with a null bitmap until setBitmap is
 * called again.
 */
package com.lanvolin.sportslive.datamodel;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeedItem implements Parcelable {
    @SerializedName("ID")
    @Expose
    private int id;

    @SerializedName("Title")
    @Expose
    private String title;

    @SerializedName("ShortDesc")
    @Expose
    private String shortDesc;



    public FeedItem() {
    }

    public static final Creator<FeedItem> CREATOR = new Creator<FeedItem>() {
        @Override
        public FeedItem createFromParcel(Parcel in) {
            return new FeedItem(in);
        }

        @Override
        public FeedItem[] newArray(int size) {
            return new FeedItem[size];
        }
    };

    /**
     * Reads fields in the order writeToParcel writes them, with typeId before image. Several
     * fields are declared below this constructor, but only the parcel order matters here, not the
     * declaration order.
     */
    protected FeedItem(Parcel in) {
        id = in.readInt();
        title = in.readString();
        shortDesc = in.readString();
        typeId = in.readInt();
        image = in.readString();
        sourceName = in.readString();
        dated = in.readString();
        active = in.readByte() != 0;
        // The booleans come back from one byte each, where nonzero means true.
        youtubeData = in.readByte() != 0;
    }

    @SerializedName("TypeID")
    @Expose
    private int typeId;

    @SerializedName("Image")
    @Expose
    private String image;
    @SerializedName("SourceName")
    @Expose
    private String sourceName;

    @SerializedName("Dated")
    @Expose
    private String dated;

    @SerializedName("Active")
    @Expose
    private boolean active;

    @SerializedName("YoutubeData")
    @Expose
    private boolean youtubeData;

    /**
     * The decoded image is kept in memory only. It has no JSON key and writeToParcel skips it.
     */
    private Bitmap bitmap = null;




    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getImage() {
        return image;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Any new field must be added here and in the Parcel constructor at the same position.
        // Otherwise every value after it is misread.
        parcel.writeInt(id);
        parcel.writeString(title);
        parcel.writeString(shortDesc);
        parcel.writeInt(typeId);
        parcel.writeString(image);
        parcel.writeString(sourceName);
        parcel.writeString(dated);
        parcel.writeByte((byte) (active ? 1 : 0));
        parcel.writeByte((byte) (youtubeData ? 1 : 0));
    }
}
