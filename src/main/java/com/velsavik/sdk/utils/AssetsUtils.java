package com.velsavik.sdk.utils;

import android.content.Context;

import com.velsavik.adsdk.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class AssetsUtils {

    /**
     * The object under key in the JSON asset, as a map with lower-case keys and string values.
     * Empty (never null) when the asset or the key is missing.
     */
    public static Map<String, String> parseJsonToMap(Context context, String key, String assetFileName) {
        Map<String, String> map = new HashMap<>();
        try {
            InputStream in = context.getAssets().open(assetFileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int len; (len = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, len);
            }
            in.close();
            JSONObject object = new JSONObject(out.toString("UTF-8")).optJSONObject(key);
            if (object != null) {
                for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                    String name = it.next();
                    map.put(name.toLowerCase(Locale.ENGLISH), object.optString(name));
                }
            }
        } catch (Exception e) {
            LogUtils.e("read asset " + assetFileName + " failed", e);
        }
        return map;
    }
}
