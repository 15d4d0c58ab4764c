/*
 * Runs a step-by-step overlay guide over an order screen, driven by EventBus events that the
 * helper posts to itself. startOrderGuide registers the helper, fills an ordered event list and a
 * click-listener list, restores the saved step from preferences and posts that step's event. The
 * onEvent handlers send empty events to showEmptyGuide and tip events to showTipGuide; these draw
 * the overlay (highlight cut-out, finger ripple, tip card) and advance through sendNextEvent,
 * which moves index forward, posts the next event and saves the step. The shared state is index
 * and clickIndex plus overlay views inflated once. closeGuide, or running past the last event,
 * unregisters the helper.
 */
package com.talnono.znm.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.talnono.app.R;
import com.talnono.znm.activity.ReserveOrderActivity;
import com.talnono.znm.activity.RouteDetailActivity;
import com.talnono.znm.activity.SubmitRequirementActivity;
import com.talnono.znm.activity.TabMainActivity;
import com.talnono.znm.app.AppInstances;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.HomeOrderAllBean;
import com.talnono.znm.login.activity.LoginActivity;
import com.talnono.znm.manager.GuideLayoutManager;
import com.talnono.znm.manager.UserManager;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.MobclickAgentWrap;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.GuideLayerLayout;
import com.talnono.znm.view.MaskFrameLayout;
import com.talnono.znm.view.RoundProgressBar;
import com.talnono.znm.view.ShadowDrawable;
import com.talnono.znm.widget.CommonMaterialDialog;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 浮层引导帮助页
 */
public class OrderGuideHelper {

    /**
     * Used to inflate views, read strings and look up the user id; closeGuide also casts it to
     * TabMainActivity when it is one.
     */
    private Context mContext;

    /**
     * Overlay container, created once by initGuideLayout and null until then; showEmptyGuide posts
     * its delayed step through it, so initGuideLayout must run first.
     */
    private GuideLayerLayout rootGuideLayout;

    /**
     * Inflated overlay; non-null means initGuideLayout has already built the overlay.
     * sendNextEvent also posts its delayed event through this view.
     */
    private View orderGuideLayout;

    /**
     * Mask layer whose setHighLight(top, left, width, height, 0) cuts out the highlighted area;
     * all zeros clears it.
     */
    private MaskFrameLayout contentLayout;

    /**
     * Tip card, inflated on the first tip step and then shown or hidden and repositioned on later
     * steps.
     */
    private View tipLayout;

    private GuideLayoutManager layoutManager;

    /**
     * startOrderGuide does nothing while this is null; the first click listener reads its route
     * hash.
     */
    private HomeOrderAllBean.HomeRouteOrderInfoBean orderInfo;

    /**
     * 根布局
     */
    private View rootLayout;
    /**
     * 引导索引
     */
    private int index = 0;

    /**
     * 显示进度动画索引
     */
    private int showProgressIndex = 0;

    /**
     * 显示未读消息tip
     */
    private int showMsgIndex = 0;

    /**
     * 波纹控件半径大小
     */
    private int rippleViewSize;

    /**
     * Picks which listenerList entry the next finger-tap runs, then goes up by one after each tap.
     * Tap 0 opens route detail, 1 reserve order and 2 the group chat.
     */
    private int clickIndex = 0;

    /**
     * 是否无效实例
     */
    private boolean isEmpty = false;

    /**
     * 引导是否关闭
     */
    private boolean guideIsClosed = false;

    /**
     * Filled by initListenerList in the order route detail, reserve order, group chat, matching
     * clickIndex 0, 1 and 2.
     */
    private List<View.OnClickListener> listenerList = new ArrayList<>();

    /**
     * Ordered guide steps; index points into this list, and the saved step index refers to these
     * positions.
     */
    private List<EventBusModel.ExperienceOrderEvent> eventList = new ArrayList<>();


    /**
     * Only stores its inputs; the event and listener lists are filled later by startOrderGuide
     * through initData.
     */
    public OrderGuideHelper(Context context, View rootLayout, HomeOrderAllBean.HomeRouteOrderInfoBean orderInfo) {
        this.mContext = context;
        this.rootLayout = rootLayout;
        this.orderInfo = orderInfo;
        layoutManager = new GuideLayoutManager(context);
    }

