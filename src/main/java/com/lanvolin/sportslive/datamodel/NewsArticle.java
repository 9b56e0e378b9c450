/*
 * Holds a news article's id, title, short description, detail and image from JSON. It also carries
 * an order value that has no JSON key and is set in code through setOrder. It implements
 * Serializable, so Java serialization writes all its fields, including order.
 */
package com.lanvolin.sportslive.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NewsArticle implements Serializable {
    @SerializedName("ID")
    @Expose
    private int id;

    @SerializedName("Title")
    @Expose
    private String title;

    @SerializedName("ShortDesc")
    @Expose
    private String shortDesc;

    @SerializedName("Detail")
    @Expose
    private String detail;

    @SerializedName("Image")
    @Expose
    private String image;


    /**
     * Defaults to 0 until setOrder is called. Gson does not map it by annotation.
     */
    private int order;

    public String getShortDesc() {
        return shortDesc;
    }

    public String getDetail() {
        return detail;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public int getOrder() {
        return order;
    }

    public String getTitle() {
        return title;
    }


    public void setOrder(int order) {
        this.order = order;
    }
}
