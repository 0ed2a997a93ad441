/*
 * Stand-in for a store's in-app billing v3 service: Google Play's, and Cafe Bazaar's, which has the
 * same interface. It is not the store: a binder in this process that keeps its product catalog and
 * owned purchases in memory. It answers unpaid: nothing is owned and the buy flow is declined
 * (USER_CANCELED). Only test code switches it to paid (setPaid(true)) or gives owned items
 * (addOwned); then getBuyIntent opens a buy and purchaseResult() gives the activity result the
 * store's buy screen returns. Under Robolectric the host registers it for the bind intent:
 *   BillingServiceStub billing = BillingServiceStub.google(app);
 *   shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(billing.intent, billing.component, billing);
 */
package billing;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingServiceStub extends IInAppBillingService.Stub {
    public static final String GOOGLE_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String GOOGLE_PACKAGE = "com.android.vending";
    public static final String BAZAAR_ACTION = "ir.cafebazaar.pardakht.InAppBillingService.BIND";
    public static final String BAZAAR_PACKAGE = "com.farsitel.bazaar";
    static final int OK = 0, USER_CANCELED = 1, BILLING_UNAVAILABLE = 3, DEVELOPER_ERROR = 5,
            ITEM_ALREADY_OWNED = 7, ITEM_NOT_OWNED = 8;

    /** The bind intent this service answers and its component, for the bind registration. */
    public final Intent intent;
    public final ComponentName component;
    private final Context context;
    private boolean paid;
    private final Map<String, JSONObject> products = new LinkedHashMap<>();
    /** Owned purchases by purchase token. */
    private final Map<String, Owned> owned = new LinkedHashMap<>();
    private int orders;
    /** The buy screen opened last: {package, sku, item type, developer payload}. */
    private String[] pendingBuy;

    public static BillingServiceStub google(Context context) {
        return new BillingServiceStub(context, GOOGLE_ACTION, GOOGLE_PACKAGE);
    }

    public static BillingServiceStub bazaar(Context context) {
        return new BillingServiceStub(context, BAZAAR_ACTION, BAZAAR_PACKAGE);
    }

    private BillingServiceStub(Context context, String action, String storePackage) {
        this.context = context.getApplicationContext();
        intent = new Intent(action).setPackage(storePackage);
        component = new ComponentName(storePackage, storePackage + ".InAppBillingService");
    }

    // ------------------------------------------------------------ test controls

    public synchronized void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** Puts a product in the catalog that getSkuDetails describes. */
    public synchronized void setProduct(String sku, String itemType, long priceMicros, String currencyCode) {
        try {
            products.put(sku, new JSONObject().put("productId", sku).put("type", itemType)
                    .put("price", String.format(java.util.Locale.US, "%s %.2f", currencyCode, priceMicros / 1e6))
                    .put("price_amount_micros", priceMicros).put("price_currency_code", currencyCode)
                    .put("title", sku).put("description", sku));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Makes an in-app item owned, as if bought earlier; returns its purchase JSON. */
    public synchronized String addOwned(String sku, String developerPayload) {
        return own(context.getPackageName(), sku, "inapp", developerPayload);
    }

    /**
     * Completes the buy screen opened last: the item becomes owned and the returned Intent is the
     * screen's result (RESULT_OK) with the purchase JSON and its signature.
     */
    public synchronized Intent purchaseResult() {
        if (pendingBuy == null) {
            throw new IllegalStateException("no buy flow is open");
        }
        String data = own(pendingBuy[0], pendingBuy[1], pendingBuy[2], pendingBuy[3]);
        pendingBuy = null;
        return new Intent().putExtra("RESPONSE_CODE", OK).putExtra("INAPP_PURCHASE_DATA", data)
                .putExtra("INAPP_DATA_SIGNATURE", sign(data));
    }

    private record Owned(String type, JSONObject json) {
    }

    private String own(String packageName, String sku, String itemType, String developerPayload) {
        String token = UUID.randomUUID().toString();
        long now = System.currentTimeMillis();
        try {
            JSONObject json = new JSONObject().put("orderId", String.format("GPA.%04d-%d", ++orders, now))
                    .put("packageName", packageName).put("productId", sku).put("purchaseTime", now)
                    .put("purchaseState", 0).put("developerPayload", developerPayload == null ? "" : developerPayload)
                    .put("purchaseToken", token);
            owned.put(token, new Owned(itemType, json));
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private Owned find(String packageName, String sku) {
        for (Owned o : owned.values()) {
            if (packageName.equals(o.json.optString("packageName")) && sku.equals(o.json.optString("productId"))) {
                return o;
            }
        }
        return null;
    }

    /** The store signs the purchase JSON with its key; this one puts a SHA-256 digest in its place. */
    private static String sign(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean knownType(String type) {
        return "inapp".equals(type) || "subs".equals(type);
    }

    private static Bundle response(int code) {
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", code);
        return b;
    }

    // ------------------------------------------------------------ the billing service

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && knownType(type) ? OK : BILLING_UNAVAILABLE;
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> skus = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
        if (skus == null || skus.size() > 20 || !knownType(type)) {
            return response(DEVELOPER_ERROR);
        }
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skus) {
            JSONObject product = products.get(sku);
            if (product != null && type.equals(product.optString("type"))) {
                details.add(product.toString());
            }
        }
        Bundle b = response(OK);
        b.putStringArrayList("DETAILS_LIST", details);
        return b;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        if (!knownType(type) || sku == null) {
            return response(DEVELOPER_ERROR);
        }
        if (!paid) {
            return response(USER_CANCELED);
        }
        if (find(packageName, sku) != null) {
            return response(ITEM_ALREADY_OWNED);
        }
        pendingBuy = new String[]{packageName, sku, type, developerPayload};
        Intent buy = new Intent(intent.getAction().replace(".BIND", ".PURCHASE")).setPackage(intent.getPackage())
                .putExtra("sku", sku);
        Bundle b = response(OK);
        b.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, buy,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return b;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        if (!knownType(type)) {
            return response(DEVELOPER_ERROR);
        }
        ArrayList<String> skus = new ArrayList<>(), data = new ArrayList<>(), signatures = new ArrayList<>();
        for (Owned o : owned.values()) {
            if (o.type.equals(type) && packageName.equals(o.json.optString("packageName"))) {
                skus.add(o.json.optString("productId"));
                data.add(o.json.toString());
                signatures.add(sign(o.json.toString()));
            }
        }
        Bundle b = response(OK);
        b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        b.putString("INAPP_CONTINUATION_TOKEN", null);
        return b;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        Owned o = owned.get(purchaseToken);
        if (o == null || !packageName.equals(o.json.optString("packageName"))) {
            return ITEM_NOT_OWNED;
        }
        if (!"inapp".equals(o.type)) {
            return DEVELOPER_ERROR;
        }
        owned.remove(purchaseToken);
        return OK;
    }
}
