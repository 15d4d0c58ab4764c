/*
 * Hosts CommonPassergerFragment under a navigation bar whose title depends on the flowId intent
 * extra. The static chooseState list outlives the activity instance, so it is reset to null
 * whenever the user leaves through the bar's left button or Back.
 */
package com.talnono.znm.activity;

import com.talnono.znm.bean.DesignerOrderDetailBean;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.talnono.app.R;
import com.talnono.znm.bean.OrderDetailBean;
import com.talnono.znm.fragment.CommonPassergerFragment;
import com.talnono.znm.view.NavigationBar;

import java.util.List;

/**
 * Description:常用旅客
 */
public class CommonPassergerActivity extends BaseActivity {

    /**
     * Being static, this list is shared across instances; each exit path sets it to null so the
     * next screen starts without earlier selections.
     */
    public static List<DesignerOrderDetailBean.OrderMemberItemBean> chooseState = null;

    private NavigationBar navigationBar;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_passerger;
    }

    @Override
    protected void getViews() {
        int flowId = getIntent().getIntExtra("flowId", 0);
        navigationBar = (NavigationBar) findViewById(R.id.passerger_nav);
        // Only flowId 2 gets the companions title; any other value, including the default 0 when
        // the extra is missing, gets the frequent-travellers title.
        if (flowId == 2) {
            navigationBar.setTitle("同行的人");
        } else {
            navigationBar.setTitle("常用旅客");
        }
        navigationBar.showLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseState = null;
                finish();
            }
        });

    }

    @Override
    protected void initActivity() {
        final FragmentTransaction fragmentTransaction = _fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fragment_content, new CommonPassergerFragment());
        fragmentTransaction.commit();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cleared after the base handling runs, matching the reset done by the navigation bar's
        // left button.
        chooseState = null;
    }
}
