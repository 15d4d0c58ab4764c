/*
 * Defines the SQLite schema for the download cache in five tables: route download records, cached
 * point JSON under a generated id, per-route point progress, the route download queue, and saved
 * demand order ids. Table and column names are public constants, so query code builds its SQL from
 * them. getInstanceDBHelper hands out one shared helper per process. SQLiteOpenHelper runs
 * onCreate when the file is first opened and onUpgrade when VERSION rises, and onUpgrade drops
 * every table and rebuilds it.
 */
package com.talnono.znm.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.talnono.znm.util.LogUtil;

public class DBHelper extends SQLiteOpenHelper{

    public static final String DBNAME = "znm_download_route.db";
    /**
     * Raising this value makes the framework run onUpgrade on the next open, which throws away
     * every cached row.
     */
    public static final int VERSION = 7;
    public static final String ROUTE_FORMNAME = "route_list";
    public static final String ROUTE_HASH = "route_hash";//行程hash
    public static final String ROUTE_DOWNLOAD_PROGRESS = "route_download_progress";//下载进度 份数
    public static final String ROUTE_DOWNLOAD_SUM_SIZE = "route_download_sum_size";//下载的行程一共要多少份
    public static final String ROUTE_LASE_CREATE_TIME = "route_last_create_time";//最后下载的数据库的时间 （用来判断行程有没有更新）
    public static final String ROUTE_DOWNLOAD_FINISH = "route_download_finish";//是否下载完毕
    public static final String ROUTE_START_DOWNLOAD = "route_start_download";//是否下载过 （已经曾经下载的）
    public static final String ROUTE_LIST_DOWNLOAD = "route_list_download";//下载行程vo


    public static final String POINT_FORMNAME = "point_list";
    public static final String POINT_ID = "point_pid";
    public static final String POINT_DATA = "point_data";

    /**
     * The table name equals the POINT_PROGRESS column name, which SQLite accepts because one names
     * a table and the other a column.
     */
    public static final String POINT_PROGRESS_FORMNALE = "point_progress";
    public static final String POINT_PROGRESS = "point_progress";//景点下载进度
    public static final String POINT_SUM_SIZE = "point_sum_size";// 景点的总份数


    public static final String ROUTE_DOWNLOAD_QUEUE_FORM = "route_download_queue_form";//行程下载队列
    public static final String AUTOMATICALLY_DOWNLOAD = "automatically_download";//是否需要自动下载


    public static final String DEMAND_FORM_NAME ="demand_form_name";
    public static final String DEMAND_ORDERID="demand_orderid";


    /**
     * Shared helper, created by the first getInstanceDBHelper call and kept for the life of the
     * process.
     */
    private static DBHelper instance =null;

    /**
     * Checks, locks on the class and checks again, so only one helper is built. The context from
     * the first call is the one kept, and later context arguments are ignored.
     */
    public static DBHelper getInstanceDBHelper(Context context)
    {
        if(instance ==null)
        {
            synchronized (DBHelper.class)
            {
                if(instance ==null)
                    instance =new DBHelper(context);
            }
        }
        return instance;
    }


    /**
     * Opens the fixed file DBNAME at VERSION with the default cursor factory, so every caller of
     * this constructor shares one schema.
     */
    public DBHelper(Context context) {
        super(context, DBNAME, null, VERSION);
    }

    /**
     * Lets a caller choose another file name, factory or version; getInstanceDBHelper never goes
     * through this constructor.
     */
    public DBHelper(Context context,String name,SQLiteDatabase.CursorFactory factory,int version)
    {
        //必须通过super调用父类当中的构造函数
        super(context, name, factory, version);
        Log.i("out","调用了创建数据库");
    }


    /**
     * Every statement uses create table if not exists, so running this again after onUpgrade, or
     * on a file that already has a table, does not fail. Boolean flags go into NUMERIC columns and
     * arrive as 1 or 0 from ContentValues booleans. point_list gets its own generated integer pid
     * key, so point_pid itself may repeat.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //其中int的类型要设置成integer
        LogUtil.i("out", "添加各种表");


//     route_hash： 行程hash
//     route_download_progress ： 下载进度 份数
//     route_download_sum_size : 下载的行程一共要多少份
//     route_last_create_time : 最后下载的数据库的时间 （用来判断行程有没有更新）
//     route_download_finish ： 是否下载完毕
//             route_start_download ：是否下载过 （已经曾经下载的）
        db.execSQL("create table if not exists "+ ROUTE_FORMNAME+" ("
                + ROUTE_HASH + " TEXT PRIMARY KEY "
                +" , "+ ROUTE_DOWNLOAD_PROGRESS +" INTEGER "+" NOT NULL"
                +","+ ROUTE_DOWNLOAD_FINISH +" NUMERIC NOT NULL"
                +","+ ROUTE_START_DOWNLOAD +" NUMERIC NOT NULL"
                +","+ ROUTE_DOWNLOAD_SUM_SIZE +" INTEGER NOT NULL"
                +","+ ROUTE_LASE_CREATE_TIME +" TEXT "
                +","+ ROUTE_LIST_DOWNLOAD +" TEXT"
                + ")");



        //     pid :主键，数据库创建
        //     point_pid : 景点接口的pid
        //     point_data : 景点的json数据
        db.execSQL("create table if not exists "+ POINT_FORMNAME+" ("
                +" pid INTEGER PRIMARY KEY,"
                + POINT_ID +" TEXT, "
                + POINT_DATA +" TEXT NOT NULL"
                + ","+ROUTE_HASH +" TEXT NOT NULL"
                + ")");



        //     route_hash：行程hash
        //     point_progress : 景点下载进度
        //     point_sum_size : 景点的总份数
        db.execSQL("create table if not exists "+ POINT_PROGRESS_FORMNALE+" ("
                +ROUTE_HASH +" TEXT PRIMARY KEY "
                +", "+ POINT_PROGRESS +" INTEGER "+" NOT NULL"
                +","+ POINT_SUM_SIZE +" INTEGER NOT NULL"
                + ")");



        //     route_hash ： 行程hash
        //     automatically_download : 是否需要自动下载
        db.execSQL("create table if not exists "+ ROUTE_DOWNLOAD_QUEUE_FORM+" ("
                +ROUTE_HASH +" TEXT PRIMARY KEY "
                +","+ AUTOMATICALLY_DOWNLOAD +" NUMERIC NOT NULL"
                + ")");

        // This table has no key or unique column, so a replace into it always inserts, and the
        // same order id can be stored more than once.
        db.execSQL("create table if not exists "+ DEMAND_FORM_NAME+" ("
                +DEMAND_ORDERID +" TEXT NOT NULL"
                + ")");


    }

    /**
     * Ignores oldVersion and newVersion: any upgrade drops all five tables, saved demand order ids
     * included, and then calls onCreate to rebuild them empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.i("out", "更新数据库!");

        db.execSQL("drop table if exists "+ROUTE_FORMNAME);
        db.execSQL("drop table if exists "+ ROUTE_DOWNLOAD_QUEUE_FORM);

        db.execSQL("drop table if exists "+ POINT_FORMNAME);
        db.execSQL("drop table if exists "+ POINT_PROGRESS_FORMNALE);

        db.execSQL("drop table if exists "+DEMAND_FORM_NAME);

        onCreate(db);
    }
}
