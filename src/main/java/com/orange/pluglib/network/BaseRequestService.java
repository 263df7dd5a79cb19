package com.orange.pluglib.network;

import java.util.Map;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.QueryMap;

/**
 * Retrofit service used by VRequest. The action is appended as a path segment to the endpoint, and
 * params are sent as form fields (as query parameters by get).
 */
public interface BaseRequestService {
    //***********************Post*********************
    @FormUrlEncoded
    @POST("/{action}")
    void post(@Path(value = "action") String action, @FieldMap Map<String, String> params, Callback<Response> callback);

    /**
     * Synchronous variant: it blocks the calling thread and returns the body parsed as NBaseJson.
     */
    @FormUrlEncoded
    @POST("/{action}")
    NBaseJson<Object> post(@Path(value = "action") String action, @FieldMap Map<String, String> params);
    //***********************Post end******************

    //***********************Get*********************
    @GET("/{action}")
    void get(@Path(value = "action") String action, @QueryMap Map<String, String> params, Callback<Response> callback);

    @GET("/{action}")
    NBaseJson<Object> get(@Path(value = "action") String action, @QueryMap Map<String, String> params);
    //***********************Get end******************

}
