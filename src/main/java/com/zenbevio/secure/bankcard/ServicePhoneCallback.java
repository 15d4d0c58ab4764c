package com.zenbevio.secure.bankcard;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zenbevio.secure.util.CommonUtils;

/**
 * Button of the service phone dialog: closes it and opens the dialer with the service number.
 */
class ServicePhoneCallback implements View.OnClickListener {
    final BankCardPage page;

    ServicePhoneCallback(BankCardPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        CommonUtils.dismissDialog(page.currentDialog);
        // The dialog always closes. The dialer opens only when basic info has a non-empty service
        // phone.
        if (page.payInfo != null && page.payInfo.getBasicInfo() != null
                && !CommonUtils.isEmpty(page.payInfo.getBasicInfo().service_phone)) {
            // ACTION_DIAL only fills in the number in the dialer and places no call.
            page.startActivity(new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + page.payInfo.getBasicInfo().service_phone)));
        }
    }
}
