/*
 * Shows the user's saved passengers and, when flowId is 2 or 3, lets them pick which ones belong
 * to an existing order. initData reads the intent and seeds chosenMembers from
 * CommonPassergerActivity's static chooseState, or else from the order's own members. It then
 * merges those members into passengerList and draws the list, and loadData requests the server
 * list once. Results returned by another screen arrive in onActivityResult and become add, update
 * or delete requests. The static helpers act on whichever fragment is passed to them: they read
 * and write its chosenMembers, deletedMemberIds, payStatus and membersChanged, and send the
 * order's member changes to the server.
 */
package com.talnono.znm.fragment;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.znm.util.ConvertUtils;
import com.google.gson.Gson;
import com.talnono.app.R;
import com.talnono.znm.activity.CommonPassergerActivity;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.baseclass.AddPassengerResultBean;
import com.talnono.znm.baseclass.CommonAdapter;
import com.talnono.znm.baseclass.ListViewForScrollView;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.DesignerOrderDetailBean;
import com.talnono.znm.bean.DesignerOrderDetailBean.OrderMemberItemBean;
import com.talnono.znm.bean.PassergerBean;
import com.talnono.znm.bean.PassergerBean.PassergerItemBean;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.api.ApiUrls;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.view.NavigationBar;
import com.talnono.znm.widget.ProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 常用旅客名单页面，根据 flowId 区分普通管理（0、1）、订单保存（2）和下单（3）。
 */
public class CommonPassergerFragment extends BaseProgressFragment
{

	/**
	 * Rows shown in the list. An entry's flag set to true marks it as one of the order's members,
	 * and buildPassengerList creates this list when it is still null.
	 */
	ArrayList<PassergerItemBean> passengerList;
	CommonAdapter<PassergerItemBean> passengerAdapter;
	/**
	 * The member_id values of order members to remove. Each collectDeletedMembers call rebuilds
	 * this list from scratch, and submitMembers sends it as delMember.
	 */
	List<String> deletedMemberIds;
	/**
	 * Members already on the order, read from the "members" extra; stays null when flowId is 0 or
	 * 1.
	 */
	List<OrderMemberItemBean> orderMembers;
	/**
	 * The current selection for the order, compared by passenger_id. It is created only when
	 * flowId is neither 0 nor 1. isChosenMember and removeChosenMember treat null as empty, while
	 * collectDeletedMembers needs it non-null.
	 */
	List<OrderMemberItemBean> chosenMembers;
	/**
	 * Pay deadline from the "last_pay_time" extra: a decimal count of seconds, compared against
	 * System.currentTimeMillis()/1000.
	 */
	private String lastPayTime;
	String routeId;
	String routeHash;
	String price;
	String giftBuyNum;
	String booking;
	String orderId;
	
	ListViewForScrollView passengerListView;
	TextView bottomLine;
	Button nextButton;
	LinearLayout tipsLayout;
	private RelativeLayout addPassengerLayout;
	
	NavigationBar navigationBar;
	
	private ProtocolRequest<PassergerBean> passengerListRequest;
	private ProtocolRequest<AddPassengerResultBean> addPassengerRequest;
	private ProtocolRequest<BaseProtocolBean> updatePassengerRequest;
	private ProtocolRequest<BaseProtocolBean> deletePassengerRequest;
	ProtocolRequest<DesignerOrderDetailBean> submitMembersRequest;
	
	float offset = 0.0f;
	int pendingIndex = -1;
	/**
	 * Read from the "flowId" extra in initData, defaulting to 0. The values 2 and 3 also decide
	 * whether submitMembers sends delMember.
	 */
	int flowId = 0;
	boolean isFirst = true;
	private boolean foundPassenger = false;
	// 1、2：下一步；3：提交核价
	int payStatus = -1;
	/**
	 * Set only through markMembersChanged; nothing in this class sets it back to false.
	 */
	boolean membersChanged = false;
	
