/*
 * Produces one device UUID and caches it in a static field. It checks these sources in order:
 * SharedPreferences, a file on external storage (only when write permission is granted), a UUID
 * derived from the Android ID, and finally a random UUID. Whatever value is found is written back
 * to the preferences and, with permission, to the external file. A later lookup can then recover
 * the value from either place. getUuid runs init lazily, so callers need not call init first.
 */
package com.velsavik.adsdk.bussiness;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings.Secure;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * 获取设备号的工具类
 */
public class DeviceUuidHelper {
    private static final String PREFS_FILE = "goat.device_id.xml";
    private static final String PREFS_DEVICE_ID = "device_id";
    private static DeviceUuidHelper sInstance;
    /**
     * This is static, so the resolved value is shared by every instance and survives reuse of the
     * singleton.
     */
    private static UUID uuid;
    private static final String DEVICE_UUID_FILE_NAME = ".goat.device.conf";


    public static DeviceUuidHelper getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceUuidHelper();
        }
        return sInstance;
    }

    public void init(Context context) {
        if (uuid == null) {
            // Locking on the class makes concurrent first callers resolve the UUID only once. The
            // inner null check skips the work for any thread that waited on the lock.
            synchronized (DeviceUuidHelper.class) {
                if (uuid == null) {
                    final SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
                    String id = prefs.getString(PREFS_DEVICE_ID, null);
                    // The external file is read only when the preferences hold nothing. This read
                    // is gated on the write permission.
                    if (TextUtils.isEmpty(id) && checkPermission(context, permission.WRITE_EXTERNAL_STORAGE)) {
                        id = recoverFromSD(DEVICE_UUID_FILE_NAME);
                    }
                    if (id != null) {
                        // The stored text must be in the standard UUID string form for fromString
                        // to accept it.
                        uuid = UUID.fromString(id);
                        // The value is written back even when it came from the preferences, so an
                        // id recovered from the file is copied into them.
                        prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).apply();
                        if (checkPermission(context, permission.WRITE_EXTERNAL_STORAGE)) {
                            saveToSD(uuid.toString(), DEVICE_UUID_FILE_NAME);
                        }
                    } else {
                        final String androidId = Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);
                        // An empty Android ID, or this one specific value, falls back to a random
                        // UUID.
                        if (!TextUtils.isEmpty(androidId) && !"9774d56d682e549c".equals(androidId)) {
                            // This builds a name-based UUID from the Android ID bytes, so the same
                            // Android ID always yields the same UUID.
                            uuid = UUID.nameUUIDFromBytes(androidId.getBytes());
                        } else {
                            uuid = UUID.randomUUID();
                        }
                        prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).apply();
                        if (checkPermission(context, permission.WRITE_EXTERNAL_STORAGE)) {
                            saveToSD(uuid.toString(), DEVICE_UUID_FILE_NAME);
                        }
                    }
                }
            }
        }
    }

    public UUID getUuid(Context context) {
        // When the UUID is not yet resolved and the context is null, this returns null.
        if (uuid == null && context != null) {
            init(context);
        }
        return uuid;
    }

    private static void saveToSD(String str, String sdFileName) {
        String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File file = new File(sdPath, sdFileName);
        // An existing file is never overwritten, so the first UUID written to it is kept.
        if (!file.exists()) {
            try {
                OutputStreamWriter outPutStr = new OutputStreamWriter(new FileOutputStream(file), "utf-8");
                try {
                    outPutStr.write(str);
                    outPutStr.flush();
                    outPutStr.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
            catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private static String recoverFromSD(String sdFileName) {
        try {
            String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            File sdDir = new File(sdPath);
            File file = new File(sdDir, sdFileName);
            if (sdDir.exists() && file.exists()) {
                FileReader fr = new FileReader(file);
                StringBuilder contentBuilder = new StringBuilder();
                char[] buffer = new char[100];
                // The file is read in 100-character chunks until read returns -1, and the text is
                // returned as read.
                for (int len = 0; (len = fr.read(buffer)) > 0; ) {
                    contentBuilder.append(buffer, 0, len);
                }
                fr.close();
                return contentBuilder.toString();
            } else {
                // This returns null when the directory or the file is missing. An exception while
                // reading also ends in null.
                return null;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private boolean checkPermission(Context context, DeviceUuidHelper.permission permission) {
        // The platform permission name is built from the enum constant. For example,
        // WRITE_EXTERNAL_STORAGE becomes "android.permission.WRITE_EXTERNAL_STORAGE".
        return context.checkCallingOrSelfPermission("android.permission." + permission.toString()) == PackageManager.PERMISSION_GRANTED;
    }

    private enum permission {
        /**
         * Each constant name must equal the suffix of a platform permission, because
         * checkPermission builds the full name from it.
         */
        WRITE_EXTERNAL_STORAGE
    }


}
