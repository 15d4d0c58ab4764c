/*
 * Opens an installed map app from a MapBean, either to show the destination or to plan a route
 * between its start and end. Each of the three launchers builds an ACTION_VIEW intent bound to one
 * app package and fills its data URI from the bean's names and coordinates. The Baidu and AMap
 * launchers open a market page when their app is missing. The needNavigation flag picks the
 * single-point view, and the other branch builds a route. getMaptitles returns menu labels for
 * whichever of the three apps are installed, always in AMap, Baidu, Google order.
 */
package com.talnono.znm.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.amap.api.location.CoordinateConverter;
import com.talnono.znm.bean.MapBean;
import com.talnono.znm.route.overlay.map_utils.AMapUtil;
import com.talnono.znm.route.overlay.route_bean.LatLng;
import com.talnono.znm.service.LocationService;

import java.util.ArrayList;
import java.util.List;

public class MapNavig {
    /**
     * Coordinates go into the URI as the bean's raw strings, and the type string is passed through
     * unchanged as the mode parameter.
     */
    public static void BiaduCheckInstall(final Context context,final MapBean bean, final String type, final boolean needNavigation) {
        if (AMapUtil.isAvilible(context, "com.baidu.BaiduMap")) {//传入指定应用包名
            try {
                Intent intent = new Intent();
                intent.setPackage("com.baidu.BaiduMap");//包名
                intent.setAction(Intent.ACTION_VIEW);//动作
                intent.addCategory(Intent.CATEGORY_DEFAULT);//分类
                // True shows a marker at the end point, using its name as both title and content;
                // false asks for directions from start to end.
                if (needNavigation) {
                    //location为纬度，经度，title和content是文字说明
                    intent.setData(Uri.parse("baidumap://map/marker?location= "+bean.endlat+" , "+bean.endlng+"&title= "+bean.endname+"&content= "+bean.endname+"&traffic=on"));
                } else {
                    intent.setData(Uri.parse("baidumap://map/direction?region="+bean.city_text+"&origin=name:"+bean.startname+"|latlng:"+bean.startlat+","+bean.startlng+"&destination=name:"+bean.endname+"|latlng:"+bean.endlat+","+bean.endlng+"&mode="+type));
                }
                context.startActivity(intent);//启动调用
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {//未安装
            // When the app is not installed, its market listing opens instead.
            AMapUtil.JumpDownload("market://details?id=com.baidu.BaiduMap",context);
        }
    }
    /**
     * Parses both strings with ConvertUtils into a LatLng, then converts that point from GPS
     * coordinates through AMapUtil.
     */
    public static LatLng GPSCoordinateConverter(Context context,String startlat,String startlng){
        LatLng gpslatlng=new LatLng(ConvertUtils.stringToDouble(startlat),ConvertUtils.stringToDouble(startlng));
        LatLng latLng = AMapUtil.CoordinateConverter(context,gpslatlng, CoordinateConverter.CoordType.GPS);
        return  latLng;
    }

    /**
     * Unlike the Baidu launcher, this one parses coordinates into doubles first, and the int type
     * goes into the route's t parameter.
     */
    public static void GaoDeCheckInstall(final Context context,final MapBean bean, final int type, final boolean needNavigation){
        if (AMapUtil.isAvilible(context, "com.autonavi.minimap")) {//传入指定应用包名
            try {
                // sourceApplication,起点名称,起点位置lat,起点位置 lon,终点名称,终点位置lat,终点位置lon,出行方式,支持0；1；2,0直接显示路线,1不显示路线仅POI,
                LatLng startlatLng=null;
                LatLng endlatLng=null;
                // A point is built only when both its latitude and longitude strings are
                // non-empty; otherwise it stays null.
                if(!TextUtils.isEmpty(bean.startlat)&&!TextUtils.isEmpty(bean.startlng)){
                     startlatLng=new LatLng(ConvertUtils.stringToDouble(bean.startlat),ConvertUtils.stringToDouble(bean.startlng));
                }

                if(!TextUtils.isEmpty(bean.endlat)&&!TextUtils.isEmpty(bean.endlng)) {
                   endlatLng= new LatLng(ConvertUtils.stringToDouble(bean.endlat), ConvertUtils.stringToDouble(bean.endlng));
                }

                Intent intent = new Intent();
                intent.setPackage("com.autonavi.minimap");//包名
                intent.setAction(Intent.ACTION_VIEW);//动作
                intent.addCategory(Intent.CATEGORY_DEFAULT);//分类
                // The marker URI is set only if the end point exists, and the route URI only if
                // both points exist.
                if (needNavigation) {//仅显示终点POI
                    if(endlatLng!=null){intent.setData(Uri.parse("androidamap://viewMap?sourceApplication=talnono"+"&poiname="+bean.getEndname()+"&lat= "+endlatLng.latitude+" &lon= "+endlatLng.longitude+" &dev=0"));}

                } else {
                    if(startlatLng!=null&&endlatLng!=null){
                        intent.setData(Uri.parse("androidamap://route?sourceApplication=talnono" + "&slat=" + startlatLng.latitude + "&slon=" + startlatLng.longitude + "&sname=" + bean.getStartname() + "&dlat=" + endlatLng.latitude + "&dlon=" + endlatLng.longitude + "&dname=" + bean.getEndname() + "&dev=0&m=2&t=" + type + "&showType=0"));}

                }
                context.startActivity(intent);//启动调用
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {//未安装
            AMapUtil.JumpDownload("market://details?id=com.autonavi.minimap",context);
        }
    }
//保存的时候没有国家
    public static void GooGleCheckInstall(final Context context,final MapBean bean, final String mode,boolean needNaviga){
        // There is no install check up front; the intent is bound to the Google Maps package
        // directly.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);//指定动作action为查看
        intent.addCategory(Intent.CATEGORY_DEFAULT);//默认category
        intent.setPackage("com.google.android.apps.maps");//包名

       // The country from LocationService fills location_country only when the bean has none; if
       // both are empty, nothing is launched.
       String country_name= LocationService.getCountryName();//国家
        if(!TextUtils.isEmpty(country_name)&&TextUtils.isEmpty(bean.location_country)){
            bean.location_country=country_name;
        }

        if(!TextUtils.isEmpty(bean.location_country)) {
            if (needNaviga) {
                intent.setData(Uri.parse("geo:" + bean.endlat + "," + bean.endlng + "?z=10&q=" + bean.endname));

            } else
                intent.setData(Uri.parse("https://maps.google.com/maps?saddr=" + bean.getStartlat() + "," + bean.getStartlng() + "&daddr=" + bean.getEndlat() + "," + bean.getEndlng() + "&dirflg=" + mode));

            // Only the geo intent is checked with resolveActivity before it is started.
            if (needNaviga) {
                if (intent.resolveActivity(context.getPackageManager()) != null) {//activity不为null,代表机型中存在该服务，可以在activity 中打开
                    context.startActivity(intent);
                } else {
                    LogUtil.i("out", "你没有安装google地图！");
                }

            } else {
                context.startActivity(intent);//启动调用
            }
        }
    }
    /**
     * Each label is added only if its package is installed, so the list can be empty; with
     * navigation true the labels say view, otherwise navigate.
     */
    public static List<String> getMaptitles(Context context,boolean navigation){
        List list=new ArrayList<>();
        list.clear();
        if (AMapUtil.isAvilible(context, "com.autonavi.minimap")) {
            if(navigation)
                list.add("使用高德地图查看");
            else
            list.add("使用高德地图进行导航");
        }
        if (AMapUtil.isAvilible(context, "com.baidu.BaiduMap")) {
            if(navigation)
                list.add("使用百度地图查看");
            else
                list.add("使用百度地图进行导航");
        }
        if (AMapUtil.isAvilible(context, "com.google.android.apps.maps")) {
            if(navigation)
                list.add("使用谷歌地图查看");
            else
                list.add("使用谷歌地图进行导航");
        }
        LogUtil.i("out","增加的标题:"+list.toString());
        return list;
    }
}
