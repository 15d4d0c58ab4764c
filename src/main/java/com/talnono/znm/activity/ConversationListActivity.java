/*
 * Shows the message list by placing ConversationListFragment under a navigation bar titled for
 * messages, whose left button finishes the activity. getViews binds and sets up the bar, and
 * initActivity adds the fragment only when the container is still empty.
 */
package com.talnono.znm.activity;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.talnono.app.R;
import com.talnono.designer_app.designer_fragment.ConversationListFragment;
import com.talnono.znm.view.NavigationBar;

public class ConversationListActivity extends BaseActivity {
    protected NavigationBar NavigationBar;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_with_navigat_fragment;
    }

    /**
     * Returns the bar bound in getViews, which is null if the layout holds no view with that id.
     */
    public NavigationBar getNavigationBar() {
        return NavigationBar;
    }

    @Override
    protected void getViews() {
        NavigationBar = (NavigationBar) findViewById(R.id.NavigationBar);
        // When the bar is absent, the title and back button are skipped and the activity still
        // shows its fragment.
        if (this.NavigationBar != null) {
            this.NavigationBar.setTitle("消息").showLeftBtn().
                    setLeftOnClkListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            finish();
                        }
                    });
        }
    }

    @Override
    protected void initActivity() {
        if (_fragmentManager.findFragmentById(R.id.fragmentContent) != null) {
            return;
        }
        final FragmentTransaction fragmentTransaction = _fragmentManager.beginTransaction();
        // A new fragment is added only when none was restored, so a recreated activity holds a
        // single copy.
        fragmentTransaction.add(R.id.fragmentContent, new ConversationListFragment());
        fragmentTransaction.commit();
    }

}
