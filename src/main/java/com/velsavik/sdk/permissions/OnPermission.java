/*
 * Callback with two methods, one receiving denied permission lists and one receiving granted
 * lists.
 */
package com.velsavik.sdk.permissions;

import java.util.List;

public interface OnPermission {

    void noPermission(List<String> deniedList, boolean never);


    void hasPermission(List<String> grantedList, boolean all);
}
