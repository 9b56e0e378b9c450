/*
 * Describes one panel from JSON: its name, type id, short description, redirection heading and
 * text, an optional category, and lists of promotion panels and panel categories. Gson fills these
 * from their keys. isExpanded is in-memory state that only setExpanded changes. The class
 * implements Serializable.
 */
package com.lanvolin.sportslive.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Panel implements Serializable {
    @SerializedName("ID")
    @Expose
    private int id;

    @SerializedName("Name")
    @Expose
    private String name;

    @SerializedName("PanelTypeID")
    @Expose
    private int panelTypeId;

    @SerializedName("ShortDesc")
    @Expose
    private String shortDesc;

    @SerializedName("RedirectionHeading")
    @Expose
    private String redirectionHeading;

    @SerializedName("RedirectionDesc")
    @Expose
    private String redirectionDesc;

    /**
     * Null unless the JSON carries a Category object.
     */
    @SerializedName("Category")
    @Expose
    private CategoryItem2 category = null;

    /**
     * Starts as an empty list, so callers can iterate without a null check when the key is absent.
     * Gson builds the object through the implicit no-argument constructor, which keeps this
     * initializer.
     */
    @SerializedName("AppPromotionPanels")
    @Expose
    private List<AppPromotionPanel> appPromotionPanels = new ArrayList<>();

    /**
     * Same default as appPromotionPanels: an empty list unless the PanelCategories key supplies
     * one.
     */
    @SerializedName("PanelCategories")
    @Expose
    private List<PanelCategory> panelCategories = new ArrayList<>();


    /**
     * No JSON key is mapped to this field by annotation. It starts false, and only setExpanded
     * changes it.
     */
    private boolean isExpanded = false;

    public List<AppPromotionPanel> getAppPromotionPanels() {
        return appPromotionPanels;
    }

    public CategoryItem2 getCategory() {
        return category;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<PanelCategory> getPanelCategories() {
        return panelCategories;
    }

    public int getPanelTypeId() {
        return panelTypeId;
    }

    public String getRedirectionDesc() {
        return redirectionDesc;
    }

    public String getRedirectionHeading() {
        return redirectionHeading;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }
}
