/*
 * Converts between JSON and objects with a shared Gson instance that has custom adapters
 * registered for two nested bean types.
 */
package com.zenderix.fdtlib.protocol;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talnono.znm.bean.CardInfoBeanJsonAdapter;
import com.talnono.znm.bean.ReserveBean;
import com.talnono.znm.bean.RouteDetailBean;
import com.talnono.znm.bean.RouteDetailBeanJsonAdapter;

public class Serializer
{
    private static Gson gson = new Gson();
    /**
     * Replaces the plain instance with one that registers the route-info and passenger-field
     * adapters, so `json2Obj` always parses those types through them.
     */
    static
    {
        gson = new GsonBuilder().registerTypeAdapter( RouteDetailBean.RouteInfoBean.class , new RouteDetailBeanJsonAdapter() )
                .registerTypeAdapter( ReserveBean.PassengerFieldBean.class , new CardInfoBeanJsonAdapter() ).create();
    }

    public static < T > T json2Obj( String json , Class< T > clazz )
    {
        return gson.fromJson( json , clazz );
    }


    public static String obj2Json( Object obj )
    {
        return obj2Json( obj , false );
    }

    /**
     * With `showNull`, a fresh Gson is built that writes null fields; that instance does not have
     * the two custom adapters registered, so those types serialise with Gson's default reflection
     * there.
     */
    public static String obj2Json( Object obj , boolean showNull )
    {
        if( showNull )
        {
            return new GsonBuilder().serializeNulls().create().toJson( obj );
        }
        else
        {
            return gson.toJson( obj );
        }

    }
}
