package com.zenbevio.secure.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Opened by the CMB mobile bank app through the scheme the manifest gives this activity: keeps the
 * return address for the pay service to read, then closes.
 */
public class PayReturnCMBActivity extends Activity {

    /** The last return address (the whole URI), "" before any return. */
    public static String returnData = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The URI is kept before the activity finishes, so the pay service can read it after the
        // screen is gone.
        keep(getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        keep(intent);
        finish();
    }

    private static void keep(Intent intent) {
        // Each return overwrites returnData; a return without a URI leaves "" rather than the
        // previous address.
        Uri data = intent == null ? null : intent.getData();
        returnData = data == null ? "" : data.toString();
    }
}
