/*
 * Builds and binds the RecyclerView rows for one day of a route schedule. There are three row
 * kinds: a header with a server-rendered map and the day's description, point-of-interest rows,
 * and transport rows between two places. getInstance inflates a holder for a view type code, and
 * the static bindData sends each holder to its own BindDataInterface implementation, which reads a
 * RouteDaysInfoBean and, for point and transport rows, the entry of its daliy list at the given
 * position. The header and point holders cast the Context to RouteDetailActivity to load the map
 * and advance its guide steps. Shared static helpers fill the image strip, map traffic type codes
 * to icons and navigator modes, and rebuild a flight's transfer list the first time its dialog
 * opens.
 */
package com.talnono.znm.bean;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sxu.permission.OnContextListener;
import com.talnono.app.R;
import com.talnono.znm.activity.PhotosShowActivity;
import com.talnono.znm.activity.PointDetailActivity;
import com.talnono.znm.activity.RouteDetailActivity;
import com.talnono.znm.bean.EventBusModel.ShowTrafficGuideEvent;
import com.talnono.znm.bean.RouteDetailBean.BusRouteInfoBean;
import com.talnono.znm.bean.RouteDetailBean.DriveRouteInfoBean;
import com.talnono.znm.bean.RouteDetailBean.RouteDaliyInfoBean;
import com.talnono.znm.bean.RouteDetailBean.RouteDaysInfoBean;
import com.talnono.znm.bean.RouteDetailBean.Transfer;
import com.talnono.znm.manager.GuideLayoutManager;
import com.talnono.znm.map.activity.MapActivity;
import com.talnono.znm.map.bean.PointInfoBean;
import com.talnono.znm.map.bean.RouteInfoBean;
import com.talnono.znm.map.utils.MapUtil;
import com.talnono.znm.route.overlay.route_activity.WebRouteActivity;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.DateTimeUtils;
import com.talnono.znm.util.DistanceUtils;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.SpannableStringUtils;
import com.talnono.znm.util.ViewBgUtils;
import com.talnono.znm.view.MapWebView;
import com.talnono.znm.widget.FlightTransferInfoDialog;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Static container for the schedule row holders and their helpers. As an OnContextListener it
 * hands out the context of the static headerView, or null while no header view is set.
 */
public class ScheduleHolder implements OnContextListener {

    /**
     * Traffic type codes compared against RouteDaliyInfoBean.traffic_type. They are not
     * contiguous: walking is 10, driving 16 and other 19. getTrafficIcon and getNavigatorMode
     * switch on exactly these values.
     */
    public static final int TRAFFIC_TYPE_AIRPLANE = 1;
    public static final int TRAFFIC_TYPE_TRAIN = 2;
    public static final int TRAFFIC_TYPE_SUB_WAY = 3;
    public static final int TRAFFIC_TYPE_BUS = 4;
    public static final int TRAFFIC_TYPE_WALKING = 10;
    public static final int TRAFFIC_TYPE_DRIVER = 16;
    public static final int TRAFFIC_TYPE_OTHER = 19;

    /**
     * Height-to-width ratio of the header map, so a 1080 px wide screen gives a 432 px tall map.
     */
    private static final float MAP_H_W = 0.4f;
    /**
     * View type codes understood by getInstance. Any other value makes it return a null holder.
     */
    private static final int VIEW_TYPE_HEADER = 1;
    private static final int VIEW_TYPE_POINT = 2;
    private static final int VIEW_TYPE_TRAFFIC = 3;
    /**
     * Point rows allow up to nine thumbnails and header and transport rows up to four. All three
     * holders also divide the free screen width by 4, so thumbnails are sized four to a row.
     */
    private static final int POINT_IMAGE_MAX_COUNT = 9;
    private static final int POINT_TRAFFIC_MAX_COUNT = 4;
    /**
     * Read by getContext to supply the OnContextListener context.
     */
    public static View headerView = null;
    public static RecyclerView recyclerView = null;

    /**
     * Shared binding contract. bean is the whole day, and position indexes its daliy list for
     * point and transport rows. The header ignores position.
     */
    public interface BindDataInterface {
        void bindData(Context context, RouteDaysInfoBean bean, int position);
    }

