package com.velsavik.sdk.view;

import android.app.Dialog;
import android.view.View;

/**
 * One screen of a MainDialog. MainDialog inflates the layout named by layoutName() and binds the
 * handler through attach(View) once the view is attached to the window.
 */
interface IViewHandler extends View.OnAttachStateChangeListener {

    boolean showBack();

    boolean showClose();

    void attach(View view);

    void detach();

    void setDialog(Dialog dialog);

    /**
     * The string resource id of the toolbar title, 0 for none.
     */
    int titleId();

    /**
     * The name of the screen's layout resource (goat_*).
     */
    String layoutName();
}
