/*
 * Click handler that starts the system dialer with the designer's number filled in. It needs a
 * loaded order, a non-empty designer phone and an attached activity. The dialer does not place the
 * call itself.
 */
package com.talnono.znm.fragment;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

/**
 * Opens the dialer with the designer's phone number of the shown order.
 */
class DesignerPhoneClickListener implements View.OnClickListener {
    private final OrderDetailFragment fragment;

    DesignerPhoneClickListener(OrderDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.orderData == null || TextUtils.isEmpty(fragment.orderData.designer_phone)
                || fragment.getActivity() == null) {
            return;
        }
        // A stored number 123 becomes the URI tel:123.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + fragment.orderData.designer_phone));
        fragment.startActivity(intent);
    }
}