    /**
     * Header row: a static map of all points of the day, the formatted day description and up to
     * four note images.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder implements BindDataInterface {

        private View itemView = null;
        private int imageSize;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            // Thumbnail side is the screen width minus 85 dp of padding, divided by four. On a
            // 1080 px screen at 3x density that is (1080 − 255) / 4 = 206 px.
            imageSize = (AndroidPlatformUtil.getDeviceScreenWidth() - AndroidPlatformUtil.dpToPx(85)) / POINT_TRAFFIC_MAX_COUNT;
        }

        @Override
        public void bindData(final Context context, final RouteDaysInfoBean dailyInfo, int position) {
            // The map is resized on every bind to the full screen width and MAP_H_W of that as
            // height. The same pixel sizes are then sent in the map request so the rendered image
            // matches the view.
            final MapWebView mapView = (MapWebView) itemView.findViewById(R.id.map_web);
            LinearLayout.LayoutParams mapLp = (LinearLayout.LayoutParams) mapView.getLayoutParams();
            mapLp.width = AndroidPlatformUtil.getDeviceScreenWidth(context);
            mapLp.height = (int) (mapLp.width * MAP_H_W);
            mapView.setLayoutParams(mapLp);
            StringBuilder dateSb = new StringBuilder();
            dateSb.append(DateTimeUtils.formatDate(dailyInfo.day_time, "yyyy.MM.dd"));
            dateSb.append(" ");
            dateSb.append(DateTimeUtils.getWeekStr("周", dailyInfo.day_time));
            // Collects the point_id of every non-null entry whose daliy_type is "point", separated
            // by commas. Transport and other entries are skipped, so the map shows only the day's
            // points.
            StringBuilder idStringBuilder = new StringBuilder();
            idStringBuilder.setLength(0);
            if (!ListUtils.isEmpty(dailyInfo.daliy)) {
                for (RouteDaliyInfoBean item : dailyInfo.daliy) {
                    if (item != null && "point".equals(item.daliy_type)) {
                        idStringBuilder.append(item.point_id);
                        idStringBuilder.append(",");
                    }
                }
            }
            // Drops the trailing comma, so "12,34," becomes "12,34". With no points the string
            // stays empty and the ids parameter is sent empty.
            if (idStringBuilder.length() > 0) {
                idStringBuilder.deleteCharAt(idStringBuilder.length() - 1);
            }
            // The request carries the id list, the view's width and height in pixels, a fixed
            // scale of "1" and the type "route".
            String mapUrl = String.format("http://www.mapservice.example/api/common/getPointsMap?ids=%s&width=%s&height=%s&scale=%s&type=%s",
                    idStringBuilder.toString(), mapLp.width, mapLp.height, "1", "route");
            LogUtil.i("mapUrl===="+mapUrl+" desc=="+dailyInfo.day_desc);
            ((RouteDetailActivity) context).loadMapView(mapView, mapUrl);
            // With a description, only its text is set. Without one, both the quotation icon and
            // the text are hidden so no empty quote mark remains.
            if (!TextUtils.isEmpty(dailyInfo.day_desc)) {
                ((TextView) itemView.findViewById(R.id.schedule_desc_text)).setText(dailyInfo.day_desc);
            } else {
                itemView.findViewById(R.id.quotation_icon).setVisibility(View.GONE);
                itemView.findViewById(R.id.schedule_desc_text).setVisibility(View.GONE);
            }

            // Fresh full-width, wrap-height params replace whatever the inflated view had.
            // getInstance inflates without a parent, so the XML root params are not kept.
            ViewGroup.MarginLayoutParams headerLp = new ViewGroup.MarginLayoutParams(new ViewGroup.LayoutParams
                    (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            itemView.setLayoutParams(headerLp);
            // The header strip uses the four-image cap. Tapping a tile opens the photo viewer
            // through showImageLayout.
            showImageLayout((ViewGroup) itemView.findViewById(R.id.image_flex), dailyInfo.note_images, imageSize, POINT_TRAFFIC_MAX_COUNT, null);
            // The map acts only as a button. Only ACTION_UP triggers anything, and returning true
            // for every event means the map view itself never handles gestures such as panning.
            mapView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        ((RouteDetailActivity) context).showNextGuide(2);
                        // Without routeInfo on the activity there is no map data to show, so a
                        // toast is shown instead of opening the web route map for this day's
                        // index.
                        if (((RouteDetailActivity) context).routeInfo != null) {
                            WebRouteActivity.enter(context, ((RouteDetailActivity) context).routeHash, dailyInfo.index, WebMapEnterForm.ROUTE);
                        } else {
                            ToastUtil.show(context, "请先设置地图数据");
                        }
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Point-of-interest row: names, type, icon, optional time, reason and travel notes, note
     * images, a navigate link and an optional guide tip.
     */
    public static class PointViewHolder extends RecyclerView.ViewHolder implements BindDataInterface {

        private View itemView = null;
        /**
         * Tip view this holder last added to its row, or null. It is removed before a new one is
         * added so rebinds never stack copies.
         */
        private View guideView = null;
        private int imageSize;
        private int bottomMargin;
        private int horizontalMargin;

        public PointViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            // Margins used by the row params set at the end of bindData: 6 dp below and 4 dp on
            // each side.
            bottomMargin = AndroidPlatformUtil.dpToPx(6);
            horizontalMargin = AndroidPlatformUtil.dpToPx(4);
            // Thumbnail side uses 92 dp of padding, still four to a row, even though up to nine
            // images are allowed.
            imageSize = (AndroidPlatformUtil.getDeviceScreenWidth() - AndroidPlatformUtil.dpToPx(92)) / POINT_TRAFFIC_MAX_COUNT;
        }

