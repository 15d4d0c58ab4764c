/*
 * Hosts one page of a payment flow per activity instance. onCreate reads the flow key from the
 * intent or saved state, then looks up the shared PayInfo in PayInfoHolder and the page class in
 * PAGES. If either lookup fails the activity finishes at once; otherwise it attaches itself to the
 * PayInfo and instantiates the page. Every lifecycle, result, key and back event is then forwarded
 * to the page, which draws through setPageContent under a lazily built title bar. On destroy each
 * instance detaches, and a finishing instance that detach reports as the last one records a cancel
 * result if none exists and removes the flow from the holder.
 */
package com.zenbevio.secure.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.zenbevio.secure.bankcard.ActivityProxyBase;
import com.zenbevio.secure.bankcard.AgreementPage;
import com.zenbevio.secure.bankcard.BankCardPage;
import com.zenbevio.secure.bankcard.BankCardPayPage;
import com.zenbevio.secure.bankcard.BankListPage;
import com.zenbevio.secure.bankcard.BankListWebActivity;
import com.zenbevio.secure.bankcard.BankSdkPayActivity;
import com.zenbevio.secure.bankcard.ModifyPhoneActivity;
import com.zenbevio.secure.bankcard.PatternLockActivity;
import com.zenbevio.secure.bankcard.PayBankListActivity;
import com.zenbevio.secure.bankcard.PayFailurePage;
import com.zenbevio.secure.bankcard.PayProxyActivity;
import com.zenbevio.secure.bankcard.PaySelectPage;
import com.zenbevio.secure.bankcard.SignCardPage;
import com.zenbevio.secure.bankcard.SmsCodeActivity;
import com.zenbevio.secure.bankcard.SmsVerifyPage;
import com.zenbevio.secure.bankcard.TokenPayActivity;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.util.PayInfoHolder;
import com.zenbevio.secure.widget.TitleView;

import java.util.HashMap;
import java.util.Map;

/**
 * Host of every page of the pay flow. The "activity_proxy" extra names the page; the pay info key
 * travels with every page the flow opens. When the last page of a flow closes without a result,
 * the flow ends as cancelled.
 */
public class BaseActivity extends Activity {

    public static final String EXTRA_PROXY = "activity_proxy";
    public static final String EXTRA_PAY_INFO_KEY = "pay_info_key";

    /** Result of a flow the user left before it ended. */
    static final String CANCEL_RESULT = "{'ret_code':'LE0001','ret_msg':'用户中途取消支付操作'}";

    /**
     * Maps page names from the proxy extra to page classes. A name not listed here makes onCreate
     * finish without showing anything.
     */
    private static final Map<String, Class<? extends ActivityProxyBase>> PAGES =
            new HashMap<String, Class<? extends ActivityProxyBase>>();

    static {
        PAGES.put("PayProxy", PayProxyActivity.class);
        PAGES.put("PayMain", BankCardPayPage.class);
        PAGES.put("PayBankList", PayBankListActivity.class);
        PAGES.put("PaySelect", PaySelectPage.class);
        PAGES.put("MobileBankProxy", BankSdkPayActivity.class);
        PAGES.put("SignCard", SignCardPage.class);
        PAGES.put("SignQuickCard", BankCardPage.class);
        PAGES.put("Agreement", AgreementPage.class);
        PAGES.put("PayIntro", BankListPage.class);
        PAGES.put("BankList", BankListWebActivity.class);
        PAGES.put("PayFailure", PayFailurePage.class);
        PAGES.put("PayAuthIdCard", SmsCodeActivity.class);
        PAGES.put("PayAuthSms", SmsVerifyPage.class);
        PAGES.put("ModifyPhone", ModifyPhoneActivity.class);
        PAGES.put("PatternLock", PatternLockActivity.class);
        PAGES.put("TokenPay", TokenPayActivity.class);
    }

    /** Key of this flow's PayInfo in PayInfoHolder. */
    public String payInfoKey;

