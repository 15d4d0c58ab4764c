/*
 * Keeps the logged-in user's profile in one static UserInfoBean and mirrors every field to
 * preferences under fixed keys. The singleton's constructor fills that bean from preferences,
 * saveLocalUserInfo writes a new bean back, and quit blanks both. A user counts as logged in only
 * while the bean exists and its uid is non-empty, and nearly every getter returns an empty or zero
 * value otherwise. Some getters read preferences directly, while others read the in-memory bean.
 */
package com.talnono.znm.manager;

import android.content.Context;
import android.text.TextUtils;

import com.zenderix.fdtlib.protocol.CookieManager;
import com.talnono.znm.app.AppInstances;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.LoginRegBean.UserInfoBean;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.SharePreferencesTag;
import com.talnono.znm.util.VerificationUtil;

/**
 *	登录用户管理
 */
public class UserManager {

	/**
	 * Created lazily with the application context, so the held context does not tie the manager to
	 * a single screen.
	 */
	private static UserManager instance;
	private Context mContext;

	/** 当前登录用户 */
	public static UserInfoBean localUserInfo;

	/**
	 * Loading here means the first getInstance call also fills the static localUserInfo, so
	 * getters work without an explicit refresh.
	 */
	private UserManager(Context mContext) {
		this.mContext = mContext;
		loadLocalUserInfo();
	}

	/**
	 * Double-checked locking ensures that only the first caller constructs the manager. Later
	 * calls ignore their context argument.
	 */
	public static UserManager getInstance(Context mContext) {
		if(instance == null) {
			synchronized(UserManager.class) {
				if(instance == null)
					instance = new UserManager(mContext.getApplicationContext());
			}
		}
		return instance;
	}

	/**
	 * 加载本地用户信息
	 */
	private UserInfoBean loadLocalUserInfo() {
		// Reuses the existing bean when present and overwrites every field. The mobile key has no
		// "key_" prefix, unlike the others.
		if(localUserInfo == null) {
			localUserInfo = new UserInfoBean();
		}
		localUserInfo.mobile = PreferencesUtils.getString("mobile");
		localUserInfo.uid = PreferencesUtils.getString("key_uid");
		localUserInfo.nickname = PreferencesUtils.getString("key_nickname");
		localUserInfo.realname = PreferencesUtils.getString("key_realname");
		localUserInfo.email = PreferencesUtils.getString("key_email");
		localUserInfo.login_code = PreferencesUtils.getInt("key_login_code");
		localUserInfo.icon = PreferencesUtils.getString("key_icon");
		localUserInfo.icon_small = PreferencesUtils.getString("key_icon_small");
		localUserInfo.is_designer = PreferencesUtils.getInt("key_is_designer");
		localUserInfo.lv_id = PreferencesUtils.getString("key_vip_id");
		localUserInfo.lv_name = PreferencesUtils.getString("key_view_name");
		localUserInfo.lv_discount = PreferencesUtils.getString("key_vip_discount");
		localUserInfo.lv_adviser = PreferencesUtils.getString("key_vip_customer_service");
		localUserInfo.lv_end = PreferencesUtils.getString("key_vip_end_time");
		localUserInfo.trip_fund = PreferencesUtils.getString("key_travel_fund");
		localUserInfo.voucher_num = PreferencesUtils.getString("key_voucher_count");
		return localUserInfo;
	}

	/**
	 * 更新本地用户信息
	 */
	private void saveLocalUserInfo(UserInfoBean userInfo) {
		// The field must be assigned before isLogin runs, because isLogin reads it. The
		// application flag therefore reflects the new bean's uid.
		this.localUserInfo = userInfo;
		ZnmApplication.isLoggedIn = isLogin();

		// Writes are batched and committed once at the end, so all sixteen fields are saved in one
		// commit.
		PreferencesUtils.putStringNoCommit("mobile", userInfo.mobile);
		PreferencesUtils.putStringNoCommit("key_uid", userInfo.uid);
		PreferencesUtils.putStringNoCommit("key_nickname", userInfo.nickname);
		PreferencesUtils.putStringNoCommit("key_realname", userInfo.realname);
		PreferencesUtils.putStringNoCommit("key_email", userInfo.email);
		PreferencesUtils.putIntNoCommit("key_login_code", userInfo.login_code);
		PreferencesUtils.putStringNoCommit("key_icon", userInfo.icon);
		PreferencesUtils.putStringNoCommit("key_icon_small", userInfo.icon_small);
		PreferencesUtils.putIntNoCommit("key_is_designer", userInfo.is_designer);
		PreferencesUtils.putStringNoCommit("key_vip_id", userInfo.lv_id);
		PreferencesUtils.putStringNoCommit("key_view_name", userInfo.lv_name);
		PreferencesUtils.putStringNoCommit("key_vip_discount", userInfo.lv_discount);
		PreferencesUtils.putStringNoCommit("key_vip_customer_service", userInfo.lv_adviser);
		PreferencesUtils.putStringNoCommit("key_vip_end_time", userInfo.lv_end);
		PreferencesUtils.putStringNoCommit("key_travel_fund", userInfo.trip_fund);
		PreferencesUtils.putStringNoCommit("key_voucher_count", userInfo.voucher_num);
		PreferencesUtils.commit();
	}

