/*
 * Offers one file-backed string store under the cache directory; each call to getFileCache returns
 * a new FileCache, but all point at the same folder, so a value written through one is read
 * through any other. Errors are logged and swallowed rather than thrown.
 */
package com.dalrevex.sdk.common.utils;

import android.content.Context;

import com.dalrevex.sdk.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Small key/value stores. The file cache keeps one file per key in the app's cache directory,
 * so its entries outlive the process (until the system clears the cache).
 */
public class Cache {
    private static final Cache instance = new Cache();

    public static Cache getInstance() {
        return instance;
    }

    public FileCache getFileCache(Context context) {
        return new FileCache(new File(context.getCacheDir(), "union_cache"));
    }

    public static class FileCache {
        private final File dir;

        FileCache(File dir) {
            this.dir = dir;
        }

        public void writeString(String key, String value) {
            // Creates the folder on first write; the file is truncated and rewritten whole, and
            // the value must not be null.
            dir.mkdirs();
            try (OutputStream out = new FileOutputStream(new File(dir, key))) {
                out.write(value.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                Logger.print("Cache writeString", key, e);
            }
        }

        public String readString(String key, String defaultValue) {
            File file = new File(dir, key);
            // A missing file gives the default, but an empty file gives the empty string.
            if (!file.exists()) return defaultValue;
            try (InputStream in = new FileInputStream(file)) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // read returns -1 at end of file, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                Logger.print("Cache readString", key, e);
                return defaultValue;
            }
        }

        public void remove(String key) {
            // A missing key does nothing; the delete result is ignored.
            new File(dir, key).delete();
        }
    }
}
