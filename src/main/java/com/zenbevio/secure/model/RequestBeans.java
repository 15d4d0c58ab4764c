package com.zenbevio.secure.model;

import org.json.JSONObject;

/**
 * Request beans handed to the pay flow.
 */
public class RequestBeans {

    /**
     * Fields every pay request carries: the pay product and the merchant's order object.
     */
    public static class BasePayRequest {
        /** Pay product: "0" quick pay, "1" auth pay, "2" template, "3", "4", "6" repayment, "7" fund, "8" mobile bank. */
        public String pay_product = "";
        /** The merchant's order as given by the caller; its fields are sent with pay init. */
        public JSONObject mPayOrder;

        public String getPay_product() {
            // Null reads as "", so callers can compare without a null check.
            return pay_product == null ? "" : pay_product;
        }

        /**
         * Stored as given, null included; the getter covers null.
         */
        public void setPay_product(String pay_product) {
            this.pay_product = pay_product;
        }
    }

    /**
     * Request of the token pay flow; isSignMode chooses the pre-sign flow.
     */
    public static class TokenPayRequest extends PayRequest {
    }
}
