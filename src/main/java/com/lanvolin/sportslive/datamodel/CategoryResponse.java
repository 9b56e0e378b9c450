/*
 * Top-level response that holds the category list under ListCategory and CategoryItem entries
 * under ListRedirections. Gson fills both lists, and either one is null when its key is missing,
 * because no initializer sets them.
 */
package com.lanvolin.sportslive.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CategoryResponse {
    @SerializedName("ListCategory")
    @Expose
    ArrayList<CategoryItem2> listCategory;

    @SerializedName("ListRedirections")
    @Expose
    ArrayList<CategoryItem> listRedirections;

    public ArrayList<CategoryItem2> getListCategory() {
        return listCategory;
    }

    public ArrayList<CategoryItem> getListRedirections() {
        return listRedirections;
    }
}
