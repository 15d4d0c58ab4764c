/*
 * Hosts NewestOrdersFragment under a navigation bar titled "最新订单" (latest orders), whose left
 * button is wired to BackClickListener.
 */
package com.talnono.designer_app.designer_activity;

import android.support.v4.app.FragmentTransaction;

import com.talnono.app.R;
import com.talnono.designer_app.designer_fragment.NewestOrdersFragment;
import com.talnono.znm.activity.BaseActivity;
import com.talnono.znm.route.overlay.route_activity.BackClickListener;
import com.talnono.znm.view.NavigationBar;

public class DesignerNewestActivity extends BaseActivity{
	
	private NavigationBar navigationBar;
	
	@Override
	protected int getLayoutResId() {
		return R.layout.activity_with_navigat_fragment;
	}

	@Override
	protected void getViews() {
		navigationBar = (NavigationBar) findViewById(R.id.NavigationBar);
		// The title and back button are set only if the layout contains the bar.
		if(navigationBar != null){
			//タイトル
			navigationBar.setTitle("最新订单").showLeftBtn().setLeftOnClkListener(new BackClickListener(this));
		}
	}

	@Override
	protected void initActivity() {
		// The fragment is added only when none is present, so a recreate keeps the restored one.
		if (_fragmentManager.findFragmentById(R.id.fragmentContent) != null) {
			return;
		}
		FragmentTransaction transaction = _fragmentManager.beginTransaction();
		transaction.add(R.id.fragmentContent, new NewestOrdersFragment());
		transaction.commit();
	}

}
