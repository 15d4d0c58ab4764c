/*
 * Lists the user's vouchers on three swipeable pages, available, used and expired, each a fragment
 * created once in initfragmen and served from the myall list by MyFragemtAdapter. Three radio
 * buttons in main_ll_ll act as tabs: a tap moves the pager, and the page listener then checks the
 * matching button and slides a line one third of the screen wide beneath them. When the screen was
 * opened with the pushFlag extra, leaving it by the back key or the navigation button also opens
 * TabMainActivity with goToPage set to 3.
 */
package com.talnono.znm.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.talnono.app.R;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.fragment.MyVouchersAvailable;
import com.talnono.znm.fragment.MyVouchersBeenUse;
import com.talnono.znm.fragment.MyVouchersHasExpired;
import com.talnono.znm.view.NavigationBar;

import java.util.ArrayList;

public class MyVouchersActivity extends BaseActivity implements View.OnClickListener{

    private NavigationBar navigationBar;
    private MyFragemtAdapter myf;
    private ArrayList<Fragment> myall = new ArrayList<Fragment>();
    ViewPager page;		//全局viewPager定义
    int linewidth;		//全局linewidth定义
    View main_tv_line;	//全局main_tv_line控件定义

    //处理标题选中状态
    final void setTextTitleSelectedColor(int position){
        for(int i=0; i<3; i++){
            RadioButton text = (RadioButton) ((LinearLayout)findViewById(R.id.main_ll_ll)).getChildAt(i);
            if(position==i) {
                text.setChecked(true);
            }else {
                text.setChecked(false);
            }
        }
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_my_vouchers;
    }

    @Override
    protected void getViews() {
        navigationBar = (NavigationBar) findViewById(R.id.Voucher_navigationBar);
        navigationBar.setTitle("我的抵用卷").showLeftBtn().setLeftOnClkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the pushFlag check in onBackPressed, so both ways out behave alike.
                if(getIntent()!=null&&getIntent().getBooleanExtra("pushFlag",false)){
                    Intent intent = new Intent(MyVouchersActivity.this,TabMainActivity.class);
                    intent.putExtra("goToPage",3);
                    startActivity(intent);
                }
                finish();
            }
        });
        page = (ViewPager) findViewById(R.id.viewpage);
        main_tv_line = findViewById(R.id.main_tv_line);
        // 初始化onClick点击事件
        LinearLayout layout = (LinearLayout)findViewById(R.id.main_ll_ll);
        layout.findViewById(R.id.tv_keshiyong);
        ZnmApplication.getTabBackground();
        layout.findViewById(R.id.tv_yishiyong);
        ZnmApplication.getTabBackground();
        layout.findViewById(R.id.tv_yiguoqi);
        ZnmApplication.getTabBackground();
        //为text设置点击事件
        for(int i=0; i<layout.getChildCount();i++){
            final int tag = i;
            // A tap only changes the page; the checked button follows through onPageSelected.
            layout.getChildAt(i).setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    page.setCurrentItem(tag);
                }
            });
        }

        // 顶部line显示,自定义view
        //获得屏幕的宽度
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenW = metrics.widthPixels;
        //把宽度切割成3份
        ViewGroup.LayoutParams params = main_tv_line.getLayoutParams();
        linewidth = screenW / 3;
        params.width = linewidth;
        main_tv_line.setLayoutParams(params);
        // 移动事件监听
        page.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                //获得FrameLayout布局参数,并改变其left属性
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) main_tv_line.getLayoutParams();
                // The cast needs the line's parent to be a FrameLayout. Page 1 scrolled a quarter
                // of the way to page 2 with linewidth 360 gives (1 + 0.25) * 360 = 450.
                params.leftMargin = (int) ((arg0+arg1)*linewidth);
                main_tv_line.setLayoutParams(params);
            }
            @Override
            public void onPageSelected(int arg0) {
                setTextTitleSelectedColor(arg0);//每次改变滑动位置时将颜色复原
            }
        });


    }

    @Override
    protected void initActivity() {
        // The fragments must be in myall before the adapter is set, since getCount reads its size.
        this.initfragmen();
        this.myf = new MyFragemtAdapter(this.getSupportFragmentManager());//初始化适配器
        this.page.setAdapter(this.myf);

    }
    public void initfragmen(){
        myall.add(new MyVouchersAvailable());
        myall.add(new MyVouchersBeenUse());
        myall.add(new MyVouchersHasExpired());

    }
    @Override
    public void onClick(View v) {

    }






    class MyFragemtAdapter extends FragmentPagerAdapter {

        public MyFragemtAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public void destroyItem(ViewGroup container, int position,Object object) {
            super.destroyItem(container, position, object);
        }


        @Override
        public int getCount() {
            return myall.size();
        }

        @Override
        public Fragment getItem(int arg0) {
            // Returns the same instance for a position every time; the pager asks only for
            // positions below myall.size().
            return myall.get(arg0);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            return super.instantiateItem(container, position);
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, and TabMainActivity is started afterwards.
        super.onBackPressed();
        if(getIntent()!=null&&getIntent().getBooleanExtra("pushFlag",false)){
            Intent intent = new Intent(this,TabMainActivity.class);
            intent.putExtra("goToPage",3);
            startActivity(intent);
        }
    }
}
