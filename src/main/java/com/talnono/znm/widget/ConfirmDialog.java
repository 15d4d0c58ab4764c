/*
 * Shows a yes/no confirmation dialog whose layout depends on a mode tag set by the constructor
 * used. onCreate fills one shared layout. Mode 0 shows title and content; mode 1 shows a single
 * text with custom button labels; modes 2 and 3 show title, content and labels, and mode 3 also
 * applies a text size. Either button calls the matching ConfirmClickListener method and then
 * dismisses.
 */
package com.talnono.znm.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talnono.app.R;
import com.talnono.znm.app.ZnmApplication;

/**
 * 确认弹出框
 */
public class ConfirmDialog extends AlertDialog {

	public ConfirmClickListener listener;

	private String title;
	private String content;
	private String yesString;
	private int mtextsize;
	private String noString;
	private TextView titleTv;
	private TextView contentTv;
	private TextView cancelTv;
	private TextView okTv;
	private TextView tv;
	/**
	 * Layout mode read in onCreate. Each constructor sets it, so the initial -1 never reaches
	 * onCreate.
	 */
	private int tag = -1;
	private Context context;
	/**
	 * Optional button colours. When non-empty they must be strings Color.parseColor accepts, such
	 * as "#FF0000", or onCreate throws IllegalArgumentException.
	 */
	String yesColor;
	String noColor;

	/**
	 * 标题+内容
	 */
	public ConfirmDialog(Context context, String title, String content,
			ConfirmClickListener listener) {
		// Only this constructor applies the CommonDialog style. In this mode the button labels
		// keep the layout's own text.
		super(context, R.style.CommonDialog);
		this.tag = 0;
		this.listener = listener;
		this.title = title;
		this.content = content;
		this.context = context;
	}

	public ConfirmDialog(Context context, String title, String yesString,
			String noString, ConfirmClickListener listener) {
		super(context);
		this.tag = 1;
		this.listener = listener;
		this.title = title;// 显示的内容
		// In this mode the title text goes to the single tv view, not to titleTv.
		this.yesString = yesString;
		this.noString = noString;
		this.context = context;
	}

	/**
	 * 标题+内容+yesbtnText+CancelBtnText
	 */
	public ConfirmDialog(Context context, String title, String content,
			String yesString, String noString, ConfirmClickListener listener) {
		super(context);
		this.tag = 2;
		this.content = content;// 显示的文字
		this.listener = listener;
		this.title = title;// 显示的标题
		this.yesString = yesString;
		this.noString = noString;
		this.context = context;
	}

	/**
	 * @param mtextsize
	 *            设置ok和cancel的字体大小
	 */
	public ConfirmDialog(Context context, String title, String content,
			String yesString, String yesColor, String noString,
			String noColor, int mtextsize, ConfirmClickListener listener) {
		// The only mode 3 constructor. A positive mtextsize sets both button text sizes, and
		// outside touches are not disabled.
		super(context);
		this.tag = 3;
		this.content = content;// 显示的文字
		this.listener = listener;
		this.title = title;// 显示的标题
		this.yesString = yesString;
		this.noString = noString;
		this.yesColor = yesColor;
		this.noColor = noColor;
		this.mtextsize = mtextsize;
		this.context = context;
	}

	/**
	 * @param listener
	 *            点击事件
	 */
	public ConfirmDialog(Context context, String title, String content,
			String yesString, String yesColor, String noString,
			String noColor, ConfirmClickListener listener) {
		// Uses mode 2, so it behaves like the mode 3 constructor without a text size and with
		// outside touches disabled.
		super(context);
		this.tag = 2;
		this.content = content;// 显示的文字
		this.listener = listener;
		this.title = title;// 显示的标题
		this.yesString = yesString;
		this.noString = noString;
		this.yesColor = yesColor;
		this.noColor = noColor;
		this.context = context;
	}

	public interface ConfirmClickListener {

		public void Confirm_OK();

		public void Confirm_Cancel();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Outside touches are turned off for modes 0, 1 and 2. The back key can still cancel the
		// dialog, which dismisses it without calling either listener method.
		if (tag != 3) {
			setCanceledOnTouchOutside(false);
		}
		setContentView(R.layout.dialog_confirm);
		titleTv = (TextView) this.findViewById(R.id.titleTv);
		contentTv = (TextView) this.findViewById(R.id.contentTv);
		tv = (TextView) this.findViewById(R.id.tv);
		cancelTv = (TextView) this.findViewById(R.id.cancelTv);
		okTv = (TextView) this.findViewById(R.id.okTv);

		if (tag == 0) {
			titleTv.setVisibility(View.VISIBLE);
			contentTv.setVisibility(View.VISIBLE);
			tv.setVisibility(View.GONE);
			titleTv.setText(title);
			// An empty title or content hides its view, so a dialog with only content shows no
			// title row.
			if (!TextUtils.isEmpty(title)) {
				titleTv.setVisibility(View.VISIBLE);
				titleTv.setText(title);
			} else {
				titleTv.setVisibility(View.GONE);
			}
			if (TextUtils.isEmpty(content)) {
				contentTv.setVisibility(View.GONE);
			} else {
				contentTv.setVisibility(View.VISIBLE);
				contentTv.setText(content);
			}
		} else if (tag == 1) {
			titleTv.setVisibility(View.GONE);
			contentTv.setVisibility(View.GONE);
			tv.setVisibility(View.VISIBLE);
			tv.setText(title);
			cancelTv.setText(noString);
			okTv.setText(yesString);

		} else {
			titleTv.setVisibility(View.VISIBLE);
			contentTv.setVisibility(View.VISIBLE);
			tv.setVisibility(View.GONE);
			titleTv.setText(title);
			if (!TextUtils.isEmpty(title)) {
				titleTv.setVisibility(View.VISIBLE);
				titleTv.setText(title);
			} else {
				titleTv.setVisibility(View.GONE);
			}
			if (TextUtils.isEmpty(content)) {
				contentTv.setVisibility(View.GONE);
			} else {
				contentTv.setVisibility(View.VISIBLE);
				contentTv.setText(content);
			}
			cancelTv.setText(noString);
			okTv.setText(yesString);
			if (mtextsize > 0) {
				okTv.setTextSize(mtextsize);
				cancelTv.setTextSize(mtextsize);
			}
		}

		// Colours are applied after the mode branches, in every mode, but only the two colour
		// constructors set them.
		if (!TextUtils.isEmpty(yesColor)) {
			okTv.setTextColor(Color.parseColor(yesColor));
		}
		if (!TextUtils.isEmpty(noColor)) {
			cancelTv.setTextColor(Color.parseColor(noColor));
		}

		// listener must be non-null, because both buttons call it before dismissing. The callback
		// therefore runs while the dialog is still showing.
		cancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.Confirm_Cancel();
				dismiss();
			}
		});
		okTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.Confirm_OK();
				dismiss();
			}
		});
		
		// Fonts are applied last, once every view has been found and filled.
		ZnmApplication.applyFont(titleTv);
		ZnmApplication.applyFont(contentTv);
		ZnmApplication.applyFont(cancelTv);
		ZnmApplication.applyFont(okTv);
		ZnmApplication.applyFont(tv);
	}

}
