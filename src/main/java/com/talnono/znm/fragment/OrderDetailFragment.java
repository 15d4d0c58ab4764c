/*
 * Shows one travel order loaded from the server by the order_id intent extra, and lets the user
 * act on it. loadData sends the order request, and bindData later reads orderProtocol.result, so
 * binding relies on that request having returned. bindData copies the order into orderData and
 * fills the progress log, route list, destination, dates, members, designer card and a
 * status-driven set of action buttons. Button clicks put values into the shared params map and
 * pass it to OrderActionHelper.doAction with an action code; routeIndex and routeHash carry the
 * chosen route from binding to the click handlers. Member edits come back through onActivityResult
 * and are sent to the server, and the EventBus events MemberInfo and UpdateOrder request the order
 * again.
 */
package com.talnono.znm.fragment;

import com.talnono.znm.bean.DesignerOrderDetailBean;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.util.ToastUtil;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.talnono.znm.util.FormatterUtils;
import com.zenderix.fdtlib.util.NetUtil;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.talnono.app.R;
import com.talnono.znm.activity.BookActivity;
import com.talnono.znm.activity.DesignerDetailActivity;
import com.talnono.znm.activity.LoginRegActivity;
import com.talnono.znm.api.ApiUrls;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.OrderActionHelper;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.rongyun.utils.IMManager;
import com.talnono.znm.baseclass.CommonAdapter;
import com.talnono.znm.baseclass.ListViewForScrollView;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.PassergerBean;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.rongyun.ChatHelper;
import com.talnono.znm.rongyun.RongCacheUtil;
import com.talnono.znm.view.LogView;
import com.talnono.znm.view.RoundedTransformation;
import com.talnono.znm.widget.CommentDialog;
import com.talnono.znm.widget.ProgressDialog;

import de.greenrobot.event.EventBus;
import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One onClick method serves the action buttons, the designer icon and the consult button by
 * switching on the view id; the phone button and the add-member icon get their own listener
 * objects in bindData instead.
 */
