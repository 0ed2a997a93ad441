/*
 * Stand-in for the Facebook Android SDK's GameRequestDialog. Its screen sends the request at once
 * to every friend of the device's account; that account's friends are three ids derived from its
 * user id. A request without a message is refused. The result arrives through the registered
 * CallbackManager.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer to show goes through the CallbackManagerImpl given to registerCallback; the request
 * id is a hash of the user id and message, not a server-issued id.
 */
public class GameRequestDialog {
    private final Activity activity;
    private CallbackManagerImpl callbackManager;
    private FacebookCallback<Result> callback;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager manager, final FacebookCallback<Result> callback) {
        this.callback = callback;
        callbackManager = (CallbackManagerImpl) manager;
        callbackManager.registerCallback(CallbackManagerImpl.GAME_REQUEST, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(new Result(data.getStringExtra("request"), data.getStringArrayListExtra("to")));
            } else {
                callback.onCancel();
            }
        });
    }

    public void show(GameRequestContent content) {
        // Before registerCallback, show does nothing in this stub, whereas the real dialog opens
        // anyway.
        if (callbackManager == null) {
            return;
        }
        if (TextUtils.isEmpty(content.getMessage())) {
            callback.onError(new FacebookException("A game request needs a message"));
            return;
        }
        String userId = CallbackManagerImpl.userId(activity);
        ArrayList<String> to = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            to.add(String.valueOf(Long.parseLong(userId) + i * 7919L));
        }
        callbackManager.answer(CallbackManagerImpl.GAME_REQUEST, new Intent()
                .putExtra("request", String.valueOf(Math.abs((userId + content.getMessage()).hashCode())))
                .putStringArrayListExtra("to", to));
    }

    public static final class Result {
        private final String requestId;
        private final List<String> recipients;

        Result(String requestId, List<String> recipients) {
            this.requestId = requestId;
            this.recipients = recipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return recipients;
        }
    }
}
