// Stand-in for the Baidu map SDK's CoordType: the coordinate system LatLng values are read in.
package com.baidu.mapapi;

public enum CoordType {
    BD09LL, GCJ02
}
