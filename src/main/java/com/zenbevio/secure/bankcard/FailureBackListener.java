package com.zenbevio.secure.bankcard;

import android.view.View;

/**
 * Back button of the failure page: ends the flow with the failed result, as the back key does.
 */
class FailureBackListener implements View.OnClickListener {
    final PayFailurePage page;

    FailureBackListener(PayFailurePage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        // Only hands the stored result to payInfo. This listener does not close the page itself.
        page.payInfo.setPayResult(page.payResult);
    }
}
