/*
 * Wraps a subclass's page in a FrameLayout that switches between a loading view, a result view
 * inflated on first use and the subclass's own content, driven by integer states posted to a
 * Handler. A subclass implements loadData to fetch data, then calls sendState or sendMessage with
 * one of the STATE_ constants. While the fragment is attached, handleMessage2 hides the loading
 * view and records the state for each message. It then inflates the content layout once, calls
 * hooks such as onDataReady or onRefresh3, or hands error and no-data states to showState. Retry
 * taps and finished logins call loadData again, which closes the loop. onCreateView must run
 * before any state is handled, because it binds every view the handler touches.
 */
package com.talnono.znm.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talnono.app.R;
import com.talnono.znm.activity.LoginActivity;
import com.talnono.znm.activity.WebViewActivity;
import com.talnono.znm.bean.LoginRegBean;
import com.talnono.znm.manager.UserManager;
import com.talnono.znm.util.CommonAnimationUtils;

/**
 * 此Fragment具备以下功能： 1. 进入加载界面 2. 加载成功显示内容界面 3.
 * 加载失败显示失败界面，页面通过state值表示状态信息，包括失败原因
 */
public abstract class BaseProgressFragmentTemp extends Fragment {
  /**
   * Null until the first STATE_CONTENT message; subclasses read it in initViews.
   */
  protected View contentView;
  /** The root FrameLayout of the fragment (the same view as contentView once content is shown). */
  protected View rootView;
  protected ProgressBar progressBar;

  /**
   * Child 2 of this frame is treated as the subclass content: showState hides it, and a repeated
   * STATE_CONTENT shows it again.
   */
  private FrameLayout rootLayout;

  private View loadingLayout;
  /**
   * Inflated from resultStub on the first error or no-data state and reused after that; reset to
   * null in onCreateView.
   */
  private View resultView;
  /** 结果界面占位 */
  private ViewStub resultStub;
  /**
   * 占位view
   */
  private ViewStub emptyViewStub;

  /** 当前的状态 */
  protected int currentState = 0;

  /** 无数据 */
  protected static final int STATE_NO_DATA = -1;
  /** 推荐无数据(显示空界面) */
  protected static final int STATE_EMPTY_RECOMMEND = 1;
  /** 我的预订无数据(显示空界面) */
  protected static final int STATE_EMPTY_BOOKING = 2;

  /** 内容 */
  protected static final int STATE_CONTENT = -2;
  /** 加载完成接口 */
  protected static final int STATE_DATA_LOADED = -3;
  /** 刷新界面 */
  protected static final int STATE_REFRESH = -4;

  /** 失败界面 - 无网络 */
  protected static final int STATE_NETWORK_ERROR = -7;
  /** 失败界面 - 服务器错误 */
  protected static final int STATE_SERVER_ERROR = -5;
  /** 失败界面 - 超时 */
  protected static final int STATE_TIMEOUT = -6;
  /** 失败界面 - 未登录 */
  protected static final int STATE_NOT_LOGGED_IN = -8;

  /** 已加载到底部 */
  protected static final int STATE_NO_MORE_DATA = -9;
  /** 重新加载(加载失败时重新加载) */
  protected static final int STATE_RETRY = -10;

  /**
   * Guards content inflation, so a second STATE_CONTENT only re-shows the content instead of
   * inflating the layout into rootLayout again.
   */
  private boolean contentInflated;

  /**
   * 根据消息的 what 切换界面状态
   */
  protected Handler messageHandler = new Handler() {
    // The Handler was built with the Looper of the thread that created the fragment, so view
    // changes happen there whichever thread sends the state.
    @Override public void handleMessage(Message msg) {
      handleMessage2(msg);

    }
  };

