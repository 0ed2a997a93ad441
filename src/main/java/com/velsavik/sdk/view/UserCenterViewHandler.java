/*
 * The account screen wires three buttons to GoatInternal. Switch calls switchAccount with the
 * stored login callback, and bind calls bindingUI with the stored bind callback. Logout closes the
 * dialog, logs out, then runs the stored Runnable. All three callbacks are fixed at construction
 * and are only passed on.
 */
package com.velsavik.sdk.view;

import android.view.View;

import com.velsavik.adsdk.utils.ResUtils;
import com.velsavik.sdk.callback.GoatBindCallback;
import com.velsavik.sdk.callback.GoatLoginCallback;
import com.velsavik.sdk.internal.GoatInternal;

/**
 * The player's account: switch to another account, bind this one, or log out. Each action answers
 * its own callback.
 */
class UserCenterViewHandler extends ViewHandlerAdapter {

    /**
     * Passed unchanged to switchAccount each time switch is tapped.
     */
    private GoatLoginCallback onSwitch;

    private GoatBindCallback onBind;

    /**
     * Run once logOut has returned; it is called without a null check, so it must not be null.
     */
    private Runnable onLogout;

    UserCenterViewHandler(GoatLoginCallback onSwitch, GoatBindCallback onBind, Runnable onLogout) {
        this.onSwitch = onSwitch;
        this.onBind = onBind;
        this.onLogout = onLogout;
    }

    @Override
    public int titleId() {
        return ResUtils.getStringId(GoatInternal.instance().getContext(), "goat_title_user_center");
    }

    @Override
    public String layoutName() {
        return "goat_view_user_center";
    }

    @Override
    public boolean showBack() {
        return false;
    }

    @Override
    public void attach(View view) {
        super.attach(view);
        findViewById(view, "goat_user_center_switch").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike logout, switch leaves the dialog open.
                GoatInternal.instance().switchAccount(onSwitch);
            }
        });
        findViewById(view, "goat_user_center_bind").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoatInternal.instance().bindingUI(onBind);
            }
        });
        findViewById(view, "goat_user_center_logout").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is close, logOut, then the callback, so the account screen is gone and
                // logOut has returned by the time onLogout runs.
                ViewManager.close();
                GoatInternal.instance().logOut();
                onLogout.run();
            }
        });
    }
}
