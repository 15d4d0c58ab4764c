/*
 * Holds the packed route-day startNavigation arguments for PermissionAspect and, when run is
 * invoked, calls AMapUtil.startNavigationDaily with them.
 */
package com.talnono.znm.route.overlay.map_utils;

import android.content.Context;

import com.talnono.znm.bean.RouteDetailBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class StartNavigationDailyClosure extends AroundClosure {

    public StartNavigationDailyClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // run ignores its own args and reads the constructor array by index: context, itemInfo,
        // joinPoint.
        Object[] argarray = state;
        AMapUtil.startNavigationDaily((Context)argarray[0], (RouteDetailBean.RouteDaliyInfoBean)argarray[1], (JoinPoint)argarray[2]);
        return null;
    }
}
