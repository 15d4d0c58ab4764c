/*
 * Downloads every image and PDF needed for one route so it can be used offline, and saves the
 * route's points when the download completes. run() sends the route query through initVariables
 * and initData. The query callback collects and deduplicates the URLs into mImages and starts
 * DownloadImg through InsertDownloadData. Completion is tracked by the shared counter
 * download_progress, not by the loop index; it is raised under this object's monitor by
 * saveDownloadProgress, by cache hits and by cancelled loads. Progress is written to the database
 * and reported to DownloadListener every 20 items and at the end. The pause, resume, stop and
 * cancel methods change isStarted and drive the shared image loader.
 */
package com.talnono.znm.download;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.zenderix.fdtlib.filedownloader.DownloadProgressListener;
import com.zenderix.fdtlib.filedownloader.FileDownloaderManager;
import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ListUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.talnono.znm.app.AppInstances;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.DownloadListRouteBean;
import com.talnono.znm.bean.DownloadRouteBean;
import com.talnono.znm.bean.PointBean;
import com.talnono.znm.bean.ReserveCertificateBean;
import com.talnono.znm.protocol.ZnmCachedHttpQuery;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.NetWorkUtils;
import com.talnono.znm.util.OtherImageLoader;
import com.talnono.znm.util.ServerConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 新增路线下载线程
 */
public class NewRouteDownloadThread extends Thread {
    //下载进度
    private int download_progress = 0;
    /**
     * Index in point_list from which savePointProressData starts writing points; it is also passed
     * on in every Downloading callback.
     */
    private int poi_download_progress = 0;
    //线程是否开始
    private boolean isStarted = false;
    //是否失败
    private boolean isFailed = false;
    private String mRoute_hash;
    private String mOrder_id;
    private String mUpdate_time;
    private DisplayImageOptions mImgOptions;
    private ArrayList<PointBean.PointItemBean> point_list;
    public static final int THREAD_BEGIN = 1;
    public static final int THREAD_FINISHED = 2;
    public boolean restDownload = false;
    /**
     * Holds the route metadata copied from the query response; its JSON form is stored with every
     * progress row written to the database.
     */
    private DownloadListRouteBean ListBean = new DownloadListRouteBean();
    /**
     * URLs to fetch; the query response replaces this list, and its size is the divisor for every
     * percentage computed here.
     */
    private List<String> mImages = new ArrayList<String>();
    //线程监听器
    public DownloadListener mDownloadListener;
    private ZnmCachedHttpQuery<DownloadRouteBean> download_query;
    private int imageCount = 0;
    private SQLiteDatabase database;
    /**
     * @param download_progress  下载进度大小
     * @param mRoute_hash  路线的hash
     */
    public NewRouteDownloadThread( int download_progress, int poi_download_progress,String mRoute_hash, String mOrder_id,String update_time, DisplayImageOptions imgOptions) {
        // Nonzero starting values let a stored download resume: the image loop starts at
        // download_progress and point saving starts at poi_download_progress.
        this.download_progress = download_progress;
        this.poi_download_progress = poi_download_progress;
        this.mRoute_hash = mRoute_hash;
        this.mOrder_id = mOrder_id;
        this.mUpdate_time = update_time;

        this.mImgOptions = imgOptions;

        // ZnmApplication.dbManager must already exist when the thread is constructed, because this
        // line dereferences it.
        database = ZnmApplication.dbManager.getDbHelper().getWritableDatabase();
    }

