/*
 * Downloads one route's offline package in the background. On start, it requests the route from
 * the server and copies the route details into ListBean. It then puts every image URL into the
 * image loader's disk cache and, once the image count is reached, writes each point of interest
 * into the local database. The download_progress counter is shared by the image loop, helper
 * threads and loader callbacks, and it is changed under this object's lock. The counter is also
 * the index where a resumed download restarts. Callers construct the thread, call
 * setDownloadListener, then start(). The listener must be set first, because every callback calls
 * it without a null check.
 */
package com.talnono.znm.download;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.DebugInfo;
import com.zenderix.fdtlib.util.ListUtils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.DownloadListRouteBean;
import com.talnono.znm.bean.DownloadRouteBean;
import com.talnono.znm.bean.PointBean;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.NetWorkUtils;
import com.talnono.znm.util.OtherImageLoader;
import com.talnono.znm.util.ServerConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 后台下载路线线程
 */

public class RouteDownloadThread extends Thread {
    //已经下载进度
    private int download_progress = 0;
    //下载Flag
    private boolean isStarted = false;
    /**
     * Set on the first image failure seen with no network, so DownloadNotNetWork fires once.
     * OnThreadResume does not clear it.
     */
    private boolean isFailed = false;
    /**
     * Kept so the request object set up in initData stays referenced after it is sent.
     */
    private ProtocolRequest<DownloadRouteBean> download_query;
    /**
     * Writable database opened in the constructor and shared by the progress writes and the point
     * inserts.
     */
    private SQLiteDatabase database;

    //路线下载列表数据
    private DownloadListRouteBean ListBean = new DownloadListRouteBean();
    //下载POI 数据库存放
    private ArrayList<PointBean.PointItemBean> point_list;

    /**
     * Replaced by the server's img_list after a successful request. Its size is the divisor for
     * every percentage, so it must not be empty when progress is computed.
     */
    private List<String> mImages = new ArrayList<>();
    /**
     * Route key used for route_list and point_list rows and for every listener call. When it is
     * empty, the image download is never started.
     */
    private String mRoute_hash;
    private String mOrder_id;
    /**
     * Stored unchanged in route_list as route_last_create_time on every progress write.
     */
    private String mUpdate_time;
    //图片加载图片显示设置
    private DisplayImageOptions mImgOptions;

    //线程开始
    public final static int THREAD_BEGIN = 1;
    //线程完成
    public final static int THREAD_FINISHED = 2;

    //对外通知回调
    public interface DownloadListener {
        //这里实现下载传递回调数据
        void DownloadFinish(int progress, String route_hash, boolean isProgress);

        void DownloadStart(int progress, String route_hash);

        /**
         * The shown callers pass the current POI index, the image count so far and the
         * whole-number percentage, in that order. So alllength receives a percentage, not a total.
         */
        void Downloading(int poi_progress, int imgprogress, int alllength, String route_hash, String order_id, String update_time);

        /**
         * Sent from an image failure when NetWorkUtils reports a network type of zero or less.
         */
        void DownloadNotNetWork();

        /**
         * Sent from the route request's onError, and only when a route hash is present.
         */
        void DownloadRequestError(String route_hash, String order_id);
    }

    /**
     * Public and without a null check at any call site, so it must be set before run() leads to
     * loading images.
     */
    public DownloadListener mDownloadListener;
    /**
     * Index of the first point still to be written. The POI loops start here, so a resumed
     * download skips points that were already saved.
     */
    private int poi_download_progress;


    /**
     * img_download_progress becomes the starting counter and loop index. For example, 30 means the
     * first 30 image URLs are skipped and counting resumes at 30.
     */
    public RouteDownloadThread(int img_download_progress, int poi_download_progress, String route_hash, String order_id, String last_update_time, DisplayImageOptions mImgOptions) {
        this.download_progress = img_download_progress;
        this.poi_download_progress = poi_download_progress;
        this.mRoute_hash = route_hash;
        this.mOrder_id = order_id;
        this.mUpdate_time = last_update_time;
        this.mImgOptions = mImgOptions;
        // The database is opened here, on the constructing thread, rather than inside run().
        database = ZnmApplication.dbManager.getDbHelper().getWritableDatabase();
    }


