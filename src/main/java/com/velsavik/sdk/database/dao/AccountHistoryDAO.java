/*
 * Gives single-instance access to the AccountHistory table through the shared SqlHelper. insert
 * removes any earlier row for the same account before adding the new one, so each account appears
 * once. query returns accounts newest first by save time, and insertAll wraps repeated insert
 * calls in one transaction.
 */
package com.velsavik.sdk.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.velsavik.sdk.database.SqlHelper;
import com.velsavik.sdk.database.bean.AccountHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * Data Access Object for the account history table
 */

public class AccountHistoryDAO implements IDAO<AccountHistory>{
    private static AccountHistoryDAO instance;
    private SqlHelper helper;
    private AccountHistoryDAO(){
        helper=SqlHelper.getInstance();
    }
    public static AccountHistoryDAO getInstance(){
        if (instance==null){
            synchronized (AccountHistoryDAO.class){
                if (instance==null){
                    instance=new AccountHistoryDAO();
                }
            }
        }
        return instance;
    }
    @Override
    public int delete(String account) {
        return helper.getWritableDatabase().delete(AccountHistory.TABLE_NAME," account= ? ",new String[]{account});

    }

    @Override
    public long insert(AccountHistory t) {
        long id=0;
        if (t!=null){
            // Deleting first keeps one row per account, and because dt is restamped, a re-saved
            // account moves to the top of query. Without it, the primary key on account would make
            // the insert return -1.
            delete(t.getAccount());//保证所有账号只作为最后一条记录
            ContentValues cv=t.toValues();
             id=helper.getWritableDatabase().insert(AccountHistory.TABLE_NAME,null,cv);
        }
        // Returns 0 when t is null; otherwise the new row id, or -1 if SQLite rejects the insert.
        return id;
    }

    @Override
    public long insertAll(List<AccountHistory> list) {
        long count=0;
        helper.getWritableDatabase().beginTransaction();
        try {
            for (AccountHistory ah:list){
                long rowId=insert(ah);
               // Counts only positive row ids, so null entries (0) and rejected inserts (-1) are
               // left out of the total.
               if (rowId>0)
                   count++;
            }
            helper.getWritableDatabase().setTransactionSuccessful();
        }finally {
            helper.getWritableDatabase().endTransaction();
        }
        return count;
    }

    @Override
    public List<AccountHistory> query() {
        List<AccountHistory> list;
        Cursor c=helper.getReadableDatabase().query(AccountHistory.TABLE_NAME,null,null,null,null,null,
                " dt desc ");
        list=new ArrayList<>(c.getCount());
        while (c.moveToNext()){
            list.add(new AccountHistory().fromCursor(c));
        }
        c.close();
        return list;
    }
}
