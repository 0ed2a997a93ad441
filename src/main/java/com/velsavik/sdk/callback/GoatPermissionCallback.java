/*
 * Signals one of two outcomes, denied or granted, passing no data to either.
 */
package com.velsavik.sdk.callback;

public interface GoatPermissionCallback {

    void onDenied(); //拒绝

    void onGranted();
}