public class OrderDetailFragment extends BaseProgressFragment implements
		View.OnClickListener {
	private LinearLayout memberItemLayout;//同行人列表布局
	private ImageView addMemberView;//添加成员信息
	ListViewForScrollView memberListView;//同行人列表
	LinearLayout buttonsLayout;//操作按钮
	Button deleteButton, complainButton, cancelButton, changeButton,
			bookButton, commentButton, checkCommentButton,
			serviceFinishButton, payButton, accountButton;
	String orderId;//订单id
	private LinearLayout adultNumLayout;
	/**
	 * Holds the request that sends the added and removed members together; it is rebuilt on each
	 * result from the member screen.
	 */
	private ProtocolRequest<DesignerOrderDetailBean> memberUpdateProtocol;
	/**
	 * Rebuilt by deleteMember for every single-member delete, so only the latest delete request is
	 * kept here.
	 */
	ProtocolRequest<BaseProtocolBean> memberBindProtocol;
	/**
	 * Rebuilt when an edited passenger comes back with result code 1; it posts that one
	 * passenger's fields.
	 */
	private ProtocolRequest<PassergerBean.PassergerItemBean> passengerUpdateProtocol;
	/**
	 * Replaced by loadData and by onEvent(MemberInfo), each with a different callback;
	 * onEventMainThread reuses whichever request is current, so it needs one of those to have run
	 * first.
	 */
	ProtocolRequest<DesignerOrderDetailBean> orderProtocol;
	/**
	 * Null until bindData runs; the click handlers, refreshMembers, removeMembers and
	 * onActivityResult all dereference it.
	 */
	DesignerOrderDetailBean.OrderDetailDataBean orderData;
	private LinearLayout destinationLayout;
	private LinearLayout logListLayout;
	private TextView statusText;//订单状态
	private TextView priceText;//价格
	private LinearLayout routeLayout;
	private ListViewForScrollView routeListView;
	private TextView destinationText;//目的地
	private TextView timeText;//起止时间
	private TextView serviceText;//需求服务
	private TextView adultNumText;//成人数量
	private TextView contactText;//联系方式
	private LinearLayout designerLayout;
	private ImageView designerIcon;//头像
	private TextView designerNameText;//姓名
	private View destinationLine;
	private LinearLayout designerPhoneButton;
	private LinearLayout designerConsultButton;
	float ratio = 0;

	int selectedMemberIndex = -1;
	boolean enabled = true;
	
	// 当前选中路线的 hash 和下标
	String routeHash = "";
	int routeIndex = -1;

	@Override
	protected final int getLayoutId() {
		return R.layout.fragment_route_order_detail;
	}

	/**
	 * Looks up every view in rootView and wires the action buttons and the designer icon to this
	 * fragment; the consult and phone listeners are set later in bindData because they depend on
	 * order data.
	 */
	@Override
	protected final void initViews() {
		rootView.findViewById(R.id.linear_log);
		destinationLayout = (LinearLayout) rootView
				.findViewById(R.id.lv_destination_all);
		logListLayout = (LinearLayout) rootView
				.findViewById(R.id.linear_log_list);
		adultNumLayout = (LinearLayout) rootView.findViewById(R.id.linear_num);
		statusText = (TextView) rootView.findViewById(R.id.tv_status_text);
		destinationLine = rootView.findViewById(R.id.tv_destination_line);
		priceText = (TextView) rootView.findViewById(R.id.tv_service_price);
		routeLayout = (LinearLayout) rootView.findViewById(R.id.linear_route);
		routeListView = (ListViewForScrollView) rootView
				.findViewById(R.id.lv_route_item);
		destinationText = (TextView) rootView.findViewById(R.id.tv_destination);
		timeText = (TextView) rootView.findViewById(R.id.tv_start_end_time);
		serviceText = (TextView) rootView.findViewById(R.id.tv_service);
		adultNumText = (TextView) rootView.findViewById(R.id.tv_adult_num);
		contactText = (TextView) rootView.findViewById(R.id.tv_contact);

		designerLayout = (LinearLayout) rootView
				.findViewById(R.id.linear_designer);
		designerIcon = (ImageView) rootView
				.findViewById(R.id.iv_designer_icon);
		designerNameText = (TextView) rootView
				.findViewById(R.id.tv_designer_name);
		designerPhoneButton = (LinearLayout) rootView
				.findViewById(R.id.btn_designer_phone);
		designerConsultButton = (LinearLayout) rootView
				.findViewById(R.id.btn_designer_consult);

		memberItemLayout = (LinearLayout) rootView
				.findViewById(R.id.linear_member_item);
		addMemberView = (ImageView) rootView.findViewById(R.id.iv_add_member);
		memberListView = (ListViewForScrollView) rootView
				.findViewById(R.id.lv_member_item);

		buttonsLayout = (LinearLayout) rootView.findViewById(R.id.linear_btns);
		deleteButton = (Button) rootView
				.findViewById(R.id.btn_item_order_delete);
		complainButton = (Button) rootView
				.findViewById(R.id.btn_item_order_complain);
		cancelButton = (Button) rootView
				.findViewById(R.id.btn_item_order_cancel);
		changeButton = (Button) rootView
				.findViewById(R.id.btn_item_order_change);
		bookButton = (Button) rootView.findViewById(R.id.btn_item_order_book);
		commentButton = (Button) rootView
				.findViewById(R.id.btn_item_order_comment);
		checkCommentButton = (Button) rootView
				.findViewById(R.id.btn_item_order_checkcomment);
		serviceFinishButton = (Button) rootView
				.findViewById(R.id.btn_item_order_service_finish);
		payButton = (Button) rootView.findViewById(R.id.btn_item_order_pay);
		accountButton = (Button) rootView.findViewById(R.id.btn_item_order_account);

		// Every action button is routed to onClick, which tells them apart by view id.
		deleteButton.setOnClickListener(this);
		complainButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		changeButton.setOnClickListener(this);
		bookButton.setOnClickListener(this);
		commentButton.setOnClickListener(this);
		checkCommentButton.setOnClickListener(this);
		serviceFinishButton.setOnClickListener(this);
		payButton.setOnClickListener(this);
		/** 给设计师头像加了监听事件 */
		designerIcon.setOnClickListener(this);
		accountButton.setOnClickListener(this);
		ZnmApplication.getLanguage();
		ZnmApplication.getLanguage();
		rootView.findViewById(R.id.tv_znm_order_course);
		ZnmApplication.getLanguage();
		rootView.findViewById(R.id.tv_znm_route_scheme);
		ZnmApplication.getLanguage();
		rootView.findViewById(R.id.tv_znm_order_details);
		ZnmApplication.getLanguage();
		rootView.findViewById(R.id.tv_znm_order_mdm);
		ZnmApplication.getLanguage();
		rootView.findViewById(R.id.tv_znm_tour_time);
		ZnmApplication.getLanguage();
		rootView.findViewById(R.id.tv_znm_need_server);
		ZnmApplication.getLanguage();
		rootView.findViewById(R.id.tv_znm_need_number);
		ZnmApplication.getLanguage();
		rootView.findViewById(R.id.tv_znm_contact_mode);
		ZnmApplication.getLanguage();
		rootView.findViewById(R.id.tv_znm_add_passenger);
		ZnmApplication.getLanguage();
		rootView.findViewById(R.id.tv_znm_tour_designer);
		ZnmApplication.getLanguage();
		rootView.findViewById(R.id.tv_designer_consult);
		ZnmApplication.getLanguage();
		rootView.findViewById(R.id.tv_designer_phone);
		ZnmApplication.getLanguage();
		ZnmApplication.getLanguage();
		ZnmApplication.getLanguage();
		ZnmApplication.getLanguage();
		ZnmApplication.getLanguage();
		ZnmApplication.getLanguage();
		ZnmApplication.getLanguage();
		ZnmApplication.getLanguage();
		ZnmApplication.getLanguage();
		ZnmApplication.getLanguage();
		ZnmApplication.getLanguage();
		ZnmApplication.getLanguage();
		ZnmApplication.getLanguage();
		ZnmApplication.getLanguage();
		ZnmApplication.getLanguage();
		ZnmApplication.getLanguage();
		ZnmApplication.getLanguage();
	}

	/**
	 * Rebuilds the whole screen from the latest order response, so calling it again after a reload
	 * replaces orderData and every section rather than merging with the old state.
	 */
	@Override
	protected final void bindData() {
		// From here on orderData is the single source for the click handlers; any local member
		// edits made on the previous object are replaced by the server copy.
		orderData = orderProtocol.result.data;
		// 订单状态
		statusText.setText(orderData.status_text);
		// For example, day_num "5" with total text "800" gives "共5天 费用总计:" followed by
		// FormatterUtils.formatPrice("800"). A null total leaves just "共5天 ".
		priceText.setText("共" + orderData.day_num + "天 "
				+ (orderData.total_price_text == null ? "" : "费用总计:"
				+ FormatterUtils.formatPrice(orderData.total_price_text)));

		// MARK ----------------------订单进展
		if (orderData.log_list != null && orderData.log_list.size() > 0) {
			// The log section shares routeLayout with the route list below, and that later block
			// sets the same layout again. For example, a non-empty log_list with an empty
			// route_list still ends with routeLayout GONE.
			routeLayout.setVisibility(View.VISIBLE);
			// Old LogViews are removed first so that binding again after a reload does not append
			// duplicate entries.
			if (logListLayout != null) {
				logListLayout.removeAllViews();
			}
			for (int i = 0; i < orderData.log_list.size(); i++) {
				LogView logView = new LogView(getActivity());
				// Each LogView gets its position in the list along with its log entry.
				logView.setOrderLogBean(orderData.log_list.get(i), i);
				logListLayout.addView(logView);
			}
		} else {
			routeLayout.setVisibility(View.GONE);
		}

		// MARK ----------------------路线列表
		if (orderData.route_list != null && orderData.route_list.size() > 0) {
			routeLayout.setVisibility(View.VISIBLE);
			// 默认选中第一个路线
			orderData.route_list.get(0).isSelected = true;
			// Selecting route 0 here means the book and pay handlers always have a valid index
			// while routes exist, even if the user never taps one.
			routeIndex = 0;
			routeHash = orderData.route_list.get(0).route_hash;
			// The adapter and the click listener both receive this fragment along with the route
			// list.
			routeListView.setAdapter(new RouteAdapter(this, getActivity(),
					orderData.route_list));
			routeListView.setOnItemClickListener(new RouteItemClickListener(
					this));
		} else {
			routeLayout.setVisibility(View.GONE);
		}

		// 目的地
		if (TextUtils.isEmpty(orderData.destination)) {
			// The destination row and its divider line are shown or hidden together.
			destinationLayout.setVisibility(View.GONE);
			destinationLine.setVisibility(View.GONE);
		} else {
			destinationLayout.setVisibility(View.VISIBLE);
			destinationLine.setVisibility(View.VISIBLE);
			destinationText.setText(orderData.destination);
		}
		// 日期
		timeText.setText(orderData.start_date + "-" + orderData.end_date);
		// 想要服务
		serviceText.setText(orderData.service);
		// 出行人数
		if (TextUtils.isEmpty(orderData.adult_num)
				|| "0".equals(orderData.adult_num)) {// 如果为空或者0，隐藏掉人数代表的布局
			adultNumLayout.setVisibility(View.GONE);
		} else {
			adultNumLayout.setVisibility(View.VISIBLE);
			// For example, adult_num "3" shows "3人".
			adultNumText.setText(orderData.adult_num + "人");
		}

		// 联系方式
		contactText.setText((orderData.order_contact == null ? "" : orderData.order_contact)
				+ " | " + (orderData.order_phone == null ? "" : orderData.order_phone));

		// MARK ----------------------设计师信息，头像和姓名都为空时隐藏该项
		// 设计师信息
		designerConsultButton.setOnClickListener(this);
		if (TextUtils.isEmpty(orderData.designer_icon)
				&& TextUtils.isEmpty(orderData.designer_name)) {
			designerLayout.setVisibility(View.GONE);
		} else {
			designerLayout.setVisibility(View.VISIBLE);
			// The icon is 40 units passed through AndroidPlatformUtil.dpToPx, and the corner radius is half
			// that size. For example, a size of 120 gives a radius of 60, which rounds the square
			// icon into a circle.
			int iconsize = AndroidPlatformUtil.dpToPx(40, getActivity());
			Picasso
					.with(getActivity())
					.load(TextUtils.isEmpty(orderData.designer_icon) ? null : orderData.designer_icon)
					.placeholder(R.drawable.default_bg_300_300)
					.error(R.drawable.default_bg_300_300)
					.transform(new RoundedTransformation(iconsize / 2, 0)).fit()
					.into(designerIcon);
			// The displayed name prefers designer_name, falls back to designer_alias, and
			// otherwise clears the text.
			if (!TextUtils.isEmpty(orderData.designer_name)) {
				designerNameText.setText(orderData.designer_name);
			} else if (!TextUtils.isEmpty(orderData.designer_alias)) {
				designerNameText.setText(orderData.designer_alias);
			} else {
				designerNameText.setText("");
			}
			if (!"1".equals(orderData.status)) {// 状态为 1 时隐藏电话和咨询按钮
				// 电话
				if (TextUtils.isEmpty(orderData.designer_can_call)
						|| TextUtils.isEmpty(orderData.designer_phone)
						|| orderData.designer_can_call.equals("0")) {// 手机号为空或者不可拨打，隐藏这个按钮
					designerPhoneButton.setVisibility(View.GONE);
				} else {
					designerPhoneButton.setVisibility(View.VISIBLE);
					// A new listener bound to this fragment replaces any previous one on each
					// bind.
					designerPhoneButton
							.setOnClickListener(new DesignerPhoneClickListener(
									this));
				}
				// 只要id不为空，就显示咨询按钮
				if (!TextUtils.isEmpty(orderData.designer_id)) {
					designerConsultButton.setVisibility(View.VISIBLE);
				} else {
					designerConsultButton.setVisibility(View.GONE);
				}
			} else {
				designerConsultButton.setVisibility(View.GONE);
				designerPhoneButton.setVisibility(View.GONE);
			}

		}

		// 同行人信息
		addMemberView.setOnClickListener(new AddMemberClickListener(this));
		// Member rows are built from orderData.members, which the member callbacks and
		// removeMembers change in place.
		refreshMembers();

		// An empty status leaves the button row as it was. Otherwise status must be an integer
		// string, since parseInt throws NumberFormatException on anything else. A number with no
		// case here, such as 9, makes the row visible but leaves each button as previously set.
		if (!TextUtils.isEmpty(orderData.status)) {
			buttonsLayout.setVisibility(View.VISIBLE);
			switch (Integer.parseInt(orderData.status)) {
			case 1:// 取消订单
				// Each case sets all ten buttons explicitly, so the result does not depend on what
				// a previous bind showed.
				deleteButton.setVisibility(View.GONE);
				complainButton.setVisibility(View.GONE);
				cancelButton.setVisibility(View.VISIBLE);
				changeButton.setVisibility(View.GONE);
				bookButton.setVisibility(View.GONE);
				accountButton.setVisibility(View.GONE);
				commentButton.setVisibility(View.GONE);
				checkCommentButton.setVisibility(View.GONE);
				serviceFinishButton.setVisibility(View.GONE);
				payButton.setVisibility(View.GONE);
				break;
			case 2:// 隐藏全部按钮
				// This is the only case that hides the whole button row instead of showing it.
				buttonsLayout.setVisibility(View.GONE);
				deleteButton.setVisibility(View.GONE);
				complainButton.setVisibility(View.GONE);
				cancelButton.setVisibility(View.GONE);
				changeButton.setVisibility(View.GONE);
				bookButton.setVisibility(View.GONE);
				accountButton.setVisibility(View.GONE);
				commentButton.setVisibility(View.GONE);
				checkCommentButton.setVisibility(View.GONE);
				serviceFinishButton.setVisibility(View.GONE);
				payButton.setVisibility(View.GONE);
				break;
			case 3:// 按第一条路线是否可预约显示按钮
				if (orderData.route_list != null && orderData.route_list.size() > 0) {
					// Only the first route's has_reserve is read, and only when route_list holds
					// a route. A null or empty list leaves the buttons unchanged.
					boolean state = (orderData.route_list.get(0).has_reserve == 1);
					updateButtons(state);
				}
				break;
			case 4:
				deleteButton.setVisibility(View.GONE);
				complainButton.setVisibility(View.GONE);
				cancelButton.setVisibility(View.GONE);
				changeButton.setVisibility(View.VISIBLE);
				bookButton.setVisibility(View.GONE);
				accountButton.setVisibility(View.GONE);
				commentButton.setVisibility(View.GONE);
				checkCommentButton.setVisibility(View.GONE);
				serviceFinishButton.setVisibility(View.GONE);
				payButton.setVisibility(View.GONE);
				break;
			case 5:
				// With booking_way "2" the user sees change and service finish; any other
				// booking_way shows cancel and service finish instead.
				if ("2".equals(orderData.booking_way)) {
					deleteButton.setVisibility(View.GONE);
					complainButton.setVisibility(View.GONE);
					cancelButton.setVisibility(View.GONE);
					changeButton.setVisibility(View.VISIBLE);
					bookButton.setVisibility(View.GONE);
					accountButton.setVisibility(View.GONE);
					commentButton.setVisibility(View.GONE);
					checkCommentButton.setVisibility(View.GONE);
					serviceFinishButton.setVisibility(View.VISIBLE);
					payButton.setVisibility(View.GONE);
				} else {
					deleteButton.setVisibility(View.GONE);
					complainButton.setVisibility(View.GONE);
					cancelButton.setVisibility(View.VISIBLE);
					changeButton.setVisibility(View.GONE);
					bookButton.setVisibility(View.GONE);
					accountButton.setVisibility(View.GONE);
					commentButton.setVisibility(View.GONE);
					checkCommentButton.setVisibility(View.GONE);
					serviceFinishButton.setVisibility(View.VISIBLE);
					payButton.setVisibility(View.GONE);
				}
				break;
			case 6:
				// Statuses 6 and 7 overwrite the price line set at the top of bindData with a
				// paid-amount line; an empty total is passed to formatPrice as "".
				priceText.setText("实付款:"
						+ FormatterUtils.formatPrice(TextUtils
								.isEmpty(orderData.total_price_text) ? ""
								: orderData.total_price_text));
				deleteButton.setVisibility(View.VISIBLE);
				complainButton.setVisibility(View.GONE);
				cancelButton.setVisibility(View.GONE);
				changeButton.setVisibility(View.GONE);
				bookButton.setVisibility(View.GONE);
				accountButton.setVisibility(View.GONE);
				commentButton.setVisibility(View.GONE);
				checkCommentButton.setVisibility(View.GONE);
				serviceFinishButton.setVisibility(View.GONE);
				payButton.setVisibility(View.GONE);
				break;
			case 7:
				priceText.setText("实付款:"
						+ FormatterUtils.formatPrice(TextUtils
								.isEmpty(orderData.total_price_text) ? ""
								: orderData.total_price_text));
				deleteButton.setVisibility(View.VISIBLE);
				complainButton.setVisibility(View.GONE);
				cancelButton.setVisibility(View.GONE);
				changeButton.setVisibility(View.GONE);
				bookButton.setVisibility(View.GONE);
				accountButton.setVisibility(View.GONE);
				commentButton.setVisibility(View.GONE);
				checkCommentButton.setVisibility(View.GONE);
				serviceFinishButton.setVisibility(View.GONE);
				payButton.setVisibility(View.GONE);
				break;
			case 8:
				// Delete, complain and comment are shown.
				deleteButton.setVisibility(View.VISIBLE);
				complainButton.setVisibility(View.VISIBLE);
				cancelButton.setVisibility(View.GONE);
				changeButton.setVisibility(View.GONE);
				bookButton.setVisibility(View.GONE);
				accountButton.setVisibility(View.GONE);
				commentButton.setVisibility(View.VISIBLE);
				checkCommentButton.setVisibility(View.GONE);
				serviceFinishButton.setVisibility(View.GONE);
				payButton.setVisibility(View.GONE);
				break;
			case 10:
				// Same as status 8, except that check-comment replaces comment.
				deleteButton.setVisibility(View.VISIBLE);
				complainButton.setVisibility(View.VISIBLE);
				cancelButton.setVisibility(View.GONE);
				changeButton.setVisibility(View.GONE);
				bookButton.setVisibility(View.GONE);
				accountButton.setVisibility(View.GONE);
				commentButton.setVisibility(View.GONE);
				checkCommentButton.setVisibility(View.VISIBLE);
				serviceFinishButton.setVisibility(View.GONE);
				payButton.setVisibility(View.GONE);
				break;
			case 11:
				// Cancel and pay are shown.
				deleteButton.setVisibility(View.GONE);
				complainButton.setVisibility(View.GONE);
				cancelButton.setVisibility(View.VISIBLE);
				changeButton.setVisibility(View.GONE);
				bookButton.setVisibility(View.GONE);
				accountButton.setVisibility(View.GONE);
				commentButton.setVisibility(View.GONE);
				checkCommentButton.setVisibility(View.GONE);
				serviceFinishButton.setVisibility(View.GONE);
				payButton.setVisibility(View.VISIBLE);
				break;
			case 12:
				// Only the account button is shown.
				deleteButton.setVisibility(View.GONE);
				complainButton.setVisibility(View.GONE);
				cancelButton.setVisibility(View.GONE);
				changeButton.setVisibility(View.GONE);
				bookButton.setVisibility(View.GONE);
				accountButton.setVisibility(View.VISIBLE);
				commentButton.setVisibility(View.GONE);
				checkCommentButton.setVisibility(View.GONE);
				serviceFinishButton.setVisibility(View.GONE);
				payButton.setVisibility(View.GONE);
				break;
			}
		}

	}
	/**
	 * Created together with the fragment; updateButtons sends it message 0 delayed until the
	 * payment deadline.
	 */
	private Handler handler = new PayCountdownHandler(OrderDetailFragment.this);

	// 按成员 id 请求删除该成员
	static void deleteMember(OrderDetailFragment fragment,
			DesignerOrderDetailBean.OrderMemberItemBean bean) {
		// The request is stored on the fragment and gets a MemberDeleteCallback holding both the
		// fragment and the member being deleted.
		fragment.memberBindProtocol = new ProtocolRequest<BaseProtocolBean>(
				fragment.getActivity(), BaseProtocolBean.class,
				new MemberDeleteCallback(fragment, bean));
		// The member id is appended directly to memberDeleteUrl; for example, member_id "42"
		// requests memberDeleteUrl followed by "42".
		fragment.memberBindProtocol.request(ApiUrls.getUrl(ApiUrls.memberDeleteUrl
				+ bean.member_id));
	}

	// 从同行人列表中移除给定 id 的成员，列表删空时通知刷新订单
	static void removeMembers(OrderDetailFragment fragment, List<String> memberIds) {
		if (fragment.orderData.members != null && fragment.orderData.members.size() != 0) {
			for (int i = 0; i < memberIds.size(); i++) {
				for (int j = 0; j < fragment.orderData.members.size(); j++) {
					if (memberIds.get(i).equals(fragment.orderData.members.get(j).member_id)) {
						fragment.orderData.members.remove(j);
						if (fragment.orderData.members.size() == 0) {
							EventBus.getDefault().post(new EventBusModel.MemberInfo());
							EventBus.getDefault().post(new EventBusModel.UpdateOrder(true));
						}
						break;
					}
				}
			}
		}
	}

	/**
	 * Static bridge that lets other classes reach the private updateButtons through the fragment.
	 */
	static void showButtons(OrderDetailFragment fragment, boolean state) {
		fragment.updateButtons(state);
	}

	// 按 passenger_id 把返回的 member_id 写回同行人
	static void updateMemberIds(List<DesignerOrderDetailBean.OrderMemberItemBean> members,
			ArrayList<DesignerOrderDetailBean.OrderUpdateMemberResultItem> results) {
		if (members != null && members.size() != 0 && results != null && results.size() != 0) {
			for (int i = 0; i < results.size(); i++) {
				for (int j = 0; j < members.size(); j++) {
					if (results.get(i).passenger_id.equals(members.get(j).passenger_id)) {
						members.get(j).member_id = results.get(i).member_id;
						break;
					}
				}
			}
		}
	}

	/**
	 * Opens the login screen with the flag true and a LoginResultCallback bound to this fragment.
	 */
	static void showLogin(OrderDetailFragment fragment) {
		LoginRegActivity.enter(fragment.getActivity(), true, new LoginResultCallback(fragment));
	}

	/**
	 * Sets all ten buttons for the case where the first route's has_reserve decides the buttons.
	 * state true shows either pay or book depending on booking_way and the payment deadline; state
	 * false shows only service finish. The row itself is always made visible.
	 */
	private void updateButtons(boolean state) {
		buttonsLayout.setVisibility(View.VISIBLE);

		if (state) {
			if ("2".equals(orderData.booking_way)) {
				if (!TextUtils.isEmpty(orderData.last_pay_time)) {// 支付时限未到时只显示支付按钮，到期后发消息
					// last_pay_time is in seconds since the epoch, which is why the current
					// millisecond time is divided by 1000 before comparing; a non-numeric value
					// makes parseLong throw.
					Long endTime = Long.parseLong(orderData.last_pay_time);
					if (System.currentTimeMillis() / 1000 < endTime) {
						// The delay converts the remaining seconds back to milliseconds. For
						// example, a deadline 90 seconds ahead schedules message 0 after 90000 ms,
						// while the pay button stays the only one visible until then.
						handler.sendEmptyMessageDelayed(0, (endTime - System.currentTimeMillis() / 1000) * 1000);
						deleteButton.setVisibility(View.GONE);
						complainButton.setVisibility(View.GONE);
						cancelButton.setVisibility(View.GONE);
						changeButton.setVisibility(View.GONE);
						bookButton.setVisibility(View.GONE);
						accountButton.setVisibility(View.GONE);
						commentButton.setVisibility(View.GONE);
						checkCommentButton.setVisibility(View.GONE);
						serviceFinishButton.setVisibility(View.GONE);
						payButton.setVisibility(View.VISIBLE);
					} else {
						// Once the deadline has passed, only the book button is shown.
						deleteButton.setVisibility(View.GONE);
						complainButton.setVisibility(View.GONE);
						cancelButton.setVisibility(View.GONE);
						changeButton.setVisibility(View.GONE);
						bookButton.setVisibility(View.VISIBLE);
						accountButton.setVisibility(View.GONE);
						commentButton.setVisibility(View.GONE);
						checkCommentButton.setVisibility(View.GONE);
						serviceFinishButton.setVisibility(View.GONE);
						payButton.setVisibility(View.GONE);
					}
				} else {
					// booking_way "2" without any deadline also falls back to showing only the
					// book button.
					deleteButton.setVisibility(View.GONE);
					complainButton.setVisibility(View.GONE);
					cancelButton.setVisibility(View.GONE);
					changeButton.setVisibility(View.GONE);
					bookButton.setVisibility(View.VISIBLE);
					accountButton.setVisibility(View.GONE);
					commentButton.setVisibility(View.GONE);
					checkCommentButton.setVisibility(View.GONE);
					serviceFinishButton.setVisibility(View.GONE);
					payButton.setVisibility(View.GONE);
				}
			} else {
				// 有预约，显示预约TA按钮
				deleteButton.setVisibility(View.GONE);
				complainButton.setVisibility(View.GONE);
				cancelButton.setVisibility(View.GONE);
				changeButton.setVisibility(View.GONE);
				bookButton.setVisibility(View.VISIBLE);
				accountButton.setVisibility(View.GONE);
				commentButton.setVisibility(View.GONE);
				checkCommentButton.setVisibility(View.GONE);
				serviceFinishButton.setVisibility(View.GONE);
				payButton.setVisibility(View.GONE);
			}

		} else {
			// 显示服务结束按钮
			deleteButton.setVisibility(View.GONE);
			complainButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
			changeButton.setVisibility(View.GONE);
			bookButton.setVisibility(View.GONE);
			accountButton.setVisibility(View.GONE);
			commentButton.setVisibility(View.GONE);
			checkCommentButton.setVisibility(View.GONE);
			serviceFinishButton.setVisibility(View.VISIBLE);
			payButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * A null or empty member list hides the member section. Otherwise a new OrderMemberAdapter is
	 * built over orderData.members and replaces the previous adapter on each call.
	 */
	final void refreshMembers() {//和同行人相关的布局
		if (orderData.members == null || orderData.members.size() == 0) {
			memberItemLayout.setVisibility(View.GONE);
		} else {
			memberAdapter = new OrderMemberAdapter(this, getActivity(),
					orderData.members);
			memberItemLayout.setVisibility(View.VISIBLE);
			memberListView.setAdapter(memberAdapter);
		}
	}

	/**
	 * Registers for EventBus events before the load-state check, so the event handlers are live
	 * even when no new request is sent.
	 */
	@Override
	protected final void loadData() {
		super.loadData();

		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// The order is requested only while loadState is LS_NONE. The EventBus registration above
		// is skipped when a reload finds it already in place, and onDestroy undoes it.
		if (loadState == LOAD_STATE.LS_NONE) {
			loadState = LOAD_STATE.LS_LOADING;
			// order_id is read from the host activity's intent at load time, and the same value is
			// used by the later reloads.
			orderId = getActivity().getIntent().getStringExtra("order_id");
			orderProtocol = new ProtocolRequest<DesignerOrderDetailBean>(getActivity(),
					DesignerOrderDetailBean.class, new OrderLoadCallback(this));
			orderProtocol.request(ApiUrls.getUrl("tripapi/order?order_id="
					+ orderId));
			LogUtil.log("out", "订单详情id="+orderId);
		}
	}

	/**
	 * One map is shared by all button clicks and is never cleared, so keys from an earlier action
	 * stay in it. For example, to_uid put by a complain click is still present when delete is
	 * clicked next.
	 */
	private HashMap<String, String> params = new HashMap<String, String>();
	/**
	 * Set by refreshMembers; null until the order has at least one member.
	 */
	CommonAdapter<DesignerOrderDetailBean.OrderMemberItemBean> memberAdapter = null;

	// 处理返回的同行人数据
	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		//intent 可能为空
		if (data==null){
			// Without an intent there are no member lists or passenger fields to read, so the
			// result is ignored.
			return;
		}
		List<DesignerOrderDetailBean.OrderMemberItemBean> choosedMembers = (List<DesignerOrderDetailBean.OrderMemberItemBean>) data.getSerializableExtra("choosedMembers");
		List<DesignerOrderDetailBean.OrderMemberItemBean> deleteMembers = (List<DesignerOrderDetailBean.OrderMemberItemBean>) data.getSerializableExtra("deleteMembers");
		//返回的乘客信息
		String passenger_id = data.getStringExtra("id");
		String name = data.getStringExtra("name");
		String cardType = data.getStringExtra("cardType");
		String cardName = data.getStringExtra("cardName");
		String cardNumber = data.getStringExtra("cardNumber");
		String birthday = data.getStringExtra("birthday");
		String telNumber = data.getStringExtra("telNumber");
		String passengerType = data.getStringExtra("passengerType");
	
		// requestCode is not checked: result code 0 carries the chosen and deleted member lists,
		// and 1 carries a single edited passenger. Any other code does nothing.
		switch (resultCode) {
		case 0:
			//提交添加和删除的成员
			if ((choosedMembers != null && choosedMembers.size() != 0) || (deleteMembers != null && deleteMembers.size() != 0)) {
				//有添加成员或删除成员
				memberUpdateProtocol = new ProtocolRequest<DesignerOrderDetailBean>(getActivity(), DesignerOrderDetailBean.class,
						new MemberUpdateCallback(this, deleteMembers,
								choosedMembers));
				List<HashMap<String, String>> addDataSet = new ArrayList<HashMap<String, String>>();
				// The null check is inside the loop condition, so a null choosedMembers with some
				// deletions gives an empty add list, serialized as "[]".
				for (int j = 0; choosedMembers != null && j < choosedMembers.size(); j++) {
					HashMap<String, String> addData = new HashMap<String, String>();
					// Each added member is tagged with this order's id, so the server can link it
					// to the order.
					addData.put("order_id", orderId);
					addData.put("passenger_id",
							choosedMembers.get(j).passenger_id);
					addData.put("member_name", choosedMembers.get(j).member_name);
					addData.put("member_type_id", choosedMembers.get(j).member_type_id);
					addData.put("card_id", choosedMembers.get(j).card_id);
					addData.put("card_name", choosedMembers.get(j).card_name);
					addData.put("card_no", choosedMembers.get(j).card_no);
					addData.put("birth_day", choosedMembers.get(j).birth_day);
					addData.put("phone", choosedMembers.get(j).phone);
					addDataSet.add(addData);
				}

				HashMap<String, String> addParams = new HashMap<String, String>();
				String json = new Gson()
						.toJson(addDataSet, new AddMemberListType().getType());
				addParams.put("addMember", json);

				// Gson writes a null deleteMembers list as the text "null", which is sent as
				// delMember.
				String json2 = new Gson()
						.toJson(deleteMembers, new DelMemberTypeToken().getType());
				addParams.put("delMember", json2);
				
				String url = ApiUrls.getUrl(ApiUrls.UPDATE_ORDER_MEMBERS);
				memberUpdateProtocol.request(url, addParams);
			}
			break;
		case 1://编辑成员之后的更新
			// Assumes orderData.members is non-null, since the loop reads its size without a
			// check.
			for (int i = 0; i < orderData.members.size(); i++) {
				//用编辑返回的信息更新对应的成员
				if (passenger_id != null && (orderData.members.get(i).passenger_id.equals(passenger_id))) {//如果返回信息的passenger_id和页面上的passenger_id一样，那么更新它
					orderData.members.get(i).member_name = name;
					// The card type from the edit screen is stored in card_id.
					orderData.members.get(i).card_id = cardType;
					orderData.members.get(i).card_name = cardName;
					orderData.members.get(i).card_no = cardNumber;
					orderData.members.get(i).birth_day = birthday;
					orderData.members.get(i).phone = telNumber;
					orderData.members.get(i).member_type_id = passengerType;

					DesignerOrderDetailBean.OrderMemberItemBean member = orderData.members.get(i);
					//提交更新后的乘客信息
					passengerUpdateProtocol = new ProtocolRequest<PassergerBean.PassergerItemBean>(
							getActivity(), PassergerBean.PassergerItemBean.class,
							new PassengerUpdateCallback(this));
					// This local map is separate from the params field, so nothing left from
					// earlier button clicks is sent with the passenger update.
					Map<String,String> params = new HashMap<String, String>();
					params.put("passenger_id", member.passenger_id);
					params.put("name", member.member_name);
					// Several keys differ from the member field names: card_id is sent as
					// card_type, member_name as name and member_type_id as passenger_type.
					params.put("card_type", member.card_id);
					params.put("card_name", member.card_name);
					params.put("card_no", member.card_no);
					params.put("birth_day", member.birth_day);
					params.put("phone", member.phone);
					params.put("passenger_type", member.member_type_id);
					String url = ApiUrls.getUrl("tripapi/passengerUpdate");
					passengerUpdateProtocol.request(url, params);

					break;
				}
			}
			break;
		}
	}



	@Override
	public void onClick(View v) {
		// Each case passes "1", the order id and an action code to OrderActionHelper.doAction
		// together with the shared params map.
		switch (v.getId()) {
		case R.id.btn_item_order_delete:
			OrderActionHelper.doAction(getActivity(), "1", orderId,
					1, params);
			break;
		case R.id.btn_item_order_complain:
			params.put("to_uid", orderData.designer_id);
			OrderActionHelper.doAction(getActivity(), "1", orderId,
					2, params);
			break;
		case R.id.btn_item_order_cancel:// 取消订单
			LogUtil.log("=========orderDetail== type==1 orderId==" + orderId
					+ "  map==" + params.toString());
			// Unlike the other actions, cancel passes the designer id string in place of an
			// integer action code.
			OrderActionHelper.doAction(getActivity(), "1", orderId,
					orderData.designer_id, params);
			break;
		case R.id.btn_item_order_change:
			int selectedPosition = -1;
			// The change screen is opened for the first route with has_buy "1"; if none is bought,
			// the click does nothing. route_list is read without a null check.
			for (int k = 0; k < orderData.route_list.size(); k++) {
				if ("1".equals(orderData.route_list.get(k).has_buy)) {
					selectedPosition = k;
					break;
				}
			}
			if (selectedPosition != -1) {
				BookActivity.enter(getActivity(), orderId,
						orderData.route_list.get(selectedPosition).route_id,
						orderData.route_list.get(selectedPosition).route_hash,
						"委托待订", "2", true);
			}
			break;
		case R.id.btn_item_order_book:// 预约TA
			// Routes are refused only when both the index and the hash are unset; bindData sets
			// both whenever the order has routes.
			if (routeIndex == -1 && TextUtils.isEmpty(routeHash)) {
				ToastUtil.show(getActivity(), "请选择路线");
				return;
			}
			if (orderData.members != null && orderData.members.size() > 0) {
				params.put("has_member", "1");
			} else {
				params.put("has_member", "0");
			}
			// 当前路线价格和下单支付时限
				params.put("price",orderData.route_list.get(routeIndex).price);
			params.put(
					"last_pay_time",
					TextUtils.isEmpty(orderData.last_pay_time) ? ""
							: orderData.last_pay_time);
			params.put(
					"route_id",
					TextUtils.isEmpty(orderData.route_list.get(routeIndex).route_id) ? ""
							: orderData.route_list.get(routeIndex).route_id);
			params.put("route_hash",
					(TextUtils.isEmpty(routeHash) ? "" : routeHash));
			OrderActionHelper.doAction(getActivity(), "1", orderId,
					8, params);
			break;
		case R.id.btn_item_order_comment:// 评论
			params.put("designer_id", TextUtils.isEmpty(orderData.designer_id) ? ""
					: orderData.designer_id);
			// The designer's profile is sent as a single JSON string built from the order's
			// designer fields.
			params.put("designer", new Gson().toJson(new CommentDialog.CommentDesignerModel(
					orderData.designer_id, orderData.designer_alias,
					orderData.designer_name, orderData.designer_phone,
					orderData.designer_work, orderData.designer_icon,
					orderData.grade_icon, orderData.identity_auth,
					orderData.certified_human, orderData.star_designer,
					orderData.designer_title)));
			LogUtil.d("znm:wcl==============", params.get("designer"));
			OrderActionHelper.doAction(getActivity(), "1", orderId,
					4, params);
			break;
		case R.id.btn_item_order_checkcomment:// 查看评论
			params.put("designer_id", TextUtils.isEmpty(orderData.designer_id) ? ""
					: orderData.designer_id);
			OrderActionHelper.doAction(getActivity(), "1", orderId,
					5, params);
			break;
		case R.id.btn_item_order_service_finish:// 服务结束
			int position = -1;
			if (orderData.route_list != null && orderData.route_list.size() > 0) {
				// bindData sets routeIndex to 0 whenever routes exist, so this search applies only
				// while both values still hold their initial state. For example, routes with
				// has_buy "0" then "1" set routeIndex to 1 and routeHash to route 1's hash.
				if (routeIndex == -1 && TextUtils.isEmpty(routeHash)) {
					// 取第一个已购买的路线
					for (int k = 0; k < orderData.route_list.size(); k++) {
						if ("1".equals(orderData.route_list.get(k).has_buy)) {
							position = k;
							routeHash = orderData.route_list.get(k).route_hash;
							break;
						}
					}
					routeIndex = position;
				}
				params.put("route_hash", orderData.route_list.get(routeIndex).route_hash);
			} else {
				// An order without routes still sends route_hash, as an empty string.
				params.put("route_hash", "");
			}
			// 添加designer字段
			params.put("designer_id", TextUtils.isEmpty(orderData.designer_id) ? ""
					: orderData.designer_id);
			params.put("designer", new Gson().toJson(new CommentDialog.CommentDesignerModel(
					orderData.designer_id, orderData.designer_alias,
					orderData.designer_name, orderData.designer_phone,
					orderData.designer_work, orderData.designer_icon,
					orderData.grade_icon, orderData.identity_auth,
					orderData.certified_human, orderData.star_designer,
					orderData.designer_title)));
			LogUtil.d("znm:wcl==============", params.get("designer"));
			OrderActionHelper.doAction(getActivity(), "1", orderId,
					6, params);
			break;
		case R.id.btn_item_order_pay:// 支付
			// Route fields are added only when routes exist; without routes the map keeps any
			// route_id or route_hash from an earlier click.
			if (orderData.route_list != null && orderData.route_list.size() > 0) {
				params.put("route_id",
						TextUtils.isEmpty(orderData.route_list.get(routeIndex).route_id) ? ""
								: orderData.route_list.get(routeIndex).route_id);
				params.put("route_hash",
						(TextUtils.isEmpty(routeHash) ? "" : routeHash));
			}
			params.put("orderStatus", orderData.status);
			// Status "3" pays the selected route's own price (null becomes ""); every other status
			// sends the order total through getFormatPrice.
			if("3".equals(orderData.status)) {
				params.put("price",orderData.route_list.get(routeIndex).price == null ? "" : orderData.route_list.get(routeIndex).price);
			}else{
				params.put("price",FormatterUtils.getFormatPrice(orderData.total_price_text));
			}
			// day_num is passed as dayTotal together with the price.
			params.put("dayTotal", orderData.day_num);
			OrderActionHelper.doAction(getActivity(), "1", orderId,
					7, params);
			break;
		case R.id.iv_designer_icon:// 设计师头像点击事件
			DesignerDetailActivity.enter(getActivity(), orderData.designer_id);
			
			break;
		case R.id.btn_designer_consult:
			// 用来检测是否有网络连接
			if (NetUtil.detect(getActivity())) {
				String name;
				if (!TextUtils.isEmpty(orderData.designer_name)) {
					name = orderData.designer_name;
				} else {
					name = orderData.designer_alias;
				}
				// The designer's id, name and icon are set as the current chat user before the
				// private chat starts.
				ChatHelper.setCurrentUser(ChatHelper.createUserInfo(orderData.designer_id, name,orderData.designer_icon));
				if (IMManager.getInstance().isConnected()) {
					RongIM.getInstance().startPrivateChat(getActivity(),orderData.designer_id, name);
				} else {
					// When the IM connection is down, RongCacheUtil is cleared first; both
					// branches then open the same private chat.
					RongCacheUtil.clear();
					RongIM.getInstance().startPrivateChat(getActivity(),orderData.designer_id, name);
				}
			} else {
				ToastUtil.show(getActivity(), "你好像真的到了喵星球\n请尽快连接地球网络");
			}
			break;
		}
		
	}

	@Override
	public void onDestroy() {
		// Undoes the registration made in loadData.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	// 同行人信息变化时重新加载订单
	public void onEvent(EventBusModel.MemberInfo member){
		if(memberListView != null){//memberListView 可能尚未初始化
			ProgressDialog.show(getActivity());
			orderId = getActivity().getIntent().getStringExtra("order_id");
			orderProtocol = new ProtocolRequest<DesignerOrderDetailBean>(getActivity(),
					DesignerOrderDetailBean.class, new MemberInfoLoadCallback(this));
			orderProtocol.request(ApiUrls.getUrl("tripapi/order?order_id="
					+ orderId));
		}
	}

	/**
	 * Runs on the main thread by the old EventBus naming rule. It resends the current
	 * orderProtocol with whichever callback that request was built with, and it does not read the
	 * event's flag. orderProtocol must already exist from loadData or onEvent.
	 */
	public void onEventMainThread(EventBusModel.UpdateOrder event){
		orderProtocol.request(ApiUrls.getUrl("tripapi/order?order_id="
				+ orderId));
	}



}
