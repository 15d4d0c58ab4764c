/*
 * Shows a dialog where the user types a complaint against the user with id to_uid and posts it to
 * the complaint endpoint. onCreate fills the layout and wires the cancel and post icons. The post
 * handler checks the text, then sends content and to_uid, and the request callbacks show a toast
 * and dismiss. The dialog stays open while the request is pending.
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

public class ComplainDialog extends AlertDialog {

	private EditText et_complain_cause;
	private ImageView iv_complain_cancel;
	private ImageView iv_complain_post;
	/**
	 * Id of the user the complaint targets, sent as to_uid.
	 */
	private String to_uid;
	private Context context;

	/**
	 * Uses the CommonDialog style and keeps to_uid and context for the post handler.
	 */
	public ComplainDialog(Context context, String to_uid) {
		super(context, R.style.CommonDialog);
		this.to_uid = to_uid;
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_complain);
		// Keeps the keyboard up and resizes the window to fit above it, so the text field stays
		// visible while typing.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		iv_complain_cancel = (ImageView) findViewById(R.id.iv_complain_cancel);
		iv_complain_post = (ImageView) findViewById(R.id.iv_complain_post);
		et_complain_cause = (EditText) findViewById(R.id.et_complain_cause);
		
		ZnmApplication.applyFont((TextView)this.findViewById(R.id.titleTv));
		ZnmApplication.applyFont(et_complain_cause);

		iv_complain_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ComplainDialog.this.dismiss();
			}
		});

		iv_complain_post.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// An empty reason stops here with a toast and leaves the dialog open.
				// Whitespace-only text counts as non-empty and is sent.
				if (TextUtils.isEmpty(et_complain_cause.getText().toString())) {
					ToastUtil.show(context, "请填写投诉事由");
					return;
				}

				ProtocolRequest<BaseProtocolBean> request = new ProtocolRequest<BaseProtocolBean>(
						context, BaseProtocolBean.class,
						new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {

							@Override
							public void onError(int errorId, String desc) {
								// Shows the description passed to onError as the toast text, then
								// closes the dialog.
								ToastUtil.show(context, desc);
								ComplainDialog.this.dismiss();
							}

							@Override
							public void onFinish(BaseProtocolBean bean) {
								// A reply counts as success only when code is 1; any other code
								// shows the failure toast. Both cases dismiss the dialog.
								if (bean.code == 1) {
									ToastUtil.show(context, "投诉成功");
								} else {
									ToastUtil.show(context, "投诉失败");
								}
								ComplainDialog.this.dismiss();
							}
						});

				final Map<String, String> params = new HashMap<String, String>();
				params.put("content", et_complain_cause.getText().toString());
				params.put("to_uid", to_uid);
				// The request path is the COMPLAINDESIGNER suffix passed through
				// ServerConfig.urlWithSuffix.
				String path = ServerConfig
						.urlWithSuffix(ServerConfig.COMPLAINDESIGNER);
				request.request(path, params);
			}
		});
	}

}
