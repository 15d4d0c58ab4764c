/*
 * Shows the service packages fetched from the server as two paged strips, and lets the user pick
 * one when the screen is opened with destination info. initData requests the package list and
 * then, in a separate request, either designer details or a studio summary, writing them into
 * requirementInfo. initActivity fills two ViewPagers from the same packageList: a strip of header
 * cards (TitleAdapter) and a page of ChoosePackageFragment (FragmentAdapter). Each pager gets a
 * LinkagePagerChangeListener that mirrors its paging onto the other. Tapping a header card stores
 * the choice in selectedCheckIcon and packageId, and the submit button reads them. Without
 * destination info the screen only displays packages: the bottom bar is hidden and the cards get
 * no click handling.
 */
package com.talnono.znm.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.ContextCompat
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.zenderix.fdtlib.protocol.BaseHttpQuery
import com.zenderix.fdtlib.util.AndroidPlatformUtil
import com.zenderix.fdtlib.util.ListUtils
import com.zenderix.fdtlib.util.ToastUtil
import com.talnono.app.R
import com.talnono.znm.app.AppInstances
import com.talnono.znm.app.ZnmApplication
import com.talnono.znm.bean.CustomDesignerBaseInfoBean
import com.talnono.znm.bean.DesignerHomeBean
import com.talnono.znm.bean.DestinationBean
import com.talnono.znm.bean.EventBusModel
import com.talnono.znm.bean.PackageBean
import com.talnono.znm.bean.SubmitSummaryBean
import com.talnono.znm.dialog.RequirementConfirmIdentifyingCodeDialog
import com.talnono.znm.dialog.SubmitRequirementDialog
import com.talnono.znm.fragment.ChoosePackageFragment
import com.talnono.znm.presenter.CommitOrderPresenter
import com.talnono.znm.presenter.OrderProcessTracker
import com.talnono.znm.protocol.ZnmHttpQuery
import com.talnono.znm.util.ConvertUtils
import com.talnono.znm.util.FormatterUtils
import com.talnono.znm.util.LinkagePagerChangeListener
import com.talnono.znm.util.PreferencesUtils
import com.talnono.znm.util.ServerConfig
import com.talnono.znm.util.SpannableStringUtils
import com.talnono.znm.util.ViewBgUtils
import com.talnono.znm.view.ShadowDrawable

import io.rong.eventbus.EventBus

/**
 * 选择服务套餐
 *
 */

class ChoosePackageActivity : BaseProgressActivity() {

    /**
     * Both dialogs are dismissed in onDestroy if they are still showing.
     */
    var codeDialog: RequirementConfirmIdentifyingCodeDialog? = null
    var confirmDialog: SubmitRequirementDialog? = null
    /**
     * Created on the first successful submit tap and reused for later taps.
     */
    var orderPresenter: CommitOrderPresenter? = null
    /**
     * Read from the "destinationInfo" extra in initData; null puts the screen in view-only mode.
     * Designer details, the summary and the chosen package's id, name and price are written into
     * it.
     */
    var requirementInfo: DestinationBean? = null
    /**
     * Check icon of the currently selected header card; null means no choice, and the submit
     * button then shows a toast instead of proceeding.
     */
    var selectedCheckIcon: ImageView? = null

    var titlePagerListener: ViewPager.OnPageChangeListener? = null
    /**
     * Set back to false whenever the designer or studio request fails or finishes.
     */
    var vouchersLoad = false
    var telNumber = ""
    /**
     * Stays true until initActivity finds destination info; while true, header cards get no
     * selector drawable or click listener.
     */
    var viewPackage = true
    /**
     * Filled in initActivity from requirementInfo.data: places flagged is_subject "1" go to
     * uncertainDestinationIds, all others go here.
     */
    private val destinationIds = ArrayList<String>()
    private val uncertainDestinationIds = ArrayList<String>()

