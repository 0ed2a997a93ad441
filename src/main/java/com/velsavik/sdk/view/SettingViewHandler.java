/*
 * Offers the app's system settings page. The open button closes the SDK dialog and starts the
 * application-details settings activity for this package; the cancel button only closes the
 * dialog. showBack and showClose both return false, so the two buttons are the screen's only
 * actions.
 */
package com.velsavik.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.velsavik.adsdk.utils.ResUtils;
import com.velsavik.sdk.internal.GoatInternal;

/**
 * Shown after the permission was denied for good: only the app's settings page can grant it now.
 */
class SettingViewHandler extends ViewHandlerAdapter {

    /**
     * Supplies the package name and starts the settings activity.
     */
    private Activity activity;

    SettingViewHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int titleId() {
        return ResUtils.getStringId(GoatInternal.instance().getContext(), "goat_title_setting");
    }

    @Override
    public String layoutName() {
        return "goat_view_setting";
    }

    @Override
    public boolean showBack() {
        return false;
    }

    @Override
    public boolean showClose() {
        return false;
    }

    @Override
    public void attach(View view) {
        super.attach(view);
        findViewById(view, "goat_setting_open").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The SDK dialog is closed before the settings page starts.
                ViewManager.close();
                // A "package" URI holding the app's own package name opens that app's detail page,
                // where its permissions can be changed.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
            }
        });
        findViewById(view, "goat_setting_cancel").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewManager.close();
            }
        });
    }
}
