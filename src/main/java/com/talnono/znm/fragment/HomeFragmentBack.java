/*
 * Shows the home page followed by one pager page per uncompleted order, with a row of dots when
 * there is more than one page. Orders are requested in onCreate and again on EventBus refreshes.
 * showOrderPages rebuilds the order pages from the orders list and keeps page 0 as the
 * HomeFragment, so page i+1 belongs to orders.get(i). UpdateHomeOrder events clear every order,
 * remove one, or reload them. Once order pages exist, a background thread ticks about once a
 * second and messages handler, while a screen on/off receiver is registered on resume and
 * unregistered in onDestroy.
 */
package com.talnono.znm.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.talnono.znm.manager.UserManager;
import com.talnono.app.R;
import com.talnono.znm.api.ApiUrls;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.HomeOrderAllBean;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.receiver.ScreenReceiver;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import de.greenrobot.event.EventBus;

/*
 * 该fragment在HomeFragment基础上，以类似banner的方式展示未完成的订单。
 */
public class HomeFragmentBack extends Fragment implements ViewPager.OnPageChangeListener
{
	/**
	 * Holds one dot ImageView per page, with child index equal to page index; it stays empty while
	 * there is only one page.
	 */
	private LinearLayout dotsLayout;
    ViewPager viewPager;
    private ScreenReceiver screenReceiver;

    /**
     * Page 0 is the HomeFragment added in onCreateView; each later entry is an order page built by
     * showOrderPages, in the same order as orders.
     */
    CopyOnWriteArrayList<Fragment> pages = new CopyOnWriteArrayList<Fragment>();
	
	MyAdapter adapter = null;
	private View rootView;
	private ProtocolRequest<HomeOrderAllBean> orderProtocol;
	/**
	 * Index i matches page i+1 in pages; the event handler removes an order together with its page
	 * to keep that pairing.
	 */
	ArrayList<HomeOrderAllBean.HomeOrderAllinfoBean> orders = new ArrayList<HomeOrderAllBean.HomeOrderAllinfoBean>();
    
    /**
     * Set in onDestroy; the timer loop checks it before each pass and stops once it is true.
     */
    private boolean destroyed = false;

    /**
     * A Thread may only be started once, so showOrderPages clears this after starting timer, and
     * later rebuilds skip the start.
     */
    boolean needsTimerStart = true;
    TimerThread timer = new TimerThread();
    /**
     * While true, the timer still sleeps each pass but skips its tick, so screenOffTimer stops
     * counting.
     */
    public static boolean screenOff = false;

    /**
     * Static, so it is shared by every instance; the timer adds 1 per tick while screenOff is
     * false, and addScreenOffTime adds whatever amount it is given.
     */
    static long screenOffTimer = 0;

    /**
     * The value is added as given, so a negative time lowers the counter.
     */
    public static void addScreenOffTime(long time){
        LogUtil.log("screen off timer==" + time);
        screenOffTimer +=  time;
    }

    // 计时清零
    static long resetScreenOffTimer(){
        // Always returns 0, not the value held before the reset.
        screenOffTimer = 0;
        return 0;
    }

    /**
     * -1 means no page has been chosen yet. showOrderPages then picks a starting page from the
     * intent's orderId, or else page 1, as it does when the orders shrank below this page.
     */
    int currentPage = -1;
    /**
     * 上次选中的点
     */
    int selectedDot = 0;

    /**
     * Runs until destroyed is set, sending message 1 to handler about once a second while the
     * screen is on; an interrupt only prints its trace and the loop goes on.
     */
    final class TimerThread extends Thread {
        private HomeFragmentBack fragment;

        private TimerThread() {
            fragment = HomeFragmentBack.this;
        }
        
