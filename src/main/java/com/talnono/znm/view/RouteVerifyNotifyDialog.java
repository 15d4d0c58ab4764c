/*
 * Shows a dialog whose content text comes from the constructor, with a cancel label that dismisses
 * it. Views are looked up only in onCreate, so the stored string is applied there rather than in
 * the constructor.
 */
package com.talnono.znm.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.talnono.app.R;
import com.talnono.znm.app.ZnmApplication;

/**
 * 行程单核对通知对话框
 */
public class RouteVerifyNotifyDialog extends AlertDialog {

	private Context mContext;

	private TextView tv_content;
	private TextView tv_cancel;

	private String stringContent;

	public RouteVerifyNotifyDialog(Context mContext, String str) {
		super(mContext, R.style.CommonDialog);
		this.mContext = mContext;
		this.stringContent = str;
	}

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		// Clearing these two flags lets the dialog window take focus and interact with the input
		// method.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		setContentView(R.layout.dialog_route_verify_notify);

		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);

		// The title view is found with an id from the io.rong.imkit R class, not the app's own R.
		ZnmApplication.a((TextView) findViewById(io.rong.imkit.R.id.tv_title));
		ZnmApplication.a((TextView)findViewById(R.id.tv_hint));
		ZnmApplication.a(tv_content);
		ZnmApplication.a(tv_cancel);
		
		// The text is set here because tv_content exists only after setContentView.
		tv_content.setText(stringContent);
		
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
	}
	
}
