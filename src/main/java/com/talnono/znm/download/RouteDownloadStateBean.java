/*
 * Carries the progress state of one route download: a state code from the constants, the POI and
 * route progress, a percentage, and the route hash, order id and update time it belongs to.
 */
package com.talnono.znm.download;

public class RouteDownloadStateBean {

    public static final int DOWN_LOAD_NOT_WORK =-1; //未启动
    public static final int DOWN_LOAD_START =1; //下载开始
    public static final int DOWN_LOAD_ING =2; //下载中
    public static final int DOWN_LOAD_FINISH=3;
    public static final int DOWN_LOAD_ERROR=4;

    /**
     * A new instance starts at DOWN_LOAD_START, not at DOWN_LOAD_NOT_WORK.
     */
    public int DownLoadState=DOWN_LOAD_START;     //下载状态
    public int PoiProgress;
    public int DownloadProgress;
    public int Percent = 0;

    public String RouteHash;
    public String OrderId;
    public String RouteUpdateTime;

    @Override
    public String toString() {
        return "RouteDownloadStateBean{" +
                "DownLoadState=" + DownLoadState +
                ", PoiProgress=" + PoiProgress +
                ", DownloadProgress=" + DownloadProgress +
                ", Percent=" + Percent +
                ", RouteHash='" + RouteHash + '\'' +
                ", OrderId='" + OrderId + '\'' +
                ", RouteUpdateTime='" + RouteUpdateTime + '\'' +
                '}';
    }
}
