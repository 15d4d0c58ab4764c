package com.zenbevio.secure.bankcard;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;

import com.zenbevio.secure.activity.BaseActivity;
import com.zenbevio.secure.model.BankItem;

/**
 * One page of the pay flow. The host BaseActivity creates it by name, hands it its lifecycle and
 * shows what it builds. The input widgets report to the page through the hook methods below, which
 * do nothing unless the page overrides them.
 */
public abstract class ActivityProxyBase {

    /** The host activity. */
    public BaseActivity activity;

    /**
     * The one hook a page must implement. Every helper below dereferences activity, so it must be
     * set before this runs.
     */
    public abstract void onCreate(Bundle savedInstanceState);

    public void onPostCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Called with onActivityResult for pages that handle results here. */
    public void onResult(int requestCode, int resultCode, Intent data) {
    }

    /** True when the page handled the key. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /** Back closes the page unless the page overrides it. */
    public void onBackPressed() {
        // This ends the host activity, and the page closes with it.
        finish();
    }

    // ---- content and views ----

    /** Shows the view under the title bar. */
    public void setContentView(View view) {
        activity.setPageContent(view);
    }

    /**
     * setContentLayout and setPageView just call setContentView, so overriding setContentView
     * changes all three.
     */
    public void setContentLayout(View view) {
        setContentView(view);
    }

    public void setPageView(View view) {
        setContentView(view);
    }

    /**
     * Searches the host's whole window, title bar included. If an id repeats, only the first match
     * is returned.
     */
    public View findViewById(int id) {
        return activity.findViewById(id);
    }

    public View findView(int id) {
        return activity.findViewById(id);
    }

    // ---- title bar ----

    public void setTitle(String title) {
        activity.getTitleView().setTitle(title);
    }

    public void setTitleText(CharSequence title) {
        activity.getTitleView().setTitle(title);
    }

    public void setTitleLogo(Drawable logo) {
        activity.getTitleView().setLogo(logo);
    }

    public void setTitleLogoResource(int resId) {
        activity.getTitleView().setLogoResource(resId);
    }

    public void setTitleMode(int mode) {
        activity.getTitleView().setMode(mode);
    }

    public void setTitleBarVisibility(int visibility) {
        activity.getTitleView().setVisibility(visibility);
    }

    public void setTipVisibility(int visibility) {
        activity.getTitleView().setTipVisibility(visibility);
    }

    public void setRightButtonVisible(boolean visible) {
        activity.getTitleView().setRightButtonVisible(visible);
    }

    // ---- navigation ----

    /** Opens another page of the flow (or any activity). */
    public void startActivity(Intent intent) {
        activity.startActivity(intent);
    }

    public void startPage(Intent intent) {
        activity.startActivity(intent);
    }

    public void startForResult(Intent intent, int requestCode) {
        // The request goes out from the host activity, so the result comes back to the host under
        // this requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    /** Closes this page. */
    public void finish() {
        // Ends the host activity itself, not only this page.
        activity.finish();
    }

    // ---- hooks the input widgets call ----

    /** A widget wants the keyboard on the next field. */
    public void showInputKeyboard() {
    }

    /** A widget asks the page to update its views (message code). */
    public void sendUiMessage(int what) {
    }

    /**
     * This has the same empty default as sendUiMessage. A page overrides whichever one its widgets
     * call.
     */
    public void postMessage(int what) {
    }

    /** An expiry date was picked. */
    public void onValidTimeSelected() {
    }

    public void onPhoneTextChanged(Editable s) {
    }

    public void onPhoneNoChanged(Editable s) {
    }

    public void onIDValidTimeChaned(Editable s) {
    }

    public void onCVVChanged(Editable s) {
    }

    public void onCaptchaTextChanged(Editable s) {
    }

    public void hideHeader(Bundle bundle) {
    }

    /** A widget asks to stop the SMS countdown. */
    public void stopTimer() {
    }

    public void focusPhoneInput() {
    }

    /** The bank the page has chosen, or null. */
    public BankItem getSelectedBank() {
        // Returns null by default, so callers must handle a page that has chosen no bank.
        return null;
    }

    public BankItem getBankItem() {
        // Delegates to getSelectedBank, so overriding that one method keeps both answers the same.
        return getSelectedBank();
    }
}