    /**
     * 下载图片接口
     */
    public void DownloadImg(final List<String> images){
        LogUtil.i("out","已经下载了=" + download_progress + "  总共要下的: "+images.size() + "  imgaesize=="  + images.size()+"——————isStarted===" +isStarted);

        // The loop starts at download_progress so items counted before a resume are not fetched
        // again. For example, with 5 of 12 done, indexes 5 to 11 are tried. If the count already
        // covers the list, the finish is reported straight away with 100.
        if (download_progress < images.size()) {
            for (int i = download_progress; i < images.size(); i++) {
                final String url =  images.get(i);
                // Every URL seen while isStarted is false is skipped without advancing
                // download_progress. Empty URLs are counted as done.
                if (!isStarted)
                    continue;//跳过此过程
                if (TextUtils.isEmpty(url)) {
                    saveDownloadProgress(images.size());
                    continue;
                }

                // A file already in the image loader's disk cache counts as downloaded, with no
                // network request.
                File file =  OtherImageLoader.getInstance().getDiskCache().get(url).getAbsoluteFile();
                LogUtil.i("out","ASFDSFDSFSDFSD已经存在的文件名称:===" + file.getName()+ "\n已经存在的文件路径====" +file.getAbsolutePath());
                if (file.exists()){
                    //如果已经存在文件默认已经下载，替换进度
                    LogUtil.i("out","已经存在的文件名称:===" + file.getName()+ "\n已经存在的文件路径====" +file.getAbsolutePath()+" 当前进度===" + download_progress);
                    // The cache hit is counted on its own thread, synchronized on this object so
                    // it serializes with saveDownloadProgress and the cancel callback. Unlike
                    // saveDownloadProgress, it writes only the final row. For example, with 40
                    // images, reaching 20 gives 50 percent and a Downloading call.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (NewRouteDownloadThread.this) {
                            download_progress ++;
                            int progress = (int) ((download_progress / (float) mImages.size()) * 100);
                            if (download_progress >= images.size()) {
                                //下载进度100，执行完成
                                mDownloadListener.DownloadFinish(progress, mRoute_hash, true);
                                //存储下载进度
                                ZnmApplication.dbManager.InsertRouteData(mRoute_hash, download_progress, images.size(), mUpdate_time, true, false, ListBean.toJson());
                                savePointProressData();
                            } else if (download_progress % 20 == 0) {
                                mDownloadListener.Downloading(poi_download_progress,download_progress, progress, mRoute_hash, mOrder_id,mUpdate_time);
                            }
                            }
                        }
                    }).start();
                }else {
                    // PDFs go to FileDownloaderManager and are saved in the path manager's files
                    // directory. Success and failure both count one item, so the total can still
                    // be reached.
                    if (url.endsWith(".pdf")){
                        FileDownloaderManager.getInstance().download(ZnmApplication.getInstance(), url, "", AppInstances.getPathManager().getFilesDir(), new DownloadProgressListener() {
                            @Override
                            public void onDownloadSize(int current, int total) {

                            }

                            @Override
                            public void onDownLoadFail() {
                                saveDownloadProgress(images.size());
                                LogUtil.i("out","pdf下载shibai");
                            }

                            @Override
                            public void onDownloadFinish(String filepath) {
                                saveDownloadProgress(images.size());
                                LogUtil.i("out","pdf下载成功");
                            }
                        });
                    }else {
                        // Every other URL is loaded through the image loader with the supplied
                        // options; the returned bitmap is not kept here.
                        OtherImageLoader.getInstance().loadImage(url, mImgOptions, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                LogUtil.i("out", "开始下载===" + imageUri);
                                // Every image load that starts reports DownloadStart with status
                                // 0.
                                mDownloadListener.DownloadStart(0, mRoute_hash);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                // A network type of zero or less is treated as offline. The failed
                                // item is not counted and the loop's later items are skipped.
                                // isFailed limits DownloadNotNetWork to one call for this thread.
                                // With a network, a failure still counts as done, so one bad URL
                                // cannot stop completion.
                                if (NetWorkUtils.getNetworkType(ZnmApplication.getInstance()) <= 0) {
                                    isStarted = false;
                                    //只回调一次无网络
                                    if (!isFailed) {
                                        OnThreadStop();
                                        mDownloadListener.DownloadNotNetWork(mRoute_hash);
                                        isFailed = true;
                                        LogUtil.i("out", "回调失败!-------------");
                                        LogUtil.i("out", "下载失败:" + download_progress + "   " + mRoute_hash);
                                        if (!TextUtils.isEmpty(imageUri)) {
                                            LogUtil.i("out", "下载失败：" + download_progress + "   图片地址:" + imageUri + "\n  失败原因:" + failReason.toString());
                                        }
                                    }
                                } else {
                                    LogUtil.i("out", "下载失败：" + download_progress + "   图片地址:" + imageUri + "\n  失败原因:" + failReason.toString());
                                    saveDownloadProgress(images.size());
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                // A cancelled load advances the counter only: no database write
                                // and no listener call.
                                synchronized (NewRouteDownloadThread.this) {
                                    download_progress++;
                                }
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap
                                    loadedImage) {
                                // Counts successful loads; the value is only logged.
                                imageCount++;
                                LogUtil.i("out", "下载成功---===" + imageUri + "  count==" + imageCount + " sum=" + images.size());
                                saveDownloadProgress(images.size());
                            }
                        });
                    }
                }
            }
        } else {
            //下载进度100，执行完成
            mDownloadListener.DownloadFinish(100, mRoute_hash, true);
        }
    }

    /**开始下载图片**/
    public void InsertDownloadData(){
        // Exceptions from the download loop are printed here instead of reaching the query
        // callback that called this method.
        try {
            LogUtil.i(LogUtil.out," 线程内开始下载..");
            DownloadImg(mImages);
        }catch (Exception e){
            LogUtil.i("out","线程出错");
            e.printStackTrace(System.out);
        }
    }
    /**用户点击了取消下载**/
    public void OnThreadCanCel(){
        // Cancelling resets both counters and clears the points, then writes a row with progress
        // 0. It uses the same flag pair (false, true) as the in-progress writes; the finished row
        // uses (true, false).
        isStarted = false;
        download_progress = 0;
        poi_download_progress = 0;
        if (point_list != null) {
            point_list.clear();
        }
        //插入数据库
        ZnmApplication.dbManager.InsertRouteData(mRoute_hash, download_progress, mImages.size(), mUpdate_time, false, true,ListBean.toJson());
    }

    public void OnThreadPause(){
        // Clearing isStarted makes the loop skip any items it has not reached yet; the loader
        // pause holds the loads already queued.
        isStarted = false;
        OtherImageLoader.getInstance().pause();
    }

    public void OnThreadResume(){
        Log.i("out", "解除暂停!");
        // Resuming re-enables the flag and the shared loader, but it does not run the loop again
        // by itself.
        isStarted = true;
        OtherImageLoader.getInstance().resume();
    }

    public void OnThreadStop(){
        isStarted = false;
        // stop() acts on the shared loader, so loads queued by other callers stop too. The
        // following resume() clears any earlier pause so later loads are not held.
        OtherImageLoader.getInstance().stop();
        OtherImageLoader.getInstance().resume();
    }

    public void initData(final String route_hash,final String order_id){
        LogUtil.i("out","进入了----:" + route_hash+ "   订单ID=="+order_id);
        // A query error stops the download and notifies the listener only when a route hash was
        // given; otherwise it is just logged.
        download_query = new ZnmCachedHttpQuery<>(ZnmApplication.getInstance(), DownloadRouteBean.class, new BaseHttpQuery.OnQueryFinishListener<DownloadRouteBean>() {
            @Override
            public void onError(int errCode, String errMsg) {
                if (!TextUtils.isEmpty(route_hash)){
                    isStarted = false;
                    mDownloadListener.DownloadRequestError(route_hash,order_id);
                }
                LogUtil.i("out","errCode=" + errCode + "  errMsg=" +errMsg);
            }

            @Override
            public void onFinish(DownloadRouteBean data) {
                if (data != null && data.data != null) {
                    if (data.data != null){
                        ListBean.place_list = data.data.place_list;
                        ListBean.tips_list = data.data.tips_list;
                        ListBean.order_id = data.data.order_id;
                        ListBean.uesr_route_type = data.data.uesr_route_type;
                        ListBean.booking_way = data.data.booking_way;
                        ListBean.route_id = data.data.route_id;
                        ListBean.route_hash = data.data.route_hash;
                        ListBean.route_title = data.data.route_title;
                        ListBean.route_icon = data.data.route_icon;
                        ListBean.proof_list = data.data.proof_list;
                    }

                    // The response's img_list becomes mImages, and proof images are appended to
                    // it. Each proof item adds its img and also its show_src when that is non-null
                    // and different. For example, img "a" with show_src "b" adds both, while
                    // show_src "a" adds only "a".
                    mImages = data.data.img_list;
                    point_list = data.data.point_list;
                    if (mImages == null) {
                        mImages = new ArrayList<>();
                    }

                    if (!ListUtils.isEmpty(data.data.proof_list)) {
                        for (ReserveCertificateBean.ItemCertificateBean itemCertificate : data.data.proof_list) {
                            if (!ListUtils.isEmpty(itemCertificate.list)) {
                                for (ReserveCertificateBean.ItemDataBean itemData : itemCertificate.list) {
                                    if (!TextUtils.isEmpty(itemData.img)) {
                                        mImages.add(itemData.img);
                                        if (itemData.show_src != null && !itemData.show_src.equals(itemData.img)) {
                                            mImages.add(itemData.show_src);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Only a non-empty list starts downloading, so an empty route never calls
                    // DownloadFinish. Duplicates are removed before indexing, so each URL is
                    // counted once.
                    if (mImages.size() > 0){
                        mImages = (ArrayList) ListUtils.removeDuplicate(mImages);
                        if (!TextUtils.isEmpty(mRoute_hash)){
                            InsertDownloadData();
                        }
                    }
                }


            }
        });

        // Route hash and order id are put into the query string as given, without encoding;
        // new_proof_list=1 is always sent.
        String url = "tripapi/downloadRoute?new_proof_list=1&route_hash=%s&order_id=%s";
        url = String.format(url, route_hash, order_id);
        download_query.doGetQuery(ServerConfig.urlWithSuffix(url), false);

    }

    /**有路线hash和订单ID时请求路线下载数据**/
    public void initVariables(){
        // Both the route hash and the order id are required; without them no request is sent and
        // the thread ends having done nothing.
        if (TextUtils.isEmpty(mRoute_hash)||TextUtils.isEmpty(mOrder_id)) {
            LogUtil.i("out","没有订单ID");
            return;
        }else {
            initData(mRoute_hash,mOrder_id);
        }
    }

    @Override
    public void run() {
        initVariables();
        // DownloadImg processes items only while isStarted is true, so the flag must be set by the
        // time the query callback runs the loop.
        isStarted = true;
        LogUtil.i("out","执行");
    }

    /**
     * Each call counts one item and stores the in-progress row, then computes the percentage
     * against mImages. For example, with 45 URLs, the 20th item gives (20/45)*100 = 44.4,
     * truncated to 44, and a Downloading call. The 45th writes the final row, saves the points and
     * reports DownloadFinish with 100.
     */
    public synchronized void saveDownloadProgress(int size) {
        download_progress++;
        //存储下载进度
        ZnmApplication.dbManager.InsertRouteData(mRoute_hash, download_progress, size, mUpdate_time, false, true, ListBean.toJson());
        int progress = (int) ((download_progress / (float) mImages.size()) * 100);

        if (download_progress >= size) {
            //存储下载进度
            ZnmApplication.dbManager.InsertRouteData(mRoute_hash, download_progress, size, mUpdate_time, true, false, ListBean.toJson());
            savePointProressData();
            //下载进度100，执行完成
            mDownloadListener.DownloadFinish(progress, mRoute_hash, true);
        } else if (download_progress % 20 == 0) {
            mDownloadListener.Downloading(poi_download_progress,download_progress, progress, mRoute_hash, mOrder_id,mUpdate_time);
        }
    }

    public void savePointProressData() {
        // Writes points from poi_download_progress to the end, storing each index with the last
        // index (size - 1) as the total; null items or items without a point are skipped. For
        // example, 3 points and progress 1 store indexes 1 and 2, each with total 2.
        if (point_list != null) {
            for (int j = poi_download_progress; j < point_list.size(); j++) {
                PointBean.PointItemBean pointItemBean = point_list.get(j);
                if (pointItemBean != null && pointItemBean.point != null) {
                    ZnmApplication.dbManager.InsertPointProgress(mRoute_hash, j, point_list.size() - 1);
                    ZnmApplication.dbManager.InsertPointData(pointItemBean.point.id + "", pointItemBean.toJson(), mRoute_hash);
                }
            }
        }
    }

    public String getRouteHash() {
        return mRoute_hash;
    }

    public boolean isStarted() {
        return isStarted;
    }

    public void setStarted(boolean started) {
        // Changing this flag from outside decides whether the download loop processes or skips
        // items.
        isStarted = started;
    }

    /**
     * 设置线程状态监听器
     **/
    public void setDownloadListener(DownloadListener listener) {
        // The listener must be set before run(); the callbacks call it without a null check.
        this.mDownloadListener = listener;
    }

    /**
     * 线程状态监听器
     **/
    public interface DownloadListener {
        //有进度时
        void Downloading(int pointProgress, int progress,int current_progress, String Route_hash, String Order_Id,String mUpdate_time);

        //下载完成
        void DownloadFinish(int status, String Route_hash,boolean isSuccess);

        //下载没有网络
        void DownloadNotNetWork(String Route_hash);

        //请求出错
        void DownloadRequestError(String Route_hash,String order_id);

        /**
         * Called with status 0 each time an image load starts.
         */
        void DownloadStart(int status, String Route_hash);
    }
}