    /**
     * Holds only the packages marked visible. It backs both adapters, so position i is the same
     * package in the header strip and the fragment pager.
     */
    val packageList = ArrayList<PackageBean.DataBean>()
    /**
     * Id of the last package selected; passed to CommitOrderPresenter or posted in
     * ResetPackageEvent.
     */
    var packageId = ""
    /**
     * Scans packageList for the id given in the "packageId" extra. For example, ids ["6","7","8"]
     * with extra "8" return 2; a missing extra or no match returns 0.
     */
    private fun getCurrentIndex(): Int {
        var currentIndex = 0
        val temp = intent?.getStringExtra("packageId")
        packageList.forEach {
            if (temp != null && temp == it.id) {
                return packageList.indexOf(it)
            }
        }
        return currentIndex
    }

    /**
     * Does nothing for an empty id. On code 1 with data it copies name, icon, service price and
     * level fields into requirementInfo.designerBean. The summary is replaced only when the item
     * customize type is 2. Unlike requestStudioInfo, it does not call notifyLoadFinish.
     */
    private fun requestDesignerInfo(designerId: String?) {
        if (!TextUtils.isEmpty(designerId)) {
            val query = ZnmHttpQuery(this, CustomDesignerBaseInfoBean::class.java, object : BaseHttpQuery.OnQueryFinishListener<CustomDesignerBaseInfoBean> {
                override fun onError(errCode: Int, errMsg: String?) {
                    vouchersLoad = false
                }

                override fun onFinish(bean: CustomDesignerBaseInfoBean) {
                    if (bean.data != null && bean.code == 1) {
                        // Creates the bean first, because the safe-call writes below would
                        // otherwise be dropped on a null designerBean.
                        if (requirementInfo?.designerBean == null) {
                            requirementInfo?.designerBean = DesignerHomeBean.DesignerHomeItemBean()
                        }
                        requirementInfo?.designerBean?.name = bean.data.realname
                        requirementInfo?.designerBean?.image = bean.data.designer_icon
                        requirementInfo?.designerBean?.service_price = bean.data.designer_type?.service_price
                        requirementInfo?.designerBean?.level = bean.data.designer_type?.designer_type
                        requirementInfo?.designerBean?.level_name = bean.data.designer_type?.designer_title
                        requirementInfo?.designerBean?.level_icon = bean.data.grade_icon

                        if (requirementInfo?.getItemCustomizeType() == 2) {
                            requirementInfo?.summary = bean.data.studio_summary
                        }

                        vouchersLoad = false

                    } else {
                        vouchersLoad = false
                    }
                }
            })
            val url = ServerConfig.urlWithSuffix(String.format("designerapi/baseInfo?user_id=%s", designerId))
            query.doGetQuery(url)
        }
    }

    /**
     * Runs only for item customize type 2 with a non-empty studio id. It reports its own load
     * state: network error on failure, content on finish.
     */
    private fun requestStudioInfo(studio_id: String?) {
        if (requirementInfo?.getItemCustomizeType() == 2
                && !TextUtils.isEmpty(studio_id)) {
            val query = ZnmHttpQuery(this, SubmitSummaryBean::class.java, object : BaseHttpQuery.OnQueryFinishListener<SubmitSummaryBean> {
                override fun onError(errCode: Int, errMsg: String?) {
                    vouchersLoad = false
                    notifyLoadFinish(STATE_NETWORK_ERROR)
                }

                override fun onFinish(bean: SubmitSummaryBean) {
                    vouchersLoad = false
                    // The returned data replaces the summary without checking the response code.
                    requirementInfo?.summary = bean.data
                    notifyLoadFinish(STATE_CONTENT)
                }
            })
            val url = ServerConfig.urlWithSuffix(String.format("designerStudio/summaryData?id=%s", studio_id))
            query.doGetQuery(url)
        }
    }

