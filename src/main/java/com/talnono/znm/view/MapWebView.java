/*
 * A WebView that applies its settings each time it is attached to a window, choosing the cache
 * mode from network availability at that moment. It drops move events, so finger drags never reach
 * the page.
 */
package com.talnono.znm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.talnono.znm.util.NetWorkUtils;

public class MapWebView extends WebView {

  public MapWebView(Context context) {
    this(context, null, 0);
  }

  public MapWebView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public MapWebView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  private void init() {
    WebSettings settings = this.getSettings();
    settings.setUseWideViewPort(true);
    settings.setJavaScriptEnabled(true);// 是否可用Javascript
    // Offline, cached content is used even if stale; online, the normal cache rules apply.
    if (!NetWorkUtils.isNetworkAvailable(getContext())) {//根据网络设置进行相应的缓存
      settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    } else {
      settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }
    settings.setDomStorageEnabled(true);// 启用DOM存储
    settings.setDatabaseEnabled(true); // 启用数据库存储
    settings.setLoadsImagesAutomatically(true);// 是否加载图片
    settings.setSupportZoom(true);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // Moves return false and are handled neither here nor by the page, while down and up still
    // pass through, so taps work.
    if(ev.getAction() != MotionEvent.ACTION_MOVE && ev.getAction() != MotionEvent.ACTION_HOVER_MOVE) {
      return super.dispatchTouchEvent(ev);
    } else {
      return false;
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    init();
  }
}
