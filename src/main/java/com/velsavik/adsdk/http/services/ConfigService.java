/*
 * Declares the GET call that fetches ad positions as a JSON array inside the Resp wrapper.
 */
package com.velsavik.adsdk.http.services;

import com.velsavik.adsdk.entity.Resp;
import com.google.gson.JsonArray;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ConfigService extends RetrofitService {

    @GET("/api/v1/ad/positions")
    Call<Resp<JsonArray>> adPosition();
}