  /**
   * 定制显示错误的界面
   */
  private void showState(final int state, final Animation inAnim, final Animation outAnim) {
    // The first call inflates the stub and looks up the tip text and reload button; later calls
    // reuse them and only make the view visible again.
    if (resultView == null) {
      resultView = resultStub.inflate();
      resultView.setAnimation(inAnim);
      tipsText = (TextView) resultView.findViewById(R.id.tips_text);
      reloadButton = (Button)resultView.findViewById(R.id.reload_button);
    } else {
      resultView.setAnimation(inAnim);
      resultView.setVisibility(View.VISIBLE);
    }

    // Hides the content child so the result view is not drawn over it.
    if (rootLayout.getChildCount() > 2){
       rootLayout.getChildAt(2).setVisibility(View.GONE);
     }

    // No data: the reload button is hidden and the tip falls back to a fixed text when setEmptyTip
    // gave none; tapping the tip retries only if setRetryEnabled(true) was called before this
    // state arrived.
    if (state == STATE_NO_DATA) {  // 无数据
      reloadButton.setVisibility(View.GONE);
      if (!TextUtils.isEmpty(emptyTip)) {
        tipsText.setText(emptyTip);
      } else {
        tipsText.setText("暂无数据");
      }
      if (retryEnabled) {
        tipsText.setOnClickListener(new View.OnClickListener() {

          @Override public void onClick(View arg0) {
            // Swaps back to the loading view before loadData, so progress shows until the next
            // state arrives.
            resultView.setAnimation(outAnim);
            loadingLayout.setAnimation(inAnim);
            resultView.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            loadData();
          }
        });
      }
    } else if (state == STATE_NETWORK_ERROR || state == STATE_SERVER_ERROR || state == STATE_TIMEOUT) {  // 无网络、服务器错误、超时
      tipsText.setText("网络异常，轻击屏幕重新加载");
      reloadButton.setVisibility(View.VISIBLE);
      reloadButton.setOnClickListener(new View.OnClickListener() {

        @Override public void onClick(View arg0) {
          resultView.setAnimation(outAnim);
          loadingLayout.setAnimation(inAnim);
          resultView.setVisibility(View.GONE);
          loadingLayout.setVisibility(View.VISIBLE);
          loadData();
        }
      });
    } else if (state == STATE_NOT_LOGGED_IN){  //未登录
      tipsText.setText("你还未登陆，请先登录");
      reloadButton.setText("登录示例应用");
      reloadButton.setOnClickListener(new View.OnClickListener() {

        @Override public void onClick(View v) {
          LoginActivity.enter(getActivity(), new UserManager.LoginListener() {
            @Override public void onFinished(LoginRegBean.UserInfoBean responseMsg) {
              loadData();
            }
          });
        }
      });
    }
  }

  private boolean retryEnabled;   // 当前页面是否可以重试
  /** 显示状态的提示语 */
  private TextView tipsText;
  protected int screenWidth;
  private Button reloadButton;
  private String emptyTip;

  /**
   * Layout for the content; returning 0 makes STATE_CONTENT throw.
   */
  protected abstract int getLayoutId();

  /**
   * what carries the state; arg1 and obj travel with the Message, but handleMessage2 reads only
   * what.
   */
  protected void sendMessage(int state, int arg1, Object obj) {
    Message msg = new Message();
    msg.arg1 = arg1;
    msg.what = state;
    msg.obj = obj;
    messageHandler.sendMessage(msg);
  }

  /**
   * 显示加载的视图
   */
  protected void showLoadingLayout(final View originalView){
    // These fades last 500 ms, while the handler's fades last 400 ms.
    Animation fadeInAnimation = CommonAnimationUtils.getFadeInAnimation(500);
    Animation fadeOutAnimation = CommonAnimationUtils.getFadeOutAnimation(500);

    // resultView must already exist from an earlier error or no-data state before this is called.
    originalView.setAnimation(fadeOutAnimation);
    loadingLayout.setAnimation(fadeInAnimation);
    resultView.setVisibility(View.GONE);
    loadingLayout.setVisibility(View.VISIBLE);
    loadData();
  }

  private void handleMessage2(Message msg){
    // Messages that arrive after the fragment is detached are dropped, so no view is touched
    // without an activity.
    if (getActivity() != null) {
      final Animation fadeInAnimation = CommonAnimationUtils.getFadeInAnimation(400);
      final Animation fadeOutAnimation = CommonAnimationUtils.getFadeOutAnimation(400);

      // The loading view is hidden for every state, including STATE_RETRY, which reloads without
      // showing it again.
      loadingLayout.setAnimation(fadeOutAnimation);
      loadingLayout.setVisibility(View.GONE);
      // Stored before dispatch, so the hooks called below see the latest state value.
      currentState = msg.what;
      switch (msg.what) {
        case STATE_CONTENT:
          if (getLayoutId() == 0) {
            throw new IllegalArgumentException("you don't inflate layout");
          }
          rootLayout.setAnimation(fadeInAnimation);

          // Example: the first STATE_CONTENT (-2) inflates the layout and calls initViews; a later
          // one skips both and only makes child 2 visible again after an error hid it.
          if (getActivity() != null && !contentInflated) {
            contentInflated = true;
            // With a non-null parent, inflate attaches the layout and returns the parent, so
            // contentView is rootLayout itself and lookups on it search the whole frame.
            contentView = LayoutInflater.from(getActivity()).
                inflate(getLayoutId(), rootLayout);
            initViews();
          } else {
            if (rootLayout.getChildCount() > 2){
              rootLayout.getChildAt(2).setVisibility(View.VISIBLE);
            }
          }

          // Runs after initViews on the first pass, so views are bound before data is shown.
          onDataReady();
          break;
        case STATE_REFRESH:
          onRefresh3();
          break;
        case STATE_DATA_LOADED: // 返回数据
          onDataReady();
          break;
        case STATE_RETRY: // 重新加载
          loadData();
          break;
        case STATE_NO_MORE_DATA:
          ToastUtil.show(getActivity(),"没有更多数据啦");
          break;
        default:
          // Example: sendState(STATE_TIMEOUT) (-6) lands here and shows the network-error tip with
          // a reload button.
          showState(msg.what, fadeInAnimation, fadeOutAnimation);
          break;
      }

    }
  }

