/*
 * A screen for searching cities and picking one or more of them as trip destinations. initData
 * reads the extras, puts a search field into the navigation bar and fires the first paged query.
 * Each successful page is appended to mPlaceList, which the grid adapter shows, and tapping a cell
 * toggles it in ChooseDestinationLayout. initActivity sets up its listeners only once, guarded by
 * isLoaded, but rebinds the adapter on every call. initData must run before initActivity, because
 * searchContentEdit and destinationInfo are lateinit and are assigned only there.
 */
package com.talnono.znm.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.zenderix.fdtlib.protocol.BaseHttpQuery
import com.zenderix.fdtlib.util.AndroidPlatformUtil
import com.zenderix.fdtlib.util.ListUtils
import com.zenderix.fdtlib.util.ToastUtil
import com.handmark.pulltorefresh.library.PullToRefreshGridView
import com.talnono.app.R
import com.talnono.znm.baseclass.BaseCommonAdapter
import com.talnono.znm.baseclass.BaseViewHolder
import com.talnono.znm.bean.DestinationBean
import com.talnono.znm.bean.HomeSearchBean
import com.talnono.znm.protocol.ZnmHttpQuery
import com.talnono.znm.util.InputMethodUtil
import com.talnono.znm.util.LogUtil
import com.talnono.znm.util.NavigationBarHelper
import com.talnono.znm.util.ServerConfig
import com.talnono.znm.view.ChooseDestinationLayout
import com.talnono.znm.view.CustomClearEditText
import com.talnono.znm.widget.ProgressDialog
import java.util.ArrayList
import java.util.HashMap

class SearchDestinationMoreListActivity : BaseProgressActivity() {

    /**
     * Also stored as the grid's tag, so setPlaceAdapter can find and reuse this instance instead
     * of building a new one.
     */
    private var mPlaceAdapter: BaseCommonAdapter<DestinationBean.DestinationItemBean>? = null
    private val PAGE_SIZE: Int = 10
    /**
     * Holds every page loaded so far and is the same list the adapter shows; it is cleared only
     * when a new search is submitted from the keyboard.
     */
    private val mPlaceList: MutableList<DestinationBean.DestinationItemBean> = ArrayList()
    /**
     * Extra space, in pixels, given above the first grid row and below the last one.
     */
    private var margin: Int = 0
    /**
     * Side length, in pixels, of each square cell, sized so three fit across the screen.
     */
    private var imageSize: Int = 0
    /**
     * Set at the end of initActivity; later calls skip the listener setup, and onFinish collapses
     * the selection layout only once this is true.
     */
    private var isLoaded:Boolean = false //页面是否已加载
    private var mFirstLoad = true
    private lateinit var searchContentEdit:CustomClearEditText
    private lateinit var destinationInfo:DestinationBean
    private var queryTitle: String = ""

    companion object {
        /**
         * The extra keys here must match the ones initData reads; destinationInfo is read back
         * with getSerializableExtra.
         */
        fun enter(context: Context, searchTitle: String, destinationInfo: DestinationBean) {
            val intent = Intent(context, SearchDestinationMoreListActivity::class.java).apply {
                putExtra("queryTitle", searchTitle)
                putExtra("destinationInfo", destinationInfo)
            }
            context.startActivity(intent)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_search_destination_more_list
    }

    override fun getViews() {
        margin = AndroidPlatformUtil.dpToPx(24, this)
        // Example: an 1080px wide screen where 72dp is 216px gives (1080 - 216) / 3 = 288px per
        // cell.
        imageSize = (mScrWidth - AndroidPlatformUtil.dpToPx(72, this@SearchDestinationMoreListActivity)) / 3
    }

    override fun initActivity() {
        // Listeners are attached once; the adapter binding after this block still runs on every
        // call.
        if(!isLoaded){
            searchContentEdit.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!TextUtils.isEmpty(searchContentEdit.getText())) {
                        ProgressDialog.show(this)
                        mPlaceList.clear()
                        currentPage = 1
                        searchPlace(searchContentEdit.getText().toString())
                    } else {
                        ToastUtil.show(this, "搜索内容不能为空哦^-^")
                    }
                }
                false
            }

