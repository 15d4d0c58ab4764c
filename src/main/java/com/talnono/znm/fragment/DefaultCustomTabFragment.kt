/*
 * Builds a custom-trip tab screen: initData styles the cards, makes part of a text clickable,
 * fills an auto-playing image pager from a cached JSON list and wires click and pull-up listeners.
 * Taps go through onClick to other activities, with the order list shown directly when logged in
 * or passed to the login screen as a callback otherwise. Pulling up from the bottom opens the
 * service introduction page. The EventBus registration made in initData is removed in onDestroy,
 * and the fragment must be hosted by TabMainActivity because it casts its activity to that type.
 */
package com.talnono.znm.fragment

import android.content.Intent
import android.support.v4.content.ContextCompat
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import com.zenderix.fdtlib.util.AndroidPlatformUtil
import com.zenderix.fdtlib.util.ListUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.talnono.app.R
import com.talnono.znm.activity.CustomOrderListActivity
import com.talnono.znm.activity.NewWebActivity
import com.talnono.znm.activity.SubmitRequirementActivity
import com.talnono.znm.activity.TabMainActivity
import com.talnono.znm.activity.WebViewActivity
import com.talnono.znm.advisory.presenter.AdvisoryPresenter
import com.talnono.znm.app.ZnmApplication
import com.talnono.znm.bean.EventBusModel
import com.talnono.znm.login.activity.LoginActivity
import com.talnono.znm.manager.UserManager
import com.talnono.znm.util.ACache
import com.talnono.znm.util.PreferencesUtils
import com.talnono.znm.util.SpannableStringUtils
import com.talnono.znm.util.ViewBgUtils
import com.talnono.znm.view.NetworkImageView
import com.talnono.znm.view.ShadowDrawable
import io.rong.eventbus.EventBus
import kotlinx.android.synthetic.main.fragment_default_custom_tab_layout.*

