/*
 * Shows one customized travel order, picked from a list, and fills its designer, route, demand and
 * status panels from the order fields. The chosen position and id live in the static
 * savedOrderIndex and savedOrderId of CustomOrderContainerFragment, and are saved to preferences
 * whenever they change. loadData does all the binding and runs again after each pick in the order
 * dialog and each order-list response from requestOrderList. Pushes arriving through EventBus
 * start new requests. A background thread counts seconds, and timerHandler turns that count into a
 * waiting-time text for status 0 orders. onDestroy ends the thread loop and unregisters the event
 * subscriber.
 */
package com.talnono.znm.fragment;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseBean;
import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.NetUtil;
import com.zenderix.fdtlib.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.talnono.app.R;
import com.talnono.designer_app.util.DesignerUtils;
import com.talnono.znm.activity.BookingManifestActivity;
import com.talnono.znm.activity.CommentActivity;
import com.talnono.znm.activity.DesignerDetailActivity;
import com.talnono.znm.activity.RequirementActivity;
import com.talnono.znm.activity.RouteDetailActivity;
import com.talnono.znm.activity.RouteOrderDetailActivity;
import com.talnono.znm.activity.SelectPayActivity;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.HomeOrderAllBeana;
import com.talnono.znm.bean.HomeOrderAllBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnono.znm.bean.RequirementInfoBean;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.DateUtilsl;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.ChooseCompanionLayout;
import com.talnono.znm.view.NetworkImageView;
import com.talnono.znm.view.RoundProgressBar;
import com.talnono.znm.widget.CallDialog;
import com.talnono.znm.widget.SelectOrderDialog;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The lint check is silenced because of the constructor that takes arguments. With the no-argument
 * constructor, orders stays the empty list, so loadData binds nothing.
 */
@SuppressLint("ValidFragment")
public class CustomOrderFragment extends BaseFragment implements View.OnClickListener{
	private TextView routeTitle,designerTitle,destination;
	/**
	 * Orders shown by the page, indexed by CustomOrderContainerFragment.savedOrderIndex.
	 * requestOrderList replaces the list with the server's list once a non-empty list is already
	 * held.
	 */
	private ArrayList<HomeOrderAllBeana.HomeRouteOrderInfoBean> orders=new ArrayList<HomeOrderAllBeana.HomeRouteOrderInfoBean>();
	private TextView commonContent,contactPeople,contactTel,startTime,travelContent,budget,dateText ,moneyText,countText,actionButton,orderState,recommendNumber,bookingNumber;
	private NetworkImageView designerIcon, gradeIcon, routeIcon,ticketImage;
	private ImageView designerChatIcon,designerPhoneIcon,orderConvertIcon;
	private ChooseCompanionLayout companionLayout;
	private LinearLayout orderDetailsLayout,orderConvertLayout,bookingLayout,topRootLayout,bottomRootLayout ,demandLayout;
	private RelativeLayout navigationLayout, designerLayout,commonPeopleLayout,bookingItemLayout;
	private FrameLayout circleLayout, routeRootLayout;
	/**
	 * Status captions loaded from a string array in initListeners. The status switch in loadData
	 * reads positions 1 to 9, so initListeners must run before that switch does.
	 */
	private String[] statusTexts=null;
	/**
	 * Loop condition of OrderTimerThread; onDestroy sets it so the thread ends after its current
	 * sleep.
	 */
	private boolean destroyed=false;
	private TextView waitTime,chatPhoneLine;
	private PullToRefreshScrollView scrollView;
	private SelectOrderDialog orderDialog;
	/**
	 * The order at savedOrderIndex. The click handlers and the timer handler read it, and it stays
	 * null until loadData has picked one.
	 */
	private HomeOrderAllBeana.HomeRouteOrderInfoBean currentOrder;
	private TextView startCity;
	/**
	 * Detail handed to RequirementActivity. It wraps demand, which loadData fills from
	 * currentOrder, and both objects are reused on later binds.
	 */
	private RequirementInfoBean.RequirementDetailInfoBean requirementDetail;
	private RequirementInfoBean.DemandBean demand;
	/**
	 * Image from the host activity's intent extra "appraiseImg", shown in ticketImage when not
	 * empty.
	 */
	private String appraiseImage;
	/**
	 * 2 when fellow_traveler is "1", otherwise 1; passed to RouteDetailActivity.
	 */
	private int travelerType;

	private RoundProgressBar progressBar;

	public CustomOrderFragment(ArrayList<HomeOrderAllBeana.HomeRouteOrderInfoBean> orders) {
		this.orders=orders;
	}

	public CustomOrderFragment() {

	}

