/*
 * Collects a rating for one consultation order (satisfied, average or dissatisfied) and sends it,
 * with a reason, through AdvisoryPresenter.commentAdvisory. A single click handler drives the
 * screen. The chosen level decides whether the free-text box or the reason picker is shown and
 * whether submit is enabled. selectedLayout tracks the highlighted option so that only one stays
 * selected. Submit starts disabled; the good and general levels enable it at once, and the
 * dissatisfied level enables it only after a reason has been chosen from a fixed list.
 */
package com.talnono.znm.advisory.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.znm.activity.BaseProgressActivity;
import com.talnono.znm.advisory.presenter.AdvisoryPresenter;
import com.talnono.znm.util.ViewBgUtils;
import com.talnono.znm.view.CommonChooseDialog;

import java.util.ArrayList;
import java.util.List;

public class CommentAdvisoryActivity extends BaseProgressActivity implements View.OnClickListener {
    private View goodLayout;
    private View generalLayout;
    private View badLayout;
    private TextView reasonText;
    private EditText contentEdit;
    private View submitText;
    /**
     * Fixed reasons for the picker; the dialog position indexes straight into this list.
     */
    private List<String> reasonList = new ArrayList<>();
    private AdvisoryPresenter presenter;
    /**
     * Null until a level is tapped; at submit it is compared with COMMENT_LEVEL_BAD to choose
     * where the reason text comes from.
     */
    private String commentLevel;
    private String content;
    /**
     * The highlighted option. It is deselected before a new one is marked, which keeps a single
     * option selected.
     */
    private View selectedLayout;
    private final String COMMENT_LEVEL_GOOD = "满意";
    private final String COMMENT_LEVEL_GENERAL = "一般";
    private final String COMMENT_LEVEL_BAD = "不满意";

    /**
     * orderId is read back from the intent when the comment is submitted.
     */
    public static void enter(Context context, String orderId) {
        Intent intent = new Intent(context, CommentAdvisoryActivity.class);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_comment_advisory_layout;
    }

    @Override
    protected void getViews() {
        goodLayout = findViewById(R.id.good_layout);
        generalLayout = findViewById(R.id.general_layout);
        badLayout = findViewById(R.id.bad_layout);
        reasonText = findViewById(R.id.reason_text);
        contentEdit = findViewById(R.id.content_edit);
        submitText = findViewById(R.id.submit_text);
    }

    @Override
    protected void initActivity() {
        navigationBar.setTitle("评价");
        initReasonList();
        presenter = new AdvisoryPresenter(this);
        // Starts disabled, so nothing can be sent before a level is picked.
        submitText.setEnabled(false);
        ViewBgUtils.setShapeBg(reasonText, 0, 0, ContextCompat.getColor(this, R.color.x1), 1,
                AndroidPlatformUtil.dpToPx(4));
        ViewBgUtils.setShapeBg(contentEdit, 0, 0, ContextCompat.getColor(this, R.color.x1), 1, 0);
        ViewBgUtils.setSelectorBg(submitText, android.R.attr.state_enabled, 0,
                new int[]{ContextCompat.getColor(this, R.color.x1), ContextCompat.getColor(this, R.color.z1)},
                AndroidPlatformUtil.dpToPx(27));
        goodLayout.setOnClickListener(this);
        generalLayout.setOnClickListener(this);
        badLayout.setOnClickListener(this);
        reasonText.setOnClickListener(this);
        submitText.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        notifyLoadFinish(STATE_CONTENT);
    }

    private void initReasonList() {
        reasonList.add("没有解决我的咨询问题");
        reasonList.add("服务没有达到约定时长");
        reasonList.add("服务态度有待改善");
        reasonList.add("没有按时联系我");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The good and general levels enable submit at once and show the optional text box in
            // place of the reason picker.
            case R.id.good_layout:
                submitText.setEnabled(true);
                commentLevel = COMMENT_LEVEL_GOOD;
                reasonText.setVisibility(View.GONE);
                contentEdit.setVisibility(View.VISIBLE);
                if (selectedLayout != null) {
                    selectedLayout.setSelected(false);
                }
                goodLayout.setSelected(true);
                selectedLayout = goodLayout;
                break;
            case R.id.general_layout:
                submitText.setEnabled(true);
                commentLevel = COMMENT_LEVEL_GENERAL;
                reasonText.setVisibility(View.GONE);
                contentEdit.setVisibility(View.VISIBLE);
                if (selectedLayout != null) {
                    selectedLayout.setSelected(false);
                }
                generalLayout.setSelected(true);
                selectedLayout = generalLayout;
                break;
            case R.id.bad_layout:
                // Dissatisfied enables submit only if a reason is already shown. For example, pick
                // a reason, switch to good, then back to bad: the earlier reason is still in
                // reasonText, so submit is enabled again.
                submitText.setEnabled(!TextUtils.isEmpty(reasonText.getText().toString()));
                commentLevel = COMMENT_LEVEL_BAD;
                reasonText.setVisibility(View.VISIBLE);
                contentEdit.setVisibility(View.GONE);
                if (selectedLayout != null) {
                    selectedLayout.setSelected(false);
                }
                badLayout.setSelected(true);
                selectedLayout = badLayout;
                break;
            case R.id.reason_text:
                // A new dialog is built on each tap, and choosing any row enables submit.
                CommonChooseDialog dialog = new CommonChooseDialog(this, reasonList);
                dialog.show();
                dialog.setOnItemListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        reasonText.setText(reasonList.get(position));
                        submitText.setEnabled(true);
                    }
                });
                break;
            case R.id.submit_text:
                String reason;
                // For dissatisfied, the picked reason is sent and checked again for emptiness.
                // Every other level sends the text box content, which may be empty.
                if (COMMENT_LEVEL_BAD.equals(commentLevel)) {
                    reason = reasonText.getText().toString();
                    if (TextUtils.isEmpty(reason)) {
                        ToastUtil.show(mContext, "请选择不满意原因");
                        return;
                    }
                } else {
                    reason = contentEdit.getText().toString();
                }
                // Sends the order id from the intent together with the chosen level and reason.
                presenter.commentAdvisory(getIntent().getStringExtra("orderId"), commentLevel, reason);
                break;
        }
    }
}