        @Override
        public final void run()
        {
            while (!destroyed){
                try
                {
                    if (screenOff == false){
                        screenOffTimer ++;
                        handler.sendEmptyMessage(1);
                    }
                    // The sleep sits outside the screenOff check, so the loop still waits a second
                    // per pass while the screen is off instead of spinning.
                    Thread.sleep(1000);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

	/**
	 * Serves fragments straight from pages, so the pager shows whatever the list holds at the next
	 * notifyDataSetChanged.
	 */
	public class MyAdapter extends FragmentStatePagerAdapter
	{
	    private HomeFragmentBack fragment;

		public MyAdapter(FragmentManager fm)
		{
			super(fm);
			this.fragment = HomeFragmentBack.this;
		}
		
		@Override
		public Fragment getItem(int arg0)
		{
			return fragment.pages.get(arg0);
		}
		
		@Override
		public int getCount()
		{
			return fragment.pages.size();
		}
		
		@Override
		public int getItemPosition(Object object)
		{
			// Reporting POSITION_NONE for every item makes notifyDataSetChanged drop and
			// re-request all pages, which lets pages be removed from the middle of the list.
			return POSITION_NONE;
		}
		
	}

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2)
    {
    }

    /**
     * 选中的page，从0开始
     */
    @Override
    public void onPageSelected(int arg0)
    {
        // Dots exist only with more than one page; the modulo keeps the index within the dot
        // count.
        if ( pages.size() > 1 ){
            updateDots(arg0 % pages.size());
        }
        // Page 0 and any index outside pages are stored as 0.
        if (arg0 > 0 && arg0 < pages.size()){
            currentPage = arg0;
        } else {
            currentPage = 0;
        }
        // Set on each selection because a page's view exists only after the pager has created that
        // page.
        setPageClickListener(arg0);
    }

    @Override
    public void onPageScrollStateChanged(int arg0)
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Orders are requested only for a logged-in user; otherwise pages keeps just the home
        // page.
        if (UserManager.getInstance(ZnmApplication.getContext()).isLogin()){
            loadOrders();
        }
    }

    /**
     * 创建视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.new_home_back, container, false);
        viewPager = (ViewPager)rootView.findViewById(R.id.homePager);
        dotsLayout = (LinearLayout)rootView.findViewById(R.id.viewGroup);

        // greenrobot EventBus throws when a subscriber registers twice, and onCreateView can run
        // again for the same instance.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // 加载第一个home页面
        if (pages.isEmpty()){
            // Added only when empty, so a recreated view keeps the order pages already built.
            pages.add(new HomeFragment());
        }
        
        adapter = new MyAdapter(getActivity().getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        
        viewPager.setOnPageChangeListener(this);
        
        LogUtil.log("token====" + ZnmApplication.getToken());
        // A clickable root consumes touches that reach it instead of letting them fall through to
        // views beneath.
        rootView.setClickable(true);
        
        return rootView;
	}

    /**
     * 加载未完成的订单列表
     */
	private void loadOrders()
	{
        // Each call builds a new request and replaces orderProtocol; the reply goes to
        // OrderListListener, which is given this fragment.
        orderProtocol = new ProtocolRequest<HomeOrderAllBean>(getActivity(), HomeOrderAllBean.class, new OrderListListener(this));
        orderProtocol.request(ApiUrls.getUrl(String.format("tripapi/orderlist?status=uncompleted")));
	}
	
	final void setPageClickListener(int i)
	{
		// getView is null until the page fragment has created its view, and in that case no
		// listener is set.
		View v = pages.get(i).getView();
		if ( v != null ){
            v.setOnClickListener(new PageClickListener(this));
		}
	}
	
	final void rebuildDots()
	{
		// Old dots are cleared first, so repeated calls never stack duplicates.
		if ( dotsLayout != null && dotsLayout.getChildCount() > 0 ){
			dotsLayout.removeAllViews();
		}

		if ( pages.size() > 1 ){
			for (int i = 0; i < pages.size(); i++)
	        {
	            ImageView imageView = new ImageView(getActivity());
	            // Dot 0 stands for the home page and uses its own tab_one_dot drawables, the rest
	            // use tab_dot ones; all start unselected and updateDots marks the selection.
	            if ( i == 0 ){
	                imageView.setBackgroundResource(R.drawable.tab_one_dot_default);
	            } else {
	                imageView.setBackgroundResource(R.drawable.tab_dot_default);
	            }
	            // Each dot is 10 units square as converted by AndroidPlatformUtil.dpToPx, with 5 px margins
	            // on each side.
	            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AndroidPlatformUtil.dpToPx(10, getActivity()), AndroidPlatformUtil.dpToPx(10, getActivity()));
	            lp.leftMargin = 5;
	            lp.rightMargin = 5;
	            dotsLayout.addView(imageView, lp);
	        }
		}
	}

    /**
     * 根据订单列表重建订单页面
     */
    static void showOrderPages(HomeFragmentBack fragment)
    {
        if (fragment.pages.size() > 1){
            // Walks downward to index 1, so every page except the home page goes while lower
            // indices stay valid.
            for (int i = fragment.pages.size() - 1; i > 0; i--){
                fragment.pages.remove(i);
            }
        }
        if (fragment.orders != null && fragment.orders.size() > 0){
            // Appended in order, so page i+1 shows orders.get(i).
            for (int i = 0; i < fragment.orders.size(); i++){
                fragment.pages.add(HomeOrderAllFragment.newInstance(fragment.orders.get(i)));
            }
        }
        fragment.adapter.notifyDataSetChanged();
        fragment.rebuildDots();
        if (fragment.pages.size() > 1){
            // Keeps every page alive off screen, so no order page is torn down when swiped away.
            fragment.viewPager.setOffscreenPageLimit(fragment.pages.size());
            // A start page is chosen again when none was chosen yet or when the remembered page no
            // longer exists after the rebuild.
            if (fragment.currentPage == -1 || fragment.currentPage >= fragment.pages.size()){
                // 优先定位到传入的订单，否则定位到第一个订单页面
                String orderId = fragment.getActivity().getIntent().getStringExtra("orderId");
                // Example: with orders [A, B, C] and intent orderId B the loop sets page 2; an
                // empty or unmatched orderId leaves page 1, the first order.
                int page = 1;
                if (!TextUtils.isEmpty(orderId)){
                    for (int i = 0; i < fragment.orders.size(); i++){
                        if (fragment.orders.get(i).order_id.equals(orderId)){
                            page = i + 1;
                            break;
                        }
                    }
                }
                fragment.currentPage = page;
            }
            fragment.viewPager.setCurrentItem(fragment.currentPage);
            fragment.setPageClickListener(fragment.currentPage);
            // rebuildDots has just reset every dot, and setCurrentItem may report no selection for
            // the page the pager is already on, so the dot is repainted here in that case.
            if (fragment.selectedDot == fragment.currentPage){
                fragment.updateDots(fragment.currentPage);
            }
            // The timer starts only once at least one order page exists.
            if (fragment.needsTimerStart){
                fragment.timer.start();
                fragment.needsTimerStart = false;
            }
        } else {
            // With only the home page left, the pager goes to page 0; rebuildDots above has
            // already left no dots.
            fragment.viewPager.setCurrentItem(0);
        }
    }

