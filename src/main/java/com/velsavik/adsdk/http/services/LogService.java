/*
 * Declares the form-encoded POST that reports an ad event with its position, ad, type and role
 * fields. Each argument becomes a form field under its annotated name. roleLevel is sent as
 * decimal text, and Retrofit leaves out any field whose String argument is null.
 */
package com.velsavik.adsdk.http.services;

import com.velsavik.adsdk.entity.Resp;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface LogService extends RetrofitService {
    @FormUrlEncoded
    @POST("/api/v1/ad/report")
    Call<Resp<String>> adReport(@Field("ad_position_id") String adPositionId,
                                @Field("ad_id") String adId,
                                @Field("type") String type,
                                @Field("identify") String identify,
                                @Field("ext") String ext,
                                @Field("request_id") String requestId,
                                @Field("server_id") String serverId,
                                @Field("server_name") String serverName,
                                @Field("role_id") String roleId,
                                @Field("role_name") String roleName,
                                @Field("role_level") int roleLevel);
}
