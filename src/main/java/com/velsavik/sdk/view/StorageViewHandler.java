/*
 * Explains the storage permission and lets the player allow or deny it. Allow closes the dialog
 * and requests the STORAGE group through GTPermissions. A grant of the whole group dispatches the
 * permission success; a denial dispatches the failure and, when quick is true, also opens the
 * settings screen. Deny closes the dialog and dispatches the failure without asking the system.
 */
package com.velsavik.sdk.view;

import android.app.Activity;
import android.view.View;

import com.velsavik.adsdk.utils.ResUtils;
import com.velsavik.sdk.internal.CallbackManager;
import com.velsavik.sdk.internal.GoatInternal;
import com.velsavik.sdk.permissions.GTPermissions;
import com.velsavik.sdk.permissions.OnPermission;
import com.velsavik.sdk.permissions.Permission;

import java.util.List;

/**
 * Tells the player why storage is needed and asks for it. The answer goes to the permission
 * listener the game registered (storagePermissions); after a permanent denial the settings
 * screen follows.
 */
class StorageViewHandler extends ViewHandlerAdapter {

    /**
     * The activity the permission request runs in, also handed on to the settings screen.
     */
    private Activity activity;

    StorageViewHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int titleId() {
        return ResUtils.getStringId(GoatInternal.instance().getContext(), "goat_title_storage");
    }

    @Override
    public String layoutName() {
        return "goat_view_storage";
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
        findViewById(view, "goat_storage_allow").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, then the system request starts.
                ViewManager.close();
                GTPermissions.with(activity).constantRequest().permission(Permission.Group.STORAGE).request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean all) {
                        // When all is false, nothing is dispatched from this method.
                        if (all)
                        CallbackManager.getInstance().dispatchPermission();
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        // The failure is dispatched on every denial; the settings screen is added
                        // only when quick is true.
                        CallbackManager.getInstance().dispatchPermissionFailure();
                        if (quick)
                            ViewManager.showSettingPermission(activity);
                    }
                });
            }
        });
        findViewById(view, "goat_storage_deny").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deny never reaches the system prompt; the failure is reported right away.
                ViewManager.close();
                CallbackManager.getInstance().dispatchPermissionFailure();
            }
        });
    }
}
