package com.velsavik.sdk.utils;

import android.util.Base64;

public class SHA1 {

    /**
     * Plain (reversible) Base64, without line breaks, despite the class name: the account history
     * keeps the password this way to sign in with it again.
     */
    public static String base64encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
