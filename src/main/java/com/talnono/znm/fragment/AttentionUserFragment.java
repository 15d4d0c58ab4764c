/*
 * Shows the users the current user follows as a paged list on BaseCommonListFragment, loading each
 * page from userFavorite/list with type 5. Each row shows the user's icon, nickname and signature,
 * and tapping a row opens ExperienceAuthorActivity for that user. A RefreshFavoriteListEvent
 * clears the data and reloads from the first page. The fragment registers for the event in
 * configureList and unregisters in onDestroy.
 */
package com.talnono.znm.fragment;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ListUtils;
import com.talnono.app.R;
import com.talnono.znm.activity.ExperienceAuthorActivity;
import com.talnono.znm.base.RecyclerViewHolder;
import com.talnono.znm.bean.AttentionUserBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.ServerConfig;

import io.rong.eventbus.EventBus;

/**
 * @desc:关注的用户
 */

public class AttentionUserFragment extends BaseCommonListFragment<AttentionUserBean.ListBean> {
    private ZnmHttpQuery<AttentionUserBean> designerQuery;
    /**
     * Holds the inherited currentPage value from construction so that onEvent can reset paging to
     * where it began.
     */
    private final int firstPage = currentPage;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 刷新关注用户列表
     *
     * @param event 刷新列表标记
     */
    public void onEvent(EventBusModel.RefreshFavoriteListEvent event) {
        currentPage = firstPage;
        // The paging flags are reset and the adapter is told about the cleared list before the new
        // request, so the old rows disappear while page one loads.
        hasMoreData = true;
        dataList.clear();
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
        requestData();
    }

    @Override
    protected void configureList() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        RecyclerView.ItemDecoration itemDecoration =
                new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        ((DividerItemDecoration) itemDecoration).setDrawable(
                ContextCompat.getDrawable(context, R.drawable.divider_line_x1_24_0));
        recyclerView.addItemDecoration(itemDecoration);
        setItemLayoutResId(R.layout.item_attention_user_layout);
    }

    @Override
    protected void requestData() {
        if (designerQuery == null) {
            // Built only once; later pages reuse the same query and listener.
            designerQuery = new ZnmHttpQuery<>(context, AttentionUserBean.class,
                    new BaseHttpQuery.OnQueryFinishListener<AttentionUserBean>() {
                        @Override
                        public void onError(int errCode, String errMsg) {
                            handleLoadedList(null, false, false);
                        }

                        @Override
                        public void onFinish(AttentionUserBean result) {
                            if (result.code == 1
                                    && result.data != null && !ListUtils.isEmpty(result.data.list)) {
                                handleLoadedList(result.data.list, true, false);
                            } else {
                                // Reached when code is not 1 or the list is missing or empty; the
                                // true flag separates this case from the error path, which passes
                                // false.
                                handleLoadedList(null, false, true);
                            }
                        }
                    }
            );
        }
        // With currentPage 2 the URL suffix is userFavorite/list?type=5&page=2.
        designerQuery.doGetQuery(ServerConfig.urlWithSuffix(String.format("userFavorite/list"
                + "?type=%s&page=%s", 5, currentPage)));
    }

    @Override
    protected void bindItem(RecyclerViewHolder holder, final AttentionUserBean.ListBean listBean,
                            int position) {
        final AttentionUserBean.TargetDataBean targetData=listBean.target_data;
        // A row without target_data gets no text, no image and no click listener.
        if (targetData==null){
            return;
        }
        holder.setImageResource(R.id.user_icon,targetData.user_icon);
        holder.setText(R.id.user_name_text,targetData.user_nickname);
        holder.setText(R.id.user_desc_text,targetData.user_sign);
        holder.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // targetData is final so the listener can capture it, and a tap passes this row's
                // user_id.
                ExperienceAuthorActivity.enter(context,targetData.user_id);
            }
        });
    }

}