	/**
	 * Replaced by a new request object on every requestOrderList call.
	 */
	private ProtocolRequest<HomeOrderAllBeana> orderListRequest;
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_order_custom;
	}

	@Override
	protected void initViews() {
		// Looks up every view from rootView; loadData and the click handlers use these fields
		// without null checks, except scrollView and commonContent.
		scrollView=(PullToRefreshScrollView) rootView.findViewById(R.id.custom_scrollview);
		if(scrollView!=null){
			// Resets the scroll position to the top whenever the views are set up again.
			scrollView.getRefreshableView().scrollTo(0, 0);
		}
		designerIcon=(NetworkImageView) rootView.findViewById(R.id.custom_designer_icon);
		gradeIcon=(NetworkImageView) rootView.findViewById(R.id.custom_designer_grade_icon);
		routeIcon=(NetworkImageView) rootView.findViewById(R.id.custom_route_icon);
		designerChatIcon=(ImageView) rootView.findViewById(R.id.custom_designer_chat);
		designerPhoneIcon =(ImageView) rootView.findViewById(R.id.custom_designer_phone);
		ticketImage=(NetworkImageView) rootView.findViewById(R.id.custom_ticket_iv);
		waitTime=(TextView) rootView.findViewById(R.id.custom_wait_time);
		designerName=(TextView) rootView.findViewById(R.id.custom_designer_name);
		designerTitle=(TextView) rootView.findViewById(R.id.custom_designer_title);
		chatPhoneLine= (TextView) rootView.findViewById(R.id.chat_phone_line);
		orderState=(TextView) rootView.findViewById(R.id.custom_order_state);
		dateText=(TextView) rootView.findViewById(R.id.custom_date);
		moneyText=(TextView) rootView.findViewById(R.id.custom_money);
		actionButton=(TextView) rootView.findViewById(R.id.custom_button);
		countText=(TextView) rootView.findViewById(R.id.custom_count);
		routeTitle=(TextView) rootView.findViewById(R.id.custom_route_title);
		recommendNumber=(TextView) rootView.findViewById(R.id.custom_recommend_number);
		bookingNumber=(TextView) rootView.findViewById(R.id.custom_booking_number);
		commonContent=(TextView) rootView.findViewById(R.id.common_content);
		contactPeople=(TextView) rootView.findViewById(R.id.demand_contact_people_content);
		contactTel=(TextView) rootView.findViewById(R.id.demand_contact_tel_content);
		destination = (TextView) rootView.findViewById(R.id.demand_destination_content);
		startCity = (TextView) rootView.findViewById(R.id.demand_start_city_content);
		startTime = (TextView) rootView.findViewById(R.id.demand_start_time_content);
		travelContent = (TextView) rootView.findViewById(R.id.demand_travel_content);
		budget = (TextView) rootView.findViewById(R.id.demand_customer_budget_content);
		bookingLayout=(LinearLayout) rootView.findViewById(R.id.custom_booking_layout);
		orderDetailsLayout=(LinearLayout) rootView.findViewById(R.id.custom_order_details_lv);
		orderConvertLayout=(LinearLayout) rootView.findViewById(R.id.custom_order_convert_lv);
		topRootLayout=(LinearLayout) rootView.findViewById(R.id.custom_top_root_layout);
		bottomRootLayout=(LinearLayout) rootView.findViewById(R.id.custom_bottom_root_layout);
		demandLayout = (LinearLayout) rootView.findViewById(R.id.custom_demand_layout);
		commonPeopleLayout=(RelativeLayout) rootView.findViewById(R.id.custom_common_people_lv);
		bookingItemLayout=(RelativeLayout) rootView.findViewById(R.id.custom_booking_lv);
		navigationLayout=(RelativeLayout) rootView.findViewById(R.id.custom_electronic_navigation_lv);
		designerLayout=(RelativeLayout) rootView.findViewById(R.id.custom_designer_layout);
		routeRootLayout=(FrameLayout) rootView.findViewById(R.id.custom_route_root_layout);
		circleLayout=(FrameLayout) rootView.findViewById(R.id.custom_circle_layout);
		progressBar = (RoundProgressBar) rootView.findViewById(R.id.round_progressBar);
		orderConvertIcon=(ImageView) rootView.findViewById(R.id.custom_order_convert);
		companionLayout=(ChooseCompanionLayout) rootView.findViewById(R.id.choose_companion_layout);
	}

	@Override
	protected void loadData() {
		// Tells the companion view which order is selected, using the id kept by the container
		// fragment.
		companionLayout.setOrderId(CustomOrderContainerFragment.savedOrderId);
		appraiseImage=getActivity().getIntent().getStringExtra("appraiseImg");
		// loadData runs again and again, so this check keeps the fragment subscribed only once.
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
		// Loads statusTexts and sets this fragment as the click listener of the panels. It also
		// sets it on actionButton, but onClick has no case for that id, so the button does nothing
		// until a status case below gives it its own listener.
		initListeners();
		// A pull on the scroll view asks the server for the list again; the response handler
		// closes the refresh header.
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				requestOrderList();
			}
		});
		// Nothing is bound while the list is empty.
		if (orders!=null&&orders.size()>0){
			// The dialog reads the order list model of the same "tripapi/orderlist" answer
			// (HomeOrderAllBean); the orders are handed over in that form.
			ArrayList<HomeOrderAllBean.HomeRouteOrderInfoBean> dialogOrders = new Gson().fromJson(new Gson().toJson(orders),
					new TypeToken<ArrayList<HomeOrderAllBean.HomeRouteOrderInfoBean>>() {}.getType());
			// A new dialog is built on every bind, opened at the saved position. A pick stores the
			// new index and its order id, saves both to preferences and binds again.
			orderDialog=new SelectOrderDialog(getActivity(), dialogOrders, CustomOrderContainerFragment.savedOrderIndex, new SelectOrderDialog.OnItemClick() {
				@Override
				public void Click(int position) {
					CustomOrderContainerFragment.savedOrderIndex=position;
					CustomOrderContainerFragment.savedOrderId=orders.get(position).order_id;
					PreferencesUtils.putString("key_customized_order_id",CustomOrderContainerFragment.savedOrderId);
					PreferencesUtils.putInt("key_customized_order_index", CustomOrderContainerFragment.savedOrderIndex);
					loadData();
				}
			});
			// The index can reach or pass the list size, for example after the list shrank.
			// Moving it to the last position keeps orders.get() in range, so with 3 orders a saved
			// index of 3 or more becomes 2.
			if (CustomOrderContainerFragment.savedOrderIndex>=orders.size()) {
				CustomOrderContainerFragment.savedOrderIndex=orders.size()-1;
			}
			// Later steps read currentOrder; the clamp above keeps this call in range.
			currentOrder=orders.get(CustomOrderContainerFragment.savedOrderIndex);
			if (!TextUtils.isEmpty(currentOrder.grade_text)){
				designerTitle.setText(currentOrder.grade_text);
			}else{
				designerTitle.setText("");
			}
			if (commonContent!=null){
				if (!TextUtils.isEmpty(currentOrder.order_contact)){
					// Shows the order contact as the one who started the order, or clears the
					// text.
					commonContent.setText("由 "+currentOrder.order_contact+" 发起");
				}else{
					commonContent.setText("");
				}
			}
			if (!TextUtils.isEmpty(appraiseImage)){
				ticketImage.displayImage(appraiseImage);
			}
			// demand and requirementDetail are kept across binds, so only the values set below
			// change.
			if (demand == null) {
				demand = new RequirementInfoBean.DemandBean();
			}
			// The base demand is created once, and its order values are filled from the current
			// order on every loadData call.
			if (demand.base == null) {
				demand.base = new RequirementInfoBean.BaseBean();
			}
			{
				demand.base.order_contact = currentOrder.order_contact;
				demand.base.order_phone = currentOrder.order_phone;
				// Destinations come from the comma-separated order_title, so "A,B" gives the list
				// [A, B].
				demand.base.target_city = Arrays.asList(currentOrder.order_title.split(","));
				// Both dates are formatted by DateUtilsl from the raw order values.
				demand.base.start_date = DateUtilsl.getDateToString2(currentOrder.start_date);
				demand.base.end_date = DateUtilsl.getDateToString2(currentOrder.end_date);
			}
			if (requirementDetail == null) {
				requirementDetail = new RequirementInfoBean.RequirementDetailInfoBean();
			}
			requirementDetail.demand = demand;
			contactPeople.setText(demand.base.order_contact);
			contactTel.setText(demand.base.order_phone);
			startTime.setText(demand.base.start_date + " - " + demand.base.end_date);
			// List.toString gives "[A, B]"; removing the brackets and replacing the comma gives
			// "A、 B", which keeps the space from the list separator.
			String destinationText = demand.base.target_city.toString().replace("[", "").replace("]", "").replace(",", "、");
			destination.setText(destinationText);
			// Each optional demand value uses the b1 colour when present. When missing it shows "-
			// -" in b4; this method does not set start_city, people_num or per_budget.
			if (!ListUtils.isEmpty(demand.base.start_city)) {
				String startCityText = demand.base.start_city.toString().replace("[", "").replace("]", "").replace(",", "、");
				startCity.setText(startCityText);
				startCity.setTextColor(getActivity().getResources().getColor(R.color.b1));
			} else {
				startCity.setText("- -");
				startCity.setTextColor(getActivity().getResources().getColor(R.color.b4));
			}
			if (!TextUtils.isEmpty(demand.base.people_num)) {
				travelContent.setText(demand.base.people_num + "位");
				travelContent.setTextColor(getActivity().getResources().getColor(R.color.b1));
			} else {
				travelContent.setText("- -");
				travelContent.setTextColor(getActivity().getResources().getColor(R.color.b4));
			}
			// per_budget holds a code from 1 to 4, turned into a range by getBudgetText. Any other
			// number gives an empty text, which shows the placeholder.
			String budgetText = getBudgetText(ConvertUtils.stringToInt(demand.base.per_budget));
			if (!TextUtils.isEmpty(budgetText)) {
				budget.setText(budgetText + "元/人");
				budget.setTextColor(getActivity().getResources().getColor(R.color.b1));
			} else {
				budget.setText("- -");
				budget.setTextColor(getActivity().getResources().getColor(R.color.b4));
			}
			// Both status values arrive as strings and are parsed with ConvertUtils.stringToInt.
			int orderStatus=ConvertUtils.stringToInt(currentOrder.order_status);
			int childStatus=ConvertUtils.stringToInt(currentOrder.child_status);
			// The designer panel changes only when the order has a designer. Without one, the
			// views keep what an earlier bind set.
			if(currentOrder.designer!=null){
				final HomeOrderAllBeana.DesignerBean designer=currentOrder.designer;
				designerIcon.displayImage(designer.designer_icon,R.drawable.designer_placeholder_image,R.drawable.designer_placeholder_image);
				if (!TextUtils.isEmpty(designer.designer_name)){
					designerName.setText(designer.designer_name);
				}else{
					designerName.setText("");
				}
				gradeIcon.displayImage(designer.grade_icon,R.drawable.default_placeholder_image,R.drawable.default_placeholder_image);
				// contactDesigner opens a chat for tag 0. Any other tag, such as the 5 below,
				// shows the call dialog.
				designerChatIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						contactDesigner(0,designer);
					}
				});
				if (!TextUtils.isEmpty(designer.designer_phone)){
					designerPhoneIcon.setVisibility(View.VISIBLE);
					chatPhoneLine.setVisibility(View.VISIBLE);
					designerPhoneIcon.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							contactDesigner(5,designer);
						}
					});
				}else{
					designerPhoneIcon.setVisibility(View.GONE);
					chatPhoneLine.setVisibility(View.GONE);
				}
			}
			// bookedNum is a field because the booking click in onClick reads it to choose its
			// flag. The item gets the selected background if either count is above zero.
			int bookingNum=ConvertUtils.stringToInt(currentOrder.booking_num);
			bookedNum=ConvertUtils.stringToInt(currentOrder.booked_num);
			if(bookedNum>0||bookingNum>0){
				bookingItemLayout.setBackgroundResource(R.drawable.bg_custom_booking_selected_list);
			}else{
				bookingItemLayout.setBackgroundResource(R.drawable.bg_custom_booking_default_list);
			}
			if (currentOrder.fellow_traveler.equals("1"))
				travelerType=2;
			else travelerType=1;
			companionLayout.setIsCompanion(currentOrder.fellow_traveler.equals("1"));
			// Above status 1 the booking panel hides and the bottom panel shows. Fellow-traveler
			// orders then swap the top panel for the common-people panel. At status 0 only the
			// booking panel shows; at status 1 only the top panel shows.
			if (orderStatus>1){
				bookingLayout.setVisibility(View.GONE);
				if (currentOrder.fellow_traveler.equals("1")){
					ticketImage.setVisibility(View.GONE);
					commonPeopleLayout.setVisibility(View.VISIBLE);
					topRootLayout.setVisibility(View.GONE);
				}else{
					topRootLayout.setVisibility(View.VISIBLE);
					commonPeopleLayout.setVisibility(View.GONE);
				}
				bottomRootLayout.setVisibility(View.VISIBLE);
				recommendNumber.setText("已推荐 /"+bookingNum);
				bookingNumber.setText("已预订 /"+bookedNum);
				// The route progress bar shows for every status above 1 except 6, where
				// updateRouteView(false) hides it.
				if(orderStatus==2){
					updateRouteView(true);
				}else if(orderStatus==6){
					updateRouteView(false);
				}else{
					updateRouteView(true);
				}
			}else{
				bottomRootLayout.setVisibility(View.GONE);
				commonPeopleLayout.setVisibility(View.GONE);
				if(orderStatus==0){
					bookingLayout.setVisibility(View.VISIBLE);
					topRootLayout.setVisibility(View.GONE);
				}else{
					bookingLayout.setVisibility(View.GONE);
					topRootLayout.setVisibility(View.VISIBLE);
				}
			}
			// Statuses with no case here leave the texts, visibility and button listeners as the
			// earlier bind left them.
			switch (orderStatus) {
				case 0:
					// needsTimer lets one timer thread start per fragment instance. The thread
					// keeps running until onDestroy, and timerHandler only updates the wait text
					// while the order is at status 0.
					if(needsTimer){
						OrderTimerThread mThread=	new OrderTimerThread();
						mThread.start();
						needsTimer=false;
					}
					// The waiting animation restarts on the circle on each bind at status 0.
					Animation anim = AnimationUtils.loadAnimation(getActivity(),R.anim.custom_wiat_booking_anim);
					anim.setInterpolator(new LinearInterpolator());
					circleLayout.startAnimation(anim);
					dateText.setVisibility(View.GONE);
					moneyText.setVisibility(View.GONE);
					countText.setVisibility(View.GONE);
					actionButton.setVisibility(View.GONE);
					ticketImage.setVisibility(View.GONE);
					demandLayout.setVisibility(View.VISIBLE);
					break;
				case 1:
					// The total shows order_price. The detail shows the daily price times the
					// days, so service_price "100" and days_total "5" give "（¥100x5）".
					String orderPrice="¥"+currentOrder.order_price;
					String serviceMoney="（¥"+ currentOrder.service_price +"x"+currentOrder.days_total+"）";
					orderState.setText(statusTexts[1]);
					dateText.setText("总计：");
					moneyText.setText(orderPrice);
					countText.setText(serviceMoney);
					actionButton.setText("立即支付");
					actionButton.setVisibility(View.VISIBLE);
					dateText.setVisibility(View.VISIBLE);
					moneyText.setVisibility(View.VISIBLE);
					countText.setVisibility(View.VISIBLE);
					ticketImage.setVisibility(View.GONE);
					demandLayout.setVisibility(View.VISIBLE);
					actionButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Joins the goods ids with commas and then removes the last comma, so
							// ids 11 and 12 give "11,12". The early return for an empty list keeps
							// deleteCharAt from running on an empty builder.
							StringBuilder stringBuilder=new StringBuilder();
							if(currentOrder.goods_list==null||currentOrder.goods_list.isEmpty()){
								return;
							}
							for(HomeOrderAllBeana.GoodsListBean goodsListBean:currentOrder.goods_list){
								stringBuilder.append(goodsListBean.goods_id).append(",");
							}
							stringBuilder.deleteCharAt(stringBuilder.length()-1);
							if(!TextUtils.isEmpty(currentOrder.order_id)&&currentOrder.goods_list!=null&&currentOrder.goods_list.size()>0&&currentOrder.goods_list.get(0)!=null&&!TextUtils.isEmpty(currentOrder.goods_list.get(0).goods_id)){
								SelectPayActivity.enter(getActivity(), 0, currentOrder.order_id, currentOrder.order_no, stringBuilder.toString(), currentOrder.order_price);
							}
						}
					});
					break;
				// Inside status 2, child cases 1 and 3 return to keep their button visible. Cases
				// 0, 2 and 4 fall through to hide the button, and unknown child values return and
				// leave the button as it was.
				case 2:
					dateText.setVisibility(View.VISIBLE);
					moneyText.setVisibility(View.GONE);
					countText.setVisibility(View.GONE);
					ticketImage.setVisibility(View.GONE);
					demandLayout.setVisibility(View.GONE);
					switch (childStatus) {
						case 0:
							orderState.setText(statusTexts[2]);
							dateText.setText("正在为您填写需求单，请耐心等待");
							break;
						case 1:
							orderState.setText(statusTexts[3]);
							dateText.setText("需求单已填写完成，请及时确认");
							actionButton.setVisibility(View.VISIBLE);
							actionButton.setText("查看并确认");
							actionButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if(!TextUtils.isEmpty(currentOrder.order_id)){
										RequirementActivity.enter(getActivity(), currentOrder.order_id, currentOrder.order_type);
									}
								}
							});
							// Returning here skips the hide after this inner switch; nothing
							// follows the outer switch.
							return;
						case 2:
							orderState.setText(statusTexts[4]);
							dateText.setText("正在为您设计行程，请耐心等待");
							break;
						case 3:
							orderState.setText(statusTexts[6]);
							dateText.setText("行程已设计完成，请及时确认");
							actionButton.setVisibility(View.VISIBLE);
							actionButton.setText("查看并确认");
							actionButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The route screen opens only when route, designer, route id
									// and order id are all present; route_hash is what gets
									// passed.
									if(currentOrder.route_list!=null&& currentOrder.designer!=null&&!TextUtils.isEmpty(currentOrder.route_list.route_id)&&!TextUtils.isEmpty(currentOrder.order_id)){
										RouteDetailActivity.enter(getActivity(), travelerType, currentOrder.route_list.route_hash,currentOrder.order_id,true);
									}
								}
							});
							return;
						case 4:
							orderState.setText(statusTexts[5]);
							dateText.setText("定制师将尽快为您修改路线，请耐心等待");
							break;
						default:
							return;
					}
					actionButton.setVisibility(View.GONE);
					break;
				case 3:
					// Status 3 asks the user to pay a price difference. goodsId is a one-element
					// array so that the click listener below can read the id chosen in the loop.
					int goodsPrice=0;
					final String[] goodsId = new String[1];
					orderState.setText(statusTexts[7]);
					dateText.setText("总计：");
					actionButton.setText("支付差价");
					actionButton.setVisibility(View.VISIBLE);
					dateText.setVisibility(View.VISIBLE);
					moneyText.setVisibility(View.VISIBLE);
					countText.setVisibility(View.VISIBLE);
					ticketImage.setVisibility(View.GONE);
					demandLayout.setVisibility(View.GONE);
					if (currentOrder.goods_list != null && currentOrder.goods_list.size() > 0) {
						for (HomeOrderAllBeana.GoodsListBean goodsListBean : currentOrder.goods_list) {
							// Only goods of type "1" and status "0" count; if several match, the
							// last one decides the price, id and texts.
							if (goodsListBean.goods_type.equals("1") && goodsListBean.goods_status.equals("0")) {
								goodsPrice = ConvertUtils.stringToInt(goodsListBean.goods_price);
								goodsId[0] = goodsListBean.goods_id;
								moneyText.setText("¥" + goodsListBean.goods_price);
								countText.setText("（" + goodsListBean.goods_title + "）");
							}

						}
					}
					// Copies the parsed price so the listener can capture it; a price of "120"
					// gives 120, which is passed on as "120".
					final int finalPrice = goodsPrice;
					actionButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// An int is compared with 0.0, so any price of 1 or more opens
							// payment. Zero, or no matching goods, shows the toast instead.
							if (finalPrice > 0.0) {
								LogUtil.i("out","差价待支付-路线设计中(已交付),支付差价>0.0");
								if(!TextUtils.isEmpty(goodsId[0])){
									SelectPayActivity.enter(getActivity(), 1, currentOrder.order_id, currentOrder.order_no, goodsId[0], finalPrice + "");
								}
							}else {
								LogUtil.i("out","金额不足0.1无法支付");
								ToastUtil.show(getActivity(), "差价总额不能低于0.1元");
							}
						}
					});
					break;
				// Child status 0 asks for an evaluation, and the ticket image shows only for
				// orders that are not fellow-traveler orders. Any other child status shows the
				// closing text with no button.
				case 6:
					dateText.setVisibility(View.VISIBLE);
					moneyText.setVisibility(View.GONE);
					countText.setVisibility(View.GONE);
					demandLayout.setVisibility(View.GONE);
					if(childStatus==0) {
						orderState.setText(statusTexts[8]);
						dateText.setText("感谢您的信任，请对服务做出评价");
						actionButton.setVisibility(View.VISIBLE);
						actionButton.setText("评价");
						if (currentOrder.fellow_traveler.equals("1")){
							ticketImage.setVisibility(View.GONE);
						}else{
							ticketImage.setVisibility(View.VISIBLE);
						}
						actionButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								CommentActivity.enter(getActivity(), currentOrder.order_id);
							}
						});
					}
					else{
						orderState.setText(statusTexts[9]);
						actionButton.setVisibility(View.GONE);
						dateText.setText("感谢您的评价，期待再次为您服务");
						ticketImage.setVisibility(View.GONE);
					}
					break;
			}
		}
	}

	/**
	 * Builds a title from at most the first three cities, joined with "、", then the day count and
	 * a fixed suffix. For example, "A,B,C,D" with "5" gives "A、B、C5天路线".
	 */
	private String buildRouteTitle(String orderTitle, String dayText) {
		List<String> cityList = Arrays.asList(orderTitle.split(","));
		StringBuilder cityText = new StringBuilder("");
		int listCount = cityList.size();
		int maxCount = Math.min(3, listCount);
		for (int i = 0; i < maxCount; i++) {
			cityText.append(cityList.get(i));
			//第1个或第2个
			if (i != maxCount - 1) {
				cityText.append("、");
			}
		}
		return cityText.toString() + dayText + "天路线";
	}
	//判断路线进度
	public void updateRouteView(boolean isShow){
		if(currentOrder.route_list!=null){
			//存在路线
			if(!TextUtils.isEmpty(currentOrder.route_list.route_title)){
				routeTitle.setText(currentOrder.route_list.route_title);
			}
			if(isShow){
				progressBar.setVisibility(View.VISIBLE);
				int progress=ConvertUtils.stringToInt(currentOrder.route_list.route_completion);
				progressBar.setProgress(progress);
			}else{
				progressBar.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(currentOrder.route_list.route_icon)){
				routeIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// The route image is loaded blurred, with 50 as the blur value given to setBlur.
				routeIcon.setBlur(currentOrder.route_list.route_icon,50);
			}else{
				routeTitle.setBackgroundResource(R.color.transparent);
				routeIcon.setImageResource(R.color.custom_tab_default_bg);
			}
		}else{
			//不存在路线
			LogUtil.i(LogUtil.out,"没有数据路线------");
			progressBar.setVisibility(View.VISIBLE);
			routeTitle.setText(buildRouteTitle(currentOrder.order_title,currentOrder.days_total));
			progressBar.setProgress(0);
			routeIcon.setImageResource(R.color.custom_tab_default_bg);
			routeTitle.setBackgroundResource(R.color.transparent);
		}
	}

	/**
	 * Asks for the order list again (CustomOrderContainerFragment calls this on order updates).
	 */
	public void reloadData() {
		requestOrderList();
	}

	/**
	 * Asks for the order list again; with animate, the pull-to-refresh header shows while it loads.
	 */
	public void refresh(boolean animate) {
		// Shows the refresh header first when asked to; the response handler closes it again.
		if (animate && scrollView != null) {
			scrollView.setRefreshing(true);
		}
		requestOrderList();
	}

	//请求我的订单列表
	protected void requestOrderList() {
		orderListRequest=new ProtocolRequest<HomeOrderAllBeana>(getActivity(),HomeOrderAllBeana.class, new BaseHttpQuery.OnQueryFinishListener() {
			public void handleResponse(HomeOrderAllBeana t) {
				if (scrollView!=null) {
					scrollView.onRefreshComplete();
				}
				if(t!=null&&t.data!=null&&t.data.size()>0){
					LogUtil.i(LogUtil.out, "  index="+CustomOrderContainerFragment.savedOrderIndex+"  订单id="+CustomOrderContainerFragment.savedOrderId);
					if(orders!=null&&orders.size()>0){
						if(ConvertUtils.stringToLong(t.data.get(0).create_time)>ConvertUtils.stringToLong(orders.get(0).create_time)){
							//有最新的订单
							CustomOrderContainerFragment.savedOrderId=t.data.get(0).order_id;
							CustomOrderContainerFragment.savedOrderIndex=0;
						}else{
							//选择位置并相应加载界面
							for(int i=0;i<t.data.size();i++){
								if(CustomOrderContainerFragment.savedOrderId.equals(t.data.get(i).order_id)){
									CustomOrderContainerFragment.savedOrderIndex=i;
									CustomOrderContainerFragment.savedOrderId=t.data.get(i).order_id;
									break;
								}else{
									CustomOrderContainerFragment.savedOrderIndex=0;
								}
							}
							//下标为0时选中第一个订单
							if(CustomOrderContainerFragment.savedOrderIndex==0){
								CustomOrderContainerFragment.savedOrderIndex=0;
								CustomOrderContainerFragment.savedOrderId=t.data.get(0).order_id;
							}
						}
						PreferencesUtils.putString("key_customized_order_id",CustomOrderContainerFragment.savedOrderId);
						PreferencesUtils.putInt("key_customized_order_index", CustomOrderContainerFragment.savedOrderIndex);
						// The new list brings a new system_time, which becomes the timer's base,
						// so the seconds counted so far start again at 0.
						elapsedSeconds=0;
						orders=t.data;
						loadData();
					}
				}else {
					// An empty list, like an error, is posted as NoCustomUpdate for other
					// subscribers.
					EventBus.getDefault().post(new EventBusModel.NoCustomUpdate());
				}
			}
			
			@Override
			public void onError(int errCode, String errMsg) {
				if (scrollView!=null) {
					scrollView.onRefreshComplete();
				}
				EventBus.getDefault().post(new EventBusModel.NoCustomUpdate());
				LogUtil.i("请求我的订单出错：errCode="+errCode+" errMsg:"+errMsg);
			}
			
			@Override
			public void onFinish(BaseBean response) {
				// Every finished request goes through handleResponse with the response cast to the
				// list type.
				handleResponse((HomeOrderAllBeana)response);
				
			}
		});
		// Requests the order list with type 1 from the server address built by ServerConfig.
		orderListRequest.request(ServerConfig.urlWithSuffix(String.format("tripapi/orderlist?type=%s", 1)));
	}

	//联系定制师
	public void contactDesigner(int tag,HomeOrderAllBeana.DesignerBean designer){
		if(tag!=0){
			CallDialog callDialog=new CallDialog(getActivity());
			callDialog.setInfo("是否联系定制师",designer.designer_phone);
			callDialog.show();
		}else{
			if (designer!=null) {
				if(!NetUtil.networkIsConnected(getActivity())){
					ToastUtil.show(getActivity(), "你好像真的到了喵星球\n请尽快连接地球网络");
					return;
				}
				if(RongContext.getInstance()!=null){
					Uri uri=Uri.parse("file:///android_asset/default_bg.png");
					try {
						uri=Uri.parse(designer.designer_icon);
					} catch (Exception e) {
						uri=Uri.parse("file:///android_asset/default_bg.png");
					}
					if(!TextUtils.isEmpty(designer.designer_name)&&!TextUtils.isEmpty(designer.designer_id)){
						RongIM.getInstance().startPrivateChat(getActivity(),designer.designer_id,designer.designer_name);
					}else{
						LogUtil.i("out","定制师ID为空=="+designer.designer_id);
						RongIM.getInstance().startPrivateChat(getActivity(),designer.designer_id,designer.designer_phone);
					}
				}
			}else{
				LogUtil.i("out","定制师对象为空");
			}
		}
	}

	public void setNavigationSelected(boolean selected){
		// Switches the navigation panel between its selected and default backgrounds.
		navigationLayout.setBackgroundResource(selected ? R.drawable.bg_custom_electronic_navigation_selected_list:R.drawable.bg_custom_electronic_navigation_default_list);
	}

	/**
	 * Maps the budget code 1 to 4 to a price range; anything else, including the 0 from a missing
	 * value, gives an empty string.
	 */
	public String getBudgetText(int budgetType){
		switch (budgetType) {
			case 1:
				return "5000以内";
			case 2:
				return "5000-10000";
			case 3:
				return "10000-15000";
			case 4:
				return "15000以上";
			default:
				return "";
		}
	}

	public void initListeners(){
		// The status captions must be loaded here before the status switch in loadData reads them.
		statusTexts = getActivity().getResources().getStringArray(R.array.customized_order_status_text);
		orderDetailsLayout.setOnClickListener(this);
		actionButton.setOnClickListener(this);
		designerLayout.setOnClickListener(this);
		routeRootLayout.setOnClickListener(this);
		orderConvertLayout.setOnClickListener(this);
		bookingItemLayout.setOnClickListener(this);
		navigationLayout.setOnClickListener(this);
		demandLayout.setOnClickListener(this);
	}
	
	public void hideOrderDialog(){
		// Does nothing when no dialog has been built yet, which is the case while the list is
		// empty.
		if (orderDialog!=null) {
			orderDialog.hide();
		}
	}

	/**
	 * Tied to the looper of the thread that builds the fragment, so the text update runs there and
	 * not on the timer thread. The wait text is formatted from create_time to server system_time
	 * plus the seconds counted since.
	 */
	private Handler timerHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (currentOrder!=null&&ConvertUtils.stringToInt(currentOrder.order_status)==0) {					
					String waitText=DesignerUtils.formatElapsed(ConvertUtils.stringToLong(currentOrder.create_time),(ConvertUtils.stringToLong(currentOrder.system_time)+elapsedSeconds));
					waitTime.setText(waitText);
				}
				break;
			}
		}
	};
	private int bookedNum;
	/**
	 * Cleared after the first timer thread starts, so later binds at status 0 start no new thread.
	 */
	private boolean needsTimer=true;
	private TextView designerName;

	/**
	 * Static flag read by the timer thread; while it is true the seconds stop counting and no
	 * updates are sent.
	 */
	public static boolean paused;

	/**
	 * Static, so every instance shares it. It is reset by each list response, increased by the
	 * timer and by addElapsedSeconds.
	 */
	private static long elapsedSeconds=0; 
	/**
	 * Clicks do nothing until loadData has set currentOrder. Each case checks the ids it passes to
	 * the screen it opens.
	 */
	@Override
	public void onClick(View v) {
		if(currentOrder!=null){
			int orderStatus=ConvertUtils.stringToInt(currentOrder.order_status);
			int childStatus=ConvertUtils.stringToInt(currentOrder.child_status);
			switch (v.getId()) {
			case R.id.custom_order_details_lv:
				if(!TextUtils.isEmpty(currentOrder.order_id))
					RouteOrderDetailActivity.enter(getActivity(), currentOrder.order_id, 0);
				break;
			case R.id.custom_designer_layout:
				if(currentOrder.designer!=null&&!TextUtils.isEmpty(currentOrder.designer.designer_id)) {
					DesignerDetailActivity.enter(getActivity(), currentOrder.designer.designer_id);
				}
				break;
			case R.id.custom_route_root_layout:
				// For a route at status 0 or 1, the click does nothing. At status 2 the route
				// opens only once the child status is above 2, so child 3 opens it. Any other
				// status opens it, and every other case shows the "in design" toast.
				if(currentOrder.route_list!=null){
					if(orderStatus<2){
						break;
					}
					if(orderStatus!=2||childStatus>2){
						RouteDetailActivity.enter(getActivity(), travelerType, currentOrder.route_list.route_hash,currentOrder.order_id);
						break;
					}
				}
				ToastUtil.show(getActivity(), "路线设计中，请稍后");
				break;
			case R.id.custom_order_convert_lv:
				// currentOrder is only set after the dialog is built, so orderDialog is not null
				// here; the click toggles it.
				if(orderDialog.isShowing){
					orderDialog.hide();
				}else{
					orderDialog.show();
				}
				break;
			case R.id.custom_booking_lv:
				// goodsType is "1" for fellow traveler orders and "0" otherwise.
				String goodsType="";
				if (currentOrder.fellow_traveler.equals("1")){
					//同行人
					goodsType="1";
				}else{
					//非同行人
					goodsType="0";
				}
				// The route id is passed when a route exists, otherwise null; the last flag is
				// true once at least one item is booked.
				if(currentOrder.route_list!=null){
					if(bookedNum<=0){
						BookingManifestActivity.enter(getActivity(), currentOrder.order_id, 0,currentOrder.route_list.route_id,goodsType,false);
					}else{
						BookingManifestActivity.enter(getActivity(), currentOrder.order_id, 0,currentOrder.route_list.route_id,goodsType,true);
					}
				}else{
					if(bookedNum<=0){
						BookingManifestActivity.enter(getActivity(), currentOrder.order_id, 0,null,goodsType,false);
					}else{
						BookingManifestActivity.enter(getActivity(), currentOrder.order_id, 0,null,goodsType,true);
					}
				}
				break;
			case R.id.custom_electronic_navigation_lv:
				// The same requirement screen opens from the navigation panel and from the demand
				// panel. The overload that takes order_type is used only when that value is not
				// empty.
				if (demand != null && demand.base != null && requirementDetail != null) {
					if (!TextUtils.isEmpty(currentOrder.order_type)) {
						RequirementActivity.enter(context, currentOrder.order_id, currentOrder.order_type,requirementDetail);
					} else {
						RequirementActivity.enter(context, currentOrder.order_id, requirementDetail);
					}
				}
				break;
			case R.id.custom_demand_layout:
				if (demand != null && demand.base != null && requirementDetail != null) {
					if (!TextUtils.isEmpty(currentOrder.order_type)) {
						RequirementActivity.enter(context, currentOrder.order_id, currentOrder.order_type,requirementDetail);
					} else {
						RequirementActivity.enter(context, currentOrder.order_id, requirementDetail);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Counts about one second per loop while paused is false, and posts message 1 for the handler.
	 * An interrupt is printed and the loop goes on; only the destroyed flag ends it.
	 */
	private class OrderTimerThread extends Thread {
		@Override
		public void run() {
			while (!destroyed) {
				try {
					if(!paused){
						elapsedSeconds++;
						timerHandler.sendEmptyMessage(1);
					}
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public void onDestroy() {
		// Setting the flag first lets the timer thread end on its next check.
		destroyed=true;	
		NetworkImageView.close();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	//接收界面更新推送消息
	public void onEventMainThread(EventBusModel.UpdateHomeOrder update){
		LogUtil.i(LogUtil.out,"进入了订单推送______index_____"+CustomOrderContainerFragment.savedOrderIndex+"__id_"+CustomOrderContainerFragment.savedOrderId+"__收到的推送ID_"+update.id);
		if (orderDialog!=null) {
			orderDialog.hide();
		}
		if (TextUtils.isEmpty(update.pushRefresh)) {
			// Without views there is nothing to refresh, so the push is dropped.
			if (scrollView==null) {
				return;
			}
			if(!TextUtils.isEmpty(update.id)){
				if(update.id.equals(CustomOrderContainerFragment.savedOrderId)){
					//执行的是当前的id接口更新
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							LogUtil.i(LogUtil.out,"刷新动画");
							scrollView.setRefreshing(true);
							requestOrderList();
						}
					});
					return;
				}
			}
		}else{
			LogUtil.i(LogUtil.out,"  通知栏推送跳转:"+update.pushRefresh+"  订单ID:"+update.id);
			CustomOrderContainerFragment.savedOrderId=update.id;
		}
		requestOrderList();
	}

	/**
	 * Adds time from outside to the shared counter, so the next wait text counts those seconds
	 * too.
	 */
	public static void addElapsedSeconds(long second){
		elapsedSeconds+=second;
	}
}
