/*
 * Holds one log record (user id, log type, content and time) and converts it to and from a row
 * with the columns userId, log_type, content and time. CommonLogDaoImpl writes these records to
 * iap_table and reads them back with fromCursor, using toString for its log line.
 */
package com.velsavik.sdk.database.bean;

import android.content.ContentValues;
import android.database.Cursor;

public class LogEntity implements IEntity<LogEntity>{
    String mUserId;
    String mLogType;
    String mContent;
    /**
     * Defaults to the creation time as millisecond text, so a record built without setTime still
     * carries a timestamp; unlike the other beans, the stored time comes from this field, not from
     * the moment of writing.
     */
    String mTime=String.valueOf(System.currentTimeMillis());

    public LogEntity() {
    }

    @Override
    public ContentValues toValues() {
        ContentValues values = new ContentValues();
        values.put("userId", mUserId);
        values.put("log_type", mLogType);
        values.put("content", mContent);
        values.put("time", mTime);


        return values;
    }

    @Override
    public LogEntity fromCursor(Cursor cursor) {
        mUserId = cursor.getString(cursor.getColumnIndex("userId"));
        mContent = cursor.getString(cursor.getColumnIndex("content"));
        mLogType = cursor.getString(cursor.getColumnIndex("log_type"));
        mTime = cursor.getString(cursor.getColumnIndex("time"));
        return this;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }



    public void setTime(String time) {
        mTime = time;
    }

    @Override
    public String toString() {
        return "LogEntity{" +
                "mUserId='" + mUserId + '\'' +
                ", mLogType='" + mLogType + '\'' +
                ", mContent='" + mContent + '\'' +
                ", mTime='" + mTime + '\'' +
                '}';
    }

    public String getContent() {
        return mContent;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getTime() {
        return mTime;
    }

    public String getLogType() {
        return mLogType;
    }

    public void setLogType(String logType) {
        mLogType = logType;
    }
}
