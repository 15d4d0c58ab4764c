/*
 * Holds the state of a route-guide download. The five-argument constructor reports progress counts
 * for a route hash, update time and order. The hash-only constructor instead names a route to
 * cancel and sets the reset flag.
 */
package com.talnono.znm.download;

import com.talnono.znm.bean.BaseDataBean;

/**
 * 类描述：攻略下载进度
 */
public class DownloadRouteInfo extends BaseDataBean {
    public int download_prs;//下载条数
    public int poi_download_progess;//离线更新下载进度
    //生成的自定义攻略Hash
    public String route_hash;
    public String update_time;
    public String order_id;
    //下载进度重置 从新来过
    public boolean reset_down;
    //需要取消的攻略Hash
    public String cancel_route_hash;

    public DownloadRouteInfo(int download_prs, int poi_download_progess, String route_hash, String update_time, String order_id) {
        this.download_prs = download_prs;
        this.poi_download_progess = poi_download_progess;
        this.route_hash = route_hash;
        this.update_time = update_time;
        this.order_id = order_id;
    }
    public DownloadRouteInfo(String hash) {
        this.cancel_route_hash = hash;
        // The cancel constructor always sets reset_down, and leaves both progress counts at 0 and
        // the other strings null.
        reset_down = true;
    }
}
