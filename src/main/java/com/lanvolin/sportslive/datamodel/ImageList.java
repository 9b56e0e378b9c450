/*
 * Wraps one list of image strings read from the Imageslst JSON key, and implements Parcelable.
 * BannerItem writes lists of these with writeTypedList and rebuilds them through CREATOR.
 * writeToParcel uses writeStringList and the Parcel constructor uses createStringArrayList.
 * Element order is kept, and a null list comes back as null.
 */
package com.lanvolin.sportslive.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ImageList implements Parcelable {
    @SerializedName("Imageslst")
    @Expose
    List<String> imageList;

    public static final Creator<ImageList> CREATOR = new Creator<ImageList>() {
        @Override
        public ImageList createFromParcel(Parcel in) {
            return new ImageList(in);
        }

        @Override
        public ImageList[] newArray(int size) {
            return new ImageList[size];
        }
    };

    public ImageList() {
    }

    protected ImageList(Parcel in) {
        imageList = in.createStringArrayList();
    }

    public List<String> getImageList() {
        return imageList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeStringList(imageList);
    }
}
