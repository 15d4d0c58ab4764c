/*
 * Shows the booking certificates for one route, grouped by date, each group holding horizontal
 * pagers of certificate images. initData fills reserveCertificateList either from locally stored
 * proofs when there is no network or from the bookingProof request; the code then calls
 * notifyLoadFinish, and initActivity renders the list. The downloaded flag is shared state: it is
 * set from the local store and read by updateRightTextStyle to label the navigation bar. A
 * RefreshCertificateEvent re-runs initData, so every load path must leave the list and flag
 * consistent on its own.
 */
package com.talnono.znm.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewCompat
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import com.zenderix.fdtlib.protocol.BaseHttpQuery
import com.zenderix.fdtlib.util.AndroidPlatformUtil
import com.zenderix.fdtlib.util.ListUtils
import com.zenderix.fdtlib.util.NetUtil
import com.nostra13.universalimageloader.core.ImageLoader
import com.talnono.app.R
import com.talnono.znm.app.ZnmApplication
import com.talnono.znm.baseclass.BaseCommonAdapter
import com.talnono.znm.baseclass.BaseViewHolder
import com.talnono.znm.bean.CertificateListBean
import com.talnono.znm.bean.EventBusModel
import com.talnono.znm.bean.ReserveCertificateBean
import com.talnono.znm.database.DatabaseManager
import com.talnono.znm.protocol.ZnmCachedHttpQuery
import com.talnono.znm.util.DateTimeUtils
import com.talnono.znm.util.ServerConfig
import com.talnono.znm.util.ViewBgUtils
import com.talnono.znm.view.AutoViewPager
import com.talnono.znm.view.NetworkImageView
import com.talnono.znm.view.ShadowDrawable

import io.rong.eventbus.EventBus

import java.util.Date

class ReserveCertificateActivity : BaseProgressActivity() {
    /**
     * Key for the local proof store; when it is empty, the local store is skipped and only the
     * network is used.
     */
    var routeHash: String? = null
    /**
     * Flat list from the server or the local store; it is grouped by
     * CertificateListBean.formatData only when the adapter is built.
     */
    var reserveCertificateList: ArrayList<ReserveCertificateBean.ItemCertificateBean> = ArrayList()
    var downloaded: Boolean = false

    /**
     * Scans every certificate, so if several share today's date, the last match wins; with no
     * match the list scrolls to position 0.
     */
    private fun autoLocateDate() {
        val currentDate = DateTimeUtils.formatDate(Date(), "yyyy-MM-dd")
        var targetIndex = 0
        for (certificate in reserveCertificateList) {
            val dateStr = DateTimeUtils.formatDate(certificate.use_date, "yyyy-MM-dd")
            if (currentDate == dateStr) {
                // indexOf returns the first equal element, so with duplicate entries this can be
                // an earlier index than the one being looped over.
                targetIndex = reserveCertificateList.indexOf(certificate)
            }
        }
        // Posted so that the scroll runs after the current layout pass, by which time initActivity
        // has set the adapter.
        findViewById<ListView>(R.id.certificate_list).post({
            findViewById<ListView>(R.id.certificate_list).smoothScrollToPosition(targetIndex)
        })
    }

    // Downloaded only when every current certificate id is already stored locally
    private fun initDownloadStatus(downloadedCertificateList: List<ReserveCertificateBean.ItemCertificateBean>?) {
        // Requires at least as many stored groups as current ones; a null or empty store gives
        // false straight away.
        downloaded = if (!ListUtils.isEmpty(downloadedCertificateList) && downloadedCertificateList!!.size >= reserveCertificateList.size) {
            val downloadedIDS = ArrayList<String>()
            for (i in 0 until downloadedCertificateList.size) {
                if (!ListUtils.isEmpty(downloadedCertificateList[i].list)) {
                    for (item in downloadedCertificateList[i].list) {
                        downloadedIDS.add(item.id)
                    }
                }
            }
            // The ids are flattened across all groups, so a certificate moved to another date
            // still counts as downloaded.
            val downloadIDS = ArrayList<String>()
            for (i in 0 until reserveCertificateList.size) {
                if (!ListUtils.isEmpty(reserveCertificateList[i].list)) {
                    for (item in reserveCertificateList[i].list) {
                        downloadIDS.add(item.id)
                    }
                }
            }
            var status = true
            // ArrayList.contains is linear, so this check is quadratic in the number of ids; e.g.
            // current ids {a, b} against stored {a} fails on b.
            for (downloadID in downloadIDS) {
                if (!downloadedIDS.contains(downloadID)) {
                    status = false
                    break
                }
            }
            status
        } else {
            false
        }
    }

