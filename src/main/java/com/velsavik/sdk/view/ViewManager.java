/*
 * Runs the SDK's stack of modal screens as static shared state. Each show builds a MainDialog for
 * a handler, hides the current top dialog without removing it, pushes the new one and shows it.
 * goBack pops the top and reshows the one below it, and close empties the stack. A single loading
 * dialog is reused while it is showing. Toast and web dialogs are opened only when ActivityManager
 * reports a current activity.
 */
package com.velsavik.sdk.view;

import android.app.Activity;
import android.app.Dialog;

import com.velsavik.sdk.callback.GoatBindCallback;
import com.velsavik.sdk.callback.GoatLoginCallback;
import com.velsavik.sdk.internal.ActivityManager;
import com.velsavik.sdk.internal.GoatInternal;

import java.util.Stack;

public class ViewManager {

    /**
     * Only the top dialog is meant to be visible; the ones below are dismissed but kept so goBack
     * can show them again.
     */
    private static Stack<Dialog> dialogs = new Stack<>();
    /**
     * Reused while it is showing and replaced by a new dialog once it is not.
     */
    public static LoadingDialog loading;

    public static void showEntry(int toWeb) {
        showDialog(new EntryViewHandler(toWeb));
    }

    public static void showLogin(int toWeb) {
        showDialog(new LoginViewHandler(toWeb));
    }

    public static void showRegister() {
        showDialog(new RegisterViewHandler());
    }

    public static void showBindEmailStepOne() {
        showDialog(new BindEmailStepOneViewHandler());
    }

    public static void showBindStepTwo(String email) {
        showDialog(new BindEmailStepTwoViewHandler(email));
    }

    public static void showResetStepOne(String email) {
        showDialog(new ResetPassword1ViewHandler(email));
    }

    public static void showResetStepTwo(String account) {
        showDialog(new ResetPassword2ViewHandler(account));
    }

    public static void showBinding() {
        showDialog(new BindingViewHandler());
    }

    /**
     * The permission screens are built on the given activity rather than on the SDK context.
     */
    public static void showStoragePermission(Activity context) {
        showDialog(context, new StorageViewHandler(context));
    }

    public static void showSettingPermission(Activity context) {
        showDialog(context, new SettingViewHandler(context));
    }

    /**
     * The user centre: switch account, bind, log out, each answering its own callback.
     */
    public static void showUserCenter(GoatLoginCallback onSwitch, GoatBindCallback onBind, Runnable onLogout) {
        showDialog(new UserCenterViewHandler(onSwitch, onBind, onLogout));
    }

    /**
     * Example: with stack [A], showing B dismisses A, makes the stack [A, B] and shows B. A later
     * goBack dismisses and pops B, then shows A again.
     */
    private static void showDialog(ViewHandlerAdapter handler) {
        MainDialog d = new MainDialog(GoatInternal.instance().getContext());
        d.jumpTo(handler);
        if (!dialogs.isEmpty()) {
            dialogs.peek().dismiss();
        }
        handler.setDialog(d);
        dialogs.add(d);
        d.show();
    }

    private static void showDialog(Activity activity, ViewHandlerAdapter handler) {
        MainDialog d = new MainDialog(activity);
        d.jumpTo(handler);
        if (!dialogs.isEmpty()) {
            dialogs.peek().dismiss();
        }
        handler.setDialog(d);
        dialogs.add(d);
        d.show();
    }

    /**
     * Going back needs at least two dialogs, so the last remaining screen stays open.
     */
    static boolean canGoBack() {
        return dialogs.size() > 1;
    }

    public static void goBack() {
        if (canGoBack()) {
            dialogs.pop().dismiss();
            dialogs.peek().show();
        }
    }

    /**
     * Dismisses every dialog from the top down and leaves the stack empty.
     */
    public static void close() {
        while (!dialogs.isEmpty()) {
            dialogs.pop().dismiss();
        }
    }

    public static void showLoading(String tips) {
        // A loading dialog that is already showing only gets its tips updated, so no second one is
        // stacked on top.
        if (loading == null || !loading.isShowing()) {
            loading = new LoadingDialog(GoatInternal.instance().getActivity());
        }
        loading.showTips(tips);
    }

    public static void showLoading() {
        if (loading == null || !loading.isShowing()) {
            loading = new LoadingDialog(GoatInternal.instance().getActivity());
        }
        loading.show();
    }

    public static void dismissLoading() {
        if (loading != null) {
            loading.dismiss();
        }
    }

    /**
     * Shows nothing when ActivityManager has no current activity.
     */
    public static void showToastDialog(String msg) {
        Activity activity = ActivityManager.getInstance().getCurrentActivity();
        if (activity != null) {
            new ToastDialog(activity).showMsg(msg);
        }

    }

    /**
     * Does nothing without a current activity in ActivityManager; the dialog itself is built on
     * GoatInternal's activity.
     */
    public static void openUrl(String url) {
        if (ActivityManager.getInstance().getCurrentActivity() != null) {
            new WebViewDialog(GoatInternal.instance().getActivity()).openUrl(url);
        }
    }

    public static void openPriacyPolicy() {
        Activity activity = ActivityManager.getInstance().getCurrentActivity();
        if (activity != null) {
            // Opens the privacy policy bundled in the app's assets instead of a remote page.
            new WebViewDialog(activity).openUrl("file:///android_asset/goat_privacy_policy_en.html");
        }
    }
}
