/*
 * Built once with all five values and never changed; with no getters, its fields are read only
 * when Gson turns it into the request JSON.
 */
package com.lanvolin.sportslive.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * JSON body of the GetCatDataByID calls: credentials, the category and the device's
 * notification id and country code.
 */
public class DataModelRequest {
    @SerializedName("UName")
    @Expose
    private String userName;

    @SerializedName("UPass")
    @Expose
    private String password;

    /**
     * Sent as a JSON number; the other four values are strings.
     */
    @SerializedName("CatID")
    @Expose
    private int categoryId;

    @SerializedName("NotiRegID")
    @Expose
    private String regId;

    @SerializedName("CC")
    @Expose
    private String countryCode;

    /**
     * A null argument drops its key from the JSON, since Gson skips null fields by default.
     */
    public DataModelRequest(String userName, String password, int categoryId, String regId, String countryCode) {
        this.userName = userName;
        this.password = password;
        this.categoryId = categoryId;
        this.regId = regId;
        this.countryCode = countryCode;
    }
}