            // Pull-to-refresh asks for the next page using the text now in the field; if that page
            // fails or is empty, searchPlace's callbacks decrement currentPage again.
            findViewById<PullToRefreshGridView>(R.id.search_result_grid).setOnRefreshListener { _ ->
                currentPage++
                searchPlace(searchContentEdit.getText().toString())
            }

            // Becomes true only when the caller passed at least one preselected destination.
            var isShowLayout = false

            //先检测跳转是否是带数据的跳转
            if(!ListUtils.isEmpty(destinationInfo.data)){
                for(bean in destinationInfo.data){
                    // Each preselected place is added to the selection layout as selected, so grid
                    // cells can later match against it.
                    findViewById<ChooseDestinationLayout>(R.id.choose_destination_layout).updateSelectedPlaces(bean,true)
                    isShowLayout = true
                }
            }

            if(isShowLayout){
                // With places already chosen, the keyboard is hidden and the selection layout is
                // shown.
                clearFocus(true)
                findViewById<ChooseDestinationLayout>(R.id.choose_destination_layout).updateViewVisible(true)
            }

            findViewById<ChooseDestinationLayout>(R.id.choose_destination_layout).setOnNextStepClickListener(object : ChooseDestinationLayout.OnNextStepClickListener{
                override fun onNextStepClick(mSelectedPlaces: ArrayList<DestinationBean.DestinationItemBean>) {
                    // The current selection replaces destinationInfo.data before anything else
                    // happens, even if it is empty.
                    destinationInfo.data = mSelectedPlaces
                    //更新目的地的级别
                    if (intent.hasExtra("designerLevelIndex"))
                        // The level index is copied only when the launching intent carries it, so
                        // the -1 default does not apply.
                        destinationInfo.index = intent.getIntExtra("designerLevelIndex", -1)
                    // An empty selection shows a toast and stays on this screen instead of opening
                    // the calendar.
                    if (mSelectedPlaces.size > 0) {
                        CustomizedCalendarActivity.enter(this@SearchDestinationMoreListActivity, destinationInfo)
                    } else {
                        ToastUtil.show(this@SearchDestinationMoreListActivity, "请选择目的地")
                    }
                }
            })

