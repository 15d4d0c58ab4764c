/*
 * Drives a small menu dialog on a route detail screen with download, share and, for routes that
 * need confirmation, modify-requirement actions. onCreate builds a NewRouteDownload whose listener
 * callbacks update downloadStateBean and the label, then post that bean to mHandler, which redraws
 * RouteDownLoadView from the bean's DownLoadState. setDownloadStateBean lets the caller push state
 * in from outside, and onClick reads the same shared bean to choose between starting, cancelling
 * or refreshing the download. showMoreMenu toggles the dialog at the top-right corner.
 */
package com.talnono.znm.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.talnono.app.R;
import com.talnono.znm.activity.ModifyRequirementActivity;
import com.talnono.znm.activity.ShareActivity;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.RouteDetailBean;
import com.talnono.znm.download.NewRouteDownload;
import com.talnono.znm.download.RouteDownloadStateBean;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.NetWorkUtils;
import com.talnono.znm.view.RouteDownLoadView;

public class RouteDownloadDialog extends AlertDialog implements View.OnClickListener{
    private String mRouteHash;
    private View shareText;
    private View modifyRequirementText;
    private TextView downloadText;
    protected Context context;
    private String mOrderId;
    private LinearLayout download_layout;
    private View contentLayout;
    private NewRouteDownload routeDownload;
    private String mRouteUpdateTime;
    private RouteDetailBean.RouteDetailInfoBean mRouteInfo;



    private RouteDownLoadView routeDownLoadView;
    /**
     * Shared download state. The callbacks and setDownloadStateBean either change it in place or
     * replace it, and onClick reads its DownLoadState when the download row is tapped.
     */
    private RouteDownloadStateBean downloadStateBean=new RouteDownloadStateBean();
    /**
     * These codes are compared against the bean's DownLoadState, not Message.what. Every message
     * is sent with what equal to DOWN_LOAD_START, and the handler switches on the bean carried in
     * obj.
     */
    private final int  DOWN_LOAD_NOT_WORK=-1;                    //当前没有网络
    private final int  DOWN_LOAD_START=1;                         //当前状态可以开始下载
    private final int  DOWN_LOAD_ING=2;                      //当前状态下载中
    private final int  DOWN_LOAD_FINISH=3;                   //当前状态,下载完成
    private final int  DOWN_LOAD_ERROR=4;                    //当前下载服务器错误
    private final int  DOWN_LOAD_CANCEL=5;                           //下载取消
    private final int  DOWN_LOAD_REFRESH=6;                              //刷新路线
    private String mIsTogether;


    /**
     * This constructor uses the default theme and leaves mIsTogether null.
     */
    public RouteDownloadDialog(Context context, RouteDetailBean.RouteDetailInfoBean mRouteInfo,
                               String mOrderId, String mRouteHash, String mRouteUpdateTime) {
        super(context);
        this.context = context;
        this.mOrderId = mOrderId;
        this.mRouteHash = mRouteHash;
        this.mRouteUpdateTime = mRouteUpdateTime;
        this.mRouteInfo = mRouteInfo;
    }

    public RouteDownloadDialog(Context context, @StyleRes int themeResId,
                               RouteDetailBean.RouteDetailInfoBean mRouteInfo,
                               String mOrderId, String mRouteHash,
                               String mRouteUpdateTime,String mIsTogether) {
        super(context, themeResId);
        this.context = context;
        this.mOrderId = mOrderId;
        this.mRouteHash = mRouteHash;
        this.mRouteUpdateTime = mRouteUpdateTime;
        this.mRouteInfo = mRouteInfo;
        this.mIsTogether=mIsTogether;
        LogUtil.i(LogUtil.out,"  初始化dialog========================"+mRouteHash);
    }

    private void windowDismiss() {
        dismiss();
    }

