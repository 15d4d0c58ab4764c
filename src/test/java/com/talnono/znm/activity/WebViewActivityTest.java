package com.talnono.znm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.talnono.app.Backend;
import com.talnono.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The web page screen: the app's page it opens, and the links the user follows in it. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void pageOfAnotherSiteGetsNoNativeInterfaceAndBackReturnsItToTheAppsPage() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewActivity.enter(from, "会员", "https://m.travel-app.example/vip");
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("https://m.travel-app.example/vip", shadow.getLastLoadedUrl());
        shadow.pushEntryToHistory("https://m.travel-app.example/vip");
        assertNotNull(shadow.getJavascriptInterface("ZNMAndroidAgent"));

        // a link on the same host keeps it
        assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://m.travel-app.example/vip/rules"));
        shadow.pushEntryToHistory("https://m.travel-app.example/vip/rules");
        assertNotNull(shadow.getJavascriptInterface("ZNMAndroidAgent"));

        // a link to another site opens in the page without it
        assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://example.org/news"));
        shadow.pushEntryToHistory("https://example.org/news");
        assertNull(shadow.getJavascriptInterface("ZNMAndroidAgent"));

        // back on the app's page, the page has it again
        page.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertNotNull(shadow.getJavascriptInterface("ZNMAndroidAgent"));
    }
}
