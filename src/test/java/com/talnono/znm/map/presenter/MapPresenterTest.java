/*
 * Checks MapPresenter.getTargetClass in one ordered run, because a named provider is stored and
 * later null names fall back to it. Null at the start gives BaiduMapActivity, but after gaode it
 * gives GaodeMapActivity. The final getDefaultMap check reads the value stored after the baidu
 * call.
 */
package com.talnono.znm.map.presenter;

import static org.junit.Assert.assertEquals;

import com.talnono.znm.map.activity.BaiduMapActivity;
import com.talnono.znm.map.activity.GaodeMapActivity;
import com.talnono.znm.route.overlay.route_activity.WebRouteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Which map screen a route opens: the provider named by the route, else the remembered choice. */
@RunWith(RobolectricTestRunner.class)
public class MapPresenterTest {

    @Test
    public void namedProviderIsRememberedForRoutesThatNameNone() {
        assertEquals(BaiduMapActivity.class, MapPresenter.getTargetClass(null));
        assertEquals(WebRouteActivity.class, MapPresenter.getTargetClass("google"));
        assertEquals(WebRouteActivity.class, MapPresenter.getTargetClass(""));
        assertEquals(GaodeMapActivity.class, MapPresenter.getTargetClass("gaode"));
        assertEquals(GaodeMapActivity.class, MapPresenter.getTargetClass(null));
        assertEquals(BaiduMapActivity.class, MapPresenter.getTargetClass("baidu"));
        assertEquals(3, MapPresenter.getDefaultMap());
    }
}
