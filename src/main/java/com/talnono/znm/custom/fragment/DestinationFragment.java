/*
 * A two-pane destination picker. The left pane lists countries or provinces, and the right pane is
 * a two-column grid of cities for the selected place. The grid's header shows the place's city
 * count and warning, and on foreign pages it can also show a whole-area card. loadData picks the
 * mode from the arguments and the host intent (foreign continent, invite with a designer or
 * studio, or domestic), then fills destinationList through the hot-list and place requests.
 * initData binds the left list and loads the first place. requestCityData pages cities per place
 * id using indexMap and lastIndexMap and caches them in cityInfoMap, and setCityAdapter draws
 * them, marking cities found in the host ChooseDestinationActivity's selection. Taps flip
 * isSelected on the beans and post UpdateDestinationEvent on EventBus, and incoming selection
 * events rebuild the grid from originCityList.
 */
package com.talnono.znm.custom.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseBean;
import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.znm.adapter.BaseQuickAdapter;
import com.talnono.znm.adapter.BaseViewHolder;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.base.CommonAdapter;
import com.talnono.znm.base.UniversalItemDecoration;
import com.talnono.znm.baseclass.ViewHolder;
import com.talnono.znm.bean.DesignerHomeBean;
import com.talnono.znm.bean.DestinationBean;
import com.talnono.znm.bean.DestinationInfoListBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.StudioDetailBean;
import com.talnono.znm.custom.activity.ChooseDestinationActivity;
import com.talnono.znm.custom.bean.ProvinceBean;
import com.talnono.znm.fragment.BaseProgressFragment;
import com.talnono.znm.protocol.ZnmCachedHttpQuery;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.GuideLayerLayout;
import com.talnono.znm.view.NetworkImageView;
import com.talnono.znm.widget.ProgressDialog;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 目的地选择
 */
public class DestinationFragment extends BaseProgressFragment {

    /**
     * Left pane. Its adapter is bound to destinationList, so places added later by the requests
     * appear after a notify.
     */
    private ListView countryList;
    /**
     * Right pane. This two-column grid loads the next page of the selected place when it is
     * scrolled to its bottom edge.
     */
    private RecyclerView cityRecycler;

    /**
     * Sum of vertical scroll deltas since the last requestCityData call, which resets it to zero.
     * showTips subtracts it from the tip's top margin so the tip follows the scrolled header.
     */
    private int scrollY = 0;
    /**
     * Set when showTips displays a tip. While it is set, the next showTips call only clears it and
     * returns without showing anything.
     */
    private boolean guideIsShown = false;
    /**
     * Overlay that hosts guideView. Both are created together on the first showTips call and then
     * reused.
     */
    private GuideLayerLayout layerLayout;
    private TextView guideView;

    /**
     * Created once by setCityAdapter over the cityList field. Later calls only refill that list
     * and notify.
     */
    private BaseQuickAdapter cityAdapter;
    /**
     * Created once by setCountryAdapter over destinationList.
     */
    private CommonAdapter countryAdapter;

    /**
     *设计师id
     */
    private String designerId;
    /**
     *工作室id
     */
    private String studioId;

    /**
     * 是否正在加载
     */
    private boolean isLoading = false;
    /**
     * 是否是邀请定制
     */
    private boolean inviteCustom = false;
    /**
     *是否是国外
     */
    boolean isForeign = false;
    /**
     *地点id对应的分页页数
     */
    private Map<String, Integer> indexMap = new HashMap<>();
    /**
     *大洲名称对应的热门类型
     */
    private Map<String, String> hotMap = new HashMap<>();
    /**
     * 地点已加载的分页页数
     */
    private Map<String, Integer> lastIndexMap = new HashMap<>();
    /**
     *各地点的城市列表缓存
     */
    private Map<String, List<DestinationBean.DestinationItemBean>> cityInfoMap = new HashMap<>();
    /**
     * 国家列表
     */
    private List<DestinationInfoListBean.DestItemBean> destinationList = new ArrayList<>();
    /**
     *当前城市列表
     */
    private List<DestinationBean.DestinationItemBean> cityList = new ArrayList<>();
    /**
     *当前城市列表的原始数据
     */
    private List<DestinationBean.DestinationItemBean> originCityList = new ArrayList<>();

    /**
     *当前选定的国家信息
     */
    private DestinationInfoListBean.DestItemBean selectedCountryInfo;
    /**
     *上一个点击的国家
     */
    private DestinationInfoListBean.DestItemBean lastDestinationInfo;

    /**
     * headerView is inflated once, from the foreign or domestic layout depending on isForeign, and
     * then reused for every place.
     */
    private View headerView, lastBottomLine;

