/*
 * Shows the payer's bound cards and lets them act on one. onCreate loads PayInfo from
 * PayInfoHolder by the activity's key and fills a CardListAdapter from BasicInfo.bindcards; it
 * stops early, without a list, if either object is missing. Tapping a row records selectedItem and
 * opens an options dialog whose buttons are handled by listener classes in this package, which
 * call the static helpers to confirm and run an unbind. A phone number returned for request code 6
 * is written into the selected card, and on finish that card goes to BindCardUtils.updateCard with
 * an OK result.
 */
package com.zenbevio.secure.bankcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenbevio.secure.banklist.CardListAdapter;
import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.BasicInfo;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.RequestBeans.BasePayRequest;
import com.zenbevio.secure.res.Constants2.Strings;
import com.zenbevio.secure.res.Constants2.ViewIds;
import com.zenbevio.secure.res.PageView;
import com.zenbevio.secure.util.BankUtils;
import com.zenbevio.secure.util.BindCardUtils;
import com.zenbevio.secure.util.CommonUtils;
import com.zenbevio.secure.util.PayInfoHolder;
import com.zenbevio.secure.widget.dialog.BaseDialog;
import com.zenbevio.secure.widget.dialog.MessageDialog;

import java.util.List;

/**
 * 选择银行卡支付方式
 */
public class PayBankListActivity extends ActivityProxyBase implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Read by refreshBankList; stays null when onCreate returns before it is set.
	 */
	BasicInfo basicInfo;
	private CardListAdapter bankListAdapter;
	private PayInfo payInfo;
	private ListView listView;
	/**
	 * Last tapped row. It must be set before a request-code-6 result arrives, since
	 * onActivityResult dereferences it without a check.
	 */
	CardListAdapter.CardItem selectedItem;
	/**
	 * Each dialog field holds at most one open dialog: the old one is dismissed before replacement
	 * and again in onDestroy.
	 */
	BaseDialog confirmDialog = null;
	BaseDialog optionsDialog = null;
	/**
	 * Set only after a successful phone-binding result; it gates the card update and the result in
	 * finish.
	 */
	private boolean phoneBound = false;

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 6 with RESULT_OK and non-null data is handled; any other result is
		// ignored.
		if (requestCode == 6 && Activity.RESULT_OK == resultCode && data != null) {
			String bind_mob = data.getStringExtra("intent_extra_phone_num");
			selectedItem.card.bind_mob = bind_mob;
			phoneBound = true;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setPageView(new PageView(activity));

		setTipVisibility(View.VISIBLE);
		setTitle(Strings.BANK_LIST_TITLE);

		// Without PayInfo or BasicInfo the page keeps its title and tip but never builds the
		// adapter or list.
		payInfo = PayInfoHolder.getPayInfo(activity.payInfoKey);
		if (payInfo == null) {
			return;
		}

		basicInfo = payInfo.getBasicInfo();
		if (basicInfo == null) {
			return;
		}

		listView = (ListView) findViewById(ViewIds.BANK_LIST);
		bankListAdapter = new CardListAdapter(activity, payInfo);
		listView.setAdapter(bankListAdapter);
		listView.setOnItemClickListener(this);

		refreshBankList();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Leaves the adapter unchanged when there are no bound cards; it requires the adapter that
	 * onCreate creates.
	 */
	final void refreshBankList() {
		if (basicInfo != null) {
			List<BankCard> bankCards = basicInfo.bindcards;
			if (null != bankCards) {
				bankListAdapter.setCards(bankCards);
			}
		}
	}

	@Override
	public void onClick(View view) {
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int i, long l) {
		selectedItem = bankListAdapter.getItemAt(i);
		CommonUtils.dismissDialog(optionsDialog);
		showOptionsDialog();
	}

	@Override
	public void onDestroy() {
		CommonUtils.dismissDialog(confirmDialog);
		CommonUtils.dismissDialog(optionsDialog);
	}

	@Override
	public void finish() {
		// The card update and result are set before super.finish so the caller receives them; -1
		// equals Activity.RESULT_OK.
		if(phoneBound && selectedItem != null && selectedItem.card != null) {
			BindCardUtils.updateCard(payInfo.getBasicInfo().bindcards,selectedItem.card);
			Intent intent = new Intent();
			activity.setResult(-1, intent);
		}
		super.finish();
	}

	// 供同包的按钮监听器调用私有方法
	static void showUnbindConfirm(PayBankListActivity page, BankCard card) {
		page.confirmUnbind(card);
	}

	private void confirmUnbind(BankCard card) {

		CommonUtils.dismissDialog(confirmDialog);

		// Only the second listener slot is filled: UnbindClickListener carries the card chosen
		// here.
		confirmDialog = MessageDialog.show(activity, Strings.UNBIND_CONFIRM_MESSAGE,
				null, null, new UnbindClickListener(this, card), Strings.CONFIRM_BUTTON_TEXT);

	}

	static void requestUnbind(PayBankListActivity page, BankCard card) {
		page.unbindCard(card);
	}

	private void unbindCard(BankCard card) {
		// A credit card sends state "1" and any other card "0". The task gets the agreement number
		// and this state as its two arguments.
		String s_bank_state = BankUtils.isCreditCard(card) ? "1" : "0";
		new UnbindTask(this, activity,
				payInfo, Strings.UNBIND_TEXT, card).start(new String[]{card.agreementno,
				s_bank_state});
	}

	private void showOptionsDialog() {

		BasePayRequest request = payInfo.getPayRequest();
		if (request != null) {

			// Nothing is shown when PayInfo has no request. Both variants share the message and
			// the options button; only the first button's text differs.
			String pay_product = request.pay_product;

			// pay_product 为 1、6、7 时使用另一组按钮
			if ("1".equals(pay_product) || "6".equals(pay_product) || "7".equals(pay_product)) {
				optionsDialog = MessageDialog.show(activity, Strings.CARD_OPTIONS_MESSAGE,
						new CardPrimaryButtonListener(this), Strings.MIXED_PAY_BUTTON_TEXT,
						new OptionsClickListener(this), Strings.OPTION_BUTTON_TEXT);
			} else {
				optionsDialog = MessageDialog.show(activity, Strings.CARD_OPTIONS_MESSAGE,
						new CardPrimaryButtonListener(this), Strings.CONFIRM_BUTTON_TEXT,
						new OptionsClickListener(this), Strings.OPTION_BUTTON_TEXT);
			}

		}
	}

}
