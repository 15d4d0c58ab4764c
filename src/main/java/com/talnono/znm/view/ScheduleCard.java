/*
 * Builds one page of a schedule pager: a pull-to-refresh list whose rows come from a mixed list of
 * model objects, where each object's class picks one of seven row layouts. The constructor calls
 * initView. initView sets up the list, queues a delayed scroll to a saved position, and starts
 * background route lookups that rewrite PoiMapBean rows and refresh the adapter. The inner adapter
 * binds each row and wires taps to detail screens, calendar reminders, route maps, the next pager
 * page and a comment screen. Book orders either open an image viewer or are downloaded as a PDF on
 * a worker thread, and the handler then opens the PDF.
 */
package com.talnono.znm.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenderix.fdtlib.util.ToastUtil;
import com.zenderix.fdtlib.util.MD5Util;
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.talnono.app.R;
import com.talnono.znm.activity.AskWayActivity;
import com.talnono.znm.activity.CommentActivity;
import com.talnono.znm.activity.PdfActivity;
import com.talnono.znm.activity.PhotosShowActivity;
import com.talnono.znm.activity.PointDetailActivity;
import com.talnono.znm.activity.TipsDetailActivity;
import com.talnono.znm.manager.PathManager;
import com.talnono.znm.bean.ScheduleDaliysBean;
import com.talnono.znm.bean.ScheduleDaliysConvertBean;
import com.talnono.znm.bean.WebMapEnterForm;
import com.talnono.znm.dialog.PublicDialog;
import com.talnono.znm.fragment.ScheduleDataConverter;
import com.talnono.znm.route.overlay.map_utils.RequestRouteDistance;
import com.talnono.znm.route.overlay.route_activity.WebRouteActivity;
import com.talnono.znm.route.overlay.route_bean.LatLng;
import com.talnono.znm.route.overlay.route_bean.PoiMapBean;
import com.talnono.znm.route.overlay.route_bean.RouteDistanceBean;
import com.talnono.znm.util.DistanceUtils;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.PoiTypeUtils;
import com.talnono.znm.util.ReminderUtils;
import com.talnono.znm.util.TrafficImgUtils;
import com.talnono.znm.widget.ProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Everything is prepared in the constructor and initView. The finished list is available through
 * mView as soon as the object exists, ready to be placed in a pager page.
 */
public class ScheduleCard {

    /**
     * This is the same object that initView returns and mView holds. Only pulling from the top is
     * enabled, and the pull indicator is hidden.
     */
    public PullToRefreshListView pullToRefreshListView;
    /**
     * The inner ListView of the pull-to-refresh wrapper. Its position 0 is the blank header, so
     * list positions are one higher than model indices.
     */
    ListView lv;

    /**
     * Raw list of row objects read directly by the adapter. The route lookups change its
     * PoiMapBean elements in place, so those edits show up on the next bind without copying
     * anything. Each element's class decides its row type in getItemViewType.
     */
    ArrayList model;
    Activity mActivity;
    public View mView;
    ScheduleCardAdapter adapter;

    /**
     * Index of this card among the pager pages. It is compared with
     * ScheduleDataConverter.currentPosition to decide whether this card scrolls to the saved
     * position.
     */
    public int posotion;
    /**
     * Used only by the next-day row, which advances the pager by one page from its current item.
     */
    ViewPager viewPager;


    int size ;

   /**
    * Dash width in dp for a collapsed traffic row. It is set to 15 in initView, matching the fixed
    * 15 dp used in the collapsed branch of getView.
    */
   int  animStartWidth ;

    /**
     * Dash width in dp for a fully opened traffic row: the screen width passed through pxToDp,
     * minus 62. For a screen that gives 360 there, this is 298.
     */
    int  animEndWidth ;

    /**
     * The span between the collapsed and open widths, 283 in the 360 example. Each animation step
     * moves the dash by one hundredth of it, and the traffic icon slides by this value minus 2,
     * converted with dip2px.
     */
    int  animDivWidth ;

     /**
      * Duration in milliseconds of both the icon slide and the dash resize in traffic rows.
      * initView sets it to 300.
      */
     int  animTime;
    /**
     * Row layout ids are public and not final. Views are inflated lazily in getView, so replacing
     * an id after construction affects every row inflated from then on. Each layout must contain
     * the view ids its holder looks up.
     */
    public int mCustomTrafficRes = R.layout.schedule_item_custom_traffic;

    public int mPointRes = R.layout.schedule_item_point;
    public int mPrePointRes = R.layout.schedule_item_pre_trip_point;
    public int mThinkingRes = R.layout.schedule_item_thinking;
    public int mTrafficRes = R.layout.schedule_item_traffic;
    public int mNextDayRes = R.layout.schedule_next_day;
    public int mCompleteRes = R.layout.schedule_item_complete;

    /**
     * 两个地点之间的交通
     */
    public final static int TYPE_CUSTOM_TRAFFIC = 0;


    /**
     * 正常情况 有poi
     */
    public final static int TYPE_POINT = 1;


    /**
     * 正常情况 无POI
     */
    public final static int TYPE_PRE_POINT = 2;

    /**
     * 每日行程的备注
     */
    public final static int TYPE_THINKING = 3;

    /**
     * 一般交通方式
     */
    public final static int TYPE_TRAFFIC = 4;

    /**
     * 明日的行程
     */
    public final static int TYPE_NEXT_DAY = 5;


    /**
     * 完成订单
     */
    public final static int TYPE_COMPLETE = 6;


    /**
     * 下载文件名称
     */
    String fileName;

    /**
     * 下载文件的名称
     */
    String fileTitle;
    /**
     * 下载文件的icon
     */
    String fileIcon;

    /**
     * 下载文件的地址
     */
    String filePath;


  /**
   * Fields are assigned before initView because initView reads posotion and model, and the adapter
   * it creates reads model. The handler field initializer has already run before this body, so
   * initView can post to it.
   */
  public ScheduleCard(Activity mActivity, ViewPager viewPager, ArrayList model, int posotion, int size) {

        this.mActivity = mActivity;
        this.model = model;
        this.viewPager = viewPager;
        this.posotion = posotion;
        this.size=size;
        mView = initView();

    }

    public void initData() {

    }