	/**
	 * 获取用户的邮箱
	 */
	public String getEmailAddress() {
		if(isLogin()) {
			// Reads preferences rather than the bean. A bean changed without a save can therefore
			// differ from what this returns.
			return PreferencesUtils.getString("key_email");
		}
		return "";
	}

	/**
	 * 是否是指南命达人
	 */
	public boolean getIsDesigner() {
		if(isLogin()) {
			// Any positive value counts as a designer, for example 2 gives true and 0 gives false.
			return localUserInfo.is_designer > 0;
		}
		return false;
	}

	/**
	 * 获取登录用户的手机号码
	 */
	public String getMobile() {
		if(isLogin()) {
			return PreferencesUtils.getString("mobile");
		}
		return "";
	}

	/**
	 * 获取用户昵称
	 */
	public String getNickName() {
		if(isLogin()) {
			return PreferencesUtils.getString("key_nickname");
		}
		return "";
	}

	/**
	 * 获取用户真实姓名
	 */
	public String getRealName() {
		if(isLogin()) {
			return PreferencesUtils.getString("key_realname");
		}
		return "";
	}

	/**
	 * 获取旅行基金
	 */
	public String getTravelFund() {
		if(isLogin()) {
			return localUserInfo.trip_fund;
		}
		return "";
	}

	/**
	 * 获取登录用户的icon
	 */
	public String getUserIcon() {
		// Checks only that the bean exists, not the uid. After quit the bean is null, so this
		// returns an empty string.
		if(localUserInfo != null) {
			return localUserInfo.icon_small;
		}
		return "";
	}

	/**
	 * 返回用户的Id
	 */
	public String getUserId() {
		if(isLogin()) {
			return localUserInfo.uid;
		}
		return "";
	}

	/**
	 * 是否是VIP会员："1" 是（有会员等级），"0" 不是
	 */
	public String getIsVip() {
		// For example, lv_id "3" gives "1", while "0" or an empty value gives "0".
		if(isLogin() && !TextUtils.isEmpty(localUserInfo.lv_id) && !"0".equals(localUserInfo.lv_id)) {
			return "1";
		}
		return "0";
	}

	/**
	 * 重新读取本地保存的登录用户信息
	 */
	public static void refreshUserInfo(Context context) {
		// Re-reads preferences into the shared bean. After quit, the stored uid is empty, so the
		// user stays logged out.
		getInstance(context).loadLocalUserInfo();
	}

	/**
	 * 获取VIP服务
	 */
	public String getVipCustomerServiceId() {
		if(isLogin()) {
			return localUserInfo.lv_adviser;
		}
		return "";
	}
	
	/**
	 * 获取折扣
	 */
	public String getVipDiscount() {
		if(isLogin())
			return localUserInfo.lv_discount;
		return "";
	}

	/**
	 * 获取VIP折扣率
	 */
	public float getVipDiscountRace() {
		if(isLogin()) {
			// The stored discount is treated as a percentage, so "85" becomes 0.85.
			return ConvertUtils.stringToInt(localUserInfo.lv_discount) / 100f;
		}
		return 0.0f;
	}

	/**
	 * 获取VIP到期时间
	 */
	public String getVipEndTime() {
		if(isLogin())
			return localUserInfo.lv_end;
		return "";
	}

	/**
	 * 获取VIP等级id
	 */
	public String getVipId() {
		if(isLogin())
			return localUserInfo.lv_id;
		return "";
	}

	/**
	 * 获取优惠券数量
	 */
	public String getVoucherCount() {
		if(isLogin()) {
			return localUserInfo.voucher_num;
		}
		return "";
	}

	/**
	 * 判断用户是否有手机号码
	 */
	public boolean hasPhoneNumber () {
		if(localUserInfo != null) {
			// Falls back to the nickname when it is a valid phone number, since such a nickname
			// can serve as the number.
			if(!TextUtils.isEmpty(localUserInfo.mobile)) {
				return true;
			} else if(!TextUtils.isEmpty(localUserInfo.nickname)) {
				return VerificationUtil.isValidTelNumber(localUserInfo.nickname);
			}
		}
		return false;
	}