	@Override
	protected final int getLayoutResId()
	{
	    return R.layout.fragment_passerger;
	}

	@Override
	protected final void initViews()
	{
		passengerListView = (ListViewForScrollView) rootView.findViewById(R.id.passerger_list);
		bottomLine = (TextView) rootView.findViewById(R.id.list_bottom_line);

		nextButton = (Button) rootView.findViewById(R.id.next_button);
		rootView.findViewById(R.id.passenger_list_layout);
		tipsLayout = (LinearLayout) rootView.findViewById(R.id.passerger_tips);
		addPassengerLayout = (RelativeLayout) rootView.findViewById(R.id.add_passerger);
		
		// Looked up in the host activity's view tree rather than in rootView, so the bar must
		// belong to the activity layout.
		navigationBar = (NavigationBar) getActivity().findViewById(R.id.passerger_nav);
		ZnmApplication.getInstance();
		rootView.findViewById(R.id.add_passerger_text);
		ZnmApplication.getInstance();
		rootView.findViewById(R.id.tips);
		ZnmApplication.getInstance();
	}

	@Override
	protected final void initData()
	{
		flowId = getActivity().getIntent().getIntExtra("flowId", 0);
	    // Only flows other than 0 and 1 read the order id and members. For 0 and 1, orderId,
	    // orderMembers and chosenMembers stay null, and buildPassengerList adds nothing.
	    if (flowId != 0 && flowId != 1) {
            orderId = getActivity().getIntent().getStringExtra("orderId");
    	    
    	    chosenMembers = new ArrayList<>();
    		// The extra must be an ArrayList of OrderMemberItemBean, or the cast throws
    		// ClassCastException; a missing extra leaves null.
    		orderMembers = (ArrayList<OrderMemberItemBean>) getActivity().getIntent().getSerializableExtra("members");
    		if (orderMembers != null && orderMembers.size() != 0)
    		{
    		    LogUtil.log("memebers==" + orderMembers.size());
    		    for (int i = 0; i < orderMembers.size(); i++) {
    		        LogUtil.log(" name=" + orderMembers.get(i).member_name);
    		    }
    		    
    			// A selection stored earlier by saveChooseState takes priority over the order's
    			// own members, so the user's last choice is restored rather than the order as it
    			// came in.
    			if (CommonPassergerActivity.chooseState != null)
    			{
    				chosenMembers.addAll(CommonPassergerActivity.chooseState);
    			}
    			else
    			{
    			    chosenMembers.addAll(orderMembers);
    			    LogUtil.log("init chooseMembers==" + chosenMembers.size());
    			    for (int i = 0; i < chosenMembers.size(); i++) {
                        LogUtil.log(" name=" + chosenMembers.get(i).member_name);
                    }
    			}
    		}
	        if (flowId == 2)
	        {
	            navigationBar.setRightText("保存").showRightText().setRightTextSize(18.0F).setRightTextOnClkListener(new SaveMembersClickListener(this));
	        }
	        else if (flowId == 3)
		    {
			    routeId = getActivity().getIntent().getStringExtra("route_id");
			    routeHash = getActivity().getIntent().getStringExtra("route_hash");
			    lastPayTime = getActivity().getIntent().getStringExtra("last_pay_time");
			    price = getActivity().getIntent().getStringExtra("price");
			    giftBuyNum = getActivity().getIntent().getStringExtra("gift_buy_num");
			    booking = getActivity().getIntent().getStringExtra("booking");
			    
			    // 价格为零时不等待；否则在最后支付时间到达时通过延时消息切换为提交核价。
			    if (!TextUtils.isEmpty(lastPayTime))
			    {
				    // parseLong throws NumberFormatException unless the extra is a plain integer.
				    Long payTime = Long.parseLong(lastPayTime);
				    // A price below 0.001 counts as zero. An empty price takes the else branch and
				    // is treated as payable.
				    if (!TextUtils.isEmpty(price) && ConvertUtils.stringToDouble(price) < 0.001)
				    {
					    if (System.currentTimeMillis()/1000 < payTime)
					    {
						    payStatus = 1;
					    }
					    else 
					    {
						    payStatus = 3;
					    }
				    }
				    else 
				    {
					    if (System.currentTimeMillis()/1000 < payTime)
					    {
						    // The delay is the remaining time converted to milliseconds. For
						    // example, a deadline 600 seconds away gives 600000 ms. The message
						    // goes to delayHandler with what = 0.
						    delayHandler.sendEmptyMessageDelayed(0, (payTime - System.currentTimeMillis()/1000) * 1000);
						    payStatus = 2;
					    }
					    else 
					    {
						    payStatus = 3;
					    }
				    }
			    }
			    
			    // Cases 1 and 2 set the same text; they differ only in whether a delayed message
			    // is pending.
			    switch (payStatus)
			    {
			    case 1:
				    nextButton.setText("下一步");
				    break;
			    case 2:
				    nextButton.setText("下一步");
				    break;
			    case 3:
				    nextButton.setText("提交核价");
				    break;

			    default:
				    break;
			    }
			    
			    // The button is shown and wired only in flow 3, and NextStepClickListener receives
			    // this fragment.
			    nextButton.setVisibility(View.VISIBLE);
			    nextButton.setOnClickListener(new NextStepClickListener(this));
		    }
	    }
	    // Merges the order's members into passengerList. If the list is still null and there are
	    // no order members, updatePassengerView shows the tips layout instead of rows.
	    buildPassengerList();
	    updatePassengerView();
        addPassengerLayout.setOnClickListener(new AddPassengerClickListener(this));
	}

