/*
 * Holds a user's id and password, plus a response code, message and ApiResult, and can be passed
 * through a Parcel or Java serialization. Only userId and passwd go into a Parcel, written and
 * read in the same order via ParcelUtils; code, message and result stay at their defaults after
 * unparcelling.
 */
package com.talnono.znm.rongyun;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;

import java.io.Serializable;

public class User implements Parcelable, Serializable {

	/**
	 * CREATOR rebuilds a User through the Parcel constructor; newArray returns an array of nulls
	 * of the requested size.
	 */
	public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
		
		@Override
		public User createFromParcel(Parcel source) {
			return createUser(source);
		}

		public User[] newArray(int size) {
			return createUserArray(size);
		}
		
		public User createUser(Parcel source){
			return new User(source);
		}
		
		public User[] createUserArray(int size){
			return new User[size];
		}
	};
	
	public int describeContents() {
		return 0;
	}

	private int code;

	/*
	 * 用户Id
	 */
	private String userId;

	/*
	 * 用户密码
	 */
	private String passwd;

	private String message;

	private ApiResult result;

	public User() {
	}

	/**
	 * Read order must match writeToParcel: userId first, then passwd.
	 */
	public User(Parcel source) {
		userId = (String) ParcelUtils.readFromParcel(source);
		passwd = (String) ParcelUtils.readFromParcel(source);
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public String getPasswd() {
		return passwd;
	}

	public ApiResult getResult() {
		return result;
	}

	public String getUserId() {
		return userId;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public void setResult(ApiResult result) {
		this.result = result;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtils.writeToParcel(dest, userId);
		ParcelUtils.writeToParcel(dest, passwd);
	}
}
