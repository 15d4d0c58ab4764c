/*
 * Shows the designers of one theme. The activity is opened through enter with a theme id and a
 * fallback title, requests the theme's designer list once, and fills a shared list that backs the
 * adapter. It also fills a header with the theme image and instruction. setCommonAdapter runs at
 * setup, where it does nothing while the list is empty, and again after each successful load,
 * where it creates the adapter the first time and afterwards only refreshes it. Each outcome ends
 * in a notifyLoadFinish state that picks the content, empty, network error or not-logged-in
 * screen.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talnono.app.R;
import com.talnono.znm.baseclass.CommonAdapter;
import com.talnono.znm.baseclass.ViewHolder;
import com.talnono.znm.bean.StudioDesignerListBean;
import com.talnono.znm.bean.ThemeDesignerListBean;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.NetworkImageView;

import java.util.ArrayList;

/**
 * 主题下的旅行师列表：主题头图、说明和旅行师列表
 */
public class ThemeDesignerListActivity extends BaseProgressActivity {

    private PullToRefreshListView refreshListView;
    private ListView designerListView;
    private View headerView;
    private ProtocolRequest<ThemeDesignerListBean> themeQuery;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place so the adapter
     * keeps pointing at the same instance.
     */
    private final ArrayList<StudioDesignerListBean.StudioDesignerItemBean> designerList = new ArrayList<>();

    /**
     * The id extra is formatted into the request URL, and the title extra is shown until the
     * server's theme title arrives; both are read back by these same keys.
     */
    public static void enter(Context context, String id, String title) {
        Intent intent = new Intent(context, ThemeDesignerListActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_common_layout;
    }

    @Override
    protected void getViews() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.refresh_list);
        designerListView = refreshListView.getRefreshableView();
        headerView = View.inflate(this, R.layout.header_theme_designer_list_layout, null);
        // Added before any adapter is set and marked not selectable. It still counts in list
        // positions, which is why the click handler subtracts the header count.
        designerListView.addHeaderView(headerView, null, false);
    }

    @Override
    protected void initActivity() {
        refreshListView.setShowIndicator(false);
        // 主题下的旅行师一次返回，不分页
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        designerListView.setDividerHeight(0);
        // Does nothing here because the list is still empty; the adapter is created on the first
        // non-empty response.
        setCommonAdapter();
    }

    @Override
    protected void initData() {
        super.initData();
        String title = getIntent().getStringExtra("title");
        // An empty or missing title falls back to the default text.
        setNavigationTitle(TextUtils.isEmpty(title) ? "主题旅行师" : title);
        requestData();
    }

    private void requestData() {
        String id = getIntent().getStringExtra("id");
        themeQuery = new ProtocolRequest<>(this, ThemeDesignerListBean.class, new BaseHttpQuery.OnQueryFinishListener<ThemeDesignerListBean>() {
            @Override
            public void onFinish(ThemeDesignerListBean data) {
                if (data == null) {
                    notifyLoadFinish(STATE_NETWORK_ERROR);
                    return;
                }
                // Code -1 means not logged in, and code 1 with a body means success; any other
                // code, or code 1 with a null body, ends in the plain no-data state.
                if (data.code == -1) {
                    notifyLoadFinish(STATE_NOT_LOGGED_IN);
                } else if (data.code == 1 && data.data != null) {
                    // Clearing before adding makes a repeat response replace the list rather than
                    // append to it. A null designers array leaves the list empty and reaches the
                    // no-data branch with the empty text.
                    designerList.clear();
                    if (data.data.designers != null) {
                        designerList.addAll(data.data.designers);
                    }
                    if (designerList.isEmpty()) {
                        setEmptyText("该主题下暂无旅行师");
                        notifyLoadFinish(STATE_NO_DATA);
                    } else {
                        // The adapter must exist before the content state is shown; on a later
                        // success this only notifies the existing adapter.
                        setCommonAdapter();
                        notifyLoadFinish(STATE_CONTENT);
                        // The header is filled only on a non-empty result, so an empty theme never
                        // shows its image or instruction.
                        showThemeInfo(data.data);
                    }
                } else {
                    notifyLoadFinish(STATE_NO_DATA);
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                notifyLoadFinish(STATE_NETWORK_ERROR);
            }
        });
        themeQuery.request(String.format(ServerConfig.urlWithSuffix(ServerConfig.THEME_DESIGNERS_LIST), id));
    }

    private void showThemeInfo(ThemeDesignerListBean.ThemeDesignerItemBean themeInfo) {
        // headerView is null only before getViews has run.
        if (headerView == null) return;
        if (!TextUtils.isEmpty(themeInfo.title)) {
            // A non-empty server title replaces the one taken from the intent extra.
            navigationBar.setTitle(themeInfo.title);
        }
        NetworkImageView themeImage = (NetworkImageView) headerView.findViewById(R.id.theme_image);
        themeImage.displayImage(themeInfo.image);
        TextView instructionText = (TextView) headerView.findViewById(R.id.theme_instruction_text);
        instructionText.setText(themeInfo.instruction);
        // Hides the instruction line when it is empty, so the header keeps no blank gap.
        instructionText.setVisibility(TextUtils.isEmpty(themeInfo.instruction) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void setCommonAdapter() {
        // Returns without creating an adapter while the list is empty, so designerList must be
        // filled before the adapter can exist.
        if (designerListView == null || designerList.isEmpty()) return;
        if (commonAdapter != null) {
            commonAdapter.notifyDataSetChanged();
            return;
        }
        commonAdapter = new CommonAdapter<StudioDesignerListBean.StudioDesignerItemBean>(this, designerList, R.layout.item_studio_designer_list) {
            @Override
            public void convert(ViewHolder holder, StudioDesignerListBean.StudioDesignerItemBean model) {
                holder.loadImage(R.id.user_heade_icon, R.drawable.default_placeholder_image, null, model.user_icon);
                holder.loadImage(R.id.designer_level_icon, R.drawable.default_placeholder_image, null, model.level_icon);
                holder.setText(R.id.designer_name, model.uname, true);
                holder.setText(R.id.designer_title, model.level_name, true);
                // The brief is wrapped in curly quotes only when present; an empty brief shows no
                // quotes at all.
                holder.setText(R.id.tpp_slogan, TextUtils.isEmpty(model.brief) ? "" : "\u201c" + model.brief + "\u201d", true);
                holder.setText(R.id.tv_comment, model.appraise_num + "条评价", true);
                RatingBar ratingBar = (RatingBar) holder.getView(R.id.search_comment_ratingbar);
                // star_num arrives as a string and is converted to the bar's float rating.
                ratingBar.setRating(ConvertUtils.stringToFloat(model.star_num));
            }
        };
        designerListView.setAdapter(commonAdapter);
        designerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表有头部，position 需减去头部数量
                int index = position - designerListView.getHeaderViewsCount();
                // Rejects the header (index -1) and any position past the end of the list.
                if (index >= 0 && index < designerList.size()) {
                    DesignerDetailActivity.enter(ThemeDesignerListActivity.this, designerList.get(index).user_id);
                }
            }
        });
    }
}
