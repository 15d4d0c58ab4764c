/*
 * Holds one route's download record as returned by the database manager's getDownloadState: its
 * hash, the time the row last changed, the downloaded JSON and the progress counters. It
 * implements Serializable so that a record can be passed around as serialized data.
 */
package com.talnono.znm.download;

import java.io.Serializable;

/**
 * 描述:下载的路线实体类
 */

public class RouteDownloadBean implements Serializable{
    public String route_hash;   //路线 编号
    public String sql_last_update_time;//路线 在数据库中最后更新时间
    public String download_data;// 下载的json 数据
    public int automatically_download;//是否自动下载
    public int download_progress;//路线 下载进度
    public int download_finish;
    public int download_start;
    public int download_sum_size; //下载的 json 数据大小

    public RouteDownloadBean() {
    }

    /**
     * Clears the download data and counters so the record can be reused, but keeps route_hash and
     * automatically_download, so it still identifies the same route.
     */
    public void resetData() {
        sql_last_update_time = null;
        download_data = null;
        download_progress = 0;
        download_finish = 0;
        download_start = 0;
        download_sum_size = 0;
    }

    @Override
    public String toString() {
        // Leaves out download_data, which holds the downloaded JSON payload.
        return "RouteDownloadBean{" +
                "route_hash='" + route_hash + '\'' +
                ", sql_last_update_time='" + sql_last_update_time + '\'' +
                ", automatically_download=" + automatically_download +
                ", download_progress=" + download_progress +
                ", download_finish=" + download_finish +
                ", download_start=" + download_start +
                ", download_sum_size=" + download_sum_size +
                '}';
    }

    public RouteDownloadBean(String route_hash, String sql_last_update_time, String download_data, int automatically_download,
                             int download_progress, int download_finish, int download_start, int download_sum_size) {
        this.route_hash = route_hash;
        this.sql_last_update_time = sql_last_update_time;
        this.download_data = download_data;
        this.automatically_download = automatically_download;
        this.download_progress = download_progress;
        this.download_finish = download_finish;
        this.download_start = download_start;
        this.download_sum_size = download_sum_size;
    }
}
