/*
 * Top-level response that pairs the ListNews articles with ListRedirections entries of type
 * CategoryItem. Gson fills both lists, and each stays null when its key is missing.
 */
package com.lanvolin.sportslive.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NewsListResponse {
    @SerializedName("ListNews")
    @Expose
    ArrayList<NewsArticle> listNews;

    @SerializedName("ListRedirections")
    @Expose
    ArrayList<CategoryItem> listRedirections;

    public ArrayList<CategoryItem> getListRedirections() {
        return listRedirections;
    }

    public ArrayList<NewsArticle> getListNews() {
        return listNews;
    }
}