    /**
     * Uses packageList and the "packageId" extra, so the list must already be filled for the
     * pagers to have pages. The bottom bar and submit handling are set up only when destination
     * info exists.
     */
    override fun initActivity() {
        OrderProcessTracker.onTrackProcess(this, requirementInfo)

        if (requirementInfo == null) {
            findViewById<View>(R.id.bottom_line).visibility = View.GONE
            findViewById<LinearLayout>(R.id.bottom_layout).visibility = View.GONE
        } else {
            viewPackage = false
            // Splits the chosen places by the is_subject flag into the two id lists.
            requirementInfo?.data?.forEach {
                if ("1" == it.is_subject) {
                    uncertainDestinationIds.add(it.place_id)
                } else {
                    destinationIds.add(it.place_id)
                }
            }
            // A selection is required first. With the "resetPackage" extra, the chosen packageId
            // is posted as an event and the screen closes instead of committing an order.
            findViewById<TextView>(R.id.submit_text).setOnClickListener {
                if (selectedCheckIcon == null) {
                    ToastUtil.show(this, "请先选择套餐~")
                } else {
                    if (intent?.getBooleanExtra("resetPackage", false) == true) {
                        EventBus.getDefault().post(EventBusModel.ResetPackageEvent(packageId))
                        finish()
                    } else {
                        if (orderPresenter == null) {
                            orderPresenter = CommitOrderPresenter(this, packageId, requirementInfo)
                        }
                        orderPresenter?.startCommitOrder()
                    }
                }
            }
        }

        // Starts the submit button in the x1/x2 shadow style. Card clicks switch it to z1 colours
        // on select and back to x1/x2 on deselect.
        ShadowDrawable.setShadowDrawable(findViewById<TextView>(R.id.submit_text),
                ContextCompat.getColor(this, R.color.x1), AndroidPlatformUtil.dpToPx(24),
                ContextCompat.getColor(this, R.color.x2), AndroidPlatformUtil.dpToPx(3),
                0, AndroidPlatformUtil.dpToPx(3))
        // Using the package count as offscreenPageLimit keeps every page alive. No header card is
        // then destroyed and re-inflated while paging, which would detach the view held in
        // selectedCheckIcon.
        val size = packageList.size
        val currentIndex = getCurrentIndex()
        val pageMargin = AndroidPlatformUtil.dpToPx(12)
        findViewById<ViewPager>(R.id.title_pager).pageMargin = pageMargin
        findViewById<ViewPager>(R.id.title_pager).adapter = TitleAdapter()
        findViewById<ViewPager>(R.id.title_pager).offscreenPageLimit = size
        findViewById<ViewPager>(R.id.title_pager).currentItem = currentIndex
        // One listener per direction: title → fragment here, fragment → title below, so dragging
        // either pager moves both.
        findViewById<ViewPager>(R.id.title_pager).addOnPageChangeListener(LinkagePagerChangeListener(findViewById<ViewPager>(R.id.title_pager), findViewById<ViewPager>(R.id.fragment_pager)))

        findViewById<ViewPager>(R.id.fragment_pager).pageMargin = pageMargin
        findViewById<ViewPager>(R.id.fragment_pager).adapter = FragmentAdapter(supportFragmentManager)
        findViewById<ViewPager>(R.id.fragment_pager).offscreenPageLimit = size
        findViewById<ViewPager>(R.id.fragment_pager).currentItem = currentIndex
        findViewById<ViewPager>(R.id.fragment_pager).addOnPageChangeListener(LinkagePagerChangeListener(findViewById<ViewPager>(R.id.fragment_pager), findViewById<ViewPager>(R.id.title_pager)))

    }