    /**
     * Leaves orderInfo null, so startOrderGuide on this instance returns at once.
     */
    public OrderGuideHelper() {//返回个无用实例
        this.isEmpty = true;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    /**
     * 获得高亮view
     *
     * @param rootView
     * @return
     */
    private View getHighLightView(View rootView, int index) {
        // index must be inside eventList. Returns null when the step has no highlight id (0) or
        // when rootView has no view with that id.
        EventBusModel.ExperienceOrderEvent event = eventList.get(index);
        if (event != null && event.highLightViewId != 0) {
            return rootView.findViewById(event.highLightViewId);
        }
        return null;
    }

    /**
     * 获取优惠券
     */
    private void getVoucher() {
        // Requests the gift voucher; a response code of 1 posts RefreshVoucherStatusEvent, other
        // codes and errors are ignored.
        ZnmHttpQuery<BaseProtocolBean> voucherQuery = new ZnmHttpQuery<BaseProtocolBean>(mContext, BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
            @Override
            public void onFinish(BaseProtocolBean data) {
                /**
                 * code 1 领取成功
                 */
                if (data.code == 1) {
                    //发送刷新事件
                    EventBus.getDefault().post(new EventBusModel.RefreshVoucherStatusEvent());
                }
            }

            @Override
            public void onError(int error, String msg) {
            }
        });
        voucherQuery.doGetQuery(ServerConfig.urlWithSuffix("userTripfund/getGift"));
    }

