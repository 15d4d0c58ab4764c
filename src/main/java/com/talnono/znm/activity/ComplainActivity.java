/*
 * Shows a complaint form with a text box capped at 200 characters and a submit button that posts
 * the text to the feedback endpoint, closing the page on success. getViews binds the views and
 * asks the handler to open the soft keyboard half a second later. initActivity styles the views
 * and wires the click and length listeners. onDestroy drops any pending handler message so the
 * delayed keyboard request is discarded once the page is gone.
 */
package com.talnono.znm.activity;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.ViewBgUtils;
import com.talnono.znm.view.CommonNavigationBar;
import com.talnono.znm.widget.ProgressDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 投诉页
 */

public class ComplainActivity extends BaseActivity {


    private CommonNavigationBar navigationBar;

    private EditText contentEdit;

    private TextView submitText;


    private ZnmHttpQuery<BaseProtocolBean> query;

    /**
     * Upper bound on complaint length, counted as Editable.length() characters and enforced by the
     * text watcher in initActivity.
     */
    private final int MAX_LEN = 200;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_complain_layout;
    }

    @Override
    protected void getViews() {

        setStatusBarColor(Color.WHITE);

        //延迟打开软键盘
        hander.sendEmptyMessageDelayed(1, 500);

        navigationBar = (CommonNavigationBar) findViewById(R.id.navigatonBar);

        contentEdit = (EditText) findViewById(R.id.contentEdit);

        submitText = (TextView) findViewById(R.id.submitText);


    }

    @Override
    protected void initActivity() {

        navigationBar.setTitle("投诉");

        //自定义化设置背景
        ViewBgUtils.setShapeBg(contentEdit, 0, ContextCompat.getColor(this, R.color.f6), AndroidPlatformUtil.dpToPx(5));

        ViewBgUtils.setShapeBg(submitText, 0, ContextCompat.getColor(this, R.color.z1), AndroidPlatformUtil.dpToPx(24));

        submitText.setOnClickListener(view-> commitFeedback());

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // When typing or pasting pushes the text past MAX_LEN, everything from index
                // MAX_LEN onward is deleted; e.g. pasting 40 characters into 190 gives 230, which
                // is cut back to 200. The setText call fires this watcher again, but the length is
                // then exactly MAX_LEN, so this branch is not taken a second time.
                if(s.length()>MAX_LEN){
                    contentEdit.setText(s.delete(MAX_LEN,s.length()));
                    contentEdit.setSelection(MAX_LEN);// 新输入框中的光标位置
                    ToastUtil.show(context, "已达到输入上限");
                }
            }
        });

    }

    private Handler hander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Every message the handler receives opens the keyboard; the only one sent is what
            // getViews queues, 500 ms after the edit box is looked up.
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(contentEdit, InputMethodManager.SHOW_FORCED);

        }
    };



    /**
     * 提交
     */
    private void commitFeedback() {

        String content = contentEdit.getText().toString();

        // Only empty text is rejected; whitespace-only content passes TextUtils.isEmpty and is
        // submitted.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show(context, "请先输入投诉内容~");
            return;
        }

        // The dialog shown here is hidden in both onError and onFinish, so each outcome of the
        // request dismisses it.
        ProgressDialog.show(context);

        query = new ZnmHttpQuery<>(context, BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                ProgressDialog.hideMe();
                ToastUtil.show(context, "提交失败，请稍后重试。");
            }

            @Override
            public void onFinish(BaseProtocolBean baseProtocolBean) {
                ProgressDialog.hideMe();
                // Code 1 is the only success value; any other code is reported as a failure and
                // the page stays open so the user can retry.
                if (baseProtocolBean.code == 1) {
                    ToastUtil.show(context, "提交成功");
                    ComplainActivity.this.finish();
                } else {
                    ToastUtil.show(context, "提交失败，请稍后重试。");
                }
            }
        });

        // Capacity 1 because only the single "content" form field is posted to tripapi/feedback.
        Map<String, String> map = new HashMap<>(1);
        map.put("content", content);
        query.doPostQuery(ServerConfig.urlWithSuffix("tripapi/feedback"), map);


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops the keyboard message if the page closes within 500 ms of opening.
        hander.removeCallbacksAndMessages(null);


    }
}
