/*
 * Presents a fixed-size dialog for the booking service and reports its outcome through
 * DialogListener. Tapping the action text opens a web page whose address is read from preferences,
 * reports OK, and then dismisses; the close icon only dismisses. Every dismissal reports cancel,
 * so the OK path fires both callbacks, with OK first.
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
import com.talnono.znm.activity.WebViewActivity;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.ViewBgUtils;

public class ReserveServiceDialog extends AlertDialog {

	/**
	 * Must be set through setDialogListener before the dialog is dismissed or the action text is
	 * tapped, because both paths call it without a null check.
	 */
	private DialogListener mDialogListener;

	public ReserveServiceDialog(Context context) {
		super(context, R.style.CommonDialog);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		mDialogListener.onCancelDialogListener();
		LogUtil.i(LogUtil.out, "弹窗消失了============");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_reserve_service_layout);
		// Outside touches are ignored, leaving the action text and the close icon as the visible
		// ways to close the dialog.
		setCanceledOnTouchOutside(false);
		View reserveText = findViewById(R.id.reserve_service_text);
		View rootLayout = findViewById(R.id.root_layout);
		View closeIcon = findViewById(R.id.close_icon);

		ViewBgUtils.setShapeBg(reserveText, 0, GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
				getContext().getResources().getColor(R.color.z2), getContext().getResources().getColor(R.color.z3)}, AndroidPlatformUtil.dpToPx(25));
		ViewBgUtils.setShapeBg(rootLayout, 0, Color.WHITE, AndroidPlatformUtil.dpToPx(12));

		reserveText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebViewActivity.enter(getContext(), "代预订服务", PreferencesUtils.getString("key_booking_intro"));
				// OK is reported before dismiss, and dismiss then also reports cancel, so
				// listeners see both callbacks in that order.
				mDialogListener.onOkDialogListener();
				ReserveServiceDialog.this.dismiss();
			}
		});
		closeIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ReserveServiceDialog.this.dismiss();
			}
		});
	}

	public ReserveServiceDialog setDialogListener(DialogListener dialogListener) {
		mDialogListener = dialogListener;
		return this;
	}

	public interface DialogListener {
		void onOkDialogListener();
		void onCancelDialogListener();
	}

	@Override
	public void show() {
		super.show();
		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// Sets a fixed 295 by 383 dp size and the entry animation after super.show(), once the
		// window exists.
		layoutParams.width = AndroidPlatformUtil.dpToPx(295);
		layoutParams.height = AndroidPlatformUtil.dpToPx(383);
		window.setAttributes(layoutParams);
		window.setWindowAnimations(R.style.NewUserDialogAnimation);
	}
}
