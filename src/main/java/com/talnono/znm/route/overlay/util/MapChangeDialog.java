package com.talnono.znm.route.overlay.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.znm.bean.MapBean;
import com.talnono.znm.route.overlay.map_utils.AMapUtil;
import com.talnono.znm.route.overlay.route_activity.RouteActivity;
import com.talnono.znm.route.overlay.route_activity.WebRouteActivity;
import com.talnono.znm.route.overlay.route_bean.PoiMapBean;
import com.talnono.znm.util.MapNavig;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks which map to use for a place and opens it; the dialog shows as soon as it is made. The
 * choices are the map apps installed (AMap, Baidu, Google, through MapNavig) and, when the dialog
 * is not opened from the in-app route screens, the in-app route map.
 * With onlyShowPoint the apps only show the target; otherwise they plan a route from the start to
 * the target with the bean's traffic type.
 */
public class MapChangeDialog {
    private static final String IN_APP_MAP = "在应用内查看路线";

    private final Context context;
    private final PoiMapBean poiMapBean;
    private final boolean onlyShowPoint;
    private final AlertDialog dialog;

    public MapChangeDialog(Context context, PoiMapBean poiMapBean, boolean onlyShowPoint) {
        this.context = context;
        this.poiMapBean = poiMapBean;
        this.onlyShowPoint = onlyShowPoint;

        final List<String> titles = new ArrayList<>(MapNavig.getMaptitles(context, onlyShowPoint));
        // Screens in RouteActivity's package count as in-app route screens; a class with no
        // package counts as outside them.
        boolean inRouteScreens = context.getClass().getPackage() != null
                && RouteActivity.class.getPackage().getName().equals(context.getClass().getPackage().getName());
        // Because of this entry, the list can be empty only with onlyShowPoint or inside the route
        // screens.
        if (!onlyShowPoint && !inRouteScreens) {
            titles.add(IN_APP_MAP);
        }
        if (titles.isEmpty()) {
            ToastUtil.show(context, "未检测到地图应用，请先安装高德、百度或谷歌地图");
            // No dialog is made then; isShowing and dismiss allow for a null dialog.
            dialog = null;
            return;
        }
        dialog = new AlertDialog.Builder(context)
                .setTitle("选择地图")
                .setItems(titles.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // titles is the same list the items were built from, so which indexes it
                        // directly.
                        open(titles.get(which));
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void open(String title) {
        if (IN_APP_MAP.equals(title)) {
            RouteActivity.start(context, poiMapBean, true);
            return;
        }
        MapBean mapBean = AMapUtil.PoibeanReplaceMapBean(poiMapBean);
        // "d" drive, "r" transit or "w" walk, from the bean's traffic type.
        String mode = WebRouteActivity.getTrafficType(mapBean.trafficType);
        // A title naming none of the three apps does nothing.
        if (title.contains("高德")) {
            // AMap takes 1 for transit, 2 for walk and 0 for everything else, driving included.
            int amapMode = "r".equals(mode) ? 1 : "w".equals(mode) ? 2 : 0;
            MapNavig.GaoDeCheckInstall(context, mapBean, amapMode, onlyShowPoint);
        } else if (title.contains("百度")) {
            // Any mode other than transit or walk plans a driving route.
            String baiduMode = "r".equals(mode) ? "transit" : "w".equals(mode) ? "walking" : "driving";
            MapNavig.BiaduCheckInstall(context, mapBean, baiduMode, onlyShowPoint);
        } else if (title.contains("谷歌")) {
            // Google gets the mode letter as it is.
            MapNavig.GooGleCheckInstall(context, mapBean, mode, onlyShowPoint);
        }
    }
}
