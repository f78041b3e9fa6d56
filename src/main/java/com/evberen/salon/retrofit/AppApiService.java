/*
 * Declares the Retrofit endpoints that ApiRequestResponse builds its calls from; each method takes
 * the full URL through @Url and returns the reply body parsed as a JsonObject.
 */
package com.evberen.salon.retrofit;

import com.google.gson.JsonObject;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

public interface AppApiService {

    /**
     * Each map entry is sent as one form field in a URL-encoded body.
     */
    @FormUrlEncoded
    @POST
    Call<JsonObject> postRequestWithParams(@Url String apiEndPoint, @FieldMap Map<String, String> fieldsMap);

    @GET
    Call<JsonObject> getRequest(@Url String apiEndPoint);

    /**
     * A POST with no fields and an empty body.
     */
    @POST
    Call<JsonObject> postRequest(@Url String apiEndPoint);


    /**
     * The file and each map entry are sent as separate parts of one multipart body.
     */
    @Multipart
    @POST
    Call<JsonObject> uploadPhoto(@Url String apiEndPoint, @Part MultipartBody.Part file, @PartMap Map<String, RequestBody> fieldsMap);


    /**
     * Each array element adds one more file part.
     */
    @Multipart
    @POST
    Call<JsonObject> uploadMultipleFiles(@Url String apiEndPoint, @Part MultipartBody.Part[] file, @PartMap Map<String, RequestBody> fieldsMap);
}
