/*
 * Tests two SDK helpers without the rest of the SDK. The operator test registers a content
 * provider under the "telephony" authority that either returns one fixed row or throws
 * SecurityException, as set by a static flag, and checks PhoneUtils.getISP in both cases. The
 * other test checks that DataTransferUtils.mapToString turns an empty map into an empty string.
 */
package com.velsavik.sdk.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;

/** The GOAT SDK's device and data helpers on their own. */
@RunWith(RobolectricTestRunner.class)
public class GoatUtilsTest {

    /** The phone's SIM table: China Mobile's 460/00, or a refusal while the app may not read it. */
    public static class SimTable extends ContentProvider {
        /**
         * Static, because Robolectric creates the provider itself and the test can only reach it
         * through this flag.
         */
        static boolean refused;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (refused) {
                throw new SecurityException("no access to the SIM table");
            }
            // The cursor takes its columns from the caller's projection; addRow fails unless that
            // projection has exactly six columns, one per value in the row.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{1, 0, "89860000000000000000", "CMCC", 460, 0});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void theOperatorComesFromTheSimTable() {
        // Registered under the "telephony" authority, so getISP's query reaches this provider.
        Robolectric.setupContentProvider(SimTable.class, "telephony");
        Context context = RuntimeEnvironment.getApplication();
        SimTable.refused = true;
        // When the query throws, getISP returns "None" rather than passing the exception on.
        assertEquals("None", PhoneUtils.getISP(context));
        SimTable.refused = false;
        // With the query allowed, getISP derives the operator name from the row.
        assertEquals("ChinaMobile", PhoneUtils.getISP(context));
    }

    @Test
    public void anEmptyMapIsAnEmptyQuery() {
        // An empty map gives an empty string, not null.
        assertEquals("", DataTransferUtils.mapToString(new HashMap<String, String>()));
    }
}
