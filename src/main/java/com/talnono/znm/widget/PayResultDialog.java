/*
 * Shows a fixed-layout result message in a dialog that closes when its OK text is tapped. The
 * dialog sizes itself to the screen width less 80 dp.
 */
package com.talnono.znm.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.StyleRes;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.talnono.app.R;

public class PayResultDialog extends AlertDialog {

	public PayResultDialog(Context context) {
		// Uses the shared CommonDialog style, while the other two constructors take the caller's
		// cancel settings or theme instead.
		super(context, R.style.CommonDialog);
	}

	public PayResultDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public PayResultDialog(Context context, @StyleRes int themeResId) {
		super(context, themeResId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_pay_result_layout);
		TextView okText = (TextView) findViewById(R.id.ok_text);
		okText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PayResultDialog.this.dismiss();
			}
		});
	}

	@Override
	public void show() {
		super.show();
		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// Sizing happens after super.show(), once onCreate has inflated the layout. For a 1080 px
		// wide screen at 3x density, the width is 1080 - 240 = 840 px.
		layoutParams.width =  AndroidPlatformUtil.getDeviceScreenWidth(getContext()) - AndroidPlatformUtil.dpToPx(80, getContext());
		window.setAttributes(layoutParams);
	}
}
