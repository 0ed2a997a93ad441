/*
 * Looks up a device identifier kept in a text file under Android/data/efun on external storage and
 * caches it in the static efun_uuid field. getEfunUUid returns the cache when it is longer than 30
 * characters. Otherwise it checks that storage is mounted, creates the directory if needed, and
 * reads the file through the readFile overloads, which join all lines. Unmounted storage or a
 * missing directory yields an empty string. writeFileData can create and write such a file, but
 * getEfunUUid only reads.
 */
package com.velsavik.adsdk.efun;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.velsavik.adsdk.utils.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * 单机 sd 写入机器码
 */

public class EfunUid {


    /**
     * This process-wide cache is overwritten by every successful file read in getEfunUUid, even
     * when that read returns an empty string.
     */
    public static String efun_uuid = "";

    /**
     * The method is synchronized on the class so that concurrent callers don't read and assign
     * efun_uuid at the same time.
     */
    public static synchronized String getEfunUUid(Context context) {
        // A cached value of 30 characters or fewer is treated as unusable and the file is read
        // again. For example, a 36-character value returns immediately.
        if (!TextUtils.isEmpty(EfunUid.efun_uuid) && EfunUid.efun_uuid.length() > 30) {
            return EfunUid.efun_uuid;
        }

        if (!EfunUid.isAccess())
            return "";

        String path = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "Android" + File.separator + "data" + File.separator;
        String fpath = path + "efun" + File.separator;
        File f = new File(fpath);
        // A failure of mkdirs is only logged; the check below then returns "" if the directory
        // still does not exist.
        if ((!f.exists()) && (!f.mkdirs())) {
            LogUtils.e("efun", "没有添加android.permission.WRITE_EXTERNAL_STORAGE权限?");
        }

        if (!f.exists() || !f.isDirectory()) {
            return "";
        }

        String dpath = fpath + "efundata-uuid.txt";
        try {
            // readFile returns "" for an absent file, so a missing file leaves efun_uuid empty
            // instead of throwing.
            efun_uuid = EfunUid.readFile(dpath);
            if (!TextUtils.isEmpty(efun_uuid)) {
                return efun_uuid;

            }
        } catch (IOException e) {

            e.printStackTrace();

        }
        // This line is reached after an empty read, or after an IOException, in which case
        // efun_uuid keeps its earlier value.
        return efun_uuid;
    }

    public static boolean writeFileData(Context context, String filePath, String message) throws IOException {
        return writeFileData(context, new File(filePath), message);
    }

    public static boolean writeFileData(Context context, File f, String message) throws IOException {

        // A failure in createNewFile returns false. An existing file is overwritten from the
        // start, not appended to.
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException ex) {

                LogUtils.d("createNewFile error:" + ex.getMessage());
                if (ex.getMessage().contains("Permission denied")) {
                    LogUtils.e("没有添加android.permission.WRITE_EXTERNAL_STORAGE权限");
                }
                ex.printStackTrace();
                return false;
            }
        }

        OutputStream fout = new FileOutputStream(f);
        // getBytes uses the platform default charset, which is UTF-8 on Android.
        fout.write(message.getBytes());
        fout.flush();
        fout.close();
        return true;

    }

    /**
     * 判断外部存储是否可用
     */
    public static boolean isExternalStorageExist() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 外部存储是否可访问
     */
    public static boolean isAccess() {
        return isExternalStorageExist();
    }

    /**
     * 读取
     */

    public static String readFile(String filePath) throws IOException {
        // The context is passed as null, and the readFile chain never uses it.
        return readFile(null, filePath);
    }

    public static String readFile(Context context, String filePath) throws IOException {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        File file = new File(filePath);
        // Only regular files are read; a directory or an absent path returns "" without throwing.
        if (file.isFile() && file.exists())
            return readFile(context, new FileInputStream(file));
        else
            return "";
    }

    public static String readFile(Context context, FileInputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuffer sbuffer = new StringBuffer();
        String line;
        // readLine drops line terminators, so a file holding "a\nb" comes back as "ab".
        while ((line = reader.readLine()) != null) {
            sbuffer.append(line);
        }
        reader.close();
        in.close();
        return sbuffer.toString();
    }

}
