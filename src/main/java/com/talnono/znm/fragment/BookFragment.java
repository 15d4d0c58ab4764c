/*
 * Loads a route's booking prices, builds a list of per-point class and item rows plus an optional
 * gift row, and drives a bottom bar that shows the total and one action button. initArgs reads the
 * intent extras and calls initRequests, which fires the price request. A successful response
 * stores bookData and sets the content state. bindViews then parses that data, builds the rows and
 * calls refreshSelection, and updateViewsByStatus lays out the bar for the current order status.
 * Clicks on select-all, the change button and the next button work on the static classViews,
 * giftClassView and giftItemView, which all total and selection checks read. The next button's
 * action is chosen by its current label text.
 */
package com.talnono.znm.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseBean;
import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.designer_app.util.TimeUtils;
import com.talnono.znm.activity.BookActivity;
import com.talnono.znm.activity.CommonPassengerActivity;
import com.talnono.znm.activity.MyAllOrdersActivity;
import com.talnono.znm.activity.TabMainActivity;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.BookDataBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.util.FormatterUtils;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.BookClassView;
import com.talnono.znm.view.BookItemView;
import com.talnono.znm.widget.ConfirmDialog;
import com.talnono.znm.widget.ProgressDialog;
import com.talnono.znm.widget.ResultDialog;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 预订
 */
public class BookFragment extends BaseProgressFragment implements View.OnClickListener {
	/**
	 * Set only by a successful price response; bindViews, the totals UI and the click handlers
	 * read it, so they rely on that response having arrived.
	 */
	private BookDataBean.Data bookData;
	private ProtocolRequest<BookDataBean> priceRequest;
	/**
	 * Static, so it is shared by every instance of this fragment; bindViews clears and rebuilds
	 * it, and every total and selection check iterates it.
	 */
	public static List<BookClassView> classViews = new ArrayList<>();
	/**
	 * Null when the price data has no gift; bindViews resets it before rebuilding the rows.
	 */
	static BookClassView giftClassView;
	static BookItemView giftItemView;
	private LinearLayout contentLayout;
	public String remark;
	public String orderId;
	public EditText inputEdit;
	private boolean canModify;
	public ProtocolRequest<BaseProtocolBean> bookingRequest;
	public ProtocolRequest<BaseProtocolBean> refundRequest;
	private TextView tagText, priceHintText, priceDetailHint, priceDetailDesc, priceText;
	private ImageView selectIcon;
	private Button backButton, nextButton;
	private LinearLayout selectLayout, bottomLayout, priceDetailLayout;
	private String routeHash, bookType;
	/**
	 * Starts at 8 and is overwritten in bindViews from the "status" extra or from
	 * bookData.order_status, whichever parses first.
	 */
	private int orderStatus = 8;
	/**
	 * Written by refreshSelection (true once the points total reaches giftPrice); the change and
	 * next flows copy it into savedSelectAll.
	 */
	public boolean selectAll;
	/**
	 * readOnly hides the whole bottom bar; payExpired becomes true once lastPayTime has passed.
	 */
	public boolean readOnly, payExpired;
	public int giftNum;
	/**
	 * Threshold that refreshSelection compares against the points-only total to decide whether the
	 * gift is selected automatically.
	 */
	public double giftPrice = 0.00;
	/**
	 * Suffix appended to every displayed total, such as "(+30)" or "(-20)", or empty when there is
	 * no offset.
	 */
	private String priceOffsetText = "";
	/**
	 * Subtracted from the total only when every class is selected; the < 0.001 checks treat it as
	 * zero.
	 */
	private double deductPrice = 0.00;
	private int priceOffset = 0;
	/**
	 * Deadline in seconds, compared against System.currentTimeMillis() / 1000.
	 */
	public long lastPayTime = 0;
	/**
	 * Copied from bookData in bindViews; static, so the last loaded value stays visible to other
	 * code.
	 */
	public static String bookTips;
	public static String isBook;
	/**
	 * Holds selectAll across the change flow so the result dialog can put it back.
	 */
	public boolean savedSelectAll = false;
	/** The quantity text last typed in a row; BookItemView sets it before the rows are reset. */
	public String extraText;

	@Override
	protected boolean isLazyLoad() {
		return true;
	}

	@Override
	protected void initData() {
		initRequests();

		super.initData();
	}

