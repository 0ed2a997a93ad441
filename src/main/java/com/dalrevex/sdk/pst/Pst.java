package com.dalrevex.sdk.pst;

import android.app.Activity;
import android.content.Intent;

import com.dalrevex.sdk.bean.UnionPay;
import com.dalrevex.sdk.common.interfaces.Dispatcher;
import com.dalrevex.sdk.pst.bean.PstResult;
import com.dalrevex.sdk.pst.ui.PstActivity;
import com.google.gson.JsonObject;

/**
 * Opens the payment-channel screen for one purchase. The game's activity and the purchase's
 * dispatcher are kept here for PstActivity, which pays on that activity and reports to that
 * dispatcher; a new purchase replaces them.
 */
public class Pst {
    private static Activity activity;
    private static Dispatcher<JsonObject> dispatcher;

    public static void start(Activity activity, UnionPay unionPay, PstResult pstResult, Dispatcher<JsonObject> dispatcher) {
        Pst.activity = activity;
        Pst.dispatcher = dispatcher;
        Intent intent = new Intent(activity, PstActivity.class);
        intent.putExtra("unionPResult", unionPay);
        intent.putExtra("pstResult", pstResult);
        activity.startActivity(intent);
    }

    public static Activity getActivity() {
        return activity;
    }

    public static Dispatcher<JsonObject> getDispatcher() {
        return dispatcher;
    }
}
