/*
 * Holds permission names as constants. Group bundles the names asked for in one request; here it
 * holds both external-storage permissions.
 */
package com.velsavik.sdk.permissions;

/**
 * Runtime permission names, and the groups requested together.
 */
public final class Permission {
    public static final String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    public static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    public static final class Group {
        public static final String[] STORAGE = new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
    }
}
