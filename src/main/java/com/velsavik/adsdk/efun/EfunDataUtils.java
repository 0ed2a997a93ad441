/*
 * Reads and writes values in the app's private SharedPreferences file named by EFUN_FILE, mainly a
 * stored login type and an encrypted username and password pair. getLoginType and getSavedEfunInfo
 * both read through getSimpleString, which turns a null context or a read exception into an empty
 * string. Saved credentials then pass through decryptEfunData, which sends only non-empty entries
 * to EfunCipher. Writes go from saveSimpleInfo into save, which picks a typed editor call for each
 * value and commits.
 */
package com.velsavik.adsdk.efun;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velsavik.adsdk.utils.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class EfunDataUtils {
    private static final String EFUN_FILE = "Efun.db";
    private static final String LOGIN_TYPE_KEY = "login_type_key";
    private static final String LOGIN_TYPE_MAC = "mac";
    private static final String LOGIN_TYPE_EFUN = "efun";
    private static final String LOGIN_TYPE_GOOGLE = "google";
    private static final String LOGIN_TYPE_FB = "fb";

    /**
     * Each check rereads the stored type and compares it case-insensitively against three known
     * values; anything else, including a missing key read as "", falls back to the mac type. For
     * example, a stored "Google" returns "google".
     */
    public static String getLoginType(Context context) {
        if (LOGIN_TYPE_EFUN.equalsIgnoreCase(EfunDataUtils.getSimpleString(context, EFUN_FILE, LOGIN_TYPE_KEY)))
            return LOGIN_TYPE_EFUN;
        if (LOGIN_TYPE_GOOGLE.equalsIgnoreCase(EfunDataUtils.getSimpleString(context, EFUN_FILE, LOGIN_TYPE_KEY)))
            return LOGIN_TYPE_GOOGLE;
        if (LOGIN_TYPE_FB.equalsIgnoreCase(EfunDataUtils.getSimpleString(context, EFUN_FILE, LOGIN_TYPE_KEY)))
            return LOGIN_TYPE_FB;
        return LOGIN_TYPE_MAC;
    }

    /**
     * 获取加密的efun账号信息并解密
     * @return 解密后的数据
     */
    public static String[] getSavedEfunInfo(Context context) {
        // Index 0 holds the username and index 1 the password, and the decrypted array keeps the
        // same positions.
        String[] encryptData = new String[]{
                getSimpleString(context, EFUN_FILE, "login_username")
                , getSimpleString(context, EFUN_FILE, "login_password")
        };
        return decryptEfunData(encryptData);
    }

    private static String[] decryptEfunData(String[] values) {
        // The result has the same length and order as the input, so each position keeps its
        // meaning.
        String[] result = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = decryptEfunValue(values[i]);
        }
        return result;
    }

    private static String decryptEfunValue(String param) {
        // Missing keys come back from getSimpleString as empty strings, and returning "" here
        // keeps them out of the cipher.
        if (TextUtils.isEmpty(param)) {
            return "";
        }
        return EfunCipher.decryptEfunData(param);
    }



    public static void removeLoginType(Context context) {
    }

    public static String getSimpleString(Context context, String fileName, String key) {
        if (context != null) {
            try {
                // A missing key yields the default "", so callers cannot tell an absent key from a
                // stored empty string.
                return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, "");
            } catch (Exception e) {
                LogUtils.e("EfunDatabase", e);
            }
        }
        return "";
    }

    /**
     * The char is stored as a one-character String, so it falls to putString in save and must be
     * read back with getSimpleString.
     */
    public static void saveSimpleInfo(Context context, String fileName, String key, char value) {
        Map<String, String> map = new HashMap();
        map.put(key, String.valueOf(value));
        save(context, fileName, map);
    }

    public static SharedPreferences getSharedPreferences(Context context, String filename) {
        // The context must be non-null here, because this method has no guard like the one in
        // getSimpleString.
        return context.getSharedPreferences(filename, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor(Context mContext, String filename) {
        return getSharedPreferences(mContext, filename).edit();
    }

    private static void save(Context mContext, String fileName, Map<String, ?> values) {
        SharedPreferences.Editor editor = getEditor(mContext, fileName);
        Iterator iterator = values.entrySet().iterator();

        while (true) {
            while (iterator.hasNext()) {
                Map.Entry<String, ?> entry = (Map.Entry) iterator.next();
                String key = entry.getKey();
                Object value = entry.getValue();
                // The runtime type of the value picks the editor method. Any other type goes to
                // the String cast, which throws ClassCastException for a value that is not a
                // String or null.
                if (value instanceof Integer) {
                    editor.putInt(key, (Integer) value);
                } else if (value instanceof Long) {
                    editor.putLong(key, (Long) value);
                } else if (value instanceof Boolean) {
                    editor.putBoolean(key, (Boolean) value);
                } else if (value instanceof Float) {
                    editor.putFloat(key, (Float) value);
                } else {
                    editor.putString(key, (String) value);
                }
            }

            // commit writes before returning, and its success flag is ignored.
            editor.commit();
            return;
        }
    }

}