    /**
     * 开始下载图片
     */
    public void InsertDownloadData() {
        try {
            // Any runtime exception from the image loop is logged here and not passed on, so a
            // failure leaves the thread with no listener call.
            DownloadImg(mImages);
        } catch (Exception e) {
            LogUtil.i("out", "线程出错");
            e.printStackTrace(System.out);
        }
    }


    //设置全局监听器
    public void setDownloadListener(DownloadListener mDownloadListener) {
        this.mDownloadListener = mDownloadListener;
    }


    @Override
    public void run() {
        // The route request is set up before isStarted becomes true. DownloadImg skips every URL
        // while isStarted is false.
        this.initVariables();
        isStarted = true;
        LogUtil.i("out", "执行");
    }


    /**
     * 下载图片
     */
    public void DownloadImg(final List<String> images) {
        LogUtil.i("out", "已经下载了=" + download_progress + "  总共要下的: " + images.size() + "  imgaesize==" + images.size() + "isStarted===" + isStarted);
        // The start index is read once from download_progress. Helper threads and callbacks raise
        // the counter while the loop runs, but the loop still visits each remaining index once.
        for (int i = download_progress; i < images.size(); i++) {
            String url = images.get(i);
            // After a no-network failure sets isStarted to false, later URLs in this pass are
            // skipped without counting.
            if (!TextUtils.isEmpty(url) && isStarted) {

                File imagefile = OtherImageLoader.getInstance().getDiskCache().get(url);

                // An image already in the disk cache is counted as done without a network load.
                // The count happens on a short-lived thread so it takes the same lock as the
                // callbacks.
                if (imagefile != null && imagefile.exists()) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // This increment runs on a separate thread under the same lock that
                            // loader callbacks hold when they increment download_progress; the
                            // counter is shared by both paths.
                            final int current;
                            synchronized (RouteDownloadThread.this) {
                                download_progress++;
                                current = download_progress;
                            }

                            //通知计算
                            int progress = (int) ((float) current / mImages.size() * 100f);

                            // Reaching the full image count here runs the completion path inline:
                            // a finish callback, a finished route_list row, then the point writes
                            // on this same helper thread.
                            if (current >= images.size()) {
                                //回调监听器
                                mDownloadListener.DownloadFinish(progress, mRoute_hash, true);
                                //保存下载完成状态
                                ZnmApplication.dbManager.InsertRouteData(mRoute_hash, current, images.size(), mUpdate_time, true, false, ListBean.toJson());

                                if (point_list != null) {
                                    for (int i = poi_download_progress; i < point_list.size(); i++) {
                                        PointBean.PointItemBean mPoint = point_list.get(i);
                                        if (mPoint != null && mPoint.point != null) {
                                            LogUtil.i("out", "i===" + i + "   point_list.size==" + (point_list.size()));
                                            //更新存P OI的进度
                                            ZnmApplication.dbManager.InsertPointProgress(mRoute_hash, i, point_list.size() - 1);
                                            insertPoint("" + mPoint.point.id, mPoint.toJson(), mRoute_hash);
                                        }
                                    }
                                }
                            } else {
                                // Progress is only reported on every 20th image. For example,
                                // counts 20, 40 and 60 notify and 21 does not, which keeps
                                // listener traffic low.
                                if (current % 20 == 0) {
                                    mDownloadListener.Downloading(poi_download_progress, current, progress, mRoute_hash, mOrder_id, mUpdate_time);
                                }
                            }


                        }
                    }).start();

                } else {
                    OtherImageLoader.getInstance().loadImage(url, mImgOptions, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            LogUtil.i("out", "----开始下载");
                            // The loader starts each image with a progress of 0.
                            mDownloadListener.DownloadStart(0, mRoute_hash);
                        }

                        @Override
                        public void onLoadingFailed(final String imageUri, final View view, final FailReason reason) {

                            // With no network the whole route is paused: new loop iterations stop
                            // and the shared loader is paused. The failed image is still counted
                            // below.
                            if (NetWorkUtils.getNetworkType(ZnmApplication.getAppContext()) <= 0) {
                                isStarted = false;
                                if (!isFailed) {
                                    mDownloadListener.DownloadNotNetWork();
                                    isFailed = true;
                                    LogUtil.i("out", "回调失败!-------------");
                                }
                                OnThreadPause();
                            }

                            // A failed image counts toward the total just as a success does, so
                            // the route can reach completion even with missing images.
                            saveDownloadProgress(database, images.size());
                            LogUtil.i("out", "下载失败:" + download_progress + "   " + mRoute_hash);

                            // The cause class is only logged when a URI and reason are present.
                            if (!TextUtils.isEmpty(imageUri) && reason != null && reason.getCause().getClass() != null) {
                                LogUtil.i("out", "下载失败：" + download_progress + "   图片地址:" + imageUri + "\n" + "  失败原因:" + reason.getCause().getClass().toString());
                            }

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {

                            // Each successful load advances the shared counter and may trigger
                            // completion.
                            saveDownloadProgress(database, images.size());


                            LogUtil.i("out", "下载成功:" + download_progress + "   " + mRoute_hash);


                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            // A cancelled load is not counted, so the total cannot be reached from
                            // a cancelled image.
                            LogUtil.i("out", "取消下载" + download_progress + "   " + mRoute_hash);
                        }


                    });

                }

            }


        }
    }


    /**
     * 保存下载进度到全局存储
     *
     * @param img_count_sum 图片总数
     */
    public synchronized void saveDownloadProgress(int img_count_sum) {
        // Writes the row twice when the last image arrives: first as in progress, then as
        // finished. The finish callback waits for a network check.
        download_progress++;
        ZnmApplication.dbManager.InsertRouteData(mRoute_hash, download_progress, img_count_sum, mUpdate_time, false, true, ListBean.toJson());
        int progress = (int) ((float) download_progress / mImages.size() * 100f);
        if (download_progress >= img_count_sum) {
            ZnmApplication.dbManager.InsertRouteData(mRoute_hash, download_progress, img_count_sum, mUpdate_time, true, false, ListBean.toJson());
            // At completion, DownloadFinish is only sent when a network type above zero is
            // reported. Without one, the finished state exists only in the database.
            if (NetWorkUtils.getNetworkType(ZnmApplication.getAppContext()) > 0) {
                mDownloadListener.DownloadFinish(progress, mRoute_hash, true);
            }
            LogUtil.i("out", "成功.........");
        }
    }

    /**
     * 保存下载进度
     *
     * @param img_count_sum 图片总数
     */

    public synchronized void saveDownloadProgress(final SQLiteDatabase database, final int img_count_sum) {
        // Synchronized with the cached-image helper threads, so each image adds exactly one to the
        // shared counter.
        download_progress++;
        int progress = (int) ((float) download_progress / mImages.size() * 100f);
        LogUtil.i("out", "进度＝＝＝＝＝＝＝" + progress);
        // Once the count reaches the total, the listener hears about it first and the point
        // inserts follow on a separate thread. This keeps the point writes off the loader's
        // callback thread.
        if (download_progress >= img_count_sum) {
            //回调成功方法
            mDownloadListener.DownloadFinish(progress, mRoute_hash, true);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (point_list != null) {
                        for (int i = poi_download_progress; i < point_list.size(); i++) {
                            PointBean.PointItemBean mPoint = point_list.get(i);
                            if (mPoint != null && mPoint.point != null) {
                                LogUtil.i("out", "i===" + i + "   point_list.size==" + (point_list.size()));
                                //更新存POI的进度
                                ZnmApplication.dbManager.InsertPointProgress(mRoute_hash, i, point_list.size() - 1);
                                insertPoint("" + mPoint.point.id, mPoint.toJson(), mRoute_hash);
                            }
                        }
                    }
                }
            }).start();

        } else {
            // Reports progress every 20 images. For example, 40 of 100 sends Downloading with a
            // percentage of 40.
            if (download_progress % 20 == 0) {
                mDownloadListener.Downloading(poi_download_progress, download_progress, progress, mRoute_hash, mOrder_id, mUpdate_time);
            }

        }

        // The route_list row is rebuilt on every call so the database always holds the latest
        // count. Replace overwrites the existing row when the key already exists.
        ContentValues values = new ContentValues();
        //线程下载完成必须该进度标示记录下来
        values.put("route_hash", mRoute_hash);
        values.put("route_download_progress", download_progress);
        values.put("route_download_sum_size", img_count_sum);
        values.put("route_last_create_time", mUpdate_time);
        //判断是否图片下载完成
        if (download_progress >= img_count_sum) {
            values.put("route_download_finish", true);
            values.put("route_start_download", false);
        } else {
            values.put("route_download_finish", false);
            values.put("route_start_download", true);
        }
        values.put("route_list_download", ListBean.toJson());
        // The write runs on its own thread. Writes from quick successive callbacks may therefore
        // finish in any order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                database.replace("route_list", null, values);
            }
        }).start();

    }

    //添加POI
    public void insertPoint(String id, String maps, String hash) {

        ContentValues values = new ContentValues();
        values.put("point_pid", id);
        values.put("point_data", maps);
        values.put("route_hash", hash);
        // Replace rather than insert, so rewriting a point that was already stored does not fail
        // on a duplicate key.
        database.replace("point_list", null, values);
    }


    /**
     * 异步请求路线数据
     */
    class requestCallBack extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            LogUtil.i("out", "mode=" + params[0]);

            return GetData(params[0]);


        }

        @Override
        protected void onPostExecute(String result) {
            // An empty string means GetData got a non-200 status or an IO error, so nothing is
            // parsed.
            if (!TextUtils.isEmpty(result)) {
                LogUtil.i("out", "请求不为空：" + DebugInfo.get());
                testinitdata(result);
            }
            super.onPostExecute(result);
        }


        @Override
        protected void onCancelled() {
            LogUtil.i("out", "onCancelled()");
            super.onCancelled();
        }
    }

    /**
     * 测试数据
     */
    public void testinitdata(String result) {

        try {
            JSONObject jsonObject = new JSONObject(result);
            // The JSONObject is serialized back to a string for Gson, so malformed input fails in
            // the JSONObject constructor and is caught below.
            DownloadRouteBean downloadRouteBean = new Gson().fromJson(String.valueOf(jsonObject), DownloadRouteBean.class);
            if (downloadRouteBean != null) {
                if (downloadRouteBean.data != null) {
                    DownloadRouteBean.DownloadRouteInfoBean data = downloadRouteBean.data;
                    ListBean.place_list = data.place_list;
                    ListBean.tips_list = data.tips_list;
                    ListBean.order_id = data.order_id;
                    ListBean.uesr_route_type = data.uesr_route_type;
                    ListBean.booking_way = data.booking_way;
                    ListBean.route_id = data.route_id;
                    ListBean.route_hash = data.route_hash;
                    ListBean.route_title = data.route_title;
                    ListBean.route_icon = data.route_icon;

                }

                // Route details are copied only when data exists. Without data, the images and
                // points are left unchanged and no download starts.
                if (downloadRouteBean.data == null) {
                    return;
                }

                mImages = downloadRouteBean.data.img_list;

                point_list = downloadRouteBean.data.point_list;

                if (mImages != null && mImages.size() > 0) {


                    // Filtered before the loop, so the total used for completion is the filtered
                    // size.
                    mImages = (ArrayList) ListUtils.filter(mImages);

                    if (!TextUtils.isEmpty(mRoute_hash)) {

                        InsertDownloadData();
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace(System.out);
        }


    }

    /**
     * 发送POST请求并返回结果
     */
    public String GetData(String str) {

        // Stays empty unless the status is exactly 200, so redirects and errors look like an empty
        // reply.
        String response = "";

        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpPost post = new HttpPost(str);

        try {
            HttpResponse httpResponse = httpClient.execute(post);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                response = EntityUtils.toString(httpResponse.getEntity());
                LogUtil.i("out", "请求结果!" + response);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;


    }

    public void OnThreadPause() {
        // Acts on the shared loader returned by getInstance, not on this object's own state.
        OtherImageLoader.getInstance().pause();

    }


    public void OnThreadResume() {
        Log.i("out", "解除暂停!");
        // Clears the paused state so a later DownloadImg call can load again. The skipped URLs are
        // not requeued here.
        setStarted(true);
        OtherImageLoader.getInstance().resume();

    }

    public void OnThreadStop() {
        OtherImageLoader.getInstance().stop();

    }

    //初始化POI下载
    public void initVariables() {
        // Both the route hash and the order id are needed in the request URL. If either is empty,
        // no request is made and the thread ends without any listener call.
        if (!TextUtils.isEmpty(mRoute_hash) && !TextUtils.isEmpty(mOrder_id)) {
            initData(mRoute_hash, mOrder_id);
        } else {
            LogUtil.i("out", "没有订单ID");
        }
    }

    //请求路线下载数据
    public void initData(final String route_hash, final String order_id) {

        LogUtil.i("out", "进入了----:" + route_hash + "   订单ID==" + order_id);

        // Both values are inserted into the query string as given, without encoding.
        String requestUrl = ServerConfig.urlWithSuffix(String.format("tripapi/downloadRoute?new_proof_list=1&route_hash=%s&order_id=%s", route_hash, order_id));


        download_query = new ProtocolRequest<>(ZnmApplication.getAppContext(), DownloadRouteBean.class, new BaseHttpQuery.OnQueryFinishListener<DownloadRouteBean>() {
            public void onError(int errorCode, String message) {

                if (!TextUtils.isEmpty(route_hash)) {

                    // A request error stops image loading before the listener is told, so a retry
                    // must set isStarted again.
                    isStarted = false;

                    mDownloadListener.DownloadRequestError(route_hash, order_id);
                }
                LogUtil.i("out", "errCode=" + errorCode + "  errMsg=" + message);
            }

            public void onFinish(DownloadRouteBean info) {
                if (info != null) {
                    if (info.data != null) {
                        DownloadRouteBean.DownloadRouteInfoBean data = info.data;
                        ListBean.place_list = data.place_list;
                        ListBean.tips_list = data.tips_list;
                        ListBean.order_id = data.order_id;
                        ListBean.uesr_route_type = data.uesr_route_type;
                        ListBean.booking_way = data.booking_way;
                        ListBean.route_id = data.route_id;
                        ListBean.route_hash = data.route_hash;
                        ListBean.route_title = data.route_title;
                        ListBean.route_icon = data.route_icon;
                    }

                    // The response is only used when it carries data. Otherwise the download
                    // silently does nothing.
                    if (info.data == null) {
                        return;
                    }

                    mImages = info.data.img_list;

                    point_list = info.data.point_list;

                    if (mImages != null && mImages.size() > 0) {

                        // The cast assumes ListUtils.filter returns an ArrayList.
                        mImages = (ArrayList) ListUtils.filter(mImages);


                        if (!TextUtils.isEmpty(mRoute_hash)) {

                            // The download only starts when the constructor was given a route
                            // hash. The hash returned by the server is only copied into ListBean.
                            InsertDownloadData();
                        }
                    }

                }
            }
        });
        // Sends the request. Its result arrives through onFinish or onError above.
        download_query.request(requestUrl);
    }

    // getter and setter
    public boolean isStarted() {
        return isStarted;
    }

    public void setStarted(boolean started) {
        // Setting this to false stops later URLs in a running DownloadImg pass. Loads already
        // handed to the image loader still report through their callbacks.
        isStarted = started;
    }


}
