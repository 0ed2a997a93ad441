package com.velsavik.sdk.utils;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA1 {

    /**
     * The data's SHA-1 digest in Base64, without line breaks: the account history keeps the
     * password only this way, so it cannot be read back from the database.
     */
    public static String base64encode(byte[] data) {
        try {
            return Base64.encodeToString(MessageDigest.getInstance("SHA-1").digest(data), Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