    /**
     * Sets clickIndex from the current step's highlight id, so a guide resumed in the middle runs
     * the right action on its next tap. For example, a saved index of 6 (highlight
     * custom_booking_lv) gives clickIndex 1, the reserve-order listener. Steps without a matching
     * id leave it at 0.
     */
    private void initClickIndex() {
        LogUtil.i("index=======" + index + "clickIndex=" + clickIndex);
        clickIndex = 0;
        int id = eventList.get(index).highLightViewId;
        if (id == R.id.custom_route_root_layout) {
            clickIndex = 0;
        } else if (id == R.id.custom_booking_lv) {
            clickIndex = 1;
        } else if (id == R.id.custom_designer_chat) {
            clickIndex = 2;
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Subtracted from the centre of the highlight when placing the ripple, so it acts as the
        // ripple's half-size in pixels.
        rippleViewSize = AndroidPlatformUtil.dpToPx(40);
        initEventList();
        initListenerList();
    }

    /**
     * 事件集合
     */
    private void initEventList() {
        // Builds 11 steps, positions 0 to 10. Reordering them changes what a saved index resumes
        // into and breaks the hard-coded checks on index 2, 3, 5, 6 and 7 elsewhere.
        eventList.add(new EventBusModel.GuideEmptyEvent());
        eventList.add(new EventBusModel.GuideEmptyEvent(1, 1));

        eventList.add(new EventBusModel.GuideOrderTipEvent(1, mContext.getString(R.string.experience_order_text_one)));

        eventList.add(new EventBusModel.GuideOrderTipEvent(2, mContext.getString(R.string.experience_order_text_two), R.id.custom_route_root_layout));
        // Taken before the add, so it equals the position of the next event, 4. From that step on
        // the round progress bar is shown, and only at exactly this step is the finish flag passed
        // as true.
        this.showProgressIndex = eventList.size();
        eventList.add(new EventBusModel.GuideEmptyEvent(2, 1, R.id.custom_route_root_layout));
        eventList.add(new EventBusModel.GuideOrderTipEvent(0, mContext.getString(R.string.experience_order_text_three), 2, R.id.custom_route_root_layout, false));

        eventList.add(new EventBusModel.GuideEmptyEvent(3, 1, R.id.custom_booking_lv));
        eventList.add(new EventBusModel.GuideOrderTipEvent(7, mContext.getString(R.string.experience_order_text_four), 2, R.id.custom_booking_lv, false));
        // Equals 8; every step from here on posts GuideOrderUnReadMsgEvent when it is shown.
        this.showMsgIndex = eventList.size();
        eventList.add(new EventBusModel.GuideEmptyEvent());
        eventList.add(new EventBusModel.GuideOrderTipEvent(8, mContext.getString(R.string.experience_order_text_five), 2, R.id.custom_designer_chat, false));
        // Last entry (position 10). showTipGuide treats it as the end and shows the result layout
        // in place of a tip.
        eventList.add(new EventBusModel.GuideOrderTipEvent(0, null, false));
    }

    /**
     * 初始化引导layout
     */
    private void initGuideLayout() {
        // After the first call only the highlight and finger layer are refreshed for the current
        // index.
        if (orderGuideLayout != null) {
            setHighLightAndFinger();
            return;
        }
        orderGuideLayout = View.inflate(mContext, R.layout.guide_order_layout, null);
        View closeTextView = orderGuideLayout.findViewById(R.id.close_text);
        contentLayout = (MaskFrameLayout) orderGuideLayout.findViewById(R.id.guide_root_layout);
        AndroidPlatformUtil.setPaddingTopWithStatusBar(contentLayout, false);
        // The highlight is set before the overlay is added and shown.
        setHighLightAndFinger();
        rootGuideLayout = new GuideLayerLayout(mContext);
        rootGuideLayout.addView(orderGuideLayout);
        rootGuideLayout.show();

        /**
         * 关闭按钮
         */
        closeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records per user that the experience order was shown. The dialog text depends on
                // the per-user coupon flag: the cancel-side button calls closeGuide, and the
                // OK-side button has no listener and only dismisses the dialog.
                String uid = UserManager.getInstance(mContext).getUserId();
                PreferencesUtils.putBoolean("key_shown_experience_order_" + uid, true);
                String tip;
                String sure;
                // The key is the prefix joined to the user id with no separator;
                // setGuideResultLayout reads the same key.
                boolean couponStatus = PreferencesUtils.getBoolean("key_guide_coupon_status" + uid);
                if (couponStatus) {
                    tip = "确定结束么，还有几步就完成了哦~";
                    sure = "确定结束";
                } else {
                    tip = mContext.getString(R.string.close_experience_order_desc);
                    sure = "放弃优惠";
                }
                CommonMaterialDialog dialog = new CommonMaterialDialog(mContext, tip, null);
                dialog.setCancelTextAndListener(sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        closeGuide();
                    }
                });
                dialog.setOkTextAndListener("继续体验", null);
                dialog.show();
            }
        });
    }


    /**
     * 初始化点击监听集合
     */
    private void initListenerList() {
        listenerList.add(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the route guide index before opening route detail; an empty route hash is
                // passed when route_list is null.
                PreferencesUtils.putInt("key_route_guide_index", 0);
                RouteDetailActivity.enter(mContext, orderInfo.route_list != null ? orderInfo.route_list.route_hash : "", true);
            }
        });
        listenerList.add(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReserveOrderActivity.Companion.enter(mContext, true);
                MobclickAgentWrap.onEvent(mContext, "znma_experience_order");
            }
        });
        listenerList.add(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //启动会话界面
                RongIM.getInstance().startConversation(mContext, Conversation.ConversationType.GROUP, mContext.getString(R.string.default_group_conversation_id), "群聊");
                MobclickAgentWrap.onEvent(mContext, "znma_experience_groupchat");
            }
        });
    }

    /**
     * 发送下一个event
     */
    private void sendNextEvent() {
        // Advances to the next step. Past the end it only unregisters, so nothing is posted or
        // saved. For an event with actionType 1, GuideRefreshOrderData carrying the event's index
        // is posted first, and the step's own event follows 500 ms later. The delayed runnable
        // reads index when it runs, so it checks the bounds again. orderGuideLayout must already
        // exist, which holds because both show methods call initGuideLayout before advancing.
        index++;
        if (index >= eventList.size()) {
            if (EventBus.getDefault().isRegistered(OrderGuideHelper.this)) {
                EventBus.getDefault().unregister(OrderGuideHelper.this);
            }
            return;
        }
        LogUtil.i("index==================" + index);
        EventBusModel.ExperienceOrderEvent event = eventList.get(index);
        if (event.actionType == 1) { //刷新数据后再发送事件
            LogUtil.i("EventIndex====" + index);
            EventBus.getDefault().post(new EventBusModel.GuideRefreshOrderData(event.index));
            //发送延迟事件
            orderGuideLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (index < eventList.size()) {
                        EventBus.getDefault().post(eventList.get(index));
                    }
                }
            }, 500);
        } else {
            EventBus.getDefault().post(eventList.get(index));
        }
        // Saved right away, before any delayed post, so a restart resumes at this step.
        PreferencesUtils.putInt("key_order_guide_index", index);
    }

    /**
     * 引导结束设置布局
     */
    private void setGuideResultLayout(ViewGroup parentView) {
        // Marks the guide finished and resets the saved index to 0. A voucher is requested only
        // when the user is logged in and the coupon flag is false. The coupon flag also picks
        // which result layout is inflated.
        MobclickAgentWrap.onEvent(mContext, "znma_experience_finish");
        PreferencesUtils.putBoolean("key_order_guide_finished", true);
        PreferencesUtils.putInt("key_order_guide_index", 0);
        final boolean isLoggedIn = AppInstances.getUserManager(ZnmApplication.getInstance()).isLogin();
        String uid = UserManager.getInstance(mContext).getUserId();
        String key = "key_guide_coupon_status" + uid;
        final boolean couponStatus = PreferencesUtils.getBoolean(key);
        if (isLoggedIn && (!couponStatus)) {
            getVoucher();
        }
        if (contentLayout != null) {
            contentLayout.setHighLight(0, 0, 0, 0, 0);
        }
        View resultLayout = View.inflate(mContext, couponStatus ? R.layout.view_start_order_layout : R.layout.view_send_voucher_layout, null);
        View view = resultLayout.findViewById(R.id.view_set_now);
        // Gives the action button a rounded shadow background in the z1 colours.
        ShadowDrawable.setShadowDrawable(view, ContextCompat.getColor(mContext, R.color.z1), AndroidPlatformUtil.dpToPx(24), ContextCompat.getColor(mContext, R.color.z1_40), AndroidPlatformUtil.dpToPx(3), 0, AndroidPlatformUtil.dpToPx(3));
        // isLoggedIn was read when the layout was built. A logged-out user goes through login
        // first, and its callback requests the voucher and opens the requirement page with the
        // same argument 5.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgentWrap.onEvent(mContext, "znma_experience_conversion");
                rootGuideLayout.removeGuideLayout();
                EventBus.getDefault().post(new EventBusModel.OrderGuideFinishedEvent());
                if (isLoggedIn) {
                    SubmitRequirementActivity.enter(mContext, 5);
                } else {
                    LoginActivity.enter(mContext, new UserManager.OnLoginExListener() {
                        @Override
                        public void onLogin(Context context) {
                            getVoucher();
                            SubmitRequirementActivity.enter(context, 5);
                        }
                    });
                }
            }
        });
        parentView.addView(resultLayout);
    }

    /**
     * 设置高亮和手指图标
     */
    private void setHighLightAndFinger() {
        // Placement of the highlight and finger for the current step; returns early when the step
        // has no highlight view. Before Android M the status bar height is taken off the screen y
        // before the highlight is set. From M on it is taken off only later, inside the finger
        // callback, so the highlight itself keeps the raw value there.
        final int[] location = new int[2];
        final View highLightView = getHighLightView(rootLayout, index);
        LogUtil.i("heightLightView==" + highLightView + " index==" + index);
        if (highLightView == null) {
            return;
        }
        highLightView.getLocationOnScreen(location);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {//设置了statusBar（）statusBarColor透明色。后 [0,0]是 实际值
            location[1] -= AndroidPlatformUtil.getStatusHeight(mContext);
        }
        LogUtil.i("left==location==[" + location[0] + ", " + location[1] + "]" + index + " width=" + highLightView.getMeasuredWidth() + " height=" + highLightView.getMeasuredHeight());
        int width = highLightView.getMeasuredWidth();
        int height = highLightView.getMeasuredHeight();
        // Steps 6 and 7 highlight custom_booking_lv. When that view has not been measured yet, a
        // fixed 120x137 dp box at 24 dp from the left and 323 dp plus the status bar from the top
        // is used.
        if ((index == 6 || index == 7) && width == 0 && height == 0) {
            location[0] = AndroidPlatformUtil.dpToPx(24);
            location[1] = AndroidPlatformUtil.dpToPx(323) + AndroidPlatformUtil.getStatusHeight(mContext) - 1;
            width = AndroidPlatformUtil.dpToPx(120);
            height = AndroidPlatformUtil.dpToPx(137) - 1;
        }
        final int highLightWidth = width;
        final int highLightHeight = height;
        contentLayout.setHighLight(location[1], location[0], highLightWidth, highLightHeight, 0);
        /************************添加手指图标********************************************************************************/
        if (eventList.get(index).actionType != 2) {
            return;
        }
        // On the final entry the cut-out is cleared even though a finger layer is still added.
        if (index >= eventList.size() - 1) {//结束
            contentLayout.setHighLight(0, 0, 0, 0, 0);
        }
        LogUtil.i("index=" + index + " actionType=" + eventList.get(index).actionType);
        // The location array is final and is changed inside this callback. The change only affects
        // the ripple and click area, because setHighLight has already run.
        layoutManager.addClickGuideLayout(contentLayout, false, new GuideLayoutManager.OnViewInflatedListener() {
            @Override
            public void onViewInflated(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//设置了statusBar（）statusBarColor透明色。后 [0,0]是 实际值
                    location[1] -= AndroidPlatformUtil.getStatusHeight(mContext);
                }
                View rippleView = view.findViewById(R.id.ripple_view);//波纹
                MaskFrameLayout contentLayout = (MaskFrameLayout) view.findViewById(R.id.content_layout);
                RelativeLayout.LayoutParams rippleParams = (RelativeLayout.LayoutParams) rippleView.getLayoutParams();
                // Centres the ripple on the highlight. For example, x=48, width=300 and
                // rippleViewSize=120 give 48+150-120=78; y=600, height=200 give 600+100-120=580.
                rippleParams.leftMargin = location[0] + highLightWidth / 2 - rippleViewSize;
                rippleParams.topMargin = location[1] + highLightHeight / 2 - rippleViewSize;
                rippleView.setLayoutParams(rippleParams);
                LogUtil.i("left==" + rippleParams.leftMargin + "top==" + rippleParams.topMargin + " location[0]=" + location[0] + " location[1]=" + location[1] + " width=" + highLightWidth + " height=" + highLightHeight + " highLightView==" + highLightView);
                /**
                 * 设置空白透明 才有点击事件
                 */
                contentLayout.setBackgroundColor(Color.TRANSPARENT);
                /**
                 * 点击事件
                 */
                View clickView = view.findViewById(R.id.click_view);//点击的view 范围为焦点区域
                // The click area is given the same box as the highlight, so taps inside it reach
                // the listener below.
                if (clickView != null) {
                    RelativeLayout.LayoutParams clickParams = (RelativeLayout.LayoutParams) clickView.getLayoutParams();
                    if (clickParams == null) {
                        clickParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    clickParams.leftMargin = location[0];
                    clickParams.topMargin = location[1];
                    clickParams.width = highLightWidth;
                    clickParams.height = highLightHeight;
                    clickView.setLayoutParams(clickParams);
                }
            }
        }, new View.OnClickListener() {
            // Runs the listener at clickIndex if one exists, then advances clickIndex. A fourth
            // tap finds no listener and does nothing.
            @Override
            public void onClick(View view) {//点击事件
                LogUtil.i("index===" + index + " clickIndex=" + clickIndex);
                if (clickIndex < listenerList.size() && listenerList.get(clickIndex) != null) {
                    listenerList.get(clickIndex).onClick(view);
                }
                clickIndex++;
            }
        });
    }


    /**
     * 显示空提示页面
     */
    private void showEmptyGuide() {
        // Empty steps show no card: they make sure the overlay exists and then advance on their
        // own, with no delay at index 2 and 800 ms otherwise. Nothing happens once index is past
        // the list.
        LogUtil.i("guideIndex=======" + "index==" + index + " showMsgIndex==" + showMsgIndex);
        if (index >= eventList.size()) return;
        if (index >= showMsgIndex) {
            EventBus.getDefault().post(new EventBusModel.GuideOrderUnReadMsgEvent());
        }
        initGuideLayout();
        long delay = index == 2 ? 0 : 800;
        rootGuideLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (index >= showProgressIndex) {
                    RoundProgressBar progressBar = (RoundProgressBar) rootLayout.findViewById(R.id.round_progressBar);
                    // Only logged; the check below repeats the same condition.
                    boolean isGone = progressBar != null && progressBar.getVisibility() != View.VISIBLE;
                    LogUtil.i("index===========" + index + " progressBar==" + progressBar + " isGone==" + isGone);
                    if (progressBar != null && progressBar.getVisibility() != View.VISIBLE) {
                        progressBar.setVisibility(View.VISIBLE);
                        // true only at the step where the progress bar first appears (index 4);
                        // later steps pass false.
                        boolean isFinish = index == showProgressIndex ? true : false;
                        progressBar.setProgress(100, isFinish);
                    }
                }
                sendNextEvent();
            }
        }, delay);
    }

    /**
     * 显示带tip提示页面
     */
    private void showTipGuide(EventBusModel.GuideOrderTipEvent event) {
        // Analytics fire for steps 2, 3 and 5. The tip card and guide background are added to the
        // mask on the first tip step only.
        LogUtil.i("guideIndex=======" + "index==" + index + " eventIndex==");
        if (index == 2) MobclickAgentWrap.onEvent(mContext, "znma_experience_intro");
        else if (index == 3) MobclickAgentWrap.onEvent(mContext, "znma_experience_start_design");
        else if (index == 5) MobclickAgentWrap.onEvent(mContext, "znma_experience_itinerary_ready");
        if (index >= showMsgIndex) {
            EventBus.getDefault().post(new EventBusModel.GuideOrderUnReadMsgEvent());
        }
        initGuideLayout();
        if (tipLayout == null) {
            tipLayout = View.inflate(mContext, R.layout.guide_tip_layout, null);
            contentLayout.addView(tipLayout);
            contentLayout.setBackgroundResource(R.drawable.guide_layout_bg);
        }

        tipLayout.setVisibility(View.VISIBLE);
        View designerView = rootLayout.findViewById(R.id.custom_designer_icon);
        // The card is positioned below custom_designer_icon. Without that view in rootLayout the
        // method stops here, leaving the card visible with no text or position set for this step.
        if (designerView == null) {
            return;
        }
        TextView tipText = (TextView) tipLayout.findViewById(R.id.tip_text);
        View tipCloseView = tipLayout.findViewById(R.id.close);
        TextView stepIndexText = (TextView) tipLayout.findViewById(R.id.step_index_text);
        TextView nextText = (TextView) tipLayout.findViewById(R.id.next_text);

        // Final entry: hides the text, next and close views, fills the card with the result
        // layout, then advances. That pushes index past the end, which unregisters the helper.
        if (index >= eventList.size() - 1) {//结束
            tipText.setVisibility(View.GONE);
            nextText.setVisibility(View.GONE);
            tipCloseView.setVisibility(View.GONE);
            setGuideResultLayout((LinearLayout) tipLayout.findViewById(R.id.tip_content_layout));
            sendNextEvent();
        } else {
            if (index >= showProgressIndex) {
                RoundProgressBar progressBar = (RoundProgressBar) rootLayout.findViewById(R.id.round_progressBar);
                if (progressBar != null && progressBar.getVisibility() != View.VISIBLE) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(100, index == showProgressIndex ? true : false);
                }
            }

            tipCloseView.setVisibility(View.VISIBLE);
            tipText.setText(event.tip);
            // Tip events with a positive index show a label such as 3 / 8. For index 0 the label
            // is hidden, and the close view too when hasNext is false.
            if (event.index > 0) {
                stepIndexText.setVisibility(View.VISIBLE);
                stepIndexText.setText(event.index + " / 8");
            } else {
                stepIndexText.setVisibility(View.GONE);
                if (!event.hasNext) {//特殊处理
                    tipCloseView.setVisibility(View.GONE);
                }
            }
            // When hasNext is false there is no next button, so the step moves on through another
            // event such as GuideOrderElementClosedEvent.
            nextText.setVisibility(event.hasNext ? View.VISIBLE : View.GONE);
            nextText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipLayout.setVisibility(View.GONE);
                    sendNextEvent();
                }
            });
        }
        int[] location = new int[2];
        designerView.getLocationOnScreen(location);
        int height = designerView.getMeasuredHeight();
        // For step label 7, when the icon has not been measured, a fixed top of 116 dp and height
        // of 64 dp are used.
        if (event.index == 7 && height == 0) {//没加载出来
            location[1] = AndroidPlatformUtil.dpToPx(116);
            height = AndroidPlatformUtil.dpToPx(64);
        }
        // The status bar adjustment here applies from Android M on, the opposite of the pre-M
        // branch in setHighLightAndFinger. For example, icon top 300 px, height 192 px and status
        // bar 72 px give topMargin 300-72+192=420.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//设置了statusBar（）statusBarColor透明色。后 [0,0]是 实际值
            location[1] -= AndroidPlatformUtil.getStatusHeight(mContext);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin = location[1] + height;

        tipLayout.setLayoutParams(params);
    }

    /**
     * 关闭引导图
     */
    public void closeGuide() {
        // Sets guideIsClosed so that any guide event still arriving closes again and does not
        // draw. Removing the overlay is skipped if it was never built.
        guideIsClosed = true;
        //发送引导结束事件
        EventBus.getDefault().post(new EventBusModel.OrderGuideFinishedEvent());
        if (EventBus.getDefault().isRegistered(OrderGuideHelper.this)) {
            EventBus.getDefault().unregister(OrderGuideHelper.this);
        }
        if (rootGuideLayout != null) {
            rootGuideLayout.removeGuideLayout();
        }
        // Counts as finished only when index has reached the last entry (10). Closing at step 5,
        // for example, stores false.
        PreferencesUtils.putBoolean("key_order_guide_finished", index < eventList.size() - 1 ? false : true);
        if (mContext != null && mContext instanceof TabMainActivity) {
            TabMainActivity tabMainActivity = (TabMainActivity) mContext;
            // Re-enters the tab activity with its own helpGuideFromPager value.
            TabMainActivity.enter(mContext, tabMainActivity.helpGuideFromPager);
        }
    }

    /**
     * 开始浮层引导
     */
    public void startOrderGuide() {
        // Registers before posting, so the helper receives its own first event. initData must run
        // before the saved index is used, because initClickIndex and the range check read
        // eventList.
        if (orderInfo == null || guideIsClosed) {
            return;
        }
        if (!EventBus.getDefault().isRegistered(OrderGuideHelper.this)) {
            EventBus.getDefault().register(OrderGuideHelper.this);
        }
        initData();
        index = PreferencesUtils.getInt("key_order_guide_index");

        initClickIndex();

        LogUtil.i("guideIndex=======" + index);
        // Shows only saved steps from 0 to 9. A saved 10 or more unregisters with nothing shown;
        // for example, a saved 7 posts the tip event for step 7.
        if (index >= 0 && index < eventList.size() - 1) {
            EventBus.getDefault().post(eventList.get(index));
        } else {
            if (EventBus.getDefault().isRegistered(OrderGuideHelper.this)) {
                EventBus.getDefault().unregister(OrderGuideHelper.this);
            }
        }
    }

    /**
     * Replaces the data read by startOrderGuide's null check and by the route-detail listener.
     */
    public void updateOrderData(HomeOrderAllBean.HomeRouteOrderInfoBean orderInfo) {
        this.orderInfo = orderInfo;
    }

    /**
     * 订阅事件处理
     *
     * @param event
     */
    public void onEventMainThread(EventBusModel.ClosedExperienceOrderEvent event) {
        // By EventBus's naming convention this handler is delivered on the main thread.
        closeGuide();
    }

    /**
     * Advances the guide when a page opened from the guide reports it has closed, unless the guide
     * was already closed.
     */
    public void onEvent(EventBusModel.GuideOrderElementClosedEvent event) {
        if (guideIsClosed) {
            closeGuide();
            return;
        }
        LogUtil.i("****==== 关闭二级页面" + index);
        sendNextEvent();
    }

    /**
     * Each guide handler first checks guideIsClosed, so events still queued after closing only
     * repeat the close.
     */
    public void onEvent(EventBusModel.GuideEmptyEvent event) {
        if (guideIsClosed) {
            closeGuide();
            return;
        }
        LogUtil.i("****==== 显示容器页面" + index);
        showEmptyGuide();
    }

    /**
     * Tip steps, including the final result entry, are drawn by showTipGuide.
     */
    public void onEvent(EventBusModel.GuideOrderTipEvent event) {
        if (guideIsClosed) {
            closeGuide();
            return;
        }
        LogUtil.i("****==== 显示提示页面" + index);
        showTipGuide(event);
    }
}
