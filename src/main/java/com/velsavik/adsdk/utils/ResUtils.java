/*
 * Resolves resource ids by name and type through Resources.getIdentifier in the context's own
 * package, so resources can be looked up from plain strings. Every id lookup funnels through get,
 * which returns 0 for a null context, and getIdentifier also returns 0 for an unknown name.
 * getStringValue and getStringArrayValue turn an id into a value, logging and returning "" or null
 * when the lookup or read fails.
 */
package com.velsavik.adsdk.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * description: 获取资源文件 <br/>
 */
public final class ResUtils {

    public static int getId(Context context, String name) {
        return get(context, name, "id");
    }

    public static int getStyle(Context context, String name) {
        return get(context, name, "style");
    }

    public static int getStringId(Context context, String name) {
        return get(context, name, "string");
    }

    private static int getStringArrayId(Context context, String name) {
        return get(context, name, "array");
    }

    public static String getStringValue(Context context, String name) {
        String resultString = "";
        try {
            // An id of 0 makes getString throw, which is caught here, so a missing resource yields
            // "".
            resultString = context.getResources().getString(getStringId(context, name));
        } catch (Exception e) {
            LogUtils.e("get string value is failure: " + name);
        }
        return resultString;
    }

    public static String[] getStringArrayValue(Context context, String name) {
        String[] resultStrings = null;
        try {
            // Unlike getStringValue, failure returns null rather than an empty array, so callers
            // must check for null.
            resultStrings = context.getResources().getStringArray(getStringArrayId(context, name));
        } catch (Exception e) {
            LogUtils.e("get string array value is failure: " + name);
        }
        return resultStrings;
    }

    public static int getLayout(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int getDrawable(Context context, String name) {
        return get(context, name, "drawable");
    }

    public static int getColor(Context context, String name) {
        return get(context, name, "color");
    }

    private static int get(Context context, String name, String className) {
        if (context == null) {
            LogUtils.e("ResUtils is failure because context is null");
            return 0;
        }
        Resources res = context.getResources();
        // getIdentifier returns 0 when no resource of that name and type exists in the package; 0
        // is never a valid resource id.
        return res.getIdentifier(name, className, context.getPackageName());
    }

}
