/*
 * Shows a booking's certificates grouped by date, with one AutoViewPager per goods entry holding
 * certificate images or first-page PDF thumbnails. initData fills reserveCertificateList from one
 * of two sources: proofs stored under routeHash in ZnmApplication.dbManager when the network is
 * down, or the bookingProof/lists request otherwise. It also sets downloaded by comparing stored
 * and server certificate ids. initActivity then styles the navigation bar's download label, builds
 * the nested views from CertificateListBean.formatData and scrolls to the group matching the
 * targetDate extra. A RefreshCertificateEvent on EventBus reruns initData, and the registration
 * made there is released in onDestroy.
 */
package com.talnono.znm.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewCompat
import android.support.v4.widget.NestedScrollView
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.zenderix.fdtlib.filedownloader.DownloadProgressListener
import com.zenderix.fdtlib.filedownloader.FileDownloaderManager
import com.zenderix.fdtlib.protocol.BaseHttpQuery
import com.zenderix.fdtlib.util.AndroidPlatformUtil.dpToPx
import com.zenderix.fdtlib.util.AndroidPlatformUtil.getDeviceScreenWidth
import com.zenderix.fdtlib.util.ListUtils
import com.zenderix.fdtlib.util.NetUtil
import com.github.barteksc.pdfviewer.PDFView
import com.nostra13.universalimageloader.core.ImageLoader
import com.shockwave.pdfium.PdfiumCore
import com.talnono.app.R
import com.talnono.znm.app.AppInstances
import com.talnono.znm.app.ZnmApplication
import com.talnono.znm.bean.CertificateListBean
import com.talnono.znm.bean.EventBusModel
import com.talnono.znm.bean.ReserveCertificateBean
import com.talnono.znm.protocol.ZnmCachedHttpQuery
import com.talnono.znm.util.DateTimeUtils
import com.talnono.znm.util.ServerConfig
import com.talnono.znm.util.ViewBgUtils
import com.talnono.znm.view.AutoViewPager
import com.talnono.znm.view.NetworkImageView
import com.talnono.znm.view.ShadowDrawable
import io.rong.eventbus.EventBus
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Date

class NewReserveCertificateActivity : BaseProgressActivity() {
    /**
     * Read from the routeHash extra in initData; when it is empty the database lookup is skipped
     * and the remote list is always requested.
     */
    var routeHash: String? = null

    //下载状态是否为已下载
    var downloaded = false

    override fun getLayoutResId(): Int = R.layout.activity_new_reserve_certificate_layout

    /**
     * Shared state: initData clears and refills it, initActivity and autoLocateDate render and
     * search it, and initDownloadStatus reads it to collect server ids.
     */
    var reserveCertificateList = ArrayList<ReserveCertificateBean.ItemCertificateBean>()

    override fun getViews() {
        ShadowDrawable.setShadowDrawable(findViewById<TextView>(R.id.add_text), ContextCompat.getColor(this, R
                .color.z1), dpToPx(27), ContextCompat.getColor(this, R.color.b3_40), dpToPx(3), 0, 0)

        // The add button forwards the orderId extra the activity was opened with, so it relies on
        // enter having supplied that key.
        findViewById<TextView>(R.id.add_text).setOnClickListener {
            AddCertificateActivity.enter(this, intent.getStringExtra("orderId"))
        }
    }

    override fun initActivity() {
        // Only reads downloaded, so it shows whatever initData or initDownloadStatus settled
        // beforehand; with the default false it shows the pending label.
        updateRightTextStyle()
        val certificateListData = CertificateListBean.formatData(reserveCertificateList)
        // One date view is built per element that formatData returns.
        setCertificateAdapter(certificateListData)

        // Runs after the views are built because it scrolls to a child of content_layout.
        autoLocateDate()
    }

