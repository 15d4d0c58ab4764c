/*
 * Stores a list of demand order ids in preferences as one comma-joined string, and splits that
 * string back into an array.
 */
package com.talnono.znm.util;

import java.util.List;

public class ListUtil {
    //保存需求订单id
    public static void SaveDemands(String tag,List<String> DemandsList){
        StringBuilder builder=new StringBuilder();
        // A null or empty list writes nothing, leaving any earlier value in place.
        if(DemandsList!=null&&DemandsList.size()>0){
            for(String demands:DemandsList){
                builder.append(demands+",");
            }
            PreferencesUtils.putString(tag, builder.toString());
            LogUtil.i("out", "保存需求订单ID数组:" + builder);
        }
    }
    //获取需求订单id
    public static String[] getDemands(String tag){
        String demands = PreferencesUtils.getString(tag);
        // split drops the trailing empty piece, so "a,b," yields two ids.
        String[] split = demands.split(",");
        LogUtil.i("out", "获取需求订单保存的数组ID:" + split);
        return split;
    }

}