  /**
   * Hook for STATE_REFRESH; empty by default.
   */
  protected void onRefresh3(){ }

  protected abstract void initViews();

  /**
   * Called on every STATE_CONTENT and STATE_DATA_LOADED message; by default it shows the loaded
   * data through showOrderDetail.
   */
  protected void onDataReady() {
    showOrderDetail();
  }

  /** Shows the loaded data; the default onDataReady calls it. */
  protected void showOrderDetail() {}

  /** Runs right after loadData when the view is made: a second place to start loading. */
  protected void initData() {}

  /**
   * 刷新页面数据
   */
  protected void loadData() {}

  /**
   * Used only by the STATE_NO_DATA branch; a null or empty value falls back to the default text.
   */
  protected void setEmptyTip(String pEmptyTip){
    emptyTip = pEmptyTip;
  }

  protected void setEmptyText(String text) {
    setEmptyTip(text);
  }

  /**
   * Both setLoadState and sendState only enqueue the state, so it is applied on a later handler
   * turn, not during this call.
   */
  protected void setLoadState(int state) {
    sendState(state);
  }

  protected void sendState(int state) {
    messageHandler.sendEmptyMessage(state);
  }

  public void setRetryEnabled(boolean retry) {
    this.retryEnabled = retry;
  }

  @Override @Nullable public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // Inflated with a null parent, so layout_ attributes on the layout's root are not applied.
    rootLayout = (FrameLayout) inflater.inflate(R.layout.fragment_progress_layout, null);
    rootView = rootLayout;
    // A new view hierarchy makes the old result view and content flag refer to discarded views, so
    // both are reset.
    resultView = null;
    contentInflated = false;

    loadingLayout = rootLayout.findViewById(R.id.loading_layout);
    progressBar = (ProgressBar) rootLayout.findViewById(R.id.progressBar);
    resultStub = (ViewStub) rootLayout.findViewById(R.id.result_stub);

    emptyViewStub = (ViewStub)rootLayout.findViewById(R.id.book_empty_view_stub);

    // loadData and then initData run before the view is returned; any state they send is queued
    // and handled after this method finishes.
    if (getActivity() != null) {
      loadData();
      initData();
      screenWidth = AndroidPlatformUtil.getDeviceScreenWidth(getActivity());
    }

    return rootLayout;
  }

  /**
   * Call at most once per created view, because a ViewStub can be inflated only once.
   * STATE_EMPTY_RECOMMEND shows the recommend texts plus an underlined link that opens a web page;
   * any other typeFlag, such as STATE_EMPTY_BOOKING, shows the booking texts.
   */
  public void setEmptyView(PullToRefreshListView pullToRefreshListView,int typeFlag) {
    View emptyView = emptyViewStub.inflate();
    TextView emptyTitleTV = (TextView) emptyView.findViewById(R.id.book_empty_title_tv);
    TextView emptyContentTv = (TextView)emptyView.findViewById(R.id.book_empty_common_content_tv);

    if (typeFlag == STATE_EMPTY_RECOMMEND) {
      emptyTitleTV.setText("暂未推荐");
      emptyContentTv.setText("等待定制师为您推荐相关商品");

      View emptyBookServiceContentTv = emptyView.findViewById(R.id.book_empty_book_content_tv);
      emptyBookServiceContentTv.setVisibility(View.VISIBLE);

      TextView serviceUnderstand = (TextView)emptyView.findViewById(R.id.book_service_understand);
      serviceUnderstand.setVisibility(View.VISIBLE);
      serviceUnderstand.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
      serviceUnderstand.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          WebViewActivity.enter(getContext(), "代预订服务","http://m.travelapp.example/public/booking-intro");
        }
      });
    }else {
      emptyTitleTV.setText("暂未预订");
      emptyContentTv.setText("去看看「定制师推荐」吧～");
    }

    // Hands the view to the list, which controls when it is displayed.
    pullToRefreshListView.setEmptyView(emptyView);
  }

  /**
   * Hides only the spinner; the loading layout's own visibility stays as the handler left it.
   */
  public void hideProgressBar(){
    progressBar.setVisibility(View.GONE);
  }

}
