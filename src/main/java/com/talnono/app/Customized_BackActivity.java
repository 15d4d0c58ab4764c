/*
 * Lets the user browse destination tags and their places, pick cities, and hand the chosen list
 * back to the caller. Selected cities arrive through the launch intent, the search activity's
 * result or EventBus events. They are mirrored into the SelectdCity bar and returned under
 * "cityall" with result code 104 when leaving. The first tap on the destination header fetches the
 * tag list; the response fills result, and handleMsg then runs setupAdapters, which builds the tag
 * list and one lazily created place adapter per tag. Picking a place makes the ContinentsFragment
 * on page 0 reload, while the no-where header adds a second page on demand.
 */
package com.talnono.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.protocol.BaseBean;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.znm.activity.BaseActivity;
import com.talnono.znm.activity.PlaceSearchActivity_Back;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.baseclass.CommonAdapter;
import com.talnono.znm.baseclass.ViewHolder;
import com.talnono.znm.bean.DestinationInfoListBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.NormalCustomDestCitiesBean;
import com.talnono.znm.fragment.ContinentsFragment;
import com.talnono.znm.fragment.NoWhereFragment;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.SelectdCity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class Customized_BackActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private TextView tagText, noWhereText,mSelectedTag,mSelectedCountry;
    private LinearLayout selectCountryLayout, citySelectLayout;
    private ImageView backIcon, tagIcon;
    private SelectdCity mSelectdCity;
    private ViewPager viewPager;
    /**
     * Pages come straight from fragments, so anything appended there appears only after this
     * adapter is notified.
     */
    private MyViewPagerAdapter adapter = new MyViewPagerAdapter(getSupportFragmentManager());
    private EditText ed;
    /**
     * Slot 0 always holds the ContinentsFragment added in getViews; slot 1 is filled with a
     * NoWhereFragment on the first no-where click.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * index is the tag whose place list is on screen. sourceTag and sourceCountry remember the tag
     * and row of the last picked place. lastTagIndex is the tag whose selections are cleared on
     * the next place pick.
     */
    private int page = 1, index, lastTagIndex = 0, sourceTag, sourceCountry, mCountryIndex, mTagIndex;
    /**
     * isThan is true after reopening the panel switched back from the browsed tag to sourceTag, so
     * the next tag click also clears sourceTag's highlight.
     */
    private boolean needsNoWherePage = true, cityListClosed = true, firstOpen = true, isThan = false;
    private ListView mTags, mCountrys;
    /**
     * One slot per tag, sized from the response; a slot stays null until that tag is first shown,
     * and tags with no places never get one.
     */
    private CommonAdapter adapterCountry[];
    private String namei,name;
    private ProtocolRequest<DestinationInfoListBean> request;
    /**
     * Tag list from the last successful response; stays null until then, which setupAdapters
     * checks before building anything.
     */
    private ArrayList<DestinationInfoListBean.DestinationInfoBean> result;
    private static final int REQUEST_CODE_SEARCH = 0;
    /**
     * Current selection handed back to the caller; replaced wholesale by the intent extra, a
     * search result or an EventBus event rather than merged.
     */
    private ArrayList<NormalCustomDestCitiesBean.NormalCustomDestCityBean> selectedCities;

    /**
     * Callers read the chosen cities from the "cityall" extra of the result, which comes back with
     * result code 104 from both exit paths.
     */
    public static void launchForResult(Activity activity, int requestCode, ArrayList<NormalCustomDestCitiesBean.NormalCustomDestCityBean> selectedItmes){
        Intent intent = new Intent(activity, Customized_BackActivity.class);
        intent.putExtra("selList", selectedItmes);
        activity.startActivityForResult(intent, requestCode);
    }
    /**
     * Resets isSelected on every place in the list; null or empty input does nothing.
     */
    private void clearSelectedItems(ArrayList<DestinationInfoListBean.DestItemBean> items){
        if(items!=null && items.size()>0){
            for(int i=0; i< items.size(); i++){
                items.get(i).isSelected = false;
            }
        }
    }

    public void bindListeners() {
        citySelectLayout.setOnClickListener(this);
        selectCountryLayout.setOnClickListener(this);
        ed.setOnClickListener(this);
        noWhereText.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        viewPager.setOnPageChangeListener(this);

        ZnmApplication.applyTypeface(tagText);
        ZnmApplication.applyTypeface(noWhereText);
        ZnmApplication.applyTypeface(ed);
    }

    /**
     * Adds the item to the SelectdCity bar together with its fragment and page index when it is
     * selected, removes it otherwise, then refreshes the next-step view in both cases.
     */
    public void onItemSelectChanged(DestinationInfoListBean.DestItemBean item, Fragment fragment, int fragmentIndex){
        if(item.isSelected){
            mSelectdCity.addItem(item, selectedCities, fragment, fragmentIndex);
        }else{
            mSelectdCity.removeItem(item);
        }
        mSelectdCity.updateNextStepView();
    }


    /**
     * Only the select_country click calls this, and only the first time, because firstOpen guards
     * the call.
     */
    public void loadDestinations(){
        request = new ProtocolRequest<>(this, DestinationInfoListBean.class, new BaseHttpQuery.OnQueryFinishListener() {
            @Override
            public void onFinish(BaseBean response) {
                handleResponse((DestinationInfoListBean)response);
            }

            public void handleResponse(DestinationInfoListBean t) {
                // A null bean counts as a failed request: the user sees a toast and the activity
                // closes, so no adapters are built.
                if(t==null){
                    ToastUtil.show(Customized_BackActivity.this, "请求数据失败！");
                    finish();
                    return;
                }else {
                    // An empty data list leaves result null, yet a message is still dispatched
                    // below. setupAdapters then returns without building the lists.
                    if(request!=null && request.result!=null && request.result.data.size()>0){
                        // Sizing the adapter array here makes every tag index in result a valid
                        // slot.
                        adapterCountry = new CommonAdapter[request.result.data.size()];
                        result = request.result.data;
                        // When the first tag is named "热门", its places are replaced by one
                        // pre-selected entry "热门城市". Picking that entry later makes the country
                        // click load hot places instead of searching by id.
                        if ("热门".equals(result.get(0).name)) {
                            result.get(0).area.clear();
                            DestinationInfoListBean.DestItemBean des = new DestinationInfoListBean.DestItemBean();
                            des.place_name_cn="热门城市";
                            des.isSelected=true;
                            result.get(0).area.add(des);
                        }
                    }
                }

                // handleMsg is called directly here, not posted through messageHandler, so
                // setupAdapters runs inside this callback.
                Message message=new Message();
                message.what=1;
                handleMsg(message);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                ToastUtil.show(Customized_BackActivity.this, errorMsg);
                finish();
            }
        });
        request.request(ServerConfig.urlWithSuffix("custom/tripplace"));
    }

    /**
     * Forwards any message it receives to handleMsg, where only what == 1 does anything.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handleMsg(msg);
        }
    };

    /**
     * Runs after each successful load. It highlights tag 0, shows tag 0's places and installs both
     * click listeners.
     */
    public void setupAdapters() {
        if (result == null) return;
        // Tag 0 starts out highlighted; the tag click listener treats a null mSelectedTag as
        // meaning this default is still in place.
        result.get(0).iselectd = true;
        // Tag rows are coloured from each bean's iselectd flag, so every highlight change below is
        // a flag change followed by notifyDataSetChanged.
        mTags.setAdapter(new CommonAdapter(Customized_BackActivity.this, result, R.layout.activity_customized_back_tag) {
            public void bindTag(ViewHolder holder, DestinationInfoListBean.DestinationInfoBean bean) {
                TextView tv = (TextView) holder.getView(R.id.tag_title);
                if (bean.iselectd) {
                    tv.setTextColor(getResources().getColor(R.color.maincolor));
                    holder.getView(R.id.select_tag).setVisibility(View.VISIBLE);
                    holder.getView(R.id.defalut_tag).setVisibility(View.GONE);
                } else {
                    tv.setTextColor(Color.parseColor("#666666"));
                    holder.getView(R.id.select_tag).setVisibility(View.GONE);
                    holder.getView(R.id.defalut_tag).setVisibility(View.VISIBLE);
                }
                holder.setText(R.id.tag_title, bean.name, true);
            }

            @Override
            public void convert(ViewHolder holder, Object item) {
                bindTag(holder, (DestinationInfoListBean.DestinationInfoBean) item);
            }
        });

        // Tag 0's place adapter is built only if it has places; otherwise slot 0 stays null and
        // the country list is given no adapter.
        if(adapterCountry[0] == null && result.get(0).area!=null && result.get(0).area.size()>0){
            adapterCountry[0] = new CommonAdapter(Customized_BackActivity.this,result.get(0).area, R.layout.activity_customized_back_countrys) {
                public void bindCountry(ViewHolder holder, DestinationInfoListBean.DestItemBean bean) {
                    mTagIndex = 0;
                    if (bean.isSelected) {
                        TextView tv = (TextView) holder.getView(R.id.countrys_title);
                        tv.setTextColor(getResources().getColor(R.color.maincolor));
                        holder.getView(R.id.countrys_iv).setVisibility(View.VISIBLE);
                    } else {
                        TextView tv = (TextView) holder.getView(R.id.countrys_title);
                        tv.setTextColor(Color.parseColor("#666666"));
                        holder.getView(R.id.countrys_iv).setVisibility(View.GONE);
                    }
                    String str = "";
                    // Row text is built like this: with both names it is the Chinese name, three
                    // spaces, then the English name; with one name it is that name alone. With
                    // neither it returns before setText, so the row's title is not set on this
                    // bind.
                    if(!TextUtils.isEmpty(bean.place_name_cn) && !TextUtils.isEmpty(bean.place_name_en)){
                        str = bean.place_name_cn + "   " +  bean.place_name_en;
                    }else if(!TextUtils.isEmpty(bean.place_name_cn) && TextUtils.isEmpty(bean.place_name_en)){
                        str = bean.place_name_cn;
                    }else if(TextUtils.isEmpty(bean.place_name_cn) && !TextUtils.isEmpty(bean.place_name_en)){
                        str = bean.place_name_en;
                    }else {
                        return;
                    }
                    holder.setText(R.id.countrys_title, str, true);
                }

                @Override
                public void convert(ViewHolder holder, Object item) {
                    bindCountry(holder, (DestinationInfoListBean.DestItemBean) item);
                }
            };
        }

        mCountrys.setAdapter(adapterCountry[0]);

        mTags.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id1) {

                // Clears the highlight on the previously shown tag, and on sourceTag too when
                // reopening switched tags. On the first click there is no previous tag, so it
                // clears the default highlight on tag 0.
                if (mSelectedTag != null) {
                    if(isThan) {
                        result.get(sourceTag).iselectd = false;
                    }
                        result.get(index).iselectd = false;
                } else {
                    // mSelectedTag 为空表示首次点击，将默认选中项的颜色重置
                    result.get(0).iselectd = false;
                    CommonAdapter mAdapter = (CommonAdapter) mTags.getAdapter();
                    View re = mAdapter.getView(0, view, parent);
                    TextView v = (TextView) re.findViewById(R.id.tag_title);
                    v.setTextColor(getResources().getColor(R.color.red));

                }
                // The clicked tag becomes index, which the country listener uses to look up
                // places, so it must be set before any place is picked.
                result.get(position).iselectd = true;
                index = position;
                CommonAdapter mAdapter = (CommonAdapter) mTags.getAdapter();
                View re = mAdapter.getView(position, view, parent);
                mSelectedTag = (TextView) re.findViewById(R.id.tag_title);
                mSelectedTag.setTextColor(getResources().getColor(R.color.maincolor));
                ((CommonAdapter) mTags.getAdapter()).notifyDataSetChanged();
                // Builds the place adapter for this tag on its first visit and reuses it
                // afterwards, which keeps each tag's isSelected marks between visits.
                if(adapterCountry[position] == null && result.get(position).area!=null && result.get(position).area.size()>0){
                    adapterCountry[position] = new CommonAdapter(Customized_BackActivity.this,result.get(position).area, R.layout.activity_customized_back_countrys) {
                        public void bindCountry(ViewHolder holder, DestinationInfoListBean.DestItemBean bean) {
                            mTagIndex = position;
                            if (bean.isSelected) {
                                TextView tv = (TextView) holder.getView(R.id.countrys_title);
                                tv.setTextColor(getResources().getColor(R.color.maincolor));
                                holder.getView(R.id.countrys_iv).setVisibility(View.VISIBLE);
                            } else {
                                TextView tv = (TextView) holder.getView(R.id.countrys_title);
                                tv.setTextColor(Color.parseColor("#666666"));
                                holder.getView(R.id.countrys_iv).setVisibility(View.GONE);
                            }
                            String str = "";
                            if(!TextUtils.isEmpty(bean.place_name_cn) && !TextUtils.isEmpty(bean.place_name_en)){
                                str = bean.place_name_cn + "   " +  bean.place_name_en;
                            }else if(!TextUtils.isEmpty(bean.place_name_cn) && TextUtils.isEmpty(bean.place_name_en)){
                                str = bean.place_name_cn;
                            }else if(TextUtils.isEmpty(bean.place_name_cn) && !TextUtils.isEmpty(bean.place_name_en)){
                                str = bean.place_name_en;
                            }else {
                                return;
                            }
                            holder.setText(R.id.countrys_title, str, true);
                        }
                        @Override
                        public void convert(ViewHolder holder, Object item) {
                            bindCountry(holder, (DestinationInfoListBean.DestItemBean) item);
                        }
                    };
                }
                mCountrys.setAdapter(adapterCountry[position]);

            }
        });

        mCountrys.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 切换标签后，先清除上一个标签下的选中状态
                if (lastTagIndex == 0) {
                    clearSelectedItems(result.get(lastTagIndex).area);
                    adapterCountry[lastTagIndex].notifyDataSetChanged();
                    lastTagIndex = index;
                } else if (lastTagIndex != index && adapterCountry[lastTagIndex] != null) {
                    clearSelectedItems(result.get(lastTagIndex).area);
                    adapterCountry[lastTagIndex].notifyDataSetChanged();
                    lastTagIndex = index;
                }
                // Picking a place closes the panel and shows the place's Chinese name in the
                // header.
                citySelectLayout.setVisibility(View.GONE);
                tagIcon.setImageResource(R.drawable.select_city_open);
                // index is the tag whose country list is currently shown.
                namei = result.get(index).area.get(position).place_id;
                name = result.get(index).area.get(position).place_name_cn;
                tagText.setText(result.get(index).area.get(position).place_name_cn);
                cityListClosed = true;
                // Unmarks the previously highlighted place row; mCountryIndex is checked against
                // the current tag's size because it may come from another tag.
                if (mSelectedCountry != null && mCountryIndex < result.get(index).area.size()) {
                    if (result.get(index).area.get(mCountryIndex)!= null && result.get(index).area!= null) {
                        result.get(index).area.get(mCountryIndex).isSelected = false;
                        mSelectedCountry.setTextColor(Color.parseColor("#666666"));
                    } else {
                        Log.i("out","为空");
                    }
                }
                // The lookups above and the lines from here on all index by the tag whose list
                // is shown (index).
                if (index < result.get(index).area.size()) {
                    ArrayList<DestinationInfoListBean.DestItemBean> area = result.get(index).area;
                }
                // Marks the picked place, and then records it as sourceTag and sourceCountry so
                // that reopening the panel can jump back to it.
                result.get(index).area.get(position).isSelected = true;
                CommonAdapter mAdapter1 = (CommonAdapter) mCountrys.getAdapter();
                View re = mAdapter1.getView(position, view, parent);
                mSelectedCountry = (TextView) re.findViewById(R.id.countrys_title);
                mSelectedCountry.setTextColor(getResources().getColor(R.color.maincolor));
                ((CommonAdapter) mCountrys.getAdapter()).notifyDataSetChanged();
                mCountryIndex = position;
                sourceTag = index;
                sourceCountry = mCountryIndex;
                // Page 0 gets the current selection first and is reset, then reloads from page 1.
                // The hot entry loads hot places and resets again; any other entry searches by its
                // place_id.
                ContinentsFragment mContinentsFragment = (ContinentsFragment)fragments.get(0);
                mContinentsFragment.setSelectedCities(selectedCities);
                mContinentsFragment.resetData(false);
                if("热门城市".equals(name)) {
                    mContinentsFragment.loadHotplaces(1, false);
                    mContinentsFragment.resetData(true);
                }
                else
                    mContinentsFragment.loadSearchPlaces(namei, 1, false);
            }
        });
    }



    public ArrayList<NormalCustomDestCitiesBean.NormalCustomDestCityBean> getSelectedCities(){
        return selectedCities;
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_customized_back;
    }

    @Override
    protected void getViews() {
        mTags = (ListView) findViewById(R.id.tags);
        mCountrys = (ListView) findViewById(R.id.countrys);
        tagText = (TextView) findViewById(R.id.tag);
        noWhereText = (TextView) findViewById(R.id.no_where);
        selectCountryLayout = (LinearLayout) findViewById(R.id.select_country);
        citySelectLayout = (LinearLayout) findViewById(R.id.isshouw_select_city);
        backIcon = (ImageView) findViewById(R.id.ivLeft);
        tagIcon = (ImageView) findViewById(R.id.tag_icon);
        mSelectdCity = (SelectdCity)findViewById(R.id.SelectdCity);
        ed = (EditText) findViewById(R.id.searchEt);
        viewPager = (ViewPager) findViewById(R.id.view_pager_fragments);

        // Passes the result code 104 and the panel layout to the SelectdCity bar.
        mSelectdCity.doNextStep(104, this, citySelectLayout);
        fragments.add(new ContinentsFragment());
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case 1:
                setupAdapters();
                break;
        }
    }

    @Override
    protected void initActivity() {
        bindListeners();
        // Guarantees a non-null list even when the intent carries no "selList" extra.
        if(selectedCities==null){
            selectedCities = new ArrayList<>();
        }
        // Each incoming city becomes a selected DestItemBean in the bar; then the whole list is
        // broadcast as RefreshCityAll so subscribers can show the same selection.
        if((ArrayList)getIntent().getParcelableArrayListExtra("selList")!=null) {
            selectedCities = getIntent().getParcelableArrayListExtra("selList");
            if (selectedCities != null && selectedCities.size() > 0) {
                for (int j = 0; j < selectedCities.size(); j++) {
                    DestinationInfoListBean.DestItemBean bean = new DestinationInfoListBean.DestItemBean();
                    bean.place_id = selectedCities.get(j).cityId;
                    bean.place_name_cn = selectedCities.get(j).cityName;
                    bean.isSelected = true;
                    mSelectdCity.addItem(bean);
                    mSelectdCity.updateNextStepView();
                }
                mSelectdCity.ShowSelectCity();
            }else{
                mSelectdCity.GoneSelectCity();
            }
            // Posted only when the intent had a list; an absent extra sends no event.
            EventBus.getDefault().post(new EventBusModel.RefreshCityAll(selectedCities));
        }
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        super.initData();
        EventBus.getDefault().register(this);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful search the bar is emptied and rebuilt from the returned
        // "selectedPlaceBeanStr" list. That list also replaces selectedCities and is broadcast the
        // same way as at start-up.
        if(requestCode == REQUEST_CODE_SEARCH) {
            switch (resultCode) {
                case RESULT_OK:
                    mSelectdCity.removeItemAll();
                    selectedCities = data.getParcelableArrayListExtra("selectedPlaceBeanStr");
                    if (selectedCities != null && selectedCities.size() > 0) {
                        for (int i = 0; i < selectedCities.size(); i++) {
                            DestinationInfoListBean.DestItemBean bean = new DestinationInfoListBean.DestItemBean();
                            bean.place_id = selectedCities.get(i).cityId;
                            bean.place_name_cn = selectedCities.get(i).cityName;
                            bean.isSelected = true;
                            mSelectdCity.addItem(bean);
                            mSelectdCity.updateNextStepView();
                        }
                        mSelectdCity.ShowSelectCity();
                    }else{
                        mSelectdCity.GoneSelectCity();
                    }
                    EventBus.getDefault().post(new EventBusModel.RefreshCityAll(selectedCities));
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Same result as the back icon: the current selection under "cityall" with code 104.
        Intent intent = new Intent();
        intent.putExtra("cityall", selectedCities);
        setResult(104, intent);
        this.finish();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLeft:
                Intent intent = new Intent();
                intent.putExtra("cityall", selectedCities);
                setResult(104, intent);
                this.finish();
                break;
            case R.id.isshouw_select_city:
                break;
            case R.id.select_country:
                // The first open also triggers the load, so on that tap result may still be null
                // and only the panel toggles; the lists fill in when the response arrives.
                if(firstOpen) {// 第一次网络加载地址列表
                    loadDestinations();
                    firstOpen =false;
                }
                // Toggling happens only on page 0; from page 1 the tap just switches back to page
                // 0.
                if(viewPager.getCurrentItem()==0) {
                    if (cityListClosed) {
                        citySelectLayout.setVisibility(View.VISIBLE);
                        cityListClosed = false;
                        tagText.setTextColor(getResources().getColor(R.color.z1));
                        tagIcon.setImageResource(R.drawable.select_city_close);
                        noWhereText.setTextColor(Color.parseColor("#666666"));//点击目的地时下面的标签变灰色
                        /** 目的地页面  第二次点击目的地按钮  则跳转到之前点击的列表*/
                        if(result!=null && result.size()>0){
                            // Reopening returns to the tag of the last pick. Example: a place in
                            // row 3 of tag 2 was picked (sourceTag 2, sourceCountry 3), then tag 5
                            // was browsed. The ids differ, so tag 2 is highlighted again, index
                            // becomes 2, its adapter is shown and isThan becomes true.
                            if (!result.get(index).id.equals(result.get(sourceTag).id)) {//判断是否点击都是一个标签，如果是 那么不用更换数据，直接显示之前的列表，不是 则显示点击过的列表
                                result.get(sourceTag).iselectd = true;
                                result.get(index).iselectd = false;
                                index = sourceTag;

                                mCountrys.setAdapter(adapterCountry[sourceTag]);

                                CommonAdapter mAdapter = (CommonAdapter) mTags.getAdapter();
                                mAdapter.notifyDataSetChanged();
                                isThan = true;//判断是否点击都是同一个标签  true为不相同
                            } else {
                                result.get(sourceTag).iselectd = false;
                                result.get(index).iselectd = true;
                                isThan = false;
                                CommonAdapter mAdapter = (CommonAdapter) mTags.getAdapter();
                                mAdapter.notifyDataSetChanged();
                            }
                            // Scrolls both lists so the last picked tag and place are in view.
                            mTags.setSelection(sourceTag);
                            mCountrys.setSelection(sourceCountry);
                        }
                    } else {
                        citySelectLayout.setVisibility(View.GONE);
                        cityListClosed = true;
                        tagIcon.setImageResource(R.drawable.select_city_open);
                    }
                }else{
                    viewPager.setCurrentItem(0);
                }
                break;

            case R.id.no_where://顶部目的地不限 监听事件
                // The second page is created only once. Adding it to fragments has no effect on
                // the pager until the adapter is notified.
                if ( needsNoWherePage ) {
                    fragments.add(new NoWhereFragment());
                    needsNoWherePage = false;
                    adapter.notifyDataSetChanged();
                }
                // Moving to page 1 triggers onPageSelected, which also hides the panel.
                if(viewPager.getCurrentItem()!=1) {
                    viewPager.setCurrentItem(1);
                    cityListClosed = true;
                }
                break;
            case R.id.searchEt:
                // The search screen receives the current selection and reports back through
                // onActivityResult under REQUEST_CODE_SEARCH.
                Intent intent2 = new Intent(this,PlaceSearchActivity_Back.class);
                intent2.putExtra("selList", selectedCities);
                this.startActivityForResult(intent2, REQUEST_CODE_SEARCH);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }


    @Override
    public void onPageSelected(int position) {
        // Recolours the two headers for the shown page; page 1 also closes the panel, so the next
        // destination tap starts from page 0.
        switch (position) {
            case 0://点击目的地页面
                tagText.setTextColor(getResources().getColor(R.color.z1));
                noWhereText.setTextColor(Color.parseColor("#666666"));
                tagIcon.setImageResource(R.drawable.select_city_open);
                break;
            case 1://点击不限
                noWhereText.setTextColor(getResources().getColor(R.color.z1));
                tagText.setTextColor(Color.parseColor("#666666"));
                citySelectLayout.setVisibility(View.GONE);
                tagIcon.setImageResource(R.drawable.select_city_defalut);
                cityListClosed = true;
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Serves pages from the activity's fragments list. getCount grows from 1 to 2 once the
     * no-where page is added.
     */
    public class MyViewPagerAdapter extends FragmentPagerAdapter {

        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override

        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Replaces selectedCities with the list carried by the event and shows the bar only when that
     * list has entries; a null or empty list hides it.
     */
    public void onEvent(EventBusModel.BaseCustomizedSelectCity baseCustomizedSelectCity) {
        if(baseCustomizedSelectCity.mselectedItemList != null && baseCustomizedSelectCity.mselectedItemList.size()>0 ){
            mSelectdCity.ShowSelectCity();
        }else{
            mSelectdCity.GoneSelectCity();
        }
        selectedCities = baseCustomizedSelectCity.mselectedItemList;
    }


}