    /**
     *热门城市的id
     */
    private final String HOT_CITY_ID = "-1";
    /**
     *国内热门目的地的类型
     */
    private final String HOT_TYPE_DOMESTIC = "6";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_destination_layout;
    }

    @Override
    protected void initView() {
        countryList = (ListView) rootView.findViewById(R.id.country_list);
        cityRecycler = (RecyclerView) rootView.findViewById(R.id.city_recycler);
    }

    /**
     * Merges the argument's area list into destinationList unless loadData already added it.
     * Applies paddings only when there are no arguments. Then binds the left list, loads the first
     * place, and installs the paging scroll listener.
     */
    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            DestinationInfoListBean.DestinationInfoBean bean = (DestinationInfoListBean.DestinationInfoBean) bundle.getSerializable("destinationInfo");
            // A foreign page has already added the areas in loadData, which runs first.
            if (bean != null && !ListUtils.isEmpty(bean.area) && !destinationList.containsAll(bean.area)) {
                destinationList.addAll(bean.area);
            }
        } else {
            // Only pages without arguments get these paddings. Non-invite pages pad the left list
            // 36dp and the grid 53dp at the top; invite pages pad only the grid, by 24dp. Both get
            // a 24dp bottom pad on the grid. inviteCustom is the value loadData set.
            int paddingBottom = AndroidPlatformUtil.dpToPx(24);
            if (!inviteCustom) {
                countryList.setPadding(0, AndroidPlatformUtil.dpToPx(36), 0, 0);
                cityRecycler.setPadding(0, AndroidPlatformUtil.dip2px(53f), 0, paddingBottom);
            } else {
                cityRecycler.setPadding(0, AndroidPlatformUtil.dip2px(24f), 0, paddingBottom);
            }
        }

        setCountryAdapter();

        // The first place becomes the initial selection and is remembered in lastDestinationInfo
        // so switchCountry can clear its flag later. If the list is still empty, the first
        // selection instead comes from the hot-list callback calling switchCountry.
        if (destinationList.size() > 0) {
            lastDestinationInfo = destinationList.get(0);
            lastDestinationInfo.isSelected = true;
            requestCityData(lastDestinationInfo);
        }

        cityRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Accumulated only for showTips positioning.
                scrollY += dy;
                LogUtil.i("isScroll===" + !recyclerView.canScrollVertically(1));
                // canScrollVertically(1) turns false once the grid cannot move further down.
                // isLoading keeps repeated scroll events at the bottom from queuing more pages
                // before the current one answers.
                if (!isLoading && !recyclerView.canScrollVertically(1)) {
                    if (selectedCountryInfo == null) return;
                    isLoading = true;
                    // The page counter is raised before the request so requestCityData sees a page
                    // different from lastIndexMap and goes to the network. An empty or failed
                    // answer lowers it again.
                    updateIndex(selectedCountryInfo.place_id, true);
                    requestCityData(selectedCountryInfo);
                }
            }
        });

    }

    @Override
    protected void loadData() {
        super.loadData();
        // Registered only if not already registered, so a repeated loadData does not register
        // twice. onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            isForeign = bundle.getBoolean("isForeign");
            // Foreign pages use the continent's hot type from hotMap by continent name. The
            // continent's area list is added here, and initData, which runs later, skips it.
            if (isForeign) {
                DestinationInfoListBean.DestinationInfoBean bean = (DestinationInfoListBean.DestinationInfoBean) bundle.getSerializable("destinationInfo");
                if (bean != null && !ListUtils.isEmpty(bean.area)) {
                    initHotMap();
                    destinationList.addAll(bean.area);
                    // The hot request inserts its entry at the top of the list when it answers.
                    // Returning here skips the designer and studio lookup, so foreign pages never
                    // become invite pages.
                    requestHotCityData(hotMap.get(bean.name));
                    return;
                }
            }
        }
        // Each id comes from a string extra first, then from the id of a serialized bean extra. A
        // missing bean leaves the id as an empty string rather than null.
        designerId = activity.getIntent().getStringExtra("designer_id");
        if (TextUtils.isEmpty(designerId)) {
            DesignerHomeBean.DesignerHomeItemBean designerInfo = (DesignerHomeBean.DesignerHomeItemBean) activity.getIntent().getSerializableExtra("designerBean");
            designerId = designerInfo != null ? designerInfo.id : "";
        }
        studioId = activity.getIntent().getStringExtra("studio_id");
        if (TextUtils.isEmpty(studioId)) {
            StudioDetailBean.SummaryBean summary = (StudioDetailBean.SummaryBean) activity.getIntent().getSerializableExtra("studioInfo");
            studioId = summary != null ? summary.id : "";
        }

        // Either id makes this an invite page, which loads the service's own places and pages
        // cities with user_id or studio_id. Otherwise the domestic hot list (type 6) is fetched,
        // followed by provinces.
        inviteCustom = !TextUtils.isEmpty(designerId) || !TextUtils.isEmpty(studioId);
        if (inviteCustom)
            requestServiceData();
        else
            requestHotCityData(HOT_TYPE_DOMESTIC);
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * 根据地点id更新分页的页数
     * @param placeId       区域id
     * @param increase      是否累加
     */
    private void updateIndex(String placeId, boolean increase) {
        // A place with no stored page counts as page 1. Example: an absent place increased gives
        // 2, 2 decreased gives 1, and 1 decreased gives 0, which getIndex then returns as stored.
        Integer index = indexMap.get(placeId);
        int currentIndex = index != null ? index : 1;
        indexMap.put(placeId,
                increase ? currentIndex + 1 : (currentIndex > 1 ? currentIndex - 1 : 0));
    }

    /**
     * 根据地点id获取分页的页数
     * @param placeId       地点id
     * @return              分页的页数
     */
    private int getIndex(String placeId) {
        // Stores 1 for a new place, so the first request for any place asks for page 1.
        Integer index = indexMap.get(placeId);
        if (index == null) {
            indexMap.put(placeId, 1);
            index = 1;
        }
        return index;
    }

    /**
     * 添加头部
     */
    private void addHeaderView(final BaseQuickAdapter adapter, final DestinationBean.DestinationItemBean bean) {
        // The header's content is refreshed on every call. The view is attached only while the
        // adapter reports no header, so repeated calls do not stack headers.
        if (isForeign)
            initForeignCityHeaderView(bean);
        else
            initDemesticCityHeaderView();
        if (adapter.getHeaderViewsCount() == 0)
            adapter.addHeaderView(headerView);
    }

    /**
     * 初始化国内城市列表头部
     */
    private void initDemesticCityHeaderView() {
        // Inflated once and reused across place switches; only its texts and warning change.
        if (headerView == null) {
            headerView = View.inflate(activity, R.layout.header_province_city_layout, null);
        }
        TextView countryNameText = (TextView) headerView.findViewById(R.id.province_name_text);
        TextView placeCountText = (TextView) headerView.findViewById(R.id.place_num_text);
        TextView cityWarningText = (TextView) headerView.findViewById(R.id.city_warning_text);

        // With no selected place the header keeps whatever it showed last.
        if (selectedCountryInfo != null) {
            countryNameText.setText(selectedCountryInfo.place_name_cn);
            placeCountText.setText(selectedCountryInfo.city_count + "座城市");
            setWarningInfo(cityWarningText, selectedCountryInfo);
        }
    }

    /**
     * 初始化国外城市列表头部
     */
    private void initForeignCityHeaderView(final DestinationBean.DestinationItemBean bean) {
        if (headerView == null) {
            headerView = View.inflate(activity, R.layout.header_select_destination_layout, null);
        }
        TextView countryNameText = (TextView) headerView.findViewById(R.id.country_name_text);
        TextView placeCountText = (TextView) headerView.findViewById(R.id.place_count_text);
        final View countryLayout = headerView.findViewById(R.id.country_layout);
        TextView cityWarningText = (TextView) headerView.findViewById(R.id.city_warning_text);
        final NetworkImageView placeIconImage = (NetworkImageView) headerView.findViewById(R.id.place_icon);
        if (selectedCountryInfo != null) {
            LogUtil.i("info=====" + BaseBean.toJson(selectedCountryInfo));
            countryNameText.setText(selectedCountryInfo.place_name_cn);
            placeCountText.setText(selectedCountryInfo.city_count + "座城市");
            setWarningInfo(cityWarningText, selectedCountryInfo);
        }
        // A first item with all_area "1" is the whole-area entry that setCityAdapter removes from
        // the grid. Here it becomes a selectable card whose state is read from the host's
        // selection first. Any other first item, or none, hides the card and the place icon.
        if (bean != null && "1".equals(bean.all_area)) {
            setCityStatus(bean);
            TextView placeNameText = (TextView) headerView.findViewById(R.id.place_name_text);
            TextView placeEnText = (TextView) headerView.findViewById(R.id.place_name_en_text);
            final TextView placeDescText = (TextView) headerView.findViewById(R.id.place_desc_text);
            final ImageView selectedIcon = (ImageView) headerView.findViewById(R.id.checked_icon);
            placeNameText.setText(bean.place_name_cn);
            placeEnText.setText(bean.place_name_en);
            if (bean.isSelected) {
                selectedIcon.setVisibility(View.VISIBLE);
                placeDescText.setVisibility(View.VISIBLE);
                countryLayout.setBackgroundResource(R.drawable.item_place_selected_bg);
            } else {
                selectedIcon.setVisibility(View.INVISIBLE);
                placeDescText.setVisibility(View.GONE);
                countryLayout.setBackgroundResource(R.drawable.item_place_unselected_bg);
            }
            placeIconImage.displayImage(bean.place_img);
            placeIconImage.setVisibility(View.VISIBLE);
            countryLayout.setVisibility(View.VISIBLE);
            countryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the flag on the same bean instance that originCityList holds. A later
                    // rebuild resets it through setCityStatus from the host's selection.
                    bean.isSelected = !bean.isSelected;
                    selectedIcon.setVisibility(bean.isSelected ? View.VISIBLE : View.GONE);
                    if (bean.isSelected) {
                        selectedIcon.setVisibility(View.VISIBLE);
                        placeDescText.setVisibility(View.VISIBLE);
                        countryLayout.setBackgroundResource(R.drawable.item_place_selected_bg);
                    } else {
                        selectedIcon.setVisibility(View.INVISIBLE);
                        placeDescText.setVisibility(View.GONE);
                        countryLayout.setBackgroundResource(R.drawable.item_place_unselected_bg);
                    }
                    // The event carries this class's simple name, and onEvent skips events with
                    // that name. So every instance of this class ignores it, and only senders of
                    // other classes make this fragment refresh.
                    EventBus.getDefault().post(new EventBusModel.UpdateDestinationEvent(DestinationFragment.this.getClass().getSimpleName(), bean));
                }
            });
        } else {
            placeIconImage.setVisibility(View.GONE);
            countryLayout.setVisibility(View.GONE);
        }
    }

    /**
     *根据说明文字，设置提示信息
     */
    private void setWarningInfo(TextView cityWarningText, final DestinationInfoListBean.DestItemBean info) {
        String warningTex = info.warning_text;
        int textColor;
        Drawable tipIcon;
        // warning_level "1" selects red text and the red tip icon. Any other level, null included,
        // selects color t1 and the t1 icon.
        if ("1".equals(info.warning_level)) {
            textColor = Color.parseColor("#c34a2b");
            tipIcon = ContextCompat.getDrawable(activity, R.drawable.tip_red_icon);
        } else {
            textColor = ContextCompat.getColor(activity, R.color.t1);
            tipIcon = ContextCompat.getDrawable(activity, R.drawable.tip_t1_icon);
        }
        // An empty or null warning text hides the view, so the icon and tap handler are set only
        // when there is text.
        if (!TextUtils.isEmpty(warningTex)) {
            cityWarningText.setVisibility(View.VISIBLE);
            cityWarningText.setText(warningTex);
            cityWarningText.setTextColor(textColor);
            // setCompoundDrawables draws with the drawable's current bounds, so they are set to
            // its intrinsic size first.
            tipIcon.setBounds(0, 0, tipIcon.getIntrinsicWidth(), tipIcon.getIntrinsicHeight());
            cityWarningText.setCompoundDrawables(null, null, tipIcon, null);
            // The tap shows warning_desc in the overlay tip, not the short warning text shown in
            // the header.
            cityWarningText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTips(info.warning_desc);
                }
            });
        } else {
            cityWarningText.setVisibility(View.GONE);
        }
    }

    /**
     *显示提示框
     */
    private void showTips(final String text) {
        // The first call builds the tip view and the overlay; later calls reuse them.
        if (guideView == null) {
            guideView = new TextView(activity);
            guideView.setTextColor(Color.WHITE);
            guideView.setTextSize(14f);
            guideView.setLineSpacing(0, 1.2f);
            guideView.setBackgroundResource(R.drawable.destination_warning_bg);
            layerLayout = new GuideLayerLayout(activity);
            layerLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A touch down anywhere on the overlay removes the tip while it is showing.
                    // Returning false lets the touch continue to other handlers.
                    if (event.getAction() == MotionEvent.ACTION_DOWN &&
                            layerLayout.imageViewIssShown()) {
                        layerLayout.removeGuideLayout();
                    }
                    return false;
                }
            });
        } else {
            if (guideIsShown) {
                guideIsShown = false;
                return;
            }
        }
        guideView.setText(text);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                AndroidPlatformUtil.dpToPx(170), FrameLayout.LayoutParams.WRAP_CONTENT);
        // The top offset is 186dp on foreign pages and 131dp otherwise, minus scrollY. Example: at
        // density 3 on a foreign page after 100px of scrolling, 558 - 100 = 458px. The tip is
        // 170dp wide, right-aligned with a 5dp margin.
        params.topMargin = AndroidPlatformUtil.dpToPx(isForeign ? 186 : 131) - scrollY;
        params.rightMargin = AndroidPlatformUtil.dip2px(5f);
        params.gravity = Gravity.RIGHT;
        layerLayout.addGuideView(guideView, params);
        layerLayout.show();

        guideIsShown = true;
    }

    /**
     * Same as the two-argument form with isForeign false.
     */
    public static Fragment getInstance(DestinationInfoListBean.DestinationInfoBean destinationInfoBean) {
        return getInstance(destinationInfoBean, false);
    }

    /**
     *获取Fragment实例
     *@param isForeign              是否是国外
     *@param destinationInfoBean    目的地信息
     */
    public static Fragment getInstance(DestinationInfoListBean.DestinationInfoBean destinationInfoBean, boolean isForeign) {
        // loadData reads isForeign and both lifecycle methods read destinationInfo from this
        // bundle. Because the bundle is never null here, initData skips its padding branch for
        // fragments built this way.
        Fragment fragment = new DestinationFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isForeign", isForeign);
        bundle.putSerializable("destinationInfo", destinationInfoBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 切换左侧国家列表
     */
    private void switchCountry(DestinationInfoListBean.DestItemBean bean) {
        // Tapping the place already selected does nothing, so its page counter and cache stay as
        // they are. Another place is loaded from cache or network first, then the selection flag
        // moves and the list redraws.
        if (lastDestinationInfo != null && lastDestinationInfo.place_id.equals(bean.place_id))
            return;
        requestCityData(bean);
        if (lastDestinationInfo != null)
            lastDestinationInfo.isSelected = false;
        bean.isSelected = true;
        lastDestinationInfo = bean;
        countryAdapter.notifyDataSetChanged();
    }

    /**
     *设置国家列表适配器
     */
    private void setCountryAdapter() {
        if (countryAdapter == null) {
            // Colors are resolved once and captured by the bind method for every row.
            final int nameColor = ContextCompat.getColor(activity, R.color.b1);
            final int countColor = ContextCompat.getColor(activity, R.color.b2);
            final int selectedColor = ContextCompat.getColor(activity, R.color.z1);
            countryAdapter = new CommonAdapter<DestinationInfoListBean.DestItemBean>(
                    activity, R.layout.item_country_layout, destinationList) {
                @Override
                protected void convert(ViewHolder viewHolder, final DestinationInfoListBean.DestItemBean bean, int position) {
                    TextView nameText = (TextView) viewHolder.getView(R.id.country_name_text);
                    TextView countText = (TextView) viewHolder.getView(R.id.place_num_text);
                    View lineView = viewHolder.getView(R.id.selected_line_view);

                    nameText.setText(bean.place_name_cn);
                    // city_count shows after the name as "/N", for example "/12", and as blank
                    // when empty.
                    countText.setText(!TextUtils.isEmpty(bean.city_count) ?
                            "/" + bean.city_count : "");
                    if (bean.isSelected) {
                        nameText.setTextColor(selectedColor);
                        countText.setTextColor(selectedColor);
                        lineView.setVisibility(View.VISIBLE);
                    } else {
                        nameText.setTextColor(nameColor);
                        countText.setTextColor(countColor);
                        lineView.setVisibility(View.GONE);
                    }

                    // A listener is set on every bind because recycled rows show other beans.
                    viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switchCountry(bean);
                        }
                    });
                }
            };
            // The adapter holds destinationList itself, so places added later by requests need
            // only a notify.
            countryList.setAdapter(countryAdapter);
        } else {
            countryAdapter.notifyDataSetChanged();
        }
    }

    /**
     *根据已选目的地，设置城市选中状态
     */
    public void setCityStatus(List<DestinationBean.DestinationItemBean> destinationList) {
        // Each city is reset to unselected and marked again if its place_id equals that of any
        // city in the host's selection. The host must be ChooseDestinationActivity, or the cast
        // throws ClassCastException. Work grows with cities times selected items.
        for (DestinationBean.DestinationItemBean item : destinationList) {
            item.isSelected = false; //设置默认未选中
            for (DestinationBean.DestinationItemBean selectedCity : ((ChooseDestinationActivity) activity).selectedDestinationList) {
                if (item.place_id.equals(selectedCity.place_id)) {
                    item.isSelected = true; //设置选中
                    break;
                }
            }
        }
    }
    /**
     *根据已选目的地，设置城市选中状态
     */
    public void setCityStatus(DestinationBean.DestinationItemBean city) {
        // Same check for a single bean, used for the header's whole-area card.
        city.isSelected = false; //设置默认未选中
        for (DestinationBean.DestinationItemBean selectedCity : ((ChooseDestinationActivity) activity).selectedDestinationList) {
            if (city.place_id.equals(selectedCity.place_id)) {
                city.isSelected = true; //设置选中
                break;
            }
        }
    }
    /**
     *已选目的地变化时，刷新城市列表
     */
    public void onEvent(EventBusModel.UpdateSelectedDestination event) {
        // A copy is passed because setCityAdapter clears originCityList before copying its
        // argument. Passing the field itself would empty the list being read.
        setCityAdapter(new ArrayList<>(originCityList));
    }
    /**
     *其他页面选择城市时，刷新城市列表
     */
    public void onEvent(EventBusModel.UpdateDestinationEvent event) {
        // Nothing happens before a city list has been loaded.
        if (!event.fragmentName.equals(getClass().getSimpleName()) && !ListUtils.isEmpty(originCityList))
            setCityAdapter(new ArrayList<>(originCityList));
    }

    /**
     *设置城市列表的适配器
     */
    private void setCityAdapter(List<DestinationBean.DestinationItemBean> cityList) {
        // Both lists are rebuilt from the argument. originCityList keeps every item, including a
        // leading whole-area entry, while the cityList field drawn by the grid drops that entry.
        // Example: [all-area, A, B] leaves three items in originCityList and A, B in the grid. The
        // argument is often a cityInfoMap list, which is only read here.
        this.cityList.clear();
        originCityList.clear();
        DestinationBean.DestinationItemBean allCityInfo = null;
        if (!ListUtils.isEmpty(cityList)) {
            originCityList.addAll(cityList);
            // allCityInfo stays null for an empty argument, which hides the foreign header card.
            allCityInfo = cityList.get(0);
            if ("1".equals(allCityInfo.all_area))
                cityList = cityList.subList(1, cityList.size());
            this.cityList.addAll(cityList);
            setCityStatus(this.cityList);
        }
        if (cityAdapter == null) {
            // Minimum cell height is a third of the screen width less 72dp, minus 6dp. Example:
            // 1080px wide at density 3 gives (1080 - 216) / 3 - 18 = 270px.
            final int viewHeight = (screenWidth - AndroidPlatformUtil.dpToPx(72))
                    / 3 - AndroidPlatformUtil.dpToPx(6);
            cityAdapter = new BaseQuickAdapter<DestinationBean.DestinationItemBean>(activity, this.cityList) {
                @Override
                protected int getItemLayoutId() {
                    return R.layout.item_child_recommend_destination_layout;
                }

                @Override
                protected void convert(final BaseViewHolder holder, final DestinationBean.DestinationItemBean item) {
                    holder.setText(R.id.city_name_text, item.place_name_cn);
                    holder.setText(R.id.city_name_en_text, item.place_name_en);
                    holder.setText(R.id.city_desc_text, "");

                    NetworkImageView cityIcon = (NetworkImageView) holder.getView(R.id.city_icon);

                    //设置城市图片比例
                    cityIcon.setAspectRatio(1f);
                    // "!small" is appended to a non-empty image path; an empty path passes an
                    // empty string.
                    cityIcon.displayImage(!TextUtils.isEmpty(item.place_img) ? item.place_img + "!small" : "");

                    holder.getView(R.id.checked_status_view).setMinimumHeight(viewHeight);
                    holder.setVisible(R.id.checked_icon, item.isSelected);
                    if (item.isSelected) {
                        holder.setBackgroundRes(R.id.checked_status_view, R.drawable.item_place_selected_bg);
                    } else {
                        holder.setBackgroundRes(R.id.checked_status_view, R.drawable.item_place_unselected_bg);
                    }
                    ZnmApplication.setFontApe((TextView) holder.getView(R.id.city_name_en_text));

                    // Flips the bean's own flag and redraws only this holder. Other listeners
                    // learn of the change from the posted event.
                    holder.setOnClickListener(R.id.content_layout, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            item.isSelected = !item.isSelected;
                            holder.setVisible(R.id.checked_icon, item.isSelected);
                            if (item.isSelected) {
                                holder.setBackgroundRes(R.id.checked_status_view, R.drawable.item_place_selected_bg);
                            } else {
                                holder.setBackgroundRes(R.id.checked_status_view, R.drawable.item_place_unselected_bg);
                            }
                            EventBus.getDefault().post(new EventBusModel.UpdateDestinationEvent(DestinationFragment.this.getClass().getSimpleName(), item));
                        }
                    });
                }
            };
            // Header, layout manager, decoration and adapter are set only when the adapter is
            // first created, so the spacing decoration is never added twice.
            addHeaderView(cityAdapter, allCityInfo);
            cityRecycler.setLayoutManager(new GridLayoutManager(activity, 2));
            int space = AndroidPlatformUtil.dpToPx(12);
            UniversalItemDecoration decoration = new UniversalItemDecoration(space, space, false);
            cityRecycler.addItemDecoration(decoration);

            cityRecycler.setAdapter(cityAdapter);

        } else {
            // Later calls only refresh the header content and notify about the refilled list.
            addHeaderView(cityAdapter, allCityInfo);
            cityAdapter.notifyDataSetChanged();
        }
    }

    /**
     *请求城市列表数据
     */
    private void requestCityData(final DestinationInfoListBean.DestItemBean country) {
        // scrollY and selectedCountryInfo are set before any request. The callbacks draw whatever
        // place is selected when they answer, which may differ from placeId if the user switched
        // meanwhile.
        scrollY = 0;
        selectedCountryInfo = country;
        final String placeId = country.place_id;
        final int index = getIndex(placeId);
        // No request is made for the hot entry, whose list requestHotCityData cached, or for a
        // place whose cache already holds the current page. lastIndexMap is read only when the
        // cache has the place, and onFinish fills both maps together.
        if (!HOT_CITY_ID.equals(placeId) && (
                        !cityInfoMap.containsKey(placeId) ||
                                index != lastIndexMap.get(placeId)
                )) {
            Map<String, String> params = new HashMap<>();
            ZnmCachedHttpQuery<DestinationBean> retrofitHttpQuery =
                    new ZnmCachedHttpQuery<>(activity, DestinationBean.class,
                            new BaseHttpQuery.OnQueryFinishListener<DestinationBean>() {
                                @Override
                                public void onError(int errorCode, String message) {
                                    // errorCode 0 is treated as no more data: the page is lowered
                                    // and, if still above 1, a "no more" toast shows. Other errors
                                    // lower the page only for later pages and redraw from the
                                    // cache.
                                    isLoading = false;
                                    if (errorCode == 0) {
                                        updateIndex(placeId, false);
                                        if (getIndex(placeId) > 1)
                                            ToastUtil.show(activity, "没有更多了");
                                    } else {
                                        if (index > 1)
                                            updateIndex(placeId, false);
                                        setCityAdapter(cityInfoMap.get(selectedCountryInfo.place_id));
                                    }
                                }

                                @Override
                                public void onFinish(DestinationBean bean) {
                                    isLoading = false;
                                    // Example: page 3 comes back empty, the counter drops to 2,
                                    // and the toast shows. If page 1 comes back empty, the counter
                                    // drops to 0 and the grid is drawn from whatever the cache
                                    // holds for the selected place.
                                    if (bean == null || ListUtils.isEmpty(bean.data)) {
                                        updateIndex(placeId, false);
                                        if (getIndex(placeId) > 1)
                                            ToastUtil.show(activity, "没有更多了");
                                        else
                                            setCityAdapter(cityInfoMap.get(selectedCountryInfo.place_id));
                                        return;
                                    }
                                    LogUtil.i("countryId===" + placeId + " placeName==" + country.place_name_cn);
                                    // Recording the loaded page makes a later visit with the same
                                    // counter use the cache. The first page creates the cache
                                    // entry from the response list, and later pages append to it.
                                    lastIndexMap.put(placeId, index);
                                    if (!cityInfoMap.containsKey(placeId)) {
                                        cityInfoMap.put(placeId, bean.data);
                                    } else {
                                        cityInfoMap.get(placeId).addAll(bean.data);
                                    }
                                    setCityAdapter(cityInfoMap.get(selectedCountryInfo.place_id));
                                }
                            });
            String url;
            if (isForeign || inviteCustom) {
                params.put("placeid", placeId);
                params.put("page", index + "");
                // The first page asks for 11 items and later pages for 10. Example: page 2 sends
                // page=2 and size=10. user_id is sent when designerId parses to a positive number,
                // otherwise studio_id when that does.
                params.put("size", index == 1 ? "11" : "10");
                if (ConvertUtils.stringToInt(designerId) > 0) {
                    params.put("user_id", designerId);
                } else if (ConvertUtils.stringToInt(studioId) > 0) {
                    params.put("studio_id", studioId);
                }
                url = ServerConfig.urlWithSuffix("custom/TripPlaceCity");

                retrofitHttpQuery.doGetQuery(url, params);
            } else {
                //国内目的地
                url = ServerConfig.urlWithSuffix(
                        String.format("custom/tripPlaceCity?place_name=%s&page=%s&size=40",
                                country.place_name_cn, index));

                retrofitHttpQuery.doGetQuery(url);
            }
        } else {
            isLoading = false;
            setCityAdapter(cityInfoMap.get(placeId));
        }
    }

    /**
     * 初始化各大洲名称对应的热门类型
     */
    private void initHotMap() {
        // Keys are continent names that loadData matches against the argument bean's name; the
        // values are the hot types sent to the hot-place query.
        hotMap.put("亚洲", "8");
        hotMap.put("欧洲", "9");
        hotMap.put("美洲", "10");
        hotMap.put("大洋洲", "11");
        hotMap.put("非洲", "12");
    }

    /**
     *请求热门国家城市列表数据
     */
    private void requestHotCityData(final String type) {
        // A non-empty hot list becomes a place with id HOT_CITY_ID at the top of the left list,
        // and its cities are cached so requestCityData serves it without a request. switchCountry
        // runs only when the left adapter exists; otherwise initData selects it as the first item.
        new ZnmCachedHttpQuery<>(activity, DestinationBean.class,
                new BaseHttpQuery.OnQueryFinishListener<DestinationBean>() {
                    @Override
                    public void onError(int errorCode, String message) {
                        // A failed hot list does not stop loading: domestic pages go on to
                        // provinces and other pages show content.
                        ProgressDialog.hideMe();
                        if (HOT_TYPE_DOMESTIC.equals(type)) //国内热门目的地
                            requestProvinceData();
                        else
                            setLoadState(STATE_CONTENT);
                    }

                    @Override
                    public void onFinish(DestinationBean bean) {
                        ProgressDialog.hideMe();
                        isLoading = false;
                        if (bean != null && !ListUtils.isEmpty(bean.data)) {
                            DestinationInfoListBean.DestItemBean hotInfo =
                                    new DestinationInfoListBean.DestItemBean(HOT_CITY_ID, "热门", bean.data.size());
                            destinationList.add(0, hotInfo);
                            cityInfoMap.put(HOT_CITY_ID, bean.data);
                            if (countryAdapter != null) {
                                switchCountry(hotInfo);
                            }
                        }
                        // Provinces are requested only after the hot list answers, so they are
                        // appended after the hot entry.
                        if (HOT_TYPE_DOMESTIC.equals(type)) //国内热门目的地
                            requestProvinceData();
                        else
                            setLoadState(STATE_CONTENT);
                    }
                }
        ).doGetQuery(ServerConfig.urlWithSuffix(String.format("custom/hotPlace?type=%s", type)));
    }

    /**
     *请求省份列表数据
     */
    private void requestProvinceData() {
        new ZnmCachedHttpQuery<>(activity, ProvinceBean.class,
                new BaseHttpQuery.OnQueryFinishListener<ProvinceBean>() {
                    @Override
                    public void onError(int errorCode, String message) {
                        // errorCode 0 means no data here; any other code shows the network error
                        // state.
                        if (errorCode == 0)  //没有数据
                            setLoadState(STATE_NO_DATA);
                        else
                            setLoadState(STATE_NETWORK_ERROR);
                    }

                    @Override
                    public void onFinish(ProvinceBean bean) {
                        if (bean == null || ListUtils.isEmpty(bean.data)) {
                            setLoadState(STATE_NO_DATA);
                            return;
                        }
                        // Provinces are appended to the left list, and content is shown only when
                        // at least one arrived.
                        destinationList.addAll(bean.data);
                        setLoadState(STATE_CONTENT);
                    }
                }
        ).doGetQuery(ServerConfig.urlWithSuffix("custom/getProvince"));
    }

    /**
     * 请求服务的目的地数据
     */
    private void requestServiceData() {
        // Both ids are sent, either possibly empty, along with data_version=2.
        new ZnmCachedHttpQuery<>(activity, DestinationInfoListBean.class,
                new BaseHttpQuery.OnQueryFinishListener<DestinationInfoListBean>() {
                    @Override
                    public void onError(int errorCode, String message) {
                        if (errorCode == 0)   //无数据
                            setLoadState(STATE_NO_DATA);
                        else
                            setLoadState(STATE_NETWORK_ERROR);
                    }

                    @Override
                    public void onFinish(DestinationInfoListBean bean) {
                        if (bean == null || ListUtils.isEmpty(bean.data)) {
                            setLoadState(STATE_NO_DATA);
                            return;
                        }
                        // Areas of all groups are flattened into one left list, and groups without
                        // areas are skipped.
                        for (DestinationInfoListBean.DestinationInfoBean item : bean.data) {
                            if (ListUtils.isEmpty(item.area)) continue;
                            destinationList.addAll(item.area);
                        }
                        setLoadState(STATE_CONTENT);
                    }
                }
        ).doGetQuery(ServerConfig.urlWithSuffix(String.format(
                "custom/TripPlace?user_id=%s&studio_id=%s&data_version=2", designerId, studioId
        )));
    }

}
