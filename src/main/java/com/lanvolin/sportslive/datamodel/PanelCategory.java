/*
 * Links a panel to one category with its sort order and overlay image, as read by Gson, or serves
 * as a marker tile built in code. The boolean constructor sets only moreItem and panelId. That
 * leaves id and sort order at 0, and the opacity image and category null, until the setters fill
 * them.
 */
package com.lanvolin.sportslive.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PanelCategory {
    @SerializedName("ID")
    @Expose
    private int id;

    @SerializedName("PanelID")
    @Expose
    private int panelId;

    @SerializedName("OpacityImage")
    @Expose
    private String opacityImage;

    @SerializedName("CategorySortOrder")
    @Expose
    private int categorySortOrder;

    /**
     * Null until Gson reads a Category object or setCategory is called.
     */
    @SerializedName("Category")
    @Expose
    private CategoryItem2 category = null;



    /**
     * Marks the "more" tile that ends a category row, not read from JSON.
     */
    private boolean moreItem = false;

    /**
     * Builds an entry without JSON, for example the "more" tile of a given panel. The
     * category stays null.
     */
    public PanelCategory(boolean moreItem, int panelId) {
        // Only these two fields are set here. For example, (true, 7) yields a marker tile for
        // panel 7 with id 0.
        this.moreItem = moreItem;
        this.panelId = panelId;
    }

    /**
     * Gson builds instances through this constructor, so moreItem stays false for every entry read
     * from JSON.
     */
    public PanelCategory() {
    }

    public CategoryItem2 getCategory() {
        return category;
    }

    public int getCategorySortOrder() {
        return categorySortOrder;
    }

    public int getId() {
        return id;
    }

    public String getOpacityImage() {
        return opacityImage;
    }

    public int getPanelId() {
        return panelId;
    }

    public boolean isMoreItem() {
        return moreItem;
    }

    public void setCategory(CategoryItem2 category) {
        this.category = category;
    }

    /**
     * Replaces the CategorySortOrder value. Nothing here re-sorts any list.
     */
    public void setCategorySortOrder(int categorySortOrder) {
        this.categorySortOrder = categorySortOrder;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOpacityImage(String opacityImage) {
        this.opacityImage = opacityImage;
    }

    public void setPanelId(int panelId) {
        this.panelId = panelId;
    }

    public void setPosition(int position) {
    }
}
