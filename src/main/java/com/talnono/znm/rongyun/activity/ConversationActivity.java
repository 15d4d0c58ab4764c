/*
 * Runs one RongIM chat screen: a private chat, a group chat tied to a travel order, or the
 * customer-service chat, chosen from the launching Intent's data URI in initData. For groups it
 * chains server calls: group info fills the member list, the role-1 member and the requirement
 * status rows, while the order lookup sets orderId, then loads orderInfo and marks in
 * orderCommentedMap whether the order is rated. Global RongIM listeners route sends, avatar,
 * message and link clicks back into this activity, and onDestroy clears the send listener. A tips
 * bar switches between a service-notice hint and a chat-record warning when sent or received text
 * passes VerificationUtil.isWxQQ. EventBus events refresh group and order data and tell other
 * screens to update when the chat closes or mute changes.
 */
package com.talnono.znm.rongyun.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.znm.activity.BaseProgressActivity;
import com.talnono.znm.activity.DesignerDetailActivity;
import com.talnono.znm.activity.EditRequirementActivity;
import com.talnono.znm.activity.PhotosShowActivity;
import com.talnono.znm.activity.ReportDesignerActivity;
import com.talnono.znm.activity.RequirementActivity;
import com.talnono.znm.activity.TravelAdvisorActivity;
import com.talnono.znm.activity.WebViewActivity;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.CheckIsDesigner;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.OrderDetailBean;
import com.talnono.znm.bean.RequirementDataAdapter;
import com.talnono.znm.bean.RequirementInfoBean;
import com.talnono.znm.bean.ReserveInfoStatusBean;
import com.talnono.znm.bean.RongYunGroupBean;
import com.talnono.znm.manager.GuideLayoutManager;
import com.talnono.znm.manager.UserManager;
import com.talnono.znm.protocol.ZnmCachedHttpQuery;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.rongyun.ChatHelper;
import com.talnono.znm.rongyun.bean.AdvisoryStatusBean;
import com.talnono.znm.rongyun.bean.ChatUserBean;
import com.talnono.znm.rongyun.bean.CustomizeMessageBean;
import com.talnono.znm.rongyun.fragment.ConversationExFragment;
import com.talnono.znm.rongyun.utils.IMManager;
import com.talnono.znm.rongyun.view.CustomizeMessage;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.DateTimeUtils;
import com.talnono.znm.util.EncryptUtils;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.NavigationBarHelper;
import com.talnono.znm.util.NetWorkUtils;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.SpannableStringUtils;
import com.talnono.znm.util.VerificationUtil;
import com.talnono.znm.util.ViewBgUtils;
import com.talnono.znm.view.CommonChooseDialog;
import com.talnono.znm.view.GuideLayerLayout;
import com.talnono.znm.view.NetworkImageView;
import com.talnono.znm.widget.AttentionWxDialog;
import com.talnono.znm.widget.CallDialog;
import com.talnono.znm.widget.CommonMaterialDialog;
import com.talnono.znm.widget.ProgressDialog;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.Event;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会话界面
 */
public class ConversationActivity extends BaseProgressActivity {

	/**
	 * 目标 Id
	 */
	private String targetId;

	/**
	 * 聊天的用户昵称
	 */
	private String title;

	/**
	 * Whether new-message alerts apply now, from getNoticeStatus; it is recomputed after each mute
	 * change.
	 */
	private boolean needNotice = true;

	/**
	 * Set once the guide's next step posts GuideOrderElementClosedEvent, so finish does not post
	 * it a second time.
	 */
	private boolean sendEvent = false;

	/**
	 * Starts from the stored app-type flag and is widened by saveUserInfo; it hides user-only
	 * prompts and changes member labels.
	 */
	private boolean isDesignerMode;

	/**
	 * The group member whose role_type is "1", picked by saveUserInfo.
	 */
	public RongYunGroupBean.RongYunGroupInfoBean.UserListBean userInfo;

	private View rootLayout;
	private View tipsLayout;
	private TextView attentionWxText;
	private TextView tipsDescText;
	private ImageView closeIcon;
	private View headerView;
	private View reserveInfoText;
	private View completeText;
	private NetworkImageView reserveAdvisorIcon;

	/**
	 * 会话类型
	 */
	private Conversation.ConversationType conversationType;
	/**
	 * 用户 Id
	 */
	private String userId;
	/**
	 * 会话类型名称
	 */
	private String conversationTypeName;
	/**
	 * True when the URI path is exactly /conversation/customer_service; such chats get a phone
	 * button in place of the menu, and avatar clicks are swallowed.
	 */
	private boolean isCustomServer;
	/**
	 * Last value passed to setHintContent; the close icon reads it to pick which preference to
	 * write.
	 */
	private boolean shownHint;
	/**
	 * 会话通知类型
	 */
	private Conversation.ConversationNotificationStatus conversationNotificationStatus;

	/**
	 * Raw member list from the last group-info reply with a non-empty user_list; an empty reply
	 * leaves the prior list in place.
	 */
	private List<RongYunGroupBean.RongYunGroupInfoBean.UserListBean> groupMemberListData;

	/**
	 * Order bound to this group, taken from the first entry of the userOrders reply; it is the key
	 * for orderdetail and the reserve-table URL.
	 */
	private String orderId;

	/**
	 * Order details; null until requestOrderInfo succeeds, and getRequirementInfo returns null
	 * while it is null.
	 */
	private OrderDetailBean.OrderDetailDataBean orderInfo;

	private boolean needSetPadding = false;

	private ConversationExFragment conversationFragment;

	/**
	 * 24 * 3600 * 1000 = 86,400,000 ms, the least gap between two showings of the dismissed hint
	 * bar.
	 */
	private static final long MILL_SECOND_OF_DAY = 24 * 3600 * 1000;

	/**
	 * Members as RongIM UserInfo, handed to the group-members provider set in initActivity.
	 */
	private List<UserInfo> userInfoList;

