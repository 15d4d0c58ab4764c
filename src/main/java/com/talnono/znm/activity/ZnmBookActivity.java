/*
 * Lists the guide books of one trip order, named by the orderId extra that enter sets.
 * initActivity creates the presenter and the adapter over bookListData, and isUserMode decides
 * whether the add-book button is shown. initData sets the title and the tip link, fetches the list
 * and registers for EventBus. A RefreshZnmBookListEvent fetches the list again; the response
 * replaces bookListData and refreshes the adapter, and onDestroy unregisters from EventBus.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.talnono.app.R;
import com.talnono.znm.base.CommonAdapter;
import com.talnono.znm.baseclass.ViewHolder;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.ZnmBookBean;
import com.talnono.znm.presenter.ZnmBookPresenter;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.ShadowDrawable;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ZnmBookActivity extends BaseProgressActivity {

    private ZnmBookPresenter presenter;

    private ListView bookList;
    private View addBookLayout;
    private boolean isUserMode;
    private List<ZnmBookBean.DataBean> bookListData = new ArrayList<>();
    private CommonAdapter<ZnmBookBean.DataBean> bookAdapter;

    /**
     * Both extras are read back here: orderId for the request URL and the add-book screen, and
     * isUserMode for the layout and the row binding.
     */
    public static void enter(Context context, String tripOrderId, boolean isUserMode) {
        Intent intent = new Intent(context, ZnmBookActivity.class);
        intent.putExtra("orderId", tripOrderId);
        intent.putExtra("isUserMode", isUserMode);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_znm_book_layout;
    }

    @Override
    protected void getViews() {
        bookList = (ListView) findViewById(R.id.book_list);
        addBookLayout = findViewById(R.id.add_book_layout);
        // The android.R.id.empty view appears whenever the adapter has no rows, including before
        // the first response arrives.
        bookList.setEmptyView(findViewById(android.R.id.empty));
    }

    @Override
    protected void initActivity() {
        presenter = new ZnmBookPresenter(this);
        setBookAdapter();
        // Defaults to true when the extra is absent, which shows the add-book button.
        isUserMode = getIntent().getBooleanExtra("isUserMode", true);
        if (!isUserMode) {
            bookList.setPadding(0, 0, 0, 0);
            addBookLayout.setVisibility(View.GONE);
        } else {
            // ShadowDrawable receives the z1 fill, 27dp, the z1_40 shadow colour and the 4dp
            // values.
            int dp4 = AndroidPlatformUtil.dpToPx(4);
            ShadowDrawable.setShadowDrawable(addBookLayout, ContextCompat.getColor(mContext,
                    R.color.z1), AndroidPlatformUtil.dpToPx(27), ContextCompat.getColor(mContext, R.color.z1_40), dp4, 0, dp4);
            addBookLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddZnmBookActivity.enter(mContext, getIntent().getStringExtra("orderId"));
                }
            });
        }
    }

    @Override
    protected void initData() {
        super.initData();
        navigationBar.setTitle("指南书");
        initRightText();
        requestData();
        // Guarded so that calling initData again does not register this activity twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void initRightText() {
        TextView rightText = navigationBar.getRightText();
        rightText.setText("什么是指南书");
        rightText.setTextSize(14);
        rightText.setTextColor(ContextCompat.getColor(this, R.color.b2));
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.znm_book_tip_icon);
        // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
        // intrinsic size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        rightText.setCompoundDrawables(null, null, drawable, null);
        rightText.setCompoundDrawablePadding(AndroidPlatformUtil.dpToPx(6));
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.enter(mContext, "指南书介绍", "https://shop.example/lushu-intro");
            }
        });
    }

    /**
     * Builds a new query on each call. Only a non-empty response replaces bookListData, so an
     * empty result keeps the books already shown. Success and error both end at STATE_CONTENT,
     * which leaves the list's empty view to cover a failed load.
     */
    private void requestData() {
        ZnmHttpQuery<ZnmBookBean> bookQuery = new ZnmHttpQuery<>(this,ZnmBookBean.class,new BaseHttpQuery.OnQueryFinishListener<ZnmBookBean>() {
            @Override
            public void onFinish(ZnmBookBean data) {
                if (!ListUtils.isEmpty(data.data)) {
                    bookListData.clear();
                    bookListData.addAll(data.data);
                    // setBookAdapter either notifies the existing adapter or creates and attaches
                    // it.
                    if (bookList != null) {
                        setBookAdapter();
                    }
                }
                notifyLoadFinish(STATE_CONTENT);
            }

            @Override
            public void onError(int code, String errorMsg) {
                notifyLoadFinish(STATE_CONTENT);
            }
        });
        // String.format writes a missing orderId as the text null in the query string.
        String url = ServerConfig.urlWithSuffix(String.format("book/list?trip_order_id=%s",
                getIntent().getStringExtra("orderId")));
        bookQuery.doGetQuery(url);
    }

    /**
     * The adapter is created and attached once, and later calls only refresh it. convert hands
     * each row view to the presenter together with isUserMode.
     */
    private void setBookAdapter() {
        if (bookAdapter == null) {
            bookAdapter = new CommonAdapter<ZnmBookBean.DataBean>(this,
                    R.layout.item_znm_book_layout, bookListData) {
                @Override
                protected void convert(ViewHolder holder, ZnmBookBean.DataBean bean, int position) {
                    presenter.setZnmBookInfo(holder.getConvertView(), bean, isUserMode);
                }
            };
            bookList.setAdapter(bookAdapter);
        } else {
            bookAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in initData, so the destroyed activity receives no further
        // refresh events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Reloads the list for the same order.
     */
    public void onEvent(EventBusModel.RefreshZnmBookListEvent event) {
        requestData();
    }
}
