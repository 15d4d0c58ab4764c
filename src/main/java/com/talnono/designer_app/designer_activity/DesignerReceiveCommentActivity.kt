/*
 * Shows the reviews a designer has received, with a summary header above them. requestData first
 * fetches the summary from dAppraiseSummary. Whether that succeeds or fails, it then calls
 * requestCommentList to fetch one page from dAppraisePage. When summary data exists, it is wrapped
 * as a RecommendedAppraisesBean of type 4 and put at index 0 of the list handed to
 * requestComplete. The same success path is the only place that assigns the lateinit summaryBean,
 * which setCustomAdapter reads. RefreshReply events arriving through EventBus trigger a payload
 * rebind of one row, handled by setContentAdapterPayloads.
 */
package com.talnono.designer_app.designer_activity

import android.content.Context
import android.content.Intent
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.zenderix.fdtlib.protocol.BaseHttpQuery
import com.zenderix.fdtlib.util.AndroidPlatformUtil
import com.zenderix.fdtlib.util.ListUtils
import com.google.android.flexbox.FlexboxLayout
import com.talnono.app.R
import com.talnono.designer_app.designer_bean.DesignerReceiveSummaryBean
import com.talnono.znm.activity.BaseCommonListActivity
import com.talnono.znm.app.ZnmApplication
import com.talnono.znm.base.RecyclerViewHolder
import com.talnono.znm.bean.EventBusModel
import com.talnono.znm.bean.HomeCommentBean
import com.talnono.znm.bean.HomeDataBean
import com.talnono.znm.protocol.ZnmHttpQuery
import com.talnono.znm.util.ConvertUtils
import com.talnono.znm.util.LogUtil
import com.talnono.znm.util.ServerConfig
import com.talnono.znm.util.ValueUtil
import com.talnono.znm.util.ViewBgUtils
import com.talnono.znm.view.CommentView

import io.rong.eventbus.EventBus

/**
 * describe： 设计师收到的点评
 */
class DesignerReceiveCommentActivity : BaseCommonListActivity<HomeDataBean.RecommendedAppraisesBean>() {
    /**
     * Sent as the page query parameter of the comment list request.
     */
    private var page = 1
    /**
     * 24dp converted to pixels; used both as the horizontal padding of the header and as the side
     * margins of each review row.
     */
    private val padding = AndroidPlatformUtil.dpToPx(24)
    /**历史评价概览*/
    private lateinit var summaryBean: DesignerReceiveSummaryBean.ReceiveSummaryInfoBean

