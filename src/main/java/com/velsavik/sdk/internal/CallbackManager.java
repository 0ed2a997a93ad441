/*
 * Keeps one listener per SDK event category and passes results from the HTTP callbacks and other
 * SDK code to it. Each category pairs a lock with a copy-on-write set. Registering takes the lock,
 * empties the set and adds the new listener, so a later registration replaces the earlier one and
 * null simply clears it. Dispatch walks the set without the lock, which the copy-on-write set
 * allows by iterating over a snapshot. Several dispatch methods also show a toast, and that toast
 * appears even when no listener is registered.
 */
package com.velsavik.sdk.internal;

import com.velsavik.sdk.callback.GoatAnnounceCallback;
import com.velsavik.sdk.callback.GoatBindCallback;
import com.velsavik.sdk.callback.GoatInviteCallback;
import com.velsavik.sdk.callback.GoatLoginCallback;
import com.velsavik.sdk.callback.GoatPayCallback;
import com.velsavik.sdk.callback.GoatPermissionCallback;
import com.velsavik.sdk.callback.GoatRegisterCallback;
import com.velsavik.sdk.callback.GoatResetPasswordCallback;
import com.velsavik.sdk.callback.GoatSendEmailCallback;
import com.velsavik.sdk.callback.GoatShareCallback;
import com.velsavik.sdk.entity.GoatUserEntity;
import com.velsavik.sdk.utils.ToastUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;

/**
 * SDK Callback event dispatcher
 */
public class CallbackManager {

    /**
     * Volatile so that the double-checked creation in getInstance hands a fully built manager to
     * other threads.
     */
    private static volatile CallbackManager instance;

    /**
     * Guards only registration; dispatchRegister and dispatchRegisterError read the set without
     * taking this lock. The other lock and set pairs below follow the same pattern.
     */
    private Object registerLock = new Object();
    private CopyOnWriteArraySet<GoatRegisterCallback> registerCallbacks = new CopyOnWriteArraySet<>();

    private Object loginLock = new Object();
    private CopyOnWriteArraySet<GoatLoginCallback> loginCallbacks = new CopyOnWriteArraySet<>();

    private Object bindLock = new Object();
    private CopyOnWriteArraySet<GoatBindCallback> bindCallbacks = new CopyOnWriteArraySet<>();

    private Object payLock = new Object();
    private CopyOnWriteArraySet<GoatPayCallback> payCallbacks = new CopyOnWriteArraySet<>();

    private Object shareLock = new Object();
    private CopyOnWriteArraySet<GoatShareCallback> shareCallbacks = new CopyOnWriteArraySet<>();

    private Object resetPasswordLock = new Object();
    private CopyOnWriteArraySet<GoatResetPasswordCallback> resetPasswordCallbacks = new CopyOnWriteArraySet<>();

    private Object sendEmailLock = new Object();
    private CopyOnWriteArraySet<GoatSendEmailCallback> sendEmailCallbacks = new CopyOnWriteArraySet<>();

    private Object inviteLock = new Object();
    private CopyOnWriteArraySet<GoatInviteCallback> inviteCallbacks = new CopyOnWriteArraySet<>();

    private Object announceLock = new Object();
    private CopyOnWriteArraySet<GoatAnnounceCallback> announceCallbacks = new CopyOnWriteArraySet<>();

    private Object permissionLock = new Object();
    private CopyOnWriteArraySet<GoatPermissionCallback> permissionCallbacks = new CopyOnWriteArraySet<>();

    /**
     * The outer null check skips the lock once the instance exists. The inner check stops two
     * threads that both saw null from each creating a manager.
     */
    public static CallbackManager getInstance() {
        if (instance == null) {
            synchronized (CallbackManager.class) {
                if (instance == null) {
                    instance = new CallbackManager();
                }
            }
        }
        return instance;
    }

    /**
     * Package-private, like every registrar here except addBindCallback. Clearing first means at
     * most one register listener exists at a time. Passing null leaves none, so later register
     * results go unheard apart from the error toast.
     */
    void addRegisterCallback(GoatRegisterCallback callback) {
        synchronized (registerLock) {
            registerCallbacks.clear();
            if (callback != null) {
                if (!registerCallbacks.contains(callback)) {
                    registerCallbacks.add(callback);
                }
            }
        }
    }

