/*
 * Sends the verification step of token sign under TRANS_TOKEN_SIGN_VERIFY, adding the code to the
 * common pay request; onPayResult is left to subclasses.
 */
package com.zenbevio.secure.task.pay;

import android.content.Context;

import com.zenbevio.secure.res.Constants2;
import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.task.PayOrder2;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TokenSignVerifyTask extends BasePayTask
{

    public TokenSignVerifyTask(Context context, PayRequest request)
    {
        super(context, request, Constants2.Strings.tokenSignText);
        setTransType(PayOrder2.TRANS_TOKEN_SIGN_VERIFY);

    }

    @Override
    protected void appendParams(JSONObject jsonObject, String... objects) {
        super.appendParams(jsonObject, objects);
        try {
            // objects[0] must be the verification code; with no arguments this throws
            // ArrayIndexOutOfBoundsException, which the JSONException catch does not handle.
            jsonObject.put("verify_code", objects[0]);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }
}
