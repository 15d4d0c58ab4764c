package com.talnono.znm.rongyun;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the tables DataHelper uses: the chat profiles (usersforrongyun) and the ids of pushed
 * orders (PushOrder). An upgrade drops and recreates both, as both only cache server data.
 */
public class DbOpenHelper extends SQLiteOpenHelper {

    public DbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // uid is the primary key, so each user has at most one profile row.
        db.execSQL("create table if not exists usersforrongyun(uid text primary key, name text, icon text)");
        // order_id is not unique, so the same order id can be stored more than once.
        db.execSQL("create table if not exists PushOrder(id integer primary key autoincrement, order_id text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the rows; nothing is migrated.
        db.execSQL("drop table if exists usersforrongyun");
        db.execSQL("drop table if exists PushOrder");
        onCreate(db);
    }
}
