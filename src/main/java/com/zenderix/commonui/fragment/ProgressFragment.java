/*
 * Base fragment that switches its layout between a progress container and a content container, and
 * can host a pull-to-refresh list with an empty view. ensureContent looks up the containers and
 * the list on first use, applies the empty mode chosen earlier through setEmptyMode or
 * setEmptyModeWithView, and starts in the progress state unless custom content already exists;
 * onDestroyView clears these references so the next view is looked up again. Subclasses supply
 * content with setCustomContentLayout or setContentView, then call setContentShown and
 * onRefreshFinished to choose between the list and the custom content. Visibility changes after
 * onCreate report page start and end to Umeng analytics under getPageName.
 */
package com.zenderix.commonui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.talnono.app.R;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.util.LogUtil;

/**
 * ProgressFragment
 */
public class ProgressFragment extends Fragment {

	/**
	 * Cached state so that setContentShown skips calls that would not change anything; reset in
	 * onDestroyView.
	 */
	private boolean contentShown;

	private boolean listShown;

	public PullToRefreshListView listView;

	/**
	 * Whether this fragment is in empty list mode
	 */
	private boolean emptyListMode;

    private String emptyText;

    private View emptyCustomView;

    /**
     * When true, the default empty view shows a fixed prompt instead of the empty text, and
     * tapping its icon calls onEmptyClick.
     */
    protected boolean clickToRefresh;

    private static int instanceCount = 0;

    protected boolean keepState = false;

    /**
     * Set in onCreate; setUserVisibleHint ignores calls made before then.
     */
    protected boolean created = false;


    /**
     * Subclasses return true to enable pull-from-start on the list, which routes each pull to
     * onRefresh2.
     */
    protected boolean supportsPullToRefresh(){
        return false;
    }

    protected void onRefresh2() {
    }

    /**
     * Call after a load: it ends the pull-to-refresh animation and shows either the list or the
     * custom content, never both. Throws if no custom content has been set yet, and needs the list
     * from the layout to exist.
     */
    public void onRefreshFinished(boolean listViewShow){
        ensureContent();
        if (customContent == null) {
			throw new IllegalStateException("Content view must be initialized before");
		}
        listView.onRefreshComplete();
        if (listViewShow) {
            listView.setVisibility(View.VISIBLE);
            customContent.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            customContent.setVisibility(View.VISIBLE);
        }

        listShown = listViewShow;
    }

    public boolean isListShown(){
        return listShown;
    }

    /**
     * 子类注意要重写此方法，实现友盟的统计分析
     * @return 类名
     */
    public String getPageName() {
        return getClass().getName();
    }

    protected void onEmptyClick(){

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
    	View root = inflater.inflate(R.layout.fragment_progress_bak, container, false);
        // The layout must contain progress_container and content_container, which ensureContent
        // requires.
        return root;
    }

    @Override
    public void onDestroyView() {
        // Dropping the view references forces ensureContent to look them up again in the next
        // view, and resetting the flags keeps them from describing views that are gone.
        contentShown = false;
        listShown = false;
        listView = null;
        customContent = null;
        contentContainer = null;
        progressContainer = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs the lookup as soon as the view exists, so subclasses can call setContentView or
        // setContentShown from here on.
        ensureContent();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before onCreate; the analytics calls are skipped until then.
        if (!created) {
            return;
        }
        if (isVisibleToUser) {
            MobclickAgent.onPageStart(getPageName());
            return;
        }
        MobclickAgent.onPageEnd(getPageName());
    }

    private void showEmptyViewWithView(View emptyCustomView, String emptyText) {
        ListView realListView = listView.getRefreshableView();
        attachEmptyView(getActivity(), realListView, emptyText, emptyCustomView);
    }

    private void showEmptyView(String emptyText) {
        ListView realListView = listView.getRefreshableView();
        attachEmptyView(getActivity(), realListView, emptyText, null);
    }

