/*
 * Shows a list of places in one of two modes: hot places, or search results for one place id, each
 * fetched page by page from its own endpoint. Each loader appends a page to its list, marks
 * entries whose id matches selectedCities, builds the adapter through setupAdapter on the first
 * non-empty page, and only notifies it after that. Pulling up loads the next page of the current
 * mode, and tapping a row toggles its selection and reports it to the host
 * Customized_BackActivity. EventBus events, registered in onResume, replace selectedCities and set
 * or clear flags, while resetData and setSelectedCities empty the lists.
 */
package com.talnono.znm.fragment;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.http.HttpRequest;
import com.zenderix.fdtlib.protocol.BaseBean;
import com.zenderix.fdtlib.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talnono.app.Customized_BackActivity;
import com.talnono.app.R;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.baseclass.CommonAdapter;
import com.talnono.znm.baseclass.ViewHolder;
import com.talnono.znm.bean.DestinationInfoListBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.HotplaceBean;
import com.talnono.znm.bean.NormalCustomDestCitiesBean;
import com.talnono.znm.bean.SearchPlaceBean;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.util.FormatterUtils;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.ServerConfig;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;

public class ContinentsFragment extends BaseFragment implements View.OnClickListener {
    private PullToRefreshListView cityListView;
    private LinearLayout emptyLayout, progressContainer;
    private TextView emptyMsgText;

    /**
     * Holds only the most recent search request; each call to loadSearchPlaces replaces it.
     */
    private HttpRequest<SearchPlaceBean> searchPlaceRequest;

    private CommonAdapter<SearchPlaceBean.SearchPlaceInfoBean> searchPlaceAdapter;
    private CommonAdapter<HotplaceBean.HotplaceBeanInfoBean> hotplaceAdapter; // 热门城市

    /**
     * The last id passed to loadSearchPlaces, reused by pull-up loading in search mode.
     */
    private String placeId;
    /**
     * Pages start at 1. Pull-up adds one before loading, and an empty or failed page takes one
     * away again, so the next pull asks for the same page.
     */
    private int searchPage = 1, hotplacePage = 1;
    /**
     * The first-load flags stay true until a non-empty page builds that mode's adapter, and
     * resetData sets them back. hotplaceMode picks which loader a pull-up calls.
     */
    private boolean searchFirstLoad = true, hotplaceMode = true, hotplaceFirstLoad = true;
    private ArrayList<SearchPlaceBean.SearchPlaceInfoBean> searchPlaces = new ArrayList<>(); // 搜索城市
    private ArrayList<HotplaceBean.HotplaceBeanInfoBean> hotplaces = new ArrayList<>(); // 热门城市
    /**
     * City ids here are matched as strings against each place's place_id.
     */
    private ArrayList<NormalCustomDestCitiesBean.NormalCustomDestCityBean> selectedCities = new ArrayList<>();

