/*
 * Shows an agreement page in a WebView whose address comes from the launching intent or, failing
 * that, is picked from the current pay product. The pay data is looked up from PayInfoHolder by
 * the activity's key. For the installment agreement address only, a JSON query parameter built
 * from the repayment plan is added before loading. Apart from onCreate, the lifecycle hooks do
 * nothing.
 */
package com.zenbevio.secure.bankcard;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.zenbevio.secure.layout.UiRes;
import com.zenbevio.secure.layout.WebPageLayout;
import com.zenbevio.secure.model.BasicInfo;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.util.PayInfoHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class AgreementPage extends ActivityProxyBase {

	private WebView webView = null;
	private String url = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(new WebPageLayout(this.activity));
		setTitleBarVisibility(View.VISIBLE);
		setTitle(UiRes.Strings.agreementTitle);
		this.webView = ((WebView) findViewById(UiRes.Ids.webView));

		// The holder may return null; then both payRequest and basicInfo stay null and only the
		// URL fallbacks that need no request data apply.
		PayInfo payInfo = PayInfoHolder.get(this.activity.payInfoKey);
		PayRequest payRequest = null;
		BasicInfo basicInfo = null;
		if (payInfo != null) {
			payRequest = payInfo.getPayRequest();
			basicInfo = payInfo.getBasicInfo();
		}

		this.url = this.activity.getIntent().getStringExtra("server_api_url");

		// Needs an exact match with the installment address plus both request and basic info; any
		// other extra URL is loaded unchanged.
		if ((!TextUtils.isEmpty(this.url))
				&& (this.url.equals("https://static.payments.example/agreement/installment_agreement.html"))
				&& (payRequest != null) && (basicInfo != null))
			try {
				// repayment_plan must itself be a JSON object string; the partner name, repayment
				// number and amount are merged into it.
				JSONObject payValuesJson = new JSONObject(payRequest.repayment_plan);

				payValuesJson.put("partner_name", basicInfo.name_trader);
				payValuesJson.put("repayment_no", payRequest.repayment_no);
				payValuesJson.put("money_order", payRequest.money_order);
				String value = payValuesJson.toString();

				this.url += "?param=" + value;
			} catch (JSONException e) {
				// On a parse failure the URL stays without the param and is still loaded below.
				e.printStackTrace();
			}
		// An intent URL always wins; otherwise pay_product picks the page: "1", "4", "6", "7" get
		// agreement_vp, "2" gets the root agreement page, anything else or no request gets the
		// generic one.
		if ((this.url != null) && (this.url.length() != 0)) {
			this.webView.loadUrl(this.url);
		} else if (payRequest == null) {
			this.webView
					.loadUrl("https://static.payments.example/agreement/agreement.html");
		} else if (payRequest.pay_product.equals("1")
				|| payRequest.pay_product.equals("4")
				|| payRequest.pay_product.equals("6")
				|| payRequest.pay_product.equals("7"))
			this.webView
					.loadUrl("https://static.payments.example/agreement/agreement_vp.html");
		else if (payRequest.pay_product.equals("2"))
			this.webView
					.loadUrl("https://static.payments.example/agreement.html");
		else
			this.webView
					.loadUrl("https://static.payments.example/agreement/agreement.html");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onPostCreate(Bundle outState) {
	}

	/**
	 * Returning false leaves every key, including back, to the host activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
