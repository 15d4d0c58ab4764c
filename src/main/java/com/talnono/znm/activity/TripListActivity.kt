/*
 * Lists the route results of a search, one page at a time, inside CommonMoreActivity. enter()
 * passes the search text as "searchKey". Each requestData call posts type=route, the text and
 * currentPage to search/list. Every outcome calls setData once, with an empty list when there are
 * no routes.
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
import com.talnono.znm.view.ScheduleView

/**
 * 行程更多列表界面
 */
class TripListActivity : CommonMoreActivity<HomeSearchBean.RouteDetailBean>() {
    override fun getItemLayoutResId(): Int = R.layout.item_recommend_best_schedule_layout

    override fun initRecyclerConfig(recyclerView: RecyclerView) {
        recyclerView.layoutManager = LinearLayoutManager(this)
        val itemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        itemDecoration.setDrawable(resources.getDrawable(R.drawable.divider_line_x1_24_0))
        recyclerView.addItemDecoration(itemDecoration)
    }

    override fun navigationTitle(): String {
        return "更多行程"
    }

    override fun requestData() {
        // The map allows null values because the "searchKey" extra may be absent, which leaves "q"
        // null.
        val params = HashMap<String, String?>()
        params.put("type", "route")
        params.put("q", intent?.getStringExtra("searchKey"))
        // The page number is sent as text, so currentPage 3 becomes "3".
        params.put("page", currentPage.toString())

        // A new query object is built on every call. Nothing is kept between pages.
        ZnmHttpQuery<HomeSearchBean>(this, HomeSearchBean::class.java, object : BaseHttpQuery.OnQueryFinishListener<HomeSearchBean> {
            override fun onFinish(bean: HomeSearchBean) {
                if (bean.code == 1) {
                    // The safe calls treat a null data, route or list the same as an empty list.
                    if (!ListUtils.isEmpty(bean.data?.route?.list)) {
                        // The second argument is true for every server reply, including code other
                        // than 1 and empty results. It is false only on onError.
                        setData(bean.data.route.list, true)
                    } else {
                        setData(ArrayList<HomeSearchBean.RouteDetailBean>(), true)
                    }
                } else {
                    setData(ArrayList<HomeSearchBean.RouteDetailBean>(), true)
                }
            }

            override fun onError(errCode: Int, errMsg: String) {
                setData(ArrayList<HomeSearchBean.RouteDetailBean>(), false)
            }
        }).doPostQuery(ServerConfig.urlWithSuffix("search/list"), params)
    }

    /**
     * Hands the nullable holder and item unchanged to ScheduleView for binding.
     */
    override fun setContentAdapter(holder: RecyclerViewHolder?, contentInfo: HomeSearchBean.RouteDetailBean?, position: Int) {
        ScheduleView.setScheduleInfo(holder, contentInfo)
    }

    companion object {
        fun enter(context: Context, searchKey: String) {
            val intent = Intent(context, TripListActivity::class.java)
            intent.putExtra("searchKey", searchKey)
            context.startActivity(intent)
        }
    }
}
