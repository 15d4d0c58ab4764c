/*
 * Shows the payment choice dialog for the stored payment info and keeps it in step with the page
 * lifecycle. onCreate looks up the PayInfo by the activity's key. It then opens either the
 * sign-code dialog or a selection dialog, chosen by the password mode. onResume sends the user to
 * the "PayMain" proxy when no bound card is found; otherwise it passes the resume on to the
 * selection dialog that is open. onDestroy closes every dialog that was created.
 */
package com.zenbevio.secure.bankcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.zenbevio.secure.activity.BaseActivity;
import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.BasicInfo;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.util.CardUtil;
import com.zenbevio.secure.util.PayInfoHolder;
import com.zenbevio.secure.widget.dialog.PaySelectDialog;
import com.zenbevio.secure.widget.dialog.PaySelectSmsDialog;
import com.zenbevio.secure.widget.dialog.SetSignCodeDialog;

import java.util.List;

public class PaySelectPage extends ActivityProxyBase {

	private BasicInfo basicInfo;
	private PayInfo payInfo;
	private PaySelectSmsDialog smsDialog = null;
	private PaySelectDialog selectDialog = null;
	private SetSignCodeDialog signCodeDialog = null;

	private void showSelectDialog() {
		String modPasswd = this.basicInfo.mod_passwd;
		// Modes "1", "2" and "5" all open PaySelectDialog, "4" opens the SMS variant, and any
		// other value shows nothing.
		if ((modPasswd.equalsIgnoreCase("2")) || (modPasswd.equalsIgnoreCase("5"))) {
			// Dismissing before replacing keeps a second window from piling onto the old one.
			if (this.selectDialog != null)
				this.selectDialog.dismiss();
			this.selectDialog = new PaySelectDialog(this.activity, this.payInfo);
			this.selectDialog.show();
		} else if (modPasswd.equalsIgnoreCase("1")) {
			if (this.selectDialog != null)
				this.selectDialog.dismiss();
			this.selectDialog = new PaySelectDialog(this.activity, this.payInfo);
			this.selectDialog.show();
		} else if (modPasswd.equalsIgnoreCase("4")) {
			if (this.smsDialog != null)
				this.smsDialog.dismiss();
			this.smsDialog = new PaySelectSmsDialog(this.activity, this.payInfo);
			this.smsDialog.show();
		}
	}

	private void showSignCodeDialog() {
		if (this.signCodeDialog != null)
			this.signCodeDialog.dismiss();
		this.signCodeDialog = new SetSignCodeDialog(this.activity, this.payInfo);
		this.signCodeDialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onResume() {
		// basicInfo stays null when onCreate found no PayInfo, so resume then does nothing.
		if (basicInfo != null) {
			List<BankCard> bankCardList = basicInfo.bindcards;
			if ((bankCardList == null) || (bankCardList.isEmpty())
					|| !CardUtil.hasBindCard(basicInfo, bankCardList)) {
				Intent intent = new Intent(this.activity, BaseActivity.class);
				intent.putExtra("activity_proxy", "PayMain");
				startActivity(intent);
				// Returning here skips resuming dialogs on a page that is finishing.
				finish();
				return;
			}
			// The selection dialog takes precedence, and the sign-code dialog is never resumed.
			if ((this.selectDialog != null) && (this.selectDialog.isShowing())) {
				this.selectDialog.onResume();
			} else if ((this.smsDialog != null) && (this.smsDialog.isShowing())) {
				this.smsDialog.onResume();
			}
		}
	}

	@Override
	public void onDestroy() {
		if (this.smsDialog != null)
			this.smsDialog.dismiss();
		if (this.selectDialog != null)
			this.selectDialog.dismiss();
		if (this.signCodeDialog != null)
			this.signCodeDialog.dismiss();
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.payInfo = PayInfoHolder.get(this.activity.payInfoKey);
		// With no payment info, no dialog opens and basicInfo stays null.
		if (this.payInfo == null)
			return;
		this.basicInfo = this.payInfo.getBasicInfo();
		// The constant comes first, so a null need_signcode counts as not "true" rather than
		// throwing.
		if ("true".equalsIgnoreCase(this.basicInfo.need_signcode))
			showSignCodeDialog();
		else
			showSelectDialog();
	}

	@Override
	public void onPostCreate(Bundle outState) {
	}
}
