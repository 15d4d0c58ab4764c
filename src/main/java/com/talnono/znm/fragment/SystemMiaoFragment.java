/*
 * Shows a pull-to-refresh list of either customer-service messages or activity notifications,
 * chosen by the host activity's intent action. Taps on notification rows open order, designer,
 * advisory or mode-switch screens. loadData picks the endpoint, reads a server flag into isClose
 * (which initViews checks before adding the WeChat-subscribe header), then calls refresh for page
 * one. Pulling up calls loadMore, which appends the next page to the same list field; refreshList
 * hands that field to the adapter. Many taps depend on the stored designer-mode flag and either
 * open a screen directly or first ask, through a dialog, to switch modes.
 */
package com.talnono.znm.fragment;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talnono.app.R;
import com.talnono.designer_app.advisory.activity.DesignerAdvisoryDetailActivity;
import com.talnono.designer_app.designer_activity.DesignerReceiveCommentActivity;
import com.talnono.designer_app.designer_activity.DesignerTabMainActivity;
import com.talnono.designer_app.temp.DesignerOrderDetailedActivity;
import com.talnono.znm.activity.DesignerDetailActivity;
import com.talnono.znm.activity.ReserveOrderDetailActivity;
import com.talnono.znm.activity.RouteOrderDetailActivity;
import com.talnono.znm.activity.SystemMiaoActivity;
import com.talnono.znm.activity.WebViewActivity;
import com.talnono.znm.advisory.activity.AdvisoryDetailActivity;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.CustomRequireResponseBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.SystemMiaoBean;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.DateTimeUtils;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.CommonDialog;
import com.talnono.znm.view.NetworkImageView;
import com.talnono.znm.widget.AttentionWxDialog;
import com.talnono.znm.widget.CommonMaterialDialog;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 系统消息与通知列表
 */
public class SystemMiaoFragment extends BaseProgressFragment {
    private PullToRefreshListView pullRerefreshLayout;
    /**
     * Shared row data: refresh replaces it with page one, loadMore appends later pages to it, and
     * the adapter reads it when drawing rows.
     */
    private List<SystemMiaoBean.SystemMiaoItemBean> list;
    private MyAdapter myAdapter;
    private ZnmHttpQuery<SystemMiaoBean> systemMiaoQuery;
    private ZnmHttpQuery<SystemMiaoBean> loadMoreQuery;
    /**
     * Last page number requested; refresh resets it to 1 and loadMore bumps it before each
     * request.
     */
    private int currentPage = 1;
    /**
     * Endpoint prefix ending in "page=", so the page number is appended directly, e.g.
     * "tripapi/noticemsg?page=" plus 2 gives "tripapi/noticemsg?page=2".
     */
    private String urlString;
    private String currentTitle;
    private TextView mCloseTv;
    private View headView;
    private ImageView mNotifyIv;
    /**
     * Set to true in loadData when the server config flag is "1"; while false, initViews adds the
     * subscribe header to the list.
     */
    private boolean isClose;
    private CommonMaterialDialog weChatDialog;


    /**
     * Routes by the stored designer application status; an empty status does nothing at all. "0"
     * and "2" open the waiting or failure web page, "1" switches the app into designer mode, and
     * any other non-empty value opens the application page.
     */
    private void applyDesigner() {
        String applyStatus = PreferencesUtils.getString("designerApplyStatus");
        if (!TextUtils.isEmpty(applyStatus)) {
            if ("0".equals(applyStatus)) {
                //状态为0表示申请审核中
                WebViewActivity.enter(activity, "审核中", null, PreferencesUtils.getString("key_apply_waiting_url"), null);
            } else if ("1".equals(applyStatus)) {
                //状态位1表示申请通过
                PreferencesUtils.putBoolean("app_type_is_desiner", true);
                if (RongIM.getInstance() != null) {//如果融云没有初始化就不要跳了
                    DesignerTabMainActivity.enter(activity, 0);
                    // Finishing this activity and posting CloseMainActivityEvent leaves only the
                    // designer main screen open.
                    activity.finish();
                    EventBus.getDefault().post(new EventBusModel.CloseMainActivityEvent());
                }
            } else if ("2".equals(applyStatus)) {
                //状态位2表示申请被拒绝
                WebViewActivity.enter(activity, "审核失败", null, PreferencesUtils.getString("key_apply_fail_url"), null);
            } else {
                //其他状态表示未申请
                WebViewActivity.enter(activity, "设计师申请", "设计师申请", PreferencesUtils.getString("key_apply_url"), null);
            }
        }
    }