    /**
     * Control whether the content is being displayed. You can make it not
     * displayed if you are waiting for the initial data to show in it. During
     * this time an indeterminant progress indicator will be shown instead.
     *
     * @param shown
     *            If true, the content view is shown; if false, the progress
     *            indicator.
     * @param animate
     *            If true, an animation will be used to transition to the new
     *            state.
     */
    private void setContentShown(boolean shown, boolean animate) {
        // ensureContent may itself call this method, but by then both containers are set, so the
        // nested ensureContent returns at once.
        ensureContent();
        if (contentShown == shown) {
            return;
        }
        contentShown = shown;
        if (shown) {
            if (animate) {
                progressContainer
                        .startAnimation(AnimationUtils.loadAnimation(
                                getActivity(), android.R.anim.fade_out));
				contentContainer
                        .startAnimation(AnimationUtils.loadAnimation(
                                getActivity(), android.R.anim.fade_in));
            } else {
                progressContainer.clearAnimation();
                contentContainer.clearAnimation();
            }
            progressContainer.setVisibility(View.GONE);
			contentContainer.setVisibility(View.VISIBLE);
        } else {
            if (animate) {
                progressContainer
                        .startAnimation(AnimationUtils.loadAnimation(
                                getActivity(), android.R.anim.fade_in));
				contentContainer
                        .startAnimation(AnimationUtils.loadAnimation(
                                getActivity(), android.R.anim.fade_out));
            } else {
                progressContainer.clearAnimation();
                contentContainer.clearAnimation();
            }
            progressContainer.setVisibility(View.VISIBLE);
			contentContainer.setVisibility(View.GONE);
        }
    }

    public View contentContainer;
    public View progressContainer;

