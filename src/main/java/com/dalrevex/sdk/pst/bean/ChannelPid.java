package com.dalrevex.sdk.pst.bean;

/**
 * A shown channel as the tracking event lists it.
 */
public class ChannelPid {
    public int pid;
    public String spw;

    public ChannelPid(int pid, String spw) {
        this.pid = pid;
        this.spw = spw;
    }
}
