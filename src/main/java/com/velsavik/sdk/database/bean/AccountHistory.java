/*
 * Maps one saved login (account, password and save time) to and from a row of the AccountHistory
 * SQLite table, and owns that table's schema. createTable builds the table with account as the
 * primary key, and onUpgrade rebuilds it. AccountHistoryDAO writes rows through toValues and reads
 * them back through fromCursor.
 */
package com.velsavik.sdk.database.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class AccountHistory implements IEntity<AccountHistory>{
    public static final String TABLE_NAME="AccountHistory";
    private String account;
    private String pwd;
    private long time;

    public static void createTable(SQLiteDatabase db){
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME +" ("
                + "account text primary key, "
                + "pwd text, "
                + "dt INTEGER)");
    }
    /**
     * Any version change drops the table and recreates it, so every saved row is discarded;
     * oldVersion and newVersion are not consulted.
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
        db.execSQL("drop table if exists " + TABLE_NAME);
        createTable(db);
    }

    @Override
    public ContentValues toValues() {
        ContentValues cv=new ContentValues();
        cv.put("account",account);
        cv.put("pwd",pwd);
        // The dt column is stamped with the time of writing rather than taken from the time field,
        // so each insert records when it was saved; AccountHistoryDAO.query sorts on this column.
        cv.put("dt", System.currentTimeMillis());
        return cv;
    }

    @Override
    public AccountHistory fromCursor(Cursor cursor) {
        account=cursor.getString(cursor.getColumnIndex("account"));
        pwd=cursor.getString(cursor.getColumnIndex("pwd"));
        time=cursor.getLong(cursor.getColumnIndex("dt"));
        return this;
    }

    public String getAccount() {
        return account;
    }
    public void setAccount(String account) {
        this.account = account;
    }
    public String getPwd() {
        return pwd;
    }
    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
    public long getTime(){
        return time;
    }
}