    /**
     * Records order step 3 in preferences, starts the pricing query and reads the destination
     * extra. It then fetches designer or studio details only when that extra is present.
     */
    override fun initData() {
        super.initData()
        setNavigationTitle("服务套餐")
        PreferencesUtils.putInt("key_order_step", 3)

        val query = ZnmHttpQuery(this, PackageBean::class.java, object : BaseHttpQuery.OnQueryFinishListener<PackageBean> {
            override fun onError(errCode: Int, errMsg: String?) {
                notifyLoadFinish(STATE_NETWORK_ERROR)
            }

            override fun onFinish(bean: PackageBean?) {
                // A non-empty list with code 1 is required; anything else shows the no-data state.
                if (bean != null && bean.code == 1 && !ListUtils.isEmpty(bean.data)) {
                    //过滤掉不显示的套餐
                    packageList.addAll(bean.data!!.filter { it.visible })
                    notifyLoadFinish(STATE_CONTENT)
                } else {
                    notifyLoadFinish(STATE_NO_DATA)
                }
            }
        })
        // The safe cast gives null when the extra is absent or of another type, which selects
        // view-only mode.
        requirementInfo = intent.getSerializableExtra("destinationInfo") as? DestinationBean
        // The designer id is kept only if it converts to a positive number. Otherwise it becomes
        // an empty string, and the pricing URL ends in "designer_id=" with no value.
        val designerId = if (ConvertUtils.stringToInt(requirementInfo?.designer_id) > 0) requirementInfo?.designer_id else ""
        query.doGetQuery(ServerConfig.urlWithSuffix("triporder/pricing?designer_id=" + designerId))

        // In view-only mode only the package query runs.
        if (requirementInfo == null) return
        //如果是邀请的设计师类型为样板间，需要重新请求样板间的summary
        if (requirementInfo?.getItemCustomizeType() == 2 &&
                requirementInfo?.getCustomizeType() == 2 &&
                requirementInfo?.routeInfoBean != null) {
            // A studio-type invitation with route info fetches the studio summary. Every other
            // case goes to requestDesignerInfo, which itself skips an empty id.
            requestStudioInfo(requirementInfo?.routeInfoBean?.studio_id)
        } else {
            requestDesignerInfo(designerId)
        }
    }

    override fun getViews() {

    }

