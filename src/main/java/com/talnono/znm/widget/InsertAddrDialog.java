/*
 * Dialog for entering a shipping address for one order and saving it to the server. It reuses the
 * complaint layout with its own title and hint and pre-fills the field from the caller's address
 * text view. On a successful save it writes the new address into that view, relabels the caller's
 * button and closes. The two views passed in belong to the caller and change only after the server
 * answers with code 1.
 */
package com.talnono.znm.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.util.ServerConfig;

import java.util.HashMap;
import java.util.Map;

public class InsertAddrDialog extends AlertDialog {
    private TextView titleTv;
    private ImageView iv_complain_cancel;
    private ImageView iv_complain_post;
    private EditText et_complain_cause;

    private Context context;
    TextView btn_addr;
    private TextView textView;
    String order_id;

    /**
     * order_id is sent unchanged as the order_id parameter. btn_addr and textView are updated only
     * on success.
     */
    public InsertAddrDialog(Context context, TextView btn_addr, TextView textView, String order_id) {
        super(context, R.style.CommonDialog);
        this.context = context;
        this.btn_addr = btn_addr;
        this.textView = textView;
        this.order_id = order_id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_complain);
        // Keeps the keyboard up when the dialog opens and resizes the window so the field stays
        // above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        titleTv = ((TextView) findViewById(R.id.titleTv));
        iv_complain_cancel = (ImageView) findViewById(R.id.iv_complain_cancel);
        iv_complain_post = (ImageView) findViewById(R.id.iv_complain_post);
        et_complain_cause = (EditText) findViewById(R.id.et_complain_cause);
        titleTv.setText("填写收货地址");
        et_complain_cause.setHint("填写路书收货地址");
        // Pre-fills only when the current address is non-blank after trimming. The cursor goes
        // after the last character, so typing appends.
        if (!TextUtils.isEmpty(textView.getText().toString().trim())){
            et_complain_cause.setText(textView.getText().toString().trim());
            et_complain_cause.setSelection(textView.getText().toString().trim().length());
        }
        ZnmApplication.applyTypeface((TextView) findViewById(R.id.titleTv));
        ZnmApplication.applyTypeface(et_complain_cause);
        ZnmApplication.applyTypeface(titleTv);
        iv_complain_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InsertAddrDialog.this.dismiss();
            }
        });
        iv_complain_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field shows a toast and sends no request.
                if (TextUtils.isEmpty(et_complain_cause.getText().toString())) {
                    ToastUtil.show(context,"请填写路书收货地址");
                    return;
                }
                ProtocolRequest<BaseProtocolBean> request = new ProtocolRequest<BaseProtocolBean>(context, BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
                    @Override
                    public void onError(int errorCode, String errMsg) {
                        ToastUtil.show(context, errMsg);
                    }

                    @Override
                    public void onFinish(BaseProtocolBean data) {
                        // Only code 1 counts as saved. Any other code shows the server message and
                        // leaves the dialog open so the user can edit and retry.
                        if (data.code == 1) {
                            ToastUtil.show(context, data.msg);
                            btn_addr.setText("修改地址");
                            textView.setVisibility(View.VISIBLE);
                            textView.setText(et_complain_cause.getText().toString());
                            dismiss();
                        } else {
                            ToastUtil.show(context, data.msg);
                        }
                    }
                });
                Map<String, String> params = new HashMap<String, String>();
                params.put("order_id",order_id);
                params.put("address",et_complain_cause.getText().toString().trim());
                // The trimmed text goes to tripapi/saveSendAddress, and the result arrives in the
                // listener above.
                request.request(ServerConfig.urlWithSuffix("tripapi/saveSendAddress"), params);
            }
        });
    }
}
