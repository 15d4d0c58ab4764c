/*
 * Modal dialog that shows a message string, passed to its constructor, under a title, with a close
 * area that dismisses it.
 */
package com.talnono.znm.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnono.app.R;
import com.talnono.znm.app.ZnmApplication;

public class PoliceDialog extends AlertDialog{

	private Context mContext;
	private String stringContent;
	
	private TextView tv_content;
	private LinearLayout lv_close;
	
	public PoliceDialog(Context context, String Content) {
		super(context, R.style.CommonDialog);
		this.mContext = context;
		this.stringContent = Content;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clearing these flags lets the dialog window take focus and interact with the soft input
		// method, which AlertDialog may otherwise block.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		setContentView(R.layout.dialog_police);
		
		tv_content = (TextView) findViewById(R.id.tv_content);
		lv_close = (LinearLayout) findViewById(R.id.lv_close);
		
		// The title view is looked up by an id from the io.rong.imkit resource class, so the
		// dialog layout must contain a view with that id.
		TextView tv_title = (TextView) findViewById(io.rong.imkit.R.id.tv_title);
		ZnmApplication.a(tv_title);
		ZnmApplication.a(tv_content);

		tv_content.setText(stringContent);
		lv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