	@Override
	protected final void loadData()
	{
		super.loadData();
		// The request is created only from LS_NONE, and the state moves to LS_LOADING at once, so
		// repeated loadData calls do not send a second list request. PassengerListListener handles
		// the reply.
		if (loadState == LOAD_STATE.LS_NONE)
		{
			loadState = LOAD_STATE.LS_LOADING;
			passengerListRequest = new ProtocolRequest<PassergerBean>(getActivity(),
					PassergerBean.class, new PassengerListListener(this));
			passengerListRequest.request(ApiUrls.getUrl("tripapi/passengerList"));
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // A null data intent is ignored and requestCode is never consulted; resultCode alone picks
	    // the action, and any other value does nothing.
	    if (data != null) {
	        String passengerId = data.getStringExtra("id");
	        String name = data.getStringExtra("name");
	        String cardType = data.getStringExtra("cardType");
	        String cardName = data.getStringExtra("cardName");
	        String cardNumber = data.getStringExtra("cardNumber");
	        String birthday = data.getStringExtra("birthday");
	        String telNumber = data.getStringExtra("telNumber");
	        String passengerType = data.getStringExtra("passengerType");
	        switch (resultCode) {
	        case 0:
	        {
	            // 添加
	            PassergerItemBean bean = new PassergerItemBean();
	            bean.name = name;
	            bean.card_type = cardType;
	            bean.card_name = cardName;
	            bean.card_no = cardNumber;
	            bean.birth_day = birthday;
	            bean.phone = telNumber;
	            bean.passenger_type = passengerType;
	            // The new bean has no passenger_id yet. It goes to AddPassengerListener together
	            // with the fragment, and passengerList is not changed here.
	            ProgressDialog.show(getActivity());
	            addPassengerRequest = new ProtocolRequest<AddPassengerResultBean>(getActivity(), AddPassengerResultBean.class, new AddPassengerListener(this, bean));
	            Map<String, String> map = new HashMap<>();
	            map.put("name", bean.name);
	            map.put("card_type", bean.card_type);
	            map.put("card_name", bean.card_name);
	            map.put("card_no", bean.card_no);
	            map.put("birth_day", bean.birth_day);
	            map.put("phone", bean.phone);
	            map.put("passenger_type", bean.passenger_type);
	            addPassengerRequest.request(ApiUrls.getUrl("tripapi/passengerAdd"), map);
	            break;
	        }
	        case 1:
	            // 更新
	            for (int i = 0; i < passengerList.size(); i++) {
	                // A null passengerId matches no row, so no update request is sent.
	                if (passengerId != null && passengerList.get(i).passenger_id.equals(passengerId)) {
	                    passengerList.get(i).name = name;
	                    passengerList.get(i).card_type = cardType;
	                    passengerList.get(i).card_name = cardName;
	                    passengerList.get(i).card_no = cardNumber;
	                    passengerList.get(i).birth_day = birthday;
	                    passengerList.get(i).phone = telNumber;
	                    passengerList.get(i).passenger_type = passengerType;
	                    PassergerItemBean temp = passengerList.get(i);
	                    updatePassengerRequest = new ProtocolRequest<BaseProtocolBean>(getActivity(), BaseProtocolBean.class, new UpdatePassengerListener(this));
	                    Map<String, String> map = new HashMap<>();
	                    map.put("passenger_id", temp.passenger_id);
	                    map.put("name", temp.name);
	                    map.put("card_type", temp.card_type);
	                    map.put("card_name", temp.card_name);
	                    map.put("card_no", temp.card_no);
	                    map.put("birth_day", temp.birth_day);
	                    map.put("phone", temp.phone);
	                    map.put("passenger_type", temp.passenger_type);
	                    updatePassengerRequest.request(ApiUrls.getUrl("tripapi/passengerUpdate"), map);
	                    break;
	                }
	            }
	            break;
	        case 2:
	            // 删除
	            for (int i = 0; i < passengerList.size(); i++) {
	                // Only the first matching row goes to deletePassenger; this loop does not
	                // remove it from passengerList.
	                if (passengerId != null && passengerList.get(i).passenger_id.equals(passengerId)) {
	                    deletePassenger(passengerList.get(i));
	                    break;
	                }
	            }
	            break;
	        default:
	            break;
	        }
	    }
	}

	@Override
	public void onResume() {
	    super.onResume();
	}
	
	/**
	 * Sends only passenger_id to the delete endpoint, and hands the bean to
	 * DeletePassengerListener along with the fragment.
	 */
	private void deletePassenger(PassergerItemBean bean) {
	    deletePassengerRequest = new ProtocolRequest<BaseProtocolBean>(getActivity(), BaseProtocolBean.class, new DeletePassengerListener(this, bean));
	    Map<String, String> map = new HashMap<>();
	    map.put("passenger_id", bean.passenger_id);
	    deletePassengerRequest.request(ApiUrls.getUrl("tripapi/passengerDel"), map);
	}

	/**
	 * Forces the price-submission state and returns the new value 3; nextButton's text is not
	 * changed here.
	 */
	static int markPayExpired(CommonPassergerFragment fragment) {
	    fragment.payStatus = 3;
	    return 3;
	}

	/**
	 * Gives code outside the instance a way to call the private deletePassenger on a given
	 * fragment.
	 */
	static void removePassenger(CommonPassergerFragment fragment, PassergerItemBean bean) {
	    fragment.deletePassenger(bean);
	}

	// 提交订单成员的增删，成员为空时提示添加同行旅客。
	static void submitMembers(CommonPassergerFragment fragment, List<OrderMemberItemBean> members) {
	    // Each member becomes a map of strings that all share the fragment's orderId. For example,
	    // two members give a JSON array of two objects under addMember.
	    if (members != null && members.size() > 0) {
	        ProgressDialog.show(fragment.getActivity());
	        fragment.submitMembersRequest = new ProtocolRequest<DesignerOrderDetailBean>(fragment.getActivity(), DesignerOrderDetailBean.class, new SubmitMembersListener(fragment));
	        List<Map<String, String>> addMembers = new ArrayList<>();
	        for (int i = 0; i < members.size(); i++) {
	            OrderMemberItemBean member = members.get(i);
	            Map<String, String> memberMap = new HashMap<>();
	            memberMap.put("order_id", fragment.orderId);
	            memberMap.put("passenger_id", member.passenger_id);
	            memberMap.put("member_name", member.member_name);
	            memberMap.put("member_type_id", member.member_type_id);
	            memberMap.put("card_id", member.card_id);
	            memberMap.put("card_name", member.card_name);
	            memberMap.put("card_no", member.card_no);
	            memberMap.put("birth_day", member.birth_day);
	            memberMap.put("phone", member.phone);
	            addMembers.add(memberMap);
	            LogUtil.log("passenger_id==" + member.passenger_id);
	            LogUtil.log("member_name==" + member.member_name);
	        }
	        Map<String, String> map = new HashMap<>();
	        // AddMemberListType and DeleteMemberListType supply the generic Type that Gson needs
	        // to serialise the list of maps and the list of ids.
	        map.put("addMember", new Gson().toJson(addMembers, new AddMemberListType().getType()));
	        // delMember carries whatever collectDeletedMembers last stored in deletedMemberIds; if
	        // that never ran, the field is still null.
	        if (fragment.flowId == 2 || fragment.flowId == 3) {
	            map.put("delMember", new Gson().toJson(fragment.deletedMemberIds, new DeleteMemberListType().getType()));
	        }
	        LogUtil.log("request addMembers==" + addMembers.size());
	        for (int i = 0; i < addMembers.size(); i++) {
	            LogUtil.log(" name=" + addMembers.get(i).get("member_name"));
	        }
	        if (fragment.deletedMemberIds != null) {
	            LogUtil.log("request delMembers==" + fragment.deletedMemberIds.size());
	            for (int i = 0; i < fragment.deletedMemberIds.size(); i++) {
	                LogUtil.log(" name=" + fragment.deletedMemberIds.get(i));
	            }
	        }
	        // SubmitMembersListener handles the reply; the progress dialog shown above is not
	        // dismissed in this method.
	        fragment.submitMembersRequest.request(ApiUrls.getUrl(ApiUrls.UPDATE_ORDER_MEMBERS), map);
	    } else {
	        ToastUtil.show(fragment.getActivity(), "请添加同行旅客");
	    }
	}

	/**
	 * Linear search by passenger_id. A null or empty selection, a null passengerId, or a chosen
	 * entry with a null passenger_id all yield false.
	 */
	static boolean isChosenMember(CommonPassergerFragment fragment, String passengerId) {
	    if (fragment.chosenMembers != null && fragment.chosenMembers.size() != 0) {
	        for (int i = 0; i < fragment.chosenMembers.size(); i++) {
	            if (fragment.chosenMembers.get(i).passenger_id != null && fragment.chosenMembers.get(i).passenger_id.equals(passengerId)) {
	                return true;
	            }
	        }
	        return false;
	    }
	    return false;
	}

	/**
	 * Removes matching entries by index while scanning forward; a null or empty selection is left
	 * untouched.
	 */
	static void removeChosenMember(CommonPassergerFragment fragment, String passengerId) {
	    if (fragment.chosenMembers != null && fragment.chosenMembers.size() != 0) {
	        for (int i = 0; i < fragment.chosenMembers.size(); i++) {
	            if (fragment.chosenMembers.get(i).passenger_id.equals(passengerId)) {
	                fragment.chosenMembers.remove(i);
	            }
	        }
	    }
	}

	/**
	 * Sets membersChanged and returns true in every case.
	 */
	static boolean markMembersChanged(CommonPassergerFragment fragment) {
	    fragment.membersChanged = true;
	    return true;
	}

	// 订单原有成员中未被选中的，记为待删除成员。
	static void collectDeletedMembers(CommonPassergerFragment fragment) {
	    if (fragment.chosenMembers != null) {
	        LogUtil.log("getMembers chooseMembers1==" + fragment.chosenMembers.size());
	        for (int i = 0; i < fragment.chosenMembers.size(); i++) {
	            LogUtil.log(" name=" + fragment.chosenMembers.get(i).member_name);
	        }
	    }
	    fragment.deletedMemberIds = new ArrayList<>();
	    if (fragment.chosenMembers.size() == 0) {
	        for (int i = 0; i < fragment.orderMembers.size(); i++) {
	            fragment.deletedMemberIds.add(fragment.orderMembers.get(i).member_id);
	        }
	    } else {
	        for (int i = 0; i < fragment.orderMembers.size(); i++) {
	            boolean notChosen = true;
	            for (int j = 0; j < fragment.chosenMembers.size(); j++) {
	                if (fragment.orderMembers.get(i).passenger_id != null && fragment.chosenMembers.get(j).passenger_id != null
	                        && fragment.orderMembers.get(i).passenger_id.equals(fragment.chosenMembers.get(j).passenger_id)) {
	                    notChosen = false;
	                    break;
	                }
	            }
	            if (notChosen) {
	                fragment.deletedMemberIds.add(fragment.orderMembers.get(i).member_id);
	            }
	        }
	    }
	}

	/**
	 * Copies the selection into the static chooseState that initData prefers on the next visit. A
	 * null or empty selection leaves any earlier saved state untouched, so clearing every choice
	 * is not recorded.
	 */
	static void saveChooseState(CommonPassergerFragment fragment) {
	    if (CommonPassergerActivity.chooseState == null) {
	        CommonPassergerActivity.chooseState = new ArrayList<>();
	    }
	    if (fragment.chosenMembers != null && fragment.chosenMembers.size() != 0) {
	        CommonPassergerActivity.chooseState.clear();
	        CommonPassergerActivity.chooseState.addAll(fragment.chosenMembers);
	    }
	}

	/**
	 * Field initializers run during construction, so both handlers exist before initData schedules
	 * a message on delayHandler.
	 */
	private Handler delayHandler = new PayTimeHandler(this);
	Handler memberHandler = new MemberHandler(this);
	
	/**
	 * Builds a fresh adapter on every call with a non-empty list. A null or empty list hides the
	 * bottom line and shows tipsLayout, but keeps any adapter already set.
	 */
	final void updatePassengerView() {
	    if (passengerList != null && passengerList.size() != 0) {
            passengerAdapter = new PassengerListAdapter(this, getActivity(), passengerList);
            passengerListView.setAdapter(passengerAdapter);
            passengerListView.setOnScrollListener(null);
            bottomLine.setVisibility(View.VISIBLE);
            tipsLayout.setVisibility(View.GONE);
        } else {
            bottomLine.setVisibility(View.GONE);
            tipsLayout.setVisibility(View.VISIBLE);
        }
	}
	
	// 将订单成员并入名单，已存在的标记为选中。
	private void buildPassengerList() {
	    // Order members are matched to rows by passenger_id. A match sets flag on the existing
	    // row; otherwise a new row built from the member's fields is appended with flag true. A
	    // passenger_id repeated among the members therefore still yields one row.
	    if (orderMembers != null && orderMembers.size() > 0) {
            if (passengerList == null) {
                passengerList = new ArrayList<>();
            }
            for (int i = 0; i < orderMembers.size(); i++) {
                // foundPassenger is a field used as per-member scratch state, so it must be reset
                // before each member is checked.
                foundPassenger = false;
                OrderMemberItemBean bean = orderMembers.get(i);
                for (int j = 0; j < passengerList.size(); j++) {
                    if (bean.passenger_id.equals(passengerList.get(j).passenger_id)) {
                        foundPassenger = true;
                        passengerList.get(j).flag = true;
                        break;
                    }
                }
                if (foundPassenger == false) {
                    passengerList.add(new PassergerItemBean(bean.passenger_id, bean.member_name, bean.card_id, bean.card_name, bean.card_no, bean.birth_day, bean.phone, bean.member_type, true));
                }
            }
        }
	}
}
