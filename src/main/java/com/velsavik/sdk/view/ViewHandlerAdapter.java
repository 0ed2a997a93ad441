/*
 * Base for the screen handlers that ViewManager shows inside a MainDialog. When a screen's view is
 * attached to the window, attach wires the toolbar back and close buttons and the title, looking
 * each one up by resource name. Subclasses choose the buttons' visibility through showBack and
 * showClose. Protected helpers check e-mail input and show the first refusal message.
 * closeOnSuccess wraps a request callback so that the loading dialog and the screen stack follow
 * the answer.
 */
package com.velsavik.sdk.view;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velsavik.sdk.http.callback.InnerCallback;
import com.velsavik.sdk.internal.GoatInternal;
import com.velsavik.adsdk.utils.ResUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

abstract class ViewHandlerAdapter implements IViewHandler  {

    private View close;

    private View back;

    /**
     * Set back to 0 whenever goBack runs.
     */
    int intTag = 0;

    /**
     * The MainDialog holding this screen, handed over by ViewManager.showDialog through setDialog;
     * dismiss() acts on it.
     */
    private Dialog dialog;

    protected void doClose() {
        ViewManager.close();
    }

    /**
     * intTag is cleared before ViewManager dismisses the top dialog and shows the one below. With
     * a single dialog on the stack, ViewManager does nothing.
     */
    protected void goBack() {
        intTag = 0;
        ViewManager.goBack();
    }

    @Override
    public boolean showBack() {
        return true;
    }

    @Override
    public boolean showClose() {
        return true;
    }

    /**
     * Each toolbar view is found by resource name through ResUtils, and any that is missing gets
     * no listener. INVISIBLE hides a button but keeps its layout space.
     */
    @Override
    public void attach(View view) {
        close = view
            .findViewById(ResUtils.getId(GoatInternal.instance().getContext(), "goat_toolbar_close"));
        back = view
            .findViewById(ResUtils.getId(GoatInternal.instance().getContext(), "goat_toolbar_back"));
        TextView title = view
            .findViewById(ResUtils.getId(GoatInternal.instance().getContext(), "goat_toolbar_title"));
        if (back != null) {
            back.setVisibility(showBack() ? View.VISIBLE : View.INVISIBLE);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
        }
        if (close != null) {
            close.setVisibility(showClose() ? View.VISIBLE : View.INVISIBLE);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doClose();
                }
            });
        }
        // The title is only set for a positive titleId, so 0 leaves the layout's own text.
        if (titleId() > 0) {
            title.setText(titleId());
        }
    }

    @Override
    public void detach() {

    }

    protected boolean checkEmail(String email) {

        boolean flag = false;
        try {
            String check = ".*@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";

            Pattern regex = Pattern.compile(check);
            Matcher matcher = regex.matcher(email);
            flag = matcher.matches();
        } catch (Exception e) {

        }
        return flag;

    }

    @Override
    public void onViewAttachedToWindow(View v) {
        attach(v);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        detach();
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(View v, String name) {
        return (T) v.findViewById(ResUtils.getId(GoatInternal.instance().getContext(), name));
    }

    @Override
    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    protected void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /** The message key for an empty or malformed e-mail, or null when it will do. */
    protected String emailRefusal(String email) {
        // The empty check comes first, and TextUtils.isEmpty treats null as empty, so checkEmail
        // only ever sees non-empty text here.
        return TextUtils.isEmpty(email) ? "goat_msg_email_empty" : !checkEmail(email) ? "goat_msg_email_invalid" : null;
    }

    /** Shows the message of the first refusal there is (null: none), and tells whether there was one. */
    protected boolean refused(String... refusals) {
        // Only the first non-null key is shown: refused(null, "goat_msg_email_empty") shows that
        // string and returns true, and refused(null, null) returns false.
        for (String refusal : refusals) {
            if (refusal != null) {
                ViewManager.showToastDialog(ResUtils.getStringValue(GoatInternal.instance().getContext(), refusal));
                return true;
            }
        }
        return false;
    }

    /**
     * A screen's request with the loading dialog up: the answer still goes to the http callback,
     * which reports to the listener the game registered (a screen listener handed to GoatInternal
     * would replace it); then the dialog goes, and on success onSuccess runs and the screens close.
     */
    protected static InnerCallback closeOnSuccess(final InnerCallback callback, final Runnable onSuccess) {
        // The loading dialog appears as soon as the wrapper is made, before the request is sent.
        ViewManager.showLoading();
        return new InnerCallback() {
            @Override
            public void onResponse(int requestType, JSONObject response) {
                // The wrapped callback always hears first. Success needs errCode 0; a missing
                // errCode reads as -1 and leaves every screen open.
                callback.onResponse(requestType, response);
                ViewManager.dismissLoading();
                if (response.optInt("errCode", -1) == 0) {
                    if (onSuccess != null) {
                        onSuccess.run();
                    }
                    // Closes the whole dialog stack, not only this screen.
                    ViewManager.close();
                }
            }

            @Override
            public void onError(int requestType, String errorInfo) {
                callback.onError(requestType, errorInfo);
                ViewManager.dismissLoading();
            }
        };
    }
}
