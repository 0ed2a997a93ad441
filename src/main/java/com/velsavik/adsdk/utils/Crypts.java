/*
 * Computes the MD5 digest of a string as a lowercase hex string of two characters per digest byte,
 * 32 characters in total. The Hex enum picks the algorithm; only MD5 produces output, and RSA or
 * any other choice throws IllegalArgumentException.
 */
package com.velsavik.adsdk.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * description: 加密 <br/>
 */
public class Crypts {

    public static String encode(final Hex hex, final String content) {
        switch (hex) {
            case MD5:
                StringBuilder sb = new StringBuilder();
                try {
                    //生成实现指定摘要算法的 MessageDigest 对象
                    MessageDigest messgeDigest = MessageDigest.getInstance("MD5");
                    //使用指定的字节数组更新摘要
                    messgeDigest.update(content.getBytes());
                    //通过执行诸如填充之类的最终操作完成哈希计算
                    byte[] byteArray = messgeDigest.digest();
                    //逐字节转化为Hex字符串
                    for (byte b : byteArray) {
                        //按位与0xff,取字节的无符号值
                        int temp = b & 0xff;
                        // Bytes below 0x10 would print as one digit, so a leading zero is added:
                        // 0x0a becomes "0a" rather than "a", keeping every byte at exactly two
                        // characters.
                        if (temp < 0x10) {
                            sb.append("0").append(Integer.toHexString(temp));
                        } else {
                            sb.append(Integer.toHexString(temp));
                        }
                    }
                } catch (NoSuchAlgorithmException e) {
                    // The checked exception is rethrown as unchecked, carrying only its string
                    // form as the message.
                    throw new RuntimeException("" + e);
                }
                return sb.toString();

            case RSA:
                throw new IllegalArgumentException("Rsa is not support");
            default:
                throw new IllegalArgumentException("Hex is not support");
        }
    }


    /**
     * Selects the algorithm for encode; RSA is declared but encode rejects it.
     */
    public enum Hex {
        MD5,
        RSA
    }
}
