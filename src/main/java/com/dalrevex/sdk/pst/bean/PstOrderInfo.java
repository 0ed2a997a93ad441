package com.dalrevex.sdk.pst.bean;

/**
 * A created PST order: the web page where it is paid.
 */
public class PstOrderInfo {
    public String pwdUrl;
}