    private fun autoLocateDate() {
        // The cast is non-null, so a missing targetDate extra throws here; enter always puts one.
        val date = intent?.getSerializableExtra("targetDate") as Date
        val targetDate = DateTimeUtils.formatDate(date, "yyyy-MM-dd")
        var position = 0
        for (itemCertificate in reserveCertificateList) {
            // Both sides are reduced to yyyy-MM-dd strings, so only the calendar day is compared
            // and the time of day is ignored.
            val date = DateTimeUtils.formatDate(itemCertificate.use_date, "yyyy-MM-dd")
            if (targetDate == date) {
                position = reserveCertificateList.indexOf(itemCertificate)
                break
            }
        }
        // Position 0 covers both a match on the first entry and no match at all, and either way
        // the view stays at the top. Example: a match on the third entry gives position 2, which
        // scrolls to the top of child 2.
        if (position == 0) return
        // Posted so it runs after layout, when the child's top offset is known; scrollTo resets
        // any earlier scroll before the smooth scroll starts.
        findViewById<NestedScrollView>(R.id.scroll_view).post {
            findViewById<NestedScrollView>(R.id.scroll_view).scrollTo(0, 0)
            findViewById<NestedScrollView>(R.id.scroll_view).smoothScrollTo(0, findViewById<LinearLayout>(R.id.content_layout).getChildAt(position).top)
        }
    }

    private fun setCertificateAdapter(certificateListData: List<CertificateListBean>) {
        // Cleared first so a rebuild after a refresh does not duplicate date groups. The lookup
        // below runs on the item view, so it finds the item's own inner content_layout rather than
        // the activity's.
        findViewById<LinearLayout>(R.id.content_layout).removeAllViews()
        for (certificate in certificateListData) {
            val itemCertificateView = View.inflate(this, R.layout.item_new_reserve_certificate_layout, null)

            itemCertificateView.findViewById<TextView>(R.id.date_text).text = certificate.dateTime
            val contentLayout = itemCertificateView.findViewById<LinearLayout>(R.id.content_layout)

            initItemCertificateLayout(contentLayout, certificate.goodsCertificateInfo)
            findViewById<LinearLayout>(R.id.content_layout).addView(itemCertificateView)
        }
    }

    /**
     * 初始化item中自定义的ViewPager，该ViewPager是已支持自定义lunbo封装而成
     */
    private fun initItemCertificateLayout(contentLayout: LinearLayout, goodsCertificateInfo: List<CertificateListBean.GoodsCertificateBean>) {
        // Each goods entry gets its own title and pager; clearing first keeps repeated calls from
        // stacking children.
        contentLayout.removeAllViews()
        for (goodsCertificate in goodsCertificateInfo) {
            val itemChildCertificateView = View.inflate(this, R.layout.item_child_reserve_certificate_layout, null)
            itemChildCertificateView.findViewById<TextView>(R.id.certificate_title_text).text = goodsCertificate.goodsTitle

            val viewPager = itemChildCertificateView.findViewById<AutoViewPager>(R.id.view_pager)
            setItemCertificateAdapter(viewPager, goodsCertificate.certificateList)

            contentLayout.addView(itemChildCertificateView)
        }
    }

