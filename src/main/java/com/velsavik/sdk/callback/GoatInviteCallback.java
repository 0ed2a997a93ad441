/*
 * Reports an outcome as a list of uid strings, or an error code and description.
 */
package com.velsavik.sdk.callback;

import java.util.List;

public interface GoatInviteCallback {
    void onSuccess(List<String> invitedUids);

    void onFailure(int errCode, String errDesc);
}
