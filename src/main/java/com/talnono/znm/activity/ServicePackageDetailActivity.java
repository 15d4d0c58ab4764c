/*
 * Shows a service package's title, price and description, passed in as three string extras by
 * enter. getViews wires the back button and finds the text views. initActivity reads the extras,
 * titles the bar with the package title followed by "介绍", and fills the views, so it depends on
 * the views found in getViews.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talnono.app.R;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.view.NavigationBar;

/**
 * 套餐介绍
 */
public class ServicePackageDetailActivity extends BaseActivity {
    private NavigationBar navigationBar;
    private TextView tv_title,tv_price,tv;
    private String titleString,priceString,contentString;
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_service_package;
    }

    @Override
    protected void getViews() {
        navigationBar=(NavigationBar)findViewById(R.id.navigationBar);
        navigationBar.showLeftBtn().setLeftOnClkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServicePackageDetailActivity.this.finish();
            }
        });
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_price= (TextView) findViewById(R.id.tv_price);
        tv= (TextView) findViewById(R.id.tv);
        ZnmApplication.initStatusBar();
        ZnmApplication.initStatusBar();
        ZnmApplication.initStatusBar();
    }

    @Override
    protected void initActivity() {
        // Missing extras come back null; a null title makes the bar read "null介绍", because Java
        // string concatenation turns null into "null".
        titleString = getIntent().getStringExtra("title");
        priceString = getIntent().getStringExtra("price");
        contentString = getIntent().getStringExtra("content");

        navigationBar.setTitle(titleString +"介绍");
        tv_title.setText(titleString);
        tv_price .setText(priceString);
        tv.setText(contentString);
    }

    /**
     * The extras are keyed "title", "price" and "content", and these keys must match the reads in
     * initActivity.
     */
    public static void enter(Context context,String title,String price,String content){
        Intent intent=new Intent();
        intent.setClass(context,ServicePackageDetailActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("price", price);
        intent.putExtra("content", content);
        context.startActivity(intent);
    }
}