    /**
     * Turns a timestamp into "HH:mm" for today, "昨天" for yesterday, or "yyyy.MM.dd" otherwise. A
     * value with exactly 10 digits is read as seconds and scaled to milliseconds, e.g. 1700000000
     * becomes 1700000000000.
     */
    private String formatTime(long l) {
        if (String.valueOf(l).length() == 10) {
            l = l * 1000;
        }
        // Zero has one digit, so it is never scaled and lands here, returning an empty string.
        if (l == 0) {
            return "";
        }

        // Both values are whole days since the epoch, counted by integer division of seconds by
        // 86400. The day boundary therefore falls at UTC midnight, not local midnight.
        int distance = (int) (l / 1000 / (60 * 60 * 24));
        int today = (int) (System.currentTimeMillis() / 1000 / (60 * 60 * 24));
        if (distance == today) {
            //今天
            return DateTimeUtils.formatDate(l, "HH:mm");
        } else if (distance + 1 == today) {
            //昨天
            return "昨天";
        } else {
            return DateTimeUtils.formatDate(l, "yyyy.MM.dd");
        }
    }

    /**
     * Uses the data from the last page-one query as the adapter's first list.
     */
    private void initSpecialList(ListView listView) {
        list = systemMiaoQuery._queryResult.data;
        myAdapter = new MyAdapter(list);
        listView.setAdapter(myAdapter);

    }

    private void loadMore() {
        // The page number is raised before the request, so the URL below asks for the next page.
        currentPage += 1;
        loadMoreQuery = new ZnmHttpQuery<>(activity, SystemMiaoBean.class, new BaseHttpQuery.OnQueryFinishListener<SystemMiaoBean>() {
            @Override
            public void onError(int error, String message) {
                if (pullRerefreshLayout != null) {
                    pullRerefreshLayout.onRefreshComplete();
                }
                ToastUtil.show(activity, "没有更多的数据了");
                // A failed page request is reported as the end of the data, and the fragment
                // returns to its refresh state.
                setLoadStatus(STATE_REFRESH);
            }

            @Override
            public void onFinish(SystemMiaoBean s) {
                if (pullRerefreshLayout != null) {
                    pullRerefreshLayout.onRefreshComplete();
                }
                // Only a non-empty page is appended; a null or empty response only shows the
                // no-more-data toast.
                if (s != null && s.data != null && s.data.size() > 0) {
                    list.addAll(s.data);
                } else {
                    ToastUtil.show(activity, "没有更多的数据了");
                }
                setLoadStatus(STATE_REFRESH);
            }
        });
        loadMoreQuery.doGetQuery(ServerConfig.urlWithSuffix(urlString + currentPage));
    }

    @Override
    protected int getLayoutId() {
        // Getting the layout also clears the shared clickGoToSee flag, so each new fragment starts
        // with it false.
        SystemMiaoActivity.clickGoToSee = false;
        return R.layout.fragment_system_miao;
    }

