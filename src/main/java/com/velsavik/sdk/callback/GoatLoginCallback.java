/*
 * Reports an outcome as a user entity, or a failure code and description.
 */
package com.velsavik.sdk.callback;

import com.velsavik.sdk.entity.GoatUserEntity;

public interface GoatLoginCallback {

    void onSuccess(GoatUserEntity entity);

    void onFailure(int code, String desc);
}
