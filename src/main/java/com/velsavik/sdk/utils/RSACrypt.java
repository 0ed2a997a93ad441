package com.velsavik.sdk.utils;

import android.util.Base64;

import com.velsavik.adsdk.utils.LogUtils;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSACrypt {

    /**
     * RSA (PKCS#1 v1.5) encryption of the UTF-8 text with a Base64 X.509 public key; the result is
     * Base64. Returns "" when the key does not parse or encryption fails.
     */
    public static String encryptByPublicKey(String plain, String base64PublicKey) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtils.e("RSA encryption failed: " + e.getMessage());
            return "";
        }
    }
}
