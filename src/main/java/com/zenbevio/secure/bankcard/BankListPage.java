/*
 * Hosts a bank list or "more" web page inside a WebView. The URL is built from the shared pay
 * info, the test-mode flag and an optional bank item passed in the intent. Back handling walks the
 * WebView history before leaving the page. A web client keeps all navigation inside the view and
 * opens the dialer for tel: links.
 */
package com.zenbevio.secure.bankcard;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.zenbevio.secure.type.ChannelType;
import com.zenbevio.secure.layout.UiRes;
import com.zenbevio.secure.layout.WebPageLayout;
import com.zenbevio.secure.model.BankItem;
import com.zenbevio.secure.model.BasicInfo;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.util.CommonUtils;
import com.zenbevio.secure.util.LogUtil;
import com.zenbevio.secure.util.PayInfoHolder;

public class BankListPage extends ActivityProxyBase {

	private WebView webView = null;
	private BankItem bankItem = null;

	private String buildBankListUrl() {
		PayInfo payInfo = PayInfoHolder.get(this.activity.payInfoKey);
		// The defaults stay empty when basic info or the request is missing, so the query still
		// has every key.
		String token = "";
		String op = "";
		BasicInfo basicInfo = payInfo.getBasicInfo();
		PayRequest payRequest = payInfo.getPayRequest();
		// The test host is chosen by default whenever there is no request to say otherwise.
		boolean isTestMode = true;
		if (basicInfo != null)
			token = basicInfo.token;
		if (payRequest != null) {
			op = payRequest.oid_partner;
			isTestMode = payRequest.isTestMode;
		}

		// The millisecond timestamp makes every URL distinct.
		String t = "" + System.currentTimeMillis();
		String proId = ChannelType.PHONE_CHNL.getValue();
		String flag_pay_product = "";
		String hashcode = "";
		if (payRequest != null) {
			proId = payRequest.pay_chnl;
			flag_pay_product = payRequest.pay_product;
			// Products "6" and "7" are sent to the page as "1"; every other code passes through
			// unchanged.
			if ((flag_pay_product.equals("6")) || (payRequest.pay_product.equals("7")))
				flag_pay_product = "1";
		}
		if (this.bankItem != null) {
			// The card type and bank code are joined with no separator, e.g. cardtype "2" and
			// bankcode "0105" give "&hashcode=20105".
			hashcode = "&hashcode=" + this.bankItem.cardtype + this.bankItem.bankcode;
		}

		String url = (isTestMode ? "https://test.payments.example/payh5" : "https://wap.payments.example")
				+ "/more.html";

		// With a bank item present, the title-less bank list page replaces more.html on the same
		// host.
		if (this.bankItem != null) {
			url = (isTestMode ? "https://test.payments.example/payh5" : "https://wap.payments.example")
					+ "/bank_list_notitle.html";
		}

		url = url + "?token=" + token + "&pro_id=" + proId + "&oid_partener=" + op + "&flag_pay_product="
				+ flag_pay_product + "&t=" + t + "&show_item_flag=0" + hashcode;

		return url;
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
	public void onCreate(Bundle savedInstanceState) {
		setContentView(new WebPageLayout(this.activity));
		this.bankItem = ((BankItem) this.activity.getIntent().getParcelableExtra(
				"EXTRA_SUPPORT_BANKITEM"));
		this.webView = ((WebView) findViewById(UiRes.Ids.webView));
		setTitleBarVisibility(View.VISIBLE);
		setTitle("");
		setRightButtonVisible(false);
		// Both clients are installed before loadUrl so that the first navigation already goes
		// through them.
		this.webView.setWebViewClient(new BankListWebClient());
		this.webView.setWebChromeClient(new BankListChromeClient());
		String url = buildBankListUrl();
		// the query string carries the session token, so only the page address is logged
		LogUtil.log("HttpRequest", "\"更多\"请求URL:" + url.split("\\?")[0]);
		this.webView.loadUrl(url);
	}

	@Override
	public void onPostCreate(Bundle outState) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes back only while the WebView has history; otherwise the host handles the key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (this.webView.canGoBack())) {
			this.webView.goBack();
			return true;
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		// more.html counts as the root page, so back from it closes the page even when history
		// remains.
		if ((this.webView != null) && (this.webView.canGoBack()) && (!this.webView.getUrl().contains("more.html"))) {
			this.webView.goBack();
		} else
			finish();
	}

	class BankListChromeClient extends WebChromeClient {
		BankListChromeClient() {
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			// Non-empty alert text is also shown as a short toast; the default handling still
			// runs.
			if (!TextUtils.isEmpty(message))
				CommonUtils.showToast(BankListPage.this.activity, message, Toast.LENGTH_SHORT);
			return super.onJsAlert(view, url, message, result);
		}
	}

	class BankListWebClient extends WebViewClient {
		BankListWebClient() {
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Posting puts PageFinishedRunnable on the view's queue, so it runs after this
			// callback returns.
			view.post(new PageFinishedRunnable(this, view));
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean result = false;
			// tel: links open the dialer and are never loaded in the view.
			if (url.startsWith("tel:")) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				BankListPage.this.startActivity(intent);
				result = true;
			} else {
				// Every other URL is reloaded in this same view; since true is returned, the
				// WebView does not load it a second time.
				BankListPage.this.webView.loadUrl(url);
				result = true;
			}
			return result;
		}
	}
}
