/*
 * Opens external map apps (Baidu, Gaode, Google) for a route or a single point by building a
 * deep-link or web URI and sending an ACTION_VIEW intent limited to that app's package.
 * startNavigator with a context and markPointWithOutApp show a ChooseMapDialog and, when the user
 * picks an option, pass its mapType to realStartNavigator or realMarkPointWithMapApp. getMapList
 * builds the three options with their install state, installed ones first. getNavigatorMode
 * derives a NAV_TYPE value from a route day's coordinates and cities, and realStartNavigator turns
 * that value into each app's own mode parameter.
 */
package com.talnono.znm.map.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.sxu.permission.CheckPermission;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.RouteDetailBean;
import com.talnono.znm.map.bean.PointInfoBean;
import com.talnono.znm.map.widget.ChooseMapDialog;
import com.talnono.znm.service.ServiceManager;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.DistanceUtils;
import com.talnono.znm.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapUtil {

    /**
     * Travel modes passed as navType. Baidu and Gaode read WALK, BUS and RIDE, while Google reads
     * only WALK and RIDE; every other value, SUBWAY, TRAIN and FLIGHT included, gets that branch's
     * default mode.
     */
    public static final int NAV_TYPE_SUBWAY = 1;
    public static final int NAV_TYPE_BUS = 2;
    public static final int NAV_TYPE_DRIVER = 3;
    public static final int NAV_TYPE_RIDE = 4;
    public static final int NAV_TYPE_WALK = 5;
    public static final int NAV_TYPE_TRAIN = 6;
    public static final int NAV_TYPE_FLIGHT = 7;

    /**
     * Map-app ids carried in MapOptions.mapType and matched by the launch methods. The values 1 to
     * 3 are the same numbers MapPresenter stores under key_default_map for web/Google, Gaode and
     * Baidu.
     */
    public static final int NAV_MAP_TYPE_GOOGLE = 1;
    public static final int NAV_MAP_TYPE_AMAP = 2;
    public static final int NAV_MAP_TYPE_BAIDU = 3;
    public static final int NAV_MAP_TYPE_TENCENT = 4;

    private static final String PACKAGE_NAME_GOOGLE = "com.google.android.apps.maps";
    private static final String PACKAGE_NAME_AMAP = "com.autonavi.minimap";
    private static final String PACKAGE_NAME_BAIDU = "com.baidu.BaiduMap";
    private static final String PACKAGE_NAME_TENCENT = "com.tencent.map";

    /**
     * Keys MapPresenter compares against; its getTargetClass treats any other key, "google"
     * included, as the web map.
     */
    public static final String MAP_KEY_BAIDU = "baidu";
    public static final String MAP_KEY_GAODE = "gaode";
    public static final String MAP_KEY_GOOGLE = "google";

    /**
     * Templates filled positionally by String.format, so arguments must follow the placeholder
     * order. For example, DIRECTION_URI_AMAP takes start name, start lat, start lon, target name,
     * target lat, target lon and mode. Doubles passed to %s are written by their toString.
     */
    private static final String DIRECTION_URI_BAIDU = "baidumap://map/direction?origin=%s&destination=%s&mode=%s&coord_type=ccj02&src=com.talnono.app";
    private static final String NAV_URI_BAIDU_DRIVER = "baidumap://map/navi?location=%s&coord_type=ccj02&src=com.talnono.app";
    private static final String NAV_URI_BAIDU_WALK = "baidumap://map/walknavi?origin=%sdestination=%s&coord_type=ccj02&src=com.talnono.app";
    private static final String NAV_URI_BAIDU_RIDE = "baidumap://map/bikenavi?origin=%sdestination=%s&coord_type=ccj02&src=com.talnono.app";
    private static final String MARK_URI_BAIDU = "baidumap://map/marker?location=%s&title=%s&src=com.talnono.app";
    private static final String DIRECTION_URI_AMAP = "amapuri://route/plan/?sname=%s&slat=%s&slon=%s&dname=%s&dlat=%s&dlon=%s&t=%s&dev=1&sourceApplication=com.zhinanmao.app";
    private static final String NAV_URI_AMAP = "androidamap://navi?sourceApplication=com.talnono.app&lat=%s&lon=%s&dev=1&mode=%s";
    private static final String MARK_URI_GAODE = "androidamap://viewReGeo?lat=%s&lon=%s&dev=1&sourceApplication=com.talnono.app";
    private static final String NAV_URI_GOOGLE = "http://maps.google.com/maps?saddr=%s&daddr=%s&mode=%s";
    private static final String MARK_URI_GOOGLE = "geo:%s";
    private static final String NAV_URI_TENCENT = "qqmap://map/routeplan?type=drive&fromcoord=%s&tocoord=%s&referer=%s";

    /**
     * Installation of each package is checked anew on every call, so the list reflects apps
     * installed or removed since the last call.
     */
    public static List<MapOptions> getMapList() {
        List<MapOptions> mapOptions = new ArrayList<>();
        MapOptions baiduMap = new MapOptions(NAV_MAP_TYPE_BAIDU, "百度地图", MAP_KEY_BAIDU, appIsInstalled(PACKAGE_NAME_BAIDU));
        MapOptions amap = new MapOptions(NAV_MAP_TYPE_AMAP, "高德地图", MAP_KEY_GAODE, appIsInstalled(PACKAGE_NAME_AMAP));
        MapOptions googleMap = new MapOptions(NAV_MAP_TYPE_GOOGLE, "谷歌地图", MAP_KEY_GOOGLE, appIsInstalled(PACKAGE_NAME_GOOGLE));
        mapOptions.add(baiduMap);
        mapOptions.add(amap);
        mapOptions.add(googleMap);
        // Collections.sort is stable and this comparator only separates installed from not
        // installed apps. Within each group the Baidu, Gaode, Google order is therefore kept. For
        // example, with only Google installed the result is Google, Baidu, Gaode.
        Collections.sort(mapOptions, new Comparator<MapOptions>() {
            @Override
            public int compare(MapOptions o1, MapOptions o2) {
                if (o1.enabled && !o2.enabled) {
                    return -1;
                } else if (!o1.enabled && o2.enabled) {
                    return 1;
                }
                return 0;
            }
        });
        return mapOptions;
    }

    /**
     * One selectable map app; enabled records whether its package was found when getMapList built
     * the option.
     */
    public static class MapOptions {
        public int mapType;
        public String mapName;
        public String mapKey;
        public boolean enabled;

        public MapOptions(int mapType, String mapName, String mapKey, boolean enabled) {
            this.mapType = mapType;
            this.mapName = mapName;
            this.mapKey = mapKey;
            this.enabled = enabled;
        }
    }

    public static boolean appIsInstalled(String packageName) {
        // Installation is judged by asking the package manager for the package; a package it
        // does not know counts as not installed.
        try {
            return ZnmApplication.getAppContext().getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Dispatches the int map type to a per-map private method; values without a case,
     * NAV_MAP_TYPE_TENCENT included, do nothing.
     */
    public static void startNavigator(int type) {
        switch (type) {
            case NAV_MAP_TYPE_GOOGLE:
                navByGoogle();
                break;
            case NAV_MAP_TYPE_AMAP:
                navByAmap();
                break;
            case NAV_MAP_TYPE_BAIDU:
                navByBaidu();
                break;
        }
    }

    /**
     * Nothing launches until the user picks an option in the dialog. The listener forwards that
     * option's mapType together with the captured points and navType.
     */
    public static void startNavigator(Context context, final PointInfoBean startPoint, final PointInfoBean targetPoint, final int navType) {
        final ChooseMapDialog chooseMapDialog = new ChooseMapDialog(context, true);
        chooseMapDialog.show();
        chooseMapDialog.setOnItemListener(new ChooseMapDialog.OnMapItemClickListener() {
            @Override
            public void onItemClick(MapOptions mapOptions) {
                realStartNavigator(context, mapOptions.mapType, startPoint, targetPoint, navType);
            }
        });
    }

    /**
     * Same pick-then-launch flow as the dialog overload of startNavigator, but it marks a single
     * point instead of planning a route.
     */
    public static void markPointWithOutApp(Context context, final PointInfoBean pointInfoBean) {
        final ChooseMapDialog chooseMapDialog = new ChooseMapDialog(context, true);
        chooseMapDialog.show();
        chooseMapDialog.setOnItemListener(new ChooseMapDialog.OnMapItemClickListener() {
            @Override
            public void onItemClick(MapOptions mapOptions) {
                realMarkPointWithMapApp(context, mapOptions.mapType, pointInfoBean);
            }
        });
    }

    /**
     * Builds the URI and target package for the Baidu, Gaode or Google type. Any other type
     * matches no branch, so scheme and packageName keep their empty initial values.
     */
    public static void realStartNavigator(Context context, int mapType, PointInfoBean startPoint, PointInfoBean targetPoint, int navType) {
        String scheme = "";
        String packageName = "";
        if (mapType == NAV_MAP_TYPE_BAIDU) {
            packageName = PACKAGE_NAME_BAIDU;
            String mode = "driving";
            if (navType == MapUtil.NAV_TYPE_WALK) {
                mode = "walking";
            } else if (navType == MapUtil.NAV_TYPE_BUS) {
                mode = "transit";
            } else if (navType == MapUtil.NAV_TYPE_RIDE) {
                mode = "riding";
            }
            // With a name, a Baidu point is written as "name:<name>|latlng:<lat>,<lng>", otherwise
            // as "<lat>,<lng>"; a null point leaves the field empty. For example, a target named
            // Museum at 31.2,121.4 gives "name:Museum|latlng:31.2,121.4".
            String asName = "";
            if (startPoint != null) {
                StringBuilder stringBuilder = new StringBuilder();
                if (!TextUtils.isEmpty(startPoint.pointName)) {
                    stringBuilder.append("name:").append(startPoint.pointName).append("|")
                            .append("latlng:").append(startPoint.latitude).append(",").append(startPoint.longitude);
                } else {
                    stringBuilder.append(startPoint.latitude).append(",").append(startPoint.longitude);
                }
                asName = stringBuilder.toString();
            }
            String cName = "";
            if (targetPoint != null) {
                StringBuilder stringBuilder = new StringBuilder();
                if (!TextUtils.isEmpty(targetPoint.pointName)) {
                    stringBuilder.append("name:").append(targetPoint.pointName).append("|")
                            .append("latlng:").append(targetPoint.latitude).append(",").append(targetPoint.longitude);
                } else {
                    stringBuilder.append(targetPoint.latitude).append(",").append(targetPoint.longitude);
                }
                cName = stringBuilder.toString();
            }
            scheme = String.format(DIRECTION_URI_BAIDU, asName, cName, mode);

        } else if (mapType == NAV_MAP_TYPE_AMAP) {
            packageName = PACKAGE_NAME_AMAP;
            // Gaode takes numeric modes: walk 2, bus 1, ride 3, and 0 for everything else.
            String mode = "0";
            if (navType == MapUtil.NAV_TYPE_WALK) {
                mode = "2";
            } else if (navType == MapUtil.NAV_TYPE_BUS) {
                mode = "1";
            } else if (navType == MapUtil.NAV_TYPE_RIDE) {
                mode = "3";
            }
            // Only the start coordinates are optional here and the start name stays empty.
            // targetPoint is read directly in the format call, so this branch needs a non-null
            // target.
            String asName = "";
            String aLat = "";
            String aLng = "";
            if (startPoint != null) {
                aLat = startPoint.latitude + "";
                aLng = startPoint.longitude + "";
            }
            scheme = String.format(DIRECTION_URI_AMAP, asName, aLat, aLng, targetPoint.pointName, targetPoint.latitude, targetPoint.longitude, mode);
        } else if (mapType == NAV_MAP_TYPE_GOOGLE) {
            packageName = PACKAGE_NAME_GOOGLE;
            // Google takes letter modes: w for walk, b for ride, and d for everything else, bus
            // included.
            String mode = "d";
            if (navType == NAV_TYPE_WALK) {
                mode = "w";
            } else if (navType == NAV_TYPE_RIDE) {
                mode = "b";
            }

            String asName = "";
            if (startPoint != null) {
                // For example, a start at 31.2,121.4 gives saddr "31.2,121.4"; a null start leaves
                // saddr empty.
                asName = startPoint.latitude + "," + startPoint.longitude;
            }

            String cName = "";
            if (targetPoint != null) {
                cName = targetPoint.latitude + "," + targetPoint.longitude;
            }
            scheme = String.format(NAV_URI_GOOGLE, asName, cName, mode);
        }
        LogUtil.i("realUrl===" + scheme);
        // Setting the package keeps other handlers of the same URI from taking it.
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an Activity.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage(packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.parse(scheme);
        intent.setData(uri);
        // If no installed activity resolves the intent, nothing starts and the call returns
        // silently.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Baidu gets "lat,lng" plus the point name as title, Gaode gets lat and lon as separate
     * arguments, and Google gets a geo URI with "lat,lng". pointInfoBean is dereferenced in every
     * matching branch, so it must be non-null.
     */
    private static void realMarkPointWithMapApp(Context context, int mapType, PointInfoBean pointInfoBean) {
        String scheme = "";
        String packageName = "";
        if (mapType == NAV_MAP_TYPE_BAIDU) {
            packageName = PACKAGE_NAME_BAIDU;
            scheme = String.format(MARK_URI_BAIDU, pointInfoBean.latitude + "," + pointInfoBean.longitude, pointInfoBean.pointName);
        } else if (mapType == NAV_MAP_TYPE_AMAP) {
            packageName = PACKAGE_NAME_AMAP;
            scheme = String.format(MARK_URI_GAODE, pointInfoBean.latitude, pointInfoBean.longitude);
        } else if (mapType == NAV_MAP_TYPE_GOOGLE) {
            packageName = PACKAGE_NAME_GOOGLE;
            scheme = String.format(MARK_URI_GOOGLE, pointInfoBean.latitude + "," + pointInfoBean.longitude);
        }
        LogUtil.i("realUrl===" + scheme);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage(packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.parse(scheme);
        intent.setData(uri);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    private static void navByBaidu() {
    }

    private static void navByAmap() {
    }

    private static void navByGoogle() {
    }

    /**
     * Plain latitude/longitude pair with public fields.
     */
    public static class Latlng {
        public double latitude;
        public double longitude;

        public Latlng(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    /**
     * The CheckPermission annotation ties this call to ACCESS_FINE_LOCATION and supplies the texts
     * for a missing permission; the body only asks ServiceManager to start the location service.
     */
    @CheckPermission(permissions = Manifest.permission.ACCESS_FINE_LOCATION,
            permissionDesc = "没有定位权限不能获取当前位置",
            settingDesc = "快去设置中开启定位权限")
    private static void startLocation(Context context) {
        ServiceManager.startLocationService(context);
    }

    /**
     * Defaults to driving; walking or bus is chosen only from a measured distance and the two city
     * names.
     */
    public static int getNavigatorMode(RouteDetailBean.RouteDaliyInfoBean infoBean) {
        int mode = NAV_TYPE_DRIVER;
        float startLng = ConvertUtils.stringToFloat(infoBean.start_lng);
        float startLat = ConvertUtils.stringToFloat(infoBean.start_lat);
        float targetLng = ConvertUtils.stringToFloat(infoBean.target_lng);
        float targetLat = ConvertUtils.stringToFloat(infoBean.target_lat);
        double distance = 0;
        // If any of the four coordinates converts to 0, the distance is not computed and stays 0,
        // so the result stays NAV_TYPE_DRIVER.
        if (startLng != 0 && startLat != 0 && targetLng != 0 && targetLat != 0) {
            distance = DistanceUtils.getDistance(startLng, startLat, targetLng, targetLat);
        }
        // The threshold is in whatever unit DistanceUtils.getDistance returns. For example, 2000
        // with equal non-null start and target cities gives NAV_TYPE_BUS, 2000 across cities gives
        // NAV_TYPE_DRIVER, and 800 gives NAV_TYPE_WALK.
        if (distance > 1500) {
            if (infoBean.start_city_text != null && infoBean.start_city_text.equals(infoBean.target_city_text)) {
                mode = NAV_TYPE_BUS;
            } else {
                mode = NAV_TYPE_DRIVER;
            }
        } else if (distance > 0 && distance <= 1500) {//步行导航
            mode = NAV_TYPE_WALK;
        }
        return mode;
    }
}
