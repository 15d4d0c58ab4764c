/*
 * Shows the current user's likes and favorites notifications in a single, non-paged list using the
 * shared list base class. Each call to requestData sends a GET for the notification list and hands
 * the result to requestComplete. setContentAdapter binds each entry's user name, message, time,
 * picture and avatar into the row layout.
 */
package com.talnono.znm.activity;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.text.TextUtils;
import android.view.View;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.talnono.app.R;
import com.talnono.znm.base.RecyclerViewHolder;
import com.talnono.znm.bean.AttentionHistoryBean;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.DateTimeUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.CommonNavigationBar;

/**
 * 点赞收藏
 */
public class AttentionHistoryListActivity extends BaseCommonListActivity<AttentionHistoryBean.ListBean> {

    /**
     * Created on the first request and reused for later requests, including refreshes.
     */
    private ZnmHttpQuery<AttentionHistoryBean> query;


    @Override
    protected void init() {
        // The endpoint is fetched as one whole list, so load-more paging is turned off.
        canLoadMore = false;
        appBar.setVisibility(View.GONE);
        navigationBar.setTitle("点赞收藏");
        navigationBar.setVisibility(View.VISIBLE);
        navigationBar.setNavigationStyle(CommonNavigationBar.NAVIGATION_STYLE_NORMAL);

        // The top and bottom padding keep the first and last rows out from under the navigation
        // bar and the bottom edge.
        mRecyclerView.setPadding(0, AndroidPlatformUtil.dpToPx(64), 0, AndroidPlatformUtil.dpToPx(90));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider_line_x1_24_24));
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        setItemLayout(R.layout.item_attention_history_layout);
    }

    @Override
    protected void requestData() {
        if(query == null) {
            query = new ZnmHttpQuery<>(this, AttentionHistoryBean.class, new BaseHttpQuery.OnQueryFinishListener<AttentionHistoryBean>() {

                @Override
                public void onError(int errorCode, String errorMsg) {
                    // The two failure paths differ only in the last flag: a network error passes
                    // false, while a bad code, missing data or an empty list passes true.
                    requestComplete(null, false, false);
                }

                @Override
                public void onFinish(AttentionHistoryBean bean) {
                    if(bean.code == 1 && bean.data != null && !ListUtils.isEmpty(bean.data.list)) {
                        requestComplete(bean.data.list, true, false);
                    }else {
                        requestComplete(null, false, true);
                    }
                }
            });
        }
        query.doGetQuery(ServerConfig.urlWithSuffix("socialMsg/list"));
    }

    /**
     * 设置列表条目
     */
    @Override
    protected void setContentAdapter(RecyclerViewHolder holder, AttentionHistoryBean.ListBean item, int pos) {
        String time = DateTimeUtils.formatMsgDate(item.create_time);
        holder.setText(R.id.user_name_text, item.from_user_nickname);
        // With a message the text reads as the message, two spaces, then the formatted time; with
        // an empty message only the time is shown.
        holder.setText(R.id.msg_text, !TextUtils.isEmpty(item.msgX) ? item.msgX + "  " + time : time);
        holder.setImageResource(R.id.experience_icon, item.image);
        holder.setImageResource(R.id.user_icon, item.from_user_icon);
    }

    /**
     * 从用户昵称、消息内容和消息时间拼成一个显示的描述信息
     */
    private String getDescInfo(AttentionHistoryBean.ListBean item) {
        StringBuilder stringBuilder = new StringBuilder();
        if(!TextUtils.isEmpty(item.from_user_nickname)) {
            stringBuilder.append(item.from_user_nickname);
        }
        if(!TextUtils.isEmpty(item.msgX)) {
            stringBuilder.append(item.msgX);
        }
        if(stringBuilder.length() > 0) {
            stringBuilder.append("  ");
        }
        stringBuilder.append(DateTimeUtils.formatMsgDate(item.create_time));
        return stringBuilder.toString();
    }
}
