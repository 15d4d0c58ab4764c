/*
 * Hosts a design-service package picker. enter launches it with a custom-requirement bean stored
 * under "data". getViews sets a fixed title and a back button that closes the screen, and
 * initActivity puts a new SelectDesignServiceFragment into the fragmentContent container. Nothing
 * in this class reads the "data" extra back.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.talnono.app.R;
import com.talnono.znm.bean.C2S_CustomRequireBean;
import com.talnono.znm.fragment.SelectDesignServiceFragment;
import com.talnono.znm.view.NavigationBar;

public class SelectDesignServicesActivity extends BaseActivity {

    private NavigationBar navigationBar;

    public static void enter(Context context,  C2S_CustomRequireBean c2S_customRequireBean){
        Intent intent=new Intent(context,SelectDesignServicesActivity.class);
        intent.putExtra("data",c2S_customRequireBean);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return  R.layout.activity_select_design_service;
    }

    @Override
    protected void getViews() {
        navigationBar=(NavigationBar)findViewById(R.id.navigationBar);
        navigationBar.setTitle("请选择设计服务套餐");
        navigationBar.showLeftBtn().setLeftOnClkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initActivity() {
        // _fragmentManager is inherited from BaseActivity; add places a new fragment in the
        // container rather than replacing one already there.
        FragmentTransaction fragmentTransaction = _fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fragmentContent,new SelectDesignServiceFragment());
        fragmentTransaction.commit();
    }
}
