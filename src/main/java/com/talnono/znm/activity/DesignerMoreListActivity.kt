/*
 * Shows, page by page, the designers that match a search key, built on CommonMoreActivity, which
 * supplies currentPage, setData and the row-binding hooks. requestData posts the search to
 * search/list and passes the designer list to setData. Each row is then bound through DesignerView
 * into the recommend item layout.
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
import com.talnono.znm.view.DesignerView

import java.util.ArrayList
import java.util.HashMap

class DesignerMoreListActivity : CommonMoreActivity<HomeSearchBean.DesignerDetailBean>() {

    companion object {
        /**
         * The search key is carried in the "searchKey" extra and read again on every page request.
         */
        fun enter(context: Context, searchKey: String) {
            val intent = Intent(context, DesignerMoreListActivity::class.java)
            intent.putExtra("searchKey",searchKey)
            context.startActivity(intent)
        }
    }

    override fun initRecyclerConfig(recyclerView: RecyclerView) {
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL).apply {
            setDrawable(resources.getDrawable(R.drawable.divider_line_x1_24_0))
        })
    }

    override fun navigationTitle(): String = "更多设计师"

    override fun requestData() {
        // The map allows null values because getStringExtra returns null when the key extra is
        // missing.
        HashMap<String,String?>().apply {
            put("type","designer")
            put("q",intent?.getStringExtra("searchKey"))
            // The current page number is sent as a string, for example "2" for the second page.
            put("page",""+currentPage)
            ZnmHttpQuery(this@DesignerMoreListActivity,HomeSearchBean::class.java,object :BaseHttpQuery.OnQueryFinishListener<HomeSearchBean>{
                override fun onFinish(bean: HomeSearchBean) {
                    // A code other than 1, a missing data or designer node, or an empty list all
                    // become an empty page passed with true.
                    if (bean.code == 1 && !ListUtils.isEmpty(bean.data?.designer?.list)) {
                        setData(bean.data.designer.list,true)
                    } else {
                        setData(ArrayList(),true)
                    }
                }

                // A failed request also passes an empty list, but with false, so the base class
                // can tell a failure apart from a page with no results.
                override fun onError(errCode: Int, errMsg: String) {
                    setData(ArrayList(),false)
                }
            }).doPostQuery(ServerConfig.urlWithSuffix("search/list"),this)
        }
    }

    override fun setContentAdapter(holder: RecyclerViewHolder?, contentInfo: HomeSearchBean.DesignerDetailBean?, position: Int) {
        DesignerView.setDesignerInfo(holder, contentInfo)
    }

    override fun getItemLayoutResId(): Int {
        return R.layout.item_excellent_designer_recommend_layout
    }
}