    /**
     * Returns early once both containers are cached. Throws if the view is not created yet or if
     * either container id is missing; the list is optional and is set up only when found.
     */
    private void ensureContent() {
        if (contentContainer != null && progressContainer != null) {
            return;
        }
        final View root = getView();
        if (root == null) {
            throw new IllegalStateException("Content view not yet created");
        }
        progressContainer = root.findViewById(R.id.progress_container);
        if (progressContainer == null) {
            throw new RuntimeException(
                    "Your content must have a ViewGroup whose id attribute is "
                            + "'R.id.progress_container'");
        }
        contentContainer = root.findViewById(R.id.content_container);
        if (contentContainer == null) {
			throw new RuntimeException(
                    "Your content must have a ViewGroup whose id attribute is "
                            + "'R.id.content_container'");
        }

        listView = (PullToRefreshListView) root.findViewById(R.id.emptyPullRerefreshLv);
        if (listView != null) {
        	 // Empty mode uses the caller's text, with the custom view if one was given; otherwise
        	 // the default empty_data string is shown.
        	 if (emptyListMode){
                 if (emptyCustomView == null){
                     showEmptyView(emptyText);
                 }else {
                     showEmptyViewWithView(emptyCustomView, emptyText);
                 }
             } else {
                 showEmptyText();
             }
            if(supportsPullToRefresh()) {
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        ProgressFragment.this.onRefresh2();
                    }
                });
            }

            // The list starts hidden; onRefreshFinished makes it visible.
            listView.setVisibility(View.GONE);
        }
        // Marked shown first so that the call below actually changes state: with no custom content
        // it hides the content container, shows the progress container and leaves contentShown
        // false.
        contentShown = true;
        if (customContent == null){
            setContentShown(false, false);
        }
    }

    //默认显示暂无数据
    private void showEmptyText() {
        ListView realListView = listView.getRefreshableView();
        attachEmptyView(getActivity(), realListView, getString(R.string.empty_data), null);
    }

    /**
     * The caller's content view inside contentContainer; null until setContentView runs.
     */
    private View customContent;

    public View getCustomContent() {
        return customContent;
    }

    public void setCustomContentLayout(int layout) {
    	// Inflated without a parent and then placed into the content container by setContentView.
    	View contentLayout = LayoutInflater.from(getActivity()).inflate(layout, null);
        setContentView(contentLayout);
    }

    public void attachEmptyView(Context context, AbsListView absListView, String emptyText, View emptyView) {
		// TODO 如果没添加到view上呢？
		if (absListView.getEmptyView() != null) {
            LogUtil.d("ProgressFragment", "empty view 已经存在");
            return;
        }

        ViewGroup parent = (ViewGroup) absListView.getParent();
        LayoutInflater inflater = LayoutInflater.from(context);

        // A caller-supplied view is only registered as the empty view here and is not added to any
        // parent; only the default layout is inflated and added.
        if (emptyView == null){
            emptyView = inflater.inflate(R.layout.empty_layout, null);
            TextView emptyText_ = (TextView) emptyView.findViewById(R.id.empty_msg_text);
            ImageView emptyIcon = (ImageView) emptyView.findViewById(R.id.empty_icon);
            emptyText_.setText(clickToRefresh ? "请点击猫头刷新" : emptyText);
            ZnmApplication.applyTextStyle(emptyText_);
            // The default view is added only when the list's parent is one of these three layouts,
            // filling the parent and centred; with any other parent it is still registered as the
            // empty view but not added.
            if (parent instanceof RelativeLayout ){
                RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );
                lps.addRule(RelativeLayout.CENTER_IN_PARENT);
                parent.addView(emptyView, lps);
            }else if (parent instanceof  FrameLayout){
                FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );
                lps.gravity = Gravity.CENTER;
                parent.addView(emptyView, lps);
            }else  if(parent instanceof LinearLayout){
            	LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );
                lps.gravity = Gravity.CENTER;
                parent.addView(emptyView, lps);
            }

            // The click handler is attached only to the default view's icon.
            if (clickToRefresh){
                emptyIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onEmptyClick();
                    }
                });
            }
        }

        absListView.setEmptyView(emptyView);
    }

    /**
     * 必须在{@link #onViewCreated(android.view.View, android.os.Bundle)}
     * 或者后续调用
     *
     * @param view
     *            The content view of this fragment
     */
    public void setContentView(View view) {
        ensureContent();
        if (view == null) {
            throw new IllegalArgumentException("Content view can't be null");
        }
        // Replacing keeps the new view at the old one's index, so the order of children within the
        // container stays the same.
        if (contentContainer instanceof ViewGroup) {
            ViewGroup contentParent = (ViewGroup) contentContainer;
            if (customContent == null) {
                contentParent.addView(view);
            } else {
                int index = contentParent.indexOfChild(customContent);
                contentParent.removeView(customContent);
                contentParent.addView(view, index);
            }
            customContent = view;
        } else {
            throw new IllegalStateException("Can't be used with a custom content view");
        }
    }

    /**
     * @param text
     *            The message to display.
     */
    public void setEmptyText(CharSequence text) {
        ListView l = null;
        ensureContent();
        if(listView != null) {
            l = listView.getRefreshableView();
            // The text is set on the list's empty view, or on its R.id.empty_msg_text child.
            View empty = l.getEmptyView();
            TextView textView = null;
            if (empty instanceof TextView) {
                textView = (TextView) empty;
            } else if (empty != null) {
                textView = (TextView) empty.findViewById(R.id.empty_msg_text);
            }
            if(null != textView) {
                textView.setText(text);
                ZnmApplication.applyTextStyle(textView);
            }
        }
    }

    /**
     * Control whether the content is being displayed. You can make it not
     * displayed if you are waiting for the initial data to show in it. During
     * this time an indeterminant progress indicator will be shown instead.
     * You need to manually call
     * {@link #onRefreshFinished(boolean)
     * onRefreshFinished}.
     *
     * @param shown
     * @see #setContentShownNoAnimation(boolean)
     */
    public void setContentShown(boolean shown) {
        // Animated variant; a call with the state already shown does nothing.
        setContentShown(shown, true);
    }

    /**
     * @param bEmptyMode 是否处于空白模式
     * @param emptyText 空白时显示的文字
     */
    public void setEmptyMode(boolean bEmptyMode, String emptyText) {
        // Read only when ensureContent looks up the list, so it must be set before the view is
        // created to take effect.
        this.emptyListMode = bEmptyMode;
        this.emptyText = emptyText;
    }

    /**
     *
     * @param emptyMode 是否处于空白模式
     * @param text 空白时显示的文字
     * @param emptyView 自定义view
     */
    public void setEmptyModeWithView(boolean emptyMode, String text, View emptyView) {
        this.emptyListMode = emptyMode;
        this.emptyText = text;
        // The custom view is registered as the list's empty view but not added to the layout, so
        // the caller must place it.
        this.emptyCustomView = emptyView;
    }

    /**
     * @param resId argument
     */
    public void setEmptyTextRes(int resId) {
        setEmptyText(getString(resId));
    }

    /**
     * Control whether the content is being displayed. You can make it not
     * displayed if you are waiting for the initial data to show in it. During
     * this time an indeterminant progress indicator will be shown instead,
     * without the user being able to see the screen.
     * You need to manually call
     * {@link #onRefreshFinished(boolean)
     * onRefreshFinished}.
     *
     * @param shown
     *            If true, the content view is shown; if false, the progress
     *            indicator.
     * @see #setContentShown(boolean)
     */
    public void setContentShownNoAnimation(boolean shown) {
        setContentShown(shown, false);
    }
}
