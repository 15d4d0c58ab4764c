/*
 * Sends a drawn pattern to be checked and closes the lock page on success. When the page was
 * opened in the VERIFY stage, it first sets RESULT_OK with an intent that carries the pattern.
 */
package com.zenbevio.secure.bankcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.task.SecureCallTask;

import org.json.JSONObject;

class PatternSubmitTask extends SecureCallTask {

    final PatternLockActivity owner;

    final String pattern;

    PatternSubmitTask(PatternLockActivity owner, Context context, PayInfo payInfo, String url, String pattern) {
        super(context, payInfo, url);
        this.owner = owner;
        this.pattern = pattern;
    }

    @Override
    public void onSuccess(JSONObject result) {
        if (owner.action.equals("VERIFY")) {
            Intent intent = new Intent();
            intent.putExtra("", pattern);
            owner.activity.setResult(Activity.RESULT_OK, intent);
        }
        owner.finish();
    }

    @Override
    public void onResponse(JSONObject jSONObject, String resultCode, String resultMsg) {
        super.onResponse(jSONObject, resultCode, resultMsg);
        // The grid is cleared after the base handling so the user can draw again.
        owner.patternView.clearPattern();
    }
}