	/**
	 * True only when this chat's target is the default group id, which swaps in the guide layout.
	 */
	private boolean showGuide = false;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_conversation;
	}

	@Override
	protected void getViews() {
		rootLayout = findViewById(R.id.root_layout);
		tipsLayout = findViewById(R.id.tips_layout);
		attentionWxText = findViewById(R.id.attention_wx_text);
		tipsDescText = findViewById(R.id.tips_desc_text);
		closeIcon = findViewById(R.id.close_icon);
		// The chat fragment is declared in the layout, so it is found by id, not added by code.
		conversationFragment = (ConversationExFragment) getSupportFragmentManager()
				.findFragmentById(R.id.conversation);
		// Private chats and any other type lose the quick menu and all root padding; only groups
		// add the requirement rows to the navigation bar.
		if (conversationType == Conversation.ConversationType.PRIVATE) {
			conversationFragment.hideQuickMenu();
			rootLayout.setPadding(0,0,0,0);
		} else if (conversationType == Conversation.ConversationType.GROUP) {
			NavigationBarHelper.setRequirementLayout(navigationBar);
		} else {
			conversationFragment.hideQuickMenu();
			rootLayout.setPadding(0,0,0,0);
		}
		// A 48dp top inset applies last, so it overrides the zero padding set above.
		if (needSetPadding) {
			rootLayout.setPadding(0, AndroidPlatformUtil.dpToPx(48), 0, 0);
		}
	}

	@Override
	protected void initActivity() {
		// The tips bar starts in hint mode; it can switch to the longer warning once a matching
		// text is sent or received.
		setHintContent(true);
		// Puts the signed-in user's own name and icon into the RongIM cache so their messages
		// render with the app profile.
		if (!TextUtils.isEmpty(userId)) {
			UserInfo userInfo = ChatHelper.createUserInfo(userId, UserManager.getInstance(this).getNickName(),
					UserManager.getInstance(this).getUserIcon());
			RongIM.getInstance().refreshUserInfoCache(userInfo);
		}
		String wxText = attentionWxText.getText().toString();
		SpannableStringUtils.setUnderlineSpan(attentionWxText, wxText, 0, wxText.length());
		getConversationNotificationStatus();
		setConversationListener();
		setConversationClickListener();
		// RongIM asks this provider for group members; it hands over userInfoList as last built by
		// initUserInfoList.
		RongIM.getInstance().setGroupMembersProvider(new RongIM.IGroupMembersProvider() {
			@Override
			public void getGroupMembers(String groupId, RongIM.IGroupMemberCallback callback) {
				callback.onGetGroupMembersResult(userInfoList);
			}
		});
		attentionWxText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AttentionWxDialog dialog = new AttentionWxDialog(mContext, true);
				dialog.show();
			}
		});
		// Closing the hint saves a timestamp, so it can return after a day; closing the warning
		// sets a flag that hides it for good.
		closeIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (shownHint && !isDesignerMode) {
					PreferencesUtils.putLong("key_show_reply_chat_hint_time", System.currentTimeMillis());
				} else {
					PreferencesUtils.putBoolean("key_closed_msg_tip", true);
				}
				tipsLayout.setVisibility(View.GONE);
			}
		});
		String groupId = getString(R.string.default_group_conversation_id);
		// Only for the default group: the whole content view is replaced with the guide layout
		// and, 500 ms later, the return guide is shown.
		if (groupId != null && groupId.equals(targetId)) {
			showGuide = true;
			setContentView(R.layout.guide_conversation_layout);
			View navLayout = findViewById(R.id.nav_layout);
			AndroidPlatformUtil.setPaddingTopWithStatusBar(navLayout, false);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					GuideLayoutManager manager = new GuideLayoutManager(ConversationActivity.this);
					manager.showReturnGuide(new GuideLayoutManager.OnNextListener() {
						@Override
						public void onNext() {
							sendEvent = true;
							EventBus.getDefault().post(new EventBusModel.GuideOrderElementClosedEvent());
						}
					});
				}
			}, 500);
		}
	}

	@Override
	protected void initData() {
		super.initData();

		// Registers only once, since initData may run again and a double registration would
		// deliver each event twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		userId = UserManager.getInstance(this).getUserId();
		isDesignerMode = PreferencesUtils.getBoolean("app_type_is_desiner");
		Intent intent = getIntent();
		Uri uri = intent.getData();
		// Title, target id and chat type all come from the URI; with no data URI they stay null
		// and conversationType is not set.
		if (uri != null) {
			title = uri.getQueryParameter("title");
			targetId = uri.getQueryParameter("targetId");
			isCustomServer = "/conversation/customer_service".equals(uri.getEncodedPath());
			// The last path segment names the chat type, compared below ignoring case with the
			// SDK's type names; for a path ending in /conversation/group the value is group.
			conversationTypeName = uri.getLastPathSegment();
		}
		// Recomputed here so quiet hours are judged at the time the screen opens.
		needNotice = getNoticeStatus();
		navigationBar.setTitle(title);
		if (Conversation.ConversationType.PRIVATE.getName().equalsIgnoreCase(conversationTypeName)) {
			conversationType = Conversation.ConversationType.PRIVATE;
		} else if (Conversation.ConversationType.GROUP.getName().equalsIgnoreCase(conversationTypeName)) {
			conversationType = Conversation.ConversationType.GROUP;
		}

		if (isCustomServer) {
			navigationBar.setRightIconAndClickListener(R.drawable.phone, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CallDialog callDialog = new CallDialog(ConversationActivity.this);
					callDialog.setInfo("是否拨打客服电话", getString(R.string.contact_service_number));
					callDialog.show();
				}
			});
		} else {
			// A private chat fetches the peer's profile only if the RongIM cache lacks it; a group
			// loads members and its order, asking that the order id be bound into the fragment's
			// arguments.
			if (Conversation.ConversationType.PRIVATE == conversationType
					&& RongUserInfoManager.getInstance().getUserInfo(targetId) == null) {
				refreshUserInfo(targetId);
			} else if (Conversation.ConversationType.GROUP == conversationType) {
				requestGroupMemberData(targetId);
				requestOrderStatusByGroupId(targetId, true);
			}
			navigationBar.setRightIconAndClickListener(R.drawable.nav_more_b1_icon, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Refetches the mute state before the menu opens; the reply is asynchronous,
					// so the menu opened right after may still show the previously fetched value.
					getConversationNotificationStatus();
					showMenuDialog();
				}
			});
		}

		notifyLoadFinish(STATE_CONTENT);
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy and then clears the global send listener, so no
		// callback reaches a destroyed screen.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
		RongIM.getInstance().setSendMessageListener(null);
	}

	/**
	 * Requirement edits and reserve-table changes both reload group info, which redraws the
	 * requirement status rows.
	 */
	public void onEvent(EventBusModel.ModifyRequirementEvent event) {
		requestGroupMemberData(targetId);
	}

	public void onEvent(EventBusModel.RefreshReserveTableStatusEvent event) {
		requestGroupMemberData(targetId);
	}

	/**
	 * After a comment the order status is reloaded to update orderCommentedMap, without setting
	 * the fragment arguments again.
	 */
	public void onEvent(EventBusModel.CommentEvent event) {
		requestOrderStatusByGroupId(targetId, false);
	}

	/**
	 * 获取用户信息
	 *
	 * @param id
	 */
	public void refreshUserInfo(String id) {
		// Loads the peer's name and icon, sets the title to the name as returned by
		// EncryptUtils.encryptNickName, and replaces the RongIM cache entry; errors are ignored.
		ZnmCachedHttpQuery<ChatUserBean> query = new ZnmCachedHttpQuery<ChatUserBean>(ZnmApplication.getInstance()
				, ChatUserBean.class, new BaseHttpQuery.OnQueryFinishListener<ChatUserBean>() {
			@Override
			public void onFinish(ChatUserBean response) {
				if (response != null && response.data != null) {
					String userName = EncryptUtils.encryptNickName(response.data.name);
					navigationBar.setTitle(userName);
					UserInfo userInfo = new UserInfo(response.data.uid, userName
							, Uri.parse(response.data.icon));
					RongIM.getInstance().refreshUserInfoCache(userInfo);
				}
			}

			@Override
			public void onError(int errorCode, String errorMsg) {

			}
		});
		query.doGetQuery(ServerConfig.urlWithSuffix("tripapi/updateRongToken?uid=" + id));
	}

	/**
	 * 获取群成员
	 *
	 * @param id
	 */
	private void requestGroupMemberData(String id) {
		// On a reply with members it stores the list, then picks the role-1 member, asks for the
		// advisor's status, rebuilds the member info and sets the two requirement status labels,
		// in that order.
		ZnmCachedHttpQuery<RongYunGroupBean> query = new ZnmCachedHttpQuery<RongYunGroupBean>(ZnmApplication.getInstance()
				, RongYunGroupBean.class, new BaseHttpQuery.OnQueryFinishListener<RongYunGroupBean>() {
			@Override
			public void onFinish(RongYunGroupBean response) {
				if (response != null && response.data != null && !ListUtils.isEmpty(response.data.user_list)) {
					groupMemberListData = response.data.user_list;
					saveUserInfo();
					requestAdvisoryStatus();
					initUserInfoList(groupMemberListData);
					setRequirementStatus(response.data.route_required_status, response.data.booking_required_status);
				}
			}

			@Override
			public void onError(int errorCode, String errorMsg) {

			}
		});
		query.doGetQuery(ServerConfig.urlWithSuffix(String.format("im/groupinfo?g_id=%s", id)));
	}

	/**
	 * 在导航栏下方显示群成员头像
	 */
	private void addGroupUserInfo(List<RongYunGroupBean.RongYunGroupInfoBean.UserListBean> memberList) {
		// Builds a centered row of 36dp round avatars in a 48dp strip placed 56dp below the top of
		// the navigation bar.
		if (ListUtils.isEmpty(memberList)) {
			return;
		}
		LinearLayout iconLayout = new LinearLayout(this);
		iconLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		iconLayout.setDividerDrawable(getResources().getDrawable(R.drawable.divider_line_12dp));
		iconLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
		iconLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				AndroidPlatformUtil.dpToPx(48)));
		int iconSize = AndroidPlatformUtil.dpToPx(36);
		for (final RongYunGroupBean.RongYunGroupInfoBean.UserListBean member : memberList) {
			NetworkImageView iconView = new NetworkImageView(this);
			iconView.setShape(NetworkImageView.SHAPE_CIRCLE);
			iconView.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
			iconView.displayImage(member.user_icon, R.drawable.user_placeholder_image, R.drawable.user_placeholder_image,
					iconSize, iconSize);
			// The last role "2" member's avatar is kept so requestAdvisoryStatus can overlay its
			// offline badge.
			if ("2".equals(member.role_type)) {
				reserveAdvisorIcon = iconView;
			}
			iconView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping an avatar opens the advisor page for role "2" or the designer page
					// for role "3" with an id; other roles do nothing.
					if ("2".equals(member.role_type)) {
						TravelAdvisorActivity.Companion.enter(ConversationActivity.this, member);
					} else if ("3".equals(member.role_type) && !TextUtils.isEmpty(member.user_id)) {
						DesignerDetailActivity.Companion.enter(ConversationActivity.this, member.user_id);
					}
				}
			});
			iconLayout.addView(iconView);
		}
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				AndroidPlatformUtil.dpToPx(48));
		params.topMargin = AndroidPlatformUtil.dpToPx(56);
		navigationBar.addView(iconLayout, params);
	}

	private void saveUserInfo() {
		// Without the fragment nothing is picked, so userInfo and isDesignerMode keep their prior
		// values.
		if (conversationFragment == null) {
			return;
		}
		for (RongYunGroupBean.RongYunGroupInfoBean.UserListBean bean : groupMemberListData) {
			if (!"1".equals(bean.role_type)) {
				continue;
			}
			userInfo = bean;
			// Designer mode turns on when the stored flag is set or when the role-1 member is
			// someone other than the signed-in user; only the first role-1 member counts.
			isDesignerMode = PreferencesUtils.getBoolean("app_type_is_desiner")
					|| !bean.user_id.equals(UserManager.getInstance(getApplicationContext()).getUserId());
			conversationFragment.setUserInfo(bean);
			break;
		}
	}

	private void requestAdvisoryStatus() {
		String adviserId = "";
		String adviserIcon = "";
		// Uses the first member with role_type "2"; without one the id and icon stay empty.
		for (RongYunGroupBean.RongYunGroupInfoBean.UserListBean item : groupMemberListData) {
			if ("2".equals(item.role_type)) {
				adviserId = item.user_id;
				adviserIcon = item.user_icon;
				break;
			}
		}
		final String icon = adviserIcon;
		ZnmHttpQuery<AdvisoryStatusBean> query = new ZnmHttpQuery<>(this, AdvisoryStatusBean.class
				, new BaseHttpQuery.OnQueryFinishListener<AdvisoryStatusBean>() {
			@Override
			public void onFinish(AdvisoryStatusBean response) {
				// Any work_status other than "1" draws the offline overlay, which lands only if
				// addGroupUserInfo has captured an advisor avatar.
				if (response.data != null && !"1".equals(response.data.work_status)){
					if (reserveAdvisorIcon != null) {
						reserveAdvisorIcon.setOverlayImageId(R.drawable.offline_icon);
						reserveAdvisorIcon.displayImage(icon);
					}
				}
			}

			@Override
			public void onError(int errorCode, String errorMsg) {

			}
		});
		query.doGetQuery(ServerConfig.urlWithSuffix(String.format("tripapi/getAdviserStatus?adviser_id=%s", adviserId)));
	}

	private void requestReserveStatus() {
		ZnmHttpQuery<ReserveInfoStatusBean> query = new ZnmHttpQuery<>(this, ReserveInfoStatusBean.class
				, new BaseHttpQuery.OnQueryFinishListener<ReserveInfoStatusBean>() {
			@Override
			public void onFinish(ReserveInfoStatusBean response) {
				// A reply without data counts as no reserve info.
				setReserveInfoLayout(response.data != null && response.data.exist);
			}

			@Override
			public void onError(int errorCode, String errorMsg) {
				LogUtil.i("errorCode==" + errorCode);
			}
		});
		query.doGetQuery(ServerConfig.urlWithSuffix(String.format("bookingRequired/exist?order_id=%s", orderId)));
	}

	private void setReserveInfoLayout(boolean exist) {
		// The order id is read from the fragment once, when the layout is set, and captured by
		// both click handlers.
		final String currentOrderId;
		if (conversationFragment != null) {
			currentOrderId = conversationFragment.getOrderId();
		} else {
			currentOrderId = "";
		}
		// The header is inflated and attached once; later calls reuse it and only reset its
		// listeners and visibility.
		if (headerView == null) {
			headerView = View.inflate(this, R.layout.view_conversation_header_reserve_info_layout, null);
			reserveInfoText = headerView.findViewById(R.id.reserve_info_text);
			completeText = headerView.findViewById(R.id.complete_text);
			ViewBgUtils.setShapeBg(completeText, 0, ContextCompat.getColor(this, R.color.z1),
					AndroidPlatformUtil.dpToPx(14));
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					AndroidPlatformUtil.dpToPx(48));
			params.topMargin = AndroidPlatformUtil.dpToPx(56);
			navigationBar.addView(headerView, params);
		}
		if (rootLayout != null) {
			rootLayout.setPadding(0, AndroidPlatformUtil.dpToPx(47), 0, 0);
		}
		// With no reserve info yet and a user, not designer, viewer, the complete button opens the
		// form; otherwise the button is hidden and the whole white row opens it.
		if (!exist && !isDesignerMode) {
			completeText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					WebViewActivity.enter(mContext, "商品需求", ServerConfig.getReserveTableUrl(currentOrderId));
				}
			});
		} else {
			reserveInfoText.setBackgroundColor(Color.WHITE);
			completeText.setVisibility(View.GONE);
			reserveInfoText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					WebViewActivity.enter(mContext, "商品需求", ServerConfig.getReserveTableUrl(currentOrderId));
				}
			});
		}
	}

	private void setRequirementStatus(String routeReqStatus, String reserveReqStatus) {
		View routeLayout = navigationBar.findViewById(R.id.route_requirement_layout);
		View reserveLayout = navigationBar.findViewById(R.id.reserve_requirement_layout);
		// Both rows exist only after the group layout was set in getViews; if either is missing
		// nothing is updated.
		if (routeLayout != null && reserveLayout != null) {
			TextView routeStatusText = routeLayout.findViewById(R.id.route_requirement_status_text);
			TextView reserveStatusText = reserveLayout.findViewById(R.id.reserve_requirement_status_text);
			realSetRequirement(routeStatusText, routeReqStatus);
			realSetRequirement(reserveStatusText, reserveReqStatus);
			final String status = routeReqStatus;
			routeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RequirementInfoBean.RequirementDetailInfoBean bean = getRequirementInfo();
					if (bean != null) {
						// Status 0 opens the editor with a prefilled requirement; any other status
						// opens the read view, copying pricing_id from orderInfo.
						if (ConvertUtils.stringToInt(status) == 0) {
							bean.isConstructed = true;
							EditRequirementActivity.enter(mContext, orderId, bean, RequirementDataAdapter.initData(bean), true);
						} else {
							bean.isConstructed = false;
							bean.pricing_id = orderInfo.pricing_id;
							RequirementActivity.enter(mContext, orderId, isDesignerMode, bean);
						}
					} else {
						ToastUtil.show(mContext, "行程需求正在获取中，请稍后重试");
					}
				}
			});
			reserveLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					WebViewActivity.enter(mContext, "商品需求", ServerConfig.getReserveTableUrl(orderId));
				}
			});
		}
	}

	/**
	 * Builds a requirement from orderInfo alone: contact, phone, target cities and formatted trip
	 * dates.
	 */
	private RequirementInfoBean.RequirementDetailInfoBean getRequirementInfo(){
		if (orderInfo == null) {
			return null;
		}
		RequirementInfoBean.RequirementDetailInfoBean detailInfoBean = new RequirementInfoBean.RequirementDetailInfoBean();
		RequirementInfoBean.DemandBean demandBean = new RequirementInfoBean.DemandBean();

		if (demandBean.base == null) {
			RequirementInfoBean.BaseBean baseBean = new RequirementInfoBean.BaseBean();
			demandBean.base = baseBean;
			demandBean.base.order_contact = orderInfo.order_contact;
			demandBean.base.order_phone = orderInfo.order_phone;
			demandBean.base.target_city = new ArrayList<>();
			// order_title is the city list, for example A,B gives [A, B]; the comma case yields a
			// fixed-size list from Arrays.asList while one city gives a growable ArrayList.
			if (orderInfo.order_title.contains(",")) {
				demandBean.base.target_city = Arrays.asList(orderInfo.order_title.split(","));
			} else {
				demandBean.base.target_city.add(orderInfo.order_title);
			}
			demandBean.base.start_date = DateTimeUtils.formatDate(orderInfo.start_date, "yyyy.MM.dd");
			demandBean.base.end_date = DateTimeUtils.formatDate(orderInfo.end_date, "yyyy.MM.dd");
		}
		// A formatted start date beginning with 19, such as 1999.05.01, is blanked so the editor
		// shows it as unset.
		if (!TextUtils.isEmpty(demandBean.base.start_date) && demandBean.base.start_date.startsWith("19")) {
			demandBean.base.start_date = "";
		}
		detailInfoBean.demand = demandBean;

		return detailInfoBean;
	}

	/**
	 * Maps status 0 to 待填写, 1 to a grey 已确认 and 2 or 3 to 待确认; any other value, including text
	 * stringToInt maps outside these, leaves the label empty.
	 */
	private void realSetRequirement(TextView statusText, String status) {
		int realStatus = ConvertUtils.stringToInt(status);
		String msg = "";
		switch (realStatus) {
			case 0:
				msg = "待填写";
				break;
			case 1:
				// Only status 1 sets a color, so a reused TextView keeps whatever color it had for
				// the other statuses.
				statusText.setTextColor(Color.parseColor("#767676"));
				msg = "已确认";
				break;
			case 2:
			case 3:
				msg = "待确认";
				break;
		}
		statusText.setText(msg);
	}

	/**
	 * Builds a fresh list for the group-members provider and a map by user_id for the fragment; a
	 * duplicate user_id stays twice in the list but only the later entry survives in the map.
	 */
	private void initUserInfoList(List<RongYunGroupBean.RongYunGroupInfoBean.UserListBean> memberListData) {
		if (ListUtils.isEmpty(memberListData)) {
			return;
		}
		userInfoList = new ArrayList<>();
		Map<String, UserInfo> avatarList = new HashMap<>();
		for (RongYunGroupBean.RongYunGroupInfoBean.UserListBean bean : memberListData) {
			UserInfo userInfo = new UserInfo(bean.user_id, EncryptUtils.encryptNickName(bean.nick_name), Uri.parse(bean.user_icon));
			userInfoList.add(userInfo);
			avatarList.put(bean.user_id, userInfo);
		}
		if (conversationFragment != null) {
			conversationFragment.setMemberInfo(avatarList);
		}
	}

	/**
	 * 获取订单状态用于查看已提交订单是否评论过
	 *
	 * @param id
	 */
	private void requestOrderStatusByGroupId(String id, final boolean needBundleOrderId) {
		// Clearing first means that, until the reply lands, a rating message click finds no entry
		// and is treated as already rated.
		orderCommentedMap.clear();
		ZnmHttpQuery<CustomizeMessageBean> query = new ZnmHttpQuery<CustomizeMessageBean>(mContext
				, CustomizeMessageBean.class, new BaseHttpQuery.OnQueryFinishListener<CustomizeMessageBean>() {
			@Override
			public void onFinish(CustomizeMessageBean response) {
				if (response.code == 1 && response.data != null && !ListUtils.isEmpty(response.data.list)) {
					// Only the first listed order is used.
					CustomizeMessageBean.MessageBean bean = response.data.list.get(0);
					if (bean == null) {
						return;
					}
					int status = ConvertUtils.stringToInt(bean.order_status);
					int childStatus = ConvertUtils.stringToInt(bean.child_status);
					// The order counts as not yet rated only for order_status 6 with child_status
					// 0; for example 6/1 or 5/0 both count as rated.
					boolean commented = !(status == 6 && childStatus == 0);
					orderCommentedMap.put(bean.order_id, commented);
					orderId = bean.order_id;
					// Order details are requested only after orderId is set here, as the
					// orderdetail URL uses it.
					requestOrderInfo();
					if (conversationFragment == null) {
						return;
					}
					conversationFragment.setOrderId(bean.order_id);
					// The schedule text appears once order_status is at least 2 and child_status
					// at least 3, for example 2/3 but not 2/2.
					if (status >= 2 && childStatus >= 3) {
						conversationFragment.showScheduleText();
					}
					if (bean.route != null) {
						conversationFragment.setRouteHash(bean.route.route_hash);
					}
					// Only the first load from initData puts the order id into the fragment
					// arguments.
					if (needBundleOrderId) {
						Bundle bundle = new Bundle();
						bundle.putString("orderId", bean.order_id);
						conversationFragment.setArguments(bundle);
					}
				}
			}

			@Override
			public void onError(int errorCode, String errorMsg) {

			}
		});
		query.doGetQuery(ServerConfig.urlWithSuffix(String.format("tripapi/userOrders?group_id=%s", id)));
	}

	private void requestOrderInfo() {
		ZnmHttpQuery<OrderDetailBean> query = new ZnmHttpQuery<OrderDetailBean>(mContext
				, OrderDetailBean.class, new BaseHttpQuery.OnQueryFinishListener<OrderDetailBean>() {
			@Override
			public void onFinish(OrderDetailBean response) {
				if (response.code == 1 && response.data != null) {
					orderInfo = response.data;
				}
			}

			@Override
			public void onError(int errorCode, String errorMsg) {

			}
		});
		query.doGetQuery(ServerConfig.urlWithSuffix("tripapi/orderdetail?id=" + orderId));
	}

	/**
	 * Alerts are on when the newMsgNotice preference is true, unless quiet mode is on and the hour
	 * is 8 or less or 22 or more; at 08:59 that is off, at 09:00 on, at 22:00 off.
	 */
	private boolean getNoticeStatus() {
		if (PreferencesUtils.getBoolean("newMsgNotice", true)) {
			boolean isDND = PreferencesUtils.getBoolean("noDisturbMode");
			if (isDND) {
				Calendar calendar = DateTimeUtils.getCalendar();
				int hour = calendar.get(Calendar.HOUR_OF_DAY);
				// 免打扰时段内不提醒
				return !(hour <= 8 || hour >= 22);
			}
			return true;
		}
		return false;
	}

	/**
	 * 发送消息监听器
	 */
	private void setConversationListener() {
		// The listener is global to RongIM, which is why onDestroy sets it back to null.
		RongIM.getInstance().setSendMessageListener(new RongIM.OnSendMessageListener() {
			@Override
			public Message onSend(Message message) {
				return message;
			}

			@Override
			public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
				// Any error code means the send failed: an UNKNOWN code gets a message chosen by
				// network state, the rest show the SDK's own text.
				if (sentMessageErrorCode != null) {
					if (sentMessageErrorCode == RongIM.SentMessageErrorCode.UNKNOWN) {
						String msg;
						if (NetWorkUtils.isNetworkAvailable(mContext)) {
							msg = "发送失败，请稍后重试";
						} else {
							msg = "发送失败，请检查网络";
						}
						ToastUtil.show(ConversationActivity.this, msg);
					} else {
						ToastUtil.show(ConversationActivity.this, sentMessageErrorCode.getMessage());
					}
					return false;
				}
				MessageContent messageObj = message.getContent();
				if (message.getContent() instanceof TextMessage) {
					String content = ((TextMessage) messageObj).getContent();
					// A sent text that passes isWxQQ switches the tips bar to the chat-record
					// warning.
					if (VerificationUtil.isWxQQ(content)) {
						setHintContent(false);
					}
				}

				// Customer-service sends are rebroadcast on EventBus with the message content.
				if (isCustomServer) {
					EventBus.getDefault().post(new EventBusModel.CustomerServiceSendMsgEvent(messageObj));
				}
				// Returning false in both paths leaves RongIM's default handling in place.
				return false;
			}
		});
	}

	private void setHintContent(boolean show) {
		shownHint = show;
		boolean hasClosed = PreferencesUtils.getBoolean("key_closed_msg_tip");
		// Hint mode, for users only: a 42dp bar with the close icon centered and the whole
		// 13-character hint underlined as a link.
		if (show && !isDesignerMode) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tipsLayout.getLayoutParams();
			params.height = AndroidPlatformUtil.dpToPx(42);
			tipsLayout.setLayoutParams(params);
			attentionWxText.setVisibility(View.GONE);
			RelativeLayout.LayoutParams closeIconParams = (RelativeLayout.LayoutParams) closeIcon.getLayoutParams();
			closeIconParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
			closeIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
			closeIcon.setLayoutParams(closeIconParams);
			SpannableStringUtils.setUnderlineSpan(tipsDescText, CHAT_HINT, 0, 13);
			tipsLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AttentionWxDialog dialog = new AttentionWxDialog(mContext, true);
					dialog.show();
				}
			});
			long currentTime = System.currentTimeMillis();
			long exists = PreferencesUtils.getLong("key_show_reply_chat_hint_time");
			// The hint reappears once a full day has passed since it was last closed; closed 23
			// hours ago it stays hidden, 25 hours ago it shows.
			if (currentTime - exists >= MILL_SECOND_OF_DAY) {
				tipsLayout.setVisibility(View.VISIBLE);
			} else {
				tipsLayout.setVisibility(View.GONE);
			}
		} else if (!show && !hasClosed) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tipsLayout.getLayoutParams();
			params.height = AndroidPlatformUtil.dpToPx(64);
			tipsLayout.setLayoutParams(params);
			attentionWxText.setVisibility(View.VISIBLE);
			tipsDescText.setText(CHAT_TIP);
			RelativeLayout.LayoutParams closeIconParams = (RelativeLayout.LayoutParams) closeIcon.getLayoutParams();
			closeIconParams.removeRule(RelativeLayout.CENTER_VERTICAL);
			closeIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			closeIcon.setLayoutParams(closeIconParams);
			tipsLayout.setVisibility(View.VISIBLE);
		} else {
			tipsLayout.setVisibility(View.GONE);
		}
	}

	private final String DESIGNER_HINT = "如果设计师回复不及时，可直接留言需要咨询的内容，设计师看到后会尽快回复您。";
	private final String CHAT_HINT = "关注服务号及时接收订单提醒";
	private final String CHAT_TIP = "为保障双方权益，App内的聊天记录可作为维权依据，请在指南猫App沟通";

	/**
	 * Cache of user id to whether the server says that user is a designer, filled by
	 * checkIsDesigner.
	 */
	private Map<String, Boolean> checkDesignerMap = new HashMap<>();
	/**
	 * Order id to rated state, filled by requestOrderStatusByGroupId and read when a rating
	 * message is clicked.
	 */
	private Map<String, Boolean> orderCommentedMap = new HashMap<>();

	/**
	 * 会话监听器
	 */
	private void setConversationClickListener() {
		// Also a global RongIM listener; every portrait click returns true, so the SDK's default
		// handling never runs.
		RongIM.setConversationClickListener(new RongIM.ConversationClickListener() {

			@Override
			public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType,
											   UserInfo userInfo, String s) {
				if (isCustomServer) {
					return true;
				}
				// In a group, the clicked user is matched to a member by id; role "2" opens the
				// advisor page and role "3" the designer check. Without member data the designer
				// check runs on the clicked id directly.
				if (!ListUtils.isEmpty(groupMemberListData)) {
					for (RongYunGroupBean.RongYunGroupInfoBean.UserListBean bean : groupMemberListData) {
						if (bean.user_id.equals(userInfo.getUserId())) {
							if ("2".equals(bean.role_type)) {
								TravelAdvisorActivity.Companion.enter(ConversationActivity.this, bean);
							} else if ("3".equals(bean.role_type) && !TextUtils.isEmpty(bean.user_id)) {
								checkIsDesigner(bean.user_id);
							}
						}
					}
				} else {
					checkIsDesigner(userInfo.getUserId());
				}

				return true;
			}

			@Override
			public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType,
												   UserInfo userInfo, String s) {
				return true;
			}

			@Override
			public boolean onMessageClick(Context context, View view, Message message) {
				MessageContent content = message.getContent();
				if (content != null && content instanceof CustomizeMessage) {
					CustomizeMessageBean.MessageBean messageBean = ((CustomizeMessage) message.getContent()).getMessageBean();
					// For message_type 6, a missing entry or true in orderCommentedMap blocks the
					// click with a toast; only an entry of false lets the default handling run.
					if (messageBean != null && messageBean.message_type == 6) {
						Boolean isCommented = orderCommentedMap.get(messageBean.order_id);
						if (isCommented == null || isCommented) {
							ToastUtil.show(context, "您已经评价过了");
							return true;
						}
					}
				}
				return false;
			}

			@Override
			public boolean onMessageLinkClick(Context context, String s, Message message) {
				// Only image messages are handled; any other link falls through to the SDK by
				// returning false.
				if (!(message.getContent() instanceof ImageMessage)) {
					return false;
				}

				ImageMessage imageMessage = (ImageMessage) message.getContent();

				Intent intent = null;
				intent = new Intent(ConversationActivity.this, PhotosShowActivity.class);
				String uri = "";
				// The local copy is preferred; otherwise the remote URI is used, each turned to
				// text by concatenation.
				if (imageMessage.getLocalUri() != null) {
					uri = imageMessage.getLocalUri() + "";
				} else {
					uri = imageMessage.getRemoteUri() + "";
				}
				intent.putExtra("imgUrls", new String[]{uri});
				startActivity(intent);
				return true;
			}

			@Override
			public boolean onMessageLongClick(Context context, View view, Message message) {
				return false;
			}

		});
	}

	private void checkIsDesigner(final String uid) {
		// A cached true opens the designer page and a cached false does nothing, both without a
		// request; a failed request caches nothing, so the next tap retries.
		Boolean isDesigner = checkDesignerMap.get(uid);
		if (isDesigner != null) {
			if (isDesigner) {
				DesignerDetailActivity.Companion.enter(ConversationActivity.this, uid);
			}
			return;
		}
		ProgressDialog.show(this);
		ZnmHttpQuery<CheckIsDesigner> query = new ZnmHttpQuery<>(ConversationActivity.this, CheckIsDesigner.class
				, new BaseHttpQuery.OnQueryFinishListener<CheckIsDesigner>() {
			@Override
			public void onFinish(CheckIsDesigner response) {
				ProgressDialog.hideMe();
				// The page opens only for code 1 with is_designer "1"; any other reply is cached
				// as false.
				if (response.code == 1 && response.data != null && "1".equals(response.data.is_designer)) {
					DesignerDetailActivity.Companion.enter(ConversationActivity.this, uid);
					checkDesignerMap.put(uid, true);
				} else {
					checkDesignerMap.put(uid, false);
				}
			}

			@Override
			public void onError(int errorCode, String errorMsg) {
				ProgressDialog.hideMe();
			}
		});
		query.doGetQuery(ServerConfig.urlWithSuffix(String.format("designerapi/isdesigner?user_id=%s", uid)));
	}

	/**
	 * 设置通知状态
	 */
	public void setConversationNotificationStatus(boolean noDisturb) {
		final Conversation.ConversationNotificationStatus status;
		if (noDisturb) {
			status = Conversation.ConversationNotificationStatus.DO_NOT_DISTURB;
		} else {
			status = Conversation.ConversationNotificationStatus.NOTIFY;
		}
		// Without a type or target no change is sent and no toast appears.
		if (conversationType == null || TextUtils.isEmpty(targetId)) {
			return;
		}
		RongIM.getInstance().setConversationNotificationStatus(conversationType, targetId, status, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
			@Override
			public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
				if (conversationNotificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
					ToastUtil.show(ConversationActivity.this, "已打开消息免打扰");
				} else if (conversationNotificationStatus == Conversation.ConversationNotificationStatus.NOTIFY) {
					ToastUtil.show(ConversationActivity.this, "已关闭消息免打扰");
				}
				// After a change needNotice is recomputed and other screens are told the mute
				// status changed.
				needNotice = getNoticeStatus();
				EventBus.getDefault().post(new EventBusModel.ChangeDisturbStatusEvent());
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
				ToastUtil.show(ConversationActivity.this, "设置失败");
			}
		});
	}

	private void getConversationNotificationStatus() {
		// Stores the status asynchronously; the menu reads the stored value when it is shown and
		// when its mute item is tapped.
		RongIMClient.getInstance().getConversationNotificationStatus(conversationType, targetId, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
			@Override
			public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
				ConversationActivity.this.conversationNotificationStatus = conversationNotificationStatus;
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {

			}
		});
	}

	private void showMenuDialog() {
		final List<String> nameList = new ArrayList<>();
		// The member item appears only in group chats, so positions differ by chat type; the click
		// handler therefore matches by label, not index.
		if (conversationType == Conversation.ConversationType.GROUP) {
			nameList.add("查看群成员");
		}
		nameList.add("联系客服");
		nameList.add("举报");
		nameList.add("消息免打扰");

		final CommonChooseDialog dialog = new CommonChooseDialog(ConversationActivity.this, nameList);

		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				// The mute item is relabelled at show time from the stored status, while nameList
				// keeps the original label that the click handler matches.
				int index = nameList.indexOf("消息免打扰");
				TextView itemView = (TextView) dialog.getItemView(index);
				if (itemView != null) {
					if (Conversation.ConversationNotificationStatus.DO_NOT_DISTURB == conversationNotificationStatus) {
						itemView.setText("关闭消息免打扰");
						itemView.setTextColor(ContextCompat.getColor(ConversationActivity.this, R.color.t2));
					} else {
						itemView.setText("消息免打扰");
						itemView.setTextColor(ContextCompat.getColor(ConversationActivity.this, R.color.b1));
					}
				}
			}
		});

		dialog.show();
		dialog.setOnItemListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String text = nameList.get(position);
				if (text.equals("查看群成员")) {
					showGroupMemberDialog();
				} else if (text.equals("联系客服")) {
					IMManager.contactCustomerService(mContext);
				} else if (text.equals("举报")) {
					reportDesigner();
				} else if (text.equals("消息免打扰")) {
					// When muted, a tap unmutes at once; when not, a confirmation dialog comes
					// first.
					if (Conversation.ConversationNotificationStatus.DO_NOT_DISTURB == conversationNotificationStatus) {
						setConversationNotificationStatus(false);
					} else {
						openMessageAvoidance();
					}
				}
			}
		});
	}

	/**
	 * 查看群成员
	 */
	private void showGroupMemberDialog() {
		if (ListUtils.isEmpty(groupMemberListData)) {
			ToastUtil.show(this, "暂未获取到群成员数据，请稍后重试");
			return;
		}
		// Names and users are built in parallel so a clicked position indexes both; members with
		// an unknown role are left out of both.
		final List<String> nameList = new ArrayList<>();
		final List<RongYunGroupBean.RongYunGroupInfoBean.UserListBean> usersList = new ArrayList<>();
		for (RongYunGroupBean.RongYunGroupInfoBean.UserListBean bean : groupMemberListData) {
			String currentUserId = UserManager.getInstance(this).getUserId();
			boolean shouldAdd = true;
			if ("0".equals(bean.role_type)) {
				nameList.add(bean.nick_name);
			} else if ("1".equals(bean.role_type)) {
				String addName = "";
				// Role "1" is labelled as me or as a user by id; role "3" is labelled as me only
				// in designer mode.
				if (currentUserId.equals(bean.user_id)) {
					addName = "[我] ";
				} else {
					addName = "[用户] ";
				}
				nameList.add(addName + bean.nick_name);
			} else if ("2".equals(bean.role_type)) {
				nameList.add("[预订顾问] " + bean.nick_name);
			} else if ("3".equals(bean.role_type)) {
				String addName = "";
				if (isDesignerMode && currentUserId.equals(bean.user_id)) {
					addName = "[我] ";
				} else {
					addName = "[设计师] ";
				}
				nameList.add(addName + bean.nick_name);
			} else {
				shouldAdd = false;
			}
			if (shouldAdd) {
				usersList.add(bean);
			}
		}

		CommonChooseDialog dialog = new CommonChooseDialog(ConversationActivity.this, nameList);
		dialog.show();
		dialog.setOnItemListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String text = nameList.get(position);
				// The target page is chosen by substring of the shown label; role "0" entries have
				// no prefix and so normally open nothing.
				if (text.contains("顾问")) {
					TravelAdvisorActivity.Companion.enter(ConversationActivity.this, usersList.get(position));
				} else if (text.contains("设计师")) {
					DesignerDetailActivity.Companion.enter(ConversationActivity.this, usersList.get(position).user_id);
				}
			}
		});
	}

	private void openMessageAvoidance() {
		final CommonMaterialDialog dialog = new CommonMaterialDialog(ConversationActivity.this, "确定开启消息免打扰？", "开启后将不会收到该设计师的消息提醒");
		dialog.setCancelTextAndListener("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setOkTextAndListener("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the confirm button changes the status; cancel just closes the dialog.
				setConversationNotificationStatus(true);
			}
		}).show();
	}

	private void reportDesigner() {
		ReportDesignerActivity.enter(ConversationActivity.this, targetId);
	}

	/**
	 * 首次进入群聊时展示关注提醒引导
	 */
	private void showReserveAttentionGuide() {
		// Shown once per install, for non-designer viewers of group chats; the flag is saved after
		// the guide is shown.
		if (!PreferencesUtils.getBoolean("key_shown_reserve_attention_guide", false)
				&& !PreferencesUtils.getBoolean("app_type_is_desiner")
				&& Conversation.ConversationType.GROUP == conversationType) {
			View attentionText = conversationFragment.getAttentionText();
			if (attentionText == null) {
				return;
			}
			int[] location = new int[2];
			attentionText.getLocationOnScreen(location);
			final GuideLayerLayout guideLayout = new GuideLayerLayout(mContext);
			ImageView tipView = new ImageView(mContext);
			tipView.setImageResource(R.drawable.reminded_attention_tip_icon);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			// The tip sits 80dp above the attention view's on-screen top and 15dp from the right
			// edge.
			params.topMargin = location[1] - AndroidPlatformUtil.dpToPx(80);
			params.rightMargin = AndroidPlatformUtil.dpToPx(15);
			params.gravity = Gravity.RIGHT;
			guideLayout.addGuideView(tipView, params);
			guideLayout.show();
			attentionText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the attention view removes the overlay and opens the web view.
					guideLayout.removeGuideLayout();
					WebViewActivity.enter(mContext, "");
				}
			});
			PreferencesUtils.putBoolean("key_shown_reserve_attention_guide", true);
		}
	}

	/**
	 * A received text that passes isWxQQ switches the tips bar exactly as a sent one does.
	 */
	public void onEventMainThread(Event.OnReceiveMessageEvent event) {
		Message message = event.getMessage();
		if (message != null && message.getContent() != null && message.getContent() instanceof TextMessage) {
			String content = ((TextMessage) message.getContent()).getContent();
			if (VerificationUtil.isWxQQ(content)) {
				setHintContent(false);
			}
		}
	}

	@Override
	public void finish() {
		// Leaving a normal chat asks the conversation list to refresh; customer-service chats do
		// not.
		if (!isCustomServer) {
			EventBus.getDefault().post(new EventBusModel.RefreshConversationListEvent());
		}
		// If the guide was shown but its next step never posted the close event, it is posted here
		// so the guide flow still ends.
		if (showGuide && !sendEvent) {
			EventBus.getDefault().post(new EventBusModel.GuideOrderElementClosedEvent());
		}
		super.finish();
	}
}
