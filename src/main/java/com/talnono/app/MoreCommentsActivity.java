/*
 * Lists a designer's comments page by page in a pull-to-refresh list that pulls only from the end.
 * initActivity requests page 1 and installs the refresh listener; each request goes to
 * DESIGNER_COMMENTS_PAGE formatted with the intent's designer_id and a page number, and
 * MoreCommentsResponseHandler receives the result. bindList then rebuilds the adapter over
 * comments and ends the refresh indicator.
 */
package com.talnono.app;

import android.content.Intent;
import android.text.TextUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talnono.znm.api.ApiUrls;
import com.talnono.znm.activity.BaseActivity;
import com.talnono.znm.baseclass.CommonAdapter;
import com.talnono.znm.bean.CommentBean;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.view.NavigationBar;
import com.talnono.znm.widget.ProgressDialog;

import java.util.ArrayList;

public class MoreCommentsActivity extends BaseActivity {


	private NavigationBar navigationBar;
	ArrayList<CommentBean.CommentItemBean> comments = new ArrayList<CommentBean.CommentItemBean>();
	ArrayList<CommentBean.CommentItemBean> pendingComments;
	CommonAdapter<CommentBean.CommentItemBean> adapter;
	PullToRefreshListView listView;

	/**
	 * Page number starting at 1; loadPage takes its page as a parameter rather than reading this
	 * field.
	 */
	int page = 1;
	private ProtocolRequest<CommentBean> commentRequest;
	/**
	 * Starts true and is cleared by bindList.
	 */
	boolean loading = true;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_more_comments;
	}

	@Override
	protected void getViews() {
		listView = (PullToRefreshListView) findViewById(R.id.list_MoreComment);
		listView.setShowIndicator(false);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		navigationBar = (NavigationBar) findViewById(R.id.comment_navigationBar);
		navigationBar.showLeftBtn().setTitle("评论").
				setLeftOnClkListener(new MoreCommentsBackListener(this));
	}

	@Override
	protected void initActivity() {
		loadPage(page);
		listView.setOnRefreshListener(new MoreCommentsRefreshListener(this));
	}

	public final void loadPage(int page){
		ProgressDialog.show(this);
		Intent intent = getIntent();
		if(intent != null){
			String id = intent.getStringExtra("designer_id");
			// Without a non-empty designer_id in the intent, no request is made.
			if(!TextUtils.isEmpty(id)){
				commentRequest = new ProtocolRequest<CommentBean>(this, CommentBean.class, new MoreCommentsResponseHandler(this));
				// For example, id "12" and page 2 fill the format's two placeholders in that
				// order.
				commentRequest.request(ApiUrls.getUrl(String.format(ApiUrls.DESIGNER_COMMENTS_PAGE, id, page)));
			}
		}

	}

	/**
	 * Replaces any previous adapter with a new one over the whole comments list; onRefreshComplete
	 * is called on the field, not on the parameter, to stop the pull indicator.
	 */
	public final void bindList(PullToRefreshListView listView) {
		loading = false;
		adapter = new MoreCommentsAdapter(this,comments);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		this.listView.onRefreshComplete();
	}
}