    /**
     * @param arg0
     * 更新点的选中状态
     */
	private void updateDots(int arg0)
	{
    	// Does nothing when there are no dots. Example: selectedDot 2 and arg0 0 set dot 0 to
    	// tab_one_dot_select, reset dot 2, then set dot 0 to tab_one_dot_default and store 0, so
    	// dot 0 shows its select drawable only while an order page is selected.
    	if ( dotsLayout.getChildCount() > 0 ){
            dotsLayout.getChildAt(0).setBackgroundResource(R.drawable.tab_one_dot_select);
            // getChildAt gives null when selectedDot lies past the current dots, for example after
            // pages were removed, and the reset is then skipped.
            if (selectedDot != 0 && dotsLayout.getChildAt(selectedDot) != null)
            {
            	dotsLayout.getChildAt(selectedDot).setBackgroundResource(R.drawable.tab_dot_default);
            }
            if (arg0 == 0)
            {
            	dotsLayout.getChildAt(0).setBackgroundResource(R.drawable.tab_one_dot_default);
            } else {
            	dotsLayout.getChildAt(arg0).setBackgroundResource(R.drawable.tab_dot_select);
            }
            selectedDot = arg0;
    	}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Lets the timer loop exit after its current sleep.
		destroyed = true;
		EventBus.getDefault().unregister(this);
        getActivity().unregisterReceiver(screenReceiver);
	}

    /**
     * EventBus calls this on the main thread for each UpdateHomeOrder: isclear drops every order
     * and its page, a non-empty id removes just that order, and anything else reloads the orders.
     */
    public void onEventMainThread(EventBusModel.UpdateHomeOrder event)
    {
        LogUtil.log("pagelimit==" + viewPager.getOffscreenPageLimit());
        if (event.isclear){
            orders.clear();
            currentPage = 0;
            if ( dotsLayout != null && dotsLayout.getChildCount() > 0 ){
                dotsLayout.removeAllViews();
            }
            // 移除所有的订单页面
            int count = pages.size() - 1;
            // Stops at 1, so the home page at index 0 stays; the adapter is notified after each
            // removal.
            for (int i = count; i > 0; i--)
            {
                pages.remove(i);
                adapter.notifyDataSetChanged();
            }
        }
        else
        {
            if (!TextUtils.isEmpty(event.id))
            {
                // 移除对应订单的页面
                for (int i = 0; i < orders.size(); i++)
                {
                    if (orders.get(i).order_id.equals(event.id))
                    {
                        // The page index is i + 1 because page 0 is the home page; when no order
                        // matches, both lists stay unchanged.
                        pages.remove(i + 1);
                        orders.remove(i);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
                if (pages.size() > 1)
                {
                    // rebuildDots resets all dots, so dot 1 is repainted when selectedDot is
                    // already 1 and the move to page 1 may not report a selection.
                    rebuildDots();
                    // 定位到第一个订单页面
                    viewPager.setCurrentItem(1);
                    if (selectedDot == 1)
                    {
                        updateDots(1);
                    }
                }
                else
                {
                    // The last order is gone, so the dots are dropped and the home page is shown.
                    if (dotsLayout.getChildCount() > 0)
                    {
                        dotsLayout.removeAllViews();
                    }
                    viewPager.setCurrentItem(0);
                }
            }
            else
            {
                if (event.update == 1)
                {
                    // -1 makes showOrderPages choose the start page again from the intent's
                    // orderId; without it the current page is kept if it still exists.
                    currentPage = -1;
                }
                LogUtil.log("start update fragment currentPage==" + currentPage);
                loadOrders();
            }
        }
    }

    /**
     * Receives the timer's message 1 sent from the background thread.
     */
    private Handler handler = new HomeBackHandler(this);

    @Override
    public void onResume() {
        super.onResume();
        //动态注册广播接收器
        if (screenReceiver == null){
            screenReceiver = new ScreenReceiver();
        }
        // Screen on and off broadcasts reach only receivers registered in code, as done here.
        IntentFilter filter=new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        getActivity().registerReceiver(screenReceiver, filter);
    }
}
