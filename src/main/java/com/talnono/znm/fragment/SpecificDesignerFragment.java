/*
 * Shows a paged, pull-to-refresh list of designers under a header that holds a search entry and an
 * image banner. The first lazy load calls reset(), which requests the page held in page; the reply
 * fills designers and adList, and a first page is reported through sendState. onDataReady wires
 * the list, adds the header and banner only on an initial, non-refresh first page, and builds the
 * adapter from designers. Pulling down reloads page 1 and pulling up requests the next page, both
 * through reset(). page, designers and adList are shared by the network callbacks, the adapter and
 * the banner.
 */
package com.talnono.znm.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talnono.app.R;
import com.talnono.znm.activity.DesignerCustomSearchActivity;
import com.talnono.znm.activity.DesignerDetailActivity;
import com.talnono.znm.activity.WebViewActivity;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.baseclass.CommonAdapter;
import com.talnono.znm.baseclass.ViewHolder;
import com.talnono.znm.bean.DesignerListBean;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.service.ConnectionService;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.AutoViewPager;
import com.talnono.znm.view.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class SpecificDesignerFragment extends LazyBaseProgressFragment implements View.OnClickListener {

    private PullToRefreshListView listView2;

    private LinearLayout searchLayout;

    private AutoViewPager adViewPager;

    private View headerView;

    private CommonAdapter<DesignerListBean.SpecificDesignerItemBean> adapter;

    /**
     * Page number sent in the request; it starts at 1, is advanced before a pull-up request, and
     * is stepped back by the callbacks when that page fails or comes back empty.
     */
    private int page = 1;

    /**
     * Set by either pull gesture so the callbacks end the refresh animation; it also keeps
     * onDataReady from adding the header again.
     */
    private boolean isRefreshing = false;

    private ProtocolRequest<DesignerListBean> listRequest;

    /**
     * Backing list handed to the adapter; the callbacks clear and append to this same instance, so
     * the adapter sees the changes after notifyDataSetChanged.
     */
    private List<DesignerListBean.SpecificDesignerItemBean> designers = new ArrayList<>();

    /**
     * Banner entries from the latest successful reply; replaced on every successful reply, later
     * pages included.
     */
    private ArrayList<DesignerListBean.DesignerAdBean> adList;

    // 列表图片的高宽比为 2：3，轮播图的高宽比为 1：3
    private final float imageRatio = 2.0f / 3.0f;

    /**
     * Used for the banner: a width of 990 px gives a height of 330 px.
     */
    private final float smallImageRatio = 1.0f / 3.0f;

    public SpecificDesignerFragment() {
    }

    @Override
    protected int ensureContent() {
        return R.layout.fragment_specific_designer;
    }

    @Override
    protected void showEmptyText() {
        // Binds the list and inflates the header with its search row and banner pager; the header
        // is attached to the list later, in onDataReady.
        listView2 = (PullToRefreshListView) contentView.findViewById(R.id.refresh_list);

        headerView = getActivity().getLayoutInflater().inflate(R.layout.specific_designer_list_header, null);
        searchLayout = (LinearLayout) headerView.findViewById(R.id.search_layout);
        adViewPager = (AutoViewPager) headerView.findViewById(R.id.autoViewpager);

        // Applies the app's shared text style to the search hint.
        ZnmApplication.styleTextView((TextView) headerView.findViewById(R.id.search_content_text));
    }

    @Override
    protected void onDataReady() {
        listView2.setShowIndicator(false);
        listView2.setMode(PullToRefreshBase.Mode.BOTH);
        // Pull-down goes back to page 1; designers is cleared when that page arrives, so the fresh
        // page is not appended to old rows. Pull-up advances the page first; the callbacks step it back
        // when that page is empty or fails.
        listView2.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                isRefreshing = true;
                reset();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                isRefreshing = true;
                reset();
            }
        });

        // Header, adapter and click listener go on the inner ListView, not on the pull-to-refresh
        // wrapper.
        ListView listView = listView2.getRefreshableView();
        listView.setHeaderDividersEnabled(false);
        // Only the first, non-refresh load adds the header and builds the banner, so repeated
        // calls do not stack headers; the banner uses whatever adList held at that moment.
        if (page == 1 && !isRefreshing) {
            listView.addHeaderView(headerView);
            setupAdBanner();
        }

        setupAdapter(listView);

        searchLayout.setOnClickListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With a header added, the list wraps the adapter and reports id -1 for the header
                // row, so taps on it are ignored; other ids are used directly as indexes into
                // designers.
                if (id < 0) {
                    return;
                }
                DesignerDetailActivity.enter(getActivity(), designers.get((int) id).user_id);
            }
        });
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();

        // Only the first lazy load triggers a request; once loadState leaves LS_NONE, later
        // visibility changes do not reload.
        if (loadState == LOAD_STATE.LS_NONE) {
            loadState = LOAD_STATE.LS_LOADING;
            reset();
        }
    }

    private void setupAdapter(ListView listView) {
        // No adapter is created while designers is empty, so the first page must already be in the
        // list when this runs.
        if (designers.size() > 0) {
            adapter = new CommonAdapter<DesignerListBean.SpecificDesignerItemBean>(getActivity(), designers, R.layout.specific_designer_item) {
                @Override
                public void convert(ViewHolder holder, DesignerListBean.SpecificDesignerItemBean designerItemBean) {
                    // Each optional text line is shown only when its field is non-empty and set to
                    // GONE otherwise, so a recycled row does not keep text from an earlier
                    // designer.
                    if (!TextUtils.isEmpty(designerItemBean.tag_text)) {
                        holder.getView(R.id.designer_label).setVisibility(View.VISIBLE);
                        holder.setText(R.id.designer_label, designerItemBean.tag_text, true);
                    } else {
                        holder.getView(R.id.designer_label).setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(designerItemBean.user_title)) {
                        holder.getView(R.id.designer_identity).setVisibility(View.VISIBLE);
                        holder.setText(R.id.designer_identity, designerItemBean.user_title, true);
                    } else {
                        holder.getView(R.id.designer_identity).setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(designerItemBean.news_title)) {
                        holder.getView(R.id.article_title).setVisibility(View.VISIBLE);
                        holder.setText(R.id.article_title, designerItemBean.news_title, true);
                    } else {
                        holder.getView(R.id.article_title).setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(designerItemBean.news_title)) {
                        holder.getView(R.id.article_content).setVisibility(View.VISIBLE);
                        holder.setText(R.id.article_content, designerItemBean.news_content, true);
                    } else {
                        holder.getView(R.id.article_content).setVisibility(View.GONE);
                    }

                    holder.setText(R.id.designer_name, designerItemBean.real_name, true);

                    // Image width is statusBarHeight minus 30 dp and height is two thirds of it;
                    // for example 1080 px minus 90 px gives 990 px wide and 660 px high.
                    int width = statusBarHeight - AndroidPlatformUtil.dpToPx(30, getActivity());
                    int height = (int) (width * imageRatio);
                    holder.setImage(R.id.designer_inspire_image, R.drawable.default_placeholder_image, new RelativeLayout.LayoutParams(width, height), designerItemBean.user_icon);
                }
            };
            listView.setAdapter(adapter);
        }
    }

    private void reset() {
        // A new request object is built on every call and replaces the previous one; the callbacks
        // read page when the reply arrives, not when the request was sent.
        listRequest = new ProtocolRequest<DesignerListBean>(getActivity(), DesignerListBean.class, new BaseHttpQuery.OnQueryFinishListener<DesignerListBean>() {
            @Override
            public void onFinish(DesignerListBean designerListBean) {
                // A reply counts as successful only with code 1 and non-null data; anything else
                // takes the same path as a network error.
                if (designerListBean.code == 1 && designerListBean.data != null) {
                    adList = designerListBean.data.intro_imgs;
                    // Page 1 replaces the list: clearing first means a pull-down refresh does not
                    // append the fresh rows after the old ones.
                    if (page == 1) {
                        designers.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    if (designerListBean.data.list != null && designerListBean.data.list.size() > 0) {
                        designers.addAll(designerListBean.data.list);

                        // Later pages only notify the adapter; page 1 reports state -2 instead of
                        // notifying.
                        if (page != 1) {
                            adapter.notifyDataSetChanged();
                        } else {
                            sendState(-2);
                        }
                    } else if (page != 1) {
                        page -= 1;
                        ToastUtil.show(getActivity(), "营业中的定制师就这么多啦~");
                    } else {
                        sendState(-2);
                    }
                } else {

                    // A failed first page reports state -1; a failed later page is handled like an
                    // empty one.
                    if (page == 1) {
                        sendState(-1);
                    } else {
                        page -= 1;
                        ToastUtil.show(getActivity(), "营业中的定制师就这么多啦~");
                    }
                }

                // Only pull gestures start the refresh animation, so only then is it ended here.
                if (isRefreshing) {
                    listView2.onRefreshComplete();
                }
            }

            @Override
            public void onError(int code, String description) {
                if (page == 1) {
                    sendState(-1);
                } else {
                    page -= 1;
                    ToastUtil.show(getActivity(), "营业中的定制师就这么多啦~");
                }

                if (isRefreshing) {
                    listView2.onRefreshComplete();
                }
            }
        });
        // The %s receives the int page, giving for example page=2 at the end of the URL.
        listRequest.request(String.format(ServerConfig.urlWithSuffix("tripapi/designerList?page=%s"), page));
    }

    private void setupAdBanner() {
        // Same width as the list images with a 1:3 height, e.g. 990 px wide and 330 px high.
        int width = statusBarHeight - AndroidPlatformUtil.dpToPx(30, getActivity());
        int height = (int) (width * smallImageRatio);

        if (!(adList == null || adList.size() == 0)) {
            // Indicator, auto play and the 5000 ms switch interval are enabled only with more than
            // one image; with no images the pager gets no adapter.
            if (adList.size() > 1) {
                adViewPager.setShowIndicator(true);
                adViewPager.setAutoPlay(true);
                adViewPager.setSwitchTime(5000);
            }
            adViewPager.setAdapter(adList.size());
        }

        // The same params object sizes the pager and every page view.
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        adViewPager.setLayoutParams(layoutParams);
        adViewPager.setOnItemViewListener(new AutoViewPager.OnItemViewListener() {
            @Override
            public View getView(ViewGroup container, View convertView, final int position) {
                // A fresh image view is built for each page instead of reusing convertView and is
                // added to the container here; when the fragment has no activity, null is
                // returned.
                NetworkImageView imageView = null;

                if (getActivity() != null) {
                    imageView = new NetworkImageView(getActivity());
                    imageView.setLayoutParams(layoutParams);
                    imageView.displayImage(adList.get(position).img, R.drawable.default_placeholder_image,
                            R.drawable.default_placeholder_image, ImageView.ScaleType.CENTER_INSIDE);

                    container.addView(imageView);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap opens the entry's url in the web view only when it is
                            // non-empty.
                            if (!TextUtils.isEmpty(adList.get(position).url)) {
                                WebViewActivity.enter(getActivity(), "示例应用", adList.get(position).url);
                            }
                        }
                    });
                }

                return imageView;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the search row is registered with this listener.
        switch (v.getId()) {
            case R.id.search_layout:
                startActivity(new Intent(getActivity(), DesignerCustomSearchActivity.class));
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Visibility changes that arrive before the view is created are not reported.
        if (!created) {
            return;
        }

        // Reports 0 when the page becomes visible and 1 when it is hidden.
        ConnectionService.clickInviteCustom(isVisibleToUser ? 0 : 1);
    }
}
