/*
 * Shows the designer notice screen with three tappable rows, each opening a web page in
 * WebViewActivity. enter() packs the three page addresses into intent extras. Each click reads the
 * extra that matches its row and passes it along with a fixed title. The extras are read at click
 * time, so a caller that skips one of them passes null to WebViewActivity.
 */
package com.talnono.designer_app.designer_activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.talnono.app.R;
import com.talnono.znm.activity.BaseActivity;
import com.talnono.znm.activity.WebViewActivity;
import com.talnono.znm.view.CommonNavigationBar;

/**
 * Function:设计师须知页面
 */
public class DesignerNoticeActivity extends BaseActivity implements View.OnClickListener {
    private CommonNavigationBar navigationBar;
    private LinearLayout designerRightLayout;
    private LinearLayout designerAnnouncementLayout;
    private LinearLayout campaignStudioLayout;
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_designer_notice_layout;
    }

    /**
     * The three strings go into extras under fixed keys, and onClick reads them back under the
     * same keys, so the key names must stay in step.
     */
    public static void enter(Context context,String interest,String notice,String manual){
        Intent intent=new Intent(context,DesignerNoticeActivity.class);
        intent.putExtra("designerInterest",interest);
        intent.putExtra("designerNotice",notice);
        intent.putExtra("designerManual",manual);
        context.startActivity(intent);
    }
    @Override
    protected void getViews() {
        designerRightLayout= (LinearLayout) findViewById(R.id.designer_right_layout);
        designerAnnouncementLayout= (LinearLayout) findViewById(R.id.designer_announcement_layout);
        campaignStudioLayout= (LinearLayout) findViewById(R.id.campaign_studio_layout);
        navigationBar= (CommonNavigationBar) findViewById(R.id.designer_notice_title_bar);
    }

    @Override
    protected void initActivity() {
        navigationBar.setTitle("设计师须知");
        designerRightLayout.setOnClickListener(this);
        designerAnnouncementLayout.setOnClickListener(this);
        campaignStudioLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each row maps to one title and one extra: rights to designerInterest, announcements to
        // designerNotice, and the manual to designerManual.
        switch (v.getId()){
            case R.id.designer_right_layout:
                WebViewActivity.enter(this, "0", "设计师权益",
                        getIntent().getStringExtra("designerInterest"));
                break;
            case R.id.designer_announcement_layout:
                WebViewActivity.enter(this, "0", "设计师公告",
                        getIntent().getStringExtra("designerNotice"));
                break;
            case R.id.campaign_studio_layout:
                WebViewActivity.enter(this, "0", "设计师手册",
                        getIntent().getStringExtra("designerManual"));
                break;
        }
    }
}
