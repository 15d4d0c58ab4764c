/*
 * Rating dialog for one consultation. The user taps one of three rating layouts: the bad rating
 * swaps the free-text box for a reason field, and tapping that field opens a chooser over four
 * fixed reasons. onCreate inflates the layout, sends every tappable view to this class's single
 * onClick, fills the reasons and styles the backgrounds. The submit button calls submitComment,
 * which shows a toast.
 */
package com.talnono.znm.advisory.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.znm.util.ViewBgUtils;
import com.talnono.znm.view.CommonChooseDialog;

import java.util.ArrayList;
import java.util.List;

public class CommentAdvisoryDialog extends AlertDialog implements View.OnClickListener {

    private View goodLayout;
    private View generalLayout;
    private View badLayout;
    private TextView reasonText;
    private EditText contentEdit;

    /**
     * The rating layout that is now highlighted; it is null until the first rating tap and is used
     * to clear the old highlight.
     */
    private View selectedLayout;
    /**
     * Filled by initReasonList; each position matches a chooser row, and onItemClick uses that
     * position to read the reason text back.
     */
    private List<String> reasonList = new ArrayList<String>();

    private String advisoryId;

    public CommentAdvisoryDialog(Context context, String advisoryId) {
        // Passes a custom theme to AlertDialog, so the window's look comes from that style.
        super(context, R.style.CommentAdvisoryDialog);
        this.advisoryId=advisoryId;
    }

    private void initReasonList() {
        reasonList.add("没有解决我的咨询问题");
        reasonList.add("服务没有达到约定时长");
        reasonList.add("服务态度有待改善");
        reasonList.add("没有按时联系我");
    }

    private void submitComment() {
        ToastUtil.show(getContext(), "提交评论");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.good_layout:
                // Good and general hide the reason field and show the text box; bad does the
                // opposite, so only one input shows at a time.
                reasonText.setVisibility(View.GONE);
                contentEdit.setVisibility(View.VISIBLE);
                // Clear the previous choice first, or two rating layouts could stay selected
                // together.
                if (selectedLayout != null) {
                    selectedLayout.setSelected(false);
                }
                goodLayout.setSelected(true);
                selectedLayout = goodLayout;
                break;
            case R.id.general_layout:
                reasonText.setVisibility(View.GONE);
                contentEdit.setVisibility(View.VISIBLE);
                if (selectedLayout != null) {
                    selectedLayout.setSelected(false);
                }
                generalLayout.setSelected(true);
                selectedLayout = generalLayout;
                break;
            case R.id.bad_layout:
                reasonText.setVisibility(View.VISIBLE);
                contentEdit.setVisibility(View.GONE);
                if (selectedLayout != null) {
                    selectedLayout.setSelected(false);
                }
                badLayout.setSelected(true);
                selectedLayout = badLayout;
                break;
            case R.id.reason_text:
                // A new chooser is built on each tap; picking row n sets the field to reasonList
                // entry n, so row 2 gives the third reason.
                final CommonChooseDialog dialog = new CommonChooseDialog(getContext(), reasonList);
                dialog.show();
                dialog.setOnItemListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        reasonText.setText(reasonList.get(position));
                    }
                });
                break;
            case R.id.submit_btn:
                submitComment();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taps outside the dialog do not dismiss it, so a rating in progress is not lost.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.activity_comment_advisory_layout);

        // Views are looked up after setContentView; before that call, findViewById would return
        // null.
        goodLayout = findViewById(R.id.good_layout);
        generalLayout = findViewById(R.id.general_layout);
        badLayout = findViewById(R.id.bad_layout);
        reasonText = (TextView) findViewById(R.id.reason_text);
        contentEdit = (EditText) findViewById(R.id.content_edit);
        View submitBtn = findViewById(R.id.submit_btn);
        View close_img = findViewById(R.id.close_img);


        goodLayout.setOnClickListener(this);
        generalLayout.setOnClickListener(this);
        badLayout.setOnClickListener(this);
        reasonText.setOnClickListener(this);
        submitBtn.setOnClickListener(this);

        // onCreate runs once per dialog instance, so the list gets exactly four entries.
        initReasonList();

        // Backgrounds are drawn in code, and dp sizes go through dpToPx so they scale with screen
        // density.
        ViewBgUtils.setShapeBg(reasonText, 0, 0,
                ContextCompat.getColor(getContext(), R.color.x1), 1, AndroidPlatformUtil.dpToPx(4));
        ViewBgUtils.setShapeBg(contentEdit, 0, 0,
                ContextCompat.getColor(getContext(), R.color.x1), 1, 0);
        ViewBgUtils.setShapeBg(close_img, 0, -1, AndroidPlatformUtil.dpToPx(6));
        ViewBgUtils.setShapeBg(submitBtn, 0,
                ContextCompat.getColor(getContext(), R.color.z1), AndroidPlatformUtil.dpToPx(27));

    }
}