            findViewById<ChooseDestinationLayout>(R.id.choose_destination_layout).setOnRemoveDestinationListener(object : ChooseDestinationLayout.OnRemoveDestinationListener{
                override fun onRemoveDestination(placeId: String, placeName: String) {
                    // A removed place is matched by both id and Chinese name. Only the first match
                    // is unflagged before the grid is refreshed.
                    for(bean in mPlaceList){
                        if(bean.place_id == placeId && bean.place_name_cn == placeName){
                            bean.isSelected = false
                            mPlaceAdapter?.notifyDataSetChanged()
                            break
                        }
                    }
                }

                // The overload with a destination type is left empty here, so removals reported
                // through it do not change the grid.
                override fun onRemoveDestination(placeId: String, placeName: String, destinationType: Int) {

                }
            })
        }

        // Runs on every call: shows the grid, hides the empty text and binds or refreshes the
        // adapter.
        showLayout(true,false)
        setPlaceAdapter()

        isLoaded = true
    }

    override fun initData() {
        // Falls back to an empty query when the title extra is absent.
        queryTitle = intent?.getStringExtra("queryTitle") ?: ""
        // The cast throws if the extra is missing or is not a DestinationBean.
        destinationInfo = intent.getSerializableExtra("destinationInfo") as DestinationBean
        // The field is built in code rather than inflated, so it has no layout params until
        // setSearchStyle adds it to the bar. The FrameLayout cast below must come after that call.
        searchContentEdit = CustomClearEditText(this@SearchDestinationMoreListActivity)
        searchContentEdit.setText(queryTitle)
        searchContentEdit.clearFocus()
        NavigationBarHelper.setSearchStyle(navigationBar, searchContentEdit)
        searchContentEdit.hint = "搜索目的地"
        val params = searchContentEdit.layoutParams as FrameLayout.LayoutParams
        params.rightMargin = AndroidPlatformUtil.dpToPx(72)
        params.leftMargin = AndroidPlatformUtil.dpToPx(10)
        navigationBar.setBackIconVisible(View.GONE)
        navigationBar.getRightText().setAlpha(1f)
        // The cancel text only writes a log line.
        navigationBar.setRightTextAndClickListener("取消") { _ ->
            LogUtil.i(LogUtil.out, "点击了取消")
        }
        // The first page is requested with the title passed in by the caller.
        searchPlace(queryTitle)
    }

    /**
     * 显示不同布局
     *
     */
    fun showLayout(isShowGridView: Boolean, isShowEmpty: Boolean) {
        // Each view is null-checked, so a layout without the grid or the empty text is simply
        // skipped.
        if (findViewById<View>(R.id.search_result_grid) != null)
            setVisibility(findViewById<View>(R.id.search_result_grid), isShowGridView)
        if (findViewById<View>(R.id.empty_text) != null)
            setVisibility(findViewById<View>(R.id.empty_text), isShowEmpty)
    }

    private fun clearFocus(needHideKeyBoard: Boolean) {
        // Focus is moved to the EditText's parent. The parent is made focusable first so
        // requestFocus can take it and the field really loses focus.
        val focusView = this.currentFocus
        if (focusView is EditText) {
            focusView.clearFocus()
            val parent = focusView
                    .getParent() as View
            parent.setFocusable(true)
            parent.setFocusableInTouchMode(true)
            parent.requestFocus()
        }
        if (needHideKeyBoard) {
            InputMethodUtil.hideKeyboard(this)
        }
    }

    /**
     * 查询目的地列表
     *
     * @param qequry
     */
    private fun searchPlace(qequry: String) {
        // Every request asks for city results only, at the page given by currentPage.
        val params = HashMap<String, String>()
        params["type"] = "city"
        params["page"] = currentPage.toString()
        params["q"] = qequry
        val httpQuery = ZnmHttpQuery(this, HomeSearchBean::class.java,
                object : BaseHttpQuery.OnQueryFinishListener<HomeSearchBean> {
                    override fun onError(errCode: Int, errMsg: String) {
                        // Both the dialog and the pull-to-refresh indicator are stopped whatever
                        // the outcome.
                        ProgressDialog.hideMe()
                        val search_result_grid: PullToRefreshGridView? = findViewById(R.id.search_result_grid)
                        search_result_grid?.onRefreshComplete()
                        // A failed first page shows the empty view. A failed later page undoes the
                        // increment, so the next pull asks for the same page again.
                        if (currentPage == 1)
                            showLayout(false, true)
                        else {
                            currentPage--
                            ToastUtil.show(this@SearchDestinationMoreListActivity, "没有更多数据啦~")
                        }
                    }

                    override fun onFinish(bean: HomeSearchBean) {
                        ProgressDialog.hideMe()
                        val search_result_grid: PullToRefreshGridView? = findViewById(R.id.search_result_grid)
                        search_result_grid?.onRefreshComplete()
                        // A page counts as a success only with code 1 and a non-empty city list;
                        // every other response takes the same path as onError.
                        if (bean.code == 1) {
                            if (bean.data != null && bean.data.city != null && !ListUtils.isEmpty(bean.data.city.list)) {
                                mPlaceList.addAll(bean.data.city.list)
                                if (isLoaded) {
                                    // Before the first initActivity this block is skipped, so
                                    // preselected places stay visible on the first load.
                                    findViewById<ChooseDestinationLayout>(R.id.choose_destination_layout).updateViewVisible(false)
                                    clearFocus(true)
                                }
                                // notifyLoadFinish(STATE_CONTENT) is the only success path that doesn't go
                                // through showLayout; it is assumed to end up in initActivity,
                                // which re-runs setPlaceAdapter and flips isLoaded, so the
                                // listener setup is skipped on later loads.
                                notifyLoadFinish(STATE_CONTENT)
                            } else if (currentPage == 1)
                                showLayout(false, true)
                            else {
                                // Example: if page 3 comes back empty, currentPage returns to 2
                                // and the next pull requests page 3 again.
                                currentPage--
                                ToastUtil.show(this@SearchDestinationMoreListActivity, "没有更多数据啦~")
                            }
                        } else
                            if (currentPage == 1)
                                showLayout(false, true)
                            else {
                                currentPage--
                                ToastUtil.show(this@SearchDestinationMoreListActivity, "没有更多数据啦~")
                            }
                    }
                })
        httpQuery.doPostQuery(ServerConfig.urlWithSuffix("search/list"), params)
    }

    private fun setPlaceAdapter() {
        // Nothing is bound while the list is empty, so a search with no results leaves the
        // previous adapter in place.
        if (!ListUtils.isEmpty(mPlaceList)) {
            // The grid's tag works as a cache: the adapter is built once, and later calls push the
            // list into it with updateItems.
            if (findViewById<PullToRefreshGridView>(R.id.search_result_grid).getTag() == null) {
                mPlaceAdapter = object : BaseCommonAdapter<DestinationBean.DestinationItemBean>(this@SearchDestinationMoreListActivity, mPlaceList, R.layout.item_search_result_layout) {
                    override fun convert(viewHolder: BaseViewHolder, place: DestinationBean.DestinationItemBean) {
                        val convertView = viewHolder.convertView
                        val item_layout = viewHolder.getView(R.id.item_layout) as RelativeLayout
                        viewHolder.setImageResource(R.id.place_icon, place.place_img)
                        viewHolder.setText(R.id.place_name_text, place.place_name_cn, true)
                        viewHolder.setTextFonsApe(R.id.place_name_en, place.place_name_en)

                        val place_checked_icon = viewHolder.getView(R.id.place_checked_icon) as ImageView
                        val content_layout = viewHolder.getView<View>(R.id.content_layout)
                        val params = item_layout.getLayoutParams() as RelativeLayout.LayoutParams
                        params.height = imageSize
                        params.width = imageSize

                        val position = viewHolder.getPosition()

                        // Positions 0 to 2 get the top margin. Then the last three get the bottom
                        // margin, e.g. positions 7, 8 and 9 of ten items. With three or fewer
                        // items the first branch wins, so no cell gets a bottom margin.
                        if (position == 0 || position == 1 || position == 2) {
                            params.topMargin = margin
                            params.bottomMargin = 0
                        } else if (position == mPlaceList.size - 1 || position == mPlaceList.size - 2 || position == mPlaceList.size - 3) {
                            params.topMargin = 0
                            params.bottomMargin = margin
                        }else{
                            params.bottomMargin = 0
                            params.topMargin = 0
                        }
                        item_layout.setLayoutParams(params)

                        val selectedPlaces: ChooseDestinationLayout? = this@SearchDestinationMoreListActivity.findViewById(R.id.choose_destination_layout)
                        if (selectedPlaces != null) {
                            // A place already chosen in the selection layout, matched by id and
                            // Chinese name, is marked selected here. This step never clears the
                            // flag.
                            for (item in selectedPlaces.getSelectedPlaces()) {
                                if (item.place_id == place.place_id && item.place_name_cn == place.place_name_cn) {
                                    place.isSelected = true
                                    break
                                }
                            }
                        }

                        // The cell's look is reset on both branches because recycled views keep
                        // the state of the previous item.
                        if (place.isSelected){
                            content_layout.isSelected = true
                            place_checked_icon.setImageResource(R.drawable.place_selected_icon)
                        }else{
                            content_layout.setSelected(false)
                            place_checked_icon.setImageResource(0)
                        }
                        convertView.setOnClickListener {
                            // Tapping flips the flag and keeps ChooseDestinationLayout in step by
                            // adding or removing this place.
                            place.isSelected = !place.isSelected
                            if (place.isSelected) {
                                content_layout.isSelected = true
                                this@SearchDestinationMoreListActivity.findViewById<ChooseDestinationLayout>(R.id.choose_destination_layout).updateSelectedPlaces(place,true)
                                place_checked_icon.setImageResource(R.drawable.place_selected_icon)
                            } else {
                                content_layout.setSelected(false)
                                this@SearchDestinationMoreListActivity.findViewById<ChooseDestinationLayout>(R.id.choose_destination_layout).updateSelectedPlaces(place,false)
                                place_checked_icon.setImageResource(0)
                            }
                        }
                    }
                }
                findViewById<PullToRefreshGridView>(R.id.search_result_grid).setTag(mPlaceAdapter)
                findViewById<PullToRefreshGridView>(R.id.search_result_grid).setAdapter(mPlaceAdapter)
            }else{
                mPlaceAdapter = findViewById<PullToRefreshGridView>(R.id.search_result_grid).getTag() as BaseCommonAdapter<DestinationBean.DestinationItemBean>?

                if(mPlaceAdapter != null){
                    mPlaceAdapter?.updateItems(mPlaceList)
                }
            }
        }
    }

}
