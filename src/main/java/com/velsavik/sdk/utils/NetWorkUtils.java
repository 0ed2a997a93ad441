/*
 * Reads connectivity and network-interface facts from Android system services, and builds the
 * request header map. getNetworkType combines the active network from ConnectivityManager with
 * checkFastMobileNetwork's TelephonyManager mapping to produce the NetworkType codes. getHeaderMap
 * gathers identifiers from GoatDataHelper, GoatInternal, VelsaVikConfig, DeviceUtils and AppUtils,
 * adds the local IPv4 address and a seconds timestamp, signs a subset of them, and adds the
 * authorization token last. getMacAddress picks one of three private readers by SDK level.
 */
package com.velsavik.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.velsavik.adsdk.utils.LogUtils;
import com.velsavik.sdk.internal.GoatDataHelper;
import com.velsavik.sdk.internal.VelsaVikConfig;
import com.velsavik.sdk.internal.GoatInternal;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NetWorkUtils {

    /**
     * Needs only an active network that reports isAvailable, not one that is connected;
     * getNetworkTypeName checks isConnected instead.
     */
    public static boolean checkEnable(Context context) {
        boolean flag = false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = manager.getActiveNetworkInfo();
        if (networkinfo != null && networkinfo.isAvailable())
            flag = true;
        return flag;
    }

    /**
     * 获取ip地址ip字符串
     */
    public static String getIpAddress() {
        // Returns the first non-loopback IPv4 address in interface enumeration order, so with
        // several interfaces the result depends on that order; IPv6 addresses are skipped, and ""
        // is returned when none is found or enumeration fails.
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            LogUtils.e(ex.getMessage(), ex);
        }
        return "";
    }

    /**
     * Result is "WIFI", the mobile subtype name such as "LTE", or "unknown"; a connected network
     * of any other type also stays "unknown".
     */
    public static String getNetworkTypeName(Context context) {
        String netType = "unknown";
        try {
            ConnectivityManager mConnectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivity.getActiveNetworkInfo();
            if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
                if (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    netType = "WIFI";
                } else if (mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    netType = mNetworkInfo.getSubtypeName();
                }
            }
        } catch (Exception e) {
            LogUtils.e("获取网络类型出错！！", e);
        }
        return netType;
    }

    public static int getNetworkType(Context con) { // 网络类型: 1 wifi, 2 2G, 3 3G, 4 4G
        ConnectivityManager connectivityManager = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
            int type = activeNetworkInfo.getType();
            String typeName = activeNetworkInfo.getTypeName();
            // Wi-Fi is reported only when both the type constant and the type name match.
            if (type == ConnectivityManager.TYPE_WIFI && typeName.equalsIgnoreCase("WIFI")) {
                return NetworkType.NET_TYPE_WIFI;
            }else if(type==ConnectivityManager.TYPE_MOBILE){
                // Only the 2G, 3G and 4G codes are passed on; any other value from
                // checkFastMobileNetwork, or any exception it throws, falls through to
                // NET_TYPE_UNKNOWN.
                try {
                    int checkFast = checkFastMobileNetwork(con);
                    if(checkFast == NetworkType.NET_TYPE_2G){
                        return NetworkType.NET_TYPE_2G;
                    }else if(checkFast == NetworkType.NET_TYPE_3G){
                        return NetworkType.NET_TYPE_3G;
                    } else if(checkFast == NetworkType.NET_TYPE_4G){
                        return NetworkType.NET_TYPE_4G;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

        }
        return NetworkType.NET_TYPE_UNKNOWN;
    }

    /**
     * Maps TelephonyManager's radio technology to NetworkType codes: GPRS, EDGE, CDMA, 1xRTT and
     * iDEN give 2, the EVDO, HSPA, UMTS and eHRPD family gives 3, only LTE gives 4, and any value
     * not listed gives 0.
     */
    public static int checkFastMobileNetwork(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return NetworkType.NET_TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return NetworkType.NET_TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return NetworkType.NET_TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return NetworkType.NET_TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return NetworkType.NET_TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return NetworkType.NET_TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return NetworkType.NET_TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return NetworkType.NET_TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return NetworkType.NET_TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return NetworkType.NET_TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return NetworkType.NET_TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return NetworkType.NET_TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NetworkType.NET_TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkType.NET_TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkType.NET_TYPE_4G;
            // 未知
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return NetworkType.NET_TYPE_UNKNOWN;
            default:
                return NetworkType.NET_TYPE_UNKNOWN;
        }
    }


    /**
     * A LinkedHashMap keeps the headers in insertion order. Every value is read again on each
     * call, so ip and timestamp can differ between two calls.
     */
    public static Map<String, String> getHeaderMap() {
        Map<String, String> headMap = new LinkedHashMap<>();
        headMap.put("deviceType", "android");
        headMap.put("deviceId", GoatDataHelper.instance().getUUID());
        Context context = GoatInternal.instance().getContext();
        String androidId = DeviceUtils.getAndroidId(context);
        headMap.put("androidId", androidId);
        String advertisingID = GoatDataHelper.instance().getAdvertisingId();
        // Only advertisingId is null-guarded here; the other lookups are stored exactly as
        // returned.
        headMap.put("advertisingId", advertisingID == null ? "" : advertisingID);
        headMap.put("adjustId", GoatDataHelper.instance().getAdjustID());
        headMap.put("language", DeviceUtils.getSystemLanguage());
        String platform = VelsaVikConfig.getInstance().getPlatform();
        headMap.put("platform", platform);
        String gameId = VelsaVikConfig.getInstance().getGameId();
        headMap.put("gameId", gameId);
        headMap.put("appId", AppUtils.getPackageName(context));
        headMap.put("appVersion", AppUtils.getVersionName(context));
        headMap.put("sdkVersion", GoatDataHelper.instance().getSdkVersionName(context));
        headMap.put("deviceName", DeviceUtils.getSystemModel());
        headMap.put("deviceOsVersion", DeviceUtils.getSystemVersion());
        String address = getIpAddress();
        headMap.put("ip", address);
        // Whole seconds since the epoch as decimal text; 1700000000123 ms becomes "1700000000".
        String timestamp = System.currentTimeMillis() / 1000 + "";
        headMap.put("timestamp", timestamp);

        LogUtils.i("no sign: " + gameId + platform + address + timestamp);

        headMap.put("sign", MD5Crypt.crypt(gameId + platform + address + timestamp));

        // logged before the token is added so it never reaches the log
        LogUtils.i("GoatRequest getHeaders: " + headMap.toString());

        // The token is added after the signature, so it is not part of the signed input.
        headMap.put("authorization", GoatDataHelper.instance().getToken());

        return headMap;
    }

    /**
     * API levels below 23 use WifiManager, level 23 alone reads the sysfs file, and 24 and above
     * scan the network interfaces.
     */
    public static String getMacAddress(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return getMacDefault(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return getMacFromFile();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getMacFromHardware();
        }
        return "";
    }

    /**
     * Android 7.0之后获取Mac地址
     */
    private static String getMacFromHardware() {
        // Only the interface named wlan0, compared ignoring case, is read; if there is none the
        // loop ends and "" is returned.
        try {
            List<NetworkInterface> allNetInterfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : allNetInterfaces) {
                if (!nif.getName().equalsIgnoreCase("wlan0"))
                    continue;
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder mac = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two uppercase hex digits plus ':', so bytes 0x0A and 0x1B
                    // build "0A:1B:", and the trailing colon is removed below.
                    mac.append(String.format("%02X:", b));
                }

                if (mac.length() > 0) {
                    mac.deleteCharAt(mac.length() - 1);
                }
                return mac.toString();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }


    /**
     * Android 6.0 - Android 7.0 获取mac地址
     */
    private static String getMacFromFile() {

        String WifiAddress = "";

        // Only the first line is read, and try-with-resources closes the reader; readLine gives
        // null for an empty file, so null can be returned as well as "".
        try (BufferedReader reader = new BufferedReader(new FileReader(new File("/sys/class/net/wlan0/address")))) {
            WifiAddress = reader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return WifiAddress;
    }

    /**
     * Android 6.0之前（不包括6.0）获取mac地址
     *
     * @param context 上下文
     * @return mac地址
     */
    private static String getMacDefault(Context context) {
        // Returns "" for a null context, a missing WifiManager or failed connection info; a null
        // MAC from WifiInfo is returned as null. Upper-casing with Locale.ENGLISH keeps the hex
        // letters independent of the device locale.
        String mac = "";
        if (context == null) {
            return mac;
        }

        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            return mac;
        }
        WifiInfo info = null;
        try {
            info = wifi.getConnectionInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (info == null) {
            return mac;
        }
        mac = info.getMacAddress();
        if (!TextUtils.isEmpty(mac)) {
            mac = mac.toUpperCase(Locale.ENGLISH);
        }

        return mac;
    }

    /**
     * Codes returned by getNetworkType; NET_TYPE_NAME is indexed by the same code, so
     * NET_TYPE_NAME.get(3) is "3G". The int constants are package-private.
     */
    public static class NetworkType {
        static final int NET_TYPE_UNKNOWN = 0;
        static final int NET_TYPE_WIFI = 1;
        static final int NET_TYPE_2G = 2;
        static final int NET_TYPE_3G = 3;
        static final int NET_TYPE_4G = 4;

        public static final List<String> NET_TYPE_NAME = Arrays.asList("unknown", "wifi", "2G", "3G", "4G");
    }

}