    /**
     * 设置AutoViewPager的适配器管理ViewPager的创建和刷新
     */
    private fun setItemCertificateAdapter(viewPager: AutoViewPager,
                                          certificateList: List<ReserveCertificateBean.ItemDataBean>) {
        viewPager.setAutoPlay(false)
        viewPager.setCanLoadMore(false)
        viewPager.pageMargin = dpToPx(3)
        //中间宽度
        val itemWidth = (mScrWidth * 0.8f).toInt()
        //按照4：3的比例
        val itemHeight = (itemWidth * 0.75).toInt()
        // Example: an mScrWidth of 1080 gives itemWidth 864 and itemHeight 648, and the pager
        // width is set to 864.
        viewPager.setPagerWidth(itemWidth)

        //图片阴影
        val shadowDrawable = ShadowDrawable.getShadowDrawable(dpToPx(8), ContextCompat
                .getColor(mContext, R.color.b3_40), dpToPx(6), 0, 0)

        // Called with a page position. The built view is both added to group here and returned at
        // the end. The single shadowDrawable created above is set as the background of every
        // page's icon.
        viewPager.setOnItemViewListener { group, rootView, position ->
            val itemCertificateView = View.inflate(mContext, R.layout.item_certificate_layout, null)
            itemCertificateView.findViewById<NetworkImageView>(R.id.certificate_icon).setLayerType(View
                    .LAYER_TYPE_SOFTWARE, null)
            ViewCompat.setBackground(itemCertificateView.findViewById<NetworkImageView>(R.id
                    .certificate_icon), shadowDrawable)

            //加载证书图片
            val certificateIcon = itemCertificateView.findViewById<NetworkImageView>(R.id.certificate_icon)
            // Only an img_ext of exactly pdf takes the thumbnail path; any other extension,
            // including null, is loaded as an ordinary image URL.
            if ("pdf" == certificateList[position].img_ext) {//pdf
                loadPdfThumbnail(certificateIcon, certificateList[position].img)
            } else {
                loadNormalImage(certificateIcon, itemWidth, itemHeight, certificateList[position].img)
            }

            itemCertificateView.findViewById<TextView>(R.id.item_title_text).text = certificateList[position].img_name
            group.addView(itemCertificateView)

            itemCertificateView.setOnClickListener {
                // The preview receives a 1-based index, so page 0 opens as 1, together with a copy
                // of the whole certificateList.
                CertificatePreviewActivity.enter(mContext, position + 1, ArrayList(certificateList))
            }

            itemCertificateView
        }
        // The adapter receives only the page count; the page views come from the listener above.
        viewPager.setAdapter(certificateList.size)
    }

    /**
     * 加载图片
     */
    private fun loadNormalImage(certificateIcon: NetworkImageView, itemWidth: Int, itemHeight: Int, certificateUrl: String?) {
        if (NetUtil.detect(this)) {//网络可用
            certificateIcon.displayImage(certificateUrl, itemWidth, itemHeight, true)
        } else {//网络不可用使用本地磁盘缓存
            val cacheFilePath = ImageLoader.getInstance().getDiskCache().get(certificateUrl).path
            if (!TextUtils.isEmpty(cacheFilePath)) {
                val uri = Uri.parse("file://$cacheFilePath")
                certificateIcon.displayImage(uri)
            } else {
                certificateIcon.displayImage(cacheFilePath)
            }
        }
    }

    /**
     * 加载pdf文件缩略图
     */
    private fun loadPdfThumbnail(certificateIcon: NetworkImageView, certificateUrl: String?) {
        // The local file name is the URL's last path segment, e.g. .../proof/a.pdf gives a.pdf,
        // placed directly in filesDir; an existing file under that name counts as already
        // downloaded.
        val split = certificateUrl?.split("/".toRegex())?.toTypedArray()
        if (split == null || split.isEmpty()) return

        val fileName = split[split.size - 1]
        val localPath = File(AppInstances.pathManager.filesDir, fileName)
        if (!localPath.exists()) {//文件尚未下载，先下载文件
            // On completion the received path is rechecked on disk, then page one is rendered to a
            // JPEG and shown. onDownLoadFail and the progress callback do nothing, so a failed
            // download leaves the icon without an image.
            FileDownloaderManager.getInstance().download(mContext, certificateUrl, "",
                    AppInstances.pathManager.filesDir, object : DownloadProgressListener {
                @SuppressLint("ClickableViewAccessibility")
                override fun onDownloadFinish(fileName: String) {
                    val file = File(fileName)
                    if (!file.exists()) {//文件不可用
                        return
                    }

                    val savePdfPath = saveBitmapFromPdf(file)
                    if (TextUtils.isEmpty(savePdfPath)) return
                    certificateIcon.displayImage(Uri.parse("file://$savePdfPath"))
                }

                override fun onDownLoadFail() {

                }

                override fun onDownloadSize(size: Int, totalSize: Int) {

                }
            })
        } else {
            // Already on disk: the thumbnail is rendered again from the PDF on every call rather
            // than reusing an earlier JPEG.
            val savePdfPath = saveBitmapFromPdf(localPath)
            if (TextUtils.isEmpty(savePdfPath)) return
            certificateIcon.displayImage(Uri.parse("file://$savePdfPath"))
        }
    }

