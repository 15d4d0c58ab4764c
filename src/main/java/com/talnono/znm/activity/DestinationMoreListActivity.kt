/*
 * Shows a three-column grid of destination search results for the key passed in the intent, loaded
 * page by page from the search endpoint, and lets the user book one of them through a confirmation
 * dialog. initData, initRecyclerConfig, requestData and setContentAdapter override hooks of
 * CommonMoreActivity: the first prepares the key and the booking holder, the second sizes the
 * grid, the third fetches a page and hands it to setData, and the last binds each cell. Tapping a
 * cell marks it selected, makes it the only entry of destinationInfo and opens the dialog, whose
 * confirm button passes that holder to SubmitRequirementActivity.
 */
package com.talnono.znm.activity

import android.content.Context
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.widget.RelativeLayout
import com.zenderix.fdtlib.protocol.BaseHttpQuery
import com.zenderix.fdtlib.util.AndroidPlatformUtil
import com.zenderix.fdtlib.util.ListUtils
import com.talnono.app.R
import com.talnono.znm.app.ZnmApplication
import com.talnono.znm.base.RecyclerViewHolder
import com.talnono.znm.base.UniversalItemDecoration
import com.talnono.znm.bean.DestinationBean
import com.talnono.znm.bean.HomeSearchBean
import com.talnono.znm.protocol.ZnmHttpQuery
import com.talnono.znm.util.ServerConfig
import com.talnono.znm.widget.CommonMaterialDialog
import kotlin.properties.Delegates

class DestinationMoreListActivity : CommonMoreActivity<DestinationBean.DestinationItemBean>() {

    /**
     * Side length in pixels of each square cell, computed in initRecyclerConfig and applied to
     * every bound item.
     */
    private var imageSize = 0
    private var margin = 0
    /**
     * Booking holder handed to SubmitRequirementActivity; the notNull delegate throws if it is
     * read before initData assigns it.
     */
    private var destinationInfo: DestinationBean by Delegates.notNull()
    private var searchKey = ""

    companion object {
        /**
         * Starts the list for a search key, which initData reads back from the "searchKey" extra.
         */
        fun enter(context: Context, searchKey: String) {
            val intent = Intent(context, DestinationMoreListActivity::class.java)
            intent.putExtra("searchKey", searchKey)
            context.startActivity(intent)
        }
    }

    /**
     * Both fields are set before super.initData() runs, so they are ready for anything it
     * triggers; a missing or empty extra leaves searchKey as an empty string.
     */
    override fun initData() {
        destinationInfo = DestinationBean()
        destinationInfo.data = ArrayList()
        searchKey = if (TextUtils.isEmpty(intent.getStringExtra("searchKey"))) {
            ""
        } else {
            intent?.getStringExtra("searchKey") ?: ""
        }
        super.initData()
    }

    /**
     * 初始化RecyclerView布局样式
     */
    override fun initRecyclerConfig(recyclerView: RecyclerView) {
        margin = AndroidPlatformUtil.dpToPx(24, this)
        // Subtracts 72dp from the screen width and splits the rest across three columns; e.g. a
        // 1080px-wide screen at density 3 gives (1080 - 216) / 3 = 288px per cell.
        imageSize = (mScrWidth - AndroidPlatformUtil.dpToPx(72, this)) / 3
        val padding = AndroidPlatformUtil.dpToPx(24)
        recyclerView.setPadding(padding, padding, padding, padding)
        recyclerView.clipToPadding = false
        recyclerView.itemAnimator = null
        val gridLayoutManager = GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
        // The last adapter position is treated as a footer spanning all three columns, and every
        // other position takes one column.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val isFooter: Boolean = position == recyclerView.adapter?.itemCount!! - 1
                return if (isFooter) 3 else 1
            }
        }
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.addItemDecoration(UniversalItemDecoration(AndroidPlatformUtil.dpToPx(12), AndroidPlatformUtil.dpToPx(12), false))
        recyclerView.setHasFixedSize(true)
    }

    private var mCustomizeDialog: CommonMaterialDialog? = null
    /**
     * 定制对话框
     */
    private fun showCustomizeDialog(bean: DestinationBean.DestinationItemBean) {
        destinationInfo.data.clear()
        destinationInfo.data.add(bean)
        destinationInfo.searchKey = searchKey
        val title = "立即预约［" + bean.place_name_cn + "］的旅行？"

        if (mCustomizeDialog == null) {
            mCustomizeDialog = CommonMaterialDialog(this, title, null)
        } else {
            mCustomizeDialog?.setTitle(title)
        }
        mCustomizeDialog?.setCancelTextAndListener("取消", null)
        mCustomizeDialog?.setOkTextAndListener("立即预约") { _, _ ->
            SubmitRequirementActivity.enter(this, destinationInfo.index, destinationInfo, true)
        }
        // A tap while the dialog is already open only updates its contents.
        if (mCustomizeDialog?.isShowing == false) mCustomizeDialog?.show()
    }

    override fun navigationTitle(): String {
        // Page size 18 is set here as a side effect and matches the "size" parameter sent by
        // requestData.
        setPageSize(18)
        return "更多目的地"
    }

    override fun getItemLayoutResId(): Int {
        return R.layout.item_search_result_layout
    }

    /**
     * 填充数据
     */
    override fun setContentAdapter(holder: RecyclerViewHolder?, contentInfo: DestinationBean.DestinationItemBean?, position: Int) {
        if (holder == null || contentInfo == null) return
        holder.setImageResource(R.id.place_icon, contentInfo.place_img, true)
        holder.setText(R.id.place_name_text, contentInfo.place_name_cn)
        holder.setText(R.id.place_name_en_text, contentInfo.place_name_en)
        ZnmApplication.setFontApe(holder.contentView.findViewById(R.id.place_name_en_text))
        val view = holder.getView<android.view.View>(R.id.item_layout)
        val layoutParams = view.layoutParams as RelativeLayout.LayoutParams
        // Forces each cell into a square of imageSize pixels.
        layoutParams.height = imageSize
        layoutParams.width = imageSize
        view.layoutParams = layoutParams
        // Every bind clears isSelected on all loaded items, so a flag set by the click below lasts
        // only until the next row binds.
        mRecyclerViewData.forEach {selectedItemBean ->
            selectedItemBean?.isSelected = false
        }
        holder.setOnClickListener(R.id.item_layout) {
            contentInfo.isSelected = true
            showCustomizeDialog(contentInfo)
        }
    }

    /**
     * Requests page currentPage of city results for searchKey, 18 per page. A network error calls
     * setData with false, while a response whose code is not 1 or whose city list is empty still
     * calls setData with true and an empty list.
     */
    override fun requestData() {
        val params = HashMap<String, String>()
        params["type"] = "city"
        params["q"] = searchKey
        params["page"] = currentPage.toString()
        params["size"] = "18"
        ZnmHttpQuery(this, HomeSearchBean::class.java, object : BaseHttpQuery.OnQueryFinishListener<HomeSearchBean> {
            override fun onError(errCode: Int, errMsg: String) {
                setData(ArrayList(), false)
            }

            override fun onFinish(bean: HomeSearchBean) {
                if (bean.code == 1 && !ListUtils.isEmpty(bean.data?.city?.list)) {
                    setData(bean.data.city.list, true)
                } else {
                    setData(ArrayList(), true)
                }
            }
        }).doPostQuery(ServerConfig.urlWithSuffix("search/list"), params)
    }
}
