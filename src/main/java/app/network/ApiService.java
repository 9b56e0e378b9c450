/*
 * Declares the server endpoints as a Retrofit interface, where each method's annotations give the
 * path, the HTTP verb and how arguments are encoded, and the Retrofit instance that builds it
 * supplies the base URL and converters. Relative paths such as "GetDataHomePage" resolve against
 * that base URL, so mainServicePath-style prefixes must already be part of it. JSON-body methods
 * serialize a request object, form methods send each argument as a named field, and most form
 * calls repeat the same user name, password, notification registration ID and country code fields.
 * Every method returns a Call that does nothing until it is executed or enqueued.
 */
package app.network;

import com.google.gson.JsonObject;
import com.lanvolin.sportslive.datamodel.ArticleSummary;
import com.lanvolin.sportslive.datamodel.AudioItem;
import com.lanvolin.sportslive.datamodel.BannerItem;
import com.lanvolin.sportslive.datamodel.CategoryItem2;
import com.lanvolin.sportslive.datamodel.CategoryResponse;
import com.lanvolin.sportslive.datamodel.DataModelRequest;
import com.lanvolin.sportslive.datamodel.HomePageDataModel;
import com.lanvolin.sportslive.datamodel.NewsListResponse;
import com.lanvolin.sportslive.datamodel.Redirection;
import com.lanvolin.sportslive.datamodel.Track;
import com.lanvolin.sportslive.datamodel.TrackList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

import java.util.ArrayList;

public interface ApiService {


   /**
    * Returns a raw Gson JsonObject, so the caller must pick fields out of it by hand instead of
    * getting a typed model.
    */
   @POST("GetDataHomePage")
   Call<JsonObject> getHomePageData(@Body HomePageDataModel dataModelRequest);

   /**
    * This endpoint is declared three times, with getCategoryData and getCategoryItems below,
    * taking the same body type; only the declared element type differs, so the caller chooses how
    * the same response is parsed.
    */
   @POST("GetCatDataByID")
   Call<ArrayList<ArticleSummary>> getCategoryList(@Body DataModelRequest dataModelRequest);

   @POST("GetCatDataByID")
   Call<ArrayList<AudioItem>> getCategoryData(@Body DataModelRequest dataModelRequest);

   @GET
   Call<TrackList> fetchObjectFromUrl(@Url String url);

   @GET
   Call<ArrayList<Track>> fetchListFromUrl(@Url String url);

    /**
     * The field names are the wire names the server reads; they differ between endpoints, for
     * example "UPass" here and "Pass" in registerUser, so renaming one breaks that request.
     */
    @FormUrlEncoded
    @POST("SAppTest")
    Call<Redirection> login(@Field("UName") String userName, @Field("UPass") String userPassword, @Field("PackageName") String packageName, @Field("NotiRegID") String regID, @Field("CC") String countryCode);


   /**
    * Uses "Pass", "NamePackageID" and "RegID", unlike login's "UPass", "PackageName" and
    * "NotiRegID".
    */
   @FormUrlEncoded
   @POST("UserRegisterCC")
   Call<String> registerUser(@Field("UName") String userName,
                                @Field("Pass") String userPassword,
                                @Field("NamePackageID") String packageName,
                                @Field("RegID") String regID,
                                @Field("CC") String countryCode);

    @FormUrlEncoded
    @POST("SearchCall")
    Call<CategoryResponse> searchApps(@Field("PackageID") String packageName, @Field("Keyword") String searchQuery, @Field("CC") String countryCode,
                                                            @Field("UName") String userName, @Field("UPass") String password, @Field("NotiRegID") String regID);

   /**
    * PanelID is sent as one String, so several panel IDs must be joined into it by the caller
    * before the call.
    */
   @FormUrlEncoded
   @POST("PCategories_ID")
   Call<CategoryResponse> getPanelCategories(@Field("UName") String userName,
                                                @Field("UPass") String password,
                                                @Field("PanelID") String panelIdList,
                                                @Field("PackageID") String packageId,
                                                @Field("NotiRegID") String regId,
                                                @Field("CC") String countryCode);

    /**
     * CatID is an int here but a String in reportCategoryIssue, even though both send the same
     * form field name.
     */
    @FormUrlEncoded
    @POST("GetCatObjByID")
    Call<ArrayList<CategoryItem2>> getCategoryObjects(@Field("UName") String userName, @Field("UPass") String password, @Field("CatID") int categoryId, @Field("NotiRegID") String regID, @Field("CC") String countryCode);

    @POST("GetCatDataByID")
    Call<ArrayList<BannerItem>> getCategoryItems(@Body DataModelRequest dataModelRequest);


    /**
     * OldNewsID is an int sent as a form field.
     */
    @FormUrlEncoded
    @POST("NewNewsWithPromotion")
    Call<NewsListResponse> getNewsWithPromotion(@Field("UName") String userName, @Field("UPass") String password, @Field("OldNewsID") int oldNewsID, @Field("NamePackageID") String packageID, @Field("NotiRegID") String regID, @Field("CC") String countryCode);

    //report section

    @FormUrlEncoded
    @POST("APPCatExc")
    Call<String> reportCategoryIssue(@Field("UName") String userName, @Field("UPass") String password, @Field("CatID") String categoryId, @Field("NamePackageID") String packageName, @Field("Issue") String issue, @Field("NotiRegID") String regID, @Field("CC") String countryCode);

    /**
     * Like the other Call<String> methods, its response is read as a plain String, which requires
     * a converter able to produce one.
     */
    @FormUrlEncoded
    @POST("YLimitExceedAPIRequest")
    Call<String> reportApiLimitExceeded(@Field("UName") String userName, @Field("UPass") String password, @Field("APIKey") String apiKey, @Field("Reason") String reason, @Field("NotiRegID") String regID, @Field("CC") String countryCode);


}