    /**
     * Called from onCreate after setContentView. Only the download row and the share and modify
     * items get this dialog as their click listener.
     */
    public void initView(){
        download_layout=findViewById(R.id.download_layout);
        routeDownLoadView=findViewById(R.id.route_download_view);
        downloadText = findViewById(R.id.download_text);
        shareText = findViewById(R.id.share_text);
        modifyRequirementText = findViewById(R.id.modify_requirement_text);
        contentLayout= findViewById(R.id.content_layout);

        download_layout.setOnClickListener(this);
        shareText.setOnClickListener(this);
        modifyRequirementText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.download_layout:
                // The dialog is dismissed before the state is read. A click is acted on only in
                // the start, refresh and downloading states; in the finished, error and no-network
                // states it just closes the menu. An updated route is cleared and downloaded
                // again, as the update prompt does.
                windowDismiss();
                // mHandler rewrites an error or no-network state to DOWN_LOAD_START on the very
                // bean that downloadStateBean pointed to when the message was posted. Once that
                // message has run, a tap here starts a download.
                switch (downloadStateBean.DownLoadState){                        //路线下载的状态
                    case DOWN_LOAD_REFRESH:
                        routeDownload.checkDownloadDialog(true);
                        break;
                    case DOWN_LOAD_START:
                        LogUtil.i(LogUtil.out, " 行程点击了开始下载");
                        routeDownload.StartDownloadRoute();
                        break;
                    case DOWN_LOAD_ING:
                        LogUtil.i(LogUtil.out, " 行程点击了取消下载");
                        // Cancelling passes this dialog's own route hash, not the hash last
                        // reported by Downloading.
                        routeDownload.CancelDownloadRoute(context, mRouteHash);
                        break;

                }
                break;
            case R.id.share_text:
                // All share fields come from mRouteInfo; the menu closes after the share screen is
                // launched.
                ShareActivity.enter(context, mRouteInfo.route_title, mRouteInfo.route_desc,mRouteInfo.share_url, mRouteInfo.route_icon);
                windowDismiss();
                break;
            case R.id.modify_requirement_text:
                // The order id travels under the extra key "orderId".
                Intent intent = new Intent(context, ModifyRequirementActivity.class);
                intent.putExtra("orderId", mOrderId);
                context.startActivity(intent);
                windowDismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.route_detail_more_menu_layout);
        initView();
        // Comparing against the literal copes with null: any value other than "1", null included,
        // hides the modify item. Share then takes the bottom-item background because it becomes
        // the last visible row.
        if(!"1".equals(mRouteInfo.is_need_confirm)){
            modifyRequirementText.setVisibility(View.GONE);
            shareText.setBackgroundResource(R.drawable.item_menu_bottom_bg);
        }
        // The listener exists only from here on, so no download callback reaches the dialog before
        // its first onCreate.
        routeDownload = new NewRouteDownload(context, mRouteHash, mOrderId ,mRouteInfo.start_date,
                mRouteUpdateTime, new NewRouteDownload.DownloadListener() {
            @Override
            public void DownLoadCanCel(RouteDownloadStateBean routeDownloadStateBean) {
                LogUtil.i(LogUtil.out, "取消下载回调----");
                downloadText.setText("下载");
                // The shared bean is replaced by the downloader's bean rather than updated in
                // place.
                downloadStateBean=routeDownloadStateBean;
                routeDownLoadView.setmImage(R.drawable.download_route_icon);
                routeDownLoadView.setDownLoadBean(routeDownloadStateBean);
                mHandler.sendMessage(mHandler.obtainMessage(DOWN_LOAD_START, downloadStateBean));
            }

            @Override
            public void DownloadFinish() {
                LogUtil.i(LogUtil.out, " 行程已下载完成");
                // The shared bean is changed in place. The handler then sees DOWN_LOAD_FINISH and
                // sets the same label and icon again, so the direct updates and the posted message
                // agree.
                downloadStateBean.DownLoadState=DOWN_LOAD_FINISH;
                downloadText.setText("已下载");

                routeDownLoadView.setmImage(R.drawable.route_download_complete_icon);
                routeDownLoadView.setDownLoadBean(downloadStateBean);
                mHandler.sendMessage(mHandler.obtainMessage(DOWN_LOAD_START, downloadStateBean));

            }

            @Override
            public void DownloadRefresh() {
                downloadText.setText("待更新");
                downloadStateBean.DownLoadState=DOWN_LOAD_REFRESH;
                routeDownLoadView.setmImage(R.drawable.redownload_route_icon);
                routeDownLoadView.setDownLoadBean(downloadStateBean);
                mHandler.sendMessage(mHandler.obtainMessage(DOWN_LOAD_START, downloadStateBean));
            }

            @Override
            public void Downloading(int percent, String RouteHash) {
                LogUtil.i(LogUtil.out, "   Activity行程下载中:" + percent);

                // Percent and hash are written into the shared bean before posting. The handler
                // then passes the bean to RouteDownLoadView through setDownLoadBean, because this
                // callback does not call it directly.
                downloadStateBean.DownLoadState = DOWN_LOAD_ING;
                downloadStateBean.Percent=percent;
                downloadStateBean.RouteHash=RouteHash;
                downloadText.setText("取消下载");
                mHandler.sendMessage(mHandler.obtainMessage(DOWN_LOAD_START, downloadStateBean));
            }
        });
    }

    public void setDownloadStateBean(RouteDownloadStateBean stateBean){
        // A bean for this dialog's route is adopted as is. For another route, the downloader's own
        // bean is used when the network type is above 0 and that bean exists. Otherwise the passed
        // bean is reset to no-network with progress zeroed. Example: a bean for route A reaches
        // the dialog for route B while offline; it becomes DOWN_LOAD_NOT_WORK, then the handler
        // turns it into DOWN_LOAD_START.
        if(mRouteHash.equals(stateBean.RouteHash)){
            downloadStateBean=stateBean;
            mHandler.sendMessage(mHandler.obtainMessage(DOWN_LOAD_START, stateBean));
        } else {
            // Because of short-circuit evaluation, routeDownload is read only when the network
            // type is above 0, and then it must already exist, so onCreate has to have run.
            if(NetWorkUtils.getNetworkType(ZnmApplication.getInstance())>0&&routeDownload.getDownloadBean() != null){
                downloadStateBean=routeDownload.getDownloadBean();
                mHandler.sendMessage(mHandler.obtainMessage(DOWN_LOAD_START, downloadStateBean));
            } else {
                // This changes the caller's bean object as well, since it becomes the shared bean
                // itself.
                stateBean.DownLoadState = DOWN_LOAD_NOT_WORK;
                stateBean.PoiProgress = 0;
                stateBean.DownloadProgress = 0;
                stateBean.Percent = 0;
                downloadStateBean=stateBean;
                mHandler.sendMessage(mHandler.obtainMessage(DOWN_LOAD_START, stateBean));
            }
        }

    }

    /** 与 setDownloadStateBean 相同（RouteDetailActivityTemp 的写法） */
    public void updateDownloadState(RouteDownloadStateBean stateBean) {
        setDownloadStateBean(stateBean);
    }

    /** 与 showMoreMenu 相同（RouteDetailActivityTemp 的写法） */
    public void showDialog() {
        showMoreMenu();
    }

    public void showMoreMenu(){
        // The method acts as a toggle: a call while the menu is visible closes it instead of
        // reopening it.
        if(isShowing()){
            windowDismiss();
            return;
        }
        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.routeDialogWindowAnim);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // With RIGHT gravity, lp.x counts from the right edge, so the menu sits 6 dp in from the
        // right and 40 dp down from the top.
        dialogWindow.setGravity(Gravity.RIGHT | Gravity.TOP);
        lp.x = AndroidPlatformUtil.dpToPx(6);
        lp.y = AndroidPlatformUtil.dpToPx(40);
        dialogWindow.setAttributes(lp);
        show();
    }
    /**
     * Built with the no-argument constructor at field initialisation, so it runs on the Looper of
     * the thread that constructs the dialog.
     */
    private android.os.Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            RouteDownloadStateBean handlerBean = (RouteDownloadStateBean) msg.obj;
            // Messages that arrive before initView has found the views are dropped without
            // touching the bean.
            if(routeDownLoadView != null) {
                LogUtil.i(LogUtil.out, " handlerBean===" + handlerBean.toString());

                routeDownLoadView.setDownLoadBean(handlerBean);

                switch (handlerBean.DownLoadState) {            //路线下载的状态
                    case DOWN_LOAD_ING:                    //正在下载
                        LogUtil.i(LogUtil.out, " 下载中---");
                        downloadText.setText("取消下载");
                        break;

                    // A cancelled download also arrives as START, because DownLoadCanCel posts the
                    // bean it received; the icon is left as the callback set it.
                    case DOWN_LOAD_START:                        //开始下载。或者取消下载
                        downloadText.setText("下载");
                        break;


                    case DOWN_LOAD_FINISH:
                        downloadText.setText("已下载");
                        routeDownLoadView.setmImage(R.drawable.route_download_complete_icon);
                        break;

                    case DOWN_LOAD_ERROR:
                        // The bean is reset to DOWN_LOAD_START in place and the downloader's
                        // isStartDownLoad flag is set, so the next tap on the download row calls
                        // StartDownloadRoute.
                        handlerBean.DownLoadState = DOWN_LOAD_START;
                        routeDownload.isStartDownLoad = true;
                        downloadText.setText("下载");
                        routeDownLoadView.setmImage(R.drawable.download_route_icon);
                        break;
                    // Only the label and icon change; the state stays REFRESH, so a tap goes
                    // through checkDownloadDialog(true).
                    case DOWN_LOAD_REFRESH:                                                 //行程数据已更新，需要重新下载
                        downloadText.setText("待更新");
                        routeDownLoadView.setmImage(R.drawable.redownload_route_icon);

                        break;
                    case DOWN_LOAD_NOT_WORK:
                        LogUtil.i(LogUtil.out, "没有网络咯了--");
                        // No network is handled like an error: the menu is left ready to start a
                        // download on the next tap.
                        handlerBean.DownLoadState = DOWN_LOAD_START;
                        routeDownload.isStartDownLoad = true;
                        downloadText.setText("下载");
                        routeDownLoadView.setmImage(R.drawable.download_route_icon);
                        break;
                }
            }

        }
    };
}
