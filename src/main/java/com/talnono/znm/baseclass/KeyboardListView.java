/*
 * A PullToRefreshListView with the same four constructors. Its scroll hook only calls the parent,
 * so it behaves exactly like its superclass.
 */
package com.talnono.znm.baseclass;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class KeyboardListView extends PullToRefreshListView {

    public KeyboardListView(Context context) {
        super(context);
    }

    public KeyboardListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public KeyboardListView(Context context, PullToRefreshBase.Mode mode) {
		// Delegates to the four-argument constructor with no animation style.
		this(context, mode, null);
	}

	public KeyboardListView(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle style) {
		super(context, mode, style);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}
	
}
