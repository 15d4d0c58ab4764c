/*
 * Lists activity entries fetched from the server in a pull-to-refresh list. Each row has an image
 * sized from the screen width, a title and an optional description, and a tap opens either a theme
 * designer list or a web page. loadData and every pull call refresh, which replaces the stored
 * query. When the query finishes, initSpecialList reads that query's result and installs a new
 * adapter and click listener. A null result shows a default view, a non-null result switches the
 * page to content, and an error switches it to the network error state.
 */
package com.talnono.znm.fragment;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.talnono.app.R;
import com.talnono.znm.activity.SystemInfoActivity;
import com.talnono.znm.activity.ThemeDesignerListActivity;
import com.talnono.znm.activity.WebViewActivity;
import com.talnono.znm.baseclass.BaseCommonAdapter;
import com.talnono.znm.baseclass.BaseViewHolder;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.HomeAdBean;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.DefalutView;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.NetworkImageView;

import io.rong.eventbus.EventBus;

import java.util.List;

public class SystemInfoFragment extends BaseProgressFragment {

    private PullToRefreshListView pullRerefreshLayout;
    /**
     * Holds the latest query. Its _queryResult is read by initSpecialList and by the row click
     * listener, so each refresh changes what both see.
     */
    private ZnmHttpQuery<HomeAdBean> systemInfoQuery;
    /**
     * Rebuilt on every initSpecialList call.
     */
    private DisplayImageOptions imgSpecialOptions;
    // Height to width ratio of the item image
    private static final float H_W = 0.39130434F;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_system_info;
    }

    @Override
    protected void initView() {
        pullRerefreshLayout = (PullToRefreshListView) rootView.findViewById(R.id.pullRerefreshLayout);
    }

    @Override
    protected void initListener() {
        pullRerefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh();
            }
        });
        // Hides the pull indicator; a refresh comes only from the pull gesture or from loadData.
        pullRerefreshLayout.setShowIndicator(false);
        // This runs during listener setup. The adapter is only attached if a previous query result
        // already exists when this is called; otherwise it is attached when a query finishes.
        initSpecialList(pullRerefreshLayout.getRefreshableView());
    }

    @Override
    public void loadData() {
        // Sets the empty-page message before the first fetch starts.
        setEmptyMessage("\u6682\u65e0\u901a\u77e5");
        refresh();
        // Each load also posts a MsgCount event with false and 1.
        EventBus.getDefault().post(new EventBusModel.MsgCount(false, 1));
    }

    private void refresh() {
        // A new query object is made on each call and replaces the previous one.
        systemInfoQuery = new ZnmHttpQuery<>(hostActivity,HomeAdBean.class, new BaseHttpQuery.OnQueryFinishListener<HomeAdBean>() {
            @Override
            public void onFinish(final HomeAdBean queryResult) {
                // Stops the refresh spinner for both result kinds; the view may already be gone.
                if(pullRerefreshLayout != null) {
                    pullRerefreshLayout.onRefreshComplete();
                }
                if(queryResult == null) {
                    // The default view is shown on the UI thread.
                    hostActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            DefalutView.ShowDefalut(((SystemInfoActivity) hostActivity).getNavigationBar(),hostActivity,"\u661f\u8fb0\u6d3b\u52a8");
                        }
                    });
                } else {
                    // Any non-null result sets page state -2 and rebuilds the list. Errors
                    // set state -7.
                    setPageState(STATE_CONTENT);
                    // The list is rebuilt on the UI thread from the result now held by
                    // systemInfoQuery.
                    hostActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            if(pullRerefreshLayout != null) {
                                initSpecialList(pullRerefreshLayout.getRefreshableView());
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(int code, String message) {
                if(pullRerefreshLayout != null) {
                    pullRerefreshLayout.onRefreshComplete();
                }
                // On error the list keeps its earlier adapter.
                setPageState(STATE_NETWORK_ERROR);
            }
        });
        // Sends a GET request to the server URL with this suffix.
        systemInfoQuery.doGetQuery(ServerConfig.urlWithSuffix("tripSpecial/list?is_znm_activity=1"));
    }

    private void initSpecialList(ListView specialListView) {
        initImgSpecialOptions();
        // Without result data nothing is attached, and any adapter and listener from earlier stay
        // in place.
        if (systemInfoQuery != null && systemInfoQuery._queryResult != null
                && ((HomeAdBean) systemInfoQuery._queryResult).data != null) {
            List<HomeAdBean.HomeAdItemBean> specialItemList = ((HomeAdBean) systemInfoQuery._queryResult).data;
            // Width is the screen minus 30dp of margins, and height is scaled from the full screen
            // width. For example, a 1080px screen at 3x density gives a width of 990 and a height
            // of (int)(1080 * H_W) = 422.
            final int imgLayoutWidth = screenWidth - AndroidPlatformUtil.dpToPx(15 + 15, hostActivity);
            final int imgLayoutHeight = (int) (screenWidth * H_W);

            // One params object is shared by every row's image.
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgLayoutWidth, imgLayoutHeight);
            specialListView.setAdapter(new BaseCommonAdapter<HomeAdBean.HomeAdItemBean>(hostActivity, specialItemList, R.layout.item_system_info) {
                @Override
                public void convert(BaseViewHolder holder, HomeAdBean.HomeAdItemBean item) {
                    NetworkImageView imageView = (NetworkImageView) holder.getView(R.id.iv_img);
                    imageView.setLayoutParams(params);
                    imageView.displayImage(item.image);
                    holder.setText(R.id.tv_title,item.title,true);
                    // The description row is hidden when the instruction text is empty.
                    if (!TextUtils.isEmpty(item.instruction)) {
                        holder.setVisible(R.id.tv_desc,true);
                        holder.setText(R.id.tv_desc,item.instruction,true);
                    } else {
                        holder.setVisible(R.id.tv_desc,false);
                    }
                }
            });

            specialListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row id is used as the index into the current result's data list.
                    HomeAdBean.HomeAdItemBean item = ((HomeAdBean) systemInfoQuery._queryResult).data.get((int) id);

                    // Type "1" opens the theme designer list, and any other type opens the item's
                    // URL in a web view.
                    if ("1".equals(item.type)) {
                        ThemeDesignerListActivity.enter(hostActivity, item.id, item.title);
                    } else {//URL
                        WebViewActivity.enter(hostActivity, item.title, item.title, item.url,item.image,"1");
                    }
                }
            });

        }
    }

    private void initImgSpecialOptions() {
        // The placeholder image is shown while loading, for an empty URI and on failure. Images
        // are cached in memory and on disk and decoded as RGB_565.
        imgSpecialOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_placeholder_image)
                .showImageForEmptyUri(R.drawable.default_placeholder_image)
                .showImageOnFail(R.drawable.default_placeholder_image)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .build();
    }

    /**
     * Always returns true.
     */
    public static boolean getWithPullToRegftesh(){
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
