/*
 * Shows a fixed-size route booking notice whose OK action is supplied by the caller. The OK view
 * is looked up in onCreate, which runs during the first show(). For that reason,
 * setOkTextClickListener must be called after show(); if it is called earlier, okText is still
 * null.
 */
package com.talnono.znm.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.talnono.app.R;
import com.talnono.znm.util.ViewBgUtils;

public class RouteBookDialog extends AlertDialog {

	private View okText;

	public RouteBookDialog(Context context) {
		super(context, R.style.CommonDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_route_book_layout);
		setCanceledOnTouchOutside(false);
		okText = findViewById(R.id.ok_text);
		View rootLayout = findViewById(R.id.root_layout);

		ViewBgUtils.setShapeBg(okText, 0, GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
				getContext().getResources().getColor(R.color.z2), getContext().getResources().getColor(R.color.z3)}, AndroidPlatformUtil.dpToPx(25));
		ViewBgUtils.setShapeBg(rootLayout, 0, Color.WHITE, AndroidPlatformUtil.dpToPx(12));
	}

	public RouteBookDialog setOkTextClickListener(View.OnClickListener onClickListener) {
		// The listener replaces any earlier one and does not dismiss the dialog itself, so it must
		// call dismiss if the notice should close.
		okText.setOnClickListener(onClickListener);
		return this;
	}

	@Override
	public void show() {
		super.show();
		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// Sets a fixed 295 by 335 dp size once super.show() has created the window.
		layoutParams.width = AndroidPlatformUtil.dpToPx(295);
		layoutParams.height = AndroidPlatformUtil.dpToPx(335);
		window.setAttributes(layoutParams);
		window.setWindowAnimations(R.style.NewUserDialogAnimation);
	}
}
