/*
 * Collects string parameters for a map image; the constructor takes url first and sets six fields,
 * leaving labels, traffic, scale, sig and paths null.
 */
package com.talnono.znm.bean;

public class NetMapImageBean {
    public String location;
    public String zoom;
    public String size;
    public String markers;
    public String labels;
    public String traffic;
    public String scale;
    public String key;
    public String sig;
    public String paths;
    public String url;

    public NetMapImageBean(String url, String location, String zoom, String size, String markers, String key) {
        this.url = url;
        this.location = location;
        this.zoom = zoom;
        this.size = size;
        this.markers = markers;
        this.key = key;
    }
}
