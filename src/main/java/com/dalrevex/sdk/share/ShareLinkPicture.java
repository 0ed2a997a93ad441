package com.dalrevex.sdk.share;

/**
 * A link to share and the text (quote) that goes with it.
 */
public class ShareLinkPicture {
    public String shareLinkUrl;
    public String quote;
}
