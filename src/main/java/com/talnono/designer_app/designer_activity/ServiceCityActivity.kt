/*
 * Shows service cities grouped by country and lets the user delete a city or reapply for a
 * rejected one. requestServiceCity fetches the data. On success, initActivity fills the quota
 * banner, groups the cities through initCountryData and calls setCountryAdapter, which selects the
 * first country and loads its cities into the grid. Both adapters are created once and hold
 * countryList and cityList, so these lists are cleared and refilled in place rather than replaced.
 * A deletion removes the city from the grid's copy and from the country's list in countryMap, and
 * an UpdateServiceCityEvent triggers a full reload.
 */
package com.talnono.designer_app.designer_activity

import android.graphics.Color
import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.widget.BaseAdapter
import android.widget.TextView

import com.zenderix.fdtlib.protocol.BaseHttpQuery
import com.zenderix.fdtlib.util.AndroidPlatformUtil
import com.zenderix.fdtlib.util.ListUtils
import com.zenderix.fdtlib.util.ToastUtil
import com.talnono.app.R
import com.talnono.znm.activity.BaseProgressActivity
import com.talnono.znm.activity.RuleDetailActivity
import com.talnono.znm.base.CommonAdapter
import com.talnono.znm.baseclass.ViewHolder
import com.talnono.znm.bean.BaseProtocolBean
import com.talnono.znm.bean.EventBusModel
import com.talnono.znm.bean.ServiceCityBean
import com.talnono.znm.protocol.ZnmHttpQuery
import com.talnono.znm.util.ConvertUtils
import com.talnono.znm.util.LogUtil
import com.talnono.znm.util.ServerConfig
import com.talnono.znm.util.SpannableStringUtils
import com.talnono.znm.view.NetworkImageView
import com.talnono.znm.view.ShadowDrawable
import com.talnono.znm.widget.CommonMaterialDialog

import io.rong.eventbus.EventBus
import kotlinx.android.synthetic.main.activity_service_city_layout.*

class ServiceCityActivity : BaseProgressActivity() {
    // setCityStatusText reads these three colors after getViews sets them; until then they are 0.
    private var passedColor: Int = 0
    private var reviewingColor: Int = 0
    private var notPassedColor: Int = 0

    // Set by initActivity. After that, load errors and empty responses no longer change the page
    // state, and successful reloads rerun initActivity.
    private var isInit: Boolean = false
    private var serviceCityInfo: ServiceCityBean.DataBean? = null
    private var currentCountryName: String? = null
    // The country whose cities fill the grid; refreshCountryAdapter finds the list to trim through
    // its name.
    private var selectedItem: CountryBean? = null
    private var currentCountryIndex: Int = 0
    private var query: ZnmHttpQuery<ServiceCityBean>? = null
    // Maps each country name to its cities, in the order each country first appears in the
    // response. CountryBean.cityList holds these same list objects, so a removal here also lowers
    // the count shown for that country.
    private var countryMap: MutableMap<String, MutableList<ServiceCityBean.CityInfoBean>> = LinkedHashMap()
    private var countryList: MutableList<CountryBean> = ArrayList()
    // Backing list of the city grid: a copy of one country's list, cleared and refilled by
    // setCityAdapter.
    private var cityList: MutableList<ServiceCityBean.CityInfoBean> = ArrayList()

    // Compared with each city's status string after ConvertUtils.stringToInt.
    private val CITY_REVIEW_STATUS_YES = 1
    private val CITY_REVIEW_STATUS_REVIEWING = 2
    private val CITY_REVIEW_STATUS_NO = 3

    override fun getLayoutResId(): Int {
        return R.layout.activity_service_city_layout
    }

    override fun initData() {
        super.initData()
        // The check keeps the activity from registering twice; onEvent is the handler it receives.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        setNavigationTitle("服务的城市")
        requestServiceCity()
    }

