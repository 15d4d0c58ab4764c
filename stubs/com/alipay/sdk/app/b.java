/*
 * Stand-in for the old Alipay SDK's pay entry (class b, method a): pays an order string and
 * answers in the text form "resultStatus={..};memo={..};result={..}". Answers unpaid (6001)
 * unless a test set the next status on PayTask.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class b {

}