    /**
     * 创建显示证书图片的View
     */
    private fun createImageView(imageUrl: String?, itemWidth: Int, itemHeight: Int, bgDrawable: Drawable?): View {
        val childView = View.inflate(mContext, R.layout.item_certificate_layout, null)
        childView.findViewById<NetworkImageView>(R.id.certificate_icon).setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        ViewCompat.setBackground(childView.findViewById<NetworkImageView>(R.id.certificate_icon), bgDrawable)
        if (NetUtil.detect(this)) {
            childView.findViewById<NetworkImageView>(R.id.certificate_icon).displayImage(imageUrl, itemWidth, itemHeight, true)
        } else {
            val path = ImageLoader.getInstance().getDiskCache().get(imageUrl).path
            if (!TextUtils.isEmpty(path)) {
                val uri = Uri.parse("file://$path")
                childView.findViewById<NetworkImageView>(R.id.certificate_icon).displayImage(uri)
            } else {
                childView.findViewById<NetworkImageView>(R.id.certificate_icon).displayImage(path)
            }
        }
        return childView
    }

    /**
     * 创建显示pdf证书的View，文件未下载时先下载
     */
    private fun createPdfView(fileUrl: String?, itemWidth: Int, itemHeight: Int, bgDrawable: Drawable?): View {
        val childView = View.inflate(mContext, R.layout.item_certificate_pdf_layout, null)
        childView.findViewById<PDFView>(R.id.certificate_pdf).layoutParams.width = itemWidth - dpToPx(30)
        childView.findViewById<PDFView>(R.id.certificate_pdf).layoutParams.height = itemHeight - dpToPx(18)
        ShadowDrawable.setShadowDrawable(childView.findViewById<PDFView>(R.id.certificate_pdf), dpToPx(8),
                ContextCompat.getColor(mContext, R.color.b3_40), dpToPx(6), 0, 0)

        val split = fileUrl?.split("/".toRegex())?.toTypedArray()
        if (split != null && split.isNotEmpty()) {
            val localPath = File(AppInstances.pathManager.filesDir, split[split.size - 1])
            if (!localPath.exists()) {
                FileDownloaderManager.getInstance().download(mContext, fileUrl, "",
                        AppInstances.pathManager.filesDir, object : DownloadProgressListener {
                    @SuppressLint("ClickableViewAccessibility")
                    override fun onDownloadFinish(fileName: String) {
                        val file = File(fileName)
                        if (!file.exists()) {
                            return
                        }
                        pdfLoadFile(childView.findViewById<PDFView>(R.id.certificate_pdf), file)
                    }

                    override fun onDownLoadFail() {

                    }

                    override fun onDownloadSize(size: Int, totalSize: Int) {

                    }
                })
            } else {
                pdfLoadFile(childView.findViewById<PDFView>(R.id.certificate_pdf), localPath)
            }
        }
        return childView
    }

    /**
     * Renders page 0 at the size Pdfium reports into a bitmap and writes it as JPEG quality 80 to
     * filesDir/PDF Reader/<pdf name>.jpg, e.g. a.pdf becomes a.pdf.jpg, overwriting any earlier
     * copy. It returns that path, or an empty string after an IOException, and both callers check
     * for the empty string before displaying.
     */
    private fun saveBitmapFromPdf(pdfFile: File): String {
        val pageNumber = 0
        var bitmap: Bitmap? = null
        var pdfiumCore = PdfiumCore(this)
        try {
            // Only IOException is caught, so any other exception from opening or rendering reaches
            // the caller.
            val fd = ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_WRITE)
            val pdfDocument = pdfiumCore.newDocument(fd)

            pdfiumCore.openPage(pdfDocument, pageNumber)

            val width = pdfiumCore.getPageWidth(pdfDocument, pageNumber)
            val height = pdfiumCore.getPageHeight(pdfDocument, pageNumber)


            // RGB_565 stores two bytes per pixel with no alpha, which is enough for an opaque page
            // snapshot saved as JPEG.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            pdfiumCore.renderPageBitmap(pdfDocument, bitmap, pageNumber, 0, 0,
                    width, height)