    @Override
    protected void initViews() {
        pullRerefreshLayout = (PullToRefreshListView) rootView.findViewById(R.id.pullRerefreshLayout);
        // The header is inflated without a parent so it can later be added to or removed from the
        // list view.
        headView = View.inflate(activity, R.layout.fragment_system_miao_head, null);
        mNotifyIv = (ImageView) headView.findViewById(R.id.notify_iv);
        mCloseTv = (TextView) headView.findViewById(R.id.notify_close_tv);
        mNotifyIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!activity.isFinishing()) {
                    // Skipped while the activity is finishing, so the dialog is not shown on a
                    // closing window.
                    new AttentionWxDialog(activity, true).show();
                }
            }
        });
        mCloseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header is removed from the list at once; setCloseNotify then stores the
                // choice on the server so later loads get the flag as "1".
                pullRerefreshLayout.getRefreshableView().removeHeaderView(headView);
                setCloseNotify();
            }
        });
        // The header is added only if isClose is still false at this point.
        if (!isClose) {
            pullRerefreshLayout.getRefreshableView().addHeaderView(headView);
        }
    }

    @Override
    protected void initListeners() {
        // Pull-down reloads page one through refresh; pull-up fetches the next page through
        // loadMore.
        pullRerefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                SystemMiaoFragment.this.refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //此处初始化加载下一页数据
                loadMore();
            }
        });
        pullRerefreshLayout.setShowIndicator(false);
        // BOTH enables pulling down and pulling up, which the two callbacks above rely on.
        pullRerefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        ListView listView = pullRerefreshLayout.getRefreshableView();
        listView.setVerticalScrollBarEnabled(false);
        listView.setHorizontalScrollBarEnabled(false);
        initSpecialList(listView);
    }

    @Override
    public void loadData() {
        // The intent action picks the endpoint: "systemmiao" means customer-service messages, and
        // anything else means notifications. Each branch posts a MsgCount event with its own type,
        // 2 or 3.
        setEmptyText("暂无活动");
        if ("systemmiao".equals(activity.getIntent().getAction())) {
            //客服消息
            urlString = "tripapi/sysmsg?page=";
            currentTitle = "星途客服";
            EventBus.getDefault().post(new EventBusModel.MsgCount(false,2));
            LogUtil.i(LogUtil.out,"刷新星途客服");
        } else {
            //活动通知
            urlString = "tripapi/noticemsg?page=";
            currentTitle = "通知";
            EventBus.getDefault().post(new EventBusModel.MsgCount(false,3));
            LogUtil.i(LogUtil.out,"刷新星途活动");
        }
        // The list is loaded only after this config request ends, whether it fails or succeeds, so
        // isClose is settled first. A "1" means the user already closed the subscribe header.
        new ZnmHttpQuery<>(activity, CustomRequireResponseBean.class, new BaseHttpQuery.OnQueryFinishListener<CustomRequireResponseBean>() {
            @Override
            public void onError(int error, String message) {
                refresh();
            }

            @Override
            public void onFinish(CustomRequireResponseBean s) {
                if (s != null && "1".equals(s.data)) {
                    isClose = true;
                }
                refresh();
            }
        }).doGetQuery(ServerConfig.urlWithSuffix("userapi/getConfig?name=flag_wx_serivce_guide_subscribe"));
    }



    /**
     * Always requests page 1 and resets currentPage to 1 in both callbacks, so the next pull-up
     * asks for page 2.
     */
    private void refresh() {
        systemMiaoQuery = new ZnmHttpQuery<>(activity, SystemMiaoBean.class, new BaseHttpQuery.OnQueryFinishListener<SystemMiaoBean>() {
            @Override
            public void onError(int error, String message) {
                currentPage = 1;
                if (pullRerefreshLayout != null) {
                    pullRerefreshLayout.onRefreshComplete();
                }
                // A failed reload shows the network error state and leaves the previous list
                // untouched.
                setLoadStatus(STATE_NETWORK_ERROR);
            }

            @Override
            public void onFinish(SystemMiaoBean systemMiaoBean) {
                if (pullRerefreshLayout != null) {
                    pullRerefreshLayout.onRefreshComplete();
                }
                currentPage = 1;
                // A null response shows the no-data state; otherwise the new data replaces the
                // list and the content state is shown.
                if (systemMiaoBean == null) {
                    setLoadStatus(STATE_NO_DATA);
                } else {
                    list = systemMiaoBean.data;
                    setLoadStatus(STATE_CONTENT);
                }
            }
        });
        systemMiaoQuery.doGetQuery(ServerConfig.urlWithSuffix(urlString + 1));
    }

    /**
     * Stores the same config key that loadData reads, with value "1". The header is hidden only
     * when the reply has code 1, and errors are ignored.
     */
    public void setCloseNotify() {
        Map<String, String> params = new HashMap<>();
        params.put("name", "flag_wx_serivce_guide_subscribe");
        params.put("value", "1");
        new ZnmHttpQuery<>(activity, BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
            @Override
            public void onError(int error, String message) {
            }

            @Override
            public void onFinish(BaseProtocolBean s) {
                if (s != null && s.code == 1) {
                    if (headView != null) {
                        headView.setVisibility(View.GONE);
                    }
                }
            }
        }).doPostQuery(ServerConfig.urlWithSuffix("userapi/setConfig"), params);

    }

    /**
     * Gives the current list to the adapter and redraws. It does nothing until initSpecialList has
     * created the adapter.
     */
    protected void refreshList() {
        if (null != myAdapter) {
            myAdapter.setMyList(list);
            myAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Draws one row per message and attaches a click handler to each notification row.
     */
    private class MyAdapter extends BaseAdapter {
        private List<SystemMiaoBean.SystemMiaoItemBean> myList;

        public void setMyList(List<SystemMiaoBean.SystemMiaoItemBean> myList) {
            this.myList = myList;
        }

        public MyAdapter(List<SystemMiaoBean.SystemMiaoItemBean> list) {
            this.myList = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Holder pattern: views are looked up once per inflated row and stored in the tag,
            // then reused when Android passes the row back as convertView.
            Holder holder = null;
            View view = convertView;
            if (convertView == null) {
                view = View.inflate(activity, R.layout.item_system_miao, null);
                holder = new Holder();
                holder.linear_root = (LinearLayout) view.findViewById(R.id.linear_root);
                holder.tv_content = (TextView) view.findViewById(io.rong.imkit.R.id.tv_content);
                holder.tv_see_detail = (TextView) view.findViewById(R.id.tv_see_detail);
                holder.iv_see_detail = (ImageView) view.findViewById(R.id.iv_see_detail);
                holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
                holder.iv_systemmiao = (NetworkImageView) view.findViewById(R.id.iv_systemmiao);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            holder.tv_content.setText(list.get(position).content);
            // A time that formatMsgDate cannot handle leaves the time field blank instead of
            // breaking the row.
            try {
                holder.tv_time.setText(DateTimeUtils.formatMsgDate(list.get(position).create_time));
            } catch (Exception e) {
                holder.tv_time.setText("");
            }
            // Customer-service rows always show one fixed image and get no click handler; the
            // see-detail views keep their layout defaults.
            if ("systemmiao".equals(activity.getIntent().getAction())) {
                currentTitle = "星途客服";
                holder.iv_systemmiao.setImageURI(Uri.parse("res://" + activity.getPackageName() + "/2131232045"));
            } else {
                currentTitle = "通知";
                // Type "1" notifications have no detail. The empty listener replaces any handler
                // left from a recycled row, so tapping does nothing.
                if ("1".equals(list.get(position).msg_type)) {
                    holder.iv_systemmiao.displayImage(Uri.parse("res://" + activity.getPackageName() + "/2131231387"));
                    holder.tv_see_detail.setVisibility(View.GONE);
                    holder.iv_see_detail.setVisibility(View.GONE);
                    holder.linear_root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });

                } else {
                    // Types 2, 5 and 6 show the author's icon, with the designer placeholder used
                    // while loading and on failure. Other types show the fixed image.
                    if ("2".equals(list.get(position).msg_type)||"5".equals(list.get(position).msg_type)||"6".equals(list.get(position).msg_type)) {
                        //设计师头像
                        holder.iv_systemmiao.displayImage(list.get(position).author_icon, R.drawable.designer_placeholder_image, R.drawable.designer_placeholder_image);
                    } else {
                        holder.iv_systemmiao.displayImage(Uri.parse("res://" + activity.getPackageName() + "/2131231387"));
                    }
                    holder.tv_see_detail.setVisibility(View.VISIBLE);
                    holder.iv_see_detail.setVisibility(View.VISIBLE);
                    holder.linear_root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String question_id;
                            // msg_type is parsed to an int here; the row data is read again at tap
                            // time through position, so later list changes affect what opens.
                            switch (ConvertUtils.stringToInt(list.get(position).msg_type)) {
                                // Type 2: the order belongs to the current user when the stored
                                // key_uid equals designer_id. The owner sees it in designer mode,
                                // anyone else in user mode; in the wrong mode a dialog asks to
                                // switch.
                                case 2:
                                    //根据设计师ID判断是否为本人的订单
                                    if (PreferencesUtils.getString("key_uid", "").equals(list.get(position).designer_id)) {
                                        if (PreferencesUtils.getBoolean("app_type_is_desiner")) {
                                            DesignerOrderDetailedActivity.Companion.enter(activity, list.get(position).order_id);
                                        } else {
                                            showDialog(true, false, list.get(position).order_id, null);
                                        }
                                    } else {
                                        if (PreferencesUtils.getBoolean("app_type_is_desiner")) {
                                            showDialog(false, false, list.get(position).order_id, null);
                                        } else {
                                            RouteOrderDetailActivity.enter(activity, list.get(position).order_id);
                                        }
                                    }
                                    break;
                                // Types 7 and 8 show the see-detail views, but tapping does
                                // nothing.
                                case 7:
                                case 8:
                                    break;
                                // Type 4: designer mode asks to switch to user mode with the delay
                                // flag set. User mode fills in an empty ext first, so reading
                                // booking_order_id cannot hit a null ext.
                                case 4:
                                    if (PreferencesUtils.getBoolean("app_type_is_desiner")) {
                                        showDialog(false, true, list.get(position).order_id, null);
                                    } else {
                                        if (list.get(position).ext == null) {
                                            list.get(position).ext = new SystemMiaoBean.ExtraDataBean();
                                        }
                                        ReserveOrderDetailActivity.enter(activity,list.get(position).ext.booking_order_id);
                                    }
                                    break;
                                // Type 5: user mode opens the designer's detail page; designer
                                // mode asks to switch to user mode, passing the designer id as
                                // target.
                                case 5:
                                    if (PreferencesUtils.getBoolean("app_type_is_desiner")) {
                                        showDialog(false, false, null, list.get(position).designer_id);
                                    } else {
                                        DesignerDetailActivity.Companion.enter(activity,list.get(position).designer_id);
                                    }
                                    break;
                                // Type 6: designer mode opens received comments; user mode asks to
                                // switch to designer mode, passing the designer id as target.
                                case 6:
                                    if (PreferencesUtils.getBoolean("app_type_is_desiner")) {
                                        DesignerReceiveCommentActivity.Companion.enter(activity);
                                    } else {
                                        showDialog(true, false, null, list.get(position).designer_id);
                                    }
                                    break;
                                case 58:
                                    // A missing ext gives an empty question id instead of a
                                    // null-pointer failure.
                                    question_id = list.get(position).ext != null ? list.get(position).ext.question_id : "";
                                    //58的跳接
                                    if (PreferencesUtils.getBoolean("app_type_is_desiner")) {
                                        DesignerAdvisoryDetailActivity.enter(activity, question_id, 1);
                                    } else {
                                        final String advisoryQuestionId = question_id;
                                        CommonDialog dialog = new CommonDialog(getContext(), null, "需切换到「设计师模式」查看详情");
                                        dialog.show();
                                        dialog.setOkButtonText("去查看");
                                        dialog.setOkButtonClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                DesignerAdvisoryDetailActivity.enter(activity, advisoryQuestionId, 1);
                                                // Confirming both opens the advisory detail and
                                                // saves designer mode as the current app type.
                                                PreferencesUtils.putBoolean("app_type_is_desiner", true);
                                            }
                                        });
                                        dialog.setCancelText("暂不");
                                    }
                                    break;
                                // Type 59 opens the user-side advisory detail in either mode.
                                case 59:
                                    //59的跳接
                                    question_id = list.get(position).ext != null ? list.get(position).ext.question_id : "";
                                    AdvisoryDetailActivity.enter(activity, question_id);
                                    break;
                                case 60:
                                    //60的跳接
                                    if (PreferencesUtils.getBoolean("app_type_is_desiner")) {
                                        // Type 60 opens designer main tab 1, directly in designer
                                        // mode or after confirming in user mode.
                                        DesignerTabMainActivity.enter(activity, 1);
                                    } else {
                                        CommonDialog dialog = new CommonDialog(getContext(), null, "需切换到「设计师模式」查看详情");
                                        dialog.show();
                                        dialog.setOkButtonText("去查看");
                                        dialog.setOkButtonClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                DesignerTabMainActivity.enter(activity, 1);
                                                PreferencesUtils.putBoolean("app_type_is_desiner", true);
                                            }
                                        });
                                        dialog.setCancelText("暂不");
                                    }
                                    break;
                                // Any other type: designer mode switches the designer main screen
                                // to tab 0 through an event and closes this screen. User mode
                                // offers the designer application flow in applyDesigner.
                                default:
                                    if (PreferencesUtils.getBoolean("app_type_is_desiner")) {
                                        SystemMiaoActivity.clickGoToSee = true;
                                        EventBus.getDefault().post(new EventBusModel.DesignerTabMainSwitch(0));
                                        activity.finish();
                                    } else {
                                        CommonDialog dialog = new CommonDialog(getContext(), null, "需切换到「设计师模式」查看详情");
                                        dialog.show();
                                        dialog.setOkButtonText("去查看");
                                        dialog.setOkButtonClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                SystemMiaoActivity.clickGoToSee = true;
                                                applyDesigner();
                                            }
                                        });
                                        dialog.setCancelText("暂不");
                                    }
                                    break;
                            }
                        }
                    });
                }
            }
            return view;
        }
        class Holder {
            public TextView tv_content;
            public TextView tv_see_detail;
            public ImageView iv_see_detail;
            public TextView tv_time;
            public NetworkImageView iv_systemmiao;
            public LinearLayout linear_root;
        }
    }

    /**
     * Asks the user to switch modes before showing a detail. isDesigner picks the target mode, and
     * it also picks the wording of the prompt.
     */
    private void showDialog(final boolean isDesigner, final boolean isDelay, final String orderId, final String targetId) {
        final CommonDialog dialog = new CommonDialog(getContext(), null, "需切换到「" + (isDesigner ? "设计师模式" : "用户模式") + "」查看详情");
        dialog.show();
        dialog.setOkButtonText("去查看");
        dialog.setOkButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before leaving so other screens can tell the exit came from a go-to-see tap.
                SystemMiaoActivity.clickGoToSee = true;
                if (isDesigner) {
                    // Switching to designer mode opens designer main tab 3 with targetId, closes
                    // this screen, and posts CloseMainActivityEvent.
                    DesignerTabMainActivity.enter(activity, 3,targetId);
                    activity.finish();
                    EventBus.getDefault().post(new EventBusModel.CloseMainActivityEvent());
                } else {
                    // Switching to user mode is done through DelayToUserMode: with isDelay it
                    // carries the order id and the flag, otherwise the order id and the target id.
                    // This screen then closes.
                    if (isDelay) {
                        EventBus.getDefault().post(new EventBusModel.DelayToUserMode(orderId,isDelay));
                    } else {
                        EventBus.getDefault().post(new EventBusModel.DelayToUserMode(orderId, targetId));
                    }
                    activity.finish();
                }

            }
        });
        dialog.setCancelText("暂不");
    }
}
