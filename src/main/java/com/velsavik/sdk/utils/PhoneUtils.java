/*
 * Reads SIM and subscriber details from TelephonyManager and from the telephony siminfo content
 * provider. getIMSI keeps its first non-empty result in the static mIMSI and otherwise recomputes
 * it on each call. getIMSIImp asks TelephonyManager first and falls back to a value built from the
 * provider's mcc and mnc columns, and getISP maps that value by prefix to a fixed carrier label.
 */
package com.velsavik.sdk.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

import com.velsavik.adsdk.utils.LogUtils;

public class PhoneUtils {
    /**
     * Static cache shared by all getIMSI callers; it has no synchronization, so concurrent first
     * calls may each compute it.
     */
    private static String mIMSI = null;
    // 判断Sim卡是否就绪
    public static boolean checkSimReady(Context context){
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A null TelephonyManager is mapped to -1, which matches no case, so nothing is logged;
        // the ready state and unlisted states are not logged either.
        switch (telephonyManager == null ? - 1 : telephonyManager.getSimState()) {
            case TelephonyManager.SIM_STATE_UNKNOWN:
                Log.i("SimInfo", "SIM卡未知");
                break;
            case TelephonyManager.SIM_STATE_ABSENT:
                Log.i("SimInfo", "SIM卡未找到");
                break;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                Log.i("SimInfo", "SIM卡PIN被锁定，需要User PIN解锁");
                break;
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                Log.i("SimInfo", "SIM卡PUK被锁定，需要User PUK解锁");
                break;
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                Log.i("SimInfo", "SIM卡网络被锁定，需要Network PIN解锁");
                break;
        }
        // getSimState is read again here rather than reusing the value switched on above.
        return telephonyManager != null && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    public static String getIMSI(Context context) {
        if (!TextUtils.isEmpty(mIMSI)) {
            return mIMSI;
        }
        mIMSI = getIMSIImp(context);
        return mIMSI;
    }
    // 获取IMSI号
    private static String getIMSIImp(Context context) {
        String imsi = null;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getSubscriberId is tried only for a ready SIM, and any exception it throws, such as a
        // SecurityException, is logged and treated as no result.
        if (telephonyManager != null && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
            try {
                imsi = telephonyManager.getSubscriberId();
            } catch (Exception e) {
                LogUtils.e(e.getMessage(), e);
            }
        }
        if (TextUtils.isEmpty(imsi)) {
            imsi = getSimIMSIbySqlite(context);
        }
        // Never returns null, so getISP can call startsWith without a null check.
        if (TextUtils.isEmpty(imsi)) {
            imsi = "";
        }
        return imsi;
    }
    /**
     * The where clause "0=0" matches every row, and only the last row's value is kept. The result
     * is built from mcc followed by mnc padded to two digits, so mcc 460 and mnc 1 give "46001".
     * Returns null when the query fails, returns no cursor, or has no rows.
     */
    private static String getSimIMSIbySqlite(Context context) {
        String IMSI = null;
        String path = "content://telephony/siminfo";
        Uri uri = Uri.parse(path);
        String[] columns = new String[]{"_id", "sim_id", "icc_id", "display_name", "mcc", "mnc"};
        String where = "0=0";
        String order = null;
        String[] selectionArgs = new String[]{};
        ContentResolver resolver = context.getApplicationContext().getContentResolver();

        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, columns, where, selectionArgs, order);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String iccId = cursor.getString(cursor.getColumnIndex("icc_id"));
                String simNameString = cursor.getString(cursor.getColumnIndex("display_name"));
                int simId = cursor.getInt(cursor.getColumnIndex("sim_id"));
                int mcc = cursor.getInt(cursor.getColumnIndex("mcc"));
                int mnc = cursor.getInt(cursor.getColumnIndex("mnc"));

                // icc_id, sim_id and display_name are read only for these debug logs.
                Log.d("SimInfo", "icc_id-->" + iccId);
                Log.d("SimInfo", "sim_id-->" + simId);
                Log.d("SimInfo", "display_name-->" + simNameString);
                Log.d("SimInfo", "mnc-->" + mnc);
                Log.d("SimInfo", "mcc-->" + mcc);

                IMSI = "" + mcc + String.format(Locale.US, "%02d", mnc);
            }
            cursor.close();
        }
        return IMSI;
    }

    /*
     * 获取SIM的ICCID通过uri查找
     * */
    public static String getSimICCIDbySql(Context context)
    {
        // 取出ICCID
        String simNum = "";
        // Scans every row and keeps the last non-empty icc_id, so an empty id never overwrites an
        // earlier one; any exception returns "" or the last id found before it.
        try {
            Uri uri = Uri.parse("content://telephony/siminfo");
            ContentResolver resolver = context.getApplicationContext().getContentResolver();
            String[] projection = { "_id", "icc_id"};
            Cursor cursor = resolver.query(uri, projection, "0=0", new String[]{}, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String id = cursor.getString(cursor.getColumnIndex("icc_id"));
                    if (!TextUtils.isEmpty(id)) {
                        simNum = id;
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return simNum;
    }
    /**
     * Prefix match on the cached getIMSI value, which also covers mcc+mnc values from the provider
     * fallback such as "46001"; an empty value matches no prefix and gives "None".
     */
    public static String getISP(Context ctx) {
        String IMSI = getIMSI(ctx);
        if (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46004") || IMSI.startsWith("46007")) {
            return "ChinaMobile";
        } else if (IMSI.startsWith("46001") || IMSI.startsWith("46006") || IMSI.startsWith("46009")) {
            return "ChinaUnicom";
        } else if (IMSI.startsWith("46003") || IMSI.startsWith("46005") || IMSI.startsWith("46011")) {
            return "ChinaTelecom";
        } else if (IMSI.startsWith("46020")) {
            return "ChinaRailcom";
        } else {
            return "None";
        }
    }
    // 得到电话号码

    public String getPhoneNumber(Context context) {
        // Instance method, unlike the rest of the class, so it needs a PhoneUtils object; a null
        // from getLine1Number is passed through, and "" is returned only when there is no
        // TelephonyManager.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager != null ? telephonyManager.getLine1Number() : "";
    }
}
