/*
 * Carries one track through three paths: Gson parsing, the five-argument constructor for tracks
 * built in code, and Parcel transfer. The Parcel constructor and writeToParcel walk the same
 * twelve fields in the same order; a field added to one must be added at the same place in the
 * other, or every later read is shifted. Because equals and hashCode use only the title, list
 * methods such as indexOf and contains locate a track by title, and two tracks sharing a title
 * count as one.
 */
package com.lanvolin.sportslive.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One track, from the server (NewsItem's keys, with the audio file in "SourceName") or from
 * SoundCloud (absolute URLs). Two items are equal when their titles are.
 */
public class AudioItem implements Parcelable {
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

    private boolean isLoaded = false;

    /**
     * True when image and audio are full URLs; false for server items, whose values are file
     * names under main_url.
     */
    private boolean absoluteUrl = false;

    /**
     * UI state: the track now playing.
     */
    private boolean playing = false;

    /**
     * Gson uses this no-argument constructor, so parsed items start with the field initialisers:
     * all three local flags false.
     */
    public AudioItem() {
    }

    /**
     * Builds a track outside Gson; shortDesc and both image lists stay null, typeId 0 and active
     * false until a setter changes them.
     */
    public AudioItem(int id, String title, String imageUrl, boolean absoluteUrl, String audioUrl) {
        this.id = id;
        this.title = title;
        this.image = imageUrl;
        this.absoluteUrl = absoluteUrl;
        this.sourceName = audioUrl;
    }

    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel in) {
            return new AudioItem(in);
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected AudioItem(Parcel in) {
        id = in.readInt();
        title = in.readString();
        shortDesc = in.readString();
        typeId = in.readInt();
        image = in.readString();
        sourceName = in.readString();
        // Booleans travel as one byte, written as 1 or 0; any non-zero byte reads back as true.
        active = in.readByte() != 0;
        // A null list written by writeTypedList comes back as null here, not as an empty list;
        // ImageList.CREATOR must match ImageList's own writeToParcel.
        listOfImagesSet = in.createTypedArrayList(ImageList.CREATOR);
        allListOfImages = in.createStringArrayList();
        isLoaded = in.readByte() != 0;
        absoluteUrl = in.readByte() != 0;
        playing = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(title);
        parcel.writeString(shortDesc);
        parcel.writeInt(typeId);
        parcel.writeString(image);
        parcel.writeString(sourceName);
        parcel.writeByte((byte) (active ? 1 : 0));
        parcel.writeTypedList(listOfImagesSet);
        parcel.writeStringList(allListOfImages);
        parcel.writeByte((byte) (isLoaded ? 1 : 0));
        parcel.writeByte((byte) (absoluteUrl ? 1 : 0));
        parcel.writeByte((byte) (playing ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0: the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false.
        if (!(obj instanceof AudioItem)) {
            return false;
        }
        String otherTitle = ((AudioItem) obj).getTitle();
        // Example: two items titled "Final" with ids 3 and 9 are equal; two null titles are also
        // equal.
        return title == null ? otherTitle == null : title.equals(otherTitle);
    }

    @Override
    public int hashCode() {
        // Matches equals: items with equal titles hash alike, and a null title hashes to 0.
        return title == null ? 0 : title.hashCode();
    }

    public String getTitle() {
        return title;
    }

    /**
     * The image: a full URL when isAbsoluteUrl, else a file name under categoryDataImagesPath.
     */
    public String getImageUrl() {
        return image;
    }

    /**
     * The audio: a full URL when isAbsoluteUrl, else a file name under mp3Path.
     */
    public String getAudioUrl() {
        return sourceName;
    }

    public boolean isAbsoluteUrl() {
        return absoluteUrl;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Sets the absolute-URL flag.
     */
    public void setAbsoluteUrl(boolean absoluteUrl) {
        this.absoluteUrl = absoluteUrl;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setAllListOfImages(ArrayList<String> allListOfImages) {
        this.allListOfImages = allListOfImages;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setLoaded(boolean loaded) {
        isLoaded = loaded;
    }
}