    /**
     * Routes a message to setupAdapter, where what 1 builds the search adapter and what 2 the hot
     * adapter; the loaders call setupAdapter directly with a new Message.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            setupAdapter(msg);
        }

    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_continents;
    }

    /**
     * 查询热门城市
     * @param page
     * @param loadMore
     */
    public void loadHotplaces(int page, boolean loadMore){
        // The page is stored so the next pull-up counts on from it.
        hotplacePage = page;
        // When loading more, the list footer already shows progress, so the full-screen spinner
        // stays hidden.
        if (loadMore) {
            progressContainer.setVisibility(View.GONE);
        }else{
            progressContainer.setVisibility(View.VISIBLE);
        }

        ProtocolRequest<HotplaceBean> hotplaceRequest = new ProtocolRequest<>(getActivity(), HotplaceBean.class, new BaseHttpQuery.OnQueryFinishListener() {
            public void onSuccess(HotplaceBean result) {

                progressContainer.setVisibility(View.GONE);

                // An empty page steps the counter back: if page 3 comes back empty, hotplacePage
                // returns to 2. With nothing listed yet it returns silently (no empty view, unlike
                // search); otherwise it shows a toast.
                if (result == null || result.data == null || result.data.size() == 0) {
                    hotplacePage--;
                    cityListView.onRefreshComplete();
                    if (hotplaces.size() <= 0) {
                        return;
                    } else {
                        ToastUtil.show(getActivity(), "没有更多数据了！");
                    }
                    cityListView.onRefreshComplete();
                    return;
                }

                ArrayList<HotplaceBean.HotplaceBeanInfoBean> data = result.data;

                //判断已经选中的城市，热门城市列表就标记该城市已选中
                hotplaces.addAll(data);

                // Flags are set on the objects in result.data, which were just added to hotplaces,
                // so the marks appear in the shown list.
                if (selectedCities.size() > 0) {
                    for (int i = 0; i < result.data.size(); i++) {
                        for (int j = 0; j < selectedCities.size(); j++) {
                            // The place_id is joined with "" so it is compared as a string with
                            // cityId.
                            if (("" + result.data.get(i).place_id).equals(selectedCities.get(j).cityId)) {
                                result.data.get(i).iselectd = true;
                            }
                        }
                    }
                }
                // Only the first non-empty page creates the adapter and click listener; later
                // pages only notify, since the adapter is bound to hotplaces.
                if (hotplaceFirstLoad) {
                    Message message = new Message();
                    message.what = 2;
                    setupAdapter(message);
                    hotplaceFirstLoad = false;
                } else {
                    hotplaceAdapter.notifyDataSetChanged();
                    cityListView.onRefreshComplete();
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                progressContainer.setVisibility(View.GONE);
                // A failed page is stepped back so it can be asked for again.
                hotplacePage--;
                LogUtil.i("out", "热门errCode=" + errCode + "   errMsg=" + errMsg);
                cityListView.onRefreshComplete();
            }

            @Override
            public void onFinish(BaseBean jsonBean) {
                onSuccess((HotplaceBean) jsonBean);
            }
        });

        String url = String.format(ServerConfig.urlWithSuffix("custom/hotplace?page=%s"), hotplacePage);
        hotplaceRequest.request(url);
    }

    public void setupAdapter(Message msg) {

        // What 1 builds the search adapter and what 2 the hot adapter; any other value only closes
        // the refresh footer.
        int type = msg.what;

        cityListView.onRefreshComplete();

        // Any exception while building an adapter is printed and dropped, leaving the earlier
        // adapter in place.
        try{
            if (type == 1) {
                searchPlaceAdapter = new CommonAdapter(getActivity(), searchPlaces, R.layout.activity_customized_back_city) {
                    public void bindView(ViewHolder holder, SearchPlaceBean.SearchPlaceInfoBean o) {
                        if (!TextUtils.isEmpty(o.place_name)) {
                            holder.setText(R.id.country_name_cn, o.place_name,true);
                        } else {
                            holder.getView(R.id.country_name_cn).setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(o.area_text)) {
                            holder.setText(R.id.area_text, o.area_text,true);
                        } else {
                            holder.getView(R.id.area_text).setVisibility(View.GONE);
                        }
                        // Builds the price line, e.g. min_price 3000 and max_price 5000 give "旅费预估
                        // " + sign + "3000-5000/人".
                        holder.setText(R.id.city_money, "旅费预估    " + FormatterUtils.getSigh() + o.min_price + "-" + o.max_price + "/人",true);
                        if (!TextUtils.isEmpty(o.place_img)) {
                            holder.loadImage(R.id.country_icon, R.drawable.default_placeholder_image, null, o.place_img);
                        }
                        holder.setImageResource(R.id.selectedIv, o.isSelected ? R.drawable.dianji_selected : R.drawable.dianji_unselected);
                    }

                    @Override
                    public void convert(ViewHolder holder, Object o) {
                        bindView(holder, (SearchPlaceBean.SearchPlaceInfoBean) o);
                    }
                };
                // Setting this adapter replaces the hot adapter, so the list shows one mode at a
                // time.
                cityListView.setAdapter(searchPlaceAdapter);
                cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The row id l, not the position i, indexes searchPlaces.
                        SearchPlaceBean.SearchPlaceInfoBean placeBean = searchPlaces.get((int) l);
                        placeBean.isSelected = !placeBean.isSelected;
                        // Only the icon of the tapped row is updated, through its ViewHolder tag,
                        // instead of rebinding the whole list.
                        ViewHolder holder = (ViewHolder) view.getTag();
                        holder.setImageResource(R.id.selectedIv, placeBean.isSelected ? R.drawable.dianji_selected : R.drawable.dianji_unselected);
                        sendPlaceSelection(placeBean);
                    }
                });
            }

