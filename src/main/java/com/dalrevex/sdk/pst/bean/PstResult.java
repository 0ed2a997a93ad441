/*
 * Serializable channel list handed to PstActivity as the "pstResult" extra; Gson maps the JSON
 * "result" array onto pstChannelList, and cft picks the payment branch.
 */
package com.dalrevex.sdk.pst.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PstResult implements Serializable {
    public String psts;
    @SerializedName("result")
    public List<PstChannel> pstChannelList;
    public static class PstChannel implements Serializable {
        public String name;
        public String ad;
        public int pid;
        public String pw;
        public String icon;
        public int cft;
        public String spw;

    }
}
