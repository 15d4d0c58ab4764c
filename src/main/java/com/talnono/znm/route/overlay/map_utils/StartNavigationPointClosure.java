/*
 * Holds the packed point startNavigation arguments for PermissionAspect and, when run is invoked,
 * calls AMapUtil.startNavigationPoint with them.
 */
package com.talnono.znm.route.overlay.map_utils;

import android.content.Context;

import com.talnono.znm.bean.PointBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class StartNavigationPointClosure extends AroundClosure {

    public StartNavigationPointClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // run ignores its own args and reads the constructor array by index: context, pointInfo,
        // joinPoint.
        Object[] argarray = state;
        AMapUtil.startNavigationPoint((Context)argarray[0], (PointBean.PointItemBean)argarray[1], (JoinPoint)argarray[2]);
        return null;
    }
}