    private fun initItemCertificateLayout(contentLayout: LinearLayout, goodsCertificateInfo: List<CertificateListBean.GoodsCertificateBean>) {
        // Row views are reused by the adapter, so old children are removed first; otherwise each
        // rebind would append another set of pagers.
        contentLayout.removeAllViews()
        for (goodsCertificateBean in goodsCertificateInfo) {
            val itemView = View.inflate(this, R.layout.item_child_reserve_certificate_layout, null)
            val titleTv = itemView.findViewById<TextView>(R.id.certificate_title_text)
            titleTv.text = goodsCertificateBean.goodsTitle
            val viewPager = itemView.findViewById<AutoViewPager>(R.id.view_pager)
            val certificateList = goodsCertificateBean.certificateList
            setItemCertificateAdapter(viewPager, certificateList)
            contentLayout.addView(itemView)
        }
    }

    private fun setCertificateAdapter(certificateListData: List<CertificateListBean>) {
        findViewById<ListView>(R.id.certificate_list).adapter = object : BaseCommonAdapter<CertificateListBean>(this, certificateListData, R.layout.item_new_reserve_certificate_layout) {
            override fun convert(viewHolder: BaseViewHolder, item: CertificateListBean) {
                viewHolder.setText(R.id.date_tv, item.dateTime)
                val contentLayout = viewHolder.getView<LinearLayout>(R.id.content_layout)
                initItemCertificateLayout(contentLayout, item.goodsCertificateInfo)
            }
        }
    }

    private fun setItemCertificateAdapter(viewPager: AutoViewPager, certificateList: List<ReserveCertificateBean.ItemDataBean>) {
        viewPager.setAutoPlay(false)
        viewPager.setCanLoadMore(false)
        viewPager.setPageMargin(AndroidPlatformUtil.dpToPx(3))
        // Pages take 80% of the screen width at a 4:3 ratio, e.g. 1080 px gives 864 by 648.
        val itemW = (mScrWidth * 0.8f).toInt()
        val itemH = (itemW * 0.75).toInt()
        viewPager.setPagerWidth(itemW)
        // One shadow drawable is built per pager and shared as the background of all of its pages.
        val background = ShadowDrawable.getShadowDrawable(AndroidPlatformUtil.dpToPx(8), ContextCompat.getColor(mContext, R.color.b3_40), AndroidPlatformUtil.dpToPx(6), 0, 0)
        viewPager.setOnItemViewListener({ parent, convertView, position ->
            val itemView = View.inflate(mContext, R.layout.item_certificate_layout, null)
            // Online, the image is loaded from show_src at the page size; offline, it falls back
            // to the image loader's disk-cache file for that same URL.
            if (com.zenderix.fdtlib.util.NetUtil.detect(this@ReserveCertificateActivity)) {
                itemView.findViewById<NetworkImageView>(R.id.certificate_icon).displayImage(certificateList[position].show_src, itemW, itemH, true)
            } else {
                val path = ImageLoader.getInstance().diskCache.get(certificateList[position].show_src).path
                if (!TextUtils.isEmpty(path)) {
                    val imageUri = Uri.parse("file://$path")
                    itemView.findViewById<NetworkImageView>(R.id.certificate_icon).displayImage(imageUri)
                } else {
                    itemView.findViewById<NetworkImageView>(R.id.certificate_icon).displayImage(path)
                }

            }
            itemView.findViewById<TextView>(R.id.item_title_text).text = certificateList[position].img_name
            val iconView = itemView.findViewById<NetworkImageView>(R.id.certificate_icon)
            // The icon is drawn in a software layer before the shadow background is applied to it.
            iconView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            ViewCompat.setBackground(iconView, background)
            parent.addView(itemView)
            itemView.setOnClickListener({
                // The preview gets a 1-based index and its own copy of the page list.
                CertificatePreviewActivity.enter(mContext, position + 1, ArrayList(certificateList))
            })
            itemView
        })
        // The pager only needs the page count; each page is built on demand by the listener above.
        viewPager.setAdapter(certificateList.size)
    }

    private fun showTipDialog() {
        val contentView = View.inflate(this, R.layout.dialog_certificate_introduce_layout, null)
        val dialog = AlertDialog.Builder(this).setView(contentView)
                .setCancelable(false)
                .show()
        val window = dialog.window
        // Attributes are changed after show(), and the dialog is then sized to the screen width
        // minus 48 dp.
        val params = window?.attributes
        if (params != null) {
            params.width = AndroidPlatformUtil.getDeviceScreenWidth() - AndroidPlatformUtil.dpToPx(48)
        }
        // The window background is made transparent so that only the white, 8 dp rounded shape on
        // the content view shows.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        ViewBgUtils.setShapeBg(contentView, 0, Color.WHITE, AndroidPlatformUtil.dpToPx(8))
        // The dialog is not cancelable, so this button is the only way to close it.
        contentView.findViewById<View>(R.id.known_text).setOnClickListener {
            dialog.dismiss()
        }
    }