    /**
     * No toast on success, unlike dispatchRegisterError, which shows errMsg after notifying
     * listeners.
     */
    public void dispatchRegister(GoatUserEntity userEntity) {
        for (GoatRegisterCallback callback : registerCallbacks) {
            callback.onSuccess(userEntity);
        }
    }

    /**
     * Fed by RegisterCallback with the server errCode, or with -1 when the reply lacks one.
     */
    public void dispatchRegisterError(int errCode, String errMsg) {
        for (GoatRegisterCallback callback : registerCallbacks) {
            callback.onFailure(errCode, errMsg);
        }
        ToastUtils.toast(errMsg);
    }

    void addLoginCallback(GoatLoginCallback callback) {
        synchronized (loginLock) {
            loginCallbacks.clear();
            if (callback != null) {
                if (!loginCallbacks.contains(callback)) {
                    loginCallbacks.add(callback);
                }
            }
        }
    }

    /**
     * Reached from both the account and the social login callbacks. A visitor re-login started
     * after a refused token refresh also ends here once it succeeds.
     */
    public void dispatchLogin(GoatUserEntity userEntity) {
        for (GoatLoginCallback callback : loginCallbacks) {
            callback.onSuccess(userEntity);
        }
    }

    /**
     * Login failures from transport errors arrive with code -1; server refusals carry the server's
     * errCode.
     */
    public void dispatchLoginError(int errCode, String errMsg) {
        for (GoatLoginCallback callback : loginCallbacks) {
            callback.onFailure(errCode, errMsg);
        }
        ToastUtils.toast(errMsg);
    }

    /**
     * The only public registrar, so code outside this package can replace the bind listener
     * directly.
     */
    public void addBindCallback(GoatBindCallback callback) {
        synchronized (bindLock) {
            bindCallbacks.clear();
            if (callback != null) {
                if (!bindCallbacks.contains(callback)) {
                    bindCallbacks.add(callback);
                }
            }
        }
    }

    /**
     * Shows a fixed success text rather than any server message, for both account and social
     * binds.
     */
    public void dispatchBind(GoatUserEntity userEntity) {
        for (GoatBindCallback callback : bindCallbacks) {
            callback.onSuccess(userEntity);
        }
        ToastUtils.toast("Binding Successful");
    }

    /**
     * Bind errors from both SocialBindCallback and AccountBindCallback land here. A zero code with
     * missing user data is passed on unchanged.
     */
    public void dispatchBindError(int errCode, String errMsg) {
        for (GoatBindCallback callback : bindCallbacks) {
            callback.onFailure(errCode, errMsg);
        }
        ToastUtils.toast(errMsg);
    }

    void addPayCallback(GoatPayCallback callback) {
        synchronized (payLock) {
            payCallbacks.clear();
            if (callback != null) {
                if (!payCallbacks.contains(callback)) {
                    payCallbacks.add(callback);
                }
            }
        }
    }

    /**
     * No toast on success; payment errors show a toast only through the two-argument overload.
     */
    public void dispatchPay(String result) {
        for (GoatPayCallback callback : payCallbacks) {
            callback.onSuccess(result);
        }
    }

    /**
     * Listeners are notified before the toast, so a listener that throws stops the toast from
     * showing.
     */
    public void dispatchPayError(int errCode, String errMsg) {
        for (GoatPayCallback callback : payCallbacks) {
            callback.onFailure(errCode, errMsg);
        }
        ToastUtils.toast(errMsg);
    }

    /**
     * type is not read. This overload notifies listeners the same way but shows no toast, which
     * gives callers a silent failure path.
     */
    public void dispatchPayError(int type, int errCode, String errMsg) {
        for (GoatPayCallback callback : payCallbacks) {
            callback.onFailure(errCode, errMsg);
        }
    }

    void addResetPasswordCallback(GoatResetPasswordCallback callback) {
        synchronized (resetPasswordLock) {
            resetPasswordCallbacks.clear();
            if (callback != null) {
                if (!resetPasswordCallbacks.contains(callback)) {
                    resetPasswordCallbacks.add(callback);
                }
            }
        }
    }

    /**
     * The result is the server message that BaseCallback passes for both password requests, and it
     * is also shown as a toast.
     */
    public void dispatchResetPassword(String result) {
        for (GoatResetPasswordCallback callback : resetPasswordCallbacks) {
            callback.onSuccess(result);
        }
        ToastUtils.toast(result);
    }

