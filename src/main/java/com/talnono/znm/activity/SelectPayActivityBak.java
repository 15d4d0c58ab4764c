/*
 * Shows the payment screen for one order: it reads the order id, route id, order type, price, pay
 * deadline and price detail from the launching Intent, lets the user pick WeChat or Alipay, apply
 * a voucher and accept the terms, then either confirms the order as free or fetches signed payment
 * parameters from the server. The status field, derived from znm_order_type and the route id,
 * picks the server path for every order request. Voucher state lives in voucherCode, voucherValue
 * and can_use_voucher; the check request and SelectVoucherActivity's result write it, and the pay
 * button reads it. Alipay results come back through mHandler into handleMsg. initActivity writes
 * into views that getViews looks up, so getViews must run first.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ToastUtil;
import com.alipay.sdk.app.b;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.talnono.app.R;
import com.talnono.znm.api.ApiUrls;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.CheckVoucherBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.OrderAlipayBean;
import com.talnono.znm.bean.OrderWxpayBean;
import com.talnono.znm.bean.PayResultBean;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.view.NavigationBar;
import com.talnono.znm.widget.ProgressDialog;

import de.greenrobot.event.EventBus;

import java.net.URLDecoder;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;

/**
 * 支付页面
 */
public class SelectPayActivityBak extends BaseActivity implements
		View.OnClickListener {
	/**
	 * The Message.what that handleMsg matches when the Alipay worker thread posts its result
	 * string.
	 */
	private static final int ALIPAY_RESULT = 0;
	private static final int PAY_FOR_DESIGN = 1;
	private static final int PAY_FOR_ROUTE = 2;
	/**
	 * Sent as the voucher argument in every order URL, and an empty string means no voucher; pay()
	 * clears it unless can_use_voucher is true.
	 */
	String voucherCode = "";
	/**
	 * Parsed with Double.parseDouble on the free-order check, so the reset paths store "0" rather
	 * than an empty string.
	 */
	String voucherValue = "";
	private NavigationBar navigationBar;
	private LinearLayout wxpayLl;
	private LinearLayout alipayLl;
	private ImageView wxpayIv;
	private ImageView alipayIv;
	private LinearLayout buyLl;
	private TextView priceTv;
	private String routeId;
	String orderId;
	/**
	 * Holds the number only: initActivity strips both yen signs and trims it, so "￥12.50" becomes
	 * "12.50". When the extra is missing it becomes "0.00001", which parses and counts as free
	 * because it is below 0.001.
	 */
	private String price;
	/**
	 * 0 means WeChat and 1 means Alipay; only setPayType writes it, and pay() switches on it.
	 */
	private int curPayType;
	private ImageView ruleIv;
	private TextView ruleTv;
	TextView payTv;
	private String znm_order_type;
	private String last_pay_time;
	private String priceDetail;
	TextView privilegeTv;
	Button btn_vouncher_cancel;
	Button btn_vouncher_submit;
	EditText et_vounchercode;
	private ImageView iv_addvouncher;
	private ProtocolRequest<CheckVoucherBean> voucherQuery;
	/**
	 * Set from the "Confirm" extra returned by SelectVoucherActivity.
	 */
	private boolean Confirm = false;
	/**
	 * True only after the server accepted the voucher in the check request, and cleared by cancel
	 * and by SetDefaletVoucher. A code picked on the voucher screen alone never sets it.
	 */
	boolean can_use_voucher = false;
	/**
	 * -1 until znm_order_type is "1"; it then becomes 1 when there is no route id and 2 when there
	 * is one. With -1, neither the free path nor pay() sends a request.
	 */
	int status = -1;
	/**
	 * Created on the first pay tap and reused after that, so the first listener handles every
	 * later response.
	 */
	ProtocolRequest<OrderAlipayBean> alipayQuery;
	ProtocolRequest<OrderWxpayBean> wxpayQuery;
	IWXAPI api;

	/**
	 * Sets only the "payOk" extra, so the screen opens with no order id, price or order type. The
	 * price then falls back to "0.00001" and status stays -1.
	 */
	public static void enter(Context context, boolean paySuccess) {
		Intent intent = new Intent(context, SelectPayActivityBak.class);
		intent.putExtra("payOk", paySuccess);
		context.startActivity(intent);
	}

	/**
	 * Formats milliseconds since the epoch as "yyyy.MM.dd HH:mm:ss" in the device's default time
	 * zone.
	 */
	private String formatTime(long time) {
		Timestamp ts = new Timestamp(time);

		// 再转换为时间字符串
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
		String str = sdf.format(ts);
		return str;
	}

	/**
	 * 隐藏键盘
	 */
	final void hintKbTwo() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Checks the focused view and its window token first, so calling this with no focused view
		// does nothing instead of throwing.
		if (imm.isActive() && getCurrentFocus() != null) {
			if (getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_select_pay_bak;
	}


	@Override
	protected void getViews() {
		EventBus.a().a(this);
		// If the launching price, with both yen signs removed, is below 0.001, the order is
		// confirmed as free at once, before any view is set up. For example, "￥0.00" parses to 0.0
		// and takes this path. A non-numeric price makes parseDouble throw.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("price"))) {
			if (Double.parseDouble(getIntent().getStringExtra("price").replace("¥", "").replace("￥", "").trim()) < 0.001) {
				// initActivity has not run yet at this point, so the ids and status are read from
				// the Intent here, using the same rule initActivity uses.
				orderId = getIntent().getStringExtra("order_id");
				routeId = getIntent().getStringExtra("route_id");
				if (!TextUtils
						.isEmpty(getIntent().getStringExtra("znm_order_type"))) {
					switch (Integer.parseInt(getIntent().getStringExtra(
							"znm_order_type"))) {
					case 1:
						if (TextUtils.isEmpty(routeId)) {
							status = 1;
						} else {
							status = 2;
						}
						break;
					default:
						break;
					}
				}
				// On code 1 the listener posts UserUpdate, opens OrderDetailActivity when status
				// is 1 or 2, and closes this screen. Any other code shows the server's msg and
				// keeps the screen open.
				ProtocolRequest<BaseProtocolBean> designPaySignQuery = new ProtocolRequest<BaseProtocolBean>(
						this, BaseProtocolBean.class,
						new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {

							@Override
							public void onFinish(BaseProtocolBean data) {
								ProgressDialog.dismiss();
								if (data.code == 1) {// 返回成功
									EventBus.a().e(new EventBusModel.UserUpdate());
									if (status == 1 || status == 2) {
										OrderDetailActivity.enter(
												SelectPayActivityBak.this,
												orderId);
									}
									SelectPayActivityBak.this.finish();
								} else {
									ToastUtil.show(SelectPayActivityBak.this, data.msg);
								}
							}

							@Override
							public void onError(int arg0, String arg1) {
								ProgressDialog.dismiss();
								ToastUtil.show(SelectPayActivityBak.this, arg1);
							}
						});
				// voucherCode is still empty here. Status 1 fills FREE_ORDER_PATH with the order
				// id, voucher code and "free"; status 2 with a route id uses FREE_ROUTE_ORDER_PATH
				// and adds the route id last.
				switch (status) {
				case 1:
					designPaySignQuery.request(ApiUrls
							.getUrl(String.format(
									ApiUrls.FREE_ORDER_PATH,
									orderId, voucherCode, "free")));
					break;
				case 2:
					if (TextUtils.isEmpty(routeId)) {
						designPaySignQuery.request(ApiUrls
								.getUrl(String.format(
										ApiUrls.FREE_ORDER_PATH,
										orderId, voucherCode, "free")));
					} else {
						designPaySignQuery.request(ApiUrls
								.getUrl(String.format(
										ApiUrls.FREE_ROUTE_ORDER_PATH,
										orderId, voucherCode, "free",
										routeId)));
					}
					break;
				}
			}
		}

		navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
		navigationBar.setTitle("选择支付方式");
		navigationBar.showLeftBtn().setLeftOnClkListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SelectPayActivityBak.this.finish();
					}
				});
		wxpayLl = (LinearLayout) findViewById(R.id.wxpayLl);
		wxpayLl.setOnClickListener(this);

		alipayLl = (LinearLayout) findViewById(R.id.alipayLl);
		alipayLl.setOnClickListener(this);

		wxpayIv = (ImageView) findViewById(R.id.wxpayIv);
		alipayIv = (ImageView) findViewById(R.id.alipayIv);
		// WeChat is the preselected payment method.
		setPayType(0);

		ruleIv = (ImageView) findViewById(R.id.ruleIv);
		ruleIv.setOnClickListener(this);
		ruleTv = (TextView) findViewById(R.id.ruleTv);
		ruleTv.setOnClickListener(this);

		buyLl = (LinearLayout) findViewById(R.id.buyLl);
		priceTv = (TextView) findViewById(R.id.priceTv);
		priceTv.setOnClickListener(this);
		payTv = (TextView) findViewById(R.id.payTv);
		payTv.setOnClickListener(this);

		privilegeTv = (TextView) findViewById(R.id.privilegeTv);
		iv_addvouncher = (ImageView) findViewById(R.id.iv_addvouncher);
		iv_addvouncher.setOnClickListener(this);
		et_vounchercode = (EditText) findViewById(R.id.et_vounchercode);

		btn_vouncher_submit = (Button) findViewById(R.id.btn_vouncher_submit);
		btn_vouncher_submit.setOnClickListener(this);
		btn_vouncher_cancel = (Button) findViewById(R.id.btn_vouncher_cancel);
		btn_vouncher_cancel.setOnClickListener(this);
		// The submit and cancel voucher buttons are always toggled as a pair: submit is shown
		// while no checked voucher is applied.
		btn_vouncher_submit.setVisibility(View.VISIBLE);
		btn_vouncher_cancel.setVisibility(View.GONE);

		findViewById(R.id.tv_znm_select_pay);
		ZnmApplication.isEnglish();
		findViewById(R.id.tv_znm_weixin_pay);
		ZnmApplication.isEnglish();
		findViewById(R.id.tv_znm_alipay);
		ZnmApplication.isEnglish();
		findViewById(R.id.tv_znm_discount_activity);
		ZnmApplication.isEnglish();
		ZnmApplication.isEnglish();
		ZnmApplication.isEnglish();
		ZnmApplication.isEnglish();
		ZnmApplication.isEnglish();
		ZnmApplication.isEnglish();
		ZnmApplication.isEnglish();
	}

	@Override
	protected void handleMsg(Message msg) {
		switch (msg.what) {
		case ALIPAY_RESULT:
			// UserUpdate is posted for every Alipay result, whether the payment succeeded or
			// failed.
			EventBus.a().e(new EventBusModel.UserUpdate());
			String jsonString = (String) msg.obj;
			PayResultBean payResultBean = new PayResultBean(jsonString);
			String resultStatus = payResultBean.getResultStatus();
			// Three status codes open the order detail, for status 1 or 2, and close the screen.
			// "8000" only shows a waiting toast. "6001" closes the screen only when the Intent's
			// "detail" extra is "1". Any other code leaves the screen as it is.
			if (TextUtils.equals(resultStatus, "9000")
					|| TextUtils.equals(resultStatus, "6002")
					|| TextUtils.equals(resultStatus, "4000")) {
				if (status == 2 || status == 1) {
					OrderDetailActivity.enter(SelectPayActivityBak.this, orderId);

				}

				finish();
			} else if (TextUtils.equals(resultStatus, "8000")) {

				ToastUtil.show(SelectPayActivityBak.this, "正在处理中，请稍后");

			} else if (TextUtils.equals(resultStatus, "6001")) {
				if (!TextUtils.isEmpty(getIntent().getStringExtra("detail"))) {
					if (getIntent().getStringExtra("detail").equals("1")) {
						if (status == 2 || status == 1) {
							OrderDetailActivity.enter(SelectPayActivityBak.this, orderId);

						}
						finish();
					}
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void initActivity() {
		// Reads the extras into fields again, since getViews used them only for the immediate
		// free-order check.
		Intent intent = getIntent();
		orderId = intent.getStringExtra("order_id");
		routeId = intent.getStringExtra("route_id");
		znm_order_type = intent.getStringExtra("znm_order_type");
		last_pay_time = intent.getStringExtra("last_pay_time");
		price = intent.getStringExtra("price");
		if (TextUtils.isEmpty(price)) {
			price = "0.00001";
		}
		if (price != null)
			price = price.replace("¥", "").replace("￥", "").trim();
		priceDetail = intent.getStringExtra("price_detail");
		priceTv.setText("总价￥" + price);
		// A price below 0.001 shows a zero total and relabels the pay button as a plain submit.
		if(Double.parseDouble(price) < 0.001){
			priceTv.setText("总价￥0.00");
			payTv.setText("确认提交");
		}
		// last_pay_time is compared as seconds against currentTimeMillis / 1000. For example, with
		// a deadline of 1000 and a current time of 1000 s, the buy area is hidden. A non-numeric
		// value makes parseLong throw.
		if (!TextUtils.isEmpty(last_pay_time)) {
			if (TextUtils.isEmpty(last_pay_time)
					|| System.currentTimeMillis() / 1000 >= Long
							.parseLong(last_pay_time)) {
				buyLl.setVisibility(View.GONE);
			} else {
				buyLl.setVisibility(View.VISIBLE);
			}
		} else {
			buyLl.setVisibility(View.VISIBLE);
		}
		// Uses the same derivation as getViews: any order type other than 1 leaves status at -1,
		// and a non-numeric type makes parseInt throw.
		if (!TextUtils.isEmpty(znm_order_type)) {
			switch (Integer.parseInt(znm_order_type)) {
			case 1:
				if (TextUtils.isEmpty(routeId)) {
					status = 1;
				} else {
					status = 2;
				}
				break;
			default:
				break;
			}
		}
		// pay() uses this API object to send the WeChat PayReq.
		api = WXAPIFactory.createWXAPI(this, null);
		api.registerApp("YOUR_WX_APP_ID");
		// The terms checkbox starts accepted; tapping ruleIv toggles it.
		isRuleSelected = true;
		if (isRuleSelected) {
			ruleIv.setBackgroundResource(R.drawable.dianji_selected);
		} else {
			ruleIv.setBackgroundResource(R.drawable.dianji_unselected);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode and resultCode are not checked. When the voucher screen returns no Intent,
		// data is null; the NullPointerException is caught and printed, and the voucher state
		// stays as it was.
		try {

			Confirm = data.getBooleanExtra("Confirm", false);
			String pelchangeCode = data.getStringExtra("voucherCode");
			String voucherValue = data.getStringExtra("voucherValue");
			if (Confirm && !TextUtils.isEmpty(pelchangeCode)
					&& !TextUtils.isEmpty(voucherValue)) {
				// Resets every voucher field first, which sets can_use_voucher to false. It then
				// only fills the edit text with the chosen code and leaves submit visible, so the
				// user must still press submit for the code to count at payment.
				SetDefaletVoucher();
				if (!TextUtils.isEmpty(data.getStringExtra("voucherCode"))) {
					voucherCode = data.getStringExtra("voucherCode");

				}
				if (!TextUtils.isEmpty(data.getStringExtra("voucherValue"))) {
					this.voucherValue = data.getStringExtra("voucherValue");
				}
				if (!TextUtils.isEmpty(voucherCode)
						&& !TextUtils.isEmpty(this.voucherValue)) {
					if (Confirm) {
						et_vounchercode.setText(voucherCode);
						btn_vouncher_submit.setVisibility(View.VISIBLE);
						btn_vouncher_cancel.setVisibility(View.GONE);
						et_vounchercode.setEnabled(true);
					}
				}
			}

		} catch (Exception e) {

			e.printStackTrace();

		}
	}

	/**
	 * 是否同意定制条款
	 */
	private boolean isRuleSelected;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.wxpayLl:
			setPayType(0);
			break;
		case R.id.alipayLl:
			setPayType(1);

			break;
		case R.id.iv_addvouncher:
			// 选择代金券
			Intent addVouncher = new Intent();
			addVouncher.setClass(this, SelectVoucherActivity.class);
			// Request code 0, which onActivityResult ignores.
			startActivityForResult(addVouncher, 0);
			break;
		case R.id.btn_vouncher_submit:
			// 点击提交校验代金券
			if (TextUtils.isEmpty(et_vounchercode.getText().toString())) {
				ToastUtil.show(this, "请输入抵用码");
				return;
			}
			// 弹出提示框
			ProgressDialog.show(this);

			// Each submit tap builds a new request and replaces the previous voucherQuery.
			voucherQuery = new ProtocolRequest<CheckVoucherBean>(this,
					CheckVoucherBean.class,
					new BaseHttpQuery.OnQueryFinishListener<CheckVoucherBean>() {

						@Override
						public void onFinish(CheckVoucherBean data) {
							ProgressDialog.dismiss();
							// On success the input is locked and the code and value returned by
							// the server replace whatever was typed.
							if (data.code == 1) {

								et_vounchercode.setEnabled(false);
								can_use_voucher = true;
								voucherCode = data.data.voucher_num;
								voucherValue = data.data.voucher_value;
								btn_vouncher_submit.setVisibility(View.GONE);
								btn_vouncher_cancel
										.setVisibility(View.VISIBLE);
								privilegeTv.setVisibility(View.VISIBLE);
								privilegeTv.setText("减" + voucherValue);
								// Changes only the button label. For example, a price of 50 and a
								// voucher of 50 give 0, which is below 0.001. The payTv click
								// works out the free case again on its own.
								if(Double.parseDouble(price) - 
										Double.parseDouble(data.data.voucher_value) < 0.001){
									payTv.setText("确认提交");
								}
								// 隐藏键盘
								hintKbTwo();

							} else {
								// A reply with code other than 1 resets the voucher with no
								// message. onError resets it, with a toast, only when statusCode
								// is 0.
								et_vounchercode.setText("");
								voucherCode = "";
								voucherValue = "0";
								btn_vouncher_cancel.setVisibility(View.GONE);
								btn_vouncher_submit.setVisibility(View.VISIBLE);
								privilegeTv.setVisibility(View.GONE);
								et_vounchercode.setEnabled(true);

							}
						}

						@Override
						public void onError(int statusCode, String errorMsg) {
							ProgressDialog.dismiss();
							if (statusCode == 0) {
								ToastUtil.show(SelectPayActivityBak.this, errorMsg);
								et_vounchercode.setText("");
								voucherCode = "";
								voucherValue = "0";
								btn_vouncher_cancel.setVisibility(View.GONE);
								btn_vouncher_submit.setVisibility(View.VISIBLE);
								privilegeTv.setVisibility(View.GONE);
								et_vounchercode.setEnabled(true);
							}
						}

					});
			// The trimmed code is appended to VOUCHER_CHECK_PATH as typed, without URL encoding.
			voucherQuery.request(ApiUrls.getUrl(ApiUrls.VOUCHER_CHECK_PATH
					+ et_vounchercode.getText().toString().trim()));

			break;

		case R.id.btn_vouncher_cancel:
			// 点击取消代金券
			et_vounchercode.setText("");
			voucherCode = "";
			voucherValue = "0";
			btn_vouncher_submit.setVisibility(View.VISIBLE);
			btn_vouncher_cancel.setVisibility(View.GONE);
			can_use_voucher = false;
			privilegeTv.setVisibility(View.GONE);
			et_vounchercode.setEnabled(true);
			break;
		case R.id.ruleIv:
			// payTv refuses to continue while this is false.
			isRuleSelected = !isRuleSelected;
			if (isRuleSelected) {
				ruleIv.setBackgroundResource(R.drawable.dianji_selected);
			} else {
				ruleIv.setBackgroundResource(R.drawable.dianji_unselected);
			}
			break;
		case R.id.ruleTv:
			Intent intent = new Intent();
			intent.putExtra("title", "定制条款");
			intent.putExtra("url", ApiUrls.getUrl(ApiUrls.TERMS_PATH));
			intent.setClass(this, WebViewActivity.class);
			startActivity(intent);
			break;

		case R.id.priceTv:
			if (!TextUtils.isEmpty(priceDetail)) {
				String pd = null;

				Intent intent2 = new Intent();
				// URLDecoder.decode(String) decodes with the platform default charset.
				pd = URLDecoder.decode(priceDetail);
				intent2.putExtra("priceDetail", pd);
				intent2.setClass(this, ShowPriceDetailActivity.class);
				startActivity(intent2);
			}
			break;

		case R.id.payTv:
			// Accepting the terms is required for both the free path and pay().
			if (!isRuleSelected) {
				ToastUtil.show(SelectPayActivityBak.this, "请同意远行鸟私人旅行定制条款");
				return;
			}

			// 免支付：价格为零或代金券足以抵扣全额
			if ((!TextUtils.isEmpty(price)&&Double.parseDouble(price)<0.001)||(!TextUtils.isEmpty(price) 
					&& !TextUtils.isEmpty(voucherValue)&&can_use_voucher)
					&&(Double.parseDouble(price) - Double.parseDouble(voucherValue)<0.001)) {
				// Reached when the price is below 0.001, or when a checked voucher covers it:
				// price minus voucherValue is below 0.001. For example, price "30" with a checked
				// voucher "30" gives 0, which is free. With a voucher of "20" the difference is
				// 10, so pay() runs instead.
				ProgressDialog.show(this);
				ProtocolRequest<BaseProtocolBean> designPaySignQuery = new ProtocolRequest<BaseProtocolBean>(
						this, BaseProtocolBean.class,
						new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {

							@Override
							public void onFinish(BaseProtocolBean data) {
								ProgressDialog.dismiss();
								if (data.code == 1) {// 返回成功
									EventBus.a().e(
											new EventBusModel.UserUpdate());
									if (status == 2 || status == 1) {

										OrderDetailActivity.enter(
												SelectPayActivityBak.this,
												orderId);

									}
									SelectPayActivityBak.this.finish();
								} else {
									ToastUtil.show(SelectPayActivityBak.this, data.msg);
								}
							}

							@Override
							public void onError(int arg0, String arg1) {
								ProgressDialog.dismiss();
								ToastUtil.show(SelectPayActivityBak.this, arg1);
							}
						});
				// Same URL choice as the free check in getViews, but voucherCode may now hold a
				// checked voucher.
				switch (status) {
				case 1:
					designPaySignQuery.request(ApiUrls
							.getUrl(String.format(
									ApiUrls.FREE_ORDER_PATH,
									orderId, voucherCode, "free")));
					break;
				case 2:
					if (TextUtils.isEmpty(routeId)) {
						designPaySignQuery.request(ApiUrls
								.getUrl(String.format(
										ApiUrls.FREE_ORDER_PATH,
										orderId, voucherCode, "free")));
					} else {
						designPaySignQuery.request(ApiUrls
								.getUrl(String.format(
										ApiUrls.FREE_ROUTE_ORDER_PATH,
										orderId, voucherCode, "free",
										routeId)));
					}
					break;
				}
				// Returning here keeps pay() from also starting a paid flow.
				return;
			}

			pay();
			break;
		default:
			break;
		}
	}

	/**
	 * 支付
	 */
	private void pay() {
		if (!can_use_voucher) {
			// Drops a code that was never checked by the server, such as one only picked on the
			// voucher screen.
			voucherCode = "";
		}
		switch (curPayType) {
		case 0:// 微信支付
			ProgressDialog.show(this);
			if (wxpayQuery == null) {
				wxpayQuery = new ProtocolRequest<OrderWxpayBean>(this,
						OrderWxpayBean.class,
						new BaseHttpQuery.OnQueryFinishListener<OrderWxpayBean>() {

							@Override
							public void onError(int arg0, String arg1) {
								ProgressDialog.dismiss();
								LogUtil.log("yxn", "微信支付error: " + arg1);
							}

							@Override
							public void onFinish(OrderWxpayBean data) {
								ProgressDialog.dismiss();
								// Builds the WeChat PayReq from the signed fields the server
								// returned, with orderId as extData. sendReq returning false is
								// reported to the user as WeChat not being installed.
								PayReq req = new PayReq();
								req.appId = data.data.appid;
								req.nonceStr = data.data.noncestr;
								req.packageValue = data.data.packageName;
								req.partnerId = data.data.partnerid;
								req.prepayId = data.data.prepayid;
								req.sign = data.data.sign;
								req.timeStamp = data.data.timestamp;
								req.extData = orderId;
								boolean sendReqResult = api.sendReq(req);
								if (!sendReqResult) {
									ToastUtil.show(SelectPayActivityBak.this, "亲！您好像还没有安装微信哦^-^");
								}
							}

						});
			}
			// Status 2 sends order, route and voucher to WX_ROUTE_PATH; status 1 sends order and
			// voucher to WX_PACKAGE_PATH. Any other status sends nothing.
			if (status == 2) {
				wxpayQuery.request(ApiUrls
						.getUrl(String.format(ApiUrls.WX_ROUTE_PATH,
								orderId, routeId, voucherCode)));
			} else if (status == 1) {
				wxpayQuery.request(ApiUrls
						.getUrl(String.format(ApiUrls.WX_PACKAGE_PATH,
								orderId, voucherCode)));
			} 
			break;
		case 1:// 支付宝
			ProgressDialog.show(this);
			if (alipayQuery == null) {
				alipayQuery = new ProtocolRequest<OrderAlipayBean>(this,
						OrderAlipayBean.class,
						new BaseHttpQuery.OnQueryFinishListener<OrderAlipayBean>() {

							@Override
							public void onError(int arg0, String arg1) {
								ProgressDialog.dismiss();
								ToastUtil.show(SelectPayActivityBak.this, "获取支付信息失败");
								LogUtil.log("yxn", "支付宝支付出错");
							}

							@Override
							public void onFinish(final OrderAlipayBean data) {
								ProgressDialog.dismiss();
								// 启动支付宝支付
								Thread t = new Thread() {
									public void run() {
										// Runs on a new thread. The result string goes through
										// mHandler as ALIPAY_RESULT, so handleMsg reads it on the
										// handler's thread rather than this one.
										String result = new b(
												SelectPayActivityBak.this)
												.a(data.data.requestStr);
										Message msg = new Message();
										msg.what = ALIPAY_RESULT;
										msg.obj = result;
										mHandler.sendMessage(msg);
									};
								};
								t.start();
							}
						});
			}
			// The Alipay paths are written inline, but they follow the WeChat argument order:
			// order id, then route id for status 2, then voucher code.
			if (status == 2) {
				alipayQuery
						.request(ApiUrls
								.getUrl(String
										.format("tripalipay/getRequestStr?order_id=%s&route_id=%s&ticket=%s",
												orderId, routeId,
												voucherCode)));
			} else if (status == 1) {
				alipayQuery
						.request(ApiUrls
								.getUrl(String
										.format("tripalipay/package?order_id=%s&ticket=%s",
												orderId, voucherCode)));
			} 
			break;

		}

	}

	/**
	 * @param type
	 *            : 0-微信，1-支付宝
	 */
	private void setPayType(int type) {
		// Any value other than 0 shows Alipay as selected, but curPayType keeps the raw value, and
		// pay() acts only on 0 and 1.
		curPayType = type;
		if (curPayType == 0) {
			wxpayIv.setBackgroundResource(R.drawable.dianji_selected);
			alipayIv.setBackgroundResource(R.drawable.dianji_unselected);
		} else {
			alipayIv.setBackgroundResource(R.drawable.dianji_selected);
			wxpayIv.setBackgroundResource(R.drawable.dianji_unselected);
		}
	}

	public void SetDefaletVoucher() {
		// Clears all voucher state and restores the full-price text. onActivityResult calls it
		// before applying a newly chosen code.
		et_vounchercode.setText("");
		voucherCode = "";
		voucherValue = "0";
		btn_vouncher_submit.setVisibility(View.VISIBLE);
		btn_vouncher_cancel.setVisibility(View.GONE);
		can_use_voucher = false;
		priceTv.setText("总价￥" + price);
		privilegeTv.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		EventBus.a().d(this);
		super.onDestroy();
	}

	public void onEvent(EventBusModel.UserUpdate event) {
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// An Intent delivered to this running instance closes the screen instead of loading a new
		// order.
		finish();
	}

	/**
	 * Only logs the WeChat pay errCode. It changes no screen state and does not close the
	 * activity.
	 */
	public void onResp(BaseResp resp) {

		// 5: 微信支付结果
		if (resp.getType() == 5) {

			LogUtil.log("yxn", "onPayFinish, errCode = " + resp.errCode);
		}
	}
}
