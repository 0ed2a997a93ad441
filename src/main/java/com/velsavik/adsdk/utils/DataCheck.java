/*
 * Provides null- and exception-tolerant helpers in the style of Kotlin's ?. and ?: operators. The
 * getters run a callback only when the input is usable, catch any Exception it throws, log it
 * through LogUtils.e and fall back to a default. getDataTryCatch is the shared core, and
 * getJsonStringFieldFromStr, mapToBundle and bundleToMap route through it, so bad input yields "",
 * an empty Bundle or an empty map rather than an exception. Simple emptiness checks for maps,
 * collections and string arrays complete the set.
 */
package com.velsavik.adsdk.utils;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * description: 类似Kotlin的?.与?:运行符 <br/>
 */
public class DataCheck {

    /**
     * 有值时返回延迟取值结果,否则返回null
     */
    @Nullable
    public static <T, R> R getDataIfNoNull(T data, IValueCallback<T, R> valueGetter) {
        // Same as the three-argument form with a null default.
        return getDataIfNoNull(data, valueGetter, null);
    }

    public static <T> T assignWithIfNull(T data, T defaultIfNull) {
        return data == null ? defaultIfNull : data;
    }

    public static <T> T assignWithIfNull(T data, IAssignCallback<T> defaultIfNull) {
        // The callback runs only when data is null; if it throws, the result is null.
        return data == null ? getDataTryCatch(defaultIfNull) : data;
    }

    public static String assignStringWithEmpty(String data, IAssignCallback<String> defaultIfEmpty) {
        // A null or empty string triggers the callback; if the callback throws, the original data
        // (null or "") is returned.
        return TextUtils.isEmpty(data) ? getDataTryCatch(defaultIfEmpty, data) : data;
    }

    /**
     * 有值校验,若无值不执行
     */
    public static <T> void executeIfDataNoNull(T data, IExecuteCallback<T> doSome) {
        try {
            if (data != null) {
                doSome.execute(data);
            }
        } catch (Exception e) {
            // LogUtils.e drops messages whose text is null, so an exception without a message is
            // swallowed without any log line.
            LogUtils.e(e.getMessage(), e);
        }
    }

    /**
     * 获取数据,若抛出异常,则返回默认数据
     */
    public static <T> T getDataTryCatch(IAssignCallback<T> dataSource, T defaultIfException) {
        // Only Exception is caught; an Error thrown by the callback still propagates.
        try {
            return dataSource.assignValue();
        } catch (Exception e) {
            LogUtils.e(e.getMessage(), e);
        }
        return defaultIfException;
    }

    @Nullable
    public static <T> T getDataTryCatch(IAssignCallback<T> dataSource) {
        return getDataTryCatch(dataSource, null);
    }

    /**
     * 根据是否有值,获取值
     * 有值,则返回回调取得的值
     * 无值,则返回传递进来的默认值
     */
    public static <T, R> R getDataIfNoNull(T data, IValueCallback<T, R> valueGetter, R defaultValue) {
        try {
            if (data != null) {
                // The getter's result is returned even when it is null; defaultValue is used only
                // when data is null or the getter throws.
                return valueGetter.getValue(data);
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage(), e);
        }
        return defaultValue;
    }

    /**
     * 根据是否有值,获取值
     * 有值,则返回自身
     * 无值,则返回传递进来的默认值
     */
    public static <T> T getDataIfNull(T data, T defaultWhenNull) {
        return data == null ? defaultWhenNull : data;
    }

    public static String getJsonStringFieldFromStr(final String str, final String fieldName) {
        return getDataTryCatch(new IAssignCallback<String>() {
            @Override
            public String assignValue() throws Exception {
                // A missing field gives ""; text that cannot be parsed as a JSON object throws
                // inside the callback and also ends as "".
                return new JSONObject(str).optString(fieldName, "");
            }
        }, "");
    }

    /**
     * Map为非空
     */
    public static boolean validMap(Map map) {
        return map != null && !map.isEmpty();
    }

    public static boolean validCollection(Collection collection) {
        return collection != null && !collection.isEmpty();
    }

    public static boolean emptyArray(String[] array) {
        return array == null || array.length <= 0;
    }

    /**
     * 获取Map中指定key的Value值
     */
    public static <K, V> V getValue(Map<K, V> map, K key, V defaultValue) {
        // Because of the containsKey check, a key mapped to null returns null, while a missing key
        // or a null or empty map returns defaultValue.
        return validMap(map) && map.containsKey(key) ? map.get(key) : defaultValue;
    }

    /**
     * 获取Map中指定key的String类型Value值
     */
    public static <K> String getStringValue(Map<K, String> map, K key) {
        return getValue(map, key, "");
    }

    /**
     * map转bundle
     */
    public static Bundle mapToBundle(final Map<String, String> map) {
        // A null map throws inside the callback, so the result is an empty Bundle.
        return getDataTryCatch(new IAssignCallback<Bundle>() {
            @Override
            public Bundle assignValue() throws Exception {
                Bundle inBundle = new Bundle();
                //传递参数
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    inBundle.putString(entry.getKey(), entry.getValue());
                }
                return inBundle;
            }
        }, new Bundle());
    }

    /**
     * bundle转map
     */
    public static Map<String, String> bundleToMap(final Bundle bundle) {
        return getDataTryCatch(new IAssignCallback<Map<String, String>>() {
            @Override
            public Map<String, String> assignValue() throws Exception {
                Map<String, String> params = new HashMap<>();
                for (String key : bundle.keySet()) {
                    // Bundle.getString with a default returns "" for values that are null or not
                    // strings, so every map value is a non-null string.
                    params.put(key, bundle.getString(key, ""));
                }
                return params;
            }
        }, new HashMap<>());
    }

    /**
     * 延迟赋值
     */
    public interface IAssignCallback<T> {
        /**
         * Declared to throw Exception so callbacks can throw checked exceptions, which the helpers
         * above catch.
         */
        T assignValue() throws Exception;
    }

    /**
     * 延迟取值
     */
    public interface IValueCallback<T, R> {
        R getValue(T data) throws Exception;
    }

    public interface IExecuteCallback<T> {
        void execute(T data) throws Exception;
    }
}
