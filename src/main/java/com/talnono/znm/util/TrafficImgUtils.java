/*
 * Maps a numeric traffic type to a drawable resource id in two icon styles. Both switches treat 3
 * and 4 as bus. They differ in how they handle codes they do not list.
 */
package com.talnono.znm.util;

import com.talnono.app.R;

/**
 * 交通方式的图标。代码：1 飞机，2 火车，3、4 大巴，5 地铁，10 步行，16 出租车。
 */
public class TrafficImgUtils {

    private TrafficImgUtils() {
    }

    /** 圆形底的交通图标 */
    public static int getTrafficCircleImgResource(int trafficType) {
        switch (trafficType) {
            case 1:
                return R.drawable.traffic_plane_circle;
            case 2:
                return R.drawable.traffic_train_circle;
            case 3:
            case 4:
                return R.drawable.traffic_bus_circle;
            case 5:
                return R.drawable.traffic_subway_circle;
            case 16:
                return R.drawable.traffic_taxi_circle;
            case 10:
            default:
                // Walking and every unlisted code share this case, so type 7 gets the walking
                // circle.
                return R.drawable.traffic_walking_circle;
        }
    }

    /** 行程概览里的交通图标 */
    public static int getTrafficIcon(int trafficType) {
        switch (trafficType) {
            case 1:
                return R.drawable.traffic_plane_icon;
            case 2:
                return R.drawable.traffic_train_icon;
            case 3:
            case 4:
                return R.drawable.traffic_bus_icon;
            case 5:
                return R.drawable.traffic_subway;
            case 10:
                return R.drawable.traffic_walking_icon;
            case 16:
                return R.drawable.traffic_taxi;
            default:
                // Unlike the circle icons, unknown codes get the ticket icon here: type 7 shows a
                // ticket, while 10 shows walking.
                return R.drawable.traffic_ticket_icon;
        }
    }
}
