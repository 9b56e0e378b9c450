package com.lanvolin.sportslive.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One row of the home page: a panel with its colours and its "more" link. A PanelItem without a
 * panel is the loading row. The colours are strings for Color.parseColor, or null; in the first
 * row the background holds an image file name instead.
 */
public class PanelItem {
    /**
     * Null on the loading row. Check it before reading anything from the panel.
     */
    @SerializedName("Panel")
    @Expose
    private Panel panel;

    @SerializedName("TitleColor")
    @Expose
    private String titleColor;

    @SerializedName("SubTitleColor")
    @Expose
    private String subtitleColor;

    @SerializedName("MoreTextColor")
    @Expose
    private String moreTextColor;

    @SerializedName("FillColor")
    @Expose
    private String fillColor;

    @SerializedName("StrokeColor")
    @Expose
    private String strokeColor;

    /**
     * Only pass this to Color.parseColor after a null check and never for the first row.
     * parseColor throws IllegalArgumentException on a file name or any unknown string.
     */
    @SerializedName("BackGroundColor")
    @Expose
    private String backgroundColor;

    @SerializedName("MoreSource")
    @Expose
    private String moreSource;

    /**
     * The panel id that the "more" link opens.
     */
    @SerializedName("MoreLink")
    @Expose
    private int moreLink;

    /**
     * False when the key is missing, so the "more" link stays hidden by default.
     */
    @SerializedName("IsMoreVisible")
    @Expose
    private boolean moreVisible;

    /**
     * A bare instance has a null panel, which is what marks the loading row.
     */
    public PanelItem() {
    }

    public Panel getPanel() {
        return panel;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public String getSubtitleColor() {
        return subtitleColor;
    }

    public String getMoreTextColor() {
        return moreTextColor;
    }

    public String getFillColor() {
        return fillColor;
    }

    public String getStrokeColor() {
        return strokeColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getMoreSource() {
        return moreSource;
    }

    public int getMoreLink() {
        return moreLink;
    }

    public boolean isMoreVisible() {
        return moreVisible;
    }
}
