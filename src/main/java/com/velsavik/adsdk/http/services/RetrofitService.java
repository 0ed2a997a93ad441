package com.velsavik.adsdk.http.services;

/**
 * 只做标记接口
 */
public interface RetrofitService {
}