    private fun updateRightTextStyle() {
        if (downloaded) {
            navigationBar.rightText.text = "已下载"
            navigationBar.rightText.setTextColor(ContextCompat.getColor(this, R.color.b2))
            val completeIcon = ContextCompat.getDrawable(this, R.drawable.route_download_complete_icon)
            // setCompoundDrawables draws nothing unless the drawable has bounds, so the intrinsic
            // size is set first.
            completeIcon?.setBounds(0, 0, completeIcon.intrinsicWidth, completeIcon.intrinsicHeight)
            navigationBar.rightText.setCompoundDrawables(completeIcon, null, null, null)
        } else {
            navigationBar.rightText.text = "待下载"
            navigationBar.rightText.setTextColor(ContextCompat.getColor(this, R.color.z1))
            navigationBar.rightText.setCompoundDrawables(null, null, null, null)
            // Only the not-downloaded state opens the tip dialog when tapped.
            navigationBar.rightText.setOnClickListener { showTipDialog() }
        }
    }

    override fun initData() {
        // initData also runs again on each refresh event, so the guard prevents a second
        // registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        setEmptyText("暂无凭证")
        navigationBar.setTitle("预订凭证")
        routeHash = intent.getStringExtra("routeHash")
        var downloadedCertificateList: List<ReserveCertificateBean.ItemCertificateBean>? = null
        if (!TextUtils.isEmpty(routeHash)) {
            val mDbManager: DatabaseManager? = ZnmApplication.dbManager
            if (mDbManager != null) {
                 downloadedCertificateList = mDbManager.getProofs(routeHash)
                // With no network, the stored proofs are shown as they are and marked downloaded,
                // and no request is made.
                if (!NetUtil.detect(this)) {
                    downloaded = true
                    if (!ListUtils.isEmpty(downloadedCertificateList)) {
                        reserveCertificateList.addAll(downloadedCertificateList!!)
                    }
                    notifyLoadFinish(STATE_CONTENT)
                    return
                }
            }
        }
        val reserveCertificateQuery = ZnmCachedHttpQuery(this@ReserveCertificateActivity, ReserveCertificateBean::class.java, object : BaseHttpQuery.OnQueryFinishListener<ReserveCertificateBean> {
            override fun onFinish(result: ReserveCertificateBean) {
                // The list is cleared in both callbacks, so a refresh replaces the earlier data
                // instead of appending to it.
                reserveCertificateList.clear()
                if (result.code == 1 && !ListUtils.isEmpty(result.data)) {
                    reserveCertificateList.addAll(result.data)
                    // Compared against the proofs read before the request; when the result is
                    // empty or has a code other than 1, downloaded keeps its earlier value.
                    initDownloadStatus(downloadedCertificateList)
                }
                notifyLoadFinish(STATE_CONTENT)
            }

            override fun onError(errCode: Int, errMsg: String?) {
                reserveCertificateList.clear()
                notifyLoadFinish(STATE_CONTENT)
            }
        })
        // Order and route ids come from the extras set by enter().
        val reqStr = String.format("bookingProof/lists?order_id=%s&route_id=%s", intent.getStringExtra("orderId"), intent.getStringExtra("routeId"))
        reserveCertificateQuery.doGetQuery(ServerConfig.urlWithSuffix(reqStr))
    }

    override fun initActivity() {
        // The label is set first and the scroll is posted before the adapter, so the posted scroll
        // finds the list filled.
        updateRightTextStyle()
        autoLocateDate()
        val data = CertificateListBean.formatData(reserveCertificateList)
        setCertificateAdapter(data)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_reserve_certificate_layout
    }

    override fun getViews() {
        // The add button gets a 27 dp radius fill with a 3 dp shadow.
        ShadowDrawable.setShadowDrawable(findViewById<TextView>(R.id.add_text),
                ContextCompat.getColor(this, R.color.z1),
                AndroidPlatformUtil.dpToPx(27),
                ContextCompat.getColor(this, R.color.b3_40),
                AndroidPlatformUtil.dpToPx(3),
                0,
                0)
        findViewById<TextView>(R.id.add_text).setOnClickListener({
            AddCertificateActivity.enter(this, intent.getStringExtra("orderId"))
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Paired with the registration in initData so that the bus does not keep a destroyed
        // activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    companion object {
        /**
         * The three extras are the keys that initData reads back.
         */
        fun enter(context: Context, orderId: String, routeId: String, routeHash: String) {
            val intent = Intent(context, ReserveCertificateActivity::class.java)
            intent.putExtra("orderId", orderId)
            intent.putExtra("routeId", routeId)
            intent.putExtra("routeHash", routeHash)
            context.startActivity(intent)
        }
    }

    /**
     * Posted when certificates change, e.g. after adding one; it reloads from the store or the
     * server.
     */
    fun onEvent(event: EventBusModel.RefreshCertificateEvent) {
        initData()
    }
}
