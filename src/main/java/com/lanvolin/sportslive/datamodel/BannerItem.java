/*
 * Carries one banner entry that Gson reads from JSON and that moves between Android components as
 * a Parcelable. Gson fills the fields by their @SerializedName keys. writeToParcel flattens all
 * eleven fields, and the protected Parcel constructor, reached through CREATOR, reads them back.
 * Both methods must keep the same field order and types, because a Parcel stores no field names
 * and one mismatch shifts every later read.
 */
package com.lanvolin.sportslive.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BannerItem implements Parcelable {

    @SerializedName("ID")
    @Expose
    int id;

    @SerializedName("Title")
    @Expose
    String title;

    @SerializedName("ShortDesc")
    @Expose
    String shortDesc;

    @SerializedName("Image")
    @Expose
    String image;

    @SerializedName("TypeID")
    @Expose
    int typeId;

    @SerializedName("SourceName")
    @Expose
    String sourceName;

    @SerializedName("BackGroundColor")
    @Expose
    String backgroundColor;

    @SerializedName("Dated")
    @Expose
    String dated;
    @SerializedName("isActive")
    @Expose
    boolean isActive;

    /**
     * These are nested image groups, and each element is itself Parcelable. They travel with
     * writeTypedList and come back through ImageList.CREATOR.
     */
    @SerializedName("ListOfImagesSet")
    @Expose
    List<ImageList> listOfImagesSet;
    @SerializedName("AllListOfImages")
    @Expose
    List<String> allListOfImages;

    public static final Creator<BannerItem> CREATOR = new Creator<BannerItem>() {
        @Override
        public BannerItem createFromParcel(Parcel in) {
            return new BannerItem(in);
        }

        @Override
        public BannerItem[] newArray(int size) {
            return new BannerItem[size];
        }
    };

    public BannerItem() {
    }

    protected BannerItem(Parcel in) {
        id = in.readInt();
        title = in.readString();
        shortDesc = in.readString();
        image = in.readString();
        typeId = in.readInt();
        sourceName = in.readString();
        backgroundColor = in.readString();
        dated = in.readString();
        // A boolean travels as one byte, written as 1 or 0 by writeToParcel. Any nonzero byte
        // reads back as true.
        isActive = in.readByte() != 0;
        // A list written as null comes back as null from createTypedArrayList and
        // createStringArrayList, so a banner without images keeps null lists after unparceling.
        listOfImagesSet=in.createTypedArrayList(ImageList.CREATOR);
        allListOfImages = in.createStringArrayList();
    }

    public List<String> getAllListOfImages() {
        return allListOfImages;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public List<ImageList> getListOfImagesSet() {
        return listOfImagesSet;
    }

    @Override
    public int describeContents() {
        // The object holds no file descriptors, so it reports no content flags.
        return 0;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order must match the Parcel constructor field for field. This order is id,
        // title, shortDesc, image, typeId, sourceName, backgroundColor, dated, isActive, then the
        // two lists.
        parcel.writeInt(id);
        parcel.writeString(title);
        parcel.writeString(shortDesc);
        parcel.writeString(image);
        parcel.writeInt(typeId);
        parcel.writeString(sourceName);
        parcel.writeString(backgroundColor);
        parcel.writeString(dated);
        parcel.writeByte((byte) (isActive ? 1 : 0));
        parcel.writeTypedList(listOfImagesSet);
        parcel.writeStringList(allListOfImages);
    }
}