    override fun getViews() {
        passedColor = Color.parseColor("#2fc96b")
        reviewingColor = ContextCompat.getColor(this, R.color.b2)
        notPassedColor = ContextCompat.getColor(this, R.color.t2)
        // The range 0 to 9 covers all nine characters of the link text.
        SpannableStringUtils.setUnderlineSpan(city_open_rule_text, "服务的城市开通规则", 0, 9)
        ShadowDrawable.setShadowDrawable(add_layout, ContextCompat.getColor(this, R.color.z1), AndroidPlatformUtil.dpToPx(27), Color.parseColor("#26000000"), AndroidPlatformUtil.dpToPx(6), 0, AndroidPlatformUtil.dpToPx(6))
        city_open_rule_text.setOnClickListener {
            // rule stays null until a load succeeds.
            RuleDetailActivity.enter(this@ServiceCityActivity, "服务的城市规则", serviceCityInfo?.rule)
        }
        add_layout.setOnClickListener {
            // Passes no city, while the reopen action in the grid passes the rejected item.
            ApplyOpenCityActivity.enter(it.context, null)
        }
    }

    override fun initActivity() {
        isInit = true
        // The banner is only rewritten when both remaining counts are non-empty; otherwise the
        // layout's text stays.
        val hasSurplusCountry = !TextUtils.isEmpty(serviceCityInfo?.surplus_country_count)
        if (hasSurplusCountry && !TextUtils.isEmpty(serviceCityInfo?.surplus_city_count)) {
            val z1Color = ContextCompat.getColor(this, R.color.z1)
            val str = "您最多还可以开通${serviceCityInfo?.surplus_country_count}个国家，${serviceCityInfo?.surplus_city_count}个城市"
            val length1 = serviceCityInfo?.surplus_country_count!!.length
            val length2 = serviceCityInfo?.surplus_city_count!!.length
            // The first array holds the start offsets of the two numbers and the second their
            // lengths. The 8-character prefix puts the country count at 8, and the 4 characters
            // after it give 12 + length1. For example, counts "3" and "10" give spans at 8 with
            // length 1 and at 13 with length 2.
            val style = SpannableStringUtils.getStyleSpannable(str, Typeface.BOLD, intArrayOf(8, 12 + length1), intArrayOf(length1, length2))
            val colorSpannable = SpannableStringUtils.getColorSpannable(style, z1Color, intArrayOf(8, 12 + length1), intArrayOf(length1, length2))
            service_desc_text.text = colorSpannable
        }
        // An empty list skips regrouping, so countryMap and countryList keep what the previous
        // load left.
        if (!ListUtils.isEmpty(serviceCityInfo?.list)) {
            initCountryData(serviceCityInfo?.list!!)
        }
        setCountryAdapter()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    class CountryBean(countryName: String, cityList: List<ServiceCityBean.CityInfoBean>) {
        var isSelected = false
        var countryName: String? = countryName
        var cityList: List<ServiceCityBean.CityInfoBean>? = cityList
    }

    private fun setCountryAdapter() {
        // The adapter is built only once. Later refreshes only notify it, and the first-country
        // default selection is reapplied after every data load.
        if (!ListUtils.isEmpty(countryList)) {
            selectedItem = countryList[0]
            selectedItem!!.isSelected = true
            currentCountryIndex = 0
            // The first map entry is the same country as countryList[0], because initCountryData
            // builds countryList from the map's entries in order.
            setCityAdapter(countryMap.entries.iterator().next().value)
        }
        if (country_list.adapter == null) {
            val view2width = AndroidPlatformUtil.dpToPx(2)
            val b1Color = ContextCompat.getColor(this, R.color.b1)
            val b2Color = ContextCompat.getColor(this, R.color.b2)
            val z1Color = ContextCompat.getColor(this, R.color.z1)
            val line_color = ContextCompat.getColor(this, R.color.black10)
            // The adapter keeps this countryList reference, so initCountryData must refill the
            // list rather than reassign it.
            country_list.adapter = object : CommonAdapter<CountryBean>(this, R.layout.item_country_layout, countryList) {
                override fun convert(viewHolder: ViewHolder?, item: CountryBean, position: Int) {
                    val country_name_text = viewHolder?.getView<TextView>(R.id.country_name_text)
                    val city_count_text = viewHolder?.getView<TextView>(R.id.city_count_text)
                    val line_view = viewHolder?.getView<View>(R.id.line_view)
                    country_name_text?.text = item.countryName
                    // Shows the city count, for example "/3". The list is the map's own, so it
                    // drops after a deletion once notified.
                    city_count_text?.text = "/" + item.cityList?.size
                    if (item.isSelected) {
                        country_name_text?.setTextColor(z1Color)
                        city_count_text?.setTextColor(z1Color)
                        line_view?.visibility = View.VISIBLE
                    } else {
                        country_name_text?.setTextColor(b1Color)
                        city_count_text?.setTextColor(b2Color)
                        line_view?.visibility = View.GONE
                    }
                    viewHolder?.convertView?.let {
                        it.setOnClickListener {
                            // The old selection is cleared before the new one is set, so clicking
                            // the already selected row still leaves it selected.
                            selectedItem?.isSelected = false
                            item.isSelected = true
                            // The name is always a key here because every CountryBean is built
                            // from a countryMap entry.
                            setCityAdapter(countryMap[item.countryName]!!)
                            notifyDataSetChanged()
                            selectedItem = item
                            currentCountryIndex = position
                        }
                    }
                }
            }
        } else {
            (country_list.adapter as BaseAdapter).notifyDataSetChanged()
        }
    }

    private fun setCityAdapter(cityListData: List<ServiceCityBean.CityInfoBean>) {
        cityList.clear()
        cityList.addAll(cityListData)
        if (city_grid.adapter == null) {
            // The adapter is bound to cityList, which is refilled in place, so switching country
            // only needs a notify.
            city_grid.adapter = object : CommonAdapter<ServiceCityBean.CityInfoBean>(this, R.layout.item_service_city_layout, cityList) {
                override fun convert(viewHolder: ViewHolder?, item: ServiceCityBean.CityInfoBean?, position: Int) {
                    val status_text = viewHolder?.getView<TextView>(R.id.status_text)
                    val action_text = viewHolder?.getView<TextView>(R.id.action_text)
                    val city_name_cn = viewHolder?.getView<TextView>(R.id.city_name_cn)
                    city_name_cn?.text = item?.place?.place_name_cn
                    val city_name_en = viewHolder?.getView<TextView>(R.id.city_name_en)
                    city_name_en?.text = item?.place?.place_name_en

                    val city_icon = viewHolder?.getView<NetworkImageView>(R.id.city_icon)
                    city_icon?.displayImage(item?.place?.place_img)

                    // The parsed status drives both the label and the action chosen below.
                    val cityReviewStatus = ConvertUtils.stringToInt(item?.status)
                    setCityStatusText(cityReviewStatus, viewHolder?.getView<TextView>(R.id.status_text)!!)
                    // Status 3 offers reopening. Every other status shows the delete label,
                    // although status 2 only answers with a toast.
                    var action = "删除"
                    if (cityReviewStatus == CITY_REVIEW_STATUS_YES) {
                        status_text?.text = "已开通"
                    } else if (cityReviewStatus == CITY_REVIEW_STATUS_NO) {
                        status_text?.text = "未通过"
                        action = "重新开通"
                    } else {
                        // Covers status 2 and any other value. For values outside 1 to 3,
                        // setCityStatusText has left the color unchanged.
                        status_text?.text = "审核中..."
                    }
                    SpannableStringUtils.setUnderlineSpan(action_text, action, 0, action.length)
                    action_text?.setOnClickListener {
                        if (cityReviewStatus == CITY_REVIEW_STATUS_REVIEWING) {
                            ToastUtil.show(it.context, "审核中，暂不支持删除")
                        } else if (cityReviewStatus == CITY_REVIEW_STATUS_NO) {
                            // reopen city
                            ApplyOpenCityActivity.enter(it.context, item)
                        } else {
                            // position is this row's index at bind time. After confirmation it
                            // picks the entry removed from cityList and from the country's list.
                            CommonMaterialDialog(it.context, "确定删除城市？", "删除后将不能接此目的地订单，添加需要重新申请，确定删除？")
                                .setCancelTextAndListener("取消", null)
                                .setOkTextAndListener("确定") { dialog, which ->
                                    deleteServiceCity(item?.place_id, position)
                                }.show()
                        }
                    }
                }
            }

        } else {
            (city_grid.adapter as BaseAdapter).notifyDataSetChanged()
        }

    }

    // Sets label and color per status; any value other than 1, 2 or 3 leaves the view untouched.
    private fun setCityStatusText(status: Int, statusText: TextView) {
        if (status == CITY_REVIEW_STATUS_YES) {
            statusText.text = "已开通"
            statusText.setTextColor(passedColor)
        } else if (status == CITY_REVIEW_STATUS_REVIEWING) {
            statusText.text = "审核中..."
            statusText.setTextColor(reviewingColor)
        } else if (status == CITY_REVIEW_STATUS_NO) {
            statusText.text = "未通过"
            statusText.setTextColor(notPassedColor)
        }
    }

    private fun requestServiceCity() {
        // The query and its listener are built on the first call and reused for every reload.
        if (query == null) {
            query = ZnmHttpQuery(this, ServiceCityBean::class.java, object : BaseHttpQuery.OnQueryFinishListener<ServiceCityBean> {
                override fun onError(errCode: Int, errMsg: String?) {
                    // After the first load, errors are ignored and the lists already shown stay.
                    if (!isInit) notifyLoadFinish(STATE_NETWORK_ERROR)
                }

                override fun onFinish(bean: ServiceCityBean?) {
                    // Success needs code 1 and non-null data. Anything else counts as no data, but
                    // only before the first load.
                    if (bean != null && bean.code == 1 && bean.data != null) {
                        serviceCityInfo = bean.data!!
                        // isInit switches the status code so that a refresh after initActivity has
                        // already run is reported differently from the first load. A refresh does
                        // not run initActivity on its own, so it is called here to rebuild the lists.
                        if (isInit) {
                            notifyLoadFinish(STATE_DATA_LOADED)
                            initActivity()
                        } else notifyLoadFinish(STATE_CONTENT)
                    } else if (!isInit) {
                        notifyLoadFinish(STATE_NO_DATA)
                    }
                }
            })
        }
        query?.doGetQuery(ServerConfig.urlWithSuffix("serviceCity/list"))
    }

    // Groups cities by country name. For example, cities X(A), Y(B), Z(A) give A:[X, Z] and B:[Y],
    // and countryList [A, B].
    private fun initCountryData(cityList: List<ServiceCityBean.CityInfoBean>) {
        countryMap.clear()
        for (item in cityList) {
            // Cities without a country name are left out of every list.
            val country_name = item.place?.country_name ?: continue
            if (TextUtils.isEmpty(country_name)) continue
            if (countryMap[country_name] == null) countryMap[country_name] = ArrayList()
            countryMap[country_name]?.add(item)
        }
        countryList.clear()
        for (entry in countryMap.entries) {
            // Each CountryBean shares its city list with the map entry.
            countryList.add(CountryBean(entry.key, entry.value))
        }
    }

    // countryIndex is only logged; the country comes from selectedItem.
    private fun refreshCountryAdapter(countryIndex: Int, cityIndex: Int) {
        LogUtil.i("countryIndex===" + countryIndex)
        val cities = countryMap[selectedItem?.countryName]
        // Removes the same index already removed from cityList. Both lists start in the same order
        // because setCityAdapter fills cityList by addAll from this list.
        if (!ListUtils.isEmpty(cities) && cityIndex < cities!!.size) {
            cities.removeAt(cityIndex)
            (country_list.adapter as BaseAdapter).notifyDataSetChanged()
        }
    }

    private fun deleteServiceCity(cityId: String?, position: Int) {
        // A new query is made for each deletion, unlike the reused list query.
        val query = ZnmHttpQuery(this, BaseProtocolBean::class.java, object : BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean> {
            override fun onError(errCode: Int, errMsg: String?) {
                ToastUtil.show(mContext, errMsg)
            }

            override fun onFinish(bean: BaseProtocolBean?) {
                if (bean != null && bean.code == 1) {
                    // The grid's copy is trimmed first; refreshCountryAdapter then trims the
                    // country's own list and updates its count.
                    cityList.removeAt(position)
                    (city_grid.adapter as BaseAdapter).notifyDataSetChanged()
                    refreshCountryAdapter(currentCountryIndex, position)
                } else {
                    ToastUtil.show(mContext, bean?.msg)
                }
            }
        })
        // cityId is formatted into the path as text, so null becomes "null".
        query.doGetQuery(ServerConfig.urlWithSuffix(String.format("serviceCity/del?id=%s", cityId)))
    }

    // Delivered through EventBus while registered. isInit is true by then, so onFinish reruns
    // initActivity, which regroups the cities and reselects the first country.
    fun onEvent(event: EventBusModel.UpdateServiceCityEvent) {
        requestServiceCity()
    }
}
