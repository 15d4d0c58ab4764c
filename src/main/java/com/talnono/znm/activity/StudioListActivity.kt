/*
 * Shows a paged list of recommended studios inside the list base class. init adds a divider and
 * sets the title and item layout. Each requestData call fetches the page in currentPage and
 * reports the outcome through requestComplete. StudioView binds each row.
 */
package com.talnono.znm.activity

import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import com.zenderix.fdtlib.protocol.BaseHttpQuery
import com.zenderix.fdtlib.util.AndroidPlatformUtil
import com.zenderix.fdtlib.util.ListUtils
import com.talnono.app.R
import com.talnono.znm.base.RecyclerViewHolder
import com.talnono.znm.bean.HomeDataBean
import com.talnono.znm.bean.StudioListBean
import com.talnono.znm.protocol.ZnmHttpQuery
import com.talnono.znm.util.ResourceUtils
import com.talnono.znm.util.ServerConfig
import com.talnono.znm.view.StudioView

/**
 * @描述: 严选定制品牌
 */
class StudioListActivity : BaseCommonListActivity<HomeDataBean.RecommendedStudioBean>() {
    /**
     * Built on the first requestData call and reused for every later page. Only the URL changes
     * between calls.
     */
    private var brandQuery: ZnmHttpQuery<StudioListBean>? = null
    private var noCommentTextColor: Int = 0
    private var normalTextColor: Int = 0
    private val iconSize = AndroidPlatformUtil.dpToPx(72)

    override fun init() {
        noCommentTextColor = ContextCompat.getColor(this, R.color.x2)
        normalTextColor = ContextCompat.getColor(this, R.color.t1)
        val itemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        itemDecoration.setDrawable(ResourceUtils.getDrawable(resources, R.drawable.divider_line_x1_24_0))
        mRecyclerView.addItemDecoration(itemDecoration)
        setToolbarTitle("严选定制品牌")
        setItemLayout(R.layout.item_studio_of_list_layout)
    }

    override fun requestData() {
        if (brandQuery == null) {
            brandQuery = ZnmHttpQuery<StudioListBean>(this@StudioListActivity, StudioListBean::class.java, object : BaseHttpQuery.OnQueryFinishListener<StudioListBean> {
                override fun onError(errCode: Int, errMsg: String) {
                    // Network errors pass false for both flags, which keeps them apart from a
                    // server reply that carries no usable data.
                    requestComplete(null, false, false)
                }

                override fun onFinish(bean: StudioListBean) {
                    // Items reach the list only when code is 1 and data is non-empty. Any other
                    // code, or an empty list, is reported with the third argument set to true.
                    if (bean.code == 1 && !ListUtils.isEmpty(bean.data)) {
                        requestComplete(bean.data, true, false)
                    } else {
                        requestComplete(null, false, true)
                    }
                }
            })
        }
        // currentPage is inserted through %s, so page 2 yields "...&page=2". fix_data=1 is sent on
        // every request.
        brandQuery?.doGetQuery(ServerConfig.urlWithSuffix(String.format("tripIndex/getRecommendedStudioList?fix_data=1&page=%s", currentPage)))
    }

    override fun setContentAdapter(holder: RecyclerViewHolder, contentInfo: HomeDataBean.RecommendedStudioBean, position: Int) {
        StudioView.setContentAdapter(holder,contentInfo)
    }
}
