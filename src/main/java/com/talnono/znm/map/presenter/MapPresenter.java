/*
 * Chooses which map screen to open and which map name to show, based on an int stored under
 * "key_default_map" in preferences (1 web/Google, 2 Gaode, 3 Baidu). getTargetClass maps an
 * explicit map key to an activity and saves the matching type; with no key it falls back to
 * getDefaultMap. getDefaultMap treats a stored 0 as unset, and initDefaultMap treats any value
 * outside 1 to 3 as unset. In that case each picks Baidu when
 * CoordinateConverter.isAMapDataAvailable reports true for the current position, or when no
 * position is known, and the web/Google type otherwise, then stores the choice. Subclasses supply
 * setDefaultMapText and may override loadMap.
 */
package com.talnono.znm.map.presenter;

import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.location.CoordinateConverter;
import com.talnono.znm.map.activity.BaiduMapActivity;
import com.talnono.znm.map.activity.GaodeMapActivity;
import com.talnono.znm.map.utils.MapUtil;
import com.talnono.znm.route.overlay.route_activity.WebRouteActivity;
import com.talnono.znm.route.overlay.route_bean.LatLonPoint;
import com.talnono.znm.service.LocationService;
import com.talnono.znm.util.PreferencesUtils;

public abstract class MapPresenter {

    /**
     * 根据地图 key 获取要跳转的地图 class
     * "baidu" 调起百度地图，"gaode" 调起高德地图，其他值使用内置网页地图
     * key 为空时使用默认地图
     *
     * @param mapKey 地图 key
     * @return 指定地图 class
     */
    public static Class getTargetClass(String mapKey) {
        // This starting value is only a placeholder, because every branch below assigns target.
        Class target = GaodeMapActivity.class;
        // 地图类型：1 网页地图，2 高德地图，3 百度地图
        int type = 2;
        if (TextUtils.isEmpty(mapKey)) {
            //设置默认地图
            type = getDefaultMap();
            // getDefaultMap returns whatever nonzero value is stored, so any value other than 2 or
            // 3, unknown ones included, opens WebRouteActivity.
            switch (type) {
                case 2:
                    target = GaodeMapActivity.class;
                    break;
                case 3:
                    target = BaiduMapActivity.class;
                    break;
                case 1:
                default:
                    target = WebRouteActivity.class;
                    break;
            }
        } else {
            if (MapUtil.MAP_KEY_BAIDU.equals(mapKey)) {
                type = 3;
                target = BaiduMapActivity.class;
            } else if (MapUtil.MAP_KEY_GAODE.equals(mapKey)) {
                type = 2;
                target = GaodeMapActivity.class;
            } else {
                type = 1;
                target = WebRouteActivity.class;
            }
            // The explicit key becomes the new default, so a later call with an empty key opens
            // the same map. For example, "baidu" stores 3, and an unrecognized key such as
            // "google" stores 1.
            PreferencesUtils.putInt("key_default_map", type);
        }
        return target;
    }

    /**
     * This reads "key_default_map" as the same int that getDefaultMap and getTargetClass store
     * under that key, and maps it to a map key for display.
     */
    public void initDefaultMap(FrameLayout mapContainer, TextView mapTv) {
        int storedType = PreferencesUtils.getInt("key_default_map");
        // Only 1, 2 and 3 give a key; any other stored value leaves mapKey null and falls into the
        // position-based choice below.
        String mapKey = storedType == 3 ? MapUtil.MAP_KEY_BAIDU : storedType == 2 ? MapUtil.MAP_KEY_GAODE
                : storedType == 1 ? MapUtil.MAP_KEY_GOOGLE : null;
        if (TextUtils.isEmpty(mapKey)) {
            boolean isDataAvailable = false;//是否需要国内地图
            LatLonPoint mLatLonPoint = LocationService.getMyPosition();
            if (mLatLonPoint != null) {
                isDataAvailable = CoordinateConverter.isAMapDataAvailable(mLatLonPoint.getLatitude(), mLatLonPoint.getLongitude());
            } else {//降级
                // Without a known position the domestic choice is assumed, so the label and stored
                // type become Baidu.
                isDataAvailable = true;
            }
            if (isDataAvailable) {
                mapTv.setText("当前地图：百度地图");
                PreferencesUtils.putInt("key_default_map", 3);
            } else {
                // Only the Baidu (3) and Google/web (1) types are ever written here; Gaode can show
                // only when stored by other code.
                mapTv.setText("当前地图：谷歌地图");
                PreferencesUtils.putInt("key_default_map", 1);
            }
        } else {
            if (MapUtil.MAP_KEY_BAIDU.equals(mapKey)) {
                mapTv.setText("当前地图：百度地图");
            } else if (MapUtil.MAP_KEY_GAODE.equals(mapKey)) {
                mapTv.setText("当前地图：高德地图");
            } else {
                mapTv.setText("当前地图：谷歌地图");
            }
        }
    }

    public abstract void setDefaultMapText(TextView mapTv, String text);

    /**
     * Returns the stored type unchanged when it is nonzero. Only a 0 triggers the position check,
     * whose result is persisted so later calls skip it. For example, with no known position this
     * stores and returns 3.
     */
    public static int getDefaultMap() {
        int type = PreferencesUtils.getInt("key_default_map");
        if (type == 0) {
            boolean isDataAvailable = false;//是否需要国内地图
            LatLonPoint mLatLonPoint = LocationService.getMyPosition();
            if (mLatLonPoint != null) {
                isDataAvailable = CoordinateConverter.isAMapDataAvailable(mLatLonPoint.getLatitude(), mLatLonPoint.getLongitude());
            } else {//降级
                isDataAvailable = true;
            }
            if (isDataAvailable) {
                type = 3;
            } else {
                type = 1;
            }
            PreferencesUtils.putInt("key_default_map", type);
        }
        return type;
    }

    /**
     * Empty default body; subclasses override it when they render a map into the container.
     */
    public void loadMap(FrameLayout mapContainer) {}
}
