/*
 * Saves a newly confirmed pattern through SecureTask. On success it shows the saved toast, sets
 * RESULT_OK without extra data and finishes the lock page.
 */
package com.zenbevio.secure.bankcard;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.task.SecureTask;
import com.zenbevio.secure.res.Constants2.Strings;
import com.zenbevio.secure.util.CommonUtils;

import org.json.JSONObject;

class PatternVerifyTask extends SecureTask {

    final PatternLockActivity owner;

    PatternVerifyTask(PatternLockActivity owner, Context context, PayInfo payInfo, String progressMessage) {
        super(context, payInfo, progressMessage);
        this.owner = owner;
    }

    @Override
    public void onSuccess(JSONObject result) {
        CommonUtils.showToast(owner.activity, Strings.patternSaved, Toast.LENGTH_SHORT);
        owner.activity.setResult(Activity.RESULT_OK);
        owner.finish();
    }
}
