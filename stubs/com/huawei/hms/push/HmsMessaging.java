/*
 * Stand-in for Huawei push messaging (com.huawei.hms.push.HmsMessaging). Huawei Mobile Services
 * are not on this device, so turning push on or off fails, as it does there.
 */
package com.huawei.hms.push;

import android.content.Context;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;

public class HmsMessaging {

    /** The status Huawei's services answer when they are not installed. */
    public static final int ERROR_SERVICES_MISSING = 907135000;

    private HmsMessaging() {
    }

    public static HmsMessaging getInstance(Context context) {
        return new HmsMessaging();
    }

    public Task<Void> turnOnPush() {
        return Task.forException(new ApiException(ERROR_SERVICES_MISSING, "HMS Core is not installed"));
    }

    public Task<Void> turnOffPush() {
        return Task.forException(new ApiException(ERROR_SERVICES_MISSING, "HMS Core is not installed"));
    }
}
