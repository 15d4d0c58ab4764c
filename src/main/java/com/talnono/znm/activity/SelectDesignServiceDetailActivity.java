/*
 * Shows one design service package passed in by the caller. enter packs the package object into
 * the launching Intent under "data"; getViews reads it back, titles the bar with it and finds the
 * text views; initActivity fills title, price and content from it. initActivity uses both the
 * views and the package set in getViews, so it depends on getViews having run first.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talnono.app.R;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.SelectDesignServiceBean;
import com.talnono.znm.view.NavigationBar;

public class SelectDesignServiceDetailActivity extends BaseActivity {
    private NavigationBar navigationBar;
    private SelectDesignServiceBean.SelectDesignServicePackageData data;
    private TextView tv_title,tv_price,tv_content;
    /**
     * The package travels as a Serializable extra under the key "data", which must match the key
     * read back in getViews.
     */
    public static void enter(Context context, SelectDesignServiceBean.SelectDesignServicePackageData data){
        Intent intent=new Intent(context,SelectDesignServiceDetailActivity.class);
        intent.putExtra("data",data);
        context.startActivity(intent);
    }
    @Override
    protected int getLayoutResId() {
        return  R.layout.activity_select_design_service_detail;
    }

    @Override
    protected void getViews() {
        // Without a "data" extra this is null and the setTitle call below throws, so the screen
        // has to be launched through enter.
        data = (SelectDesignServiceBean.SelectDesignServicePackageData) getIntent().getSerializableExtra("data");

        navigationBar=(NavigationBar)findViewById(R.id.navigationBar);
        navigationBar.setTitle(data.title);
        navigationBar.showLeftBtn().setLeftOnClkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_price= (TextView) findViewById(R.id.tv_price);
        tv_content= (TextView) findViewById(R.id.tv_content);
        ZnmApplication.initStatusBar();
        ZnmApplication.initStatusBar();
        ZnmApplication.initStatusBar();
    }

    @Override
    protected void initActivity() {
       tv_title.setText(data.title);
       tv_price .setText(data.price);
       tv_content .setText(data.content);
    }

    public SelectDesignServiceBean.SelectDesignServicePackageData getData() {
        return data;
    }

    public void setData(SelectDesignServiceBean.SelectDesignServicePackageData data) {
        this.data = data;
    }
}