        @Override
        public void bindData(final Context context, final RouteDaysInfoBean bean, int position) {
            // A null entry returns early, leaving the row showing whatever it was last bound to.
            final RouteDaliyInfoBean dailyInfo = bean.daliy.get(position);
            if (dailyInfo == null) {
                return;
            }
            ((TextView) itemView.findViewById(R.id.poi_name_text)).setText(dailyInfo.title);
            ((TextView) itemView.findViewById(R.id.poi_name_en_text)).setText(dailyInfo.title_en);
            ((TextView) itemView.findViewById(R.id.poi_type_text)).setText(dailyInfo.type_text);
            TextView arriveTimeText = (TextView) itemView.findViewById(R.id.arrive_time_text);
            View gapLine = itemView.findViewById(R.id.gap_line);
            TextView reasonText = (TextView) itemView.findViewById(R.id.reason_text);
            TextView noteText = (TextView) itemView.findViewById(R.id.note_text);
            View navigateText = itemView.findViewById(R.id.navigate_text);
            ImageView quotationIcon = (ImageView) itemView.findViewById(R.id.quotation_icon);
            ImageLoader.getInstance().displayImage(dailyInfo.icon, (ImageView) itemView.findViewById(R.id.poi_icon));
            // When time, reason and travel notes are all empty, the divider, quote icon and all
            // three lines are hidden. Otherwise divider and icon are shown and each line appears
            // only for a non-empty field.
            if (TextUtils.isEmpty(dailyInfo.daliy_time) && TextUtils.isEmpty(dailyInfo.daliy_note) && TextUtils.isEmpty(dailyInfo.travel_way)) {
                gapLine.setVisibility(View.GONE);
                quotationIcon.setVisibility(View.GONE);
                arriveTimeText.setVisibility(View.GONE);
                reasonText.setVisibility(View.GONE);
                noteText.setVisibility(View.GONE);
            } else {
                gapLine.setVisibility(View.VISIBLE);
                quotationIcon.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(dailyInfo.daliy_time)) {
                    arriveTimeText.setVisibility(View.VISIBLE);
                    // The bold span 0..7 covers exactly the seven-character label placed before
                    // the time.
                    SpannableStringUtils.setText(arriveTimeText, new StringBuilder("行程开始时间：").append(dailyInfo.daliy_time), SpannableStringUtils.TYPE_STYLE, Typeface.BOLD, 0, 7);
                } else {
                    arriveTimeText.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(dailyInfo.daliy_note)) {
                    reasonText.setVisibility(View.VISIBLE);
                    // The bold span 0..5 covers the five-character label before the reason text.
                    // The travel-way line below uses the same 0..5 span for its own five-character
                    // label.
                    SpannableStringUtils.setText(reasonText, new StringBuilder("推荐理由：").append(dailyInfo.daliy_note), SpannableStringUtils.TYPE_STYLE, Typeface.BOLD, 0, 5);
                } else {
                    reasonText.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(dailyInfo.travel_way)) {
                    noteText.setVisibility(View.VISIBLE);
                    StringBuilder sb = new StringBuilder("玩法推荐：");
                    sb.append(dailyInfo.travel_way);
                    SpannableStringUtils.setText(noteText, sb, SpannableStringUtils.TYPE_STYLE, Typeface.BOLD, 0, 5);
                } else {
                    noteText.setVisibility(View.GONE);
                }
            }
            // Shows up to POINT_IMAGE_MAX_COUNT images. Tapping a tile opens the photo viewer at
            // that image.
            showImageLayout((ViewGroup) itemView.findViewById(R.id.image_flex), dailyInfo.note_images, imageSize, POINT_IMAGE_MAX_COUNT, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isGuide = ((RouteDetailActivity) context).guideHelper != null && ((RouteDetailActivity) context).guideHelper.isGuiding();
                    PointDetailActivity.enter(context, dailyInfo.point_id, isGuide);
                }
            });
            // The navigate link is shown only when both parsed coordinates are non-zero. Otherwise
            // it is made INVISIBLE rather than GONE, so the space stays reserved and the row
            // layout does not shift between items.
            float stringToFloat1 = ConvertUtils.stringToFloat(dailyInfo.lat);
            float stringToFloat2 = ConvertUtils.stringToFloat(dailyInfo.lng);
            if (stringToFloat1 != 0 && stringToFloat2 != 0) {
                navigateText.setVisibility(View.VISIBLE);
                navigateText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Starts the navigator with no start point, this point as destination and
                        // the mode from getNavigatorMode.
                        MapUtil.startNavigator(context, null, PointInfoBean.newInstance(dailyInfo), getNavigatorMode(dailyInfo));
                        // If the navigate tip is on screen, the first tap also dismisses it. It
                        // clears the item's showGuide flag so rebinds don't bring it back, posts
                        // ShowTrafficGuideEvent, and stores the "key_show_navigator_tip"
                        // preference.
                        if (guideView != null) {
                            dailyInfo.showGuide = false;
                            ((ViewGroup) itemView).removeView(guideView);
                            guideView = null;
                            EventBus.getDefault().post(new ShowTrafficGuideEvent());
                            PreferencesUtils.putBoolean("key_show_navigator_tip", true);
                        }
                    }
                });
            } else {
                navigateText.setVisibility(View.INVISIBLE);
            }
            // New params on every bind apply the 6 dp bottom and 4 dp side margins computed in the
            // constructor.
            ViewGroup.MarginLayoutParams pointLp = new ViewGroup.MarginLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            pointLp.bottomMargin = bottomMargin;
            pointLp.leftMargin = pointLp.rightMargin = horizontalMargin;
            itemView.setLayoutParams(pointLp);
            // A tap anywhere on the row advances the guide to step 3 and opens the point detail,
            // telling it whether a guide is currently running.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((RouteDetailActivity) context).showNextGuide(3);
                    boolean isGuide = ((RouteDetailActivity) context).guideHelper != null && ((RouteDetailActivity) context).guideHelper.isGuiding();
                    PointDetailActivity.enter(context, dailyInfo.point_id, isGuide);
                }
            });
            // The tip is placed inside a posted Runnable because it needs the row's measured
            // height, which is 0 before layout. The top margin is row height minus 100 dp, pulled
            // up; for example a 500 px row at 3x density gives −500 + 300 = −200 px. The right
            // margin is −4 dp.
            if (dailyInfo.showGuide) {
                itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        final int height = itemView.getHeight();
                        GuideLayoutManager guideHelper = new GuideLayoutManager(context);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        lp.topMargin = -height + AndroidPlatformUtil.dpToPx(100);
                        lp.rightMargin = -AndroidPlatformUtil.dpToPx(4);
                        lp.gravity = Gravity.RIGHT;
                        if (guideView != null) {
                            ((ViewGroup) itemView).removeView(guideView);
                        }
                        guideView = guideHelper.showTipLayout((LinearLayout)itemView, lp, 2, "可点击查看去往此\n景点的 导航 ", 13, 2, dailyInfo);
                    }
                });
            } else if (guideView != null) {
                guideView.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Transport row between two places: title with distance, times, endpoint names with optional
     * terminals, country texts, flight time, transfer summary, note, images and an optional guide
     * tip.
     */
    public static class TrafficViewHolder extends RecyclerView.ViewHolder implements BindDataInterface {

        private View itemView = null;
        private SparseArray<String> countMap = new SparseArray<>();
        /**
         * Reused for the start and end names and cleared at the top of each bind.
         */
        private StringBuilder startPoiNameBuilder = new StringBuilder();
        private StringBuilder endPoiNameBuilder = new StringBuilder();
        private int bottomMargin;
        private int horizontalMargin;
        private int maxWidth;
        private int imageSize;
        private View guideView;
        /**
         * Layout listener the last bind registered on the start name view. The next bind removes
         * it first so a recycled row never runs a listener holding the previous item's data.
         */
        private ViewTreeObserver.OnGlobalLayoutListener poiNameLayoutListener;

        public TrafficViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            bottomMargin = AndroidPlatformUtil.dpToPx(16);
            horizontalMargin = AndroidPlatformUtil.dpToPx(12);
            maxWidth = (AndroidPlatformUtil.getDeviceScreenWidth() - AndroidPlatformUtil.dpToPx(104)) / 2;
            // Thumbnail side: screen width minus 85 dp, divided by four, the same as the header.
            imageSize = (AndroidPlatformUtil.getDeviceScreenWidth() - AndroidPlatformUtil.dpToPx(85)) / POINT_TRAFFIC_MAX_COUNT;
        }

        /**
         * Flattens path strings, each a ';'-separated run of coordinate pairs, into one list with
         * one pair per element. For example ["1,2;3,4", "5,6"] gives ["1,2", "3,4", "5,6"]. A null
         * or empty input returns null.
         */
        private static List<String> formatPathList(List<String> pathStrList) {
            if (ListUtils.isEmpty(pathStrList)) {
                return null;
            }
            List<String> nodeLlList = new ArrayList<>();
            String[] lngLats;
            int size = pathStrList.size();
            for (int i = 0; i < size; i++) {
                lngLats = pathStrList.get(i).split(";");
                if (lngLats == null || lngLats.length == 0) {
                    continue;
                }
                for (String lngLat : lngLats) {
                    nodeLlList.add(lngLat);
                }
            }
            return nodeLlList;
        }
        /**
         * Opens the map screen for one transport leg, with start and end points built from the
         * same entry. Guide step 4 is advanced only when the context is a RouteDetailActivity, so
         * this also works from other screens.
         */
        public static void onItemClick(final Context context, final RouteDaliyInfoBean dailyInfo) {
            if (context instanceof RouteDetailActivity) {
                ((RouteDetailActivity) context).showNextGuide(4);
            }
            PointInfoBean startPointInfo = PointInfoBean.newInstance(dailyInfo, true);
            PointInfoBean endPointInfo = PointInfoBean.newInstance(dailyInfo, false);
            // With route_info, a full RouteInfoBean carries name, duration, distances, cost and
            // path. Without it, MapActivity gets only the two endpoints, the navigator mode and
            // the title.
            if (dailyInfo.route_info != null) {
                // A flight or route number becomes the name with a "suggest" prefix. Without one,
                // walking and driving get fixed labels, and every other type keeps the empty
                // number_flight as its name.
                String routeName = dailyInfo.number_flight;
                if (TextUtils.isEmpty(routeName)) {
                    if (dailyInfo.traffic_type == TRAFFIC_TYPE_WALKING) {
                        routeName = "建议步行";
                    } else if (dailyInfo.traffic_type == TRAFFIC_TYPE_DRIVER) {
                        routeName = "建议驾车";
                    }
                } else {
                    routeName = "建议" + routeName;
                }
                List<String> routeLatList = null;
                // The path source depends on the provider. "baidu" uses paths directly. For
                // "gaode", a bus route joins all polyline segments in order, and a drive route
                // uses its single polyline. Other providers or route types leave the list null,
                // which formatPathList passes on as null.
                if ("baidu".equals(dailyInfo.map_provider)) {
                    routeLatList = dailyInfo.route_info.paths;
                } else if ("gaode".equals(dailyInfo.map_provider)) {
                    if (dailyInfo.route_info instanceof BusRouteInfoBean) {
                        routeLatList = new ArrayList<>();
                        List<List<String>> polyline = ((BusRouteInfoBean) dailyInfo.route_info).polyline;
                        for (List<String> pLine : polyline) {
                            routeLatList.addAll(pLine);
                        }
                    } else if (dailyInfo.route_info instanceof DriveRouteInfoBean) {
                        routeLatList = ((DriveRouteInfoBean) dailyInfo.route_info).polyline;
                    }
                }
                // Duration is parsed to an int. A result of 0 or less makes the bean show
                // flight_time as its duration text instead.
                int durationInt = ConvertUtils.stringToInt(dailyInfo.route_info.duration);
                RouteInfoBean routeInfoBean = new RouteInfoBean(durationInt, ConvertUtils.stringToInt(dailyInfo.route_info
                        .distance), ConvertUtils.stringToInt(dailyInfo.route_info.walking_distance), routeName,
                        dailyInfo.route_info.cost, startPointInfo.pointName, endPointInfo.pointName, formatPathList(routeLatList),
                        getNavigatorMode(dailyInfo), dailyInfo.map_provider);
                if (durationInt <= 0) {
                    routeInfoBean.durationStr = dailyInfo.flight_time;
                }
                MapActivity.enter(context, startPointInfo, endPointInfo, routeInfoBean, dailyInfo.title);
            } else {
                MapActivity.enter(context, startPointInfo, endPointInfo, getNavigatorMode(dailyInfo), dailyInfo.title);
            }
        }

        @Override
        public void bindData(final Context context, final RouteDaysInfoBean dailyInfo, int position) {
            // A null entry returns early without touching the row.
            final RouteDaliyInfoBean itemInfo = dailyInfo.daliy.get(position);
            if (itemInfo == null) {
                return;
            }
            TextView titleText = (TextView) itemView.findViewById(R.id.traffic_title_text);
            TextView startTimeText = (TextView) itemView.findViewById(R.id.start_time_text);
            TextView endTimeText = (TextView) itemView.findViewById(R.id.end_time_text);
            TextView startPoiNameText = (TextView) itemView.findViewById(R.id.start_poi_name_text);
            TextView endPoiNameText = (TextView) itemView.findViewById(R.id.end_poi_name_text);
            TextView hintStartPoiNameText = (TextView) itemView.findViewById(R.id.hint_start_poi_name_text);
            TextView hintEndPoiNameText = (TextView) itemView.findViewById(R.id.hint_end_poi_name_text);
            TextView startCountryNameText = (TextView) itemView.findViewById(R.id.start_country_name_text);
            TextView endCountryNameText = (TextView) itemView.findViewById(R.id.end_country_name_text);
            TextView turnaroundText = (TextView) itemView.findViewById(R.id.turnaround_text);
            TextView noteText = (TextView) itemView.findViewById(R.id.note_text);
            TextView flyDurationText = (TextView) itemView.findViewById(R.id.fly_duration_text);
            ImageView rightIcon = (ImageView) itemView.findViewById(R.id.right_icon);
            ImageView trafficIcon = (ImageView) itemView.findViewById(R.id.traffic_icon);
            ImageView quotationIcon = (ImageView) itemView.findViewById(R.id.quotation_icon);
            View lineView = itemView.findViewById(R.id.line);
            View trafficLayout = itemView.findViewById(R.id.traffic_layout);

            // The right arrow icon is drawn at half opacity.
            rightIcon.setAlpha(0.5f);
            float startLng = ConvertUtils.stringToFloat(itemInfo.start_lng);
            float startLat = ConvertUtils.stringToFloat(itemInfo.start_lat);
            float targetLng = ConvertUtils.stringToFloat(itemInfo.target_lng);
            float targetLat = ConvertUtils.stringToFloat(itemInfo.target_lat);
            // A straight-line distance is computed and shown only when all four parsed coordinates
            // are non-zero. A title such as "X" then becomes "X， " followed by the distance text.
            // With no title, the distance is shown alone.
            if (startLng != 0 && startLat != 0 && targetLng != 0 && targetLat != 0) {
                if (!TextUtils.isEmpty(itemInfo.title)) {
                    titleText.setText(itemInfo.title +"， " + DistanceUtils.getDistanceString(startLng, startLat, targetLng, targetLat));
                } else {
                    titleText.setText(DistanceUtils.getDistanceString(startLng, startLat, targetLng, targetLat));
                }
            } else {
                titleText.setText(itemInfo.title);
            }

            // Together with isEndCityEmpty and isCityTextEmpty, this flag decides later whether
            // the connector line and traffic icon block are shown.
            boolean isTimeTextEmpty = true;
            // The two time labels are shown or hidden together, so one present time also shows the
            // other label with its possibly empty text.
            if (TextUtils.isEmpty(itemInfo.start_time_text) && TextUtils.isEmpty(itemInfo.arrive_time_text)) {
                startTimeText.setVisibility(View.GONE);
                endTimeText.setVisibility(View.GONE);
            } else {
                isTimeTextEmpty = false;
                startTimeText.setVisibility(View.VISIBLE);
                endTimeText.setVisibility(View.VISIBLE);
                startTimeText.setText(itemInfo.start_time_text);
                endTimeText.setText(itemInfo.arrive_time_text);
            }

            // The builders and the old layout listener must be cleared before the new item is
            // read, or text and truncation logic from the previously bound item would leak in.
            startPoiNameBuilder.setLength(0);
            endPoiNameBuilder.setLength(0);
            if (poiNameLayoutListener != null) {
                startPoiNameText.getViewTreeObserver().removeGlobalOnLayoutListener(poiNameLayoutListener);
                poiNameLayoutListener = null;
            }
            // The start name prefers start_city over start_city_en. isStartCityEmpty stays true
            // for the English fallback, so the truncation listener only runs when start_city is in
            // use, and that listener reads start_city directly.
            boolean isStartCityEmpty = true;
            if (!TextUtils.isEmpty(itemInfo.start_city)) {
                isStartCityEmpty = false;
                startPoiNameBuilder.append(itemInfo.start_city);
            } else if (!TextUtils.isEmpty(itemInfo.start_city_en)) {
                startPoiNameBuilder.append(itemInfo.start_city_en);
            }

            // The terminal is appended only if the city text does not already contain it. City
            // "ABC T2" with terminal "T2" stays "ABC T2".
            if (!TextUtils.isEmpty(itemInfo.start_terminal) && !startPoiNameBuilder.toString().contains(itemInfo.start_terminal)) {
                startPoiNameBuilder.append(itemInfo.start_terminal);
            }
            // The visible name and an INVISIBLE hint view get the same text. The hint still takes
            // up layout space while staying unseen.
            if (startPoiNameBuilder.length() > 0) {
                startPoiNameText.setVisibility(View.VISIBLE);
                hintStartPoiNameText.setVisibility(View.INVISIBLE);
                startPoiNameText.setText(startPoiNameBuilder.toString());
                hintStartPoiNameText.setText(startPoiNameBuilder.toString());
                if (!isStartCityEmpty) {
                    // Shorten the city name so that the terminal stays visible within two lines
                    poiNameLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            int lineCount = startPoiNameText.getLineCount();
                            if (lineCount > 1) {
                                Layout layout = startPoiNameText.getLayout();
                                TextPaint paint = startPoiNameText.getPaint();
                                float lineOneWidth = layout.getLineWidth(0);
                                float lineTwoWidth = layout.getLineWidth(1);
                                // The budget is the sum of the two line widths. The local maxWidth
                                // here shadows the holder field of the same name.
                                int maxWidth = (int) (lineOneWidth + lineTwoWidth);
                                int ellipsisWidth = (int) paint.measureText("…" + itemInfo.start_terminal);
                                String workString = startPoiNameText.getText().toString();
                                int worldStringWidth = (int) paint.measureText(workString);
                                if (worldStringWidth > maxWidth) {
                                    float targetWidth = maxWidth - ellipsisWidth;

                                    // The first guess treats every character as one text-size
                                    // wide, then grows one character at a time while the city
                                    // prefix stays narrower than the target. flag undoes the last
                                    // step. For example, with a 600 px target and 40 px text, the
                                    // guess is 15. If the prefix of 15 measures 580 it grows to
                                    // 16; 16 measures 620, so the loop stops and it drops back to
                                    // 15.
                                    int defLen = (int) (targetWidth / startPoiNameText.getTextSize());
                                    boolean flag = false;
                                    while (defLen < itemInfo.start_city.length()) {
                                        float len = paint.measureText(itemInfo.start_city.substring(0, defLen));
                                        if (len < targetWidth) {
                                            flag = true;
                                            defLen += 1;
                                            continue;
                                        }
                                        break;
                                    }
                                    if (flag)
                                        defLen -= 1;
                                    // Caps the length at the city length so substring stays in
                                    // range when the first guess already exceeds it and the loop
                                    // never ran.
                                    if (defLen > itemInfo.start_city.length()) {
                                        defLen = itemInfo.start_city.length();
                                    }
                                    String word = itemInfo.start_city.substring(0, defLen) + "…" + itemInfo.start_terminal;
                                    startPoiNameText.setText(word);
                                }
                            }
                        }
                    };
                    // The listener stays registered after it runs, so it fires again on every
                    // later layout pass until the next bind removes it.
                    startPoiNameText.getViewTreeObserver().addOnGlobalLayoutListener(poiNameLayoutListener);
                }
            } else {
                startPoiNameText.setVisibility(View.GONE);
                hintStartPoiNameText.setVisibility(View.GONE);
            }

            // The end name follows the same rules with target_city, target_city_en and
            // arrive_terminal, but has no truncation step.
            boolean isEndCityEmpty = true;
            if (!TextUtils.isEmpty(itemInfo.target_city)) {
                isEndCityEmpty = false;
                endPoiNameBuilder.append(itemInfo.target_city);
            } else if (!TextUtils.isEmpty(itemInfo.target_city_en)) {
                endPoiNameBuilder.append(itemInfo.target_city_en);
            }

            if (!TextUtils.isEmpty(itemInfo.arrive_terminal) && !endPoiNameBuilder.toString().contains(itemInfo.arrive_terminal)) {
                endPoiNameBuilder.append(itemInfo.arrive_terminal);
            }
            // isEndCityEmpty becomes false whenever the end name has any text, including the
            // English fallback. When the end name is empty it is true only if the start name is
            // also empty, so in practice it means that neither endpoint has a name.
            if (endPoiNameBuilder.length() > 0) {
                isEndCityEmpty = false;
                endPoiNameText.setVisibility(View.VISIBLE);
                hintEndPoiNameText.setVisibility(View.INVISIBLE);
                endPoiNameText.setText(endPoiNameBuilder.toString());
                hintEndPoiNameText.setText(endPoiNameBuilder.toString());
            } else {
                isEndCityEmpty = startPoiNameBuilder.length() == 0;
                endPoiNameText.setVisibility(View.GONE);
                hintEndPoiNameText.setVisibility(View.GONE);
            }
            // The flight duration label appears only when flight_time is set.
            if (!TextUtils.isEmpty(itemInfo.flight_time)) {
                flyDurationText.setVisibility(View.VISIBLE);
                flyDurationText.setText(itemInfo.flight_time);
            } else {
                flyDurationText.setVisibility(View.GONE);
            }

            boolean isCityTextEmpty = true;
            // The two country labels are shown or hidden together and wrapped in parentheses.
            if (TextUtils.isEmpty(itemInfo.start_city_text) && TextUtils.isEmpty(itemInfo.target_city_text)) {
                startCountryNameText.setVisibility(View.GONE);
                endCountryNameText.setVisibility(View.GONE);
            } else {
                isCityTextEmpty = false;
                startCountryNameText.setVisibility(View.VISIBLE);
                endCountryNameText.setVisibility(View.VISIBLE);
                startCountryNameText.setText("(" + itemInfo.start_city_text + ")");
                endCountryNameText.setText("(" + itemInfo.target_city_text + ")");
            }

            // The line and traffic block are hidden only when there are no times, no endpoint
            // names and no country texts. Even when shown, the block is hidden again if
            // getTrafficIcon returns 0 for an unknown type.
            if (isTimeTextEmpty && isEndCityEmpty && isCityTextEmpty) {
                lineView.setVisibility(View.GONE);
                trafficLayout.setVisibility(View.GONE);
            } else {
                lineView.setVisibility(View.VISIBLE);
                trafficLayout.setVisibility(View.VISIBLE);
                int trafficIconId = getTrafficIcon(itemInfo.traffic_type);
                if (trafficIconId != 0) {
                    trafficIcon.setImageResource(trafficIconId);
                } else {
                    trafficLayout.setVisibility(View.GONE);
                }
            }

            if (!ListUtils.isEmpty(itemInfo.transfer)) {
                turnaroundText.setVisibility(View.VISIBLE);
                // The transfer count comes from the list size. Once initTransferData has merged
                // the list it also holds the outbound leg, which is not counted.
                int transferCount = itemInfo.transferIsCreated ? itemInfo.transfer.size() - 1 : itemInfo.transfer.size();
                // The count is written as text by ConvertUtils.getNumberText, and the bold span
                // 0..4 covers the label and the number ahead of the "tap for details" hint.
                StringBuilder tSb = new StringBuilder("中转" + ConvertUtils.getNumberText(transferCount) + "次  点击查看详情");
                SpannableStringUtils.setText(turnaroundText, tSb, SpannableStringUtils.TYPE_STYLE, Typeface.BOLD, 0, 4);
                // Rounded 6 dp background with a light, mostly transparent fill (alpha 0x1a).
                ViewBgUtils.setShapeBg(turnaroundText, 0, Color.parseColor("#1aa4aab2"), AndroidPlatformUtil.dpToPx(6));
                turnaroundText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The transfer list is merged only on the first tap; initTransferData
                        // returns early after that. The dialog then receives the same entry, now
                        // holding the merged list.
                        initTransferData(itemInfo, dailyInfo.day_time);
                        new FlightTransferInfoDialog(context, itemInfo).show();
                    }
                });
            } else {
                turnaroundText.setVisibility(View.GONE);
            }

            // Quote icon and note text appear together only when daliy_note is set.
            if (!TextUtils.isEmpty(itemInfo.daliy_note)) {
                quotationIcon.setVisibility(View.VISIBLE);
                noteText.setVisibility(View.VISIBLE);
                ((TextView) itemView.findViewById(R.id.note_text)).setText(itemInfo.daliy_note);
            } else {
                quotationIcon.setVisibility(View.GONE);
                noteText.setVisibility(View.GONE);
            }

            // Shows up to four images. Tapping a tile opens the photo viewer at that image.
            showImageLayout((ViewGroup) itemView.findViewById(R.id.image_flex), itemInfo.note_images, imageSize, POINT_TRAFFIC_MAX_COUNT, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PointInfoBean startPointInfo = PointInfoBean.newInstance(itemInfo, true);
                    PointInfoBean endPointInfo = PointInfoBean.newInstance(itemInfo, false);
                    MapUtil.startNavigator(context, startPointInfo, endPointInfo, getNavigatorMode(itemInfo));
                }
            });

            ViewGroup.MarginLayoutParams trafficLp = new ViewGroup.MarginLayoutParams(new ViewGroup.LayoutParams(ViewGroup
                    .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            itemView.setLayoutParams(trafficLp);

            // A row tap opens the map for this leg. If the transport tip is showing, it is also
            // removed, the item's flag cleared so rebinds don't show it again, and the
            // "key_show_traffic_tip" preference stored.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(context, itemInfo);
                    if (guideView != null) {
                        itemInfo.showTrafficGuide = false;
                        ((ViewGroup) itemView).removeView(guideView);
                        guideView = null;
                        PreferencesUtils.putBoolean("key_show_traffic_tip", true);
                    }
                }
            });

            // Unlike the point tip, this one is added at once rather than posted, because its −64
            // dp top offset does not depend on the row's measured height. It is centred
            // horizontally, and any previous tip is removed first.
            if (itemInfo.showTrafficGuide) {
                GuideLayoutManager guideHelper = new GuideLayoutManager(context);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.topMargin = -AndroidPlatformUtil.dpToPx(64);
                lp.gravity = Gravity.CENTER_HORIZONTAL;
                if (guideView != null) {
                    ((ViewGroup) itemView).removeView(guideView);
                }
                guideView = guideHelper.showTipLayout((LinearLayout)itemView, lp, 1, "可点击查看两地之\n间 交通方案 ", 11, 4, itemInfo);
            } else if (guideView != null) {
                guideView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Maps a traffic type to its drawable. Subway and bus share the bus icon. Any unknown type
     * returns 0, which TrafficViewHolder.bindData treats as a reason to hide the traffic block.
     */
    public static int getTrafficIcon(int trafficType) {
        int iconId = 0;
        switch (trafficType) {
            case TRAFFIC_TYPE_AIRPLANE:
                iconId = R.drawable.traffic_plane_icon;
                break;
            case TRAFFIC_TYPE_TRAIN:
                iconId = R.drawable.traffic_train_icon;
                break;
            case TRAFFIC_TYPE_SUB_WAY:
            case TRAFFIC_TYPE_BUS:
                iconId = R.drawable.traffic_bus_icon;
                break;
            case TRAFFIC_TYPE_DRIVER:
                iconId = R.drawable.traffic_driver_icon;
                break;
            case TRAFFIC_TYPE_WALKING:
                iconId = R.drawable.traffic_walking_icon;
                break;
            case TRAFFIC_TYPE_OTHER:
                iconId = R.drawable.traffic_other_icon;
                break;
        }
        return iconId;
    }

    /**
     * Maps a traffic type to a navigator mode code. Known types get fixed codes, while "other" and
     * any unknown type fall through to MapUtil.getNavigatorMode for the entry.
     */
    public static int getNavigatorMode(RouteDaliyInfoBean dailyInfo) {
        LogUtil.i("trafficType==" + dailyInfo.traffic_type);
        // navigator mode codes as used by MapUtil
        int mode = 3;
        // Every branch assigns mode, so the initial 3 is only a placeholder; driving sets 3
        // explicitly.
        switch (dailyInfo.traffic_type) {
            case TRAFFIC_TYPE_AIRPLANE:
                mode = 7;
                break;
            case TRAFFIC_TYPE_TRAIN:
                mode = 6;
                break;
            case TRAFFIC_TYPE_SUB_WAY:
                mode = 1;
                break;
            case TRAFFIC_TYPE_BUS:
                mode = 2;
                break;
            case TRAFFIC_TYPE_WALKING:
                mode = 5;
                break;
            case TRAFFIC_TYPE_DRIVER:
                mode = 3;
                break;
            case TRAFFIC_TYPE_OTHER:
            default:
                mode = MapUtil.getNavigatorMode(dailyInfo);
                break;
        }
        return mode;
    }

    /**
     * Fills a container with at most maxCount thumbnail tiles from imageList. A null container
     * does nothing, and an empty or null list hides the container.
     */
    private static void showImageLayout(ViewGroup imageFlex, final List<String> imageList, int imageSize, int maxCount, final View.OnClickListener
                                        imageClick) {
        if (imageFlex == null) {
            return;
        }
        if (ListUtils.isEmpty(imageList)) {
            imageFlex.setVisibility(View.GONE);
            return;
        }
        imageFlex.setVisibility(View.VISIBLE);
        // Old tiles are removed first so a recycled row does not accumulate images from earlier
        // binds.
        imageFlex.removeAllViews();
        LinearLayout.LayoutParams imageLp = new LinearLayout.LayoutParams(imageSize, imageSize);
        int listSize = imageList.size();
        int imgCount = Math.min(maxCount, listSize);
        final Context context = imageFlex.getContext();
        for (int i = 0; i < imgCount; i++) {
            View imageLayout = View.inflate(context, R.layout.item_schedule_image_layout, null);
            ImageView imageView = (ImageView) imageLayout.findViewById(R.id.comment_image);
            ImageLoader.getInstance().displayImage(imageList.get(i), imageView);
            final int index = i;
            // Only when more images exist than are shown, the last tile shows the total count. For
            // example, 12 images with a cap of 4 give four tiles, and the fourth reads "12P". On
            // that tile only the count label opens the viewer, while the other tiles respond
            // anywhere.
            if (i == imgCount - 1 && listSize > imgCount) {
                TextView countText = (TextView) imageLayout.findViewById(R.id.count_text);
                countText.setVisibility(View.VISIBLE);
                countText.setText(listSize + "P");
                countText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The viewer opens at the tile's index and receives the full list,
                        // including images beyond the cap.
                        PhotosShowActivity.enter(context, index, imageList.toArray(new String[imageList.size()]));
                    }
                });
            } else {
                imageLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PhotosShowActivity.enter(context, index, imageList.toArray(new String[imageList.size()]));
                    }
                });
            }
            imageFlex.addView(imageLayout, imageLp);
        }
    }

    /**
     * Inflates the layout for a view type code without a parent, so the XML root layout params are
     * discarded. Each bindData therefore sets fresh params on its item view.
     */
    public static RecyclerView.ViewHolder getInstance(Context context, int type) {
        RecyclerView.ViewHolder holder = null;
        switch (type) {
            case VIEW_TYPE_HEADER:
                holder = new HeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_schedule_detail_header_layout, null));
                break;

            case VIEW_TYPE_POINT:
                holder = new PointViewHolder(LayoutInflater.from(context).inflate(R.layout.item_schedule_detail_poi_layout, null));
                break;

            case VIEW_TYPE_TRAFFIC:
                holder = new TrafficViewHolder(LayoutInflater.from(context).inflate(R.layout.item_schedule_detail_traffic_layout, null));
                break;
        }
        return holder;
    }

    /**
     * Sends binding to the holder's own implementation by its runtime class. Holders of any other
     * class are left untouched.
     */
    public static void bindData(Context context, RecyclerView.ViewHolder holder, RouteDaysInfoBean dailyInfo, int position) {
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bindData(context, dailyInfo, position);
        } else if (holder instanceof PointViewHolder) {
            ((PointViewHolder) holder).bindData(context, dailyInfo, position);
        } else if (holder instanceof TrafficViewHolder) {
            ((TrafficViewHolder) holder).bindData(context, dailyInfo, position);
        }
    }

    /**
     * Width in pixels of text drawn with the view's current paint, font and size.
     */
    public float getTextWidth(TextView view, String text) {
        Paint paint = view.getPaint();
        float textWidth = paint.measureText(text);
        return textWidth;
    }

    /**
     * Rebuilds a flight's transfer list into a chain of legs once; transferIsCreated makes later
     * calls return at once. The first leg is the outbound flight from the item's own fields, and
     * each later one is an original transfer. Each leg takes its arrival city, airport and end
     * time from the next leg's departure, and its stay time from the next leg's time_start to
     * time_end. The last leg arrives at the item's target.
     */
    private static void initTransferData(RouteDaliyInfoBean dailyInfo, String dayTimeString) {
        if (dailyInfo.transferIsCreated) {
            return;
        }
        List<Transfer> transferList = new ArrayList<>();
        transferList.add(new Transfer(dailyInfo.airline, dailyInfo.number_flight, dailyInfo.start_city_text, null, dailyInfo.start_city,
                null, dailyInfo.start_time, null, dayTimeString));
        transferList.addAll(dailyInfo.transfer);
        int size = transferList.size();
        // With one original transfer the list holds 2 entries. Only i = 0 runs: the outbound leg
        // gets the transfer's departure as its arrival and keeps its own start time, since
        // time_start is overwritten only for i > 0.
        for (int i = 0; i < size - 1; i++) {
            Transfer curInfo = transferList.get(i);
            Transfer nextInfo = transferList.get(i + 1);
            curInfo.arrive_city = nextInfo.depart_city;
            curInfo.arrive_airport = nextInfo.depart_airport;
            curInfo.end_time = nextInfo.end_time;
            if (i != 0) {
                curInfo.time_start = nextInfo.time_start;
            }
            curInfo.stayTime = DateTimeUtils.getDuration(nextInfo.time_start, nextInfo.time_end);
        }
        Transfer endTransfer = transferList.get(transferList.size() - 1);
        endTransfer.arrive_city = dailyInfo.target_city_text;
        endTransfer.arrive_airport = dailyInfo.target_city;
        endTransfer.end_time = dailyInfo.arrive_time_text;
        // The merged list replaces the original, which is why TrafficViewHolder subtracts one from
        // its size once transferIsCreated is set.
        dailyInfo.transfer = transferList;
        dailyInfo.transferIsCreated = true;
    }

    /**
     * Returns 0 for a null or empty string, otherwise its length in chars.
     */
    public static int getStringLen(String text) {
        int length = 0;
        if (TextUtils.isEmpty(text)) {
            return length;
        }
        length = text.length();
        return length;
    }

    /**
     * Context of the static header view, or null when no header view has been set.
     */
    @Override
    public Context getContext() {
        return headerView != null ? headerView.getContext() : null;
    }
}