class DefaultCustomTabFragment : BaseFragment(), View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.fragment_default_custom_tab_layout
    }

    override fun initViews() {

    }

    override fun initData() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // The shadow offset equals the blur radius vertically and is zero horizontally, so the
        // shadow falls only below the advisory card.
        val shadowRadius = AndroidPlatformUtil.dpToPx(3)
        val shadowHorizontal = 0
        val shadowVertical = shadowRadius
        val shadowColor = ContextCompat.getColor(mActivity, R.color.x1)

        // Only pulling from the end, at the bottom of the scroll view, triggers a refresh, which
        // onPullUpToRefresh turns into navigation rather than a data reload.
        scroll_view?.mode = PullToRefreshBase.Mode.PULL_FROM_END
        // Posting defers hiding the footer until the view has been laid out.
        scroll_view?.post { scroll_view?.hideFooterView() }
        //免费定制气泡
        free_customize_icon.displayImage(PreferencesUtils.getString("key_free_customize_bubble_icon"))
        // Throws ClassCastException if the host activity is not a TabMainActivity.
        if ((activity as TabMainActivity).isNewUser) {
            free_customize_icon.visibility = View.VISIBLE
        } else {
            free_customize_icon.visibility = View.GONE
        }
        free_customize_icon.visibility = View.GONE
        //模板定制
        ViewBgUtils.setShapeBg(customize_layout, 0, ContextCompat.getColor(mActivity, R.color.b6),
                AndroidPlatformUtil.dpToPx(8))
        //专属顾问
        ShadowDrawable.setShadowDrawable(advisory_layout, ContextCompat.getColor(mActivity, R.color.z1),
                AndroidPlatformUtil.dpToPx(12), shadowColor, shadowRadius, shadowHorizontal, shadowVertical)
        //模拟预订单
        val textInfo = experience_order_text.text.toString()
        SpannableStringUtils.SpannableStyle()
                .createSpan(textInfo)
                .setStyle(SpannableStringUtils.TYPE_CLICK, 0, textInfo.indexOf("模拟"), 12, object : ClickableSpan(){
                    override fun onClick(widget: View) {
                        (mActivity as TabMainActivity).showHelpDialog()
                    }
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        // Colors the clickable range with b2 after the default link styling has
                        // been applied.
                        ds.color = ContextCompat.getColor(mActivity, R.color.b2)
                    }
                })
                .apply(experience_order_text)
        // Without LinkMovementMethod, a TextView does not pass taps to its ClickableSpan, so the
        // help dialog would never open.
        experience_order_text.movementMethod = LinkMovementMethod.getInstance()
        setSloganAdapter()

        customize_layout.setOnClickListener(this)
        advisory_layout.setOnClickListener(this)
        free_customize_icon.setOnClickListener(this)
        history_order_text.setOnClickListener(this)
        scroll_view?.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<ScrollView>{
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ScrollView>) {

            }

            // Opens the introduction page, then completes the refresh at once so the pull
            // indicator resets.
            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ScrollView>) {
                enterServiceIntroduce()
                scroll_view?.onRefreshComplete()
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.customize_layout -> { //模板定制
                startActivity(Intent(mActivity, SubmitRequirementActivity::class.java))
            }
            R.id.advisory_layout -> { //专属顾问零距离
                AdvisoryPresenter(mActivity).enterAdvisory(mActivity, 4)
            }
            R.id.free_customize_icon -> {//特价优惠气泡
                WebViewActivity.enterFreeCustomize(mActivity)
            }
            R.id.history_order_text ->{ //历史定制
                enterRouteOrderList()
            }
        }
    }

    // Reads the slogan image URLs as a JSON string array from ACache under "sloganList" and
    // configures slogan_pager to show them as rounded, looping, auto-switching pages.
    private fun setSloganAdapter() {
        val aCache = ACache.get(ZnmApplication.getInstance())
        val sloganStr = aCache.getAsString("sloganList", null)
        val gson = Gson()
        // Gson returns null for a null string, so sloganList can be null when nothing is cached;
        // later code guards with ?. and a null check.
        val sloganList = gson.fromJson<List<String>>(sloganStr, object : TypeToken<List<String>>() {}.type)
        if (ListUtils.isEmpty(sloganList)) {
            slogan_pager.visibility = View.INVISIBLE
        }
        slogan_pager.visibility = View.VISIBLE
        // banner 比例 4:3
        val height = ((mScreenWidth - AndroidPlatformUtil.dpToPx(48)) * 0.75f).toInt()
        val radius = AndroidPlatformUtil.dpToPx(16)
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        slogan_pager.setAutoPlay(true)
        slogan_pager.pageMargin = AndroidPlatformUtil.dpToPx(4)
        slogan_pager.isLoopPlay = true
        // Pages switch every 5000 milliseconds.
        slogan_pager.switchTime = 5000
        slogan_pager.setShowIndicator(true)
        slogan_pager.layoutParams.height = height
        // Reuses convertView when the pager supplies one, and otherwise creates a rounded image
        // view using the radius computed above.
        slogan_pager.setOnItemViewListener { parent, convertView, position ->
            val networkImageView: NetworkImageView
            if (convertView != null) {
                networkImageView = convertView as NetworkImageView
            } else {
                networkImageView = NetworkImageView(mActivity)
                networkImageView.setShape(NetworkImageView.SHAPE_ROUND_RECT)
                networkImageView.setRadius(radius)
            }
            networkImageView.displayImage(sloganList?.get(position))
            parent.addView(networkImageView, params)
            // Every slogan page opens the same "aboutUrl" page, whatever its position.
            networkImageView.setOnClickListener {
                WebViewActivity.enter(mActivity, PreferencesUtils.getString("aboutUrl"))
            }
            networkImageView
        }
        if (sloganList != null) {
            slogan_pager.setAdapter(sloganList.size, 1)
        }

    }

    // Pairs with the registration in initData, so a destroyed fragment stops receiving events.
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    // EventBus finds this handler by its onEventMainThread name and runs it on the main thread
    // whenever a NewUserEvent is posted.
    fun onEventMainThread(event: EventBusModel.NewUserEvent) {
        // The null check covers events that arrive when the layout view is not available.
        if (free_customize_icon != null) {
            free_customize_icon.visibility = if (event.isNewUser) View.VISIBLE else View.GONE
        }
        free_customize_icon?.visibility = View.GONE
    }

    //定制列表
    private fun enterRouteOrderList() {
        // A logged-in user goes straight to the list. Otherwise LoginActivity.enter receives a
        // callback that starts the same list, with the same "type" extra.
        if (UserManager.getInstance(mActivity.applicationContext).isLogin) {
            val intent = Intent(mActivity, CustomOrderListActivity::class.java)
            intent.putExtra("type", "2")
            startActivity(intent)
        } else {
            LoginActivity.enter(mActivity) {
                val intent = Intent(mActivity, CustomOrderListActivity::class.java)
                intent.putExtra("type", "2")
                startActivity(intent)
            }
        }
    }

    // Falls back to a fixed address when no "aboutUrl" preference is stored or it is empty.
    private fun enterServiceIntroduce() {
        val aboutUrl = PreferencesUtils.getString("aboutUrl")
        NewWebActivity.enter(mActivity, if (TextUtils.isEmpty(aboutUrl)) "http://m.travelguide.example/" else aboutUrl)
    }

}
