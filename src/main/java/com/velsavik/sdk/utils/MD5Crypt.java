package com.velsavik.sdk.utils;

import com.velsavik.adsdk.utils.Crypts;

public class MD5Crypt {

    /**
     * MD5 as 32 lower-case hex characters.
     */
    public static String crypt(String text) {
        return Crypts.encode(Crypts.Hex.MD5, text);
    }
}