    private ActivityProxyBase proxy;
    private TitleView titleView;
    private LinearLayout pageRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before any content is set, since a window feature cannot be requested after
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        payInfoKey = intent.getStringExtra(EXTRA_PAY_INFO_KEY);
        // Falls back to the key that onSaveInstanceState stored when the intent carries none.
        if (payInfoKey == null && savedInstanceState != null) {
            payInfoKey = savedInstanceState.getString(EXTRA_PAY_INFO_KEY);
        }
        PayInfo payInfo = PayInfoHolder.get(payInfoKey);
        Class<? extends ActivityProxyBase> pageClass = PAGES.get(intent.getStringExtra(EXTRA_PROXY));
        if (payInfo == null || pageClass == null) {
            // A flow that no longer exists (or an unknown page) has nothing to show.
            finish();
            return;
        }
        // Pairs with detach in onDestroy, whose returned number decides whether the flow is
        // closed.
        payInfo.attach(this);
        try {
            // newInstance needs an accessible no-argument constructor. Any failure becomes an
            // IllegalStateException, which crashes the activity.
            proxy = pageClass.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create page " + pageClass.getName(), e);
        }
        // activity is set before the page's onCreate, because the page's setContentView and title
        // calls go through this field.
        proxy.activity = this;
        proxy.onCreate(savedInstanceState);
    }

    /** The title bar shown above pages that set their content through the page. */
    public TitleView getTitleView() {
        // The title bar is built on first use, whether that comes from a page's title call or from
        // setPageContent.
        if (titleView == null) {
            titleView = new TitleView(this, "");
        }
        return titleView;
    }

    /** Shows a page's view under the title bar. */
    public void setPageContent(View view) {
        if (pageRoot == null) {
            pageRoot = new LinearLayout(this);
            pageRoot.setOrientation(LinearLayout.VERTICAL);
            pageRoot.addView(getTitleView());
        }
        // Child 0 is always the title bar, and anything after it is the previous page view.
        // Removing those makes a second call replace the view rather than stack it: after two
        // calls there are still two children, the title and the latest view.
        while (pageRoot.getChildCount() > 1) {
            pageRoot.removeViewAt(1);
        }
        // Height 0 with weight 1 gives the page all the space left under the title bar.
        pageRoot.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // setContentView runs only the first time, while pageRoot has no parent; later calls
        // change the already attached tree.
        if (pageRoot.getParent() == null) {
            setContentView(pageRoot);
        }
    }

    /** A bank service's result ends the flow. */
    public void onPayResult(PayResult payResult) {
        // Only stores the result. The activity stays open, and the flow is cleaned up in
        // onDestroy.
        PayInfo payInfo = PayInfoHolder.get(payInfoKey);
        if (payInfo != null) {
            payInfo.setPayResult(payResult);
        }
    }

    /** Pages the flow opens carry the flow's key. */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Activity.startActivity routes through this overload, so pages opened either way get the
        // key. Only explicit intents aimed at BaseActivity that have no key of their own are
        // changed.
        if (intent != null && intent.getComponent() != null
                && BaseActivity.class.getName().equals(intent.getComponent().getClassName())
                && !intent.hasExtra(EXTRA_PAY_INFO_KEY)) {
            intent.putExtra(EXTRA_PAY_INFO_KEY, payInfoKey);
        }
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // proxy is null when onCreate finished early, which is why every forward is guarded.
        if (proxy != null) {
            proxy.onPostCreate(savedInstanceState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (proxy != null) {
            proxy.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (proxy != null) {
            proxy.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (proxy != null) {
            proxy.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (proxy != null) {
            proxy.onStop();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_PAY_INFO_KEY, payInfoKey);
        if (proxy != null) {
            proxy.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (proxy != null) {
            // Each result reaches both page hooks, in this order.
            proxy.onActivityResult(requestCode, resultCode, data);
            proxy.onResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The page sees each key first; returning true skips the default handling.
        if (proxy != null && proxy.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (proxy != null) {
            // The page fully owns back; its default behaviour simply finishes.
            proxy.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (proxy != null) {
            proxy.onDestroy();
        }
        PayInfo payInfo = PayInfoHolder.get(payInfoKey);
        if (payInfo != null) {
            int open = payInfo.detach(this);
            // isFinishing separates a real close from a recreation. Only when detach also returns
            // 0 is the flow closed out.
            if (isFinishing() && open == 0) {
                // The last page of the flow closed: without a result the user has left the flow.
                if (!payInfo.hasResult()) {
                    // A result set earlier through onPayResult is kept; only a flow with no result
                    // is marked cancelled.
                    payInfo.setPayResult(new PayResult(CANCEL_RESULT));
                }
                PayInfoHolder.remove(payInfoKey);
            }
        }
        super.onDestroy();
    }
}
