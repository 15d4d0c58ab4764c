/*
 * Shows a designer's articles as a paged pull-to-refresh list. initData reads the designer id and
 * loads the first page, and each pull raises the page counter kept by the base class and fetches
 * the next page. requestData appends each successful page to articleList and reports the load
 * state, while a failed or empty later page steps the counter back. Tapping a row opens the
 * article detail screen, passing on the designer name and icon extras this activity was started
 * with.
 */
package com.talnono.znm.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talnono.app.R;
import com.talnono.znm.api.ApiUrls;
import com.talnono.znm.baseclass.CommonAdapter;
import com.talnono.znm.baseclass.ViewHolder;
import com.talnono.znm.bean.ArticleListBean;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.view.NavigationBar;

import java.util.ArrayList;

/**
 * Description:设计师的全部文章
 */
public class DesignerAllArticleActivity extends BaseProgressActivity {

    /**
     * Read from the designerId extra in initData and placed into every page request URL.
     */
    private String designerId;
    private NavigationBar navigationBar;
    PullToRefreshListView refreshListView;
    private ProtocolRequest<ArticleListBean> articleQuery;
    private ListView articleListView;
    /**
     * Collects the rows of every loaded page; pages are appended and the list is never cleared
     * here.
     */
    ArrayList<ArticleListBean.ArticleListItemBean> articleList = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_common_layout;
    }

    @Override
    protected void getViews() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.refresh_list);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
    }

    @Override
    protected void initActivity() {
        refreshListView.setShowIndicator(false);
        articleListView = refreshListView.getRefreshableView();
        setCommonAdapter();
        navigationBar.setTitle("设计师的全部文章").showLeftBtn().setLeftOnClkListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
                // The page advances before the request. For example, after page 1 a pull asks for
                // page 2; if that fails or is empty the counter goes back to 1, so the next pull
                // asks for page 2 again.
                currentPage++;
                requestData();
            }
        });

        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // The row id is used as an index into articleList, and the designerName and
                // designerIcon extras this activity received are passed on to the detail screen.
                DesignerArticleDetailActivity.enter(DesignerAllArticleActivity.this, articleList.get((int) id).id, getIntent().getStringExtra("designerName"), getIntent().getStringExtra("designerIcon"));
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // The id has to be set before the first request, because requestData formats it into the
        // URL.
        designerId = getIntent().getStringExtra("designerId");
        requestData();
    }

    final void requestData() {

        articleQuery = new ProtocolRequest<>(this, ArticleListBean.class, new BaseHttpQuery.OnQueryFinishListener<ArticleListBean>() {

            public void onError(int code, String message) {
                // A failed first page shows the network error state; a failed later page shows the
                // server error state, ends the refresh spinner and steps the page back.
                if (currentPage == 1) {
                    notifyLoadFinish(STATE_NETWORK_ERROR);
                } else {
                    notifyLoadFinish(STATE_SERVER_ERROR);
                    refreshListView.onRefreshComplete();
                    --currentPage;
                }
            }


            public void onFinish(ArticleListBean articleListBean) {
                if (articleListBean != null) {
                    // Code 0 means nothing came back: on page 1 the screen shows no data, and on
                    // later pages it is treated as no more data with the page rolled back.
                    if (articleListBean.code == 0) {
                        if (currentPage == 1) {
                            notifyLoadFinish(STATE_NO_DATA);
                        } else {
                            notifyLoadFinish(STATE_SERVER_ERROR);// 无更多数据
                            refreshListView.onRefreshComplete();
                            --currentPage;
                        }
                    } else if (articleListBean.code == 1) {
                        // Rows are appended before the state changes. Page 1 then shows the
                        // content state; later pages report STATE_DATA_LOADED and end the refresh
                        // spinner.
                        articleList.addAll(articleListBean.data);

                        if (currentPage == 1) {
                            notifyLoadFinish(STATE_CONTENT);
                        } else {
                            notifyLoadFinish(STATE_DATA_LOADED);
                            refreshListView.onRefreshComplete();
                        }
                    }
                }
            }

        });
        // With designerId "42" on page 2, the formatted path is
        // designerapi/articleList?id=42&page=2. A missing extra is formatted as the text null.
        articleQuery.request(ApiUrls.getUrl(String.format("designerapi/articleList?id=%s&page=%s", designerId, currentPage)));
    }

    @Override
    protected void setCommonAdapter() {
        // With an empty list this returns without creating or setting an adapter.
        if (articleList != null && articleList.size() > 0) {
            commonAdapter = new CommonAdapter<ArticleListBean.ArticleListItemBean>(this, articleList, R.layout.designer_article_item) {

                @Override
                public void convert(ViewHolder helper, ArticleListBean.ArticleListItemBean item) {
                    // Each row shows the article title and its desc text.
                    helper.setText(R.id.article_title, item.title);
                    helper.setText(R.id.article_content, item.desc);
                }
            };
            articleListView.setAdapter(commonAdapter);
        }
    }
}
