/*
 * Sends every call through one private post method: the body object is serialized with Gson and
 * posted to the live or sandbox host that the manifest picks, and the reply is parsed into the
 * generic envelope with the caller's TypeToken. Headers identifying the device, game, app,
 * language and signed-in user are built when Volley sends the request. The public methods only
 * choose a route, a body and the data type; a null dispatcher makes a call fire-and-forget.
 */
package com.dalrevex.sdk.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dalrevex.sdk.Logger;
import com.dalrevex.sdk.auth.AuthManager;
import com.dalrevex.sdk.bean.AdPosition;
import com.dalrevex.sdk.bean.None;
import com.dalrevex.sdk.bean.UnionPay;
import com.dalrevex.sdk.bean.UnionShareInfo;
import com.dalrevex.sdk.bean.UnionUser;
import com.dalrevex.sdk.common.interfaces.Dispatcher;
import com.dalrevex.sdk.common.interfaces.DispatcherManager;
import com.dalrevex.sdk.common.utils.Device;
import com.dalrevex.sdk.common.utils.MetaData;
import com.dalrevex.sdk.http.bean.Resp;
import com.dalrevex.sdk.http.request.CreateOrder;
import com.dalrevex.sdk.http.request.ShareConfigData;
import com.dalrevex.sdk.pst.bean.PstResult;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The dalrevex requests to the game service: JSON POSTs on their own Volley queue, answered with
 * the {errCode, message, data} envelope. errCode 0 goes to onSuccess with the data, any other to
 * onFailure, and a transport or parse error to onError, all through DispatcherManager on the main
 * thread.
 */
public class UnionHttpApi {
    private static final String HOST = "https://api.gameservice.example/api/v1/";
    private static final String HOST_SANDBOX = "https://apisandbox.gameservice.example/api/v1/";

    private static final Gson gson = new Gson();
    /**
     * Created on first use and shared by every request; the synchronized getter keeps concurrent
     * first calls from making two queues.
     */
    private static RequestQueue requestQueue;

    /** Creates a third-party (PST) order; the data holds the page where it is paid (pwdUrl). */
    public static <T> void createOrder(Context context, CreateOrder createOrder, Dispatcher<T> dispatcher, TypeToken<Resp<T>> typeToken) {
        // Generic because the caller chooses the data type through its TypeToken.
        post(context, "pst/order", createOrder, dispatcher, typeToken);
    }

    /** The payment channels the game offers for this purchase; an empty list when it has none. */
    public static void getPstChannels(Context context, UnionPay unionPay, Dispatcher<PstResult> dispatcher) {
        // The UnionPay object itself is the body, so its field names are the JSON keys.
        post(context, "pst/channels", unionPay, dispatcher, new TypeToken<Resp<PstResult>>() {});
    }

    /** The PST order paid on the page pwdUrl, with its "status" ("paid" once paid). */
    public static void queryPstOrder(Context context, String pwdUrl, Dispatcher<JsonObject> dispatcher) {
        Map<String, Object> body = new HashMap<>();
        body.put("pwdUrl", pwdUrl);
        post(context, "pst/order/query", body, dispatcher, new TypeToken<Resp<JsonObject>>() {});
    }

    public static void getShareInfo(Context context, ShareConfigData shareConfigData, Dispatcher<UnionShareInfo> dispatcher) {
        post(context, "share/info", shareConfigData, dispatcher, new TypeToken<Resp<UnionShareInfo>>() {});
    }

    /** Deletes the signed-in account on the game service. */
    public static void deleteAccount(Context context, Dispatcher<None> dispatcher) {
        // An empty map is sent as {}; the only user-specific value is the authorization header.
        post(context, "account/delete", new HashMap<String, Object>(), dispatcher, new TypeToken<Resp<None>>() {});
    }

    public static void getAdPositions(Context context, Dispatcher<List<AdPosition>> dispatcher) {
        post(context, "ad/positions", new HashMap<String, Object>(), dispatcher, new TypeToken<Resp<List<AdPosition>>>() {});
    }

    public static void adReport(Context context, Map<String, Object> report, Dispatcher<JsonObject> dispatcher) {
        post(context, "ad/report", report, dispatcher, new TypeToken<Resp<JsonObject>>() {});
    }

    /** One SDK log event (tracking events and the heartbeat) with its parameters. */
    public static void sdkLog(Context context, String event, Map<String, Object> params, Dispatcher<JsonObject> dispatcher) {
        UnionUser user = AuthManager.currentLoginUser(context);
        Map<String, Object> body = new HashMap<>();
        body.put("event", event);
        body.put("params", params);
        // Without a signed-in user the userId is empty text.
        body.put("userId", user == null ? "" : user.getUserId());
        // Client clock in milliseconds at the time of the call.
        body.put("time", System.currentTimeMillis());
        post(context, "sdk/log", body, dispatcher, new TypeToken<Resp<JsonObject>>() {});
    }

    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            // The application context keeps the queue from holding on to an activity.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    private static <T> void post(final Context context, String route, Object body, final Dispatcher<T> dispatcher, final TypeToken<Resp<T>> typeToken) {
        // MetaData is cached for the process, so the host stays the same after the first request.
        final String url = (MetaData.getInstance(context).isSandbox() ? HOST_SANDBOX : HOST) + route;
        // Serialized now, so changes the caller makes to the body after this call do not reach the
        // request; the same string is logged and sent.
        final String json = gson.toJson(body);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.print("UnionHttpApi", url, json, response);
                Resp<T> resp;
                try {
                    // The full generic type lets Gson build T itself, e.g. Resp<List<AdPosition>>
                    // gives a list of AdPosition; malformed JSON throws a RuntimeException,
                    // handled as an error.
                    resp = gson.fromJson(response, typeToken.getType());
                } catch (RuntimeException e) {
                    DispatcherManager.getInstance().onError(dispatcher, e);
                    return;
                }
                // Gson returns null for an empty reply body.
                if (resp == null) {
                    DispatcherManager.getInstance().onError(dispatcher, new IllegalStateException("empty response from " + url));
                } else if (resp.getErrCode() == 0) {
                    DispatcherManager.getInstance().onSuccess(dispatcher, resp.getMessage(), resp.getData());
                } else {
                    // The server's errCode and message are passed on as they are.
                    DispatcherManager.getInstance().onFailure(dispatcher, resp.getErrCode(), resp.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.print("UnionHttpApi", url, json, error);
                // Volley reports no connection, timeouts and non-2xx statuses here, so an HTTP
                // error status reaches onError, never onFailure.
                DispatcherManager.getInstance().onError(dispatcher, error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Read when Volley sends the request, so the token is the one current then, not at
                // enqueue time.
                UnionUser user = AuthManager.currentLoginUser(context);
                Map<String, String> headers = new HashMap<>();
                headers.put("deviceType", "android");
                headers.put("deviceId", Device.get(Device.DEVICE_ID));
                // A missing game id is sent as the text null.
                headers.put("gameId", String.valueOf(MetaData.getInstance(context).getGameId()));
                headers.put("appId", context.getPackageName());
                headers.put("language", Device.get(Device.LANGUAGE));
                // The token goes after the prefix gt and a space; with no user the header is
                // empty.
                headers.put("authorization", user == null ? "" : "gt " + user.getToken());
                return headers;
            }

            @Override
            public String getBodyContentType() {
                // Replaces Volley's form content type so the body is declared as UTF-8 JSON.
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                return json.getBytes(StandardCharsets.UTF_8);
            }
        };
        // Returns at once; the listeners above run later on the main thread.
        getRequestQueue(context).add(request);
    }
}
