/*
 * Shows the signed-in user's consultation orders in a pull-to-refresh list, with paging, a launch
 * button that starts a new consultation, and a follow prompt the user can dismiss.
 * requestAdvisoryData keeps one reusable HTTP query. Its callback fills advisoryListData and then
 * calls setAdvisoryAdapter, so the list, the adapter and currentPager are shared by the pull
 * listeners, the EventBus handlers and that callback. EventBus events for phone replies, cleared
 * reply icons, submissions and comments refresh from page 1, and voucher events update the launch
 * text. The activity registers with EventBus in initData and unregisters in onDestroy.
 */
package com.talnono.znm.advisory.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talnono.app.R;
import com.talnono.znm.activity.BaseProgressActivity;
import com.talnono.znm.advisory.bean.AdvisoryBean;
import com.talnono.znm.advisory.bean.AdvisoryDetailBean;
import com.talnono.znm.advisory.bean.NewAdvisoryUserBean;
import com.talnono.znm.advisory.presenter.AdvisoryPresenter;
import com.talnono.znm.baseclass.BaseCommonAdapter;
import com.talnono.znm.baseclass.BaseViewHolder;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.manager.UserManager;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.SpannableStringUtils;
import com.talnono.znm.view.ShadowDrawable;
import com.talnono.znm.widget.AttentionWxDialog;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AdvisoryListActivity extends BaseProgressActivity {
    private PullToRefreshListView advisoryList;
    /**
     * Page number sent in the request, starting at 1. A refresh resets it to 1, a pull-up raises
     * it, and the callback lowers it again when a later page comes back empty.
     */
    private int currentPager = 1;
    private ZnmHttpQuery query;
    private BaseCommonAdapter advisoryAdapter;
    /**
     * Backing list that is handed to the adapter once, so it is cleared and appended in place and
     * never reassigned.
     */
    private List<AdvisoryDetailBean.DataBean> advisoryListData = new ArrayList<>();
    /**
     * Latest voucher value from VoucherResponseEvent; it stays null until that event arrives.
     */
    private String voucherValue;
    private TextView launchText;
    private View tipLayout;
    private View attentionLayout;
    private View closeIcon;
    private TextView attentionText;
    private View freeAdvisoryIcon;
    private AdvisoryPresenter presenter;

    /**
     * processId travels in the intent and is passed on to EditAdvisoryActivity when the launch
     * button is tapped.
     */
    public static void enter(Context context, int processId) {
        Intent intent = new Intent(context, AdvisoryListActivity.class);
        intent.putExtra("processId", processId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_advisory_list_layout;
    }

    @Override
    protected void getViews() {
        setStatusBarColor(Color.WHITE);
        attentionText = findViewById(R.id.tv_content_attention_wx);
        attentionLayout = findViewById(R.id.rl_attention_wx);
        closeIcon = findViewById(R.id.iv_close_attention_wx);
        advisoryList = findViewById(R.id.advisory_list);
        tipLayout = findViewById(R.id.tip_layout);
        launchText = findViewById(R.id.launch_text);
        freeAdvisoryIcon = findViewById(R.id.free_advisory_icon);
        // The empty view is set on the inner ListView, so it shows while the adapter has no rows.
        ListView v = advisoryList.getRefreshableView();
        TextView emptyText = new TextView(this);
        emptyText.setGravity(Gravity.CENTER);
        emptyText.setText("暂无订单");
        emptyText.setTextSize(16);
        emptyText.setTextColor(ContextCompat.getColor(this, R.color.b2));
        v.setEmptyView(emptyText);
    }

    @Override
    protected void initActivity() {
        // voucherValue may still be null at this point; the VoucherResponseEvent handler updates
        // the text again once a value arrives.
        AdvisoryPresenter.updateLaunchText(launchText, voucherValue);
        String keyWord = attentionText.getText().toString();
        // Underlines the whole prompt text, from index 0 to its length.
        SpannableStringUtils.setUnderlineSpan(attentionText, keyWord, 0, keyWord.length());
        // BOTH enables pull-down, which reloads from page 1, and pull-up, which loads the next
        // page.
        advisoryList.setMode(PullToRefreshBase.Mode.BOTH);
        presenter = new AdvisoryPresenter(this);
        presenter.setNotificationTip(tipLayout);
        // Builds the adapter over the still-empty list, so later responses only need
        // notifyDataSetChanged.
        setAdvisoryAdapter();
        int shadowDx = AndroidPlatformUtil.dpToPx(3);
        ShadowDrawable.setShadowDrawable(launchText, ContextCompat.getColor(this, R.color.z1),
                AndroidPlatformUtil.dpToPx(27), ContextCompat.getColor(this, R.color.z1_40), shadowDx, 0, shadowDx);
        // 如果距上次关闭超过一天，显示关注提示
        if (System.currentTimeMillis() - PreferencesUtils.getLong("key_attention_wx_close_time") >= 1000 * 60 * 60 * 24) {
            attentionLayout.setVisibility(View.VISIBLE);
        } else {
            attentionLayout.setVisibility(View.GONE);
        }
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close time is saved to preferences, so the one-day hiding also holds after
                // the screen is reopened.
                attentionLayout.setVisibility(View.GONE);
                // 记录点击的时间
                PreferencesUtils.putLong("key_attention_wx_close_time", System.currentTimeMillis());
            }
        });
        attentionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AttentionWxDialog dialog = new AttentionWxDialog(mContext, true);
                dialog.show();
            }
        });
        launchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Falls back to 0 when the activity was started without a processId.
                int processId = getIntent().getIntExtra("processId", 0);
                EditAdvisoryActivity.enter(mContext, processId);
                AdvisoryPresenter.statisticsAdvisory(mContext, 2, null);
            }
        });
        freeAdvisoryIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdvisoryRuleDescActivity.enter(mContext, getString(R.string.advisory_to_design_rule));
            }
        });
        advisoryList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // requestAdvisoryData(true) resets currentPager to 1 before it builds the URL.
                requestAdvisoryData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // The page is raised before the request so the URL asks for the next page. For
                // example, on page 1 a pull-up requests page 2.
                currentPager++;
                requestAdvisoryData(false);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Guard against registering twice if initData runs again while the activity is still
        // registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setNavigationTitle("咨询订单");
        requestAdvisoryData(true);
        AdvisoryPresenter.requestMaxVoucher(this);
    }

    @Override
    public void onBackPressed() {
        // The guide event is posted only while the guide flag is unset; the flag defaults to
        // false.
        if (!PreferencesUtils.getBoolean("key_shown_advisory_guide", false)) {
            EventBus.getDefault().post(new EventBusModel.ShowAdvisoryGuideEvent());
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * 获取咨询数据
     */
    private void requestAdvisoryData(final boolean isRefresh) {
        // The query and its listener are built once and reused. The listener therefore reads
        // currentPager when the response arrives, not when the request was sent.
        if (isRefresh) {
            currentPager = 1;
        }
        if (query == null) {
            // userId is captured once, when the query is built, and is used only for the
            // has-consulted preference key.
            final String userId = UserManager.getInstance(getApplicationContext()).getUserId();
            query = new ZnmHttpQuery<>(this, AdvisoryBean.class,
                    new BaseHttpQuery.OnQueryFinishListener<AdvisoryBean>() {
                        @Override
                        public void onFinish(AdvisoryBean model) {
                            // Stops the pull indicator on every response, whether or not any data
                            // came back.
                            if (advisoryList != null) {
                                advisoryList.onRefreshComplete();
                            }
                            // Page 1 replaces the whole list; later pages are appended to it.
                            if (model != null && model.data != null && !ListUtils.isEmpty(model.data.list)) {
                                // 记录当前用户发起过咨询
                                PreferencesUtils.putBoolean("key_has_advisory_" + userId, true);
                                if (currentPager == 1) {
                                    advisoryListData.clear();
                                }
                                advisoryListData.addAll(model.data.list);
                                // On page 1 notifyLoadFinish is called as well; every page calls
                                // setAdvisoryAdapter to create the adapter or notify it of the new
                                // data.
                                if (currentPager == 1) {
                                    notifyLoadFinish(STATE_CONTENT);
                                }
                                setAdvisoryAdapter();
                            } else {
                                // An empty first page only ends the loading state. An empty later
                                // page steps the page back, for example from 3 to 2, so the next
                                // pull-up asks for page 3 again.
                                if (currentPager == 1) {
                                    notifyLoadFinish(STATE_CONTENT);
                                } else {
                                    currentPager--;
                                    ToastUtil.show(mContext, "没有更多咨询啦~");
                                }
                            }
                        }

                        @Override
                        public void onError(int errorType, String error_msg) {
                            if (advisoryList != null) {
                                advisoryList.onRefreshComplete();
                            }
                            // A failed first page still ends the loading state. On later pages,
                            // only errorType 0 steps the page back and shows the no-more toast.
                            if (currentPager == 1) {
                                notifyLoadFinish(STATE_CONTENT);
                            } else {
                                if (errorType == 0) {
                                    currentPager--;
                                    ToastUtil.show(mContext, "没有更多咨询啦~");
                                }
                            }
                        }
                    }
            );
        }
        // currentPager is written into the query string, so the first pull-up sends page=2. The
        // user id is read again here instead of using the captured one.
        query.doGetQuery(ServerConfig.urlWithSuffix(String.format("consultOrder/userOrderPages?user_id=%s&page=%s",
                UserManager.getInstance(this).getUserId(), currentPager)));
    }

    /**
     * 设置咨询adapter
     */
    private void setAdvisoryAdapter() {
        // Creates the adapter on the first call and only notifies it after that. Both paths read
        // advisoryListData, which is why that list must keep the same instance.
        if (advisoryAdapter == null) {
            advisoryAdapter = new BaseCommonAdapter<AdvisoryDetailBean.DataBean>(this, advisoryListData,
                    R.layout.item_new_advisory_layout) {
                @Override
                public void convert(BaseViewHolder helper, AdvisoryDetailBean.DataBean item) {
                    // Row binding is handed to the presenter, which initActivity creates before it
                    // first calls this method.
                    presenter.setAdvisoryContent(helper, item);
                }
            };
            advisoryList.setAdapter(advisoryAdapter);
        } else {
            advisoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 回复手机号通知去刷新列表
     */
    public void onEvent(EventBusModel.ReplyPhoneEvent event) {
        requestAdvisoryData(true);
    }

    /**
     * 清除新回复图标，刷新数据
     */
    public void onEvent(EventBusModel.ClearNewReplyIconEvent event) {
        requestAdvisoryData(true);
    }

    /**
     * 刷新数据，并且判断新订单是否是第一次下单
     */
    public void onEvent(EventBusModel.SubmitAdvisoryEvent event) {
        // Refreshes the list and, separately, asks the server whether the user is consulting for
        // the first time so the launch text can be repriced.
        requestAdvisoryData(true);
        checkFirstOrder();
    }

    /**
     * 判断新订单是否是第一次下单
     */
    private void checkFirstOrder() {
        // A new one-off query is built on each call, separate from the shared list query.
        new ZnmHttpQuery<>(this, NewAdvisoryUserBean.class,
                new BaseHttpQuery.OnQueryFinishListener<NewAdvisoryUserBean>() {
                    @Override
                    public void onFinish(NewAdvisoryUserBean model) {
                        // For a new consulting user the text shows half the order price to one
                        // decimal. A price string "99" becomes 99 / 2 = 49.5, giving
                        // "99元预约咨询（券后49.5元）".
                        if (model.data != null && model.data.is_new_consult_user) {
                            launchText.setText(String.format("%s元预约咨询（券后%.1f元）", AdvisoryPresenter.getAdvisoryOrderPrice(),
                                    ConvertUtils.stringToFloat(AdvisoryPresenter.getAdvisoryOrderPrice()) / 2));
                        } else {
                            launchText.setText(String.format("%s元预约咨询", AdvisoryPresenter.getAdvisoryOrderPrice()));
                        }
                    }

                    // An error leaves the launch text as it was.
                    @Override
                    public void onError(int errorType, String error_msg) {

                    }
                }).doGetQuery(ServerConfig.urlWithSuffix("consultOrder/isNewConsultUser"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null checks skip the update until initActivity has created the presenter and
        // getViews has found the tip layout.
        if (presenter != null && tipLayout != null) {
            presenter.setNotificationTip(tipLayout);
        }
    }

    /**
     * 设置抵用券
     */
    public void onEvent(EventBusModel.VoucherResponseEvent event) {
        // The value is stored even when the view is not yet available, so initActivity can apply
        // it later.
        voucherValue = event.voucherValue;
        if (launchText == null) {
            return;
        }
        AdvisoryPresenter.updateLaunchText(launchText, voucherValue);
    }

    public void onEvent(EventBusModel.RefreshAdvisoryEvent event) {
        requestAdvisoryData(true);
        if (event.isComment) {
            // Creates the presenter if it does not exist yet, because the comment dialog needs
            // one.
            if (presenter == null) {
                presenter = new AdvisoryPresenter(this);
            }
            presenter.showCommentResultDialog(event.isGoodComment);
        }
    }
}