	/**
	 * 判断用户当前是不是登录状态
	 */
	public boolean isLogin() {
		// A non-empty uid is the sole test for a login. Other fields may be set while this is
		// false.
		if (localUserInfo != null && !TextUtils.isEmpty(localUserInfo.uid)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 登出
	 */
	public void quit() {
		// Both assignments target the same static field, since localUserInfo is static and cannot
		// differ between instances.
		localUserInfo = null;
		AppInstances.getUserManager(mContext).localUserInfo = null;
		ZnmApplication.isLoggedIn = false;

		//1 清空当前登录用户
		PreferencesUtils.putStringNoCommit("mobile", "");
		PreferencesUtils.putStringNoCommit("key_uid", "");
		PreferencesUtils.putStringNoCommit("key_nickname","");
		PreferencesUtils.putStringNoCommit("key_realname","");
		PreferencesUtils.putStringNoCommit("key_email","");
		PreferencesUtils.putIntNoCommit("key_login_code",0);
		PreferencesUtils.putStringNoCommit("key_icon","");
		PreferencesUtils.putStringNoCommit("key_icon_small","");
		PreferencesUtils.putIntNoCommit("key_is_designer", 0);
		// Clears the RY_ session values and the daily flag along with the profile keys, all in the
		// same commit.
		PreferencesUtils.putStringNoCommit(SharePreferencesTag.RY_TOKEN, "");
		PreferencesUtils.putStringNoCommit(SharePreferencesTag.RY_UID, "");
		PreferencesUtils.putStringNoCommit(SharePreferencesTag.RY_NAME, "");
		PreferencesUtils.putStringNoCommit(SharePreferencesTag.RY_ICON, "");
		PreferencesUtils.putBooleanNoCommit("has_daily", false);
		//VIP 相关内容
		PreferencesUtils.putStringNoCommit("key_vip_id", "");
		PreferencesUtils.putStringNoCommit("key_view_name", "");
		PreferencesUtils.putStringNoCommit("key_vip_discount", "");
		PreferencesUtils.putStringNoCommit("key_vip_customer_service", "");
		PreferencesUtils.putStringNoCommit("key_travel_fund", "");
		PreferencesUtils.putStringNoCommit("key_voucher_count", "");
		// Cookies are cleared only after the preference commit.
		PreferencesUtils.commit();

		//2. 清空cookies
		CookieManager.getInstance().clear();
	}

	/**
	 * 设置手机号码（当用户用第三方登录的时候，手机号码需要后期手动绑定）
	 */
	public void setMobile(String mobile) {
		// Binds a number only if none is stored yet and the new one passes validation. An existing
		// mobile is never overwritten here.
		if(isLogin()) {
			if(TextUtils.isEmpty(PreferencesUtils.getString("mobile"))) {
				if(!TextUtils.isEmpty(mobile) && VerificationUtil.isValidTelNumber(mobile)) {
					if(localUserInfo != null) {
						localUserInfo.mobile = mobile;
					}
					PreferencesUtils.putString("mobile", mobile);
				}
			}
		}
	}

	/**
	 * 设置用户昵称
	 */
	public void setNickName(String nickName) {
		if(isLogin()) {
			if(!TextUtils.isEmpty(nickName)) {
				if(localUserInfo != null) {
					localUserInfo.nickname = nickName;
				}
				PreferencesUtils.putString("key_nickname", nickName);
			}
		}
	}

	/**
	 * 设置旅行基金
	 */
	public void setTravelFund(String travelFund) {
		if(!isLogin())
			return;
		localUserInfo.trip_fund = travelFund;
		// Uses the NoCommit writer and does not call commit here, unlike saveLocalUserInfo and
		// quit.
		PreferencesUtils.putStringNoCommit("key_travel_fund", travelFund);
	}

	/**
	 * 设置用户icon
	 */
	public void setUserIcon(String userIcon) {
		if(isLogin()) {
			// Empty icons are ignored, so clearing the icon happens only through quit or a full
			// save.
			if(!TextUtils.isEmpty(userIcon)) {
				if(localUserInfo != null) {
					localUserInfo.icon_small = userIcon;
				}
				PreferencesUtils.putString("key_icon_small", userIcon);
			}
		}
	}

	/**
	 * 更新优惠券
	 */
	public void setVoucherCount(String voucherCount) {
		if(!isLogin())
			return;
		localUserInfo.voucher_num = voucherCount;
		// Like setTravelFund, writes without calling commit and does nothing when logged out.
		PreferencesUtils.putStringNoCommit("key_voucher_count", voucherCount);
	}

	/**
	 * 更新当前登录用户
	 */
	public void updateLoginUserInfo(UserInfoBean userInfo) {
		// The bean passed in becomes the shared static instance itself, and it is not copied.
		saveLocalUserInfo(userInfo);
	}

	/** 登录监听接口 */
	public interface LoginListener {
		void onFinished(UserInfoBean userInfo);
	}

	/** 登出监听接口 */
	public interface LogoutListener {
		void onLogout();
	}
	
	/** 用户登录监听接口 */
	public interface OnLoginExListener {
		void onLogin(Context mContext);
	}

}
