package com.velsavik.adsdk.http.callback;

/**
 * 为了只实现了部分回调，所以使用instanceof
 * 只做标记接口
 */
public interface ApiBasicCallback<T> {
}
