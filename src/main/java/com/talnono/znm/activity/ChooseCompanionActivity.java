/*
 * Shows the companions attached to an order as a swipeable list and lets the user add, edit or
 * delete them. In demo mode the rows come from a serialized intent extra; otherwise they are
 * fetched by order id through a cached HTTP query. Each row is a horizontal scroll view whose
 * touch listener snaps it open to reveal a delete action, and lastPosition records which row is
 * open. Adding happens in another screen. That screen's UpdateCompanion EventBus event makes this
 * one reload its data. A confirmed delete removes the row locally. Both the reload and the delete
 * notify the static result listener.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.znm.baseclass.BaseCommonAdapter;
import com.talnono.znm.baseclass.BaseViewHolder;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.CompanionBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.listener.ChooseCompanionResultListener;
import com.talnono.znm.protocol.ZnmCachedHttpQuery;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.EncryptUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.CommonDialog;
import com.talnono.znm.view.CustomHorizontalScrollView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 已添加同行人
 */
public class ChooseCompanionActivity extends BaseProgressActivity {

    /**
     * An empty footer view is added to it, so its getCount is one more than the number of
     * companions.
     */
    private ListView companionList;
    /**
     * Adapter position of the row that was last swiped open, or -1 when none is open. It is read
     * on every touch so that touching a different row closes this one first.
     */
    private int lastPosition = -1;
    /**
     * False on the first initData pass. The update event sets it to true so later passes skip the
     * one-time setup (EventBus registration, titles, intent extras, add button) and only reload
     * data.
     */
    private boolean isRefresh = false;
    /**
     * Screen width minus 138dp, used as the name TextView's max width. For example, a 1080px
     * screen at 3x density gives 1080 - 414 = 666px.
     */
    private int maxNameWidth;
    private String orderId;
    /**
     * Direction of the latest ACTION_MOVE: true when the finger's x grew since the previous move
     * event. A release uses it to choose between the open and closed scroll offsets.
     */
    private boolean isRight;
    /**
     * X of the last ACTION_DOWN, compared with the ACTION_UP x to tell a tap from a drag.
     */
    private float downX;
    /**
     * When true, rows hide the edit icon.
     */
    private boolean isCompanion;
    /**
     * When true, the list comes from the intent instead of the network, the add button is
     * disabled, delete is hidden and no edit or swipe listeners are attached.
     */
    private boolean isDemo;
    /**
     * Backing list handed to the adapter by reference. It is mutated in place so that
     * notifyDataSetChanged sees every change.
     */
    private List<CompanionBean.CompanionItemBean> allCompanion = new ArrayList<>();
    /**
     * Static, so it outlives the instance that set it. Only the enter overloads that take a
     * listener assign it, and onDestroy clears it. It is called after a successful delete and
     * after every UpdateCompanion event.
     */
    private static ChooseCompanionResultListener resultListener;
    /**
     * Read from the intent and forwarded unchanged to ChooseAddWayActivity when the user adds a
     * companion.
     */
    private String  routeName,routeIcon;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_choose_companion;
    }

    @Override
    protected void getViews() {
        companionList = (ListView) findViewById(R.id.companion_list);
        // The footer adds nothing visible. It only counts as one extra ListView item.
        companionList.addFooterView(new View(this));
    }

    @Override
    protected void initActivity() {
        // Computed before setCommonAdapter because the adapter's convert reads it for each row.
        maxNameWidth = mScrWidth -  AndroidPlatformUtil.dpToPx(138);
        setCommonAdapter();
    }

    @Override
    protected void initData() {
        super.initData();
        // On a refresh this block is skipped, so intent extras and the add button listener are
        // only read and set once.
        if (!isRefresh) {
            // The guard keeps a second initData pass from registering the same subscriber twice.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            setNavigationTitle("同行的人");
            setEmptyText("暂无同行的人");
            orderId = getIntent().getStringExtra("orderId");
            routeName = getIntent().getStringExtra("routeName");
            routeIcon = getIntent().getStringExtra("routeIcon");
            isDemo = getIntent().getBooleanExtra("is_demo",false);
            isCompanion = getIntent().getBooleanExtra("isCompanion",false);
            if(isDemo){
                navigationBar.getRightText().setEnabled(false);
            }
            navigationBar.setRightTextAndClickListener("添加", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChooseAddWayActivity.Companion.enter(ChooseCompanionActivity.this,orderId,routeName,routeIcon);
                }
            });
        }

        // This extra is read on every pass but used only in demo mode.
        ArrayList<CompanionBean.CompanionItemBean> resultData = (ArrayList<CompanionBean.CompanionItemBean>) getIntent().getSerializableExtra("companionListData");
        // Demo mode shows the passed list directly and never queries the server.
        if(isDemo){
            allCompanion.addAll(resultData);
            notifyLoadFinish(STATE_CONTENT);
        }else{
            // A result counts as content only when code is 1 and data is non-empty. Any other
            // reply shows the empty state, and a request error shows the network-error state.
            companionQuery = new ZnmCachedHttpQuery<CompanionBean>(this, CompanionBean.class, new BaseHttpQuery.OnQueryFinishListener<CompanionBean>() {
                @Override
                public void onError(int errCode, String errString) {
                    notifyLoadFinish(STATE_NETWORK_ERROR);
                }

                @Override
                public void onFinish(CompanionBean result) {
                    // Data is replaced with clear-then-addAll rather than a new list, because the
                    // adapter keeps a reference to allCompanion.
                    if(!ListUtils.isEmpty(result.data) && result.code == 1){
                        allCompanion.clear();
                        allCompanion.addAll(result.data);
                        notifyLoadFinish(STATE_CONTENT);
                    }else{
                        notifyLoadFinish(STATE_NO_DATA);
                    }
                }
            });
            // The order id from the intent is the only query parameter.
            companionQuery.doGetQuery(ServerConfig.urlWithSuffix(String.format("tripapi/togetherrelationlist?order_id=%s", orderId)));
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared so a listener held by the static field is not called for a screen that is gone.
        resultListener = null;
        super.onDestroy();
    }

    /**
     * Delivered by EventBus to this registered subscriber. Setting isRefresh first makes initData
     * only re-fetch the list, and the listener is then told the companions changed.
     */
    public void onEvent(EventBusModel.UpdateCompanion event) {
        isRefresh = true;
        initData();
        if (resultListener != null) {
            resultListener.ChooseCompanionListener();
        }
    }

    private final int REQUEST_CODE_EDIT_COMPANION = 1, REQUEST_CODE_ADD_COMPANION = 2, OPERATOR_ADD = 1, OPERATOR_UPDATE = 2, OPERATOR_DELETE = 3;



    @Override
    protected void setCommonAdapter() {
        // The adapter is built once over allCompanion. Later calls only ask it to redraw.
        if (commonAdapter == null) {
            commonAdapter = new BaseCommonAdapter<CompanionBean.CompanionItemBean>(this, allCompanion, R.layout.item_companion_layout) {

                @Override
                public void convert(final BaseViewHolder viewHolder, final CompanionBean.CompanionItemBean item) {
                    viewHolder.setText(R.id.companion_contact_way_text, EncryptUtils.encryptNickName(item.account),true);

                    final TextView name = (TextView) viewHolder.getView(R.id.companion_name_text);
                    final ImageView editIcon = (ImageView) viewHolder.getView(R.id.edit_icon);
                    TextView deleteText = (TextView) viewHolder.getView(R.id.delete_text);
                    viewHolder.setImageResource(R.id.companion_icon, item.user_icon);
                    final HorizontalScrollView horizontalScrollview = (CustomHorizontalScrollView) viewHolder.getView(R.id.horizontal_scrollview);
                    RelativeLayout companion_layout = (RelativeLayout)viewHolder.getView(R.id.companion_layout);

                    name.setText(item.name);
                    name.setMaxWidth(maxNameWidth);

                    // The row content is stretched to the full screen width, so anything placed
                    // after it inside the horizontal scroll view is only visible after scrolling.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) companion_layout.getLayoutParams();
                    layoutParams.width = mScrWidth;

                    companion_layout.setLayoutParams(layoutParams);
                    // Each row's delete action uses that row's realtion_id, not its position, so
                    // the right record is deleted even after the list shifts.
                    deleteText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteCompanion(item.realtion_id);
                        }
                    });
                    // Demo rows get no delete, edit or swipe behaviour at all.
                    if(isDemo){
                        deleteText.setVisibility(View.GONE);
                    }else {
                        if(isCompanion){
                            editIcon.setVisibility(View.GONE);
                        }else {
                            // Opens AddCompanionActivity with this row's bean and the order id.
                            // Any changes made there come back through the UpdateCompanion event.
                            editIcon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!isDemo) {
                                        Intent intent = new Intent(ChooseCompanionActivity.this, AddCompanionActivity.class);
                                        intent.putExtra("orderId", orderId);
                                        intent.putExtra("companionInfo", item);
                                        startActivity(intent);
                                    }
                                }
                            });
                        }
                        // Returning false lets the HorizontalScrollView still scroll under the
                        // finger. This listener only snaps the row to a final offset on release.
                        horizontalScrollview.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                switch (motionEvent.getAction()) {
                                    case MotionEvent.ACTION_DOWN:
                                        downX = motionEvent.getX();
                                        // Touching a row other than the open one closes the open
                                        // one, so at most one row is open at a time.
                                        if (lastPosition != -1 && lastPosition != viewHolder.getPosition()) {
                                            resetPosition(companionList, lastPosition);
                                        }
                                        break;
                                    case MotionEvent.ACTION_UP:
                                        float moveX = Math.abs(motionEvent.getX() - downX);
                                        // Travel under 15px is a tap. A tap on the open row closes
                                        // it. With no row open, it flips item.status between "1"
                                        // and "0". With another row open, that row was already
                                        // closed on ACTION_DOWN, so only lastPosition is cleared.
                                        if (moveX < 15) {
                                            if (lastPosition == viewHolder.getPosition()) {
                                                // Posted so the snap is issued after the scroll view
                                                // has handled this same UP event itself.
                                                view.post(new Runnable() {
                                                    public void run() {
                                                        horizontalScrollview.smoothScrollTo(0, 0);
                                                        lastPosition = -1;
                                                    }
                                                });
                                            } else if (lastPosition == -1) {
                                                if ("1".equals(item.status)) {
                                                    item.status = "0";
                                                } else {
                                                    item.status = "1";
                                                }
                                            } else {
                                                lastPosition = -1;
                                            }
                                        } else if (moveX > 0 && moveX < AndroidPlatformUtil.dpToPx(40,ChooseCompanionActivity.this)) {
                                            view.post(new Runnable() {
                                                public void run() {
                                                    if (isRight) {
                                                        // The offset exceeds the row's scroll range.
                                                        // smoothScrollTo clamps it, so this scrolls to the
                                                        // far end.
                                                        horizontalScrollview.smoothScrollTo(mScrWidth+AndroidPlatformUtil.dpToPx(82,ChooseCompanionActivity.this), 0);
                                                    } else {
                                                        horizontalScrollview.smoothScrollTo(0, 0);
                                                    }
                                                }
                                            });
                                        } else {
                                            // A drag of 40dp or more either closes the row (last
                                            // move rightward) or opens it and records it in
                                            // lastPosition (last move leftward).
                                            view.post(new Runnable() {
                                                public void run() {
                                                    if (isRight) {
                                                        horizontalScrollview.smoothScrollTo(0, 0);
                                                    } else {
                                                        lastPosition = viewHolder.getPosition();
                                                        horizontalScrollview.smoothScrollTo(mScrWidth+AndroidPlatformUtil.dpToPx(82,ChooseCompanionActivity.this), 0);
                                                    }
                                                }
                                            });
                                        }
                                        break;
                                    case MotionEvent.ACTION_MOVE:
                                        // Only the latest pair of move events decides the
                                        // direction, not the whole drag.
                                        isRight = motionEvent.getX() > lastXOffset;
                                        lastXOffset = motionEvent.getX();
                                        break;
                                }
                                return false;
                            }
                        });
                    }
                }
            };
            companionList.setAdapter(commonAdapter);
        } else {
            commonAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Scrolls the row at the given adapter position back to 0 and does nothing for -1. A visible
     * row is found by its child index: with the first visible position 3, position 5 is child 2.
     * Otherwise a view is requested from the adapter.
     */
    private void resetPosition(ListView listView, int position) {
        if (position < 0) return;
        int firstVisibleItemPosition = listView.getFirstVisiblePosition();
        int lastVisibleItemPosition = listView.getChildCount() + firstVisibleItemPosition - 1;
        View itemView = null;
        if (position >= firstVisibleItemPosition && position <= lastVisibleItemPosition || position >= listView.getCount()) {
            itemView = listView.getChildAt(position - firstVisibleItemPosition);
        } else {
            itemView = listView.getAdapter().getView(position, null, listView);
        }
        if (itemView != null) {
            HorizontalScrollView horizontalScrollView = (HorizontalScrollView) itemView.findViewById(R.id.horizontal_scrollview);
            if (horizontalScrollView != null) {
                horizontalScrollView.smoothScrollTo(0, 0);
            }
        }
    }


    /**
     * The delete request is sent only after the user confirms in the dialog. On code 1 the row is
     * removed locally, the result listener is notified and a success toast is shown. Any other
     * code or an error only shows a failure toast.
     */
    private void deleteCompanion(final String companionId) {
        CommonDialog commonDialog = new CommonDialog(this, null, "确定删除同行的人?");
        commonDialog.show();
        commonDialog.setOkButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteQuery = new ZnmHttpQuery<BaseProtocolBean>(ChooseCompanionActivity.this, BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
                    @Override
                    public void onError(int errCode, String errString) {
                        ToastUtil.show(ChooseCompanionActivity.this, "删除失败");
                    }

                    @Override
                    public void onFinish(BaseProtocolBean result) {
                        if (result.code == 1) {
                            deleteCompanionById(companionId);
                            if (resultListener != null) {
                                resultListener.ChooseCompanionListener();
                            }
                            ToastUtil.show(ChooseCompanionActivity.this, "删除成功");
                        } else {
                            ToastUtil.show(ChooseCompanionActivity.this, "删除失败");
                        }
                    }
                });
                String url = ServerConfig.urlWithSuffix(String.format("tripapi/togetherrelationdel?relation_id=%s", companionId));
                deleteQuery.doGetQuery(url);
            }
        });
    }

    /**
     * Removes the first row whose realtion_id matches. An empty id removes nothing. The loop
     * breaks right after the removal because commonSize was taken before the list shrank. When the
     * last row goes, the empty state is shown.
     */
    private void deleteCompanionById(String companionId) {
        int commonSize = allCompanion.size();
        for (int i = 0;i < commonSize;i++){
            if(TextUtils.isEmpty(companionId)){
                break;
            }
            if(companionId.equals(allCompanion.get(i).realtion_id)){
                allCompanion.remove(i);
                resetPosition(companionList,lastPosition);
                setCommonAdapter();
                if(allCompanion.size() == 0){
                    notifyLoadFinish(STATE_NO_DATA);
                }
                break;
            }
        }
    }

    /**
     * X of the previous ACTION_MOVE, shared by all rows' touch listeners.
     */
    private float lastXOffset;
    /**
     * Holds the list query, which is built as a ZnmCachedHttpQuery.
     */
    private ZnmHttpQuery<CompanionBean> companionQuery;
    private ZnmHttpQuery<BaseProtocolBean> deleteQuery;

    /**
     * Neither of these overloads sets the demo or isCompanion flags or the result listener. The
     * screen therefore loads from the network with add, edit and swipe-delete enabled.
     */
    public static void enter(Context context, String orderId) {
        Intent intent = new Intent(context, ChooseCompanionActivity.class);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }
    public static void enter(Context context, String orderId, String routeName, String routeIcon) {
        Intent intent = new Intent(context, ChooseCompanionActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("routeName",routeName);
        intent.putExtra("routeIcon",routeIcon);
        context.startActivity(intent);
    }


    /**
     * Stores the listener in the static field before starting the screen. The passed list is only
     * shown when isDemo is true.
     */
    public static void enter(Context context, boolean isDemo,boolean isCompanion, String orderId,ArrayList<CompanionBean.CompanionItemBean> mCompanionBean,ChooseCompanionResultListener listener) {
        resultListener = listener;
        Intent intent = new Intent(context, ChooseCompanionActivity.class);
        intent.putExtra("is_demo",isDemo);
        intent.putExtra("isCompanion",isCompanion);
        intent.putExtra("orderId", orderId);
        intent.putExtra("companionListData",mCompanionBean);
        context.startActivity(intent);
    }
    /**
     * Same as the overload above, but also passes the route name and icon so they reach the add
     * flow.
     */
    public static void enter(Context context, boolean isDemo, boolean isCompanion, String orderId, String routeName, String routeIcon, ArrayList<CompanionBean.CompanionItemBean> mCompanionBean, ChooseCompanionResultListener listener) {
        resultListener = listener;
        Intent intent = new Intent(context, ChooseCompanionActivity.class);
        intent.putExtra("is_demo",isDemo);
        intent.putExtra("isCompanion",isCompanion);
        intent.putExtra("orderId", orderId);
        intent.putExtra("routeName",routeName);
        intent.putExtra("routeIcon",routeIcon);
        intent.putExtra("companionListData",mCompanionBean);
        context.startActivity(intent);
    }
}
