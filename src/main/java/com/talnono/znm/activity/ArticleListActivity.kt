/*
 * Lists articles found for a search key, one page at a time, on top of CommonMoreActivity.
 * requestData posts type, q and page to search/list and hands each result list to setData along
 * with a success flag. setContentAdapter then fills each row's ArticleView. enter is the way in,
 * because it supplies the searchKey extra that every request reads.
 */
package com.talnono.znm.activity

import android.content.Context
import android.content.Intent
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.zenderix.fdtlib.protocol.BaseHttpQuery
import com.zenderix.fdtlib.util.ListUtils
import com.talnono.app.R
import com.talnono.znm.base.RecyclerViewHolder
import com.talnono.znm.bean.HomeSearchBean
import com.talnono.znm.protocol.ZnmHttpQuery
import com.talnono.znm.util.ServerConfig
import com.talnono.znm.view.ArticleView

/**
 * 文章更多列表界面
 */
class ArticleListActivity : CommonMoreActivity<HomeSearchBean.ArticleDetailBean>() {
    override fun getItemLayoutResId(): Int = R.layout.item_article_of_list_layout

    override fun initRecyclerConfig(recyclerView: RecyclerView) {
        recyclerView.layoutManager = LinearLayoutManager(this)
        val itemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        // This drawable replaces DividerItemDecoration's default divider between rows.
        itemDecoration.setDrawable(resources.getDrawable(R.drawable.divider_line_x1_24_0))
        recyclerView.addItemDecoration(itemDecoration)
    }

    override fun navigationTitle(): String = "更多文章"

    override fun requestData() {
        val params = HashMap<String, String?>()
        params.put("type", "article")
        // q is null when the activity was started without the searchKey extra, and the map accepts
        // null values.
        params.put("q", intent?.getStringExtra("searchKey"))
        // currentPage comes from CommonMoreActivity, so the page number sent is whatever the base
        // class has reached.
        params.put("page", currentPage.toString())

        ZnmHttpQuery<HomeSearchBean>(this, HomeSearchBean::class.java, object : BaseHttpQuery.OnQueryFinishListener<HomeSearchBean> {
            override fun onFinish(bean: HomeSearchBean) {
                // A code other than 1 and an empty list both give setData an empty list with true.
                // Only a failed request passes false.
                if (bean.code == 1 && !ListUtils.isEmpty(bean.data?.article?.list)) {
                    setData(bean.data.article.list, true)
                } else {
                    setData(ArrayList<HomeSearchBean.ArticleDetailBean>(), true)
                }
            }

            override fun onError(errCode: Int, errMsg: String) {
                setData(ArrayList<HomeSearchBean.ArticleDetailBean>(), false)
            }
        }).doPostQuery(ServerConfig.urlWithSuffix("search/list"), params)
    }

    override fun setContentAdapter(holder: RecyclerViewHolder?, contentInfo: HomeSearchBean.ArticleDetailBean?, position: Int) {
        // A null holder, view or item leaves the row unbound.
        if (contentInfo != null) holder?.getView<ArticleView>(R.id.article_view)?.setDada(contentInfo)
    }

    companion object {
        /**
         * Puts the key into the searchKey extra that requestData reads.
         */
        fun enter(context: Context, searchKey: String) {
            val intent = Intent(context, ArticleListActivity::class.java)
            intent.putExtra("searchKey", searchKey)
            context.startActivity(intent)
        }
    }
}
