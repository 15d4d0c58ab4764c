/*
 * Shows one tab of a designer's advisory orders in a pull-to-refresh list. The tab status comes
 * from the fragment arguments and picks the request URL. Replies are copied into one shared list
 * that the adapter reads, and on the new tab the rows are regrouped under invite and normal title
 * rows. Swipes and three EventBus events all reload through the same query. The adapter renders
 * title rows and order rows with separate layouts and passes order rows to AdvisoryPresenter.
 */
package com.talnono.designer_app.advisory.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.widget.ListView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.talnono.app.R;
import com.talnono.designer_app.advisory.bean.DesignerAdvisoryItemInfoBean;
import com.talnono.znm.advisory.presenter.AdvisoryPresenter;
import com.talnono.znm.baseclass.BaseCommonAdapter;
import com.talnono.znm.baseclass.BaseViewHolder;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.fragment.BaseProgressFragment;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.ServerConfig;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DesignerAdvisoryListFragment extends BaseProgressFragment {
    /**
     * Status 0 is the new tab; the container passes the page position as the status, so page 0 is
     * the only grouped tab.
     */
    public static final int ADVISORY_STATUS_NEW = 0;
    private ListView advisoryList;
    private BaseCommonAdapter advisoryAdapter;
    /**
     * The adapter is built over this same instance, so each load clears and refills it in place
     * rather than replacing it.
     */
    private List<DesignerAdvisoryItemInfoBean.ListBean> advisoryListData = new ArrayList<>();
    /**
     * Set in loadData from the "status" argument, falling back to 0 when there are no arguments.
     */
    private int advisoryStatus = 0;
    private SwipeRefreshLayout refreshLayout;
    private ZnmHttpQuery query;
    private AdvisoryPresenter presenter;

    /**
     * Only the new-advisory tab is grouped, and only when data is present. For example, rows
     * [normal A, invite B, normal C] become [invite header, B, normal header, A, C]. Called from
     * initData, which runs once the first load has filled the list, and again after each later
     * load.
     */
    private void initAdvisoryData() {
        if (advisoryStatus == ADVISORY_STATUS_NEW && advisoryListData.size() != 0) {
            List<DesignerAdvisoryItemInfoBean.ListBean> inviteData = new ArrayList<>();
            List<DesignerAdvisoryItemInfoBean.ListBean> normalData = new ArrayList<>();
            for (DesignerAdvisoryItemInfoBean.ListBean listBean : advisoryListData) {
                if (listBean.is_invite) {
                    inviteData.add(listBean);
                } else {
                    normalData.add(listBean);
                }
            }
            advisoryListData.clear();
            if (inviteData.size() > 0) {
                advisoryListData.add(new DesignerAdvisoryItemInfoBean.ListBean("邀请咨询"));
                advisoryListData.addAll(inviteData);
            }
            if (normalData.size() > 0) {
                advisoryListData.add(new DesignerAdvisoryItemInfoBean.ListBean("普通咨询"));
                advisoryListData.addAll(normalData);
            }
        }
    }

    public static Fragment newInstance(int advisoryStatus) {
        Fragment fragment = new DesignerAdvisoryListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("status", advisoryStatus);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void requestAdvisoryData() {
        // The query and its listener are built once and reused for every reload; the listener
        // reads the fragment's fields at the moment it fires.
        if (query == null) {
            query = new ZnmHttpQuery<>(activity, DesignerAdvisoryItemInfoBean.class, new BaseHttpQuery.OnQueryFinishListener<DesignerAdvisoryItemInfoBean>() {
                @Override
                public void onError(int errorCode, String errorString) {
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(false);
                    }
                    // The spinner is stopped first so a failed pull-to-refresh does not keep
                    // spinning.
                    showState(STATE_NETWORK_ERROR);
                }

                @Override
                public void onFinish(DesignerAdvisoryItemInfoBean bean) {
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(false);
                    }
                    // A null body or data block, or a list ListUtils reports empty, shows the
                    // no-data state and leaves the previous rows in advisoryListData untouched.
                    if (bean != null && bean.data != null && !ListUtils.isEmpty(bean.data.list)) {
                        // The server rows replace the list. The first load is grouped by
                        // initData; once it has built the adapter, a reload is grouped here
                        // before the adapter is notified.
                        advisoryListData.clear();
                        advisoryListData.addAll(bean.data.list);
                        if (advisoryAdapter != null) {
                            initAdvisoryData();
                            setAdvisoryAdapter();
                        }
                        showState(STATE_CONTENT);
                    } else {
                        showState(STATE_NO_DATA);
                    }
                }
            });
        }
        String formatUrl;
        // Status 0 asks for orders waiting to be accepted, and any other status uses the paged
        // designer order endpoint. The status itself is not part of the URL, so every non-zero tab
        // sends the same request. The designer id from preferences fills the %s.
        if (advisoryStatus == ADVISORY_STATUS_NEW) {
            formatUrl = "consultOrder/waitAcceptOrderList?designer_id=%s";
        } else {
            formatUrl = "consultOrder/designerOrderPages?designer_id=%s";
        }
        String requestUrl = ServerConfig.urlWithSuffix(String.format(formatUrl, PreferencesUtils.getString("key_designer_id")));
        query.doGetQuery(requestUrl);
    }

    /**
     * The first call builds the adapter and attaches it to the ListView; later calls only notify
     * it, because the list it reads was changed in place.
     */
    private void setAdvisoryAdapter() {
        if (advisoryAdapter == null) {
            (advisoryAdapter = new BaseCommonAdapter<DesignerAdvisoryItemInfoBean.ListBean>(activity, advisoryListData, R.layout.item_designer_advisory_layout) {
                @Override
                public int getViewTypeCount() {
                    // Two view types on the new tab let title rows and order rows be recycled
                    // separately; the other tabs have no title rows.
                    return advisoryStatus == ADVISORY_STATUS_NEW ? 2 : 1;
                }

                @Override
                public void convert(BaseViewHolder holder, DesignerAdvisoryItemInfoBean.ListBean item) {
                    // Type 1 rows are titles and only get their text; all other rows go to the
                    // presenter along with the tab status.
                    int viewWay = getItemViewType(holder.getPosition());
                    if (viewWay == 1) {
                        holder.setText(R.id.type_title_text, item.advisoryType);
                    } else {
                        presenter.setDesignerAdvisoryContent(holder, item, advisoryStatus);
                    }
                }

                @Override
                public int getItemViewType(int position) {
                    String type = advisoryListData.get(position).advisoryType;
                    // A non-empty advisoryType marks the title rows added by initAdvisoryData;
                    // every other row takes the base adapter's type.
                    if (!TextUtils.isEmpty(type)) {
                        return 1;
                    }
                    return super.getItemViewType(position);
                }
            }).setOtherItemLayout(R.layout.item_advisory_type_layout);
            advisoryList.setAdapter(advisoryAdapter);
        } else {
            advisoryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_designer_advisory_list_layout;
    }


    @Override
    protected void initViews() {
        advisoryList = rootView.findViewById(R.id.advisory_list);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        // Only the non-new tabs get a 16dp top padding, while the new tab keeps the layout's own
        // padding.
        if (advisoryStatus != ADVISORY_STATUS_NEW) {
            advisoryList.setPadding(advisoryList.getPaddingLeft(), AndroidPlatformUtil.dpToPx(16),
                    advisoryList.getPaddingRight(), advisoryList.getPaddingBottom());
        }
    }

    @Override
    protected void initData() {
        initAdvisoryData();
        // The presenter is created before the adapter is built, because convert passes every order
        // row to it.
        presenter = new AdvisoryPresenter(activity);
        setAdvisoryAdapter();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both query callbacks set refreshing back to false, so the spinner ends whether
                // the load succeeds or fails.
                refreshLayout.setRefreshing(true);
                requestAdvisoryData();
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The registration check keeps repeat loadData calls from registering twice, and
        // setRefreshable is only called on that first pass.
        if (!EventBus.getDefault().isRegistered(this)) {
            setRefreshable(true);
            EventBus.getDefault().register(this);
        }
        setEmptyText("暂无咨询，点击刷新");
        Bundle bundle = getArguments();
        // Must be set before requestAdvisoryData, which reads it to choose the URL.
        advisoryStatus = bundle != null ? bundle.getInt("status") : 0;
        requestAdvisoryData();
    }

    @Override
    public void onDestroy() {
        // Unregistered here to match the registration made in loadData.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Each of these handlers just reloads the list using the current tab's URL.
     */
    public void onEvent(EventBusModel.SubmitReplyEvent model) {
        requestAdvisoryData();
    }

    public void onEvent(EventBusModel.RefreshDesignerQuestionListEvent model) {
        requestAdvisoryData();
    }

    public void onEvent(EventBusModel.RefreshAdvisoryEvent event) {
        requestAdvisoryData();
    }

}