            // Closed once the pixels are in the bitmap; the JPEG write below needs only the
            // bitmap.
            pdfiumCore.closeDocument(pdfDocument) // important!

            val path = File(AppInstances.pathManager.filesDir.toString() + "/PDF Reader")
            // mkdirs creates the folder on first use and does nothing when it already exists.
            path.mkdirs()

            val saveFile = File(AppInstances.pathManager.filesDir.toString() + "/PDF Reader", "${pdfFile.name}.jpg")
            val fos = FileOutputStream(saveFile)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos)
            fos.close()
            return saveFile.path
        } catch (e: IOException) {
            e.printStackTrace()
            return ""
        }

    }

    /**
     * 将给定的文件加载到pdfView
     */
    private fun pdfLoadFile(pdfView: PDFView, pdfFile: File) {
        pdfView.setOnTouchListener { view, motionEvent -> false }
        pdfView.fromFile(pdfFile)
                .defaultPage(0)
                .enableSwipe(false)
                .enableDoubletap(false)
                .load()
    }

    override fun initData() {
        // Guarded because onEvent reruns initData, so registration must happen only once.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        setEmptyText("暂无凭证")
        navigationBar.setTitle("预订凭证")
        routeHash = intent.getStringExtra("routeHash")

        //查找本地下载好的凭证，若网络未连接则加载本地缓存，若网络状态可用则加载远程数据
        var downLoadProofList: MutableList<ReserveCertificateBean.ItemCertificateBean>? = null
        // Offline with a database available, stored proofs replace the list and downloaded becomes
        // true even if nothing was stored; the method then returns without a request. Online,
        // downLoadProofList keeps the stored proofs for the id comparison in the response
        // callback, and it stays null when routeHash is empty or there is no database.
        if (!TextUtils.isEmpty(routeHash)) {
            val dbManager = ZnmApplication.dbManager
            dbManager?.let {
                downLoadProofList = it.getProofs(routeHash)
                if (!NetUtil.detect(this)) {//网络不可用，使用本地缓存数据
                    downloaded = true
                    if (!ListUtils.isEmpty(downLoadProofList)) {
                        reserveCertificateList.clear()
                        reserveCertificateList.addAll(downLoadProofList!!)
                    }
                    notifyLoadFinish(STATE_CONTENT)
                    return
                }
            }
        }
        //若网络可用使用远程数据，更新下载状态
        val path: String = String.format("bookingProof/lists?order_id=%s&route_id=%s", intent.getStringExtra
        ("orderId"), intent.getStringExtra("routeId"))

        // The request path carries the orderId and routeId extras and is completed by
        // ServerConfig.urlWithSuffix.
        val mQuery = ZnmCachedHttpQuery<ReserveCertificateBean>(this, ReserveCertificateBean::class.java, object :
                BaseHttpQuery.OnQueryFinishListener<ReserveCertificateBean> {
            // Only code 1 with a non-empty data list counts as success. Any other response, like
            // onError, ends with an empty list and leaves downloaded at its previous value.
            override fun onFinish(result: ReserveCertificateBean) {
                reserveCertificateList.clear()
                if (result.code == 1 && !ListUtils.isEmpty(result.data)) {
                    reserveCertificateList.addAll(result.data)

                    //更新下载状态
                    initDownloadStatus(downLoadProofList)
                }
                notifyLoadFinish(STATE_CONTENT)
            }

            override fun onError(code: Int, msg: String?) {
                reserveCertificateList.clear()
                notifyLoadFinish(STATE_CONTENT)
            }
        })
        mQuery.doGetQuery(ServerConfig.urlWithSuffix(path))
    }

    /**
     * 初始化下载状态
     */
    private fun initDownloadStatus(downLoadProofList: List<ReserveCertificateBean.ItemCertificateBean>?) {
        // Fewer stored groups than server groups sets downloaded to false without comparing ids,
        // e.g. 2 stored against 3 from the server; a null or empty stored list also ends here.
        if (ListUtils.isEmpty(downLoadProofList) || downLoadProofList!!.size < reserveCertificateList.size) {
            downloaded = false
            return
        }
        // Ids are flattened from every group's inner list on both sides; groups with empty lists
        // add nothing.
        val storedIdList: ArrayList<String> = arrayListOf()
        for (item in downLoadProofList) {
            if (ListUtils.isEmpty(item.list)) continue
            for (bean in item.list) {
                storedIdList.add(bean.id)
            }
        }
        val serverIdList: ArrayList<String> = arrayListOf()
        for (item in reserveCertificateList) {
            if (ListUtils.isEmpty(item.list)) continue
            for (bean in item.list) {
                serverIdList.add(bean.id)
            }
        }

        // True only if every server id is among the stored ones, and extra stored ids don't
        // matter. If the server groups carry no ids at all, all on an empty list yields true.
        downloaded = serverIdList.all {
            storedIdList.contains(it)
        }
    }

    private fun showTipDialog() {
        val tipView = View.inflate(this, R.layout.dialog_certificate_introduce_layout, null)
        // Not cancelable, so only the known_text view closes it.
        val dialog = AlertDialog.Builder(this)
                .setView(tipView)
                .setCancelable(false)
                .show()
        val dialogWindow: Window? = dialog.window
        val attributes: WindowManager.LayoutParams? = dialogWindow?.attributes
        // The width becomes the screen width minus 48dp. The window background is made transparent
        // so the white shape that ViewBgUtils sets on tipView is what shows.
        attributes?.width = getDeviceScreenWidth() - dpToPx(48)
        dialogWindow?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        ViewBgUtils.setShapeBg(tipView, 0, Color.WHITE, dpToPx(8))

        tipView.findViewById<View>(R.id.known_text).setOnClickListener { dialog.dismiss() }
    }

    /**
     * 更新下载凭证按钮文本状态样式
     */
    private fun updateRightTextStyle() {
        // The downloaded branch leaves the click listener as it is; only the pending branch
        // attaches the tip dialog.
        if (downloaded) {
            navigationBar.rightText.text = "已下载"
            navigationBar.rightText.setTextColor(ContextCompat.getColor(this, R.color.b2))

            val drawable = ContextCompat.getDrawable(this, R.drawable.route_download_complete_icon)
            drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)//必须设置图片大小，否者不显示
            navigationBar.rightText.setCompoundDrawables(drawable, null, null, null)//画在左边
        } else {
            navigationBar.rightText.text = "待下载"
            navigationBar.rightText.setTextColor(ContextCompat.getColor(this, R.color.z1))

            // Clears any icon left from an earlier downloaded state.
            navigationBar.rightText.setCompoundDrawables(null, null, null, null)

            navigationBar.rightText.setOnClickListener { showTipDialog() }
        }
    }

    companion object {
        /**
         * Every extra is read back later: orderId for the request and the add button, routeId for
         * the request, routeHash for stored proofs, and targetDate, which autoLocateDate casts
         * without a null check.
         */
        fun enter(context: Context, orderId: String, routeId: String, routeHash: String, targetDate: Date) {
            val intent = Intent(context, NewReserveCertificateActivity::class.java)
            intent.putExtra("orderId", orderId)
            intent.putExtra("routeId", routeId)
            intent.putExtra("routeHash", routeHash)
            intent.putExtra("targetDate", targetDate)
            context.startActivity(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initData.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    //更新预定凭证列表
    fun onEvent(event: EventBusModel.RefreshCertificateEvent) {
        // Reruns the whole load, including the offline shortcut and the download comparison.
        initData()
    }
}
