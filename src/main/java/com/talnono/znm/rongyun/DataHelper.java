/*
 * Wraps one SQLite database, opened writable in the constructor through DbOpenHelper, and offers
 * two groups of operations on it: saving chat user profiles in the usersforrongyun table, and
 * adding, listing and deleting pushed order ids in the PushOrder table. Every method works on the
 * single database handle, so calls belong between construction and close().
 */
package com.talnono.znm.rongyun;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talnono.designer_app.designer_bean.PushInfoBean;

import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class DataHelper {

	private DbOpenHelper helper;

	private SQLiteDatabase database;

	private static String DATABASE_NAME = "znm.db";

	private static int DATABASE_VERSION = 3;// 数据库版本

	public DataHelper(Context context) {
		helper = new DbOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
		// Opened once here and kept for the object's lifetime; each later call reuses this handle
		// until close().
		database = helper.getWritableDatabase();
	}

	/**
	 * Returns true when at least one usersforrongyun row has the given uid; the cursor is closed
	 * before returning in both cases.
	 */
	private boolean existsUser(String userId) {
		boolean result = false;

		Cursor c = database.query("usersforrongyun",
				null, "uid=?", new String[] { userId }, null, null, null);

		if (c.moveToFirst()) {
			result = true;
		}
		c.close();

		return result;
	}

	/**
	 * Stores the chat profile under its uid, replacing the stored one if there is one.
	 */
	public void insertUserInfo(UserInfo userInfo) {
		ContentValues values = new ContentValues();
		values.put("name", userInfo.getName());
		values.put("icon", userInfo.getPortraitUri() != null ? userInfo.getPortraitUri().toString() : null);
		// Update-or-insert: uid is only added to the values on the insert path, because on update
		// it is the WHERE key rather than a changed column.
		if (existsUser(userInfo.getUserId())) {
			database.update("usersforrongyun", values, "uid=?", new String[] { userInfo.getUserId() });
		} else {
			values.put("uid", userInfo.getUserId());
			database.insert("usersforrongyun", null, values);
		}
	}

	public void close() {
		// The database is closed before its helper; the object is not meant to be used afterward.
		database.close();
		helper.close();
	}

	/**
	 * Runs the same SQL as insertOrderId; this one takes the id from the bean, the other takes it
	 * directly.
	 */
	public void insertOrder(PushInfoBean pushInfoBean) {
		database.execSQL("insert into PushOrder(order_id) values(?)",
				new Object[] { pushInfoBean.getOrder_id() });
	}

	public void insertOrderId(String orderId) {
		String insertSql = "insert into PushOrder(order_id) values(?)";
		database.execSQL(insertSql, new Object[] { orderId });
	}

	public List<PushInfoBean> loadOrders() {
		List<PushInfoBean> pushInfoBeanList = new ArrayList<PushInfoBean>();

		Cursor cursor = database.rawQuery("select * from PushOrder", null);
		// moveToNext starts before the first row, so an empty table yields an empty list, not
		// null; only order_id is copied into each bean.
		while (cursor.moveToNext()) {
			PushInfoBean pushInfoBean = new PushInfoBean();
			pushInfoBean.setOrder_id(cursor.getString(cursor
					.getColumnIndex("order_id")));
			pushInfoBeanList.add(pushInfoBean);
		}
		cursor.close();

		return pushInfoBeanList;
	}

	/**
	 * Removes every PushOrder row whose order_id matches, not just one.
	 */
	public void deleteOrder(String order_id) {
		database.execSQL("delete from PushOrder where order_id=?",
				new Object[] { order_id });
	}

}
