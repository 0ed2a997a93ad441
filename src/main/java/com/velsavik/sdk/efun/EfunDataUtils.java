/*
 * Reads login state kept in the Efun.db SharedPreferences file and uses it to resume a login in
 * wamLogin. getLoginType maps the stored login_type_key value to efun, google or fb, and anything
 * else to mac. wamLogin then sends the saved, decrypted Efun account and password through
 * HttpManager.login, runs the Facebook or Google sign-in helper, or falls back to a visitor login.
 * getSimpleString, save and their helpers supply the SharedPreferences access.
 */
package com.velsavik.sdk.efun;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velsavik.sdk.facebook.FacebookHelper;
import com.velsavik.sdk.google.GoogleLoginHelper;
import com.velsavik.sdk.http.HttpManager;
import com.velsavik.sdk.http.callback.AccountLoginCallback;
import com.velsavik.sdk.http.callback.SocialLoginCallback;
import com.velsavik.adsdk.utils.LogUtils;
import com.velsavik.sdk.view.ViewManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EfunDataUtils {
    /**
     * Name of a SharedPreferences file, not a SQLite database, that holds the login type and the
     * saved Efun credentials.
     */
    private static final String EFUN_FILE="Efun.db";
    private static final String LOGIN_TYPE_KEY = "login_type_key";
    private static final String LOGIN_TYPE_EFUN = "efun";
    private static final String LOGIN_TYPE_MAC = "mac";
    private static final String LOGIN_TYPE_FB = "fb";
    private static final String LOGIN_TYPE_GOOGLE = "google";
    /**
     * Compares without regard to case and returns the lowercase constant, so a stored "FB" yields
     * "fb". An empty value, including the "" that getSimpleString returns for a null context,
     * falls through to LOGIN_TYPE_MAC. The preference is read again for each comparison.
     */
    public static String getLoginType(Context context){
        if(LOGIN_TYPE_EFUN.equalsIgnoreCase(getSimpleString(context,
                EFUN_FILE, LOGIN_TYPE_KEY))){
            return LOGIN_TYPE_EFUN;
        }else if(LOGIN_TYPE_GOOGLE.equalsIgnoreCase(getSimpleString(context,
                EFUN_FILE, LOGIN_TYPE_KEY))){
            return LOGIN_TYPE_GOOGLE;
        }

        else if(LOGIN_TYPE_FB.equalsIgnoreCase(getSimpleString(context,
                EFUN_FILE, LOGIN_TYPE_KEY))){
            return LOGIN_TYPE_FB;
        }
        else{
            return LOGIN_TYPE_MAC;
        }
    }

    /**
     * Returns a two-element array, username then password, each passed through decryptEfunValue; a
     * missing entry reads as "" and stays "".
     */
    public static String[] getSavedEfunInfo(Context context){
        return decryptEfunData(new String[]{
                getSimpleString(context, EFUN_FILE, "login_username"),
                getSimpleString(context, EFUN_FILE, "login_password")
        });
    }

    /**
     * 解密 efun 内部读取的账户信息
     */
    private static String[] decryptEfunData(String[] data){
        String[] res=new String[data.length];
        for (int i=0;i<data.length;i++){
            res[i]=decryptEfunValue(data[i]);
        }
        return res;
    }
    /**
     * Empty or null input short-circuits to "", so EfunCipher only ever receives non-empty text.
     */
    private static String decryptEfunValue(String in){
        return TextUtils.isEmpty(in)?"":EfunCipher.decryptEfunData(in);
    }


    /**
     * Returns "" both for a null context and for any exception during the read, such as the key
     * holding a non-string value; the exception is logged under the tag EfunDatabase.
     */
    public static String getSimpleString(Context context, String fileName,
                                         String key){
        if(context != null){
            try{
                return getSharedPreferences(context, fileName).getString(key, "");
            }catch(Exception e){
                LogUtils.e("EfunDatabase", e);
            }
        }
        return "";
    }


    /**
     * Stores a single char as a one-character string through save, so 'A' is saved as "A".
     */
    public static void saveSimpleInfo(Context context, String fileName,
                                      String key, char value){

        Map<String, String> simpleMap = new HashMap<>();
        simpleMap.put(key, String.valueOf(value));
        save(context, fileName, simpleMap);
    }
    /**
     * Chooses the typed putter from each value's runtime class. Anything that is not an Integer,
     * Long, Boolean or Float is cast to String, so other types throw ClassCastException.
     */
    private static void save(Context context, String fileName,
                             Map<String, ?> maps){
        SharedPreferences.Editor editor = getEditor(context, fileName);
        for(Map.Entry<String, ?> entry : maps.entrySet()){
            String key = entry.getKey();
            Object value = entry.getValue();

            if(value instanceof Integer){
                editor.putInt(key, (Integer)value);
            }
            else if(value instanceof Long){
                editor.putLong(key, (Long)value);
            }
            else if(value instanceof Boolean){
                editor.putBoolean(key, (Boolean)value);
            }
            else if(value instanceof Float){
                editor.putFloat(key, (Float)value);
            }
            else{
                editor.putString(key, (String)value);
            }
        }
        // commit writes synchronously and blocks the calling thread until the file has been
        // written.
        editor.commit();
    }
    public static SharedPreferences getSharedPreferences(Context context,
                                                         String fileName){
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }
    public static SharedPreferences.Editor getEditor(Context context, String fileName){
        return getSharedPreferences(context, fileName).edit();
    }
    public static void removeLoginType(Context context){
    }
    /**
     * Starts one of four logins chosen by getLoginType. Each is preceded by showLoading, and both
     * onResponse and onError call dismissLoading, so the loading view is cleared whichever
     * callback runs. Each override calls super first, so the base callback's handling runs before
     * the view is dismissed.
     */
    public static void wamLogin(Activity activity){
        String account = "";
        String password = "";
        if(LOGIN_TYPE_EFUN.equals(getLoginType(activity))) {
            String[] info = getSavedEfunInfo(activity);
            if(info==null|| info.length!=2){
                removeLoginType(activity);
            }else {
                // Index 0 is login_username and index 1 is login_password, as built by
                // getSavedEfunInfo.
                account = info[0];
                password = info[1];
                LogUtils.i("Efun account: " + account);
            }
            ViewManager. showLoading();
            HttpManager.login(account, password, new AccountLoginCallback(){
                @Override
                public void onResponse(int statusCode,
                                       JSONObject jsonObject){
                    super.onResponse(statusCode, jsonObject);
                    ViewManager.dismissLoading();
                    // A missing errCode counts as -1, so any response whose errCode is not 0 leads
                    // to removeLoginType.
                    if(jsonObject.optInt("errCode", -1) != 0){
                        EfunDataUtils.removeLoginType(activity);
                    }
                }

                @Override
                public void onError(int statusCode, String errorMsg){
                    super.onError(statusCode, errorMsg);
                    ViewManager.dismissLoading();
                }
            });
        }
        else if(LOGIN_TYPE_FB.equals(getLoginType(activity))){
            ViewManager. showLoading();
            // The login outcome is left to SocialLoginCallback's own onResponse; this override
            // only clears the loading view.
            FacebookHelper.instance().facebookLogin(activity, FacebookHelper.Type.LOGIN, new SocialLoginCallback(){
                @Override
                public void onResponse(int statusCode, JSONObject jsonObject){
                    super.onResponse(statusCode, jsonObject);
                    ViewManager.dismissLoading();
                }

                @Override
                public void onError(int statusCode, final String errorMsg){
                    super.onError(statusCode, errorMsg);
                    ViewManager.dismissLoading();
                }
            });
        }
        else if(LOGIN_TYPE_GOOGLE.equals(getLoginType(activity))){
            ViewManager. showLoading();
            GoogleLoginHelper.instance().googleLogin(activity, GoogleLoginHelper.Type.LOGIN, new SocialLoginCallback(){
                @Override
                public void onResponse(int statusCode, JSONObject jsonObject){
                    super.onResponse(statusCode, jsonObject);

                    ViewManager.dismissLoading();
                }

                @Override
                public void onError(int statusCode, final String errorMsg){
                    super.onError(statusCode, errorMsg);
                    ViewManager.dismissLoading();
                }
            });
        }
        else{
            ViewManager.showLoading();
            // Fallback for mac and for any unrecognised or empty login type: a visitor login that
            // needs no stored credentials.
            HttpManager.visitorLogin(new AccountLoginCallback(){
                @Override
                public void onResponse(int statusCode, JSONObject jsonObject){
                    super.onResponse(statusCode, jsonObject);
                    ViewManager.dismissLoading();
                }

                @Override
                public void onError(int statusCode, String errorMsg){
                    super.onError(statusCode, errorMsg);
                    ViewManager.dismissLoading();
                }
            });
        }
    }
}
