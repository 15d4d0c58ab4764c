/*
 * Extends the IM kit's conversation screen with a quick-action menu above the input extension, and
 * with an adapter that swaps each sender's info for group-member info. onAttach stores the
 * context, and onCreateView builds the menu once the extension view exists. The setters supply the
 * order id, route hash, member map and user; the menu's click handlers and the designer-mode check
 * read these later. The member map may arrive before or after the adapter exists: onResolveAdapter
 * passes whatever map is held, and setMemberInfo pushes later maps into the adapter. EventBus
 * registration follows the view's lifetime, from onCreateView to onDestroyView.
 */
package com.talnono.znm.rongyun.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.talnono.app.R;
import com.talnono.designer_app.temp.DesignerOrderDetailedActivity;
import com.talnono.znm.activity.ReserveOrderActivity;
import com.talnono.znm.activity.RouteDetailActivity;
import com.talnono.znm.activity.RouteOrderDetailActivity;
import com.talnono.znm.activity.WebViewActivity;
import com.talnono.znm.bean.RongYunGroupBean;
import com.talnono.znm.manager.UserManager;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.ViewBgUtils;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongExtension;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.model.UserInfo;

import java.util.Map;

/**
 * 融云会话Fragment
 */

public class ConversationExFragment extends ConversationFragment {

    /**
     * Member info keyed by user id, held here so that an adapter created later starts with it.
     */
    private Map<String, UserInfo> memberInfoMap;
    private ConversationExAdapter adapter;
    private Context context;
    private String orderId;
    /**
     * Null until initQuickMenu runs, which is why showScheduleText checks it first.
     */
    private View scheduleText;
    private String routeHash;
    private View notCompleteIcon;
    private View menuLayout;
    /**
     * True when the "app_type_is_desiner" preference is set or the conversation's user is not the
     * logged-in user. Both initQuickMenu and setUserInfo compute it, so whichever ran last
     * decides, and the click handlers read it at click time.
     */
    private boolean isDesignerMode;

    /**
     * Group member whose user_id drives designer mode; ReserveAttentionPlugin reads it through
     * getUserInfo to build its mention.
     */
    private RongYunGroupBean.RongYunGroupInfoBean.UserListBean userInfo;