	/**
	 * Creates and immediately sends the price request, and creates bookingRequest without sending
	 * it; bookingRequest is only sent from the self-booking confirm dialog. initArgs and initData
	 * both call this, and each call sends a new price request.
	 */
	private void initRequests() {
		// The price response drives the load state. STATE_CONTENT marks success and STATE_NO_DATA marks
		// failure. bookData is only replaced when code == 1 and data is present.
		priceRequest = new ProtocolRequest<>(getActivity(), BookDataBean.class, new BaseHttpQuery.OnQueryFinishListener() {
			public void onResult(BookDataBean result) {
				// Success needs both code == 1 and a data body; any other response, including code
				// 1 with no data, shows the no-data state.
				if (result.code == 1 && result.data != null) {
					setLoadResult(STATE_CONTENT);
					bookData = result.data;
				} else {
					setLoadResult(STATE_NO_DATA);
				}
			}

			@Override
			public void onError(int code, String error) {
				setLoadResult(STATE_NO_DATA);
			}

			@Override
			public void onFinish(BaseBean response) {
				onResult((BookDataBean) response);
			}
		});
		// String.format turns a null extra into the text "null"; with route hash "abc", an order
		// id "7" and booking way "2", the query becomes route_hash=abc&order_id=7&booking_way=2.
		priceRequest.request(ServerConfig.urlWithSuffix(String.format("tripapi/routePrice?route_hash=%s&order_id=%s&booking_way=%s", routeHash, orderId, bookType)));
		bookingRequest = new ProtocolRequest<>(getActivity(), BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener() {
			// Hides the progress dialog in every outcome so the spinner shown before the request
			// is cleared.
			public void onResult(BaseProtocolBean result) {
				ProgressDialog.hideMe();
				if (result.code == 1) {
					priceHintText.setVisibility(View.GONE);
					// Greys out and disables the next button so it cannot send a second booking
					// while the activity is closing.
					nextButton.setEnabled(false);
					nextButton.setTextColor(Color.WHITE);
					nextButton.setBackgroundColor(Color.parseColor("#999999"));
					// BookActivity.flowId picks the destination: 0 goes to main tab 0, 1 refreshes
					// orders and opens the order list, and 2 goes to main tab 3. Any other value
					// only finishes the activity.
					if (BookActivity.flowId == 0) {
						EventBus.getDefault().post(new EventBusModel.UpdateHomeOrder());
						TabMainActivity.enter(getActivity(), 0);
					} else if (BookActivity.flowId == 1) {
						EventBus.getDefault().post(new EventBusModel.UpdateOrder(true));
						EventBus.getDefault().post(new EventBusModel.UpdateHomeOrder());
						startActivity(new Intent(getActivity(), MyAllOrdersActivity.class));
					} else if (BookActivity.flowId == 2) {
						EventBus.getDefault().post(new EventBusModel.UpdateHomeOrder());
						TabMainActivity.enter(getActivity(), 3);
					}
					getActivity().finish();
				} else {
					ToastUtil.show(getActivity(), result.msg);
				}
			}

			@Override
			public void onError(int code, String error) {
				ProgressDialog.hideMe();
				ToastUtil.show(getActivity(), error);
			}

			@Override
			public void onFinish(BaseBean response) {
				// The library reports through onFinish; the response is cast and handled by
				// onResult.
				onResult((BaseProtocolBean) response);
			}
		});

	}

	@Override
	protected int getLayoutId() {
		// Progress display is turned on here because the layout is requested before the content is
		// bound.
		setProgressEnabled(true);
		return R.layout.fragment_book;
	}

