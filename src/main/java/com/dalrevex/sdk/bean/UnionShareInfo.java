package com.dalrevex.sdk.bean;

/**
 * What the game service gives a role to share: its invite code and link, and the text to go
 * with them.
 */
public class UnionShareInfo {
    private BeanInfo beanInfo;
    private String text;

    public BeanInfo getBeanInfo() {
        return beanInfo;
    }

    public String getText() {
        return text;
    }

    public static class BeanInfo {
        private String code;
        private String url;

        public String getCode() {
            return code;
        }

        public String getUrl() {
            return url;
        }
    }
}
