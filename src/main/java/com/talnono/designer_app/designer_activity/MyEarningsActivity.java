/*
 * Shows the designer's wallet screen with the balance and accumulated-income text views, a
 * withdraw button and two record rows. initData shows a progress dialog, registers with EventBus
 * and fetches the wallet through a WalletCallback bound to this activity. A MyEarningsUpdate event
 * fetches the wallet again, and onDestroy unregisters from the bus. The withdraw button parses
 * balanceText and opens LiftActivity only for a positive amount. The record rows write a static
 * RecordActivity.recordType before starting RecordActivity. initActivity uses ivLeft, so it relies
 * on getViews having assigned it first.
 */
package com.talnono.designer_app.designer_activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.util.ToastUtil;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.talnono.app.R;
import com.talnono.designer_app.designer_bean.DesignerWalletBean;
import com.talnono.znm.activity.BaseActivity;
import com.talnono.znm.api.ApiUrls;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.widget.ProgressDialog;

import de.greenrobot.event.EventBus;

/**
 * 我的收益
 *
 */

public class MyEarningsActivity extends BaseActivity implements View.OnClickListener{

    private ImageView ivLeft;
    private TextView tvTitle;
    private LinearLayout linearListRecord;
    private LinearLayout linearRightsRecord;
    TextView tvBalance;
    TextView tvLiftBalancce;
    TextView tvAccumulatedIncome;
    private Button btnLift;
    /**
     * Each loadWallet call replaces this with a new request object, so only the latest one is
     * referenced here.
     */
    private ProtocolRequest<DesignerWalletBean> walletRequest;
    /**
     * Builds a new request with a WalletCallback holding this activity and calls the wallet
     * endpoint; runs once from initData and again on every MyEarningsUpdate event.
     */
    private void loadWallet() {
        walletRequest = new ProtocolRequest<>(this, DesignerWalletBean.class, new WalletCallback(this));
        walletRequest.request(ApiUrls.getUrl("designerapi/wallet"));
    }

    /**
     * Raw balance string that the withdraw button parses; null or empty is treated as a zero
     * balance.
     */
    String balanceText;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_earnings;
    }

    @Override
    protected void getViews() {
        //titlebar
        ivLeft = (ImageView) findViewById(R.id.ivLeft);
        ivLeft.setVisibility(View.VISIBLE);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setVisibility(View.VISIBLE);
        linearListRecord = (LinearLayout) findViewById(R.id.linear_lift_record);

        linearRightsRecord = (LinearLayout) findViewById(R.id.linear_rights_record);

        findViewById(R.id.text_balance);
        tvBalance = (TextView) findViewById(R.id.tv_balance);
        tvLiftBalancce = (TextView) findViewById(R.id.tv_lift_balancce);
        findViewById(R.id.text_accumulated_income);
        tvAccumulatedIncome = (TextView) findViewById(R.id.tv_accumulated_income);
        findViewById(R.id.tv_lift_record);
        findViewById(R.id.tv_rights_record);
        btnLift = (Button) findViewById(R.id.btn_lift);
        linearListRecord.setOnClickListener(this);
        linearRightsRecord.setOnClickListener(this);
        btnLift.setOnClickListener(this);

        ZnmApplication.getTypeface();
        ZnmApplication.getTypeface();
        ZnmApplication.getTypeface();
        ZnmApplication.getTypeface();
        ZnmApplication.getTypeface();
        ZnmApplication.getTypeface();
        ZnmApplication.getTypeface();
        ZnmApplication.getTypeface();
        ZnmApplication.getTypeface();

    }

    @Override
    protected void initActivity() {
        ivLeft.setOnClickListener(this);
        tvTitle.setText("我的收益");
    }

    @Override
    protected void initData() {
        super.initData();
        ProgressDialog.show(this);
        // Registration lets onEvent receive MyEarningsUpdate posts; it is paired with the
        // unregister in onDestroy so the bus stops holding this activity once it is destroyed.
        EventBus.getDefault().register(this);
        loadWallet();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivLeft:
                //返回
                AndroidPlatformUtil.hideSoftInput(this);
                finish();
                break;
            case R.id.btn_lift:
                //提现
                Intent intent = new Intent(this, LiftActivity.class);
                // Any empty or unparsable text falls back to 0; for example "12.50" parses to 12.5
                // and continues, while "abc" becomes 0 and shows the toast.
                double balanceDouble = 0;
                if(!TextUtils.isEmpty(balanceText)){
                    try {
                        balanceDouble = Double.parseDouble(balanceText);
                    }catch (Exception e){
                        balanceDouble = 0;
                    }
                }else{
                    balanceDouble = 0;
                }
                // The 0.0001 threshold treats tiny parsed values such as 0.00001 as zero; when it
                // passes, the original string rather than the parsed double is sent as the "param"
                // extra.
                if(balanceDouble>0.0001){
                    intent.putExtra("param", balanceText);
                    startActivity(intent);
                }else{
                    ToastUtil.show(this, "可提现金额为0");
                }
                break;
            case R.id.linear_lift_record:
                //提现记录
                RecordActivity.recordType = 1;
                startActivity(new Intent(this, RecordActivity.class));
                break;
            case R.id.linear_rights_record:
                //收益记录
                RecordActivity.recordType = 2;
                startActivity(new Intent(this, RecordActivity.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * greenrobot EventBus delivers posts to public methods named onEvent by parameter type, so any
     * posted MyEarningsUpdate reloads the wallet.
     */
    public void onEvent(EventBusModel.MyEarningsUpdate eventBusModel){
        loadWallet();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
