// Stand-in for the Baidu map SDK's MapPoi: a place label the user tapped on the base map.
package com.baidu.mapapi.map;

public final class MapPoi {
}
