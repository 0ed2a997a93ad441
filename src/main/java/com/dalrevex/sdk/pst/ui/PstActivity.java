/*
 * Full-screen, orientation-locked screen that lists the payment channels from the "pstResult"
 * intent extra and starts a purchase for the order in "unionPResult". Pst supplies the parent
 * activity and the dispatcher that hears the outcome. A tapped channel with cft 1 hands the order
 * to UnionSDK by reflection. A channel with cft 2 creates a server order and opens the returned
 * URL in a web view dialog on the parent activity. Errors go through doPurchaseFailureCallback,
 * which toasts, logs an error event, reports to the dispatcher and finishes, while the close
 * button reports a cancel straight to the dispatcher.
 */
package com.dalrevex.sdk.pst.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dalrevex.sdk.Logger;
import com.dalrevex.sdk.base.event.SDKTrackManager;
import com.dalrevex.sdk.bean.ItemData;
import com.dalrevex.sdk.bean.UnionPay;
import com.dalrevex.sdk.common.interfaces.Dispatcher;
import com.dalrevex.sdk.common.interfaces.DispatcherCallback;
import com.dalrevex.sdk.common.interfaces.DispatcherManager;
import com.dalrevex.sdk.common.utils.Cache;
import com.dalrevex.sdk.common.utils.Device;
import com.dalrevex.sdk.common.utils.Screen;
import com.dalrevex.sdk.functions.BiConsumer;
import com.dalrevex.sdk.http.UnionHttpApi;
import com.dalrevex.sdk.http.bean.Resp;
import com.dalrevex.sdk.http.request.CreateOrder;
import com.dalrevex.sdk.pst.Pst;
import com.dalrevex.sdk.pst.bean.ChannelPid;
import com.dalrevex.sdk.pst.bean.PstOrderInfo;
import com.dalrevex.sdk.pst.bean.PstResult;
import com.dalrevex.sdk.pst.widget.adapter.PstChannelsAdapter;
import com.dalrevex.sdk.ucenter.widget.adapter.ItemOffsetDecoration;
import com.dalrevex.sdk.webview.WebViewDialogManager;
import com.velsavik.adsdk.utils.ResUtils;
import com.velsavik.sdk.view.ViewManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PstActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = PstActivity.class.getSimpleName();
    private RecyclerView rvList;
    private PstChannelsAdapter pstChannelsAdapter;
    private ImageView btnClose;
    /**
     * Taken from Pst at creation; failures and the follow-on payment flow report through it, and a
     * null value means nobody is notified.
     */
    private Dispatcher<JsonObject> dispatcher;
    /**
     * Read from the intent, or restored from the file cache by hasUnionPResult when null.
     */
    private UnionPay unionPResult;
    /**
     * Time in ms of the last channel tap, updated even when that tap is dropped.
     */
    private long lastPressTime;
    private long DOUBLE_PRESS_INTERVAL = 500;
    /**
     * Host for the reflective call and the web view dialog, because this activity finishes once it
     * hands off.
     */
    private Activity parentActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Hides the status and navigation bars; sticky immersive mode lets a swipe show them
        // briefly without leaving full screen.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Window window = getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            window.setAttributes(attributes);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        try {
            // Locks the screen to the orientation it has now; if that throws, the error is logged
            // and the default orientation stays.
            if (Screen.isScreenLandscape(this)){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }catch (Exception e){
            Logger.print(TAG, e.toString());
        }
        // The layout and view ids are looked up by name through ResUtils, not through R constants.
        setContentView(ResUtils.getLayout(this, "union_layout_ui_pst"));

        // Pst must hold the activity and dispatcher before this screen starts; either may be null,
        // which makes the cft 1 path fail and silences dispatcher reports.
        parentActivity = Pst.getActivity();
        dispatcher = Pst.getDispatcher();
        initView();
        // initView must run first, since initData fills the adapter that initView creates.
        initData();
    }

    private void initView() {
        rvList = findViewById(ResUtils.getId(this, "rv_union_pst_channels"));
        btnClose = findViewById(ResUtils.getId(this, "btn_union_pst_close"));
        btnClose.setOnClickListener(this);
        pstChannelsAdapter = new PstChannelsAdapter(this, new BiConsumer<View, ItemData<PstResult.PstChannel>>() {
            @Override
            public void accept(View view, ItemData<PstResult.PstChannel> itemData) throws Throwable {
                long t = System.currentTimeMillis();
                // Taps closer than 500 ms to the previous one are dropped. Taps at 1000, 1300 and
                // 1700 ms: the first runs, the second is dropped (300 ms), and the third is
                // dropped too (400 ms after 1300).
                if (t - lastPressTime >= DOUBLE_PRESS_INTERVAL) {
                    if (itemData == null || itemData.data == null) {
                        doPurchaseFailureCallback(-1, "itemData or itemData.data is null,please try it again.");
                    }else{
                        Log.d(TAG, "click position = " + itemData.position );
                        payWithChannel(itemData.data);
                    }
                }else {
                    Log.d(TAG, "double click");
                }
                lastPressTime = t;
            }
        });
        rvList.setAdapter(pstChannelsAdapter);
        // Passes a column count of 2 in landscape and 3 in portrait to the item spacing
        // decoration.
        int spanCount = Screen.isScreenLandscape(this)?2:3;
        rvList.addItemDecoration(new ItemOffsetDecoration(this, spanCount));
    }

    private void initData() {
        if (getIntent() == null) {
            doPurchaseFailureCallback(-1, "Order info is null,please try it again.");
            return;
        }
        // Clears any order cached by an earlier launch before reading this one, so hasUnionPResult
        // cannot restore a stale order.
        resetUnionPResult(PstActivity.this);
        unionPResult = (UnionPay) getIntent().getSerializableExtra("unionPResult");
        if (unionPResult == null) {
            doPurchaseFailureCallback(-1, "Order info is not set");
            return;
        }
        try {
            HashMap<String, Object> eventMap = new HashMap<>();
            eventMap.put("sku_id", unionPResult.getSkuId());
            eventMap.put("amount", unionPResult.getAmount());
            eventMap.put("currency", unionPResult.getCurrency());
            eventMap.put("sku_desc", unionPResult.getSkuDesc());
            uploadLog("sdk_pid_call_pid", eventMap);
        } catch (Exception e) {
            Log.e(TAG, "uploadLog error");
        }
        // Cached after reading so payWithChannel can restore the order if the field is null.
        saveUnionPResult(PstActivity.this);
        PstResult pstResult = (PstResult) getIntent().getSerializableExtra("pstResult");
        // A missing or empty channel list ends the screen through the failure callback.
        if (pstResult == null || pstResult.pstChannelList == null || pstResult.pstChannelList.size() <= 0) {
            doPurchaseFailureCallback(-1, "pstChannel is not available.");
            return;
        }else {
            pstChannelsAdapter.addAll(pstResult.pstChannelList);
            pstChannelsAdapter.notifyDataSetChanged();
            try {
                HashMap<String, Object> eventMap = new HashMap<>();
                // The show event carries a JSON array of pid and spw pairs, one per listed
                // channel, in list order.
                List<ChannelPid> arrPids = new ArrayList<>();
                for (int i = 0; i < pstResult.pstChannelList.size(); i++) {
                    arrPids.add(new ChannelPid(pstResult.pstChannelList.get(i).pid, pstResult.pstChannelList.get(i).spw));
                }
                eventMap.put("show_pid", new Gson().toJson(arrPids));
                eventMap.put("sku_id", unionPResult.getSkuId());
                eventMap.put("amount", unionPResult.getAmount());
                eventMap.put("currency", unionPResult.getCurrency());
                eventMap.put("sku_desc", unionPResult.getSkuDesc());
                uploadLog("sdk_pid_show_pid", eventMap);
            } catch (Exception e) {
                Log.e(TAG, "uploadLog error");
            }
        }
    }

    private void payWithChannel(PstResult.PstChannel channel) {
        // Restores the order from the file cache when the field is null; without either, the
        // purchase fails.
        if (!hasUnionPResult(this)) {
            doPurchaseFailureCallback(-1, "unionPResult is null,please try it again.");
            return;
        }
        try {
            HashMap<String, Object> eventMap = new HashMap<>();
            eventMap.put("click_pid", channel.pid);
            eventMap.put("spw", channel.spw);
            eventMap.put("sku_id", unionPResult.getSkuId());
            eventMap.put("amount", unionPResult.getAmount());
            eventMap.put("currency", unionPResult.getCurrency());
            eventMap.put("sku_desc", unionPResult.getSkuDesc());
            uploadLog("sdk_pid_click_pid", eventMap);
        } catch (Exception e) {
            Log.e(TAG, "uploadLog error");
        }

        // Channels with any cft other than 1 or 2 only log the click event and leave the screen
        // open.
        if (channel.cft == 1) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (parentActivity != null && dispatcher != null) {
                            // The static getInstance ignores its receiver argument. A missing
                            // class or method, or an exception thrown inside the invoked call,
                            // ends up in the catch and reports failure.
                            Class<?> clazz = Class.forName("com.dalrevex.sdk.UnionSDK");
                            Method getInstance = clazz.getMethod("getInstance");
                            Object unionInstance = getInstance.invoke(clazz);
                            // Looks up method a by its parameter types (Activity, UnionPay,
                            // Dispatcher) and invokes it on the singleton with the parent
                            // activity, the order and the dispatcher.
                            Method pay = clazz.getMethod("a", Activity.class, UnionPay.class, Dispatcher.class);
                            pay.invoke(unionInstance, parentActivity, unionPResult, dispatcher);

                            // Finishes only after the reflective call returns without throwing.
                            finish();
                        } else {
                            doPurchaseFailureCallback(-1, "pay failed,please try it again.");
                        }
                    } catch (Exception e) {
                        doPurchaseFailureCallback(-1, "pay failed,please try it again.");
                        e.printStackTrace();
                    }
                }
            });
        } else if (channel.cft == 2) {
            createOrderWithThird(channel);
        }

    }

    @Override
    public void onBackPressed() {
        // Back navigation is ignored on this screen.
    }

    @Override
    public void onClick(View v) {
        // Cancelling skips doPurchaseFailureCallback, so no toast or error event is sent; the
        // dispatcher gets -1 with "user cancel payment".
        if (v.getId() == btnClose.getId()) {
            ViewManager.dismissLoading();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (dispatcher != null) {
                        DispatcherManager.getInstance().onFailure(dispatcher, -1, "user cancel payment");
                    }
                }
            });
            finish();
        }
    }

    /**
     * Builds the server order from the cached order plus the channel's pw. The amount becomes a
     * string by concatenation, and the result type comes from the TypeToken of Resp<PstOrderInfo>.
     */
    private void createOrderWithThird(PstResult.PstChannel channel) {
        CreateOrder createOrder = new CreateOrder();
        createOrder.setSkuId(unionPResult.getSkuId());
        createOrder.setAmount(""+unionPResult.getAmount());
        createOrder.setCurrency(unionPResult.getCurrency());
        createOrder.setServerId(unionPResult.getServerId());
        createOrder.setServerName(unionPResult.getServerName());
        createOrder.setRoleId(unionPResult.getRoleId());
        createOrder.setRoleName(unionPResult.getRoleName());
        createOrder.setCpOrderId(unionPResult.getCpOrderId());
        createOrder.setPayWay(channel.pw);
        createOrder.setExt(unionPResult.getExt());

        // Custom data is sent as a JSON string with language, if_notice_adjust "1", and spw only
        // when the channel has a non-empty one; a JSONException leaves the partly filled object,
        // which is still sent.
        JSONObject customData = new JSONObject();
        try {
            customData.put("language", Device.get(Device.LANGUAGE));
            customData.put("if_notice_adjust", "1");
            if (!TextUtils.isEmpty(channel.spw)){
                customData.put("spw", channel.spw);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        createOrder.setCustomData(customData.toString());
        // The loading view is dismissed in onSuccess and inside doPurchaseFailureCallback, so each
        // callback path clears it.
        ViewManager.showLoading();
        UnionHttpApi.createOrder(PstActivity.this, createOrder, new DispatcherCallback<PstOrderInfo>() {
            @Override
            public void onSuccess(String message, PstOrderInfo pstOrderInfo) {
                ViewManager.dismissLoading();
                // Success needs order info with a non-empty pwdUrl and a parent activity; anything
                // else is treated as a failed order.
                if (pstOrderInfo != null && !TextUtils.isEmpty(pstOrderInfo.pwdUrl) &&parentActivity!= null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            WebViewDialogManager.getInstance().openPstUrl(parentActivity, pstOrderInfo.pwdUrl, dispatcher);
                            finish();
                        }
                    });
                } else {
                    doPurchaseFailureCallback(-1, "createOrder failed,please try it again.");
                }
            }
            @Override
            public void onFailure(int code, String message) {
                // The server's own code and message are passed on unchanged; onError below maps
                // exceptions to -1 with the exception message.
                doPurchaseFailureCallback(code, message);
            }

            @Override
            public void onError(Exception e) {
                doPurchaseFailureCallback(-1, e.getMessage());
            }
        }, new TypeToken<Resp<PstOrderInfo>>(){});
    }

    /**
     * Swallows tracking errors so logging can never stop the purchase flow.
     */
    private void uploadLog(String eventType, HashMap<String, Object> eventMap) {
        try {
            SDKTrackManager.getInstance().trackParamOnlyLog(getApplicationContext(), eventType, eventMap);
        } catch (Exception e) {
            Log.e(TAG, "uploadLog:" + e.getMessage());
        }
    }

    /**
     * The toast and error event are posted first. The dispatcher report and finish sit in finally,
     * so they still run if posting the toast throws. The event map stays empty when there is no
     * order or its sku_id is empty.
     */
    private void doPurchaseFailureCallback(int code, String message) {
        ViewManager.dismissLoading();

        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(PstActivity.this, message, Toast.LENGTH_LONG).show();
                    try {
                        HashMap<String, Object> eventMap = new HashMap<>();
                        if (unionPResult != null && !TextUtils.isEmpty(unionPResult.getSkuId())) {
                            eventMap.put("sku_id", unionPResult.getSkuId());
                            eventMap.put("amount", unionPResult.getAmount());
                            eventMap.put("currency", unionPResult.getCurrency());
                            eventMap.put("sku_desc", unionPResult.getSkuDesc());
                        }
                        uploadLog("sdk_pid_error_pid", eventMap);
                    } catch (Exception e) {
                        Log.e(TAG, "uploadLog error");
                    }
                }
            });
        } catch (Exception e) {
            Log.i(TAG, "Catch runOnUiThread Toast Exception");
        } finally {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (dispatcher != null) {
                        DispatcherManager.getInstance().onFailure(dispatcher, code, message);
                    }
                }
            });
            finish();
        }
    }

    /**
     * Stores the order as Gson JSON under "unionPResult" in the file cache; a null order writes
     * nothing and write errors are only logged.
     */
    private void saveUnionPResult(Context context) {
        if (unionPResult != null) {
            try {
                String key = "unionPResult";
                String value = new Gson().toJson(unionPResult);
                Cache.getInstance().getFileCache(context).writeString(key, value);
            } catch (Exception e) {
                Log.i(TAG, "Catch Cache writeString Exception");
            }
        }
    }

    /**
     * Returns true when the field is already set. Otherwise it parses the cached JSON back into
     * the field, and returns false for an empty value or any read or parse error.
     */
    private boolean hasUnionPResult(Context context) {
        boolean has = true;
        if (unionPResult == null) {
            try {
                String key = "unionPResult";
                String value = Cache.getInstance().getFileCache(context).readString(key, "");
                if (!TextUtils.isEmpty(value)) {
                    unionPResult = new Gson().fromJson(value, UnionPay.class);
                } else {
                    has = false;
                }
            } catch (Exception e) {
                has = false;
            }
        }
        return has;
    }

    /**
     * Clears both the field and the cached copy; a failed cache removal is only logged.
     */
    private void resetUnionPResult(Context context) {
        unionPResult = null;
        try {
            String key = "unionPResult";
            Cache.getInstance().getFileCache(context).remove(key);
        } catch (Exception e) {
            Log.i(TAG, "Catch Cache remove Exception");
        }
    }

}
