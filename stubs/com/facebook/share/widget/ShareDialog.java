/*
 * Stand-in for the Facebook Android SDK's ShareDialog. Its screen posts the content at once for
 * the device's account (a link needs its url, a photo its bitmap) and logs a link's post; the
 * post id is the account's user id and the time of posting. The result arrives through the
 * registered CallbackManager.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.util.List;

public class ShareDialog {
    private final Activity activity;
    private CallbackManagerImpl callbackManager;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager manager, final FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
        callbackManager = (CallbackManagerImpl) manager;
        callbackManager.registerCallback(CallbackManagerImpl.SHARE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(new Sharer.Result(data.getStringExtra("post_id")));
            } else {
                callback.onCancel();
            }
        });
    }

    public void show(ShareContent content) {
        if (callbackManager == null) {
            return;
        }
        boolean valid;
        if (content instanceof ShareLinkContent) {
            valid = ((ShareLinkContent) content).getContentUrl() != null;
        } else {
            List<SharePhoto> photos = ((SharePhotoContent) content).getPhotos();
            valid = !photos.isEmpty();
            for (SharePhoto photo : photos) {
                valid &= photo.getBitmap() != null;
            }
        }
        if (!valid) {
            callback.onError(new FacebookException("Nothing to share: a link needs a url, a photo a bitmap"));
            return;
        }
        String postId = CallbackManagerImpl.userId(activity) + "_" + System.currentTimeMillis();
        if (content instanceof ShareLinkContent) {
            ShareLinkContent link = (ShareLinkContent) content;
            Log.i("ShareDialog", "post " + postId + ": " + link.getContentUrl() + " \"" + link.getQuote() + "\"");
        }
        callbackManager.answer(CallbackManagerImpl.SHARE, new Intent().putExtra("post_id", postId));
    }
}
