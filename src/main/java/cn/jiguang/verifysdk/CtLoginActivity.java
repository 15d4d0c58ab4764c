/*
 * Runs a login screen whose setup comes from the launching intent: phone number, operator code,
 * app id and secret, an auto-finish flag and, for "CT", an access code. The operator string picks
 * a helper and sets the UI helper's operator, and this activity is registered with that helper
 * once the UI helper accepts it. A tap on view 1007 starts a CU or CT login with a callback that
 * holds this activity. View 1001, the back key and close() all leave through finishSelf. onDestroy
 * releases the helpers and the UI config matching the config's create time.
 */
package cn.jiguang.verifysdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.VerifySDK;
import cn.jiguang.verifysdk.d.a;
import cn.jiguang.verifysdk.d.ac;
import cn.jiguang.verifysdk.d.b;
import cn.jiguang.verifysdk.d.c;
import cn.jiguang.verifysdk.d.m;
import cn.jiguang.verifysdk.d.u;
import cn.jiguang.verifysdk.f.i;

import java.util.concurrent.atomic.AtomicInteger;

public class CtLoginActivity extends Activity  implements View.OnClickListener ,
        CompoundButton.OnCheckedChangeListener,a_2 {
    /**
     * Cap on login taps per activity instance; taps 1 to 3 go through and the fourth and later are
     * logged and dropped.
     */
    public static final int MAX_LOGIN_CNT    = 3;
    private static final String TAG = "CtLoginActivity";

    private String operatorString = null;
    private String appId;
    private String appSecret;
    private String accessCode;
    boolean autoFinish;
    private ac.b operator;
    ac uiHelper;
    private a authHelperInstance;
    private int orientation;
    private boolean checkBoxState;

    /**
     * Used by the close button, the back key and close(), so every user exit passes 6002 to the
     * helper, when one exists, before finishing.
     */
    final void finishSelf() {
        if (authHelperInstance != null) {
            authHelperInstance.a(6002);
        }
        finish();
    }
    /**
     * Runs from onCreate and again on each orientation change, so every field set here is
     * reassigned on each rebuild. The operator stays CU when the intent is null or the operator
     * string is neither "CU" nor "CT"; only "CT" reads accessCode.
     */
    private void initContentView(boolean selected) {
        String phoneNum = "";
        Intent intent = getIntent();
        try {
            operator = ac.b.OPERATOR_CU;
            if (intent != null) {
                phoneNum = intent.getStringExtra("mobile");
                operatorString = intent.getStringExtra("operator");

                appId = intent.getStringExtra("appId");
                appSecret = intent.getStringExtra("appSecret");
                autoFinish = intent.getBooleanExtra("autoFinish", true);
                if ("CU".equals(operatorString)) {
                    operator = ac.b.OPERATOR_CU;
                } else if("CT".equals(operatorString)){
                    accessCode = intent.getStringExtra("accessCode");
                    operator = ac.b.OPERATOR_CT;
                }
            }
            // Chosen by the raw operator string, which is null when the extra is missing; the null
            // checks below cover a null result.
            authHelperInstance = b.a(getApplicationContext(), operatorString);
            uiHelper = new ac(operator, phoneNum, selected, orientation, this,this);
            uiHelper.a(new LoginCloseTask(this));
            // A false result passes 6003 to the helper and finishes instead of registering this
            // activity with the helper.
            if (!uiHelper.a(this)) {
                if (null != authHelperInstance) {
                    authHelperInstance.a(6003);
                    finish();
                }
                return;
            }

            if (null != authHelperInstance) {
                authHelperInstance.a(this);
            }
        } catch (Throwable e) {
            i.g(TAG, "init CtLoginActivity error:" + e);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orientation = getResources().getConfiguration().orientation;
        // The starting checkbox state comes from the UI config for the current orientation; later
        // changes are kept in checkBoxState.
        checkBoxState = VerifySDK.getInstance().getCustomUIConfig(orientation).privacyState();
        initContentView(checkBoxState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // uiHelper is set in initContentView; if that threw before the assignment, it stays null.
        if (uiHelper != null) {
            uiHelper.b();
        }
        if(null != authHelperInstance) {
            authHelperInstance.d();
            authHelperInstance.c();
        }

        // The create time selects which UI config to release; 0 is passed when no config is
        // available.
        JVerifyUIConfig config  = uiHelper != null ? uiHelper.a() : null;
        long id = 0;
        if (config != null) {
            id = config.getCreateTime();
        }

        VerifySDK.getInstance().releaseUIConfig(id);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // login button
            case 1007:
                if (!shouldPerforLoginClick()) {
                    i.f(TAG, "login time exceed its limit . max login cnt = " + MAX_LOGIN_CNT);
                    return;
                }

                uiHelper.c();
                c.a(8, "login button clicked.");
                try {
                    // CU logins use the app id and secret; CT logins use the intent's access code,
                    // and a null from m.e() skips the request.
                    if (operator == ac.b.OPERATOR_CU) {
                        u.a(this)
                            .a(this.appId, this.appSecret , new CuLoginResultCallback(this) );
                    } else if (operator == ac.b.OPERATOR_CT) {
                        m ctHelper = m.e();
                        if (ctHelper != null) {
                            ctHelper.a(accessCode, new CtLoginResultCallback(this));
                        }
                    }
                } catch (Throwable e) {
                    i.g(TAG, "click login button error:" + e);
                    // A failure while starting the request is logged and uiHelper.d() is called.
                    uiHelper.d();
                }

                break;
            // close button
            case 1001:
                finishSelf();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishSelf();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        checkBoxState =isChecked;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a real orientation change rebuilds the screen, passing the current checkbox state
        // so the user's choice survives.
        if (orientation != newConfig.orientation) {
            orientation = newConfig.orientation;
            initContentView(checkBoxState);
        }
    }

    private AtomicInteger loginCnt = new AtomicInteger(0);
    private boolean shouldPerforLoginClick() {
        // The counter is incremented before the comparison, so each call uses up one attempt:
        // values 1, 2 and 3 pass and 4 fails.
        return loginCnt.addAndGet(1) <= MAX_LOGIN_CNT;
    }

    @Override
    public void close() {
        finishSelf();
    }
}