    /**
     * Sets the animation sizes first, because traffic rows read them when bound. It then inflates
     * the list, adds the header, attaches the adapter, schedules the scroll, and queues one route
     * lookup per PoiMapBean. It returns the pull-to-refresh wrapper.
     */
    public View initView() {
        animStartWidth = 15;
        // Example: a 1080 px wide screen at density 3 gives 360 from pxToDp. The end width is then
        // 298, and the span computed next is 283.
        animEndWidth = AndroidPlatformUtil.pxToDp((float) AndroidPlatformUtil.getDeviceScreenWidth(mActivity)) - 62;
        animDivWidth = animEndWidth - animStartWidth;
        animTime = 300;

        // Inflated with a null parent, so the wrapper gets its layout params from whatever
        // container it is later added to.
        pullToRefreshListView = (PullToRefreshListView) LayoutInflater.from(mActivity).inflate(R.layout.lv_schedule_card, null);
        pullToRefreshListView.setShowIndicator(false);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        //获取真正的ListView
        lv = pullToRefreshListView.getRefreshableView();
        adapter = new ScheduleCardAdapter();
        View header = new View(mActivity);
        // A blank 10 dp header gives the first row some top spacing and takes list position 0. It
        // is added before setAdapter, which older platform versions require for header views.
        header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidPlatformUtil.dip2px(10)));
        lv.addHeaderView(header);
        lv.setAdapter(adapter);

        // After 1750 ms, only the card whose posotion equals ScheduleDataConverter.currentPosition
        // scrolls; every other page stays where it is. The scroll itself goes through lv.post, so
        // it runs on the UI thread's message queue after work already pending for the list.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (posotion == ScheduleDataConverter.currentPosition) {
                    try {
                        lv.post(new Runnable() {
                            @Override
                            public void run() {
                                // A saved position above 0 leaves a 20 px gap between the target
                                // row and the top of the list. Position 0 is the header and is
                                // scrolled flush. Example: scrollPosition 4 brings list row 4 to
                                // 20 px below the top.
                                if (ScheduleDataConverter.scrollPosition > 0) {
                                    //快速滚动并保留header的高度
                                    lv.smoothScrollToPositionFromTop(ScheduleDataConverter.scrollPosition, 20);
                                } else {
                                    //快速滚动并保留header的高度
                                    lv.smoothScrollToPositionFromTop(ScheduleDataConverter.scrollPosition, 0);
                                }

                            }
                        });
                    } catch (Exception e) {
                        // Reached only if posting the first scroll throws. This fallback targets
                        // one row earlier. Example: scrollPosition 3 scrolls to 2 with a 20 px
                        // offset, 1 scrolls to 0 flush, and 0 or less scrolls to the header.
                        lv.post(new Runnable() {
                            @Override
                            public void run() {
                                if (ScheduleDataConverter.scrollPosition > 0) {
                                    if (ScheduleDataConverter.scrollPosition > 1) {
                                        //快速滚动并保留header的高度
                                        lv.smoothScrollToPositionFromTop(ScheduleDataConverter.scrollPosition - 1, 20);
                                    } else {
                                        //快速滚动并保留header的高度
                                        lv.smoothScrollToPositionFromTop(ScheduleDataConverter.scrollPosition - 1, 0);
                                    }
                                } else {
                                    //快速滚动并保留header的高度
                                    lv.smoothScrollToPositionFromTop(0, 0);
                                }

                            }
                        });
                        }
                }
            }
        }, 1750);
        // Three worker threads run the route lookups, so at most three lookups start work at the
        // same time. Each task captures its own final PoiMapBean, taken before the loop moves on.
        final ExecutorService fixedThreadPool = Executors.newFixedThreadPool(3);
        // Walks the whole model once, at construction. Rows of other classes are skipped, and rows
        // added to model later get no lookup from here.
        for(int i=0;i<model.size();i++){
            if(model.get(i) instanceof PoiMapBean){

                final PoiMapBean temp=  (PoiMapBean) model.get(i);

                fixedThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Parsing the four coordinate strings throws on null or non-numeric
                            // text. The outer catch then prints the trace, and the row keeps
                            // whatever diatanceText it already had.
                            double start_lat = Double.parseDouble(temp.start_lat);
                            double start_lng = Double.parseDouble(temp.start_lng);
                            double target_lat = Double.parseDouble(temp.target_lat);
                            double target_lng = Double.parseDouble(temp.target_lng);

                            // Both callbacks write into the shared bean and then call
                            // notifyDataSetChanged. The custom-traffic row re-reads diatanceText
                            // and type on its next bind.
                            new RequestRouteDistance(new LatLng(start_lat, start_lng), new LatLng(target_lat, target_lng), new RequestRouteDistance.RouteDistanceListener() {
                                @Override
                                public void onError(String error) {
                                    // On error the row gets the no-route text and type 0, which
                                    // getView turns into a hidden mode icon.
                                    temp.diatanceText = "暂无交通方案";
                                    temp.type = 0;
                                    adapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onFinish(RouteDistanceBean.RouteDataBean data) {

                                    try {
                                        // traffic_mode chooses the mode word and the type code:
                                        // driving 1, transit 2, walking 3, anything else 0.
                                        // getView maps 1, 2 and 3 to TrafficImgUtils numbers 16, 4
                                        // and 10. The text joins the distance and duration of the
                                        // first leg of the first route.
                                        if ("driving".equals(data.traffic_mode)) {
                                            temp.diatanceText = "距离" + data.routes.get(0).legs.get(0).distance.text + ", 驾车" + data.routes.get(0).legs.get(0).duration.text;
                                            temp.type = 1;
                                        } else if ("transit".equals(data.traffic_mode)) {
                                            temp.diatanceText = "距离" + data.routes.get(0).legs.get(0).distance.text + ", 公交" + data.routes.get(0).legs.get(0).duration.text;
                                            temp.type = 2;
                                        } else if ("walking".equals(data.traffic_mode)) {
                                            temp.diatanceText = "距离" + data.routes.get(0).legs.get(0).distance.text + ", 步行" + data.routes.get(0).legs.get(0).duration.text;
                                            temp.type = 3;
                                        } else {
                                            temp.diatanceText = "暂无交通方案";
                                            temp.type = 0;
                                        }
                                        adapter.notifyDataSetChanged();
                                    } catch (Exception e) {
                                        temp.diatanceText = "暂无交通方案";
                                        temp.type = 0;
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace(System.out);
                        }

                    }
                });
            }

        }
        // shutdown lets the queued lookups finish but stops the pool accepting new ones. Its
        // threads end once the queue drains, so the local pool needs no further handling.
        fixedThreadPool.shutdown();


        return pullToRefreshListView;
    }


    /**
     * Adapter over model with one row per element and seven view types. Recycling depends on
     * getItemViewType giving the same type for the same class, so each recycled view's tag holds
     * the matching holder.
     */
    class ScheduleCardAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return model.size();
        }

        @Override
        public Object getItem(int position) {
            return model.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, so they change whenever model is reordered or elements are
            // inserted before a row.
            return position;
        }


        @Override
        public int getViewTypeCount() {
            // Must match the type constants 0 through 6. A new row kind needs its own constant and
            // a larger count here.
            return 7;
        }

        /**
         * Classes are tested in order and the first match wins. Only ScheduleDaliysItemBean splits
         * further: daliy_type equal to point gives TYPE_POINT, and any other value, including
         * null, gives TYPE_TRAFFIC.
         */
        @Override
        public int getItemViewType(int position) {
            Object object = model.get(position);
            if (object instanceof ScheduleDaliysConvertBean.NextDay) {
                return TYPE_NEXT_DAY;
            }
            if (object instanceof ScheduleDaliysConvertBean.Complete) {
                return TYPE_COMPLETE;
            }
            if (object instanceof ScheduleDaliysBean.ScheduleDaliysCalendar) {
                return TYPE_THINKING;
            }


            if (object instanceof ScheduleDaliysBean.ScheduleDaliysMatter) {
                return TYPE_PRE_POINT;
            }


            if (object instanceof PoiMapBean) {
                return TYPE_CUSTOM_TRAFFIC;
            }
            if (object instanceof ScheduleDaliysBean.ScheduleDaliysItemBean) {
                ScheduleDaliysBean.ScheduleDaliysItemBean item = (ScheduleDaliysBean.ScheduleDaliysItemBean) object;
                if ("point".equals(item.daliy_type)) {
                    return TYPE_POINT;
                }

                return TYPE_TRAFFIC;

            }


            return -1;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

                final int type = getItemViewType(position);
                final Object object = model.get(position);
            PointHolder pointHolder = null;
            CustomTrafficHolder customTrafficHolder = null;
            PrePointHolder prePointHolder = null;
            ThinkingHolder thinkingHolder = null;
            TrafficHolder trafficHolder = null;
            NextDayHolder nextDayHolder = null;
            CompleteHolder completeHolder;

            // A new view is inflated with a null parent, and its children are looked up once into
            // a holder stored as the tag. Recycled views skip the lookups.
            if (view == null) {

                switch (type) {
                    case TYPE_CUSTOM_TRAFFIC:
                        customTrafficHolder = new CustomTrafficHolder();
                        view = LayoutInflater.from(mActivity).inflate(mCustomTrafficRes, null);
                        customTrafficHolder.relate = (RelativeLayout) view.findViewById(R.id.relate);
                        customTrafficHolder.tv_distance = (TextView) view.findViewById(R.id.tv_distance);
                        customTrafficHolder.tv_show_diatance = (TextView) view.findViewById(R.id.tv_show_diatance);
                        customTrafficHolder.iv_custom_traffic = (ImageView) view.findViewById(R.id.iv_custom_traffic);
                        view.setTag(customTrafficHolder);
                        break;


                    case TYPE_POINT:

                        pointHolder = new PointHolder();
                        view = LayoutInflater.from(mActivity).inflate(mPointRes, null);

                        pointHolder.tv_number = (TextView) view.findViewById(R.id.tv_number);

                        pointHolder.iv_time = (ImageView) view.findViewById(R.id.iv_time);

                        pointHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
                        pointHolder.tv_starting = (TextView) view.findViewById(R.id.tv_starting);


                        pointHolder.tv_note = (TextView) view.findViewById(R.id.tv_note);
                        pointHolder.tv_title = (TextView) view.findViewById(R.id.tv_title);
                        pointHolder.relate_title = (RelativeLayout) view.findViewById(R.id.relate_title);
                        pointHolder.iv_expand = (ImageView) view.findViewById(R.id.iv_expand);
                        pointHolder.linear_real_content = (LinearLayout) view.findViewById(R.id.linear_real_content);

                        pointHolder.tv_content = (ParagraphGapTextView) view.findViewById(R.id.tv_content);

                        pointHolder.lineat_img = (LinearLayout) view.findViewById(R.id.lineat_img);
                        pointHolder.iv_left = (NetworkImageView2) view.findViewById(R.id.iv_left);
                        pointHolder.iv_right = (NetworkImageView2) view.findViewById(R.id.iv_right);

                        pointHolder.linear_1 = (LinearLayout) view.findViewById(R.id.linear_1);
                        pointHolder.linear_2 = (LinearLayout) view.findViewById(R.id.linear_2);
                        pointHolder.linear_3 = (LinearLayout) view.findViewById(R.id.linear_3);
                        pointHolder.linear_4 = (LinearLayout) view.findViewById(R.id.linear_4);

                        pointHolder.linear_left_2 = (LinearLayout) view.findViewById(R.id.linear_left_2);
                        pointHolder.linear_left_3 = (LinearLayout) view.findViewById(R.id.linear_left_3);
                        pointHolder.linear_left_4 = (LinearLayout) view.findViewById(R.id.linear_left_4);

                        pointHolder.iv_1 = (ImageView) view.findViewById(R.id.iv_1);
                        pointHolder.iv_2 = (ImageView) view.findViewById(R.id.iv_2);
                        pointHolder.iv_3 = (ImageView) view.findViewById(R.id.iv_3);
                        pointHolder.iv_4 = (ImageView) view.findViewById(R.id.iv_4);


                        pointHolder.tv_1 = (TextView) view.findViewById(R.id.tv_1);
                        pointHolder.tv_2 = (TextView) view.findViewById(R.id.tv_2);
                        pointHolder.tv_3 = (TextView) view.findViewById(R.id.tv_3);
                        pointHolder.tv_4 = (TextView) view.findViewById(R.id.tv_4);

                        view.setTag(pointHolder);
                        break;


                    case TYPE_PRE_POINT:
                        prePointHolder = new PrePointHolder();
                        view = LayoutInflater.from(mActivity).inflate(mPrePointRes, null);

                        prePointHolder.linear_real_content = (LinearLayout) view.findViewById(R.id.linear_real_content);
                        prePointHolder.relate_title = (RelativeLayout) view.findViewById(R.id.relate_title);
                        prePointHolder.tv_note = (TextView) view.findViewById(R.id.tv_note);
                        prePointHolder.tv_title = (TextView) view.findViewById(R.id.tv_title);
                        prePointHolder.iv_expand = (ImageView) view.findViewById(R.id.iv_expand);

                        prePointHolder.tv_content = (ParagraphGapTextView) view.findViewById(R.id.tv_content);

                        prePointHolder.linear_img = (LinearLayout) view.findViewById(R.id.linear_img);
                        prePointHolder.img_left = (NetworkImageView2) view.findViewById(R.id.img_left);
                        prePointHolder.img_right = (NetworkImageView2) view.findViewById(R.id.img_right);

                        prePointHolder.linear_1 = (LinearLayout) view.findViewById(R.id.linear_1);
                        prePointHolder.linear_2 = (LinearLayout) view.findViewById(R.id.linear_2);
                        prePointHolder.linear_3 = (LinearLayout) view.findViewById(R.id.linear_3);
                        prePointHolder.linear_4 = (LinearLayout) view.findViewById(R.id.linear_4);
                        prePointHolder.linear_left_2 = (LinearLayout) view.findViewById(R.id.linear_left_2);
                        prePointHolder.linear_left_3 = (LinearLayout) view.findViewById(R.id.linear_left_3);
                        prePointHolder.linear_left_4 = (LinearLayout) view.findViewById(R.id.linear_left_4);

                        prePointHolder.iv_1 = (ImageView) view.findViewById(R.id.iv_1);
                        prePointHolder.iv_2 = (ImageView) view.findViewById(R.id.iv_2);
                        prePointHolder.iv_3 = (ImageView) view.findViewById(R.id.iv_3);
                        prePointHolder.iv_4 = (ImageView) view.findViewById(R.id.iv_4);


                        prePointHolder.tv_1 = (TextView) view.findViewById(R.id.tv_1);
                        prePointHolder.tv_2 = (TextView) view.findViewById(R.id.tv_2);
                        prePointHolder.tv_3 = (TextView) view.findViewById(R.id.tv_3);
                        prePointHolder.tv_4 = (TextView) view.findViewById(R.id.tv_4);
                        view.setTag(prePointHolder);
                        break;


                    case TYPE_THINKING:
                        thinkingHolder = new ThinkingHolder();
                        view = LayoutInflater.from(mActivity).inflate(mThinkingRes, null);
                        thinkingHolder.tv_thinking_title = (TextView) view.findViewById(R.id.tv_thinking_title);
                        thinkingHolder.tv_thinking_content = (ParagraphGapTextView) view.findViewById(R.id.tv_thinking_content);
                        thinkingHolder.iv_thinking_extend = (ImageView) view.findViewById(R.id.iv_thinking_extend);

                        thinkingHolder.tv_gap = (TextView) view.findViewById(R.id.tv_gap);

                        view.setTag(thinkingHolder);
                        break;
                    case TYPE_TRAFFIC:
                        trafficHolder = new TrafficHolder();
                        view = LayoutInflater.from(mActivity).inflate(mTrafficRes, null);
                        trafficHolder.view_line = view.findViewById(R.id.view_line);

                        trafficHolder.tv_show_diatance = (TextView) view.findViewById(R.id.tv_show_diatance);
                        trafficHolder.tv_distance = (TextView) view.findViewById(R.id.tv_distance);

                        trafficHolder.linear_show_traffic = (LinearLayout) view.findViewById(R.id.linear_show_traffic);
                        trafficHolder.view_dash = view.findViewById(R.id.view_dash);
                        trafficHolder.view_traffic_bottom = view.findViewById(R.id.view_traffic_bottom);
                        trafficHolder.relate_card = (RelativeLayout) view.findViewById(R.id.relate_card);
                        trafficHolder.linear_real_content = (LinearLayout) view.findViewById(R.id.linear_real_content);
                        trafficHolder.relate_title = (RelativeLayout) view.findViewById(R.id.relate_title);
                        trafficHolder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                        trafficHolder.tv_title = (TextView) view.findViewById(R.id.tv_title);
                        trafficHolder.tv_expand = (TextView) view.findViewById(R.id.tv_expand);
                        trafficHolder.tv_content = (ParagraphGapTextView) view.findViewById(R.id.tv_content);
                        trafficHolder.tv_content2 = (ParagraphGapTextView) view.findViewById(R.id.tv_content2);
                        trafficHolder.startCityTv = (TextView) view.findViewById(R.id.startCityTv);
                        trafficHolder.startCityHiddenTv = (TextView) view.findViewById(R.id.startCityHiddenTv);
                        trafficHolder.terminalCityTv = (TextView) view.findViewById(R.id.terminalCityTv);
                        trafficHolder.terminalCityHiddenTv = (TextView) view.findViewById(R.id.terminalCityHiddenTv);
                        trafficHolder.startAirPortTv = (TextView) view.findViewById(R.id.startAirPortTv);
                        trafficHolder.startAirPortHidden = (TextView) view.findViewById(R.id.startAirPortHidden);
                        trafficHolder.terminalAirportTv = (TextView) view.findViewById(R.id.terminalAirportTv);
                        trafficHolder.terminalAirportHidden = (TextView) view.findViewById(R.id.terminalAirportHidden);
                        trafficHolder.startTimeTv = (TextView) view.findViewById(R.id.startTimeTv);
                        trafficHolder.arriveTimeTv = (TextView) view.findViewById(R.id.arriveTimeTv);
                        trafficHolder.tv_apartTime = (TextView) view.findViewById(R.id.tv_apartTime);
                        trafficHolder.relate_traffic_content = (LinearLayout) view.findViewById(R.id.relate_traffic_content);

                        trafficHolder.startDateTv = (TextView) view.findViewById(R.id.startDateTv);
                        trafficHolder.tv_transfer = (TextView) view.findViewById(R.id.tv_transfer);
                        trafficHolder.linear_transfer = (LinearLayout) view.findViewById(R.id.linear_transfer);


                        trafficHolder.linear_1 = (LinearLayout) view.findViewById(R.id.linear_1);
                        trafficHolder.linear_2 = (LinearLayout) view.findViewById(R.id.linear_2);
                        trafficHolder.linear_3 = (LinearLayout) view.findViewById(R.id.linear_3);
                        trafficHolder.linear_4 = (LinearLayout) view.findViewById(R.id.linear_4);

                        trafficHolder.linear_left_2 = (LinearLayout) view.findViewById(R.id.linear_left_2);
                        trafficHolder.linear_left_3 = (LinearLayout) view.findViewById(R.id.linear_left_3);
                        trafficHolder.linear_left_4 = (LinearLayout) view.findViewById(R.id.linear_left_4);

                        trafficHolder.iv_1 = (ImageView) view.findViewById(R.id.iv_1);
                        trafficHolder.iv_2 = (ImageView) view.findViewById(R.id.iv_2);
                        trafficHolder.iv_3 = (ImageView) view.findViewById(R.id.iv_3);
                        trafficHolder.iv_4 = (ImageView) view.findViewById(R.id.iv_4);


                        trafficHolder.tv_1 = (TextView) view.findViewById(R.id.tv_1);
                        trafficHolder.tv_2 = (TextView) view.findViewById(R.id.tv_2);
                        trafficHolder.tv_3 = (TextView) view.findViewById(R.id.tv_3);
                        trafficHolder.tv_4 = (TextView) view.findViewById(R.id.tv_4);

                        trafficHolder.linear_bottom = (LinearLayout) view.findViewById(R.id.linear_bottom);
                        view.setTag(trafficHolder);
                        break;
                    case TYPE_NEXT_DAY:
                        nextDayHolder = new NextDayHolder();
                        view = LayoutInflater.from(mActivity).inflate(mNextDayRes, null);
                        nextDayHolder.tv_next_day = (TextView) view.findViewById(R.id.tv_next_day);
                        nextDayHolder.tv_line = (TextView) view.findViewById(R.id.tv_line);
                        view.setTag(nextDayHolder);
                        break;
                    case TYPE_COMPLETE:
                        completeHolder = new CompleteHolder();
                        view = LayoutInflater.from(mActivity).inflate(mCompleteRes, null);
                        completeHolder.tv_complete = (TextView) view.findViewById(R.id.tv_complete);
                        view.setTag(completeHolder);
                        break;

                }
            } else {
                // A recycled view comes from a row of the same view type, so its tag is the holder
                // class stored for that type at inflation.
                switch (type) {
                    case TYPE_CUSTOM_TRAFFIC:
                        customTrafficHolder = (CustomTrafficHolder) view.getTag();

                        break;


                    case TYPE_POINT:

                        pointHolder = (PointHolder) view.getTag();
                        break;

                    case TYPE_PRE_POINT:
                        prePointHolder = (PrePointHolder) view.getTag();
                        break;
                    case TYPE_THINKING:
                        thinkingHolder = (ThinkingHolder) view.getTag();

                        break;
                    case TYPE_TRAFFIC:
                        trafficHolder = (TrafficHolder) view.getTag();
                        break;
                    case TYPE_NEXT_DAY:
                        nextDayHolder = (NextDayHolder) view.getTag();
                        break;
                    case TYPE_COMPLETE:
                        completeHolder = (CompleteHolder) view.getTag();
                        break;
                }
            }

                switch (type) {

                    // Rows between two places, filled by the route lookups started in initView.
                    // The text is set before the early return so the placeholder itself is
                    // visible.
                    case TYPE_CUSTOM_TRAFFIC:
                        final PoiMapBean model_custom_traffic = (PoiMapBean) object;
                        customTrafficHolder.tv_distance.setText(model_custom_traffic.diatanceText);
                        // While diatanceText still equals this literal, no lookup result has been
                        // written. The distance toggle and icon are hidden, and the method returns
                        // before the click listener is set.
                        if ("正在获取交通信息".equals(model_custom_traffic.diatanceText)) {
                            customTrafficHolder.tv_show_diatance.setVisibility(View.GONE);
                            customTrafficHolder.iv_custom_traffic.setVisibility(View.GONE);
                            return view;
                        }
                        // Type codes written by the route lookup: 1, 2 and 3 select
                        // TrafficImgUtils numbers 16, 4 and 10. Type 0 or any other value hides
                        // the icon.
                        if (model_custom_traffic.type == 1) {
                            customTrafficHolder.iv_custom_traffic.setVisibility(View.VISIBLE);
                            customTrafficHolder.iv_custom_traffic.setBackgroundResource(TrafficImgUtils.getTrafficCircleImgResource(16));
                        } else if (model_custom_traffic.type == 2) {
                            customTrafficHolder.iv_custom_traffic.setVisibility(View.VISIBLE);
                            customTrafficHolder.iv_custom_traffic.setBackgroundResource(TrafficImgUtils.getTrafficCircleImgResource(4));
                        } else if (model_custom_traffic.type == 3) {
                            customTrafficHolder.iv_custom_traffic.setVisibility(View.VISIBLE);
                            customTrafficHolder.iv_custom_traffic.setBackgroundResource(TrafficImgUtils.getTrafficCircleImgResource(10));
                        } else {
                            customTrafficHolder.iv_custom_traffic.setVisibility(View.GONE);
                        }
                        customTrafficHolder.tv_show_diatance.setVisibility(View.VISIBLE);
                        // A tap opens the route planner with this same bean, so it gets the start
                        // and target coordinates that the lookup used.
                        customTrafficHolder.relate.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WebRouteActivity.enter(mActivity, model_custom_traffic, WebMapEnterForm.PATH_PLANNING);
                                MobclickAgent.onEvent(mActivity,"POIBetweenTraffic");
                            }
                        });
                        break;
                    case TYPE_POINT:
                        final ScheduleDaliysBean.ScheduleDaliysItemBean model_poi = (ScheduleDaliysBean.ScheduleDaliysItemBean) object;

                        pointHolder.tv_title.setText(model_poi.title);
                        pointHolder.tv_note.setText(PoiTypeUtils.getType(model_poi.type_id));
                        // Toggling is_open on the model and then refreshing keeps the expanded
                        // state through recycling. The open branch below rebuilds the content from
                        // the model on the next bind.
                        pointHolder.iv_expand.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                model_poi.is_open = !model_poi.is_open;
                                if(model_poi.is_open){
                                    MobclickAgent.onEvent(mActivity, "schedulePointOpen");
                                }
                                notifyDataSetChanged();
                            }
                        });
                        // The time icon and text are made visible on every bind because the 00:00
                        // case below hides them, and a recycled view may come from such a row.
                        pointHolder.iv_time.setVisibility(View.VISIBLE);
                        pointHolder.tv_time.setVisibility(View.VISIBLE);
                        // A non-empty tips_id wins and opens the tips screen; otherwise the point
                        // detail screen opens with point_id. The image and detail-button taps
                        // below follow the same rule.
                        pointHolder.tv_title.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (!TextUtils.isEmpty(model_poi.tips_id)) {
                                    TipsDetailActivity.enter(mActivity, model_poi.tips_id);
                                    MobclickAgent.onEvent(mActivity, "scheduleTipsDetail");
                                } else {
                                    PointDetailActivity.enter(mActivity, model_poi.point_id);
                                    MobclickAgent.onEvent(mActivity, "schedulePointDetail");
                                }

                            }
                        });
                        pointHolder.tv_time.setText(model_poi.daliy_time_text);
                        // Status 1 and 2 show a tag and forbid reminders. Any other value hides
                        // the tag and allows a reminder only when startTimeLong is not 0.
                        // can_notify is written back into the model, so its value reflects the
                        // latest bind.
                        switch (model_poi.status) {
                            case 1:
                                pointHolder.tv_number.setBackgroundResource(R.drawable.schedule_item_circle_bg_c4c4c4);
                                pointHolder.tv_starting.setVisibility(View.VISIBLE);
                                pointHolder.tv_starting.setText("正在游玩");
                                pointHolder.tv_starting.setBackgroundResource(R.drawable.tag_zhengzai);
                                model_poi.can_notify = false;
                                break;
                            case 2:
                                pointHolder.tv_number.setBackgroundResource(R.drawable.schedule_item_circle_bg_00c8d7);
                                pointHolder.tv_starting.setVisibility(View.VISIBLE);
                                pointHolder.tv_starting.setText("即将开始");
                                pointHolder.tv_starting.setBackgroundResource(R.drawable.tag_jijiang);
                                model_poi.can_notify = false;
                                break;
                            default:
                                pointHolder.tv_number.setBackgroundResource(R.drawable.schedule_item_circle_bg_c4c4c4);
                                pointHolder.tv_starting.setVisibility(View.GONE);
                                model_poi.can_notify = model_poi.startTimeLong != 0;

                                break;

                        }
                        // A time text of 00:00 overrides the status branch: the time icon, tag and
                        // time are hidden and reminders are forbidden.
                        if ("00:00".equals(model_poi.daliy_time_text)) {
                            pointHolder.iv_time.setVisibility(View.GONE);
                            pointHolder.tv_starting.setVisibility(View.GONE);
                            model_poi.can_notify = false;
                            pointHolder.tv_time.setVisibility(View.GONE);
                        }
                        // The listener is chosen after can_notify is settled for this bind. A tap
                        // either offers a calendar reminder or only shows the refusal toast.
                        if (model_poi.can_notify) {
                            pointHolder.tv_time.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    PublicDialog dialog;
                                    // type_id 4 or 16 sets the reminder one hour before
                                    // startTimeLong; every other type sets it half an hour before.
                                    // Example: a 10:00 start gives 09:00 or 09:30, subtracting
                                    // 3,600,000 or 1,800,000 ms. The same instant is passed as
                                    // both times.
                                    if (model_poi.type_id == 4 || model_poi.type_id == 16) {
                                        dialog = new PublicDialog(mActivity, "设置日历提醒",
                                                "是否设置去" + model_poi.title + "前一小时提醒？提醒将添加到日历中。", "取消", "确定", Color.parseColor("#999999"), 0);
                                        dialog.setDialoglistener(new PublicDialog.DialogClickListener() {

                                            @Override
                                            public void Dialog_finish() {
                                                // If addReminder returns false, a toast about
                                                // calendar access is shown. Cancelling the dialog
                                                // does nothing.
                                                if (ReminderUtils.addReminder(mActivity, model_poi.startTimeLong - 60 * 60 * 1000, model_poi.startTimeLong - 60 * 60 * 1000, model_poi.title, model_poi.daliy_note)) {
                                                    Toast.makeText(mActivity, "提醒设置成功", Toast.LENGTH_LONG).show();
                                                } else {
                                                    ToastUtil.show(mActivity, "不能访问日历,请在“设置”-“隐私”中找到“日历”进行设置");
                                                }
                                            }

                                            @Override
                                            public void Dialog_Cancle() {

                                            }
                                        });

                                    } else {
                                        dialog = new PublicDialog(mActivity, "设置日历提醒",
                                                "是否设置去" + model_poi.title + "前半小时提醒？提醒将添加到日历中。", "取消", "确定", Color.parseColor("#999999"), 0);
                                        dialog.setDialoglistener(new PublicDialog.DialogClickListener() {

                                            @Override
                                            public void Dialog_finish() {
                                                if (ReminderUtils.addReminder(mActivity, model_poi.startTimeLong - 30 * 60 * 1000, model_poi.startTimeLong - 30 * 60 * 1000, model_poi.title, model_poi.daliy_note)) {
                                                    Toast.makeText(mActivity, "提醒设置成功", Toast.LENGTH_LONG).show();
                                                } else {
                                                    ToastUtil.show(mActivity, "不能访问日历,请在“设置”-“隐私”中找到“日历”进行设置");
                                                }

                                            }

                                            @Override
                                            public void Dialog_Cancle() {

                                            }
                                        });
                                    }
                                    // The analytics event fires when the dialog is shown, whether
                                    // or not the user confirms.
                                    dialog.show();
                                    MobclickAgent.onEvent(mActivity, "scheduleAddNotify");
                                }
                            });
                        } else {
                            pointHolder.tv_time.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ToastUtil.show(mActivity, "已过期和即将开始不能设置提醒");
                                }
                            });
                        }
                        // poi_num is joined with an empty string to make text, because an int
                        // passed to setText is taken as a string resource id.
                        pointHolder.tv_number.setText(model_poi.poi_num + "");


                        // The expanded area is rebuilt on each bind: the note, up to two images,
                        // and up to four action slots. Whenever slot linear_N is hidden, its
                        // linear_left_N partner is shown instead.
                        if (model_poi.is_open) {


                            pointHolder.iv_expand.setImageResource(R.drawable.arrow_top_grey);
                            pointHolder.linear_real_content.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(model_poi.daliy_note)) {
                                pointHolder.tv_content.setVisibility(View.VISIBLE);
                                pointHolder.tv_content.setText(model_poi.daliy_note);
                            } else {
                                pointHolder.tv_content.setVisibility(View.GONE);
                            }


                            // Each image gets half of the screen width left after 108 dp, at a 3:2
                            // ratio. Example: 1080 px at density 3 leaves 1080 minus 324, giving
                            // images of 378 by 252 px.
                            int loft_wight = (AndroidPlatformUtil.getDeviceScreenWidth(mActivity) - AndroidPlatformUtil.dip2px(108)) / 2;
                            int loft_height = (int) (loft_wight * 2.0 / 3);
                            // ListUtils.isEmpty controls the image strip. The right image is set
                            // up only when the list holds at least two entries.
                            if (!ListUtils.isEmpty(model_poi.imgs)) {
                                pointHolder.lineat_img.setVisibility(View.VISIBLE);
                                pointHolder.iv_left.setLayoutParams(new LinearLayout.LayoutParams(loft_wight, loft_height));
                                pointHolder.iv_left.setLayoutParams(new LinearLayout.LayoutParams(loft_wight, loft_height));
                                pointHolder.iv_left.displayImage(model_poi.imgs.get(0), R.drawable.default_placeholder_image, R.drawable.default_placeholder_image);
                                pointHolder.iv_left.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (!TextUtils.isEmpty(model_poi.tips_id)) {
                                            TipsDetailActivity.enter(mActivity, model_poi.tips_id);
                                            MobclickAgent.onEvent(mActivity, "scheduleTipsDetail");
                                        } else {
                                            PointDetailActivity.enter(mActivity, model_poi.point_id);
                                            MobclickAgent.onEvent(mActivity, "schedulePointDetail");
                                        }
                                    }
                                });
                                if (model_poi.imgs.size() > 1) {

                                    pointHolder.iv_right.setLayoutParams(new LinearLayout.LayoutParams(loft_wight, loft_height));
                                    pointHolder.iv_right.displayImage(model_poi.imgs.get(1), R.drawable.default_placeholder_image, R.drawable.default_placeholder_image);
                                    pointHolder.iv_right.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (!TextUtils.isEmpty(model_poi.tips_id)) {
                                                TipsDetailActivity.enter(mActivity, model_poi.tips_id);
                                                MobclickAgent.onEvent(mActivity, "scheduleTipsDetail");
                                            } else {
                                                PointDetailActivity.enter(mActivity, model_poi.point_id);
                                                MobclickAgent.onEvent(mActivity, "schedulePointDetail");
                                            }
                                        }
                                    });
                                }

                            } else {
                                pointHolder.lineat_img.setVisibility(View.GONE);
                            }


                            // In the open branch, slot 1 is always the detail button and slot 2
                            // always the ask-way button, so an open point row shows at least these
                            // two actions.
                            pointHolder.linear_1.setVisibility(View.VISIBLE);
                            pointHolder.iv_1.setImageResource(R.drawable.icon_show_detail);
                            pointHolder.tv_1.setText("查看详情");
                            pointHolder.linear_1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!TextUtils.isEmpty(model_poi.tips_id)) {
                                        TipsDetailActivity.enter(mActivity, model_poi.tips_id);
                                        MobclickAgent.onEvent(mActivity, "scheduleTipsDetail");
                                    } else {
                                        PointDetailActivity.enter(mActivity, model_poi.point_id);
                                        MobclickAgent.onEvent(mActivity, "schedulePointDetail");
                                    }

                                }
                            });
                            pointHolder.linear_2.setVisibility(View.VISIBLE);
                            pointHolder.linear_left_2.setVisibility(View.GONE);
                            pointHolder.iv_2.setImageResource(R.drawable.icon_askway_blue);
                            pointHolder.tv_2.setText("问路");
                            pointHolder.linear_2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LogUtil.i("title_en=" + model_poi.title_en + " location_name=" + model_poi.title_loc + " title==" + model_poi.title + " address==" + model_poi.address);
                                    // is_foreign is a string flag, passed on as true only when it
                                    // equals 1.
                                    AskWayActivity.enter(mActivity, model_poi.title_en, model_poi.title_loc, model_poi.title, model_poi.address, ("1".equals(model_poi.is_foreign)), model_poi.icon);
                                    MobclickAgent.onEvent(mActivity, "scheduleAskWay");
                                }
                            });

                            // With a book order, slot 3 holds the order and slot 4 the go-there
                            // button when both coordinates are present. Without a book order,
                            // go-there moves up to slot 3. The return after filling slot 4 keeps
                            // it visible, because the code after this block hides slot 4.
                            if (!TextUtils.isEmpty(model_poi.book_order)) {
                                pointHolder.linear_3.setVisibility(View.VISIBLE);
                                pointHolder.linear_left_3.setVisibility(View.GONE);
                                pointHolder.iv_3.setImageResource(R.drawable.icon_show_book_order);
                                pointHolder.tv_3.setText("预订单");
                                pointHolder.linear_3.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showBookOrder(model_poi.book_order, model_poi.title, model_poi.icon);
                                    }
                                });

                                if (!TextUtils.isEmpty(model_poi.poi_lng) && !TextUtils.isEmpty(model_poi.poi_lat)) {
                                    pointHolder.linear_4.setVisibility(View.VISIBLE);
                                    pointHolder.linear_left_4.setVisibility(View.GONE);
                                    pointHolder.iv_4.setImageResource(R.drawable.icon_go_to_there);
                                    pointHolder.tv_4.setText("去这里");
                                    pointHolder.linear_4.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            MobclickAgent.onEvent(mActivity, "scheduleGoTo");
                                            // The bean carries only the target side plus is_place
                                            // false. The traffic rows, by contrast, fill both ends
                                            // and set is_place true.
                                            PoiMapBean poiMapBean = new PoiMapBean();
                                            poiMapBean.is_foreign = model_poi.is_foreign;
                                            poiMapBean.city_text = model_poi.city_text;
                                            poiMapBean.target_lng = model_poi.poi_lng;
                                            poiMapBean.target_lat = model_poi.poi_lat;
                                            poiMapBean.target_city_cn = model_poi.title;
                                            poiMapBean.target_city_en = model_poi.title_en;
                                            poiMapBean.target_point_id = model_poi.point_id;
                                            poiMapBean.end_icon = model_poi.icon;
                                            LogUtil.i("out", "去这里图片" + model_poi.icon);
                                            poiMapBean.is_place = false;
                                            poiMapBean.day_index = model_poi.day_index;
                                            WebRouteActivity.enter(mActivity, poiMapBean, WebMapEnterForm.PATH_PLANNING);
                                        }
                                    });
                                    return view;
                                }
                            } else {
                                if (!TextUtils.isEmpty(model_poi.poi_lng) && !TextUtils.isEmpty(model_poi.poi_lat)) {
                                    pointHolder.linear_3.setVisibility(View.VISIBLE);
                                    pointHolder.linear_left_3.setVisibility(View.GONE);
                                    pointHolder.iv_3.setImageResource(R.drawable.icon_go_to_there);
                                    pointHolder.tv_3.setText("去这里");
                                    pointHolder.linear_3.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            MobclickAgent.onEvent(mActivity, "scheduleGoTo");
                                            PoiMapBean poiMapBean = new PoiMapBean();
                                            poiMapBean.is_foreign = model_poi.is_foreign;
                                            poiMapBean.city_text = model_poi.city_text;
                                            poiMapBean.target_lng = model_poi.poi_lng;
                                            poiMapBean.target_lat = model_poi.poi_lat;
                                            poiMapBean.target_city_cn = model_poi.title;
                                            poiMapBean.target_city_en = model_poi.title_en;
                                            poiMapBean.target_point_id = model_poi.point_id;
                                            poiMapBean.end_icon = model_poi.icon;
                                            LogUtil.i("out", "去这里图片" + model_poi.icon);
                                            poiMapBean.is_place = false;
                                            poiMapBean.day_index = model_poi.day_index;
                                            WebRouteActivity.enter(mActivity, poiMapBean, WebMapEnterForm.PATH_PLANNING);
                                        }
                                    });
                                } else {
                                    pointHolder.linear_3.setVisibility(View.GONE);
                                    pointHolder.linear_left_3.setVisibility(View.VISIBLE);
                                }
                            }
                            // Reached when slot 4 was not filled above: either there is no book
                            // order, or there is one but a coordinate is missing.
                            pointHolder.linear_4.setVisibility(View.GONE);
                            pointHolder.linear_left_4.setVisibility(View.VISIBLE);


                        } else {
                            // A collapsed row only flips the arrow and hides the content. The
                            // content views keep their last values until the row is opened and
                            // rebuilt.
                            pointHolder.iv_expand.setImageResource(R.drawable.arrow_bottom_grey);
                            pointHolder.linear_real_content.setVisibility(View.GONE);


                        }


                        break;


                    // Same expandable layout as a point row, but without the number, time, tag or
                    // reminders. Detail goes in slot 1, the book order in slot 2 when present, and
                    // slots 3 and 4 are always hidden. Its expand tap sends no analytics event.
                    case TYPE_PRE_POINT:
                        final ScheduleDaliysBean.ScheduleDaliysMatter model_pre_point = (ScheduleDaliysBean.ScheduleDaliysMatter) object;

                        prePointHolder.tv_title.setText(model_pre_point.title);
                        prePointHolder.tv_note.setText(PoiTypeUtils.getType(model_pre_point.type_id));
                        prePointHolder.iv_expand.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                model_pre_point.is_open = !model_pre_point.is_open;
                                notifyDataSetChanged();
                            }
                        });
                        prePointHolder.tv_title.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(model_pre_point.tips_id)) {
                                    TipsDetailActivity.enter(mActivity, model_pre_point.tips_id);
                                    MobclickAgent.onEvent(mActivity, "scheduleTipsDetail");
                                } else {
                                    PointDetailActivity.enter(mActivity, model_pre_point.point_id);
                                    MobclickAgent.onEvent(mActivity, "schedulePointDetail");
                                }


                            }
                        });
                        if (model_pre_point.is_open) {

                            prePointHolder.iv_expand.setImageResource(R.drawable.arrow_top_grey);
                            prePointHolder.linear_real_content.setVisibility(View.VISIBLE);

                            if (!TextUtils.isEmpty(model_pre_point.daliy_note)) {
                                prePointHolder.tv_content.setVisibility(View.VISIBLE);
                                prePointHolder.tv_content.setText(model_pre_point.daliy_note);
                            } else {
                                prePointHolder.tv_content.setVisibility(View.GONE);
                            }


                            // Images here leave 88 dp of margin instead of 108. Example: 1080 px
                            // at density 3 leaves 1080 minus 264, giving images of 408 by 272 px.
                            int loft_wight = (AndroidPlatformUtil.getDeviceScreenWidth(mActivity) - AndroidPlatformUtil.dip2px(88)) / 2;
                            int loft_height = (int) (loft_wight * 2.0 / 3);
                            if (!ListUtils.isEmpty(model_pre_point.imgs)) {
                                prePointHolder.linear_img.setVisibility(View.VISIBLE);
                                prePointHolder.img_left.setLayoutParams(new LinearLayout.LayoutParams(loft_wight, loft_height));
                                prePointHolder.img_left.displayImage(model_pre_point.imgs.get(0), R.drawable.default_placeholder_image, R.drawable.default_placeholder_image);
                                prePointHolder.img_left.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (!TextUtils.isEmpty(model_pre_point.tips_id)) {
                                            TipsDetailActivity.enter(mActivity, model_pre_point.tips_id);
                                            MobclickAgent.onEvent(mActivity, "scheduleTipsDetail");
                                        } else {
                                            PointDetailActivity.enter(mActivity, model_pre_point.point_id);
                                            MobclickAgent.onEvent(mActivity, "schedulePointDetail");
                                        }

                                    }
                                });
                                if (model_pre_point.imgs.size() > 1) {


                                    prePointHolder.img_right.setLayoutParams(new LinearLayout.LayoutParams(loft_wight, loft_height));
                                    prePointHolder.img_right.displayImage(model_pre_point.imgs.get(1), R.drawable.default_placeholder_image, R.drawable.default_placeholder_image);
                                    prePointHolder.img_right.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (!TextUtils.isEmpty(model_pre_point.tips_id)) {
                                                TipsDetailActivity.enter(mActivity, model_pre_point.tips_id);
                                                MobclickAgent.onEvent(mActivity, "scheduleTipsDetail");
                                            } else {
                                                PointDetailActivity.enter(mActivity, model_pre_point.point_id);
                                                MobclickAgent.onEvent(mActivity, "schedulePointDetail");
                                            }

                                        }
                                    });
                                }

                            } else {
                                prePointHolder.linear_img.setVisibility(View.GONE);
                            }


                            prePointHolder.linear_1.setVisibility(View.VISIBLE);
                            prePointHolder.iv_1.setImageResource(R.drawable.icon_show_detail);
                            prePointHolder.tv_1.setText("查看详情");
                            prePointHolder.linear_1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!TextUtils.isEmpty(model_pre_point.tips_id)) {
                                        TipsDetailActivity.enter(mActivity, model_pre_point.tips_id);
                                        MobclickAgent.onEvent(mActivity, "scheduleTipsDetail");
                                    } else {
                                        PointDetailActivity.enter(mActivity, model_pre_point.point_id);
                                        MobclickAgent.onEvent(mActivity, "schedulePointDetail");
                                    }

                                }
                            });


                            if (!TextUtils.isEmpty(model_pre_point.book_order)) {

                                prePointHolder.linear_2.setVisibility(View.VISIBLE);
                                prePointHolder.linear_left_2.setVisibility(View.GONE);
                                prePointHolder.iv_2.setImageResource(R.drawable.icon_show_book_order);
                                prePointHolder.tv_2.setText("预订单");
                                prePointHolder.linear_2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showBookOrder(model_pre_point.book_order, model_pre_point.title, model_pre_point.icon);
                                    }
                                });
                            } else {

                                prePointHolder.linear_2.setVisibility(View.GONE);
                                prePointHolder.linear_left_2.setVisibility(View.VISIBLE);
                            }

                            prePointHolder.linear_3.setVisibility(View.GONE);
                            prePointHolder.linear_left_3.setVisibility(View.VISIBLE);
                            prePointHolder.linear_4.setVisibility(View.GONE);
                            prePointHolder.linear_left_4.setVisibility(View.VISIBLE);


                        } else {
                            prePointHolder.iv_expand.setImageResource(R.drawable.arrow_bottom_grey);
                            prePointHolder.linear_real_content.setVisibility(View.GONE);


                        }
                        break;


                    // Sets the title and the full text. After 150 ms it reads the laid-out line
                    // count: more than 3 lines marks need_open and shows the expand arrow,
                    // otherwise the arrow is hidden.
                    case TYPE_THINKING:
                        final ScheduleDaliysBean.ScheduleDaliysCalendar model_thinking = (ScheduleDaliysBean.ScheduleDaliysCalendar) object;
                        thinkingHolder.tv_thinking_title.setText(model_thinking.thinking_title);
                        thinkingHolder.tv_thinking_content.setText(model_thinking.thinking);

                        final ThinkingHolder finalThinkingHolder = thinkingHolder;
                        // The delay lets the text view lay out first. getLineCount reports 0 while
                        // a TextView has no layout, which would always hide the arrow.
                        thinkingHolder.tv_thinking_content.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                model_thinking.need_open = (finalThinkingHolder.tv_thinking_content.getLineCount() > 3);
                                if (model_thinking.need_open) {

                                    finalThinkingHolder.iv_thinking_extend.setVisibility(View.VISIBLE);
                                    // In both this runnable and the click handler, setIsExpand
                                    // receives the inverse of is_open. The arrow points up when
                                    // is_open is true.
                                    if (model_thinking.is_open) {

                                        finalThinkingHolder.tv_thinking_content.setIsExpand(false);

                                        finalThinkingHolder.iv_thinking_extend.setImageResource(R.drawable.arrow_top_grey);
                                    } else {

                                        finalThinkingHolder.tv_thinking_content.setIsExpand(true);

                                        finalThinkingHolder.iv_thinking_extend.setImageResource(R.drawable.arrow_bottom_grey);
                                    }

                                    finalThinkingHolder.tv_gap.setVisibility(View.GONE);
                                } else {
                                    finalThinkingHolder.iv_thinking_extend.setVisibility(View.GONE);

                                }
                                finalThinkingHolder.tv_thinking_content.requestLayout();
                            }
                        }, 150);


                        // A tap flips is_open on the model and updates the text and arrow
                        // directly, without notifyDataSetChanged. The delayed runnable above
                        // applies the same state on later binds.
                        thinkingHolder.iv_thinking_extend.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                model_thinking.is_open = !model_thinking.is_open;
                                if (model_thinking.is_open) {
                                    MobclickAgent.onEvent(mActivity, "scheduleThinkingOpen");
                                }
                                if (model_thinking.is_open) {
                                    finalThinkingHolder.tv_thinking_content.setIsExpand(false);
                                    finalThinkingHolder.iv_thinking_extend.setImageResource(R.drawable.arrow_top_grey);
                                } else {
                                    finalThinkingHolder.tv_thinking_content.setIsExpand(true);
                                    finalThinkingHolder.iv_thinking_extend.setImageResource(R.drawable.arrow_bottom_grey);
                                }

                                finalThinkingHolder.tv_gap.setVisibility(View.GONE);

                            }
                        });
                        break;
                    case TYPE_TRAFFIC:


                        final TrafficHolder finalTrafficHolder = trafficHolder;
                        // The label beside the dash may use the screen width minus 167 dp.
                        // measure(0, 0) uses an unspecified spec, so the result is the text's
                        // natural width capped by setMaxWidth. Reaching the cap hides view_line.
                        int maxWidth = AndroidPlatformUtil.getDeviceScreenWidth(mActivity) - AndroidPlatformUtil.dip2px(167);
                        final ScheduleDaliysBean.ScheduleDaliysItemBean model_traffic = (ScheduleDaliysBean.ScheduleDaliysItemBean) object;


                        // With a title, the label is the title plus a comma and the distance text,
                        // when DistanceUtils returns non-empty text for the two coordinate pairs.
                        // Without a title, both the label and the title read start city, a
                        // greater-than sign and target city, for example A>B.
                        if (!TextUtils.isEmpty(model_traffic.title)) {

                            trafficHolder.tv_title.setText(model_traffic.title);
                            if (TextUtils.isEmpty(DistanceUtils.getDistanceString(model_traffic.start_lng, model_traffic.start_lat, model_traffic.target_lng, model_traffic.target_lat))) {
                                trafficHolder.tv_distance.setText(model_traffic.title);
                            } else {
                                trafficHolder.tv_distance.setText(model_traffic.title + ", " + DistanceUtils.getDistanceString(model_traffic.start_lng, model_traffic.start_lat, model_traffic.target_lng, model_traffic.target_lat));
                            }


                        } else {
                            trafficHolder.tv_distance.setText(model_traffic.start_city + ">" + model_traffic.target_city);
                            trafficHolder.tv_title.setText(model_traffic.start_city + ">" + model_traffic.target_city);
                        }
                        trafficHolder.tv_distance.setMaxWidth(maxWidth);


                        trafficHolder.tv_distance.measure(0, 0);
                        if (trafficHolder.tv_distance.getMeasuredWidth() >= maxWidth) {
                            trafficHolder.view_line.setVisibility(View.GONE);
                        } else {
                            trafficHolder.view_line.setVisibility(View.VISIBLE);
                        }
                        // traffic_type goes straight to TrafficImgUtils, the same lookup the
                        // custom rows call with the fixed numbers 16, 4 and 10.
                        trafficHolder.iv_icon.setBackgroundResource(TrafficImgUtils.getTrafficCircleImgResource(model_traffic.traffic_type));
                        // Collapse animation: the icon slides from its open offset back to 0 while
                        // a 1 to 100 counter shrinks the dash. At step v the width is 15 plus (100
                        // minus v) hundredths of animDivWidth. With 283 that is about 295 dp at v
                        // 1 and 15 dp at v 100, when the toggle shows and the list rebinds into
                        // the closed branch.
                        trafficHolder.tv_expand.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                model_traffic.is_open = false;
                                ObjectAnimator pullObj = ObjectAnimator.ofFloat(finalTrafficHolder.iv_icon, "translationX", AndroidPlatformUtil.dip2px((float) (animDivWidth - 2)), 0).setDuration(animTime);
                                ValueAnimator offsetValue = ValueAnimator.ofInt(1, 100).setDuration(animTime);
                                offsetValue.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        Integer value = (Integer) animation.getAnimatedValue();

                                        int newWidth = (int) (animStartWidth + (100 - value) * (animDivWidth / 100.0));

                                        // Fresh layout params are built on every step: 2 dp tall
                                        // with 17 dp top and 5 dp right margins. They replace all
                                        // layout params the dash had, not just the width.
                                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AndroidPlatformUtil.dip2px((float) newWidth), AndroidPlatformUtil.dip2px(2));
                                        params.topMargin = AndroidPlatformUtil.dip2px(17);
                                        params.rightMargin = AndroidPlatformUtil.dip2px(5);
                                        finalTrafficHolder.view_dash.setLayoutParams(params);
                                        if (value == 100) {
                                            finalTrafficHolder.linear_show_traffic.setVisibility(View.VISIBLE);
                                            finalTrafficHolder.tv_show_diatance.setVisibility(View.VISIBLE);
                                            notifyDataSetChanged();
                                        }
                                    }
                                });
                                pullObj.start();
                                offsetValue.start();
                            }
                        });
                        // Open tap: is_open is set and the toggle hidden first. The icon then
                        // slides right by animDivWidth minus 2 while the dash width is 15 plus v
                        // hundredths of animDivWidth, about 17 to 298 dp in the 360 example. The
                        // list is refreshed immediately and again at v 100, so the open card is
                        // bound while the animation runs.
                        trafficHolder.tv_show_diatance.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                model_traffic.is_open = true;
                                finalTrafficHolder.linear_show_traffic.setVisibility(View.GONE);
                                finalTrafficHolder.tv_show_diatance.setVisibility(View.GONE);
                                ObjectAnimator pullObj = ObjectAnimator.ofFloat(finalTrafficHolder.iv_icon, "translationX", 0, AndroidPlatformUtil.dip2px((float) (animDivWidth - 2))).setDuration(animTime);
                                ValueAnimator offsetValue = ValueAnimator.ofInt(1, 100).setDuration(animTime);
                                offsetValue.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        Integer value = (Integer) animation.getAnimatedValue();

                                        int newWidth = (int) (animStartWidth + (value) * (animDivWidth / 100.0));

                                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AndroidPlatformUtil.dip2px((float) newWidth), AndroidPlatformUtil.dip2px(2));
                                        params.topMargin = AndroidPlatformUtil.dip2px(17);
                                        params.rightMargin = AndroidPlatformUtil.dip2px(5);
                                        finalTrafficHolder.view_dash.setLayoutParams(params);


                                        if (value == 100) {
                                            notifyDataSetChanged();
                                        }
                                    }
                                });
                                pullObj.start();
                                offsetValue.start();
                                notifyDataSetChanged();
                            }
                        });
                        // The open state drawn without animation: dash at the end width minus 2
                        // dp, icon shifted by animDivWidth minus 2, card visible. The open
                        // animation finishes within 2 dp of these values, so rebinding after it
                        // finishes moves the dash very little.
                        if (model_traffic.is_open) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) trafficHolder.view_dash.getLayoutParams();
                            params.width = AndroidPlatformUtil.dip2px((float) (animStartWidth + animDivWidth - 2));
                            trafficHolder.view_dash.setLayoutParams(params);
                            trafficHolder.linear_show_traffic.setVisibility(View.GONE);
                            trafficHolder.tv_show_diatance.setVisibility(View.GONE);
                            trafficHolder.iv_icon.setTranslationX(AndroidPlatformUtil.dip2px((float) (animDivWidth - 2)));


                            trafficHolder.relate_card.setVisibility(View.VISIBLE);


                            // flight_time and daliy_note each fill their own text view and are
                            // hidden when empty.
                            if (!TextUtils.isEmpty(model_traffic.flight_time)) {
                                trafficHolder.tv_content.setVisibility(View.VISIBLE);
                                trafficHolder.tv_content.setText(model_traffic.flight_time);
                            } else {
                                trafficHolder.tv_content.setVisibility(View.GONE);
                            }

                            if (!TextUtils.isEmpty(model_traffic.daliy_note)) {
                                trafficHolder.tv_content2.setVisibility(View.VISIBLE);
                                trafficHolder.tv_content2.setText(model_traffic.daliy_note);
                            } else {
                                trafficHolder.tv_content2.setVisibility(View.GONE);
                            }
                            trafficHolder.linear_bottom.setVisibility(View.VISIBLE);


                            // With a book order, slot 1 opens it, and slot 2 shows the route when
                            // all four coordinates are set. Without one, slots 2 to 4 are hidden
                            // and slot 1 shows the route; if any coordinate is missing, the whole
                            // bar is hidden.
                            if (!TextUtils.isEmpty(model_traffic.book_order)) {


                                trafficHolder.linear_1.setVisibility(View.VISIBLE);

                                trafficHolder.iv_1.setImageResource(R.drawable.icon_show_book_order);
                                trafficHolder.tv_1.setText("预订单");
                                trafficHolder.linear_1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showBookOrder(model_traffic.book_order, model_traffic.title, model_traffic.icon);
                                    }
                                });

                                if (TextUtils.isEmpty(model_traffic.start_lng) || TextUtils.isEmpty(model_traffic.start_lat) ||
                                        TextUtils.isEmpty(model_traffic.target_lng) || TextUtils.isEmpty(model_traffic.target_lat)) {
                                    trafficHolder.linear_2.setVisibility(View.GONE);
                                    trafficHolder.linear_left_2.setVisibility(View.VISIBLE);
                                } else {

                                    trafficHolder.linear_2.setVisibility(View.VISIBLE);
                                    trafficHolder.linear_left_2.setVisibility(View.GONE);
                                    trafficHolder.iv_2.setImageResource(R.drawable.icon_seeway);
                                    trafficHolder.tv_2.setText("查看路线");
                                    trafficHolder.linear_2.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            MobclickAgent.onEvent(mActivity, "scheduleShowRoute");
                                            // Each route tap builds a two-ended PoiMapBean with
                                            // is_place true. It copies names, coordinates, point
                                            // ids and icons for both ends, takes start_city from
                                            // city_text and target_city from arrive_city, and sets
                                            // type from traffic_type.
                                            PoiMapBean poiMapBean = new PoiMapBean();
                                            poiMapBean.is_foreign = model_traffic.is_foreign;
                                            poiMapBean.location_country = model_traffic.location_country;
                                            poiMapBean.city_text = model_traffic.city_text;
                                            poiMapBean.start_city_cn = model_traffic.start_city;
                                            poiMapBean.start_city_en = model_traffic.start_city_en;
                                            poiMapBean.start_lng = model_traffic.start_lng;
                                            poiMapBean.start_lat = model_traffic.start_lat;
                                            poiMapBean.target_lng = model_traffic.target_lng;
                                            poiMapBean.target_lat = model_traffic.target_lat;
                                            poiMapBean.target_city_cn = model_traffic.target_city;
                                            poiMapBean.target_city_en = model_traffic.target_city_en;
                                            poiMapBean.start_point_id = model_traffic.start_point_id;
                                            poiMapBean.target_point_id = model_traffic.target_point_id;
                                            poiMapBean.start_icon = model_traffic.start_icon;
                                            poiMapBean.end_icon = model_traffic.end_icon;

                                            poiMapBean.is_place = true;
                                            poiMapBean.day_index = model_traffic.day_index;


                                            poiMapBean.start_city = model_traffic.city_text;
                                            poiMapBean.target_city = model_traffic.arrive_city;
                                            poiMapBean.type = model_traffic.traffic_type;

                                            WebRouteActivity.enter(mActivity, poiMapBean, WebMapEnterForm.PATH_PLANNING);

                                        }
                                    });
                                    // In this branch, a tap on the timetable opens the route
                                    // without an analytics event. The no-order branch below sends
                                    // scheduleShowRoute from both the button and the timetable.
                                    trafficHolder.relate_traffic_content.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            PoiMapBean poiMapBean = new PoiMapBean();
                                            poiMapBean.is_foreign = model_traffic.is_foreign;
                                            poiMapBean.location_country = model_traffic.location_country;
                                            poiMapBean.city_text = model_traffic.city_text;
                                            poiMapBean.start_city_cn = model_traffic.start_city;
                                            poiMapBean.start_city_en = model_traffic.start_city_en;
                                            poiMapBean.start_lng = model_traffic.start_lng;
                                            poiMapBean.start_lat = model_traffic.start_lat;
                                            poiMapBean.target_lng = model_traffic.target_lng;
                                            poiMapBean.target_lat = model_traffic.target_lat;
                                            poiMapBean.target_city_cn = model_traffic.target_city;
                                            poiMapBean.target_city_en = model_traffic.target_city_en;
                                            poiMapBean.start_point_id = model_traffic.start_point_id;
                                            poiMapBean.target_point_id = model_traffic.target_point_id;
                                            poiMapBean.start_icon = model_traffic.start_icon;
                                            poiMapBean.end_icon = model_traffic.end_icon;
                                            poiMapBean.is_place = true;
                                            poiMapBean.day_index = model_traffic.day_index;


                                            poiMapBean.start_city = model_traffic.city_text;
                                            poiMapBean.target_city = model_traffic.arrive_city;
                                            poiMapBean.type = model_traffic.traffic_type;

                                            WebRouteActivity.enter(mActivity, poiMapBean, WebMapEnterForm.PATH_PLANNING);
                                        }
                                    });
                                }

                            } else {
                                trafficHolder.linear_2.setVisibility(View.GONE);
                                trafficHolder.linear_left_2.setVisibility(View.VISIBLE);
                                trafficHolder.linear_3.setVisibility(View.GONE);
                                trafficHolder.linear_left_3.setVisibility(View.VISIBLE);

                                trafficHolder.linear_4.setVisibility(View.GONE);
                                trafficHolder.linear_left_4.setVisibility(View.VISIBLE);

                                if (TextUtils.isEmpty(model_traffic.start_lng) || TextUtils.isEmpty(model_traffic.start_lat) ||
                                        TextUtils.isEmpty(model_traffic.target_lng) || TextUtils.isEmpty(model_traffic.target_lat)) {
                                    trafficHolder.linear_bottom.setVisibility(View.GONE);

                                } else {

                                    trafficHolder.linear_1.setVisibility(View.VISIBLE);
                                    trafficHolder.iv_1.setImageResource(R.drawable.icon_seeway);
                                    trafficHolder.tv_1.setText("查看路线");
                                    trafficHolder.linear_1.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            MobclickAgent.onEvent(mActivity, "scheduleShowRoute");
                                            PoiMapBean poiMapBean = new PoiMapBean();
                                            poiMapBean.is_foreign = model_traffic.is_foreign;
                                            poiMapBean.location_country = model_traffic.location_country;
                                            poiMapBean.city_text = model_traffic.city_text;
                                            poiMapBean.start_city_cn = model_traffic.start_city;
                                            poiMapBean.start_city_en = model_traffic.start_city_en;
                                            poiMapBean.start_lng = model_traffic.start_lng;
                                            poiMapBean.start_lat = model_traffic.start_lat;
                                            poiMapBean.target_lng = model_traffic.target_lng;
                                            poiMapBean.target_lat = model_traffic.target_lat;
                                            poiMapBean.target_city_cn = model_traffic.target_city;
                                            poiMapBean.target_city_en = model_traffic.target_city_en;
                                            poiMapBean.start_point_id = model_traffic.start_point_id;
                                            poiMapBean.target_point_id = model_traffic.target_point_id;
                                            poiMapBean.start_icon = model_traffic.start_icon;
                                            poiMapBean.end_icon = model_traffic.end_icon;
                                            poiMapBean.is_place = true;
                                            poiMapBean.day_index = model_traffic.day_index;


                                            poiMapBean.start_city = model_traffic.city_text;
                                            poiMapBean.target_city = model_traffic.arrive_city;
                                            poiMapBean.type = model_traffic.traffic_type;

                                            WebRouteActivity.enter(mActivity, poiMapBean, WebMapEnterForm.PATH_PLANNING);
                                        }
                                    });
                                    trafficHolder.relate_traffic_content.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            MobclickAgent.onEvent(mActivity, "scheduleShowRoute");
                                            PoiMapBean poiMapBean = new PoiMapBean();
                                            poiMapBean.is_foreign = model_traffic.is_foreign;
                                            poiMapBean.location_country = model_traffic.location_country;
                                            poiMapBean.city_text = model_traffic.city_text;
                                            poiMapBean.start_city_cn = model_traffic.start_city;
                                            poiMapBean.start_city_en = model_traffic.start_city_en;
                                            poiMapBean.start_lng = model_traffic.start_lng;
                                            poiMapBean.start_lat = model_traffic.start_lat;
                                            poiMapBean.target_lng = model_traffic.target_lng;
                                            poiMapBean.target_lat = model_traffic.target_lat;
                                            poiMapBean.target_city_cn = model_traffic.target_city;
                                            poiMapBean.target_city_en = model_traffic.target_city_en;
                                            poiMapBean.start_point_id = model_traffic.start_point_id;
                                            poiMapBean.target_point_id = model_traffic.target_point_id;
                                            poiMapBean.start_icon = model_traffic.start_icon;
                                            poiMapBean.end_icon = model_traffic.end_icon;
                                            poiMapBean.is_place = true;
                                            poiMapBean.day_index = model_traffic.day_index;


                                            poiMapBean.start_city = model_traffic.city_text;
                                            poiMapBean.target_city = model_traffic.arrive_city;
                                            poiMapBean.type = model_traffic.traffic_type;

                                            WebRouteActivity.enter(mActivity, poiMapBean, WebMapEnterForm.PATH_PLANNING);
                                        }
                                    });
                                }


                            }

                            // The separator under the card is shown when at least one of the
                            // action bar and the two note views is visible.
                            if (trafficHolder.linear_bottom.getVisibility() == View.GONE && trafficHolder.tv_content.getVisibility() == View.GONE
                                    && trafficHolder.tv_content2.getVisibility() == View.GONE) {
                                trafficHolder.view_traffic_bottom.setVisibility(View.GONE);
                            } else {
                                trafficHolder.view_traffic_bottom.setVisibility(View.VISIBLE);
                            }


                            // Each label has a hidden partner holding the other end's text. The
                            // start city view gets city_text and its partner gets arrive_city, and
                            // the terminal pair is the reverse. The airport pairs do the same with
                            // start_city and target_city.
                            trafficHolder.startCityTv.setText(model_traffic.city_text);
                            trafficHolder.startCityHiddenTv.setText(model_traffic.arrive_city);
                            trafficHolder.terminalCityTv.setText(model_traffic.arrive_city);
                            trafficHolder.terminalCityHiddenTv.setText(model_traffic.city_text);
                            trafficHolder.startAirPortTv.setText(model_traffic.start_city);
                            trafficHolder.startAirPortHidden.setText(model_traffic.target_city);
                            trafficHolder.terminalAirportTv.setText(model_traffic.target_city);
                            trafficHolder.terminalAirportHidden.setText(model_traffic.start_city);
                            // Times show only when start_time is non-empty. The day offset is
                            // empty for 0 and otherwise a plus sign and the number, so 1 reads +1.
                            // When times are hidden, the offset view is INVISIBLE rather than GONE
                            // and keeps its space.
                            if (!TextUtils.isEmpty(model_traffic.start_time)) {
                                trafficHolder.startTimeTv.setVisibility(View.VISIBLE);
                                trafficHolder.arriveTimeTv.setVisibility(View.VISIBLE);
                                trafficHolder.tv_apartTime.setVisibility(View.VISIBLE);
                                trafficHolder.startTimeTv.setText(model_traffic.start_time);
                                trafficHolder.arriveTimeTv.setText(model_traffic.arrive_time);
                                trafficHolder.tv_apartTime.setText("0".equals(model_traffic.arrive_day_num) ? "" : ("+" + model_traffic.arrive_day_num));
                            } else {
                                trafficHolder.startTimeTv.setVisibility(View.GONE);
                                trafficHolder.arriveTimeTv.setVisibility(View.GONE);
                                trafficHolder.tv_apartTime.setVisibility(View.INVISIBLE);

                            }


                            // A single transfer shows its city. Two or more show the count
                            // followed by a fixed suffix, so three transfers read 3 plus that
                            // suffix.
                            if (!ListUtils.isEmpty(model_traffic.transfer)) {
                                trafficHolder.linear_transfer.setVisibility(View.VISIBLE);
                                if (model_traffic.transfer.size() == 1) {
                                    trafficHolder.tv_transfer.setText(model_traffic.transfer.get(0).city);
                                } else {
                                    trafficHolder.tv_transfer.setText(model_traffic.transfer.size() + "次");
                                }
                            } else {
                                trafficHolder.linear_transfer.setVisibility(View.GONE);
                            }
                        } else {
                            // Closed state: the dash returns to 15 dp, equal to animStartWidth,
                            // the icon goes to offset 0, the toggle shows and the card hides. Only
                            // the width of the existing params is changed here.
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) trafficHolder.view_dash.getLayoutParams();
                            params.width = AndroidPlatformUtil.dip2px((float) 15);
                            trafficHolder.view_dash.setLayoutParams(params);
                            trafficHolder.linear_show_traffic.setVisibility(View.VISIBLE);
                            trafficHolder.tv_show_diatance.setVisibility(View.VISIBLE);
                            trafficHolder.iv_icon.setTranslationX(0);

                            trafficHolder.relate_card.setVisibility(View.GONE);
                        }


                        break;
                    // showLine switches between VISIBLE and INVISIBLE, so the line keeps its space
                    // either way. The tap advances the pager from its current item, not from this
                    // card's posotion.
                    case TYPE_NEXT_DAY:
                        ScheduleDaliysConvertBean.NextDay model_next_day = (ScheduleDaliysConvertBean.NextDay) object;
                        if (model_next_day.showLine) {
                            nextDayHolder.tv_line.setVisibility(View.VISIBLE);

                        } else {
                            nextDayHolder.tv_line.setVisibility(View.INVISIBLE);
                        }
                        nextDayHolder.tv_next_day.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                                MobclickAgent.onEvent(mActivity,"scheduleNextDay");
                            }
                        });
                        break;
                    // completeHolder is not definitely assigned by the switches above as far as
                    // the compiler can tell, so the holder is taken from the tag again here. The
                    // listener is set only when designer is non-null, and it opens the comment
                    // screen for the designer's order_id.
                    case TYPE_COMPLETE:


                        final CompleteHolder finalCompleteHolder = (CompleteHolder) view.getTag();
                        final ScheduleDaliysConvertBean.Complete model_complete = (ScheduleDaliysConvertBean.Complete) object;
                        if (model_complete.designer != null) {

                            finalCompleteHolder.tv_complete.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String[] identityStrings = new String[]{"", "", ""};
                                    if (model_complete.designer.identity != null)
                                        for (int i = 0; i < model_complete.designer.identity.size(); i++) {
                                            if (model_complete.designer.identity.get(i) != null) {
                                                identityStrings[i] = model_complete.designer.identity.get(i).icon;
                                            }
                                        }


                                    if (model_complete.designer != null) {
                                        CommentActivity.enter(mActivity, model_complete.designer.order_id);
                                    }
                                }
                            });
                        }


                        break;


                }

            return view;
        }



    }


    /**
     * The check is on the URL ending "pdf" in any case. The PDF branch runs showPdf on a worker
     * thread, which sets fileName, fileTitle, fileIcon and filePath, and the handler then opens
     * the PDF screen. Any other URL is shown as a single shareable image.
     */
    public void showBookOrder(final String pdf_url,final String chineseName,final String icon){
        // Every call site checks book_order is non-empty before calling, since toLowerCase needs a
        // non-null string. The suffix test is case-insensitive, so a URL ending in PDF matches,
        // while one with a query string after the extension does not.
        MobclickAgent.onEvent(mActivity, "scheduleOrder");
        if(pdf_url.toLowerCase().endsWith("pdf")){
            // A plain thread is used because network I/O is not allowed on the main thread. The
            // outcome comes back through handler messages.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    showPdf(pdf_url, chineseName, icon);
                }
            }).start();
        }else{
            // Non-PDF orders open the photo viewer with a one-element URL array, sharing turned
            // on, and the title and icon for that screen.
            Intent intent=new Intent(mActivity, PhotosShowActivity.class);
            intent.putExtra("imgUrls",new String[]{pdf_url});
            intent.putExtra("share",true);
            intent.putExtra("showIcon",true);
            intent.putExtra("title", chineseName);
            intent.putExtra("icon", icon);


            mActivity.startActivity(intent);
        }
    }


    /**
     * Runs on the worker thread started by showBookOrder. It stores the URL, title and icon in
     * fields first, because the handler reads them when opening the viewer. The file name is the
     * MD5 of the URL plus .pdf, so a given URL always maps to the same cache file.
     */
    public void showPdf(String url, String title, String icon) {
        filePath = url;
        fileTitle = title;
        fileIcon = icon;
        fileName = MD5Util.toMD5(url) + ".pdf";

        OutputStream out = null;
        try {
            URL u = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) u.openConnection();
            String dirPath = PathManager.getInstance().getFilesDir();
            // The cache file lives in the directory returned by PathManager's getFilesDir.
            File file = new File(dirPath, fileName);
            InputStream in = conn.getInputStream();

            // 文件已存在时不再重新下载
            if (!file.exists()) {

                // The directory is created before createNewFile, which needs the parent to exist.
                // mkdir does nothing if the directory is already there.
                new File(PathManager.getInstance().getFilesDir()).mkdir();
                file.createNewFile();
                out = new FileOutputStream(file);


                // Copies the response body in 4096-byte chunks until read returns -1 at the end of
                // the stream.
                byte[] buffer = new byte[4096];
                int readLength = 0;
                while ((readLength = in.read(buffer)) != -1) {
                    out.write(buffer, 0, readLength);
                }
                out.flush();
            }
            // Message 1 is sent whether the file was just written or already existed. Any
            // exception, including a failed connection, sends message 0 instead.
            handler.sendEmptyMessage(1);
        } catch (Exception e) {
            handler.sendEmptyMessage(0);
        } finally {
            try {
                out.close();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }


    }


    /**
     * Created without a looper argument, so it handles messages on the thread that constructed
     * this card. Both outcomes hide the progress dialog first. Message 1 opens the PDF viewer with
     * the cache file name as url and the original address as path; message 0 shows a failure
     * toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ProgressDialog.hideMe();
            switch (msg.what) {
                case 1:

                    Intent intent = new Intent(mActivity, PdfActivity.class);
                    intent.putExtra("url", fileName);
                    intent.putExtra("isReserveList",true);
                    intent.putExtra("title", fileTitle);
                    intent.putExtra("icon", fileIcon);
                    intent.putExtra("path", filePath);
                    mActivity.startActivity(intent);
                    break;


                case 0:
                    ToastUtil.show(mActivity, "文件下载失败");
                    break;

            }
        }
    };

    /**
     * Views of a PoiMapBean row: the clickable container, the route text, the distance toggle and
     * the mode icon.
     */
    class CustomTrafficHolder {
        public RelativeLayout relate;
        public TextView tv_distance, tv_show_diatance;
        public ImageView iv_custom_traffic;

    }

    /**
     * Views of the note row. tv_gap is hidden whenever the expand arrow is shown or tapped.
     */
    class ThinkingHolder {
        public TextView tv_thinking_title;
        public ParagraphGapTextView tv_thinking_content;
        public ImageView iv_thinking_extend;
        public TextView tv_gap;
    }

    /**
     * Views of a point row: the number and time header, the expandable content with two images,
     * and four action slots. Each of slots 2 to 4 has a linear_left partner that shows while the
     * slot is hidden.
     */
    class PointHolder {
        public TextView tv_number, tv_time, tv_starting, tv_note, tv_title;
        public RelativeLayout relate_title;
        public LinearLayout linear_real_content;
        public ImageView iv_expand;
        public LinearLayout lineat_img;
        public NetworkImageView2 iv_left, iv_right;
        public ParagraphGapTextView tv_content;
        public ImageView iv_time;
        public LinearLayout linear_1, linear_2, linear_3, linear_4;
        public LinearLayout linear_left_2, linear_left_3, linear_left_4;
        public ImageView iv_1, iv_2, iv_3, iv_4;
        public TextView tv_1, tv_2, tv_3, tv_4;
    }



    /**
     * Views of a traffic row: the dash and icon moved by the open and close taps, the card with
     * timetable labels and their hidden partners, two notes, the transfer line and the action bar.
     */
    class TrafficHolder {
        public TextView tv_show_diatance, tv_distance;
        public View view_dash;
        public LinearLayout linear_real_content;
        public LinearLayout linear_show_traffic;
        public RelativeLayout relate_card;
        public LinearLayout linear_transfer, relate_traffic_content;
        public View view_traffic_bottom;
        public View view_line;
        public RelativeLayout relate_title;
        public ImageView iv_icon;
        public TextView tv_title, tv_expand;

        public ParagraphGapTextView tv_content,tv_content2;
        public TextView startCityTv;
        public TextView startCityHiddenTv;
        public TextView terminalCityTv;
        public TextView terminalCityHiddenTv;
        public TextView startAirPortTv;
        public TextView startAirPortHidden;
        public TextView terminalAirportTv;
        public TextView terminalAirportHidden;
        public TextView startTimeTv;
        public TextView arriveTimeTv;
        public TextView tv_apartTime;
        public TextView startDateTv;
        public TextView tv_transfer;

        public LinearLayout linear_1, linear_2, linear_3, linear_4;
        public LinearLayout linear_left_2, linear_left_3, linear_left_4;
        public ImageView iv_1, iv_2, iv_3, iv_4;
        public TextView tv_1, tv_2, tv_3, tv_4;

        public LinearLayout linear_bottom;

    }

    /**
     * Views of a row without a point marker. It has the same content and slot layout as
     * PointHolder, minus the number, time and tag views.
     */
    class PrePointHolder {
        public LinearLayout linear_real_content;
        public RelativeLayout relate_title;
        public TextView tv_note, tv_title;
        public ImageView iv_expand;
        public NetworkImageView2 img_left, img_right;
        public LinearLayout linear_img;
        public ParagraphGapTextView tv_content;
        public LinearLayout linear_1, linear_2, linear_3, linear_4;
        public LinearLayout linear_left_2, linear_left_3, linear_left_4;
        public ImageView iv_1, iv_2, iv_3, iv_4;
        public TextView tv_1, tv_2, tv_3, tv_4;
    }

    /**
     * The single tappable view of the completion row.
     */
    class CompleteHolder {
        public TextView tv_complete;
    }

    /**
     * The next-day button and the line beside it, which is shown or made invisible from showLine.
     */
    class NextDayHolder {
        public TextView tv_next_day, tv_line;
    }


}
