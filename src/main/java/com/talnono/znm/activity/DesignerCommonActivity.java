/*
 * Hosts a pull-to-refresh list whose row layout is chosen from the int type intent extra, and
 * pages through tripapi/passengerAdd using the inherited currentPage. initActivity maps the type
 * to a layout and makes each pull raise the page and request again; initData fetches the first
 * page. The callback only turns the response code into a load state through notifyLoadFinish.
 */
package com.talnono.znm.activity;

import android.widget.ListView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talnono.app.R;
import com.talnono.znm.api.ApiUrls;
import com.talnono.znm.bean.DesignerInfoBean;
import com.talnono.znm.protocol.ProtocolRequest;

public class DesignerCommonActivity extends BaseProgressActivity {
    private int type;
    private int layoutId;

    private PullToRefreshListView refreshListView;
    private ListView listView;
    private DesignerInfoBean.DesignerAllInfoBean requestResult;
    private ProtocolRequest<DesignerInfoBean> commonQuery;

    private boolean isValidLayoutId() {
        return (layoutId > 0 && layoutId < 5);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_common_layout;
    }

    @Override
    protected void getViews() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.refresh_list);
    }

    @Override
    protected void initActivity() {
        // A missing extra yields -1, which setLayoutId leaves unmapped, so layoutId keeps its
        // current value, 0 on first use.
        type = getIntent().getIntExtra("type", -1);
        setLayoutId(type);

        listView = refreshListView.getRefreshableView();
        setCommonAdapter();

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // currentPage is not stepped back on failure: the failure page's reload asks for
                // the same page again.
                currentPage++;
                requestData();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        requestData();
    }

    final void requestData() {
        commonQuery = new ProtocolRequest<>(this, DesignerInfoBean.class, new BaseHttpQuery.OnQueryFinishListener<DesignerInfoBean>() {
            @Override
            public void onError(int errorCode, String throwable) {
                notifyLoadFinish(STATE_NETWORK_ERROR);
            }

            @Override
            public void onFinish(DesignerInfoBean detailBean) {
                // Code 0 is the empty state on page 1 but a server error on later pages; codes
                // other than -1, 0 and 1 report nothing.
                if (detailBean.code == -1) {
                    notifyLoadFinish(STATE_TIMEOUT);
                } else if (detailBean.code == 0) {
                    if (currentPage == 1) {
                        notifyLoadFinish(STATE_NO_DATA);
                    } else {
                        notifyLoadFinish(STATE_SERVER_ERROR);
                    }
                } else if (detailBean.code == 1) {
                    notifyLoadFinish(STATE_CONTENT);
                }
            }
        });
        // Only the page number goes into the URL, e.g. page 2 requests getUrl of
        // tripapi/passengerAdd?page=2.
        commonQuery.request(ApiUrls.getUrl(String.format("tripapi/passengerAdd?page=%s", currentPage)));
    }

    private void setLayoutId(int type) {
        // Only types 1 and 3 pick a row layout, the article item and the comment item
        // respectively; any other type leaves layoutId untouched.
        switch (type) {
            case 1:
                layoutId = R.layout.designer_article_item;
                break;
            case 3:
                layoutId = R.layout.designer_comment_item;
                break;
            default:
                break;
        }
    }

    @Override
    protected void setCommonAdapter() {
    }
}