	@Override
	protected void bindViews() {

		if (bookData != null) {
			bookTips = bookData.book_tips;
			isBook = bookData.is_book;
		}
		// When is_book is "0", gift counts are zeroed and gift_price becomes Integer.MAX_VALUE as
		// text. giftPrice then parses to 2147483647, so the refreshSelection check fails for any
		// real total and the gift is never selected automatically.
		if ("0".equals(isBook)) {
			bookData.gift_num = 0;
			if (bookData.gift != null) {
				bookData.gift.free_num = "0";
			}
			bookData.gift_price = "2147483647";
		}
		// The parsed offset is truncated to an int, so a value with a magnitude below 1 becomes 0
		// and shows no suffix. "30" gives "(+30)" and "-20" gives "(-20)", reusing the raw server
		// text.
		if (!TextUtils.isEmpty(bookData.price_offset)) {
			priceOffset = (int) FormatterUtils.getPrice(bookData.price_offset, true);
			if (Math.abs(priceOffset) < 0.001) {
				priceOffsetText = "";
			} else {
				if (priceOffset > 0) {
					priceOffsetText = "(+" + bookData.price_offset + ")";
				} else if (priceOffset < 0) {
					priceOffsetText = "(" + bookData.price_offset + ")";
				}
			}
		} else {
			priceOffset = 0;
			priceOffsetText = "";
		}
		try {
			// Status 11 or 1 switches to the read-only fee-detail view and clears orderId.
			// lastPayTime is parsed in the same try block, so if the status text fails to parse,
			// lastPayTime keeps its earlier value.
			if ((!TextUtils.isEmpty(bookData.order_status)) && (Integer.parseInt(bookData.order_status) == 11 || Integer.parseInt(bookData.order_status) == 1)) {
				((BookActivity) getActivity()).navigationBar.setTitle("费用详情");
				orderId = "";
				readOnly = true;
			} else {
				((BookActivity) getActivity()).navigationBar.setTitle(getActivity().getIntent().getStringExtra("title"));
			}
			lastPayTime = Long.parseLong(bookData.last_pay_time);
		} catch (Exception e) {
			e.printStackTrace(System.out);
		}
		giftNum = bookData.gift_num;
		// If gift_price fails to parse, giftPrice keeps its earlier value (0.00 at first), and
		// then any points total of 0 or more auto-selects the gift.
		try {
			giftPrice = Double.parseDouble(bookData.gift_price);
		} catch (Exception e) {
		}
		contentLayout = (LinearLayout) rootView.findViewById(R.id.linear_content);
		tagText = (TextView) rootView.findViewById(R.id.tv_tag);
		selectLayout = (LinearLayout) rootView.findViewById(R.id.linear_select);
		selectIcon = (ImageView) rootView.findViewById(R.id.iv_select);
		selectLayout.setOnClickListener(this);
		backButton = (Button) rootView.findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		priceText = (TextView) rootView.findViewById(R.id.tv_price);
		priceHintText = (TextView) rootView.findViewById(R.id.tv_price_hint);
		nextButton = (Button) rootView.findViewById(R.id.btn_next);
		bottomLayout = (LinearLayout) rootView.findViewById(R.id.linear_bottom);
		nextButton.setOnClickListener(this);

		priceDetailLayout = (LinearLayout) rootView.findViewById(R.id.linear_price_detail);
		priceDetailHint = (TextView) rootView.findViewById(R.id.tv_price_detail_hint);
		priceDetailDesc = (TextView) rootView.findViewById(R.id.tv_price_detail_desc);

		ZnmApplication.applyFont((TextView) rootView.findViewById(R.id.tv_selectAll));
		ZnmApplication.applyFont(tagText);
		ZnmApplication.applyFont(backButton);
		ZnmApplication.applyFont(priceText);
		ZnmApplication.applyFont(priceHintText);
		ZnmApplication.applyFont(nextButton);
		ZnmApplication.applyFont(priceDetailHint);
		ZnmApplication.applyFont(priceDetailDesc);
		// 判断是否可修改
		if ("1".equals(bookType)) {
			canModify = false;
		} else if (!TextUtils.isEmpty(orderId)) {
			canModify = true;
		}

		// The intent's "status" extra wins; if it is missing or not a number, the server's
		// order_status is tried, and if that also fails the default 8 stays.
		try {
			orderStatus = Integer.parseInt(getActivity().getIntent().getStringExtra("status"));
		} catch (Exception e) {
			try {
				orderStatus = Integer.parseInt(bookData.order_status);
			} catch (Exception e2) {
				e2.printStackTrace(System.out);
			}
			e.printStackTrace(System.out);
		}
		// The countdown runs only for an editable order in status 3. Once the deadline has passed,
		// the button switches to the next-step label and payExpired is set instead.
		if (!readOnly && canModify && (orderStatus == 3)) {
			// 判断时间
			if ((System.currentTimeMillis() / 1000) < lastPayTime) {
				timeHandler.sendEmptyMessage(0);
			} else {
				tagText.setText("机票酒店价格变化频繁，请以实际预订价格为准");
				nextButton.setText("下一步");
				payExpired = true;
			}
		}

		// The lists are static and outlive this instance, so they must be emptied before the rows
		// are rebuilt. Otherwise the totals would count the old rows as well.
		if (classViews != null) {
			classViews.clear();
		}
		giftItemView = null;
		giftClassView = null;

		// Each point adds its class header, then that point's item rows beneath it in server
		// order, and only then is the header registered in classViews.
		if (!ListUtils.isEmpty(bookData.point_list)) {
			for (int i = 0; i < bookData.point_list.size(); i++) {
				BookClassView classView = new BookClassView(BookFragment.this, getActivity(), canModify, orderStatus, bookData.point_list.get(i));
				contentLayout.addView(classView);
				if (!ListUtils.isEmpty(bookData.point_list.get(i).list)) {
					for (int j = 0; j < bookData.point_list.get(i).list.size(); j++) {
						// 项目
						BookItemView itemView = new BookItemView(BookFragment.this, getActivity(), classView, bookData.point_list.get(i).list.get(j), canModify, orderStatus);
						contentLayout.addView(itemView);
					}
				}
				classViews.add(classView);
			}
		}
		// The gift gets its own class header and a single item row built from the same gift model;
		// these are kept apart from classViews.
		if (bookData.gift != null) {
			// 赠送
			giftClassView = new BookClassView(BookFragment.this, getActivity(), canModify, orderStatus, true, bookData.gift);
			contentLayout.addView(giftClassView);

			giftItemView = new BookItemView(BookFragment.this, getActivity(), giftClassView, bookData.gift, canModify, orderStatus);
			contentLayout.addView(giftItemView);
		}
		if (TextUtils.isEmpty(bookData.price_detail)) {
			priceDetailLayout.setVisibility(View.GONE);
		} else {
			priceDetailLayout.setVisibility(View.VISIBLE);
			priceDetailDesc.setText(bookData.price_detail);
		}

		// With no points and no gift there is nothing to book, so the tag is hidden and the whole
		// bottom bar is removed.
		if (ListUtils.isEmpty(bookData.point_list)) {
			if (bookData.gift == null) {
				tagText.setVisibility(View.INVISIBLE);
				bottomLayout.setVisibility(View.GONE);
			}

		}

		// Must run after the rows exist, because refreshSelection sums the class views and updates
		// the gift views.
		refreshSelection();
	}