    /**
     * Transport failures for either password request arrive here with code -1 from
     * BaseCallback.onError.
     */
    public void dispatchResetPasswordError(int errCode, String errMsg) {
        for (GoatResetPasswordCallback callback : resetPasswordCallbacks) {
            callback.onFailure(errCode, errMsg);
        }
        ToastUtils.toast(errMsg);
    }

    /**
     * Replaces any earlier send-email listener; the registration rule is the same as in
     * addRegisterCallback.
     */
    void addSendEmailCallback(GoatSendEmailCallback callback) {
        synchronized (sendEmailLock) {
            sendEmailCallbacks.clear();
            if (callback != null) {
                if (!sendEmailCallbacks.contains(callback)) {
                    sendEmailCallbacks.add(callback);
                }
            }
        }
    }

    /**
     * The result is the server message from SendEmailCallback, and it is shown as a toast as well.
     */
    public void dispatchSendEmail(String result) {
        for (GoatSendEmailCallback callback : sendEmailCallbacks) {
            callback.onSuccess(result);
        }
        ToastUtils.toast(result);
    }

    public void dispatchSendEmailError(int errCode, String errMsg) {
        for (GoatSendEmailCallback callback : sendEmailCallbacks) {
            callback.onFailure(errCode, errMsg);
        }
        ToastUtils.toast(errMsg);
    }

    void addShareCallback(GoatShareCallback callback) {
        synchronized (shareLock) {
            shareCallbacks.clear();
            if (callback != null) {
                if (!shareCallbacks.contains(callback)) {
                    shareCallbacks.add(callback);
                }
            }
        }
    }

    /**
     * Share success shows no toast; only dispatchShareError does.
     */
    public void dispatchShare(String shareId) {
        for (GoatShareCallback callback : shareCallbacks) {
            callback.onSuccess(shareId);
        }
    }

    public void dispatchShareError(int errCode, String errMsg) {
        for (GoatShareCallback callback : shareCallbacks) {
            callback.onFailure(errCode, errMsg);
        }
        ToastUtils.toast(errMsg);
    }

    void addInviteCallback(GoatInviteCallback callback) {
        synchronized (inviteLock) {
            inviteCallbacks.clear();
            if (callback != null) {
                if (!inviteCallbacks.contains(callback)) {
                    inviteCallbacks.add(callback);
                }
            }
        }
    }

    public void dispatchInvite(List<String> result) {
        for (GoatInviteCallback callback : inviteCallbacks) {
            callback.onSuccess(result);
        }
    }

    /**
     * Invite failures show no toast, unlike most other error dispatches.
     */
    public void dispatchInviteError(int errCode, String errMsg) {
        for (GoatInviteCallback callback : inviteCallbacks) {
            callback.onFailure(errCode, errMsg);
        }
    }

    void addAnnounceCallback(GoatAnnounceCallback callback) {
        synchronized (announceLock) {
            announceCallbacks.clear();
            if (callback != null) {
                if (!announceCallbacks.contains(callback)) {
                    announceCallbacks.add(callback);
                }
            }
        }
    }

    /**
     * Announce results reach listeners only; neither this method nor dispatchAnnounceError shows a
     * toast.
     */
    public void dispatchAnnounce(JSONArray jsonArray) {
        for (GoatAnnounceCallback callback : announceCallbacks) {
            callback.onSuccess(jsonArray);
        }
    }

    public void dispatchAnnounceError(int errCode, String errMsg) {
        for (GoatAnnounceCallback callback : announceCallbacks) {
            callback.onFailure(errCode, errMsg);
        }
    }

    void addPermissionCallback(GoatPermissionCallback callback) {
        synchronized (permissionLock) {
            permissionCallbacks.clear();
            if (callback != null) {
                if (!permissionCallbacks.contains(callback)) {
                    permissionCallbacks.add(callback);
                }
            }
        }
    }

    /**
     * Permission outcomes carry no data: onGranted here and onDenied in dispatchPermissionFailure,
     * with no toast in either.
     */
    public void dispatchPermission() {
        for (GoatPermissionCallback callback : permissionCallbacks) {
            callback.onGranted();
        }
    }

    public void dispatchPermissionFailure() {
        for (GoatPermissionCallback callback : permissionCallbacks) {
            callback.onDenied();
        }
    }
}
