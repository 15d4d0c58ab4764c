/*
 * Checks that RequestHelper.buildBasicParams puts the device's IMEI, IMSI and Wi-Fi MAC into a pay
 * request's JSON. The values are set through Robolectric's telephony and Wi-Fi shadows after the
 * needed permissions are granted. They are then read back from the imei_request, imsi_request and
 * mac_request keys. DeviceInfo's cached instance is reset first, so values from another test's
 * application cannot leak in.
 */
package com.zenbevio.secure.http;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.util.DeviceInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

/** What every pay request says about the device it comes from. */
@RunWith(RobolectricTestRunner.class)
public class RequestHelperTest {

    @Test
    public void payRequestsCarryTheDevicesImeiImsiAndMac() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the device info is kept for the whole process: start from this test's application
        ReflectionHelpers.setStaticField(DeviceInfo.class, "instance", null);
        // READ_PHONE_STATE is what Android requires for the device and subscriber IDs,
        // ACCESS_WIFI_STATE for the Wi-Fi connection info.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE);
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setDeviceId("861234567890123");
        shadowOf(phone).setSubscriberId("460001234567890");
        // A WifiInfo is made through the shadow, given the MAC and set as the WifiManager's
        // connection, which getConnectionInfo then returns.
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setMacAddress("a4:5e:60:12:34:56");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);

        // An empty PayRequest is enough, since only the device fields are asserted.
        JSONObject params = RequestHelper.buildBasicParams(app, new PayRequest());
        assertEquals("861234567890123", params.getString("imei_request"));
        assertEquals("460001234567890", params.getString("imsi_request"));
        assertEquals("a4:5e:60:12:34:56", params.getString("mac_request"));
    }
}