    companion object {
        /**
         * Starts the screen with no extras, since everything shown is fetched from the server.
         */
        fun enter(context: Context) {
            val intent = Intent(context, DesignerReceiveCommentActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Inflates the summary header layout, which setCustomAdapter fills in.
     */
    override fun createCustomViewHolder(parent: ViewGroup?, viewType: Int): RecyclerViewHolder {
        return RecyclerViewHolder(this,
                LayoutInflater.from(this).inflate(R.layout.view_head_designer_receive_comment, parent, false))
    }

    override fun init() {
        // Puts the divider_line_12dp drawable between rows; setItemLayout selects the layout used
        // for each review row.
        mRecyclerView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL).apply {
            setDrawable(resources.getDrawable(R.drawable.divider_line_12dp))
        })
        setToolbarTitle("我收到的评价")
        setItemLayout(R.layout.item_home_comment_of_list_layout)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the registration made in requestData, so the destroyed activity no longer
        // receives RefreshReply events.
        EventBus.getDefault().unregister(this)
    }

    override fun requestData() {
        // The guard keeps repeated calls to requestData from registering the same subscriber
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Both the error path and an empty summary fall through to requestCommentList(null), so
        // the review list still loads without a header. The two requests run in sequence, never in
        // parallel.
        ZnmHttpQuery(this, DesignerReceiveSummaryBean::class.java, object : BaseHttpQuery.OnQueryFinishListener<DesignerReceiveSummaryBean> {
            override fun onError(errCode: Int, errMsg: String?) {
                requestCommentList(null)
            }

            override fun onFinish(bean: DesignerReceiveSummaryBean?) {
                if (bean?.data != null) {
                    // The only assignment of the lateinit field.
                    summaryBean = bean.data
                    requestCommentList(summaryBean)
                } else {
                    requestCommentList(null)
                }
            }

        }).doGetQuery(ServerConfig.urlWithSuffix("designerapi/dAppraiseSummary"))
    }

    /**
     * If the page has reviews, the summary (when present) is prepended; for example 3 reviews plus
     * a summary give 4 items with the summary at index 0. If the page is empty but a summary
     * exists, the summary alone is delivered. With neither, requestComplete receives null.
     */
    fun requestCommentList(summaryBean: DesignerReceiveSummaryBean.ReceiveSummaryInfoBean?) {
        ZnmHttpQuery(this, HomeCommentBean::class.java, object : BaseHttpQuery.OnQueryFinishListener<HomeCommentBean> {
            override fun onError(errCode: Int, errMsg: String?) {
                // On a failed list request the header is still shown when a summary is available.
                summaryBean?.let {
                    val list = arrayListOf<HomeDataBean.RecommendedAppraisesBean>()
                    list.add(0, HomeDataBean.RecommendedAppraisesBean(4, summaryBean))
                    requestComplete(list, true, false)
                    return
                }
                requestComplete(null, false, false)
            }

            override fun onFinish(bean: HomeCommentBean?) {
                if (bean != null && !ListUtils.isEmpty(bean.data)) {
                    summaryBean?.let {
                        bean.data.add(0, HomeDataBean.RecommendedAppraisesBean(4, summaryBean))
                    }
                    requestComplete(bean.data, true, false)
                } else {
                    summaryBean?.let {
                        // When the server returned an empty list, the summary item becomes its
                        // only entry.
                        bean?.data = arrayListOf()
                        bean?.data?.add(0, HomeDataBean.RecommendedAppraisesBean(4, summaryBean))
                        requestComplete(bean?.data, true, false)
                        return
                    }
                    requestComplete(null, false, false)
                }
            }

        }).doGetQuery(ServerConfig.urlWithSuffix(
                String.format("designerapi/dAppraisePage?page=%s", page.toString())))
    }

    /**
     * Dispatched by EventBus by the onEvent method name. The update is posted through mHandler to
     * run on the handler's thread. The event itself is passed as the change payload, so the
     * partial rebind goes to setContentAdapterPayloads.
     */
    fun onEvent(bean: EventBusModel.RefreshReply) {
        LogUtil.i(LogUtil.out, "重新请求==" + bean.position + "____" + contentAdapter.itemCount)
        mHandler.post {
            contentAdapter?.notifyItemChanged(bean.position, bean)
        }
    }

    /**
     * Fills the header from the summaryBean field. The score fields are strings: ConvertUtils
     * turns them into floats for the star bars, and the raw strings are shown as text next to
     * them.
     */
    override fun setCustomAdapter(paramViewHolder: RecyclerViewHolder?) {
        paramViewHolder?.let {
            LogUtil.i(LogUtil.out, "再次添加")
            it.contentView.setPadding(padding, 0, padding, 0)
            it.setText(R.id.comment_rate_text,ValueUtil.format(summaryBean.good_appraise_rate))
            ZnmApplication.setFontApe(it.getView(R.id.comment_rate_text) as TextView)
            it.setStarRatingBarRating(R.id.star_level_view, ConvertUtils.stringToFloat(summaryBean.average_appraise_star_num))
            it.setStarRatingBarRating(R.id.efficiency_star, ConvertUtils.stringToFloat(summaryBean.average_efficiency_score))
            it.setText(R.id.efficiency_value, summaryBean.average_efficiency_score)
            ZnmApplication.setFontApe(it.getView(R.id.efficiency_value) as TextView)

            it.setStarRatingBarRating(R.id.route_star, ConvertUtils.stringToFloat(summaryBean.average_route_score))
            it.setText(R.id.route_value, summaryBean.average_route_score)
            ZnmApplication.setFontApe(it.getView(R.id.route_value) as TextView)

            it.setStarRatingBarRating(R.id.service_star, ConvertUtils.stringToFloat(summaryBean.average_service_score))
            it.setText(R.id.service_value, summaryBean.average_service_score)
            ZnmApplication.setFontApe(it.getView(R.id.service_value) as TextView)

            // The container is cleared before the tags are appended, so binding the same holder
            // twice shows each tag once.
            val parent = it.getView(R.id.comment_tag_layout) as FlexboxLayout
            parent.removeAllViews()
            if (!ListUtils.isEmpty(summaryBean.tags)) {
                for (bean in summaryBean.tags) {
                    val tagView = View.inflate(this, R.layout.item_designer_tag_layout, null) as TextView
                    // A tag whose times is 3 shows as its tag text followed by " / 3".
                    tagView.text = "${bean.tag} / ${bean.times}"
                    ViewBgUtils.setShapeBg(tagView, 0, 0, resources.getColor(R.color.b2_40), 1, AndroidPlatformUtil.dpToPx(16))
                    parent.addView(tagView)
                }
            }
        }
    }

    override fun setContentAdapter(paramViewHolder: RecyclerViewHolder?, bean: HomeDataBean.RecommendedAppraisesBean?, position: Int) {
        paramViewHolder?.let {
            // The existing layout params are changed and then assigned back, so the row is inset
            // by padding on both sides.
            val layoutParams = (it.getView(R.id.content_layout) as LinearLayout).layoutParams as RecyclerView.LayoutParams
            layoutParams.setMargins(padding, 0, padding, 0)
            (it.getView(R.id.content_layout) as LinearLayout).layoutParams = layoutParams
        }

        CommentView.initCommentData(this, true, paramViewHolder, bean)
    }

    /**
     * Payload path, used after notifyItemChanged(position, payload) from onEvent; CommentView
     * receives the payloads along with the row data.
     */
    override fun setContentAdapterPayloads(paramViewHolder: RecyclerViewHolder?, contentInfo: HomeDataBean.RecommendedAppraisesBean?, position: Int, payloads: MutableList<Any>?) {
        CommentView.initCommentData(this, true, paramViewHolder, contentInfo, payloads)
    }
}
