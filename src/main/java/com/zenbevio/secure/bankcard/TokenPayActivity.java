/*
 * Runs a token payment with no layout of its own: onCreate picks pre-signing or plain mode from
 * the request and launches the first task, and the tasks call back into showSmsDialog and
 * handleResult. The SMS dialog is tracked so a new one replaces an open one and onDestroy
 * dismisses it.
 */
package com.zenbevio.secure.bankcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.zenbevio.secure.util.PayInfoHolder;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.model.RequestBeans.TokenPayRequest;
import com.zenbevio.secure.model.TokenSignInitDomain;
import com.zenbevio.secure.widget.dialog.PaySmsDialogPreCard;

import org.json.JSONObject;

public class TokenPayActivity extends ActivityProxyBase
{
    TokenPayRequest payRequest;
    private PayInfo payInfo;

    private PaySmsDialogPreCard smsDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        payInfo = PayInfoHolder.get(activity.payInfoKey);
        // The request stored in PayInfo must be a TokenPayRequest, or this cast throws
        // ClassCastException.
        payRequest = (TokenPayRequest) payInfo.getPayRequest();

        if (payRequest.isSignMode)
        {   //预签约模式
            new SignInitTask(this, activity, payRequest).launch();
        } else
        {   //普通模式
            new PlainPayTask(this, activity, payRequest).launch();
        }
    }

    @Override
    public void onResume()
    {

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
        if (smsDialog != null)
        {
            smsDialog.dismiss();
        }
    }

    /**
     * Dismisses a showing dialog before creating one for initInfo's card with the fixed arguments
     * "4" and "".
     */
    void showSmsDialog(TokenSignInitDomain initInfo)
    {
        if (smsDialog != null && smsDialog.isShowing())
        {
            smsDialog.dismiss();
        }

        smsDialog = new PaySmsDialogPreCard(activity, payInfo,
                initInfo.getPayCard(), "4", "");
        smsDialog.show();
    }

    void handleResult(JSONObject json)
    {
        // The whole JSON text becomes the result, so json must be non-null.
        PayResult payResult = new PayResult(json.toString());
        payInfo.setPayResult(payResult);
    }
}
