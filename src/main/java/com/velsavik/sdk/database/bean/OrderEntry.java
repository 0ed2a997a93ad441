/*
 * Keeps a Google purchase that is still unverified, together with the user it belongs to, so that
 * it can be stored in unverified_order_table. parse copies the fields from a Purchase, and
 * toValues writes them along with a write-time stamp. OrderDaoImpl reads rows back through
 * fromCursor in time order.
 */
package com.velsavik.sdk.database.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.velsavik.sdk.pay.util.Purchase;

/**
 * Store the unverified Google purchase transaction
 */

public class OrderEntry implements IEntity<OrderEntry>{
    private String mUserId;
    // 以下字段依照 Google Purchase 自身字段来定义
    private String mTransactionId;
    private String mSignature;
    private String mData;
    private String mDeveloperPayload;
    private String mAlternate;
    private String mSkuId;

    public OrderEntry() {
    }

    @Override
    public ContentValues toValues() {
        ContentValues values = new ContentValues();
        values.put("userId", mUserId);
        values.put("transactionId", mTransactionId);
        values.put("signature", mSignature);
        values.put("data", mData);
        values.put("developerPayload", mDeveloperPayload);
        values.put("alternate", mAlternate);
        values.put("sku_id", mSkuId);
        // The time column is the moment of writing, which OrderDaoImpl.query sorts on; it is not
        // kept in a field, and fromCursor does not read it back.
        values.put("time", String.valueOf(System.currentTimeMillis()));


        return values;
    }

    @Override
    public OrderEntry fromCursor(Cursor cursor) {
        mUserId = cursor.getString(cursor.getColumnIndex("userId"));
        mTransactionId = cursor.getString(cursor.getColumnIndex("transactionId"));


        mSignature = cursor.getString(cursor.getColumnIndex("signature"));
        mData = cursor.getString(cursor.getColumnIndex("data"));
        mDeveloperPayload = cursor.getString(cursor.getColumnIndex("developerPayload"));
        mSkuId = cursor.getString(cursor.getColumnIndex("sku_id"));
        mAlternate = cursor.getString(cursor.getColumnIndex("alternate"));
        return this;
    }

    public String getTransactionId() {
        return mTransactionId;
    }

    public String getSignature() {
        return mSignature;
    }

    public String getData() {
        return mData;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String getAlternate() {
        return mAlternate;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getSkuId() {
        return mSkuId;
    }





    /**
     * Fills this entry from a Purchase. The order id becomes the transaction id, which is the key
     * OrderDaoImpl.delete matches on, and the raw JSON is kept as data. alternate is set to an
     * empty string. Returns this, so the result can be passed straight to an insert.
     */
    public OrderEntry parse(String userId, Purchase purchase) {
        mUserId = userId;
        mTransactionId = purchase.getOrderId();
        mSignature = purchase.getSignature();
        mData = purchase.getOriginalJson();
        mDeveloperPayload = purchase.getDeveloperPayload();
        mSkuId = purchase.getSku();
        mAlternate = "";

        return this;
    }
}
