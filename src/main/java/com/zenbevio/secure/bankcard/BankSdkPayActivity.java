/*
 * Hands a payment to a bank-specific BankService picked by the request's bank_code, and writes its
 * outcome into the shared PayInfo. onCreate creates and starts the service with this activity as
 * callback, or stores a fixed error result when the factory has no service for that bank. A result
 * arrives through onPayResult or is polled from the service in onResume, and onDestroy releases
 * the service.
 */
package com.zenbevio.secure.bankcard;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;

import com.zenbevio.secure.util.PayInfoHolder;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.service.BankService;
import com.zenbevio.secure.service.BankServiceFactory;
import com.zenbevio.secure.service.PayResultCallback;

public class BankSdkPayActivity extends ActivityProxyBase implements PayResultCallback
{
    /**
     * Shared pay state looked up by activity.payInfoKey; every result of this page is written
     * here.
     */
    PayInfo payInfo;
    BankService bankService;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // PayInfo and its request are used without a null check, so both must exist before this
        // page starts.
        payInfo = PayInfoHolder.get(activity.payInfoKey);
        PayRequest payRequest = payInfo.getPayRequest();
        // A null service means the bank_code has no handler, which the else branch below covers.
        bankService = BankServiceFactory.create(activity, payRequest.bank_code);

        if (bankService != null)
        {
            bankService.setCallback(this);
            bankService.start();
        } else
        {   //暂时不支持银行
            payInfo.setPayResult(new PayResult("{'ret_code':'LE0011','ret_msg':'交易异常，该SDK暂不支持此手机银行'}"));
        }
    }

    @Override
    public void onResume()
    {
        // Polls each time the activity resumes; a null result leaves the stored result unchanged.
        if (bankService != null)
        {
            PayResult payResult = bankService.getPayResult();
            if (payResult != null)
            {
                payInfo.setPayResult(payResult);
            }
        }
    }

    @Override
    public void onPause()
    {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {

    }

    @Override
    public void onDestroy()
    {
        if (bankService != null)
        {
            bankService.release();
            // Nulling makes release run at most once and makes later polling in onResume skip the
            // service.
            bankService = null;
        }
    }

    @Override
    public void onPayResult(@NonNull PayResult payResult)
    {
        // Callback registered in onCreate; it overwrites any result stored earlier.
        payInfo.setPayResult(payResult);
    }
}
