/*
 * Carries the top bar colour string that Gson reads from the TopBarColor key. It is null when the
 * key is missing.
 */
package com.lanvolin.sportslive.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ThemeConfig {

    @SerializedName("TopBarColor")
    @Expose
    private String topBarColor;

    public String getTopBarColor() {
        return topBarColor;
    }
}