    /**
     * Builds one ChoosePackageFragment per package, passing the package and the invite flag from
     * requirementInfo.
     */
    inner class FragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            return packageList.size
        }

        override fun getItem(position: Int): Fragment {
            val packageInfo = packageList[position]
            return ChoosePackageFragment.newInstance(packageInfo, requirementInfo?.isInvite)
        }

    }

    /**
     * Inflates a fresh header card for each position without recycling; destroyItem removes the
     * card again.
     */
    inner class TitleAdapter : PagerAdapter() {

        /**
         * Enabled packages with id 6, 7, 8 or 9 get a left-to-right two-colour gradient. Other
         * enabled ids leave colors empty and keep the layout's own background. Disabled packages
         * get a solid b4 fill. All shapes use 16dp corners.
         */
        private fun setBgColor(packageInfo: PackageBean.DataBean, rootLayout: View) {
            val cornersRadius = AndroidPlatformUtil.dpToPx(16)
            if (packageInfo.enable) {
                var colors = intArrayOf()
                val id = ConvertUtils.stringToInt(packageInfo.id)
                when (id) {
                    6 -> colors = intArrayOf(Color.parseColor("#c6ccac"), Color.parseColor("#9fb296"))
                    7 -> colors = intArrayOf(Color.parseColor("#70e095"), Color.parseColor("#33cc99"))
                    8 -> colors = intArrayOf(Color.parseColor("#70e1ca"), ContextCompat.getColor(mContext, R.color.z1))
                    9 -> colors = intArrayOf(Color.parseColor("#f5d431"), ContextCompat.getColor(mContext, R.color.t1))
                }
                if (colors.isNotEmpty()) {
                    ViewBgUtils.setShapeBg(rootLayout, 0, GradientDrawable.Orientation.LEFT_RIGHT,
                            colors, cornersRadius)
                }
            } else {
                ViewBgUtils.setShapeBg(rootLayout, 0, ContextCompat.getColor(mContext, R.color.b4), cornersRadius)
            }
        }

        /**
         * Binds price, name and remark, with a fallback line when remark is null. It sets badge
         * visibility by the enable flag and, outside view-only mode, wires single selection on the
         * card.
         */
        private fun setItemData(tabView: View, packageInfo: PackageBean.DataBean) {
            tabView.findViewById<TextView>(R.id.price_text).text = packageInfo.day_price
            tabView.findViewById<TextView>(R.id.package_type_text).text = packageInfo.name
            tabView.findViewById<TextView>(R.id.package_desc_text).text = if (packageInfo.remark != null) packageInfo.remark else "设计师 + 预订顾问 2v1服务"
            ZnmApplication.applyDinotFont(tabView.findViewById<TextView>(R.id.money_sign_text))
            ZnmApplication.applyDinotFont(tabView.findViewById<TextView>(R.id.price_text))
            if (packageInfo.enable) {
                // When the preference is absent, isTargetUser defaults to "not logged in".
                val isTargetUser = PreferencesUtils.getBoolean("key_is_target_user", !AppInstances.getUserManager(ZnmApplication.getInstance()).isLogin)
                // isActivity is always false by the next line, so the selected text uses
                // day_price, not "0".
                var isActivity = packageList.indexOf(packageInfo) == 0 && isTargetUser
                //活动价不展示，始终按原价显示
                isActivity = false
                //隐藏不支持图标
                tabView.findViewById<View>(R.id.not_support_icon).visibility = View.GONE
                //隐藏活动icon
                tabView.findViewById<View>(R.id.free_customize_icon).visibility = View.GONE
                //隐藏原价
                tabView.findViewById<View>(R.id.delete_line).visibility = View.GONE
                tabView.findViewById<View>(R.id.old_price_layout).visibility = View.GONE

                if (!viewPackage) {
                    ViewBgUtils.setSelectorBg(mContext, tabView.findViewById<ImageView>(R.id.check_icon),
                            android.R.attr.state_selected, intArrayOf(R.drawable.package_unselected_icon, R.drawable.package_selected_icon))
                    tabView.findViewById<RelativeLayout>(R.id.base_layout).setOnClickListener {
                        val checkIcon = tabView.findViewById<ImageView>(R.id.check_icon)
                        // Single selection: the previously selected icon is cleared before this
                        // one toggles. Tapping the selected card again deselects it and nulls
                        // selectedCheckIcon, but packageId and the package fields in
                        // requirementInfo keep their last values.
                        if (selectedCheckIcon != null && selectedCheckIcon != checkIcon) {
                            selectedCheckIcon?.isSelected = false
                        }
                        checkIcon.isSelected = !checkIcon.isSelected
                        if (checkIcon.isSelected) {
                            packageId = packageInfo.id
                            requirementInfo?.packageId = packageInfo.id
                            requirementInfo?.packageName = packageInfo.name
                            requirementInfo?.packagePrice = packageInfo.day_price
                            selectedCheckIcon = checkIcon
                            findViewById<TextView>(R.id.hint_text).visibility = View.GONE
                            findViewById<TextView>(R.id.desc_text).visibility = View.VISIBLE
                            val temp = if (isActivity) "0" else packageInfo.day_price
                            // With name "A" and formatted price "P", the text is "已选择 A (P/天)", 11
                            // chars. Bolding from 3 to length − 3 (8) covers " A (P" and leaves
                            // "/天)" plain.
                            val text = "已选择 " + packageInfo.name + " (" + FormatterUtils.formatPrice(temp) + "/天)"
                            SpannableStringUtils.setText(findViewById<TextView>(R.id.desc_text),
                                    text, SpannableStringUtils.TYPE_STYLE, Typeface.BOLD, 3, text.length - 3)
                            ShadowDrawable.setShadowDrawable(findViewById<TextView>(R.id.submit_text),
                                    ContextCompat.getColor(mContext, R.color.z1), AndroidPlatformUtil.dpToPx(24),
                                    ContextCompat.getColor(mContext, R.color.z1_40), AndroidPlatformUtil.dpToPx(3), 0, AndroidPlatformUtil.dpToPx(3))
                        } else {
                            findViewById<TextView>(R.id.hint_text).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.desc_text).visibility = View.GONE
                            selectedCheckIcon = null
                            ShadowDrawable.setShadowDrawable(findViewById<TextView>(R.id.submit_text),
                                    ContextCompat.getColor(mContext, R.color.x1), AndroidPlatformUtil.dpToPx(24),
                                    ContextCompat.getColor(mContext, R.color.x2), AndroidPlatformUtil.dpToPx(3), 0, AndroidPlatformUtil.dpToPx(3))
                        }
                    }
                }
            } else {
                tabView.findViewById<View>(R.id.not_support_icon).visibility = View.VISIBLE
                //隐藏活动icon
                tabView.findViewById<View>(R.id.free_customize_icon).visibility = View.GONE
                //隐藏原价
                tabView.findViewById<View>(R.id.delete_line).visibility = View.GONE
                tabView.findViewById<View>(R.id.old_price_layout).visibility = View.GONE
            }
            // Ids 9 and 8 show a label icon only when enabled, and id 9 gets its own background
            // image. Every other id uses the common background, and label_icon keeps its layout
            // visibility.
            when (ConvertUtils.stringToInt(packageInfo.id)) {
                9 -> {
                    if (packageInfo.enable) {
                        tabView.findViewById<View>(R.id.label_icon).visibility = View.VISIBLE
                        tabView.findViewById<ImageView>(R.id.label_icon).setImageResource(R.drawable.comment_best_icon)
                    }
                    tabView.findViewById<ImageView>(R.id.bg_image).setImageResource(R.drawable.package_awesome_bg)
                }
                8 -> {
                    if (packageInfo.enable) {
                        tabView.findViewById<View>(R.id.label_icon).visibility = View.VISIBLE
                        tabView.findViewById<ImageView>(R.id.label_icon).setImageResource(R.drawable.most_popular_icon)
                    }
                    tabView.findViewById<ImageView>(R.id.bg_image).setImageResource(R.drawable.package_common_bg)
                }
                else -> tabView.findViewById<ImageView>(R.id.bg_image).setImageResource(R.drawable.package_common_bg)
            }
            setBgColor(packageInfo, tabView.findViewById<RelativeLayout>(R.id.base_layout))
            // Disabling the base layout keeps unsupported cards from reacting to taps.
            tabView.findViewById<RelativeLayout>(R.id.base_layout).isEnabled = packageInfo.enable
        }

        /**
         * Opens the free-customize web page using the given activity's context.
         */
        fun onFreeCustomizeClick(activity: ChoosePackageActivity, view: View) {
            WebViewActivity.enterFreeCustomize(activity.mContext)
        }

        /**
         * Removes the card view that instantiateItem added; the page key is the view itself.
         */
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View?)
        }

        override fun getCount(): Int {
            return packageList.size
        }

        /**
         * Each call inflates a new card, binds it, adds it and resets the container height to
         * 144dp.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val tabView = View.inflate(this@ChoosePackageActivity, R.layout.item_package_header_tab_layout, null)
            setItemData(tabView, packageList[position])
            container.addView(tabView)
            container.layoutParams.height = AndroidPlatformUtil.dpToPx(144)
            return tabView
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }
    }


    /**
     * Dismisses any dialog still showing, so it does not stay attached to the finishing activity's
     * window.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (confirmDialog?.isShowing == true)
            confirmDialog?.dismiss()
        if (codeDialog?.isShowing == true)
            codeDialog?.dismiss()
    }

    /**
     * Three launchers, each starting this activity with extras. Those passing destination info
     * enable selection and submitting. The packageId one opens view-only mode on the matching
     * page.
     */
    companion object {
        fun enter(context: Context, destinationInfo: DestinationBean?) {
            val intent = Intent(context, ChoosePackageActivity::class.java)
            intent.putExtra("destinationInfo", destinationInfo)
            context.startActivity(intent)
        }

        /**
         * @param packageId   套餐Id
         */
        fun enter(context: Context, packageId: String?) {
            val intent = Intent(context, ChoosePackageActivity::class.java)
            intent.putExtra("packageId", packageId)
            context.startActivity(intent)
        }

        fun enter(context: Context, destinationInfo: DestinationBean?, orderId: String?) {
            val intent = Intent(context, ChoosePackageActivity::class.java)
            intent.putExtra("destinationInfo", destinationInfo)
            intent.putExtra("orderId", orderId)
            context.startActivity(intent)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_choose_package_layout
    }
}
