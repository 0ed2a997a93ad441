/*
 * True only for landscape orientation; square or undefined orientations give false.
 */
package com.dalrevex.sdk.common.utils;

import android.content.Context;
import android.content.res.Configuration;

public class Screen {
    public static boolean isScreenLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
