/*
 * Lets the user report a designer. initData first downloads the list of report reasons and reports
 * the outcome through notifyLoadFinish. initActivity then builds one row per reason and keeps the
 * submit button disabled until a reason is checked. The check listeners keep at most one reason
 * selected and store its text in reasonType. Submitting asks for confirmation and then posts the
 * designer id, the reason and the optional description. A success code shows a toast and closes
 * the screen.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.ReportReasonBean;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.ViewBgUtils;
import com.talnono.znm.view.CommonEditView;
import com.talnono.znm.widget.CommonMaterialDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设计师详情页 - 举报设计师
 */
public class ReportDesignerActivity extends BaseProgressActivity {
    private LinearLayout reasonLayout;
    private CommonEditView descEdit;
    //举报的类型
    private String reasonType;
    /**
     * Set only on a successful, non-empty response; initReasonLayout iterates it.
     */
    private List<String> reasonList;
    /**
     * Remembers the last checked button so the next selection can uncheck it. It is not cleared
     * when that button is unchecked by its own row tap.
     */
    private RadioButton selectedCheckBox;

    /**
     * The designer id goes into the "designerId" extra that realSubmit reads back.
     */
    public static void enter(Context context, String trip_uid) {
        Intent it = new Intent(context, ReportDesignerActivity.class);
        it.putExtra("designerId", trip_uid);
        context.startActivity(it);
    }

    @Override
    protected void getViews() {
        reasonLayout = findViewById(R.id.report_reason_layout);
        descEdit = findViewById(R.id.report_desc_edit);
    }

    @Override
    protected void initActivity() {
        // reasonList is read here with no null check; this only works if initActivity runs after
        // the query in initData has completed, for which notifyLoadFinish(STATE_CONTENT) serves as the
        // success signal.
        initReasonLayout();
        // Limits the supplementary description to 200 characters.
        descEdit.setTextCountRange(200);
        descEdit.setEditHint("举报理由补充...  （选填）");
        // Disabled until a reason is checked. The check listener enables and disables it together
        // with reasonType, so submit never fires without a selected reason.
        navigationBar.setRightTextEnabled(false);
        navigationBar.setRightTextAndClickListener("提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitReportContent();
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_report_designer_layout;
    }

    @Override
    protected void initData() {
        super.initData();
        setNavigationTitle("举报");
        //从服务器拉取举报原因
        BaseHttpQuery query = new ZnmHttpQuery<ReportReasonBean>(this, ReportReasonBean.class, new BaseHttpQuery.OnQueryFinishListener<ReportReasonBean>() {
            @Override
            public void onError(int errorCode, String message) {
                notifyLoadFinish(STATE_NETWORK_ERROR);
            }

            @Override
            public void onFinish(ReportReasonBean result) {
                // An error code or an empty reason list both show the no-data state, so no rows
                // would be built.
                if (result.code == 1 && !ListUtils.isEmpty(result.data)) {
                    reasonList = result.data;
                    notifyLoadFinish(STATE_CONTENT);
                } else {
                    notifyLoadFinish(STATE_NO_DATA);
                }
            }
        });
        String url = ServerConfig.urlWithSuffix("userapi/complaintReasonTypeOptions");
        query.doGetQuery(url);
    }

    /**
     * 初始化举报原因的布局
     */
    private void initReasonLayout() {
        // Every reason row uses these 60dp, vertically centred params.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidPlatformUtil.dpToPx(60));
        params.gravity = Gravity.CENTER_VERTICAL;
        for (final String reason : reasonList) {
            View view = View.inflate(this, R.layout.item_reason_layout, null);
            TextView reasonText = view.findViewById(R.id.reason_text);
            final RadioButton radioButton = view.findViewById(R.id.reason_check);
            reasonText.setText(reason);
            ViewBgUtils.setSelectorBg(radioButton, 1, android.R.attr.state_checked, new int[]{ContextCompat.getColor(this, R.color.z1), Color.WHITE}, ContextCompat.getColor(this, R.color.b8), AndroidPlatformUtil.dpToPx(8), 0);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping anywhere on the row toggles its button. Tapping the checked row
                    // unchecks it, which clears the selection and disables submit.
                    radioButton.setChecked(!radioButton.isChecked());
                }
            });
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Order matters. When A is checked while B is selected, B is unchecked first,
                    // and B's listener sets reasonType to null and disables submit. Only after
                    // that does A's listener store its own reason and enable submit, so the final
                    // state reflects A.
                    if (selectedCheckBox != null && selectedCheckBox != radioButton) {
                        selectedCheckBox.setChecked(false);
                    }
                    if (radioButton.isChecked()) {
                        reasonType = reason;
                        selectedCheckBox = radioButton;
                        navigationBar.setRightTextEnabled(true);
                    } else {
                        reasonType = null;
                        navigationBar.setRightTextEnabled(false);
                    }
                }
            });
            reasonLayout.addView(view, params);
        }
    }

    private void submitReportContent() {
        CommonMaterialDialog dialog = new CommonMaterialDialog(this, "提交本次举报？", null);
        dialog.setCancelTextAndListener("取消", null).setOkTextAndListener("提交", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                realSubmit();
            }
        }).show();
    }

    private void realSubmit() {
        String trip_uid = getIntent().getStringExtra("designerId");
        // The description is optional and is sent even when empty.
        String desc = descEdit.getText();
        BaseHttpQuery query = new ZnmHttpQuery<BaseProtocolBean>(this, BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
            @Override
            public void onError(int errorCode, String message) {
                // A network failure only shows the query's message and leaves the screen open for
                // a retry.
                ToastUtil.show(ReportDesignerActivity.this, message);
            }

            @Override
            public void onFinish(BaseProtocolBean result) {
                // Only code 1 closes the screen; any other code shows the server's msg.
                if (result.code == 1) {
                    ToastUtil.show(ReportDesignerActivity.this, "已举报");
                    finish();
                } else {
                    ToastUtil.show(ReportDesignerActivity.this, result.msg);
                }
            }
        });
        // to_uid comes from the launching intent, reason_type is the text of the checked reason,
        // and reason_detail is the free text.
        Map<String, String> params = new HashMap<>();
        params.put("to_uid", trip_uid);
        params.put("reason_type", reasonType);
        params.put("reason_detail", desc);
        query.doPostQuery(ServerConfig.urlWithSuffix("userapi/complaint"), params);
    }

}
