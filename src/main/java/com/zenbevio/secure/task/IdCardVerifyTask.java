package com.zenbevio.secure.task;

import android.content.Context;

import com.zenbevio.secure.model.PayInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks the user's ID number against the bound card. Argument: the ID number.
 */
public class IdCardVerifyTask extends PayRequestTask {

    public IdCardVerifyTask(Context context, PayInfo payInfo, String progressMessage) {
        super(context, payInfo, progressMessage, PayOrder2.TRANS_ID_CARD_VERIFY);
    }

    @Override
    void putParams(JSONObject content, String[] params) throws JSONException {
        // A missing argument sends id_no as "".
        content.put("id_no", arg(params, 0));
    }

    /**
     * A success does nothing here; the failure hooks still run from onPostExecute.
     */
    @Override
    public void onSuccess(JSONObject response) {
    }
}
