/*
 * Stand-in for the ICBC pay SDK's ICBCPAPIFactory: makes the API object for an activity and
 * releases it.
 */
package com.icbc.icbcfactory;

import android.app.Activity;

import com.icbc.paysdk.ICBCAPI;

import java.util.WeakHashMap;

public class ICBCPAPIFactory {

    private final WeakHashMap<Activity, ICBCAPI> apis = new WeakHashMap<Activity, ICBCAPI>();

    public ICBCAPI createICBCAPI(Activity activity) {
        ICBCAPI api = apis.get(activity);
        if (api == null) {
            api = new ICBCAPI();
            apis.put(activity, api);
        }
        return api;
    }

    public void releaseICBCAPI(Activity activity) {
        apis.remove(activity);
    }
}
