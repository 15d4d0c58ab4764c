/*
 * Runs the bank SDK's app-or-web start with the order string on the thread it is given, then marks
 * the service paid only if the bank app is installed.
 */
package com.zenbevio.secure.service.bank;

import com.ccb.ccbnetpay.CcbNetPay;

class CcbPayTask implements Runnable {
    final CcbPayService service;
    final String orderData;

    CcbPayTask(CcbPayService service, String orderData) {
        this.service = service;
        this.orderData = orderData;
    }

    @Override
    public void run() {
        new CcbNetPay(service.activity, service, null).doStartAppOrH5(orderData);
        if (this.service.isClientInstalled()) {
            this.service.isPaid = true;
        }
    }
}