    /**
     * 构建快捷菜单
     */
    private void initQuickMenu(LinearLayout parentLayout) {
        // Inflated without a parent, so the layout params are supplied when it is added further
        // down.
        menuLayout = View.inflate(context, R.layout.view_quick_menu_layout, null);
        View customText = menuLayout.findViewById(R.id.custom_text);
        scheduleText = menuLayout.findViewById(R.id.schedule_text);
        View reserveText = menuLayout.findViewById(R.id.reserve_text);
        View attentionText = menuLayout.findViewById(R.id.attention_text);
        notCompleteIcon = menuLayout.findViewById(R.id.not_complete_icon);
        // A missing user gives an empty id instead of null, so the equals call below cannot throw.
        String userId = userInfo != null ? userInfo.user_id : "";
        // Example: with the preference false and userId equal to the logged-in id, the result is
        // false and the reserve option stays visible.
        isDesignerMode = PreferencesUtils.getBoolean("app_type_is_desiner") || !userId.equals(UserManager.getInstance(context.getApplicationContext()).getUserId());
        // Designer mode removes the reserve option and makes empty_view visible instead.
        if (isDesignerMode) {
            reserveText.setVisibility(View.GONE);
            menuLayout.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
        }

        // A single 4dp-radius drawable instance serves as the background of all four options.
        int radius = AndroidPlatformUtil.dpToPx(4);
        Drawable drawable = ViewBgUtils.getDrawable(0, 0, ContextCompat.getColor(context, R.color.b3_40), 1, radius);
        ViewCompat.setBackground(customText, drawable);
        ViewCompat.setBackground(scheduleText, drawable);
        ViewCompat.setBackground(reserveText, drawable);
        ViewCompat.setBackground(attentionText, drawable);

        // Full width and 43dp tall; index 0 places the menu before the extension's own children.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AndroidPlatformUtil.dpToPx(43));
        parentLayout.addView(menuLayout, 0, params);

        customText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode is read at click time, so a later setUserInfo changes which detail
                // screen opens.
                if (isDesignerMode) {
                    DesignerOrderDetailedActivity.Companion.enter(context, orderId);
                } else {
                    RouteOrderDetailActivity.enter(context, orderId);
                }
            }
        });

        scheduleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // routeHash is read when clicked, so setRouteHash may be called after the menu is
                // built.
                RouteDetailActivity.enter(context, routeHash);
            }
        });

        reserveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReserveOrderActivity.Companion.enter(context, orderId, false);
            }
        });

        attentionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses whatever order id is set at click time.
                String url = ServerConfig.getReserveTableUrl(orderId);
                WebViewActivity.enter(context, url);
            }
        });
    }

    /**
     * Looks the view up again inside the menu; returns null before onCreateView has built the
     * menu, or when the layout had no extension view.
     */
    public View getAttentionText() {
        if (menuLayout != null) {
            return menuLayout.findViewById(R.id.attention_text);
        }
        return null;
    }

    /* ****************************** 生命周期 ****************************/
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored for initQuickMenu, the click handlers and setUserInfo.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mView = super.onCreateView(inflater, container, savedInstanceState);

        // The menu is built only when the layout has rc_extension; otherwise menuLayout stays null
        // and the menu accessors do nothing.
        RongExtension extension = (RongExtension) mView.findViewById(R.id.rc_extension);
        if (extension != null) {
            initQuickMenu(extension);
        }

        // The check avoids a second registration when the view is created again for the same
        // fragment.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unregisters together with the view, pairing with the registration in onCreateView.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    /* ****************************** 数据操作 ****************************/
    @Override
    public MessageListAdapter onResolveAdapter(Context context) {
        // Created once and reused; it gets the context passed here and whatever member map is held
        // at that moment.
        if (adapter == null) {
            adapter = new ConversationExAdapter(context, memberInfoMap);
        }
        return adapter;
    }

    /**
     * Keeps the map for an adapter created later and, when one already exists, hands the map over
     * and refreshes it so visible rows rebind with the new names.
     */
    public void setMemberInfo(final Map<String, UserInfo> memberInfo) {
        memberInfoMap = memberInfo;
        if (adapter != null) {
            adapter.setMemberInfo(memberInfo);
            adapter.notifyDataSetChanged();
        }
    }

    public void setOrderId(String data) {
        orderId = data;
    }

    /* ****************************** 辅助方法 ****************************/

    public void setRouteHash(String routeHashData) {
        routeHash = routeHashData;
    }

    public void setUserInfo(RongYunGroupBean.RongYunGroupInfoBean.UserListBean info) {
        userInfo = info;
        String userId = userInfo != null ? userInfo.user_id : "";
        // Dereferences context, so this must run after onAttach.
        isDesignerMode = PreferencesUtils.getBoolean("app_type_is_desiner") || !userId.equals(UserManager.getInstance(context.getApplicationContext()).getUserId());
    }

    public String getOrderId() {
        return orderId;
    }

    public RongYunGroupBean.RongYunGroupInfoBean.UserListBean getUserInfo() {
        return userInfo;
    }

    public void showScheduleText() {
        // Nothing to show before the menu exists.
        if (scheduleText == null) {
            return;
        }
        scheduleText.setVisibility(View.VISIBLE);
    }

    public void hideQuickMenu() {
        if (menuLayout != null) {
            menuLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 自定义的消息适配器 用于群聊消息的 member 信息显示
     */
    public static class ConversationExAdapter extends MessageListAdapter {

        /**
         * The adapter keeps its own reference, updated only through setMemberInfo.
         */
        private Map<String, UserInfo> memberInfoMap;

        public ConversationExAdapter(Context context, Map<String, UserInfo> memberInfo) {
            super(context);
            memberInfoMap = memberInfo;
        }

        public void setMemberInfo(final Map<String, UserInfo> memberInfo) {
            memberInfoMap = memberInfo;
        }

        @Override
        protected void bindView(View v, int position, UIMessage data) {

            UserInfo userInfo = data.getUserInfo();

            // When the sender's id is a key in the map, the mapped entry replaces the message's
            // user before the row is drawn; otherwise the message is left as it is. Example: map
            // {"u1" → Alice} and a message from u1 named "X": the name becomes Alice and the
            // message's user becomes the mapped entry.
            if (userInfo != null && memberInfoMap != null) {
                String userId = userInfo.getUserId();

                if (memberInfoMap.containsKey(userId)) {
                    // Also renames the original UserInfo object, so anything else holding that
                    // object sees the member name.
                    userInfo.setName(memberInfoMap.get(userId).getName());
                    data.setUserInfo(memberInfoMap.get(userId));
                }
            }

            // The base binding runs last so that it renders the substituted info.
            super.bindView(v, position, data);
        }


    }
}
