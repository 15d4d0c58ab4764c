package com.talnono.znm.route.overlay.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteRailwayItem;
import com.talnono.znm.bean.PointDetailBean;
import com.talnono.znm.bean.RouteDetailBean;
import com.talnono.znm.route.overlay.map_utils.AMapUtil;
import com.talnono.znm.route.overlay.route_activity.RouteTripActivity;
import com.talnono.znm.route.overlay.route_bean.PoiMapBean;
import com.talnono.znm.route.overlay.route_bean.RouteMapBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers shared by the in-app route screens: coordinate conversion, names shown on markers and
 * title bars, route texts, marker icons loaded from the network, and the beans the map screens are
 * opened with.
 */
public class MapUtils {

    /**
     * Icons already downloaded, by url, so an info window built again does not load its icon again.
     */
    private static final LruCache<String, Bitmap> ICON_CACHE = new LruCache<>(20);

    /**
     * point must not be null.
     */
    public static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    /**
     * The Chinese name, or the English one when there is no Chinese name; null when both are empty.
     */
    public static String chooseName(String cnName, String enName) {
        return AMapUtil.getMarkerName(cnName, enName);
    }

    /**
     * The name a start or end marker is titled with.
     */
    public static String buildTitle(String cnName, String enName) {
        return chooseName(cnName, enName);
    }

    /**
     * The city name shown in the title bar of the route detail screens.
     */
    public static String getCityName(String cnName, String enName) {
        return chooseName(cnName, enName);
    }

    public static String formatDuration(int seconds) {
        return AMapUtil.getFriendlyTime(seconds);
    }

    public static String formatDistance(int meters) {
        return AMapUtil.getFriendlyLength(meters);
    }

    /**
     * The lines taken, joined by " > "; "步行" when the route has no ride at all.
     */
    public static String getBusPathTitle(BusPath busPath) {
        // A null path gives an empty title, unlike a path with no rides, which gives "步行".
        if (busPath == null) {
            return "";
        }
        List<String> names = new ArrayList<>();
        List<BusStep> steps = busPath.getSteps();
        if (steps != null) {
            for (BusStep step : steps) {
                RouteBusLineItem busLine = step.getBusLine();
                if (busLine != null) {
                    // A step with both a bus line and a railway adds both names, the bus line
                    // first.
                    names.add(AMapUtil.getSimpleBusLineName(busLine.getBusLineName()));
                }
                RouteRailwayItem railway = step.getRailway();
                // Railways without a name are left out; bus lines are added whatever their name.
                if (railway != null && !TextUtils.isEmpty(railway.getName())) {
                    names.add(railway.getName());
                }
            }
        }
        if (names.isEmpty()) {
            return "步行";
        }
        return TextUtils.join(" > ", names);
    }

    /**
     * Time, length and walking length of the route, e.g. "35分钟 | 8.2公里 | 步行600米".
     */
    public static String getBusPathDescription(BusPath busPath) {
        if (busPath == null) {
            return "";
        }
        // Duration and distances are cut to whole numbers before formatting, so 8234.9 metres
        // becomes 8234.
        return formatDuration((int) busPath.getDuration()) + " | "
                + formatDistance((int) busPath.getDistance()) + " | 步行"
                + formatDistance((int) busPath.getWalkDistance());
    }

    public static String getPathText(BusPath busPath) {
        return getBusPathTitle(busPath);
    }

    public static String getTimeText(BusPath busPath) {
        return getBusPathDescription(busPath);
    }

    /**
     * Downloads the image at url (the calling thread waits) and keeps it for later calls; null when
     * the url is empty or the download fails.
     */
    public static Bitmap loadBitmap(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Bitmap bitmap = AMapUtil.DownloadNetworkImg(url);
        // Failed downloads are not cached, so the next call tries again.
        if (bitmap != null) {
            ICON_CACHE.put(url, bitmap);
        }
        return bitmap;
    }

    /**
     * The image at url, from the ones already loaded when possible.
     */
    public static Bitmap getBitmap(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Two calls for a url not yet cached each download it, and the later one replaces the
        // cached bitmap.
        Bitmap bitmap = ICON_CACHE.get(url);
        return bitmap != null ? bitmap : loadBitmap(url);
    }

    /**
     * A point's detail as the bean the map screens take: the point is the target, the start is the
     * position the detail carries, and the point's first picture is its marker icon.
     */
    public static PoiMapBean toPoiMapBean(PointDetailBean.PointDetailInfoBean detail) {
        // detail must not be null; with no pictures, marker_info_icon is left unset.
        PoiMapBean bean = new PoiMapBean();
        bean.target_city_cn = detail.name_cn;
        bean.target_city_en = detail.name_en;
        bean.target_lat = detail.lat;
        bean.target_lng = detail.lng;
        bean.start_city_cn = detail.start_city_cn;
        bean.start_city_en = detail.start_city_en;
        bean.start_lat = detail.start_lat;
        bean.start_lng = detail.start_lng;
        bean.is_foreign = detail.is_foreign;
        bean.location_country = detail.location_country;
        bean.city_text = detail.city_text;
        if (detail.imgs != null && !detail.imgs.isEmpty()) {
            bean.marker_info_icon = detail.imgs.get(0);
        }
        return bean;
    }

    public static PoiMapBean convert(PointDetailBean.PointDetailInfoBean detail) {
        return toPoiMapBean(detail);
    }

    /**
     * Opens the day-by-day route map of a route's detail on day index.
     */
    public static void showRouteMap(Context context, RouteDetailBean.RouteDetailInfoBean detail, int index) {
        RouteMapBean routeMap = new RouteMapBean();
        // The lists are copied, so later changes to the detail's lists do not reach the map, and a
        // null list becomes empty; place_list is passed on as the same list.
        routeMap.route_overview = detail.route_overview != null ? new ArrayList<>(detail.route_overview)
                : new ArrayList<RouteDetailBean.RouteOverViewBean>();
        routeMap.days = detail.days != null ? new ArrayList<>(detail.days) : new ArrayList<RouteDetailBean.RouteDaysInfoBean>();
        routeMap.place_list = detail.place_list;
        RouteTripActivity.start(context, routeMap, index);
    }
}
