/*
 * Wraps the shared DBHelper with one synchronized method per read or write on the download cache
 * tables. Each method takes the database from the helper, runs one statement or query, closes its
 * cursor in finally, and then calls CloseDataBase. Because CloseDataBase does nothing, the
 * helper's open connection is reused by the next call. Writes use replace, which overwrites the
 * row on tables keyed by route_hash and appends on the others. Reads return empty lists, zero,
 * empty strings, fresh beans or null when nothing matches. Insert methods and row-reading loops
 * print and swallow exceptions, while delete statements are not wrapped.
 */
package com.talnono.znm.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zenderix.fdtlib.util.ListUtils;
import com.google.gson.Gson;
import com.talnono.znm.bean.DownloadListRouteBean;
import com.talnono.znm.bean.ReserveCertificateBean;
import com.talnono.znm.bean.TipsBean;
import com.talnono.znm.download.RouteDownloadBean;
import com.talnono.znm.util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DatabaseManager {
	/**
	 * Holds the last database handle fetched, and every method reassigns it. Because the methods
	 * are synchronized on this manager, two calls on the same instance cannot swap it mid-use.
	 */
	private SQLiteDatabase mDatabase;
	private Context mContext;
	/**
	 * Every manager holds the same helper, because it comes from the singleton.
	 */
	private DBHelper dbHelper ;

	public DatabaseManager(Context context) {
		super();
		this.mContext = context;
		dbHelper = DBHelper.getInstanceDBHelper(context);
	}



	public DBHelper getDbHelper() {
		return dbHelper;
	}

	//清空数据库
	public synchronized void DeleteDataBase(){
		// Empties the four download tables but leaves the demand order table, so saved order ids
		// survive this call.
		mDatabase = dbHelper.getWritableDatabase();

		mDatabase.execSQL("delete from "+DBHelper.ROUTE_FORMNAME);
		mDatabase.execSQL("delete from "+DBHelper.ROUTE_DOWNLOAD_QUEUE_FORM);
		mDatabase.execSQL("delete from "+DBHelper.POINT_FORMNAME);
		mDatabase.execSQL("delete from "+DBHelper.POINT_PROGRESS_FORMNALE);


		CloseDataBase();
	}
	//删除历史订单Id
	public synchronized void DeleteDemandOrderId(String demandOrderId) {
		mDatabase = dbHelper.getWritableDatabase();
		// Removes every row with this order id, so duplicates left by repeated InsertDemandOrderId
		// calls are all removed together.
		mDatabase.execSQL("delete from " + DBHelper.DEMAND_FORM_NAME + " where " + DBHelper.DEMAND_ORDERID +" =?" ,
				new Object[]{demandOrderId});
		CloseDataBase();
	}

	//删除 下载行程
	public synchronized void DeleteDownloadRoute(String routeId){
		mDatabase = dbHelper.getWritableDatabase();
		// Removes only the route record. Its cached points, point progress and queue entry stay
		// until DeletePoint, DeletePointProgess and DeleteRouteDownloadQueue are called.
		mDatabase.execSQL("delete from "+DBHelper.ROUTE_FORMNAME+" where "+DBHelper.ROUTE_HASH +" =?"
				, new Object[]{routeId});

		CloseDataBase();
	}

	//删除 行程的景点缓存
	public synchronized void DeletePoint(String routeHash){
		mDatabase = dbHelper.getWritableDatabase();
		// Matches on the route_hash column, so all points cached for the route go in one
		// statement.
		mDatabase.execSQL("delete from "+DBHelper.POINT_FORMNAME+" where "+DBHelper.ROUTE_HASH +" =?"
				, new Object[]{routeHash});

		CloseDataBase();
	}

	//删除 行程的景点下载进度
	public synchronized void DeletePointProgess(String routeHash){
		mDatabase = dbHelper.getWritableDatabase();
		mDatabase.execSQL("delete from "+DBHelper.POINT_PROGRESS_FORMNALE+" where "+DBHelper.ROUTE_HASH +" =?"
				, new Object[]{routeHash});

		CloseDataBase();
	}

	//景点缓存 数据库
	public synchronized void InsertPointData(String pointId,String pointData,String routeHash)
	{
		try {
			mDatabase = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(DBHelper.POINT_ID, pointId);
			values.put(DBHelper.POINT_DATA, pointData);
			values.put(DBHelper.ROUTE_HASH, routeHash);
			// point_list is keyed by the generated pid and point_pid is not unique, so replace
			// never finds a conflict. Each call adds a new row, even for a point id already
			// stored.
			mDatabase.replace(DBHelper.POINT_FORMNAME, null, values);
		} catch (Exception e) {
			e.printStackTrace(System.out);
		}
		CloseDataBase();

	}

    //从行程下载队列中删除行程
    public synchronized void DeleteRouteDownloadQueue(String routeHash) {
        mDatabase = dbHelper.getWritableDatabase();
        // The hash is the queue's primary key, so at most one row is removed.
        mDatabase.execSQL("delete from "
				+ DBHelper.ROUTE_DOWNLOAD_QUEUE_FORM + " where " + DBHelper.ROUTE_HASH + " =?"
				, new Object[] {routeHash});

        CloseDataBase();

    }

	//删除 所有的 行程下载队列
	public synchronized void DeleteRouteDownloadAllQueue() {
		mDatabase = dbHelper.getWritableDatabase();
		mDatabase.execSQL("delete from "+DBHelper.ROUTE_DOWNLOAD_QUEUE_FORM);

		CloseDataBase();

	}

	//保存 历史订单Id
	public synchronized void InsertDemandOrderId(String demandOrderId)
	{
		try {
			mDatabase = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(DBHelper.DEMAND_ORDERID, demandOrderId);
			// The demand table has no key, so this appends. Calling twice with "A" stores two
			// rows, and getDemandOrderIds then returns ["A","A"].
			mDatabase.replace(DBHelper.DEMAND_FORM_NAME, null, values);
		} catch (Exception e) {
			e.printStackTrace(System.out);
		}
		CloseDataBase();

	}


	//保存 下载行程
	public synchronized void InsertRouteData(String routeHash,int route_download_progress
			,int route_download_sum_size,String route_last_create_time,boolean route_download_finish
			,boolean route_start_download,String route_list_download)
	{
		try {
			mDatabase = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(DBHelper.ROUTE_HASH, routeHash);


			values.put(DBHelper.ROUTE_DOWNLOAD_PROGRESS, route_download_progress);//下载进度 份数
			values.put(DBHelper.ROUTE_DOWNLOAD_SUM_SIZE, route_download_sum_size);//下载的行程一共要多少份
			values.put(DBHelper.ROUTE_LASE_CREATE_TIME, route_last_create_time);//最后下载的数据库的时间 （用来判断行程有没有更新）
			values.put(DBHelper.ROUTE_DOWNLOAD_FINISH, route_download_finish);//是否下载完毕
			values.put(DBHelper.ROUTE_START_DOWNLOAD, route_start_download);//是否下载过 （已经曾经下载的）
			values.put(DBHelper.ROUTE_LIST_DOWNLOAD, route_list_download);//下载行程vo

			// route_hash is the primary key, so replace deletes any row for this hash and inserts
			// the new one. Every column is rewritten, so callers must pass current values for all
			// fields, not only the ones that changed.
			mDatabase.replace(DBHelper.ROUTE_FORMNAME, null, values);
		} catch (Exception e) {
			e.printStackTrace(System.out);
		}
		CloseDataBase();

	}

	//保存 景点下载进度
	public synchronized void InsertPointProgress(String routeHash,int point_progress,int point_sum_size)
	{
		try {
			mDatabase = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(DBHelper.ROUTE_HASH, routeHash);
			values.put(DBHelper.POINT_PROGRESS, point_progress);
			values.put(DBHelper.POINT_SUM_SIZE, point_sum_size);

			// Keyed by route_hash, so each call overwrites the route's single progress row instead
			// of adding one.
			mDatabase.replace(DBHelper.POINT_PROGRESS_FORMNALE, null, values);
		} catch (Exception e) {
			e.printStackTrace(System.out);
		}
		CloseDataBase();
		
	}
	
	//保存 行程下载队列
	public synchronized void InsertRouteDownloadQueue(String routeHash,boolean isAutomaticallyDownload) {
		try {
			mDatabase = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();

			values.put(DBHelper.ROUTE_HASH, routeHash);

			// The boolean is stored as 1 or 0 in the NUMERIC column.
			values.put(DBHelper.AUTOMATICALLY_DOWNLOAD, isAutomaticallyDownload);
			// Queuing a hash again overwrites its flag instead of adding a second entry.
			mDatabase.replace(DBHelper.ROUTE_DOWNLOAD_QUEUE_FORM, null, values);

		} catch (Exception e) {
			e.printStackTrace(System.out);
		}
		CloseDataBase();

	}
	
	//将下载队列中的所有行程设为自动下载
	public synchronized void SelectedRouteData()
	{
		Cursor cursor = null;
		// Walks the queue and updates each row by its hash while the cursor over the same table is
		// still open. The net effect is every queued row with its automatic-download flag set to
		// 1.
		mDatabase = dbHelper.getWritableDatabase();
		cursor = mDatabase.rawQuery("select * from "+ DBHelper.ROUTE_DOWNLOAD_QUEUE_FORM,null);
		try {
			while(cursor.moveToNext())
			{
				String routehash = cursor.getString(cursor.getColumnIndex(DBHelper.ROUTE_HASH));
				LogUtil.i("out","routehash=="+routehash);
				ContentValues values = new ContentValues();
				values.put( DBHelper.AUTOMATICALLY_DOWNLOAD,true);
				mDatabase.update(DBHelper.ROUTE_DOWNLOAD_QUEUE_FORM,
						values,DBHelper.ROUTE_HASH+"=?",new String[]{routehash});
			}
		} catch (Exception e) {
			e.printStackTrace(System.out);
		}finally
		{
			if(cursor != null && !cursor.isClosed())
			{
				cursor.close();
			}
		}
		CloseDataBase();
	}
	//查询 是否有下载行程
	public synchronized boolean getIsCacheRoute(){
		Cursor cursor =null;

		mDatabase = dbHelper.getReadableDatabase();
		cursor = mDatabase.rawQuery("select * from "+ DBHelper.ROUTE_FORMNAME,null);
		boolean ischeche =false;
		try{
			if(mDatabase!=null){
				// True as soon as the cursor yields one row, so an empty route_list gives false.
				ischeche = cursor.moveToNext();
			}

		} catch (Exception e) {
			e.printStackTrace(System.out);
		}finally
		{
			if(cursor != null && !cursor.isClosed())
			{
				cursor.close();
			}
		}
		CloseDataBase();
		return ischeche;
	}
	//查询 历史订单Id
	public synchronized List<String> getDemandOrderIds(){
		mDatabase = dbHelper.getReadableDatabase();
		List<String> demandOrderIds = new ArrayList<String>();

		Cursor cursor = null;
		cursor = mDatabase.rawQuery("select * from "+ DBHelper.DEMAND_FORM_NAME,null);
		try {

			while(cursor.moveToNext())
			{
				String demandOrderId = cursor.getString(cursor.getColumnIndex(DBHelper.DEMAND_ORDERID));

				demandOrderIds.add(demandOrderId);
			}
		} catch (Exception e) {
			e.printStackTrace(System.out);
		}finally
		{
			if(cursor != null && !cursor.isClosed())
			{
				cursor.close();
			}
		}
		CloseDataBase();
		return demandOrderIds;
	}




	//查询 行程下载 数据库
	public synchronized RouteDownloadBean getDownloadState(String routeHash)
	{
		
		mDatabase = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		// A bean is returned even when no row matches, with its fields left at their defaults.
		// Because route_hash is the primary key, the loop below runs at most once.
		RouteDownloadBean route = new  RouteDownloadBean();
		cursor =mDatabase.rawQuery("select * from "+DBHelper.ROUTE_FORMNAME
				+" where "+DBHelper.ROUTE_HASH+" =? ",new String[]{routeHash});
		try {
			while(cursor.moveToNext())
			{
				route.route_hash = cursor.getString(cursor.getColumnIndex(DBHelper.ROUTE_HASH));
				route.sql_last_update_time = cursor.getString(cursor.getColumnIndex(DBHelper.ROUTE_LASE_CREATE_TIME));
				route.download_data = cursor.getString(cursor.getColumnIndex(DBHelper.ROUTE_LIST_DOWNLOAD));

				route.download_progress = cursor.getInt(cursor.getColumnIndex(DBHelper.ROUTE_DOWNLOAD_PROGRESS));
				// The flags come back as the int 1 or 0 that InsertRouteData stored from its
				// booleans.
				route.download_finish = cursor.getInt(cursor.getColumnIndex(DBHelper.ROUTE_DOWNLOAD_FINISH));
				route.download_start = cursor.getInt(cursor.getColumnIndex(DBHelper.ROUTE_START_DOWNLOAD));
				route.download_sum_size = cursor.getInt(cursor.getColumnIndex(DBHelper.ROUTE_DOWNLOAD_SUM_SIZE));
				route.toString();
			}
			
		} catch (Exception e) {
			e.printStackTrace(System.out);
		}finally
		{
			if(cursor != null && !cursor.isClosed())
			{
				cursor.close();
			}
		}
		CloseDataBase();
		return route;
	}

	//查询 下载行程的预订凭证
	public synchronized List<ReserveCertificateBean.ItemCertificateBean> getProofs(String routeHash){
		mDatabase = dbHelper.getReadableDatabase();
		Cursor cursor =

				mDatabase.rawQuery("select * from "+DBHelper.ROUTE_FORMNAME
						+" where "+DBHelper.ROUTE_HASH+" = ?",new String[]{routeHash});

		try {
			while(cursor.moveToNext()) {

				 String download_data = cursor.getString(cursor.getColumnIndex(DBHelper.ROUTE_LIST_DOWNLOAD));
				 // If the stored JSON is null or malformed, the parse or the field access below
				 // throws, the catch absorbs it, and the method returns null.
				 DownloadListRouteBean listRouteBean =new Gson().fromJson(download_data, DownloadListRouteBean.class);

				// Returns the proof list of the first matching row; when no row matches, the loop
				// is skipped and the result is null.
				return listRouteBean.proof_list;
			}

		} catch (Exception e) {
			e.printStackTrace(System.out);
		}finally
		{
			if(cursor != null && !cursor.isClosed())
			{
				cursor.close();
			}
		}
		CloseDataBase();
		return null;
	}

	//查询 下载行程 数据库
	public synchronized List<RouteDownloadBean> getRouteDownloadAll()
	{
		List<RouteDownloadBean> downloadList = new ArrayList<RouteDownloadBean>();
		Cursor cursor = null;
		mDatabase = dbHelper.getReadableDatabase();
		cursor = mDatabase.rawQuery("select * from "+DBHelper.ROUTE_FORMNAME,null);
		try {
			while(cursor.moveToNext())
			{
				RouteDownloadBean  route = new RouteDownloadBean();
				// Only the hash and the finish flag are filled, and the other bean fields keep
				// their defaults.
				route.route_hash = cursor.getString(cursor.getColumnIndex(DBHelper.ROUTE_HASH));
				route.download_finish = cursor.getInt(cursor.getColumnIndex(DBHelper.ROUTE_DOWNLOAD_FINISH));
				downloadList.add(route);
			}
			
		} catch (Exception e) {
			e.printStackTrace(System.out);
		}finally
		{
			if(cursor != null && !cursor.isClosed())
			{
				cursor.close();
			}
		}
		CloseDataBase();
		LogUtil.i("out", " 下载的行程集合.size="+downloadList.size());
		return downloadList;
	}
	//查询 所有下载行程列表
	public synchronized List<DownloadListRouteBean> getDownLoadRouteList()
	{
		List<DownloadListRouteBean> downloadList = new ArrayList<DownloadListRouteBean>();
		Cursor cursor = null;
		mDatabase = dbHelper.getReadableDatabase();
		// The SQL has no placeholders, so the empty argument array binds nothing.
		cursor = mDatabase.rawQuery("select * from "+DBHelper.ROUTE_FORMNAME,new String[]{});
		try {
			while(cursor.moveToNext())
			{
				String download_data = cursor.getString(cursor.getColumnIndex(DBHelper.ROUTE_LIST_DOWNLOAD));
				DownloadListRouteBean item = null;

				// A parse failure is caught per row, so one bad record is skipped without ending
				// the loop. A null column makes Gson return null, and that row is skipped as well.
				try {
					item = new Gson().fromJson(download_data, DownloadListRouteBean.class);
				} catch (Exception e) {
					e.printStackTrace(System.out);
				}
				if(item != null)
				downloadList.add(item);
			}
			
		} catch (Exception e) {
			e.printStackTrace(System.out);
		}finally
		{
			if(cursor != null && !cursor.isClosed())
			{
				cursor.close();
			}
		}
		CloseDataBase();
		return downloadList;
	}
	//查询 行程订单小贴士
	public synchronized TipsBean.TipsItemBean getTipsBean(String routeHash, String tips_content) {
		Cursor cursor =null;
		mDatabase=dbHelper.getReadableDatabase();
		cursor =mDatabase.rawQuery("select * from "+DBHelper.ROUTE_FORMNAME
				+" where "+DBHelper.ROUTE_HASH+" = ?",new String[]{routeHash});
		try {
			String download_data = null;
			// Keeps the data of the last row read; route_hash is unique, so there is at most one.
			while(cursor.moveToNext()){
				download_data = cursor.getString(cursor.getColumnIndex(DBHelper.ROUTE_LIST_DOWNLOAD));
			}
			if(!TextUtils.isEmpty(download_data)){
				DownloadListRouteBean downloadListRouteBean=new Gson().fromJson(download_data, DownloadListRouteBean.class);
				if(!ListUtils.isEmpty(downloadListRouteBean.tips_list)){
					Iterator<TipsBean.TipsItemBean> iterator = downloadListRouteBean.tips_list.iterator();
					while (iterator.hasNext()) {
						TipsBean.TipsItemBean item = iterator.next();
						// Compares the caller's tips_content with each item's tips_id, ignoring
						// case, and the first match is returned. A null tips_content throws inside
						// the try, and the method returns null.
						if(tips_content.equalsIgnoreCase(item.tips_id)){
							return item;
						}
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace(System.out);
		}finally {
			if(cursor!=null&&!cursor.isClosed()){
				cursor.close();
			}
		}
		CloseDataBase();
		return null;
	}

	//查询 行程PointId 数据库
	public synchronized String getPoint(String pointId)
	{
		// Stays an empty string, not null, when no point row matches. When several rows share the
		// id, the value from the final row the cursor yields is returned.
		String point = "";
		mDatabase = dbHelper.getReadableDatabase();
		
		Cursor cursor =mDatabase.rawQuery("select "+DBHelper.POINT_DATA+" from "+DBHelper.POINT_FORMNAME
				+" where "+DBHelper.POINT_ID+" =? ",new String[]{pointId});
		try {
			while(cursor.moveToNext())
			{
				point = cursor.getString(cursor.getColumnIndex(DBHelper.POINT_DATA));
			}
			
		} catch (Exception e) {
			e.printStackTrace(System.out);
		}finally
		{
			if(cursor != null && !cursor.isClosed())
			{
				cursor.close();
			}
		}
		CloseDataBase();
		return point;
	}
	//查询 行程PointId 进度
	public  synchronized int getPointProgress(String routeHash)
	{
		Cursor cursor = null;
		// Stays 0 when the route has no progress row.
		int progress = 0;
		mDatabase = dbHelper.getReadableDatabase();
		cursor= mDatabase.rawQuery("select "+DBHelper.POINT_PROGRESS+" from "+DBHelper.POINT_PROGRESS_FORMNALE
				+" where "+DBHelper.ROUTE_HASH+" =?",new String[]{routeHash});
		try {
			while(cursor.moveToNext())
			{
				progress = cursor.getInt(cursor.getColumnIndex(DBHelper.POINT_PROGRESS));
			}
			
		} catch (Exception e) {
			e.printStackTrace(System.out);
		}finally
		{
			if(cursor != null && !cursor.isClosed())
			{
				cursor.close();
			}
		}
		CloseDataBase();
		return progress;
	}

	/**
	 * Returns every queued hash whatever its automatic-download flag; the flag is read only for
	 * the log line.
	 */
	public synchronized List<String> getRouteDownloadQueueAll() {

		List<String> downloadHashs = new ArrayList<String>();
		Cursor cursor = null;
		mDatabase = dbHelper.getReadableDatabase();

		cursor= mDatabase.rawQuery("select * from "+DBHelper.ROUTE_DOWNLOAD_QUEUE_FORM,null);
		try {
			while(cursor.moveToNext())
			{
				String hash = cursor.getString(cursor.getColumnIndex(DBHelper.ROUTE_HASH));
				String test = cursor.getString(cursor.getColumnIndex(DBHelper.AUTOMATICALLY_DOWNLOAD));
				LogUtil.i("out","hash=="+hash+" test== "+test);
				downloadHashs.add(hash);


			}

		} catch (Exception e) {
			e.printStackTrace(System.out);
		}finally
		{
			if(cursor != null && !cursor.isClosed())
			{
				cursor.close();
			}
		}
		CloseDataBase();
		return downloadHashs;
	}

	/**
	 * Returns a flat list of the hash and its flag, for example ["abc","1"] when
	 * InsertRouteDownloadQueue stored true. The list is empty when the hash is not queued. The
	 * flag is read with getString, so callers get the stored number as text.
	 */
	public synchronized List<String> getRouteDownloadQueue(String routeHash) {

		List<String> downloadHashs = new ArrayList<String>();
		Cursor cursor = null;
		mDatabase = dbHelper.getReadableDatabase();

		cursor= mDatabase.rawQuery("select * from "+DBHelper.ROUTE_DOWNLOAD_QUEUE_FORM
				+" where "+DBHelper.ROUTE_HASH+" =? ",new String[]{routeHash});
		try {
			while(cursor.moveToNext())
			{
				String hash = cursor.getString(cursor.getColumnIndex(DBHelper.ROUTE_HASH));
				String isQueue = cursor.getString(cursor.getColumnIndex(DBHelper.AUTOMATICALLY_DOWNLOAD));

				downloadHashs.add(hash);
				downloadHashs.add(isQueue);
			}

		} catch (Exception e) {
			e.printStackTrace(System.out);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		CloseDataBase();
		return downloadHashs;
	}


	/**
	 * The body is empty, so each call leaves the helper's connection open, and the next
	 * getWritableDatabase or getReadableDatabase returns that same open instance.
	 */
	public void CloseDataBase()
	{
	}
}
