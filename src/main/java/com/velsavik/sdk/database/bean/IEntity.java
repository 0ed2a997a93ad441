/*
 * Contract by which each bean converts itself to ContentValues for writing and fills itself from
 * the current Cursor row.
 */
package com.velsavik.sdk.database.bean;

import android.content.ContentValues;
import android.database.Cursor;

interface IEntity <T> {
    ContentValues toValues();
    T fromCursor(Cursor cursor);
}
