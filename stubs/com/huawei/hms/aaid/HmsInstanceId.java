/*
 * Stand-in for Huawei's push token service (com.huawei.hms.aaid.HmsInstanceId). Huawei Mobile
 * Services are not on this device, so no token can be had or deleted.
 */
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.HmsMessaging;

public class HmsInstanceId {

    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getToken(String appId, String scope) throws ApiException {
        throw new ApiException(HmsMessaging.ERROR_SERVICES_MISSING, "HMS Core is not installed");
    }

    public void deleteToken(String appId, String scope) throws ApiException {
        throw new ApiException(HmsMessaging.ERROR_SERVICES_MISSING, "HMS Core is not installed");
    }
}
