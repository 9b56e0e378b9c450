/*
 * Built once with six strings and never changed; Gson writes each field under its @SerializedName
 * key to form the home-page request body.
 */
package com.lanvolin.sportslive.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * JSON body of GetDataHomePage. pageNo is the home page to fetch, as text ("1" first).
 */
public class HomePageDataModel {
    @SerializedName("UName")
    @Expose
    private String userName;

    @SerializedName("UPass")
    @Expose
    private String password;

    /**
     * Any package name string is sent as given; nothing here checks it.
     */
    @SerializedName("NamePackageID")
    @Expose
    private String packageName;

    @SerializedName("NotiRegID")
    @Expose
    private String regId;

    @SerializedName("CC")
    @Expose
    private String countryCode;

    @SerializedName("PageNo")
    @Expose
    private String pageNo;

    /**
     * A null argument leaves its key out of the JSON, since Gson skips null fields by default.
     */
    public HomePageDataModel(String userName, String password, String packageName, String regId, String countryCode, String pageNo) {
        this.userName = userName;
        this.password = password;
        this.packageName = packageName;
        this.regId = regId;
        this.countryCode = countryCode;
        this.pageNo = pageNo;
    }
}
