/*
 * Hosts EditPassergerFragment under a navigation bar whose left button closes the screen and whose
 * right side shows a save label; getViews sets up the bar before initActivity adds the fragment.
 */
package com.talnono.znm.activity;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.talnono.app.R;
import com.talnono.znm.fragment.EditPassergerFragment;
import com.talnono.znm.view.NavigationBar;

public class EditPassergerActivity extends BaseActivity {


    // 操作导航栏
    public NavigationBar navigationBar;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_edit_passerger;
    }

    @Override
    protected void getViews() {
        navigationBar = (NavigationBar) findViewById(R.id.edit_passerger_nav);
        navigationBar.setTitle("编辑常用旅客");
        navigationBar.setRightText("保存").setRightTextSize(18).showRightText();
        navigationBar.showLeftBtn().setLeftOnClkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void initActivity() {
        // After the activity is recreated the fragment manager may already hold the fragment, and
        // adding again would put a second copy in the same container.
        if (_fragmentManager.findFragmentById(R.id.fragment_content) != null) {
            return;
        }
        FragmentTransaction fragmentTransaction = _fragmentManager.beginTransaction();
        // The fragment fills R.id.fragment_content. It is added only when none is there yet.
        fragmentTransaction.add(R.id.fragment_content, new EditPassergerFragment());
        fragmentTransaction.commit();
    }


}
