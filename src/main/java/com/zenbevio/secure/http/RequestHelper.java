/*
 * Builds and sends the SDK's payment requests. buildBasicParams collects device, app, location and
 * screen fields, and buildRequestEnvelope wraps them with a channel flag, API version and
 * timestamp. sendPayRequest posts a business JSON to a URL chosen by test mode, standard-SDK flag
 * and product. Without a PayOrder2 it sends through postPlain to the version-one endpoint;
 * otherwise the JSON may be packed as version two, then template-encrypted or RSA-encrypted. The
 * public key and its version live in the "store" SharedPreferences: they are read when no keys are
 * passed in and rewritten when the server reports a key-invalid code, before one re-send.
 */
package com.zenbevio.secure.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.task.PayOrder2;
import com.zenbevio.secure.task.ResultCode;
import com.zenbevio.secure.util.DeviceInfo;
import com.zenbevio.secure.util.HashUtil;
import com.zenbevio.secure.util.LogUtil;
import com.zenbevio.secure.util.RequestPacker;
import com.zenbevio.secure.util.RsaUtil;
import com.zenbevio.secure.util.ServerUrls;
import com.zenbevio.secure.util.TemplateEncryptor;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestHelper {

	/**
	 * 选择请求服务器(正式，测试，标准版正式，标准版测试)
	 */
	private static String chooseUrl(PayRequest pay_req, PayOrder2 pay_order) {
		// Chooses among six base URLs. For example, test mode with the standard SDK and product
		// "2" gives the template test URL, while test mode without the standard SDK gives
		// PAY_TEST_URL. A null request falls through to the production PAY_URL. pay_order does not
		// affect the choice.
		String url;
		if (pay_req != null && pay_req.isTestMode) { // 测试环境
			if (pay_req.isStandardSdk()) {
				if (pay_req.pay_product.equals("2")) { // 模板测试
					url = ServerUrls.STANDARD_TEMPLATE_TEST_URL;
				} else {
					url = ServerUrls.STANDARD_TEST_URL;
				}
			} else {
				url = ServerUrls.PAY_TEST_URL;
			}
		} else { // 正式环境
			if (pay_req != null && pay_req.isStandardSdk()) {
				if (pay_req.pay_product.equals("2")) { // 模板
					url = ServerUrls.STANDARD_TEMPLATE_URL;
				} else {
					url = ServerUrls.STANDARD_URL;
				}
			} else {
				url = ServerUrls.PAY_URL;
			}
		}

		return url;
	}

	/**
	 * post请求，返回结果字串
	 */
	private static String postForm(String url, Map<String, String> params) {
		return HttpClient2.post(url, params);
	}

	/**
	 * 构建请求参数列表，按密钥为请求加密包装参数
	 * 
	 * @param initKeysObject
	 *            密钥集合，为 null 时使用本地保存的密钥
	 */
	private static Map<String, String> buildEncryptedParams(Context context, JSONObject paramsObject, JSONObject initKeysObject) {
		if (context == null || paramsObject == null)
			return null;

		// optString returns "" for a missing key, so a JSON without this flag takes the RSA
		// branch.
		String flag_pay_product = paramsObject.optString("flag_pay_product");
		Map<String, String> map = null;
		if (flag_pay_product.equals("2")) {// 标准手机支付模板交易加密方式
			map = TemplateEncryptor.encrypt(paramsObject);
		} else {
			// A null initKeysObject makes both getters read the stored keys, falling back to
			// built-in defaults. After a key-invalid reply, sendPayRequest passes the server's
			// JSON here instead, so the new keys are used directly.
			String pub_key = getPubKey(context, initKeysObject);
			String ver_pub_key = getVerPubKey(context, initKeysObject);
			map = new HashMap<String, String>();
			map.put("ver_sdk", SDK_VERSION);
			map.put("ver_pub_key", ver_pub_key);
			map.put("pub_key", pub_key);
			// The whole parameter JSON is encrypted with pub_key; ver_pub_key goes alongside in
			// plain form so the receiver can tell which key was used.
			String busi_encryption_area = RsaUtil.encrypt(paramsObject.toString(), pub_key);
			map.put("busi_encryption_area", busi_encryption_area);
		}

		return map;
	}

	/**
	 * 构造公共参数
	 */
	public static JSONObject buildBasicParams(Context context, PayRequest req) {

		Map<String, String> map = new HashMap<String, String>();
		// The application context is used for every DeviceInfo lookup and for the window service;
		// the package name and app name are still taken from the given context.
		Context applicationContext = context.getApplicationContext();

		String mac_request = DeviceInfo.getInstance(applicationContext).getMac();
		String imei_request = DeviceInfo.getInstance(applicationContext).getImei();
		String imsi_request = DeviceInfo.getInstance(applicationContext).getImsi();
		String ver_app = DeviceInfo.getInstance(applicationContext).getAppVersion(context);

		// TextUtils.isEmpty is true for null as well as "", so a missing identifier is sent as an
		// empty string rather than being left out.
		imei_request = TextUtils.isEmpty(imei_request) ? "" : imei_request;
		imsi_request = TextUtils.isEmpty(imsi_request) ? "" : imsi_request;
		mac_request = TextUtils.isEmpty(mac_request) ? "" : mac_request;

		map.put("imei_request", imei_request); // 提交请求终端设备的IMEI
		map.put("imsi_request", imsi_request); // SIM卡的IMSI
		map.put("mac_request", mac_request); // MAC地址

		if (req != null && req.isStandardSdk()) {
			map.put("flag_chn", "1");
		}

		map.put("ver_app", ver_app); // 版本号
		map.put("ver_sdk", SDK_VERSION); // SDK版本

		// With no request, all three location fields are empty strings; otherwise each value is
		// turned into text by concatenation with "".
		map.put("latitude", req != null ? (req.latitude + "") : ""); // 纬度、经度、基站
		map.put("longitude", req != null ? (req.longitude + "") : "");
		map.put("station_info", req != null ? (req.station_info + "") : "");

		// 屏幕
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) applicationContext.getSystemService(Context.WINDOW_SERVICE);
		if (windowManager != null) {
			windowManager.getDefaultDisplay().getMetrics(dm);
			// Written as width*height in pixels, for example 1080*1920; the key is absent when no
			// WindowManager is available.
			map.put("screen", dm.widthPixels + "*" + dm.heightPixels);
		}

		map.put("net_work", DeviceInfo.getInstance(applicationContext).getNetwork()); // 接入点
		map.put("net_type", DeviceInfo.getInstance(applicationContext).getNetType() + ""); // 网络类型

		map.put("manufacturer", Build.MANUFACTURER); // 设备制造商
		map.put("os_model", Build.MODEL); // 设备型号
		map.put("os_sdk", Build.VERSION.SDK); // sdk版本
		map.put("os_release", Build.VERSION.RELEASE); // 版本号

		// With a user id, machine_id is the hash of the UTF-8 bytes of oid_partner+user_id, or of
		// platform+user_id for platform merchants. An encoding failure, no user id, or an empty
		// hash leaves it empty.
		String machine_id_final = "";
		if (req != null && !TextUtils.isEmpty(req.user_id)) {
			String machine_id = null;
			try {
				if (TextUtils.isEmpty(req.platform)) { // 一般商户
					machine_id = new HashUtil().hash((req.oid_partner + req.user_id).getBytes("UTF-8"));
				} else { // 平台商户
					machine_id = new HashUtil().hash((req.platform + req.user_id).getBytes("UTF-8"));
				}

				machine_id_final = machine_id;
			} catch (UnsupportedEncodingException e) {
			}
		}
		// Fallback for the empty case: the device UUID with its dashes removed, for example
		// "ab-12" becomes "ab12". The value is only sent for the standard SDK.
		machine_id_final = TextUtils.isEmpty(machine_id_final) ? DeviceInfo.getInstance(applicationContext).getDeviceUuid().replaceAll("-", "") : machine_id_final;

		/** 标准版需要的字段集合 */
		if (req != null && req.isStandardSdk()) {
			map.put("pay_chnl", req.pay_chnl); // 支付渠道
			map.put("flag_pay_product", req.pay_product); // 支付产品
			map.put("machine_id", machine_id_final); // 用户机器唯一标识
		}

		map.put("app_id", context.getPackageName());
		map.put("app_name", DeviceInfo.getInstance(applicationContext).getAppName(context));
		JSONObject basicSettingDomain_json = new JSONObject(map);
		return basicSettingDomain_json;
	}

	/**
	 * 未指定交易时的请求，按版本一报文发送
	 */
	private static JSONObject postPlain(Context context, JSONObject request_json, PayRequest pay_req) {
		// Posts the JSON to the version-one URL and maps failures into ret_code/ret_msg objects:
		// an unparseable reply gives RET_DATA_FORMATE_ERROR and no reply gives SYSTEM_ERROR. If
		// even the error object cannot be built, the exception is logged and the method returns
		// null. pay_req is read for test mode without a null check.
		if (request_json == null)
			return null;

		JSONException jsonException;
		// Read only for the log line after the response.
		String transcode = request_json.optString("transcode", "");
		String url = null;
		if (pay_req.isTestMode) { // 测试环境
			url = ServerUrls.VERSION1_TEST_URL;
		} else {
			url = ServerUrls.VERSION1_URL;
		} // 正式环境

		JSONObject version1Json = RequestPacker.packVersion1(request_json, pay_req.isTestMode); // 打包版本一请求报文
		LogUtil.debug("HttpRequest", "请求URL [" + url + "]");
		String resString = HttpClient2.postJson(url, version1Json);
		LogUtil.debug("HttpRequest", "完成交易[" + transcode + "]返回报文:" + resString);
		JSONObject res_json = null;
		if (resString != null) {
			try {
				res_json = new JSONObject(resString);
			} catch (JSONException e) {
				jsonException = e;
				LogUtil.error("HttpRequest", jsonException.getMessage(), jsonException);
				try {
					ResultCode code = ResultCode.RET_DATA_FORMATE_ERROR;
					return new JSONObject("{'ret_code':'" + code.code + "','ret_msg':'" + code.msg + "'}");
				} catch (JSONException e1) {
					LogUtil.error("HttpRequest", jsonException.getMessage(), jsonException);
				}
			}

			return res_json;
		} else {
			try {
				ResultCode code = ResultCode.SYSTEM_ERROR;
				return new JSONObject("{'ret_code':'" + code.code + "','ret_msg':'" + code.msg + "'}");
			} catch (JSONException e) {
				jsonException = e;
			}
		}
		LogUtil.error("HttpRequest", jsonException.getMessage(), jsonException);
		return res_json;
	}

	/**
	 * 所有请求支付的入口，加密通信
	 * 
	 * @param context
	 *            上下文
	 * @param request_json
	 *            业务请求部分json
	 * @param pay_req
	 *            请求参数
	 * @param pay_order
	 *            请求的指定交易
	 */
	public static JSONObject sendPayRequest(Context context, JSONObject request_json, PayRequest pay_req, PayOrder2 pay_order) {
		if (request_json == null) // 请求组装的json异常
			return null;

		if (pay_order == null) // 未指定交易
			return postPlain(context, request_json, pay_req);

		// Captured before being overwritten, so the response log shows the caller's transcode
		// while the sent request carries pay_order.transcode.
		String transcode = request_json.optString("transcode", "");
		try {
			request_json.put("transcode", pay_order.transcode); // 请求报文的交易码
		} catch (JSONException e1) {
		}
		String url1 = chooseUrl(pay_req, pay_order); // 选择当前使用的请求地址
		assert url1 != null;
		// The transaction path is appended directly to the base URL, so the joining slash must
		// come from one of the two parts.
		String url = url1 + pay_order.path; // 具体交易的请求url
		JSONObject version2Json = null;
		if (pay_req != null && pay_req.isStandardSdk()) {
			// Only standard-SDK requests are packed as version two, with the key chosen by test
			// mode; others are encrypted as given.
			String key = pay_req.isTestMode ? "YOUR_TEST_KEY" : "YOUR_KEY";
			version2Json = RequestPacker.packVersion2(request_json, key); // 打包版本二请求报文
		} else {
			version2Json = request_json; // 没有打包处理
		}
		// A null key object means the stored or default keys are used for the first attempt.
		Map<String, String> params = buildEncryptedParams(context, version2Json, null); // 为版本二的报文根据密钥加密
		if ((version2Json != null) && (params != null)) {
			JSONObject params_json = new JSONObject(params);
			LogUtil.debug("HttpRequest", "发起交易[" + pay_order.transcode + "]请求报文:" + version2Json.toString() + " 加密后请求报文: " + params_json.toString());
		}

		LogUtil.debug("HttpRequest", "请求URL [" + url + "]");
		String resString = postForm(url, params);

		LogUtil.debug("HttpRequest", "完成交易[" + transcode + "]返回报文:" + resString);
		// A null result here means no response string at all; an unparseable one becomes an error
		// object, so it still reaches the ret_code check.
		JSONObject res_json = parseResponse(resString);

		if (res_json != null) {
			String ret_code = res_json.optString("ret_code");
			JSONObject inner_json = null;
			// When the server answers with a key-invalid code, the request is re-sent once with
			// the refreshed keys.
			while (isKeyInvalid(ret_code)) {
				// Standard-SDK replies carry the new keys as a JSON string inside ret_msg; other
				// replies carry them at the top level.
				if (pay_req != null && pay_req.isStandardSdk()) {
					try {
						inner_json = new JSONObject(res_json.optString("ret_msg"));
					} catch (JSONException e) {
						e.printStackTrace();
						break;
					}
				} else {
					inner_json = res_json;
				}

				// If ret_msg does not parse, the loop stops and the key-invalid reply is returned.
				String pub_key = inner_json.optString("pub_key");
				String ver_pub_key = inner_json.optString("ver_pub_key");
				if (ver_pub_key != null) { // 服务器需要密钥更新
					try {
						LogUtil.debug("HttpRequest", "重新发起交易[" + pay_order.transcode + "]" + ver_pub_key);
						JSONObject initKeysObject = new JSONObject();
						initKeysObject.put("pub_key", pub_key);
						initKeysObject.put("ver_pub_key", ver_pub_key);
						// Keys are saved first so later requests start with them. The rebuild then
						// passes inner_json, so getPubKey reads the keys from it rather than from
						// preferences.
						savePubKeys(context, initKeysObject); // 更新密钥
						params = buildEncryptedParams(context, version2Json, inner_json); // 根据密钥包装请求参数
						resString = postForm(url, params); // 再次请求
						res_json = parseResponse(resString);
						if (res_json == null) { // 再次请求无响应
							break;
						}
						ret_code = res_json.optString("ret_code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The loop never makes a second pass: if the retry again returns a key-invalid
				// code, that reply is returned as is.
				break;
			}
		}

		return res_json;
	}

	/**
	 * Returns null for null input; input that is not a JSON object becomes an error object with
	 * the RET_DATA_FORMATE_ERROR code and message. org.json accepts the single-quoted literal.
	 */
	public static JSONObject parseResponse(String resString) {
		if (resString == null)
			return null;

		JSONException jsonException;
		JSONObject res_json = null;
		try {

			res_json = new JSONObject(resString);
		} catch (JSONException e) {
			jsonException = e;
			LogUtil.error("HttpRequest", jsonException.getMessage(), jsonException);
			try {
				ResultCode code = ResultCode.RET_DATA_FORMATE_ERROR;
				return new JSONObject("{'ret_code':'" + code.code + "','ret_msg':'" + code.msg + "'}");
			} catch (JSONException e1) {
				LogUtil.error("HttpRequest", jsonException.getMessage(), jsonException);
			}
		}

		return res_json;
	}

	/**
	 * 保存密钥
	 */
	private static void savePubKeys(Context context, JSONObject initKeysObject) {
		if (initKeysObject == null || context == null)
			return;
		// Mode 0 is Context.MODE_PRIVATE. commit writes synchronously, so the keys are on disk
		// when this returns.
		SharedPreferences preferences = context.getSharedPreferences("store", 0);
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null) {
				editor.putString("ver_pub_key", initKeysObject.optString("ver_pub_key"));
				editor.putString("pub_key", initKeysObject.optString("pub_key"));
				editor.commit();
			}
		}
	}

	/**
	 * Precedence: keys passed in, then the stored key, then the built-in key whenever the result
	 * is empty. A passed object lacking pub_key yields "" from optString, which also selects the
	 * built-in key.
	 */
	private static String getPubKey(Context context, JSONObject initKeysObject) {
		String pub_key = null;
		if (initKeysObject != null) {
			pub_key = initKeysObject.optString("pub_key");
		} else {
			SharedPreferences preferences = context.getSharedPreferences("store", 0);
			if (preferences != null) {
				pub_key = preferences.getString("pub_key", "");
			}
		}
		if (pub_key == null || pub_key.length() <= 0) // 初始公钥
			pub_key = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA4B4/Ux+0er5euGtRvcDo5mnCXy/7YwamF0dXODr0l0SpMEY7WdUxXhfayJt1pLY/qQbTZm+Lhh7SI72rm6YbEvXx8sCYzFs7Sf+rCvow9hgCPTdW2sSisi2ummW/cpVBAxCGx/St21GkMnEf87A5OUTFnX4w5wRWRio7XMh/pKpLbBCe7fFMl0MZjYD611rnYlbUPQ/cNQHRUYJrG/OjPlyb4WNT0NgZtE80o+vMKut3eEwoY0gk/qkNGRT4kNBCVEhn/XbIQ38g7ew7FHPawT320oOT9AvpiycgIUEQ+eFZ+RMPIZE8l0wiMYcmhgALDUdByuOrBh42tQTKA416EwIDAQAB";
		return pub_key;
	}

	/**
	 * 将公共请求参数构造成固定结构(加密与不加密均可用)
	 */
	public static JSONObject buildRequestEnvelope(Context context, PayRequest request) {

		// The time_stamp is 14 digits in the device's default time zone. A JSONException while
		// filling the envelope is printed, and the partly filled envelope is still returned.
		JSONObject basicSettingDomain = buildBasicParams(context, request);
		JSONObject envolopeObj = new JSONObject();

		try {
			envolopeObj.put("basicSettingDomain", basicSettingDomain); // 公共参数
			envolopeObj.put("flag_chnl", "0"); // 固定为0
			envolopeObj.put("api_version", "1.0"); // 接口版本号
			envolopeObj.put("time_stamp", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return envolopeObj;
	}

	/**
	 * 传入的key是否无效
	 */
	private static boolean isKeyInvalid(String ret_code) {
		// Two result codes count as key-invalid; a null code never does.
		if (ret_code == null)
			return false;
		return (ResultCode.TOKENPAY_KEY_INVALIDE.code.equals(ret_code) || ResultCode.KEY_INVALIDE.code.equals(ret_code));
	}

	/**
	 * Same precedence as getPubKey. "0.0.0" is sent as the version whenever no key version is
	 * passed or stored, matching the built-in key.
	 */
	private static String getVerPubKey(Context context, JSONObject initKeysObject) {
		String ver_pub_key = null;
		if (initKeysObject != null) {
			ver_pub_key = initKeysObject.optString("ver_pub_key");
		} else {
			SharedPreferences preferences = context.getSharedPreferences("store", 0);
			if (preferences != null) {
				ver_pub_key = preferences.getString("ver_pub_key", "");
			}
		}
		if (ver_pub_key == null || ver_pub_key.length() <= 0)
			ver_pub_key = "0.0.0";
		return ver_pub_key;
	}

	/** SDK 版本 */
	public static final String SDK_VERSION = "3.2.1.4";
}
