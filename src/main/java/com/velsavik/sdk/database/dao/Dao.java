package com.velsavik.sdk.database.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * DAO over a database the caller opens and passes in.
 */
public interface Dao<T> {

    long insert(Context ctx, SQLiteDatabase db, T entity);

    long insertAll(Context ctx, SQLiteDatabase db, List<T> list);

    int delete(Context ctx, SQLiteDatabase db, String transactionId);

    List<T> query(Context ctx, SQLiteDatabase db);
}
