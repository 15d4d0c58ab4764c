/*
 * Shows a verification prompt screen: BaseActivity inflates the layout from getLayoutResId and
 * calls getViews, which titles the navigation bar and makes its left button close the screen.
 */
package com.talnono.znm.activity;

import android.view.View;

import com.talnono.app.R;
import com.talnono.znm.view.NavigationBar;

/**
 * 验证提示
 */
public class VertifyPromptActivity extends BaseActivity implements View.OnClickListener{

    private NavigationBar navigationBar;

    @Override
    protected void initActivity() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_vertify_prompt;
    }

    @Override
    protected void getViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        // The bar is set up only if the layout contains it.
        if (navigationBar != null) {
            navigationBar.setTitle("验证提示")
                    .showLeftBtn()
                    .setLeftOnClkListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        // No view id is handled, so clicks routed here do nothing.
        int id = v.getId();
        switch (id) {

        }
    }
}
