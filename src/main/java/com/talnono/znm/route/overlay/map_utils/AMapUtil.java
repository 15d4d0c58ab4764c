/*
 * Helps the route screens turn trip and point data into map input and display text. Positions move
 * between LatLng, LatLonPoint, strings and the AMap coordinate converter, while distances, times
 * and turn actions become Chinese labels and drawable ids for route steps. Each startNavigation
 * overload packs its arguments with a static JoinPoint into a closure and hands it to
 * PermissionAspect. The closure's run then calls startNavigationDaily or startNavigationPoint,
 * which start the location service, check the network, take the start from the current position
 * and open WebRouteActivity in path-planning mode. Both join-point static parts are built once,
 * when the class loads.
 */
package com.talnono.znm.route.overlay.map_utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.zenderix.fdtlib.util.ToastUtil;
import com.sxu.permission.CheckPermission;
import com.sxu.permission.PermissionAspect;
import com.talnono.app.R;
import com.talnono.znm.util.NetWorkUtils;
import com.talnono.znm.bean.MapBean;
import com.talnono.znm.bean.PlaceBean;
import com.talnono.znm.bean.PointBean;
import com.talnono.znm.bean.RouteDetailBean;
import com.talnono.znm.route.overlay.route_bean.LatLng;
import com.talnono.znm.route.overlay.route_bean.LatLonPoint;
import com.talnono.znm.route.overlay.route_bean.PoiMapBean;
import com.talnono.znm.route.overlay.route_activity.WebRouteActivity;
import com.talnono.znm.bean.WebMapEnterForm;
import com.talnono.znm.service.LocationService;
import com.talnono.znm.service.ServiceManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class AMapUtil {

    private static int number = 0;
    public final static int MAP_TYPE_GOOGLE = 1;
    public final static int MAP_TYPE_GAODE = 2;
    public final static int MAP_TYPE_BAIDU = 3;
    public static int mapType = 0;

    /**
     * Both ends get their marker name from getMarkerName, so a start with start_city_cn "A" and
     * start_city_en "B" is labelled "A". Coordinates, is_foreign, location_country, city_text and
     * type pass through unchanged.
     */
    public static MapBean PoibeanReplaceMapBean(PoiMapBean poibean) {
        MapBean mapBean = new MapBean(poibean.start_lat, poibean.start_lng, getMarkerName(poibean.start_city_cn, poibean.start_city_en), poibean.target_lat,
                poibean.target_lng, getMarkerName(poibean.target_city_cn, poibean.target_city_en), poibean.is_foreign, poibean.location_country, poibean.city_text, poibean.type);
        return mapBean;
    }

    /**
     * Prefers the Chinese name whenever it is non-empty and falls back to the English one. With
     * both null or empty the marker gets no name (null). Example: ("", "Paris") gives "Paris".
     */
    public static String getMarkerName(String cnName, String enName) {
        if (!TextUtils.isEmpty(cnName) && !TextUtils.isEmpty(enName)) {
            return cnName;
        } else if (!TextUtils.isEmpty(cnName) && TextUtils.isEmpty(enName)) {
            return cnName;
        } else if (TextUtils.isEmpty(cnName) && !TextUtils.isEmpty(enName)) {
            return enName;
        } else {
            return null;
        }
    }

    /**
     * Lists every installed package and checks for an exact match of packageName. Flags 0 asks for
     * no extra package data. A null list gives false.
     */
    public static boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);
    }

    /**
     * 把指定坐标系的坐标转换为高德坐标，失败时返回null
     */
    public static LatLng CoordinateConverter(Context context, LatLng latLng, CoordinateConverter.CoordType coordType) {
        // Stays null unless every step below succeeds. A null latLng also ends in the catch,
        // through its field read inside the try, so callers must handle a null result.
        LatLng latLngWGS84 = null;
        CoordinateConverter converter = new CoordinateConverter(context);
        try {
            // 待转换坐标类型
            converter.from(coordType);
            // 待转换坐标点
            converter.coord(new DPoint(latLng.latitude, latLng.longitude));
            // 执行转换操作
            DPoint desLatLng = converter.convert();
            latLngWGS84 = new LatLng(desLatLng.getLatitude(), desLatLng.getLongitude());
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
        return latLngWGS84;
    }


    /**
     * 字符串转换成位置信息
     *
     * @param lat
     * @param lon
     * @return
     */
    public static LatLng StringconvertToLatlng(String lat, String lon) {
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)) {
            return null;
        } else {
            // Blank text is caught above, but a non-numeric string makes parseDouble throw
            // NumberFormatException to the caller. Latitude is the first argument of LatLng.
            return new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
        }
    }

    //把LatLonPoint装换为LatLng并返回
    public static LatLng convertToLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    /**
     * 转化为LatLonPoint对象
     */
    public static LatLonPoint convertToLatLonPoint(LatLng latlon) {
        return new LatLonPoint(latlon.latitude, latlon.longitude);
    }

    /**
     * 把集合体的LatLonPoint转化为集合体的LatLng
     */
    public static ArrayList<LatLng> convertArrList(List<LatLonPoint> shapes) {
        // Keeps the input order, one LatLng per point. An empty list gives an empty list, and a
        // null list throws.
        ArrayList<LatLng> lineShapes = new ArrayList<LatLng>();
        for (LatLonPoint point : shapes) {
            LatLng latLngTemp = AMapUtil.convertToLatLng(point);
            lineShapes.add(latLngTemp);
        }
        return lineShapes;
    }

    /**
     * 字符串转成富文本
     *
     * @param source
     * @return
     */
    public static Spanned stringToSpan(String source) {
        if (source == null)
            return null;
        // Html.fromHtml folds raw line breaks into spaces, so each \n is first turned into a <br
        // /> tag to keep the break.
        return Html.fromHtml(source.replace("\n", makeHtmlNewLine()));
    }

    //换行
    public static String makeHtmlNewLine() {
        return "<br />";
    }

    //填充
    public static String makeHtmlSpace(int number) {
        // A number of 0 or less yields an empty string, and 3 yields three &nbsp; entities, which
        // Html keeps as visible spaces instead of collapsing them.
        final String space = "&nbsp;";
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < number; i++) {
            result.append(space);
        }
        return result.toString();
    }

    //标准颜色
    public static final String HtmlBlack = "#000000";
    public static final String HtmlGray = "#808080";

    //颜色设置
    public static String colorFont(String text, String color) {
        StringBuilder result = new StringBuilder();
        // The color goes in unquoted and text is not escaped, so colorFont("5km", HtmlGray) gives
        // <font color=#808080>5km</font>, and any HTML in text stays markup.
        result.append("<font color=").append(color).append(">").append(text).append("</font>");
        return result.toString();
    }

    /**
     * 获取公交路线简要信息的线路名称
     *
     * @return
     */
    public static String getBusSlipName(String busSlipName, String splitPoint) {
        // Returns the part before the first splitPoint, e.g. ("3路(A--B)", "(") gives "3路".
        // splitPoint must occur in busSlipName: otherwise indexOf gives -1 and substring throws
        // StringIndexOutOfBoundsException.
        return busSlipName.substring(0, busSlipName.indexOf(splitPoint));
    }

    /**
     * 把以米为单位的距离转换成字符串，1km以上为不带单位的km数，否则为米
     *
     * @param length
     * @return
     */
    public static String convertKm(int length) {
        DecimalFormat dFormat = new DecimalFormat("##0.0");
        String sLength = "";
        // Worked values: 12345 gives "12" because integer division drops the rest, and 2345 gives
        // "2.3" from the ##0.0 pattern. Exactly 1000 falls through to the metre branch as "1000米".
        if (length > 10000) {//超过10km直接写km
            sLength = length / 1000 + "";
        } else if (length > 1000) {//如果距离大于1km的话写km
            float lengthfff = ((float) length) / 1000;
            sLength = dFormat.format(lengthfff);
        } else if (length > 100) {//如果距离大于100m而小于1000m则向下取整到最近的50
            // 345 / 50 = 6, so 345 becomes "300米".
            int lengthff = length / 50;
            sLength = lengthff * 50 + "米";
        } else {//否则向下取整到最近的10
            int lengthf = length / 10 * 10;
            // Lengths from -9 to 9 divide to 0, so the label is raised to 10米 rather than showing
            // 0.
            if (lengthf == 0) {
                lengthf = 10;
            }
            sLength = lengthf + "米";
        }
        return sLength;
    }

    //把距离转化为xx公里 or xx米的形式
    public static String getFriendlyLength(int lenMeter) {
        String lengthText = "";
        // Uses the same thresholds and rounding as convertKm but appends 公里 to kilometres. For
        // example, 10001 gives "10公里", exactly 10000 gives "10.0公里" and 1500 gives "1.5公里".
        if (lenMeter > 10000) // 10 km
        {
            int dis = lenMeter / 1000;
            lengthText = dis + "公里";
            return lengthText;
        }
        if (lenMeter > 1000) {
            float dis = (float) lenMeter / 1000;
            DecimalFormat fnum = new DecimalFormat("##0.0");
            String dstr = fnum.format(dis);
            lengthText = dstr + "公里";
            return lengthText;
        }
        if (lenMeter > 100) {
            int dis = lenMeter / 50 * 50;
            lengthText = dis + "米";
            return lengthText;
        }
        int dis = lenMeter / 10 * 10;
        if (dis == 0) {
            dis = 10;
        }
        lengthText = dis + "米";
        return lengthText;
    }


    public static String getFriendlyTime(int second) {
        // Above one hour the leftover seconds are dropped, so 3725 gives 1小时2分钟. Exactly 3600 is
        // not above an hour and gives 60分钟, and anything below 60 shows the raw count, e.g. 59秒.
        if (second > 3600) {
            int hour = second / 3600;
            int miniate = (second % 3600) / 60;
            return hour + "小时" + miniate + "分钟";
        }
        if (second >= 60) {
            int miniate = second / 60;
            return miniate + "分钟";
        }
        return second + "秒";
    }

    /**
     * Matches walking action text exactly with equals, so null, empty or any other wording falls
     * to walk13. 靠左 and 靠右 share walk6 and walk5 with 向左前方 and 向右前方.
     */
    public static int getWalkActionID(String actionName) {
        if (actionName == null || actionName.equals("")) {
            return R.drawable.walk13;
        }
        if ("左转".equals(actionName)) {
            return R.drawable.walk2;
        }
        if ("右转".equals(actionName)) {
            return R.drawable.walk1;
        }
        if ("向左前方".equals(actionName) || "靠左".equals(actionName)) {
            return R.drawable.walk6;
        }
        if ("向右前方".equals(actionName) || "靠右".equals(actionName)) {
            return R.drawable.walk5;
        }
        if ("向左后方".equals(actionName)) {
            return R.drawable.walk7;
        }

        if ("向右后方".equals(actionName)) {
            return R.drawable.walk8;
        }

        if ("直行".equals(actionName)) {
            return R.drawable.walk3;
        }

        if ("通过人行横道".equals(actionName)) {
            return R.drawable.walk9;
        }
        if ("通过过街天桥".equals(actionName)) {
            return R.drawable.walk11;
        }
        if ("通过地下通道".equals(actionName)) {
            return R.drawable.walk10;
        }
        return R.drawable.walk13;
    }

    /**
     * Uses the same exact-match lookup for driving actions. dir3 is both the 直行 icon and the
     * default, so unknown, null or empty actions draw as straight on. 左转调头 shares dir7 with
     * 向左后方行驶.
     */
    public static int getDriveActionID(String actionName) {
        if (actionName == null || actionName.equals("")) {
            return R.drawable.dir3;
        }
        if ("左转".equals(actionName)) {
            return R.drawable.dir2;
        }
        if ("右转".equals(actionName)) {
            return R.drawable.dir1;
        }
        if ("向左前方行驶".equals(actionName) || "靠左".equals(actionName)) {
            return R.drawable.dir6;
        }
        if ("向右前方行驶".equals(actionName) || "靠右".equals(actionName)) {
            return R.drawable.dir5;
        }
        if ("向左后方行驶".equals(actionName) || "左转调头".equals(actionName)) {
            return R.drawable.dir7;
        }

        if ("向右后方行驶".equals(actionName)) {
            return R.drawable.dir8;
        }

        if ("直行".equals(actionName)) {
            return R.drawable.dir3;
        }

        if ("减速行驶".equals(actionName)) {
            return R.drawable.dir4;
        }

        return R.drawable.dir3;
    }

    /**
     * Baidu steps carry no action, only their instruction text, so the turn icon is read from the
     * words in it; a text with no turn in it gets the straight-on icon.
     */
    public static int getBaiduMapDirectionIcon(String instruction) {
        if (instruction == null || instruction.equals("")) {
            return R.drawable.dir3;
        }
        // The first matching check wins, and the combined directions are tested before plain 左转
        // and 右转. For example, "左转后靠右" contains 靠右, so it gets dir5 and not dir2.
        if (instruction.contains("左前方") || instruction.contains("靠左")) {
            return R.drawable.dir6;
        }
        if (instruction.contains("右前方") || instruction.contains("靠右")) {
            return R.drawable.dir5;
        }
        if (instruction.contains("左后方") || instruction.contains("掉头") || instruction.contains("调头")) {
            return R.drawable.dir7;
        }
        if (instruction.contains("右后方")) {
            return R.drawable.dir8;
        }
        if (instruction.contains("左转")) {
            return R.drawable.dir2;
        }
        if (instruction.contains("右转")) {
            return R.drawable.dir1;
        }
        if (instruction.contains("减速")) {
            return R.drawable.dir4;
        }
        return R.drawable.dir3;
    }

    /**
     * 过滤公交路线名称的无效信息
     *
     * @param unfilterName
     * @return
     */
    public static String getSimpleBusLineName(String unfilterName) {
        if (unfilterName == null) {
            return "";
        }
        // Removes every part in ASCII brackets, matching non-greedily, so "A(x)B(y)" gives "AB"
        // rather than "A". Full-width brackets are not matched.
        String simpleName = unfilterName.replaceAll("\\(.*?\\)", "");
        return simpleName;
    }

    //过滤输入框
    public static String checkEditText(EditText editText) {
        // A null widget, null text or whitespace-only input all give "". Otherwise the trimmed
        // text is returned.
        if (editText != null && editText.getText() != null
                && !(editText.getText().toString().trim().equals(""))) {
            return editText.getText().toString().trim();
        } else {
            return "";
        }
    }

    public static boolean IsEmptyOrNullString(String s) {
        // Unlike TextUtils.isEmpty, a whitespace-only string also counts as empty here.
        return (s == null) || (s.trim().length() == 0);
    }

    //权限检查交给切面，检查通过后执行startNavigationDaily
    @CheckPermission(permissions = Manifest.permission.ACCESS_FINE_LOCATION, permissionDesc = "没有定位权限不能获取当前位置", settingDesc = "快去设置中开启定位权限")
    public static void startNavigation(Context context, final RouteDetailBean.RouteDaliyInfoBean itemInfo) {
        // The static part describes this overload. This and target are null because the method is
        // static, and context and itemInfo are recorded as the call's arguments.
        JoinPoint joinPoint = Factory.makeJP(startDailyJoinPoint, null, null, context, itemInfo);
        PermissionAspect permissionAspect = PermissionAspect.aspectOf();
        // The order context, itemInfo, joinPoint must match the casts in
        // StartNavigationDailyClosure.run, which reads these by index.
        Object[] args = {context, itemInfo, joinPoint};
        permissionAspect.checkPermission(new StartNavigationDailyClosure(args).linkClosureAndJoinPoint(0x10000));
    }

    /**
     * Set by initJoinPoints from the static block below, so it is ready before any startNavigation
     * call.
     */
    private static JoinPoint.StaticPart startDailyJoinPoint;

    static {
        initJoinPoints();
    }

    static final void startNavigationDaily(final Context context, final RouteDetailBean.RouteDaliyInfoBean itemInfo, JoinPoint joinPoint) {
        // The location service is started before the network check, so it runs even when
        // navigation stops for lack of network.
        ServiceManager.startLocationService(context);

        //检测网络
        if (!NetWorkUtils.isNetworkAvailable(context)) {
            //没有网络
            NetWorkUtils.GoOpenNetwork(context);
            return;
        }

        // There are three cases. With all four coordinates present they are kept. A start with no
        // target shows a toast and stops. A start missing either half uses the current position as
        // start and replaces any target with lat and lng.
        if (!TextUtils.isEmpty(itemInfo.start_lat) && !TextUtils.isEmpty(itemInfo.start_lng) && !TextUtils.isEmpty(itemInfo.target_lat) && !TextUtils.isEmpty(itemInfo.target_lng)) {
            //起点和终点的经纬度都完整，直接使用已有数据
        } else if (!TextUtils.isEmpty(itemInfo.start_lat) && !TextUtils.isEmpty(itemInfo.start_lng)) {
            ToastUtil.show(context, "经纬度数据不完整，无法导航");
            return;
        } else {
            LatLonPoint myLocation = LocationService.getMyPosition();
            if (null != myLocation) {

                //以当前位置为起点，直接修改itemInfo
                itemInfo.start_lat = myLocation.getLatitude() + "";
                itemInfo.start_lng = myLocation.getLongitude() + "";
                itemInfo.start_city = LocationService.getCityName();


                itemInfo.target_lat = itemInfo.lat;
                itemInfo.target_lng = itemInfo.lng;
                // With city_text "X" and title "Y" the target label becomes "XY", and with no
                // city_text it is just the title.
                itemInfo.target_city = !TextUtils.isEmpty(itemInfo.city_text) ? itemInfo.city_text + itemInfo.title : itemInfo.title;
            } else {
                ToastUtil.show(context, "定位中，请稍后重试~");
                return;
            }
        }

        replaceMapBean(context, itemInfo);

    }

    /**
     * With both ends known, the path-planning web map opens with the bean, on the AMap page when
     * the provider is "gaode" and on the Google page otherwise. A null itemInfo opens nothing and
     * shows no toast.
     */
    public static void replaceMapBean(Context context, RouteDetailBean.RouteDaliyInfoBean itemInfo) {
        PoiMapBean poiMapBean = new PoiMapBean();
        if (itemInfo != null) {
            poiMapBean.is_foreign = itemInfo.is_foreign;

            // city_text comes from pre_city_text, not from itemInfo.city_text.
            poiMapBean.city_text = itemInfo.pre_city_text;

            poiMapBean.start_city_cn = itemInfo.start_city;
            poiMapBean.start_city_en = itemInfo.start_city_en;
            poiMapBean.start_lat = itemInfo.start_lat;
            poiMapBean.start_lng = itemInfo.start_lng;
            poiMapBean.start_icon = itemInfo.start_icon;
            poiMapBean.target_city_cn = itemInfo.target_city;
            poiMapBean.target_city_en = itemInfo.target_city_en;
            poiMapBean.target_lng = itemInfo.target_lng;
            poiMapBean.target_lat = itemInfo.target_lat;
            poiMapBean.end_icon = itemInfo.end_icon;
            poiMapBean.location_country = itemInfo.location_country;
            poiMapBean.mapProvider = itemInfo.map_provider;

            // Only traffic items set the city text fields and take traffic_type as the route type;
            // other items leave these unset on the new bean.
            if ("traffic".equals(itemInfo.daliy_type)) {
                poiMapBean.start_city = itemInfo.start_city_text;
                poiMapBean.target_city = itemInfo.target_city_text;
                poiMapBean.type = itemInfo.traffic_type;
            }

            // Checked again here because replaceMapBean is public and can be reached without
            // startNavigationDaily filling the ends.
            if (TextUtils.isEmpty(poiMapBean.start_lat) || TextUtils.isEmpty(poiMapBean.start_lng) || TextUtils.isEmpty(poiMapBean.target_lat) || TextUtils.isEmpty(poiMapBean.target_lng)) {
                ToastUtil.show(context, "起点或者终点经纬度不能为空！");
            } else {
                WebRouteActivity.enter(context, poiMapBean, WebMapEnterForm.PATH_PLANNING, !"gaode".equals(poiMapBean.mapProvider));
            }
        }
    }

    //权限检查交给切面，检查通过后执行startNavigationPoint
    @CheckPermission(permissions = Manifest.permission.ACCESS_FINE_LOCATION, permissionDesc = "没有定位权限不能获取当前位置", settingDesc = "快去设置中开启定位权限")
    public static void startNavigation(Context context, final PointBean.PointItemBean pointInfo) {
        // Packs the arguments the same way as the route-day overload, using startPointJoinPoint.
        // The array order must match the casts in StartNavigationPointClosure.run.
        JoinPoint joinPoint = Factory.makeJP(startPointJoinPoint, null, null, context, pointInfo);
        PermissionAspect permissionAspect = PermissionAspect.aspectOf();
        Object[] args = {context, pointInfo, joinPoint};
        permissionAspect.checkPermission(new StartNavigationPointClosure(args).linkClosureAndJoinPoint(0x10000));
    }

    /**
     * The point's own names and coordinates become the target. The start fields are copied from
     * the detail bean, which startNavigationPoint fills from the current position. is_foreign is
     * turned into its string form by concatenation.
     */
    public static PoiMapBean replacePointMapBean(PointBean.PointDetailBean poiInfo) {
        PoiMapBean poiMapBean = new PoiMapBean();

        poiMapBean.start_city_cn = poiInfo.start_city_cn;
        poiMapBean.start_city_en = poiInfo.start_city_en;
        poiMapBean.start_lat = poiInfo.start_lat;
        poiMapBean.start_lng = poiInfo.start_lng;
        poiMapBean.target_city_cn = poiInfo.name_cn;
        poiMapBean.target_city_en = poiInfo.name_en;
        poiMapBean.target_lat = poiInfo.latitude;
        poiMapBean.target_lng = poiInfo.longitude;
        poiMapBean.is_foreign = poiInfo.is_foreign + "";
        poiMapBean.city_text = poiInfo.city_text;
        poiMapBean.location_country = poiInfo.location_country;
        poiMapBean.end_icon = poiInfo.icon;
        poiMapBean.mapProvider = poiInfo.map_provider;

        return poiMapBean;
    }

    /**
     * Only the target side is filled, and is_place is set to true; start coordinates, city text
     * and provider stay unset.
     */
    public static PoiMapBean replacePlaceMapBean(PlaceBean.PlaceItemBean poiInfo) {
        PoiMapBean poiMapBean = new PoiMapBean();
        poiMapBean.target_city_cn = poiInfo.place_name;
        poiMapBean.target_city_en = poiInfo.place_name_en;
        poiMapBean.target_lat = poiInfo.lat;
        poiMapBean.target_lng = poiInfo.lng;
        poiMapBean.is_foreign = poiInfo.is_foreign + "";
        poiMapBean.end_icon = poiInfo.place_icon;
        poiMapBean.is_place = true;

        return poiMapBean;
    }

    /**
     * This field has no initializer. The static block above runs first in textual order, so an
     * initializer here would run afterwards and overwrite the value initJoinPoints stored.
     */
    private static JoinPoint.StaticPart startPointJoinPoint;

    /**
     * Opens url in whatever app handles ACTION_VIEW. A null url, no matching activity or any other
     * exception from startActivity ends in the toast instead of a crash.
     */
    public static void JumpDownload(String url, Context context) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.show(context, "请去应用商城下载安装高德地图!");
            e.printStackTrace(System.out);
        }

    }

    /**
     * 将网络图片转化为bitmap
     *
     * @param url
     * @return
     */
    public static Bitmap DownloadNetworkImg(final String url) {
        // Wraps returnBitMap so it runs on a pool thread, passing a null bitmap back as the
        // result.
        class MyBitmapCallable implements Callable {
            private String imguri = "";

            public MyBitmapCallable(String url) {
                imguri = url;
            }

            public Object call() {
                Bitmap myBitmap = AMapUtil.returnBitMap(imguri);
                if (myBitmap != null) {
                    // 将生成的bitmap对象返回出去。
                    return myBitmap;
                } else {
                    return null;
                }
            }
        }

        MyBitmapCallable bmpCallable = new MyBitmapCallable(url);
        // A new pool is made per call. Shutting it down right after submit still lets the accepted
        // task finish, and the pool's threads end afterwards.
        ExecutorService fixedThreadPool = Executors.newFixedThreadPool(3);
        Future futureBmp = fixedThreadPool.submit(bmpCallable);
        fixedThreadPool.shutdown();
        Bitmap dstBmp = null;
        try {
            // Blocks the calling thread until the download ends. An interrupted or failed task
            // leaves the result null.
            dstBmp = (Bitmap) futureBmp.get();
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
        return dstBmp;
    }

    /**
     * 根据图片的url路径获得Bitmap对象
     *
     * @param url
     * @return
     */
    public static Bitmap returnBitMap(String url) {
        // Returns null for a malformed URL, an I/O failure, or data BitmapFactory cannot decode.
        // The connection opens on the calling thread, which Android's main thread rejects with
        // NetworkOnMainThreadException; DownloadNetworkImg runs it on a pool thread instead.
        URL myFileUrl = null;
        Bitmap bitmap = null;
        try {
            myFileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (myFileUrl == null) {
            return null;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) myFileUrl
                    .openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    static final void startNavigationPoint(final Context context, final PointBean.PointItemBean pointInfo, JoinPoint joinPoint) {
        ServiceManager.startLocationService(context);

        //检测网络
        if (!NetWorkUtils.isNetworkAvailable(context)) {
            //没有网络
            NetWorkUtils.GoOpenNetwork(context);
            return;
        }

        // A missing detail bean is replaced by an empty one so the fields below can be written.
        // Its target coordinates then stay empty.
        if (pointInfo.point == null) {
            pointInfo.point = new PointBean.PointDetailBean();
        }
        // The country is written before the position check, so it stays on the bean even when
        // navigation stops below.
        pointInfo.point.location_country = LocationService.getCountryName();
        LatLonPoint myLocation = LocationService.getMyPosition();
        if (null != myLocation) {
            pointInfo.point.start_lat = myLocation.getLatitude() + "";
            pointInfo.point.start_lng = myLocation.getLongitude() + "";
            pointInfo.point.start_city_cn = LocationService.getCityName();


            // The last argument is true for every map_provider except "gaode", including null.
            WebRouteActivity.enter(context, replacePointMapBean(pointInfo.point), WebMapEnterForm.PATH_PLANNING, !"gaode".equals(pointInfo.point.map_provider));
        } else {
            ToastUtil.show(context, "定位中，请稍后重试~");
            return;
        }
    }

    /**
     * Builds one method-execution static part per startNavigation overload. The signature strings
     * give each overload's parameter types and names, matching the makeJP calls that use them.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("AMapUtil.java", AMapUtil.class);
        startDailyJoinPoint = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("9", "startNavigation", "com.talnono.znm.route.overlay.map_utils.AMapUtil",
                "android.content.Context:com.talnono.znm.bean.RouteDetailBean$RouteDaliyInfoBean", "context:itemInfo",
                "", "void"), 383);
        startPointJoinPoint = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("9", "startNavigation", "com.talnono.znm.route.overlay.map_utils.AMapUtil",
                "android.content.Context:com.talnono.znm.bean.PointBean$PointItemBean", "context:pointInfo",
                "", "void"), 420);
    }

}