            if (type == 2) {
                hotplaceAdapter = new CommonAdapter(getActivity(), hotplaces, R.layout.activity_customized_back_city) {
                    public void bindView(ViewHolder holder, HotplaceBean.HotplaceBeanInfoBean o) {
                        ImageView cityIcon = (ImageView) holder.getView(R.id.country_icon);
                        if (!TextUtils.isEmpty(o.place_name)) {
                            holder.setText(R.id.country_name_cn, o.place_name,true);
                        } else {
                            holder.getView(R.id.country_name_cn).setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(o.area_text)) {
                            holder.setText(R.id.area_text, o.area_text,true);
                        } else {
                            holder.getView(R.id.area_text).setVisibility(View.GONE);
                        }
                        holder.setText(R.id.city_money, "旅费预估    " + FormatterUtils.getSigh() + o.min_price + "-" + o.max_price + "/人",true);
                        if (!TextUtils.isEmpty(o.place_img)) {
                            holder.loadImage(R.id.country_icon, R.drawable.default_placeholder_image, null, o.place_img);
                        }
                        holder.setImageResource(R.id.selectedIv, o.iselectd ? R.drawable.dianji_selected : R.drawable.dianji_unselected);
                    }

                    @Override
                    public void convert(ViewHolder holder, Object o) {
                        bindView(holder, (HotplaceBean.HotplaceBeanInfoBean) o);
                    }
                };
                cityListView.setAdapter(hotplaceAdapter);
                cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        HotplaceBean.HotplaceBeanInfoBean hotplaceBean = hotplaces.get((int) l);
                        // The hot place is copied into a SearchPlaceInfoBean so sendPlaceSelection
                        // takes one type; an empty place_id leaves the default int id.
                        SearchPlaceBean.SearchPlaceInfoBean sbean = new SearchPlaceBean.SearchPlaceInfoBean();
                        hotplaceBean.iselectd = !hotplaceBean.iselectd;
                        if (!TextUtils.isEmpty(hotplaceBean.place_id)) {//place_id可能为空
                            sbean.place_id = Integer.parseInt(hotplaceBean.place_id);
                        }
                        sbean.place_name = hotplaceBean.place_name;
                        sbean.place_img = hotplaceBean.place_img;
                        sbean.isSelected = hotplaceBean.iselectd;
                        sbean.type = hotplaceBean.type;
                        ViewHolder holder = (ViewHolder) view.getTag();
                        holder.setImageResource(R.id.selectedIv, hotplaceBean.iselectd ? R.drawable.dianji_selected : R.drawable.dianji_unselected);
                        sendPlaceSelection(sbean);
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace(System.out);
        }
    }

    /**
     * 收到取消已选择的景点
     * @param delItem
     */
    public void deselectPlace(DestinationInfoListBean.DestItemBean delItem) {
        // Every matching entry is cleared, and the adapter is notified once for each match.
        if (searchPlaces != null && searchPlaces.size() > 0) {
            for (int i = 0; i < searchPlaces.size(); i++) {
                // The int place_id becomes a string to compare with the item's string id.
                if (("" + searchPlaces.get(i).place_id).equals(delItem.place_id)) {
                    searchPlaces.get(i).isSelected = false;
                    searchPlaceAdapter.notifyDataSetChanged();
                }
            }
        }
        if (hotplaces != null && hotplaces.size() > 0) {
            for (int i = 0; i < hotplaces.size(); i++) {
                // Unlike the search list, this compares place_id directly; TextUtils.equals keeps
                // a hot place with a null place_id from throwing here.
                if (TextUtils.equals(hotplaces.get(i).place_id, delItem.place_id)) {
                    hotplaces.get(i).iselectd = false;
                    hotplaceAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 将与已选城市匹配的数据标记为选中
     * @param itemBean
     */
    public void selectPlace(NormalCustomDestCitiesBean.NormalCustomDestCityBean itemBean) {

        // Same matching as deselectPlace, but sets the flags; entries that do not match are left
        // as they are.
        if (searchPlaces != null && searchPlaces.size() > 0) {
            for (int i = 0; i < searchPlaces.size(); i++) {
                if (("" + searchPlaces.get(i).place_id).equals(itemBean.cityId)) {
                    searchPlaces.get(i).isSelected = true;
                    searchPlaceAdapter.notifyDataSetChanged();
                }
            }
        }

        if (hotplaces != null && hotplaces.size() > 0) {
            for (int i = 0; i < hotplaces.size(); i++) {
                if (TextUtils.equals(hotplaces.get(i).place_id, itemBean.cityId)) {
                    hotplaces.get(i).iselectd = true;
                    hotplaceAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    public void sendPlaceSelection(SearchPlaceBean.SearchPlaceInfoBean placeBean) {
        // Converts the place into the item the host expects, turning the int id into a string, and
        // passes it on with this fragment and the value 2.
        DestinationInfoListBean.DestItemBean destItemBean = new DestinationInfoListBean.DestItemBean();
        destItemBean.place_id = "" + placeBean.place_id;
        destItemBean.place_name_cn = placeBean.place_name;
        destItemBean.isSelected = placeBean.isSelected;
        // The host must be a Customized_BackActivity, or this cast throws.
        Customized_BackActivity customized_backActivity = (Customized_BackActivity) getActivity();
        customized_backActivity.onItemSelectChanged(destItemBean, this, 2);
    }

    /**
     * 按地点ID分页搜索
     * placeId 景点的ID
     * page  页数
     * loadMore  为true时不显示加载进度
     */
    public void loadSearchPlaces(final String placeId, int page, final boolean loadMore) {
        // Stored so pull-up loading goes on with the same place.
        this.placeId = placeId;
        searchPage = page;

        if (loadMore) {
            progressContainer.setVisibility(View.GONE);
        }else{
            progressContainer.setVisibility(View.VISIBLE);
        }

        searchPlaceRequest = new HttpRequest<>(getActivity(), SearchPlaceBean.class, new BaseHttpQuery.OnQueryFinishListener() {
            public void onSuccess(SearchPlaceBean result) {
                progressContainer.setVisibility(View.GONE);
                // An empty page steps searchPage back. If there are no results yet, the empty
                // layout is shown; otherwise a toast says there is no more data.
                if (result == null || result.data == null || result.data.size() == 0) {
                    searchPage--;
                    cityListView.onRefreshComplete();
                    Log.i("out", "景点ben为空");
                    if (searchPlaces.size() <= 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        ToastUtil.show(getActivity(), "没有更多数据了");
                    }
                    cityListView.onRefreshComplete();
                    return;
                }

                emptyLayout.setVisibility(View.GONE);

                //判断已经选中的城市，热门城市列表就标记该城市已选中
                if (selectedCities.size() > 0) {
                    for (int i = 0; i < result.data.size(); i++) {
                        for (int j = 0; j < selectedCities.size(); j++) {
                            if (("" + result.data.get(i).place_id).equals(selectedCities.get(j).cityId)) {
                                result.data.get(i).isSelected = true;
                            }
                        }
                    }
                }

                ArrayList<SearchPlaceBean.SearchPlaceInfoBean> resultData = result.data;
                // Here results are marked before they are appended, the reverse of the hot loader,
                // with the same effect.
                searchPlaces.addAll(resultData);
                if (searchFirstLoad) {
                    Message msg = new Message();
                    msg.what = 1;
                    setupAdapter(msg);
                    searchFirstLoad = false;
                } else {
                    searchPlaceAdapter.notifyDataSetChanged();
                    cityListView.onRefreshComplete();
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                progressContainer.setVisibility(View.GONE);
                LogUtil.i("out", "errCode＝" + errCode);
                searchPage--;
                // Error code 0 with results already shown counts as the end of the data. Any other
                // failure closes the refresh footer and shows the empty view when no results exist.
                if (errCode == 0 && searchPlaces.size() > 0) {
                    ToastUtil.show(getActivity(), "没有更多数据了");
                    cityListView.onRefreshComplete();
                } else {
                    cityListView.onRefreshComplete();
                    if (searchPlaces.size() <= 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFinish(BaseBean jsonBean) {
                onSuccess((SearchPlaceBean) jsonBean);
            }
        });
        // The place id and page are put into the relative path, which urlWithSuffix then
        // completes.
        String url = String.format("custom/tripplacecity?placeid=%s&page=%s", placeId, page);
        searchPlaceRequest.request(ServerConfig.urlWithSuffix(url));
    }

    /**
     * 设置已选城市
     * @param resultData
     */
    public void setSelectedCities(ArrayList<NormalCustomDestCitiesBean.NormalCustomDestCityBean> resultData) {
        // Old search results are dropped so that the next search shows only fresh matches. The
        // search adapter, if any, is notified of the change.
        if (searchPlaces != null && searchPlaces.size() > 0) {
            searchPlaces.clear();//清除搜索的景点保持始终是最新的
            if (searchPlaceAdapter != null) {
                searchPlaceAdapter.notifyDataSetChanged();
            }
        }
        // The list is kept by reference, so later loads mark results against whatever the caller
        // passed; hot places are not cleared here.
        selectedCities = resultData;
    }

    /**
     * 重新设置fragment的数据
     * @param hot:是否加载Hot城市的列表还是Search城市列表
     */
    public void resetData(boolean hot) {
        // Both modes are set back so the next non-empty page of either one builds a fresh adapter.
        hotplaceFirstLoad = searchFirstLoad = true;
        if (searchPlaces != null && searchPlaces.size() > 0) {
            searchPlaces.clear();
            if (searchPlaceAdapter != null) {
                searchPlaceAdapter.notifyDataSetChanged();
            }
        }
        if (hotplaces != null && hotplaces.size() > 0) {
            hotplaces.clear();
            if (hotplaceAdapter != null) {
                hotplaceAdapter.notifyDataSetChanged();
            }
        }
        // This only changes which loader a pull-up calls; the caller still has to start the first
        // load.
        hotplaceMode = hot;
    }

    @Override
    protected void initViews() {
        emptyMsgText = (TextView) rootView.findViewById(R.id.empty_msg_text);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.empty_layout);
        progressContainer = (LinearLayout) rootView.findViewById(R.id.progress_container);
        cityListView = (PullToRefreshListView) rootView.findViewById(R.id.citys);
        cityListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
        // Only pull-from-end is enabled, so onPullDownToRefresh is never needed.
        cityListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        cityListView.setShowIndicator(false);
        ZnmApplication.applyTextStyle(emptyMsgText);
    }

    @Override
    protected void initData() {

        // Selected cities are read from the host before the first load so the first page can be
        // marked.
        selectedCities = ((Customized_BackActivity) getActivity()).getSelectedCities();

        // The fragment starts in hot mode on page 1 with the spinner shown.
        loadHotplaces(1, false);
        cityListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page counter is raised before the load; the loaders lower it again on empty
                // or failed pages.
                if (hotplaceMode) {
                    hotplacePage += 1;
                    loadHotplaces(hotplacePage, true);
                } else {
                    searchPage += 1;
                    loadSearchPlaces(ContinentsFragment.this.placeId, searchPage, true);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registration happens in onResume, guarded by isRegistered so that repeated resumes do
        // not register twice.
        EventBus.getDefault().unregister(this);
    }

    /**
     * An empty or null list leaves selectedCities as it was, so this event cannot clear it. A
     * removed item clears its flag in both lists.
     */
    public void onEvent(EventBusModel.BaseCustomizedSelectCity event) {
        if (event.mselectedItemList != null && event.mselectedItemList.size() > 0) {
            selectedCities = event.mselectedItemList;
        }
        if (null != event.mdelItem) {
            deselectPlace(event.mdelItem);
        }
    }

    /**
     * Each selected city is marked again; flags already set on other entries are not cleared.
     */
    public void onEvent(EventBusModel.RefreshCityAll event) {
        if (event.mselectedItemList != null && event.mselectedItemList.size() > 0) {
            selectedCities = event.mselectedItemList;
            for (int i = 0; i < selectedCities.size(); i++) {
                selectPlace(selectedCities.get(i));
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

}
