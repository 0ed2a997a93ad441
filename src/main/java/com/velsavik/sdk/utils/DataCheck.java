/*
 * Null and exception guards: each helper returns its first argument, a fallback, or a callback's
 * result, and any Exception a callback throws is logged through LogUtils and swallowed so the
 * fallback is used instead. The nested callback interfaces let callers pass code that throws
 * checked exceptions. The Bundle, Map and JSON conversions are built on getDataTryCatch, so a
 * failure part way through yields a fresh empty container or "" rather than the partly filled one
 * or an exception.
 */
package com.velsavik.sdk.utils;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.velsavik.adsdk.utils.LogUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class DataCheck {
    /**
     * Eager form: the caller evaluates other even when t is non-null.
     */
    public static <T> T assignWithIfNull(T t, T other) {
        if (null == t) {
            return other;
        }
        return t;
    }

    /**
     * Lazy form: the callback runs only when t is null; if it throws, the exception is logged and
     * the original null is returned, not a default.
     */
    public static <T> T assignWithIfNull(T t, IAssignCallback<T> callback) {
        if (null == t) {
            try {
                return callback.assignValue();
            } catch (Exception e) {
                LogUtils.e(e.getMessage(), e);
            }
        }
        return t;
    }

    /**
     * Same behaviour as the first assignWithIfNull: other is returned only when t is null.
     */
    public static <T> T getDataIfNull(T t, T other) {
        if (t == null) {
            return other;
        }
        return t;
    }

    /**
     * Applies handle only to a non-null t; both a null t and a throwing handle give defaultResult,
     * while a handle that returns null passes that null through.
     */
    public static <T, R> R getDataIfNoNull(T t, IValueCallback<T, R> handle, R defaultResult) {
        if (null != t) {
            try {
                return handle.getValue(t);
            } catch (Exception e) {
                LogUtils.e(e.getMessage(), e);
            }
        }
        return defaultResult;
    }

    @Nullable
    public static <T, R> R getDataIfNoNull(T t, IValueCallback<T, R> handle) {
        // Shorthand for a null default, so the caller must handle null for both a null input and a
        // failed handle.
        return getDataIfNoNull(t, handle, null);
    }

    /**
     * Runs handle for its side effects only when t is non-null; exceptions are logged and dropped,
     * so the caller cannot tell whether it finished.
     */
    public static <T> void executeIfDataNoNull(T t, IExecuteCallback<T> handle) {
        if (null != t) {
            try {
                handle.execute(t);
            } catch (Exception e) {
                LogUtils.e(e.getMessage(), e);
            }
        }
    }

    /**
     * Catches Exception only; Errors and other non-Exception throwables from the callback still
     * propagate.
     */
    public static <T> T getDataTryCatch(IAssignCallback<T> handle, T defaultResult) {
        try {
            return handle.assignValue();
        } catch (Exception e) {
            LogUtils.e(e.getMessage(), e);
        }
        return defaultResult;
    }

    @Nullable
    public static <T> T getDataTryCatch(IAssignCallback<T> handle) {
        return getDataTryCatch(handle, null);
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so either runs the callback; if the callback
     * throws, the original null or "" is returned.
     */
    public static String assignStringWithEmpty(String t, IAssignCallback<String> defaultValue) {
        if (TextUtils.isEmpty(t)) {
            try {
                return defaultValue.assignValue();
            } catch (Exception e) {
                LogUtils.e(e.getMessage(), e);
            }
        }
        return t;
    }

    public static boolean validMap(Map map) {
        return null != map && !map.isEmpty();
    }

    public static boolean validCollection(Collection collection) {
        return null != collection && !collection.isEmpty();
    }

    /**
     * Unlike validMap and validCollection this answers "is empty", so null and zero-length arrays
     * both give true.
     */
    public static boolean emptyArray(String[] str) {
        return null == str || str.length <= 0;
    }

    /**
     * containsKey is checked so that a key stored with a null value returns that null; a missing
     * key, a null map or an empty map gives defaultValue.
     */
    public static <K, V> V getValue(Map<K, V> map, K key, V defaultValue) {
        if (validMap(map) && map.containsKey(key)) {
            return map.get(key);
        }
        return defaultValue;
    }

    /**
     * A missing key gives "", but a key mapped to null still gives null because getValue prefers
     * the stored entry.
     */
    public static <K> String getStringValue(Map<K, String> map, K key) {
        return getValue(map, key, "");
    }

    /**
     * A null map throws on entrySet inside the callback, which getDataTryCatch turns into an empty
     * Bundle; every value is stored with putString.
     */
    public static Bundle mapToBundle(final Map<String, String> map) {
        return getDataTryCatch(new IAssignCallback<Bundle>() {
            @Override
            public Bundle assignValue() throws Exception {
                Bundle param = new Bundle();
                Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    param.putString(entry.getKey(), entry.getValue());
                }
                return param;
            }
        }, new Bundle());
    }

    /**
     * getString(key, "") yields "" for null or non-string values; a null bundle fails on keySet
     * and gives an empty HashMap.
     */
    public static Map<String, String> bundleToMap(final Bundle bundle) {
        return getDataTryCatch(new IAssignCallback<Map<String, String>>() {
            @Override
            public Map<String, String> assignValue() throws Exception {
                HashMap<String, String> param = new HashMap<>();
                Set<String> value = bundle.keySet();
                Iterator<String> it = value.iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    param.put(key, bundle.getString(key, ""));
                }
                return param;
            }
        }, new HashMap<String, String>());
    }

    /**
     * Returns "" for unparseable JSON, a null jsonStr or a missing field; optString turns
     * non-string values such as numbers into their text form.
     */
    public static String getJsonStringFieldFromStr(final String jsonStr, final String field) {
        return getDataTryCatch(new IAssignCallback<String>() {
            @Override
            public String assignValue() throws Exception {
                JSONObject obj = new JSONObject(jsonStr);
                return obj.optString(field, "");
            }
        }, "");
    }


    public interface IValueCallback<T, R> {
        R getValue(T t) throws Exception;
    }

    /**
     * Supplier-style callback; every helper above that takes one catches and logs what assignValue
     * throws.
     */
    public interface IAssignCallback<T> {
        T assignValue() throws Exception;
    }

    public interface IExecuteCallback<T> {
        void execute(T t) throws Exception;
    }

}
