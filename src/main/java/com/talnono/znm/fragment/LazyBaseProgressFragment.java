/*
 * A base fragment that holds off loading its data until it becomes visible to the user, then
 * drives its progress and content display through messages posted to a Handler. Subclasses give a
 * layout id through ensureContent. That layout is inflated in onCreateView and installed as the
 * content in onActivityCreated, where it starts out hidden. When setUserVisibleHint reports the
 * fragment visible while loaded is false, lazyLoad runs the onLazyLoad hook. Subclasses then post
 * MSG_* codes through sendState or sendLoadMessage, and handleLoadMessage turns each code into a
 * progress or content change. Pending messages are dropped in onDestroy.
 */
package com.talnono.znm.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenderix.commonui.fragment.ProgressFragment;
import com.zenderix.fdtlib.log.Logger;
import com.zenderix.fdtlib.log.LoggerFactory;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.talnono.app.R;

public abstract class LazyBaseProgressFragment extends ProgressFragment{
	/**
	 * The codes run from -1 down to -7, each one less than the one before, so every code is
	 * distinct.
	 */
	protected static final int MSG_CONTENT_READY = -1;
	protected static final int MSG_LOAD_DATA = MSG_CONTENT_READY-1;
	protected static final int MSG_FINISH_LOAD = MSG_LOAD_DATA-1;
	protected static final int MSG_LOADED_HOOK = MSG_FINISH_LOAD-1;
	protected static final int MSG_SHOW_PROGRESS = MSG_LOADED_HOOK -1;
	protected static final int MSG_HIDE_PROGRESS = MSG_SHOW_PROGRESS-1;
	protected static final int MSG_RETRY =  MSG_HIDE_PROGRESS-1;
	public boolean loaded = false;
	protected Logger logger = LoggerFactory.getLogger(getClass());
	protected LOAD_STATE loadState = LOAD_STATE.LS_NONE;
	
	/**
	 * The no-argument Handler is bound to the Looper of the thread that constructs the fragment,
	 * so handleLoadMessage runs there.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			handleLoadMessage(msg);
		}
	};
	
	/**
	 * The flag changes at once, while the posted code is handled later when the Handler's queue
	 * reaches it.
	 */
	protected void sendLoadMessage(int what, boolean loaded) {
		this.loaded = loaded;
		handler.sendEmptyMessage(what);
	}
	
	/**
	 * 统一处理load流程
	 */
	protected void handleLoadMessage(Message msg){
		try {
			// Every message, progress codes included, marks the state finished before the switch
			// runs; a code with no case changes only this state.
			loadState = LOAD_STATE.LS_FINISHED;
			switch(msg.what){
				case MSG_HIDE_PROGRESS:
					setProgressVisible(false);
					break;
				case MSG_SHOW_PROGRESS:
					setProgressVisible(true);
					break;
				case MSG_LOADED_HOOK:
					onHideProgress();
					break;
				case MSG_FINISH_LOAD:
					onShowProgress();
					break;
				// The order is fixed: empty text first, then the subclass data hook, then the
				// refresh callback with false, and finally the content is revealed.
				case MSG_LOAD_DATA:
					showEmptyText();
					onDataReady();
					onRefreshFinished(false);
					setContentShown(true);		
					break;
				case MSG_CONTENT_READY:
					// Clearing the flag lets the next visible hint run lazyLoad again.
					this.loaded = false;
					onRefreshFinished(true);
					setContentShown(true);
					break;
			}
		} catch (Exception e) {
			// Exceptions from subclass hooks are printed and do not escape the Handler.
			e.printStackTrace();
		}
	
	}
	
	private void reset() {
		
	}
	
	protected void sendState(int msg){
		// Only MSG_LOAD_DATA marks the fragment loaded; every other code leaves the flag as it is.
		if (msg == MSG_LOAD_DATA){
			loaded = true;
		}
		handler.sendEmptyMessage(msg);
	}
	
	public void setProgressVisible(boolean visible){
		// GONE rather than INVISIBLE, so the hidden progress area takes no layout space.
		progressContainer.setVisibility(visible?View.VISIBLE:View.GONE);
	}
	
	protected View contentView;
	
	protected abstract int ensureContent();
	
	protected abstract void showEmptyText();
	
	protected abstract void onDataReady();
	
	/**
	 * 载入数据
	 */
	protected void lazyLoad(){
		onLazyLoad();
	}
	
	protected void onLazyLoad(){}
	
	protected void onShowProgress(){}
	
	protected void onHideProgress(){}
	
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setContentView(contentView);
		setEmptyTextRes(R.string.empty_data);
		setContentShown(false);
	}

	protected int statusBarHeight;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		statusBarHeight = AndroidPlatformUtil.getStatusBarHeight(getActivity());
		setHasOptionsMenu(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A return of 0 means there is no content layout, and contentView stays null. A non-zero
		// id is inflated without a parent.
		if(ensureContent() != 0){
			contentView = inflater.inflate(ensureContent(), null);
		}
		// The returned view is the loading frame; the real content is attached to it later in
		// onActivityCreated.
		return inflater.inflate(R.layout.fragment_loading, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This drops queued load messages so they cannot reach views after the fragment is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The hint can fire many times; lazyLoad repeats on each visible hint until something sets
		// loaded to true.
		if(!loaded && isVisibleToUser){
			lazyLoad();
		}
	}
	
	protected enum LOAD_STATE{
		LS_NONE,
		LS_LOADING,
		LS_FINISHED,
	}
}