	/**
	 * Each tick redraws the remaining time and schedules the next tick one second later. Once the
	 * deadline is reached it stops rescheduling and switches to the expired label.
	 */
	private Handler timeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			long current = System.currentTimeMillis() / 1000;
			if (current < lastPayTime) {
				tagText.setText("机票酒店价格变化频繁，该价格有效期剩余" + TimeUtils.formatRemainingTime(lastPayTime, current));
				nextButton.setText("立即支付");
				timeHandler.sendEmptyMessageDelayed(0, 1000);
				payExpired = false;
			} else {
				tagText.setText("机票酒店价格变化频繁，请以实际预订价格为准");
				nextButton.setText("下一步");
				payExpired = true;
			}
		}
	};

	/**
	 * Sums only the class rows and leaves out the gift; an exception during the sum makes the
	 * result 0.
	 */
	public double getPointsTotalPrice() {
		double totalPrice = 0.00;
		try {
			for (int i = 0; i < classViews.size(); i++) {
				totalPrice += classViews.get(i).getTotalPrice();
			}
		} catch (Exception e) {
			e.printStackTrace();
			totalPrice = 0.00;
		}
		return totalPrice;
	}

	@Override
	public void initArgs() {
		super.initArgs();

		// Extras are read only on the first load (LS_NONE); later calls leave the state alone.
		if (loadState == LOAD_STATE.LS_NONE) {
			// 初始化数据
			loadState = LOAD_STATE.LS_LOADING;
			orderId = getActivity().getIntent().getStringExtra("order_id");
			routeHash = getActivity().getIntent().getStringExtra("route_hash");
			bookType = getActivity().getIntent().getStringExtra("booktype");
			// With no order id the screen is a read-only preview, and booking way "1" makes
			// bindViews set canModify to false.
			if (TextUtils.isEmpty(orderId)) {
				readOnly = true;
				bookType = "1";
			} else {
				readOnly = getActivity().getIntent().getBooleanExtra("isFromMYRoute", false);
			}
			initRequests();
		}
	}

	@Override
	protected void updateViewsByStatus() {
		if (!readOnly) {
			if (canModify) {
				switch (orderStatus) {
					case 3:
						LogUtil.i("out", "时间" + ((System.currentTimeMillis() / 1000) < lastPayTime));
						// While the payment window is open, every selection control is hidden, so
						// the current selection is what gets paid.
						if ((System.currentTimeMillis() / 1000) < lastPayTime) {
							if (!ListUtils.isEmpty(classViews)) {
								for (BookClassView classView : classViews) {
									classView.hideSelect();
									for (BookItemView itemView : classView.list) {
										itemView.hideSelect();
									}
								}
							}
							if (giftItemView != null) {
								giftItemView.hideSelect();
							}
							if (giftClassView != null) {
								giftClassView.hideSelect();
							}
							selectLayout.setVisibility(View.GONE);
						}
						// Example: with a total of 1000, deductPrice 0 and no offset, both
						// branches show "总计 " followed by the formatted 1000. The branches differ
						// only when deductPrice is non-zero.
						if (isAllSelected()) {
							selectIcon.setImageResource(R.drawable.dianji_selected);
							priceText.setText("总计 " + FormatterUtils.formatPrice(getTotalPrice2() - deductPrice) + priceOffsetText);
							if (TextUtils.isEmpty(bookData.price_note)) {
								priceHintText.setVisibility(View.GONE);
							} else {
								priceHintText.setVisibility(View.VISIBLE);
								priceHintText.setText(bookData.price_note);
							}
						} else {
							selectIcon.setImageResource(R.drawable.dianji_unselected);
							priceText.setText("总计 " + FormatterUtils.formatPrice(getTotalPrice2()) + priceOffsetText);
							if (deductPrice < 0.001) {
								if (TextUtils.isEmpty(bookData.price_note)) {
									priceHintText.setVisibility(View.GONE);
								} else {
									priceHintText.setVisibility(View.VISIBLE);
									priceHintText.setText(bookData.price_note);
								}
							} else {
								priceHintText.setVisibility(View.VISIBLE);
								priceHintText.setText(bookData.price_note);
							}
						}
						nextButton.setTextColor(Color.WHITE);
						nextButton.setBackgroundResource(R.color.maincolor);
						backButton.setVisibility(View.GONE);
						break;
					// Statuses 4 and 5 show the paid amount in the hint line, hide the next button
					// and keep the change button visible. The two cases differ only in the tag
					// text.
					case 4:
						tagText.setText("正在努力预订中");
						priceText.setTextColor(Color.parseColor("#999999"));
						priceText.setText("已支付预订金额");
						priceHintText.setVisibility(View.VISIBLE);
						priceHintText.setText(FormatterUtils.formatPrice(getTotalPrice2()) + priceOffsetText);
						nextButton.setVisibility(View.GONE);
						selectLayout.setVisibility(View.GONE);
						backButton.setVisibility(View.VISIBLE);
						break;
					case 5:
						tagText.setText("在日程向导中也可以查看预订单");
						priceText.setTextColor(Color.parseColor("#999999"));
						priceText.setText("已支付预订金额");
						priceHintText.setVisibility(View.VISIBLE);
						priceHintText.setText(FormatterUtils.formatPrice(getTotalPrice2()) + priceOffsetText);
						nextButton.setVisibility(View.GONE);
						selectLayout.setVisibility(View.GONE);
						backButton.setVisibility(View.VISIBLE);
						break;
					// Statuses 6 to 10 show the paid amount, but both buttons and the tag are
					// hidden.
					case 6:
					case 7:
					case 8:
					case 9:
					case 10:
						tagText.setVisibility(View.GONE);
						priceText.setTextColor(Color.parseColor("#999999"));
						priceText.setText("已支付预订金额");
						priceHintText.setVisibility(View.VISIBLE);
						priceHintText.setText(FormatterUtils.formatPrice(getTotalPrice2()) + priceOffsetText);
						nextButton.setVisibility(View.GONE);
						selectLayout.setVisibility(View.GONE);
						backButton.setVisibility(View.GONE);
						break;
					case 12:
						if (isAllSelected()) {
							selectIcon.setImageResource(R.drawable.dianji_selected);
							priceText.setText("总计 " + FormatterUtils.formatPrice(getTotalPrice2() - deductPrice) + priceOffsetText);
							if (TextUtils.isEmpty(bookData.price_note)) {
								priceHintText.setVisibility(View.GONE);
							} else {
								priceHintText.setVisibility(View.VISIBLE);
								priceHintText.setText(bookData.price_note);
							}
						} else {
							selectIcon.setImageResource(R.drawable.dianji_unselected);
							priceText.setText("总计 " + FormatterUtils.formatPrice(getTotalPrice2()) + priceOffsetText);
							if (deductPrice < 0.001) {
								if (TextUtils.isEmpty(bookData.price_note)) {
									priceHintText.setVisibility(View.GONE);
								} else {
									priceHintText.setVisibility(View.VISIBLE);
									priceHintText.setText(bookData.price_note);
								}
							} else {
								priceHintText.setVisibility(View.VISIBLE);
								priceHintText.setText(bookData.price_note);
							}
						}
						// Status 12 only relabels and greys the next button; its enabled state is
						// not changed here.
						nextButton.setText("核价中");
						nextButton.setTextColor(Color.WHITE);
						nextButton.setBackgroundColor(Color.parseColor("#999999"));
						selectLayout.setVisibility(View.GONE);
						backButton.setVisibility(View.GONE);
						break;
					// Any other status leaves the layout as bindViews set it.
					default:
						break;
				}
			} else {
				tagText.setText("机票酒店变化频繁，请以实际预订时价格为准");
				selectLayout.setVisibility(View.GONE);
				backButton.setVisibility(View.GONE);
				// The self-booking button is enabled only in status 3; in every other status it is
				// shown greyed and disabled.
				if (orderStatus == 3) {
					nextButton.setEnabled(true);
					nextButton.setText("我已自行预订");
					nextButton.setTextColor(Color.WHITE);
					priceHintText.setVisibility(View.VISIBLE);
					nextButton.setBackgroundResource(R.color.maincolor);
				} else {
					nextButton.setEnabled(false);
					priceHintText.setVisibility(View.GONE);
					nextButton.setText("我已自行预订");
					nextButton.setTextColor(Color.WHITE);
					nextButton.setBackgroundColor(Color.parseColor("#999999"));
				}
				priceText.setText("总计 " + FormatterUtils.formatPrice(getTotalPrice2()) + priceOffsetText);
				priceHintText.setText("如果你选择自行预订，请点击右侧按钮");
			}
		} else {
			// 只读
			tagText.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
		}
		// The "isEdit" extra opens the screen straight in change mode by clicking the change
		// button.
		if (getActivity().getIntent().getBooleanExtra("isEdit", false)) {
			backButton.performClick();
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// 全选
			case R.id.linear_select:
				// Only the class views whose state differs are clicked, so each toggle runs
				// through the icon's own click listener. Clicking every view would flip the ones
				// already in the target state back.
				if (isAllSelected()) {
					// 全部不选
					for (int i = 0; i < classViews.size(); i++) {
						if (classViews.get(i).isSelected()) {
							classViews.get(i).iv_select.performClick();
						}
					}
					if (giftClassView != null && giftClassView.isSelected()) {
						giftClassView.iv_select.performClick();
					}
				} else {
					// 全部选中
					for (int i = 0; i < classViews.size(); i++) {
						if (!classViews.get(i).isSelected()) {
							classViews.get(i).iv_select.performClick();
						}
					}
					if (giftClassView != null && !giftClassView.isSelected()) {
						giftClassView.iv_select.performClick();
					}
				}

				// Statuses 4 and 5 keep their paid-amount display, so the totals are not redrawn
				// for them.
				if (!(orderStatus == 4 || orderStatus == 5)) {
					if (isAllSelected()) {
						selectIcon.setImageResource(R.drawable.dianji_selected);
						priceText.setText("总计 " + FormatterUtils.formatPrice(getTotalPrice2() - deductPrice) + priceOffsetText);
						if (TextUtils.isEmpty(bookData.price_note)) {
							priceHintText.setVisibility(View.GONE);
						} else {
							priceHintText.setVisibility(View.VISIBLE);
							priceHintText.setText(bookData.price_note);
						}
					} else {
						selectIcon.setImageResource(R.drawable.dianji_unselected);
						priceText.setText("总计 " + FormatterUtils.formatPrice(getTotalPrice2()) + priceOffsetText);
						if (deductPrice < 0.001) {
							if (TextUtils.isEmpty(bookData.price_note)) {
								priceHintText.setVisibility(View.GONE);
							} else {
								priceHintText.setVisibility(View.VISIBLE);
								priceHintText.setText(bookData.price_note);
							}
						} else {
							priceHintText.setVisibility(View.VISIBLE);
							priceHintText.setText(bookData.price_note);
						}
					}
				}

				break;
			// 申请退改
			case R.id.btn_back:
				// Each item saves its current selection before being cleared, so the success
				// dialog can restore it with restoreSelectFromBack. The user then picks the items
				// to change from a blank selection.
				savedSelectAll = selectAll;
				tagText.setVisibility(View.GONE);
				for (int i = 0; i < classViews.size(); i++) {
					for (int j = 0; j < classViews.get(i).list.size(); j++) {
						classViews.get(i).list.get(j).saveSelectFromBack();
						classViews.get(i).list.get(j).setSelected(false);
						classViews.get(i).list.get(j).showSelect();
					}
					classViews.get(i).showSelectFromBack();
					classViews.get(i).showPrice(false);
				}
				if (giftItemView != null) {
					giftItemView.saveSelectFromBack();
					giftItemView.setSelected(false);
					giftItemView.showSelect();
				}
				if (giftClassView != null) {
					giftClassView.showSelectFromBack();
					giftClassView.showPrice(false);
				}
				backButton.setVisibility(View.GONE);
				selectLayout.setVisibility(View.VISIBLE);
				priceText.setTextSize(10);
				priceText.setText("确认申请退改后小途旅行顾问会");
				priceHintText.setVisibility(View.VISIBLE);
				priceHintText.setText("在24小时内帮你处理退改签");
				nextButton.setText("确认退改");
				nextButton.setTextColor(Color.WHITE);
				nextButton.setBackgroundResource(R.color.maincolor);
				nextButton.setVisibility(View.VISIBLE);
				break;
			// 预订，修改项目
			case R.id.btn_next:
				// The action is chosen by the button label, which updateViewsByStatus, the timer,
				// bindViews and the change button set. Those labels and these comparisons must
				// stay identical.
				String nextStr = "";
				try {
					nextStr = nextButton.getText().toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 我已自行预订
				if ("我已自行预订".equals(nextStr)) {
					new ConfirmDialog(getActivity(), "", "是否确认已完成自行预订?", "确认", "#33cccc", "取消", "#999999", new ConfirmDialog.ConfirmClickListener() {

						@Override
						public void Confirm_OK() {
							ProgressDialog.show(getActivity());
							// route_id is taken from the launching intent, not from the price
							// data.
							bookingRequest.request(ServerConfig.urlWithSuffix(String.format("tripapi/hasBooking?order_id=%s&route_id=%s", orderId, getActivity().getIntent().getStringExtra("route_id"))));
						}

						@Override
						public void Confirm_Cancel() {
						}
					}).show();
				}
				// 下一步
				if ("下一步".equals(nextStr)) {
					// The price passed on is the deducted total only when every class is selected,
					// run through getPrice and formatPrice so it matches the displayed figure.
					if (hasSelected()) {
						Intent intent = new Intent(getActivity(), CommonPassengerActivity.class);
						intent.putExtra("flowId", 3);
						intent.putExtra("orderId", orderId);
						intent.putExtra("route_id", getActivity().getIntent().getStringExtra("route_id"));
						intent.putExtra("route_hash", routeHash);
						intent.putExtra("last_pay_time", "" + lastPayTime);
						intent.putExtra("members", bookData.member_list);
						intent.putExtra("price", FormatterUtils.formatPrice(isAllSelected() ? FormatterUtils.getPrice("" + (getTotalPrice2() - deductPrice)) : FormatterUtils.getPrice("" + getTotalPrice2())));
						savedSelectAll = selectAll;
						List<Map<String, String>> gridList = new ArrayList<>();
						for (int i = 0; i < classViews.size(); i++) {
							for (int j = 0; j < classViews.get(i).list.size(); j++) {
								Map<String, String> mapItem = new HashMap<>();
								BookItemView itemView = classViews.get(i).list.get(j);
								// Every item with a buy count of 0 or more is sent, selected or
								// not, for example [{"daliy_id":"d1","num":"2"}]. Key order inside
								// each object is not fixed because each entry is a HashMap.
								if (itemView.getBuyNum() >= 0) {
									mapItem.put("daliy_id", itemView.model.daliy_id);
									mapItem.put("num", "" + itemView.getBuyNum());
									gridList.add(mapItem);
								}
							}
						}
						selectAll = savedSelectAll;
						com.google.gson.Gson gson = new com.google.gson.Gson();
						String bookingStr = gson.toJson(gridList, new com.google.gson.reflect.TypeToken<List<Map<String, String>>>() {
						}.getType());
						LogUtil.e("book:log==============", bookingStr);

						// With a gift row, the count is sent unless it is -1; without a gift row,
						// an empty string is sent.
						if (giftItemView != null) {
							if (giftItemView.getBuyNum() != -1) {
								intent.putExtra("gift_buy_num", "" + giftItemView.getBuyNum());
							}
						} else {
							intent.putExtra("gift_buy_num", "");
						}
						intent.putExtra("booking", bookingStr);
						startActivity(intent);
					} else {
						ToastUtil.show(getActivity(), "请选择项目");
					}
				}
				// 确认退改
				if ("确认退改".equals(nextStr)) {
					if (hasSelected()) {
						ProtocolRequest<BaseProtocolBean> request = new ProtocolRequest<>(getActivity(), BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener() {
							public void onResult(BaseProtocolBean result) {
								ProgressDialog.hideMe();
								if (result.code == 1) {
									ResultDialog.showResult(getActivity(), true, "申请成功", "小途旅行顾问会在24小时之内帮你处理退改签", new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// Restores the select-all flag saved when change mode
											// was entered, before the screen leaves change mode.
											selectAll = savedSelectAll;
											if (getActivity().getIntent().getBooleanExtra("isEdit", false)) {
												getActivity().finish();
											} else {
												// 点击确认从后返回
												for (int i = 0; i < classViews.size(); i++) {
													for (int j = 0; j < classViews.get(i).list.size(); j++) {
														classViews.get(i).list.get(j).restoreSelectFromBack();
														classViews.get(i).list.get(j).hideSelect();
													}
													classViews.get(i).updateSelect();
													classViews.get(i).updatePrice();
													classViews.get(i).hideSelect();
													classViews.get(i).showPrice(true);
												}

												if (giftItemView != null) {
													giftItemView.restoreSelectFromBack();
													giftItemView.hideSelect();
												}
												if (giftClassView != null) {
													giftClassView.updateSelect();
													giftClassView.updatePrice();
													giftClassView.hideSelect();
													giftClassView.showPrice(true);
												}

												backButton.setVisibility(View.VISIBLE);
												selectLayout.setVisibility(View.GONE);
												priceText.setTextSize(12);
												priceText.setTextColor(Color.parseColor("#999999"));
												priceText.setText("已支付预订金额");
												priceHintText.setVisibility(View.VISIBLE);
												priceHintText.setText(FormatterUtils.formatPrice(getTotalPrice2()) + priceOffsetText);
												nextButton.setVisibility(View.GONE);
												tagText.setVisibility(View.VISIBLE);
											}
										}
									});
								} else {
									ToastUtil.show(getActivity(), result.msg);
								}
							}

							@Override
							public void onError(int code, String error) {
								ProgressDialog.hideMe();
								ToastUtil.show(getActivity(), error);
							}

							@Override
							public void onFinish(BaseBean response) {
								onResult((BaseProtocolBean) response);
							}
						});

						// Only selected item ids are collected, and they are sent as List.toString
						// text, for example "[d1, d2]", not as JSON.
						List<String> chosenList = new ArrayList<>();
						for (int i = 0; i < classViews.size(); i++) {
							for (int j = 0; j < classViews.get(i).list.size(); j++) {
								Map<String, String> mapItem = new HashMap<>();
								BookItemView itemView = classViews.get(i).list.get(j);
								if (itemView.isSelected()) {
									chosenList.add(itemView.model.daliy_id);
								}
							}
						}
						String chosenItemStr = chosenList.toString();
						Map<String, String> params = new HashMap<>();
						params.put("route_hash", routeHash);
						params.put("order_id", orderId);
						// Sent only when a gift row exists, and the value may be -1.
						if (giftItemView != null) {
							params.put("gift_buy_num", "" + giftItemView.getBuyNum());
						}
						params.put("booking", chosenItemStr);
						ProgressDialog.show(getActivity());
						request.request(ServerConfig.urlWithSuffix("tripapi/orderChange"), params);
					} else {
						ToastUtil.show(getActivity(), "请选择退改签项目");
					}
				}

				// For the pay label this branch only warns when nothing is selected.
				if ("立即支付".equals(nextStr)) {
					if (!hasSelected()) {
						ToastUtil.show(getActivity(), "请选择支付项目");
					}
				}

				break;
		}

	}

	/**
	 * Adds the gift row to the class totals. The gift is added outside the try block, so it still
	 * counts when the class sum failed and was reset to 0.
	 */
	public double getTotalPrice2() {
		double totalPrice = 0.00;
		try {
			for (int i = 0; i < classViews.size(); i++) {
				totalPrice += classViews.get(i).getTotalPrice();
			}
		} catch (Exception e) {
			e.printStackTrace();
			totalPrice = 0.00;
		}
		if (giftItemView != null) {
			totalPrice += giftItemView.getTotalPrice();
		}
		return totalPrice;
	}

	public void refreshSelection() {
		// Example: a points total of 1500 against a giftPrice of 1000 selects both gift views and
		// sets selectAll. A total of 800 leaves the user's gift choice as it is and only refreshes
		// the gift count.
		if (getPointsTotalPrice() >= giftPrice) {
			// 直接全选并且能让用户看见数量
			if (giftClassView != null) {
				giftClassView.setSelected(true);
			}
			if (giftItemView != null) {
				giftItemView.setSelected(true);
			}
			selectAll = true;
		} else {
			// 不去改变用户的选择，但是要让用户能够看见数量和选择
			try {
				if (giftItemView != null) {
					giftItemView.updateNum();
				}
			} catch (Exception e) {
			}
			selectAll = false;
		}
		if (giftItemView != null) {
			giftItemView.updateNum();
		}
		if (giftClassView != null) {
			giftClassView.updatePrice();
		}
	}

	/**
	 * 清空所有选择
	 */
	public void resetAllNum() {
		// Item rows are reset through their class views; the gift item is reached through
		// giftClassView.
		for (int i = 0; i < classViews.size(); i++) {
			classViews.get(i).resetNum();
		}
		if (giftClassView != null) {
			giftClassView.resetNum();
		}
	}

	/**
	 * 判断是否全选
	 */
	public boolean isAllSelected() {
		// Returns true when there are no class views and no gift, because nothing can fail the
		// check.
		boolean result = true;
		for (int i = 0; i < classViews.size(); i++) {
			if (!classViews.get(i).isSelected()) {
				result = false;
				break;
			}
		}
		if (giftClassView != null) {
			if (!giftClassView.isSelected()) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * 判断是否有选择的项目
	 */
	public boolean hasSelected() {
		boolean result = false;
		for (int i = 0; i < classViews.size(); i++) {
			for (int j = 0; j < classViews.get(i).list.size(); j++) {
				if (classViews.get(i).list.get(j).isSelected()) {
					result = true;
					// This break leaves only the inner loop; the outer loop keeps going, but
					// result stays true.
					break;
				}
			}
		}
		// A selected gift header alone counts as a selection, even when no class row is selected.
		if (giftClassView != null) {
			if (giftClassView.isSelected()) {
				result = true;
			}
		}
		return result;
	}

	public void updatePriceView() {
		// The select-all icon always tracks the current state; the total and hint are redrawn only
		// for a modifiable order whose status is not between 4 and 10.
		if (isAllSelected()) {
			selectIcon.setImageResource(R.drawable.dianji_selected);
		} else {
			selectIcon.setImageResource(R.drawable.dianji_unselected);
		}
		if (canModify) {
			if (!(orderStatus == 4) && !(orderStatus == 5) && !(orderStatus == 6) && !(orderStatus == 7) && !(orderStatus == 8) && !(orderStatus == 9) && !(orderStatus == 10)) {
				if (isAllSelected()) {
					selectIcon.setImageResource(R.drawable.dianji_selected);
					priceText.setText("总计 " + FormatterUtils.formatPrice(getTotalPrice2() - deductPrice) + priceOffsetText);
					if (TextUtils.isEmpty(bookData.price_note)) {
						priceHintText.setVisibility(View.GONE);
					} else {
						priceHintText.setVisibility(View.VISIBLE);
						priceHintText.setText(bookData.price_note);
					}
				} else {
					selectIcon.setImageResource(R.drawable.dianji_unselected);
					priceText.setText("总计 " + FormatterUtils.formatPrice(getTotalPrice2()) + priceOffsetText);
					if (deductPrice < 0.001) {
						if (TextUtils.isEmpty(bookData.price_note)) {
							priceHintText.setVisibility(View.GONE);
						} else {
							priceHintText.setVisibility(View.VISIBLE);
							priceHintText.setText(bookData.price_note);
						}
					} else {
						priceHintText.setVisibility(View.VISIBLE);
						priceHintText.setText(bookData.price_note);
					}
				}
			}
		}
	}
}
