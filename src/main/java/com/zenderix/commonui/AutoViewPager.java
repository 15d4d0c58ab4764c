/*
 * Wraps a ViewPager and a row of indicator dots in a RelativeLayout, and can advance pages on a
 * timer. Callers must call initView first, since it creates the pager and the dot row, then
 * setPageProvider and setAutoPlay, then setPageCount, which installs the adapter, builds the dots
 * and schedules the first advance. The inner adapter asks the PageProvider for each page view;
 * when auto play is on with more than one page it reports a huge count and maps positions back
 * with modulo, so paging never reaches an end. The view itself is the Runnable posted to the
 * Handler: run, onPageSelected and onPageScrollStateChanged each post it, and currentDot tracks
 * which dot is highlighted.
 */
package com.zenderix.commonui;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenderix.fdtlib.log.Logger;
import com.zenderix.fdtlib.log.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动轮播效果,支持自动轮播,手动轮播的2种效果
 */
public class AutoViewPager extends RelativeLayout implements ViewPager.OnPageChangeListener, Runnable {

	private Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * 默认轮播时间
	 */
	private static final int DEFAULT_INTERVAL = 3000;

	/** 控制是否循环滚动  */
	private boolean autoPlay = false;
	/** 滚动的时间间隔 */
	private int interval = DEFAULT_INTERVAL;


	/** 当前页指示器对应的图片id */
	private int dotSelectedRes;
	/** 非当前页指示器对应的图片id */
	private int dotNormalRes;
	/** 指示器的宽高 */
	private int dotSize = 16;
	/** 指示器之间的间隔 */
	private int dotMargin = 5;

	/** 记录页面指示器:即那些小点  */
	private List<ImageView> dots = new ArrayList<ImageView>();
	/** 页面指示器(指示点)的布局 */
	private LinearLayout indicatorLayout;
	/** 页面指示器距 离边框的间隔 */
	private  int indicatorMargin = 20;

	/** 当前点：从0算起 */
	private int currentDot = 0;
	/** 页面数 */
	private int pageCount;

	/** 页面视图的提供者 */
	PageProvider pageProvider;
	private ViewPager viewPager;

	/**
	 * Bound to the Looper of the thread that constructs the view, so run executes there;
	 * stopAutoPlay removes its pending posts.
	 */
	private Handler handler = new Handler();
	private Context context;

	public AutoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public AutoViewPager(Context context) {
		super(context);
		this.context = context;
	}
	/**
	 * Rebuilds the dot row from scratch for size pages and marks dot 0 as selected. All dots share
	 * one LayoutParams of dotSize square with dotMargin on the left and right. bringToFront keeps
	 * the row drawn above the pager, which initView adds after it.
	 */
	private void updateIndicators(int size) {
		//remove old views
		indicatorLayout.removeAllViews();
		this.dots.clear();

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
		params.setMargins(this.dotMargin , 0, this.dotMargin, 0);

		for (int i = 0; i < size ; i++){
			final ImageView dotView = new ImageView(context);
			dotView.setLayoutParams(params);
			dotView.setImageResource(i == 0 ? this.dotSelectedRes : this.dotNormalRes);
			dotView.setScaleType(ImageView.ScaleType.FIT_XY);
			this.dots.add(dotView);
			indicatorLayout.addView(dotView);
		}
		indicatorLayout.bringToFront();
	}

	public void stopAutoPlay(){
		logger.info("stopAutoPlay");
		handler.removeCallbacks(this);
	}

	/**
	 * Needs initView first, because viewPager is created there. A new adapter is set on each call,
	 * and if auto play is already on, the first advance is scheduled one interval later.
	 */
	public void setPageCount(int pageCount){
		this.pageCount = pageCount;
		viewPager.setAdapter(new MyPagerAdapter());
		updateIndicators(this.pageCount);
		// 如果是自动轮播
		if(autoPlay){
			handler.postDelayed(this, interval);
		}
	}

	/**
	 * <pre>设置指示点参数
	 * 
	 * @param dotSelectedRes
	 * @param dotNormalRes
	 * @param dotSize 指示点大小
	 * @param dotMargin 指示点之间的间隔
	 * @param indicatorPosition 指示点的布局位置
	 */
	public void initView(final int dotSelectedRes, final int dotNormalRes, int dotSize, int dotMargin, int indicatorPosition, int margin){
		this.dotSelectedRes = dotSelectedRes;
		this.dotNormalRes = dotNormalRes;
		this.dotMargin = dotMargin;
		this.dotSize = dotSize;
		this.indicatorMargin = margin;
		
		indicatorLayout = new LinearLayout(context);
		// The row is three dot sizes tall, so a dotSize of 16 gives 48 pixels, and the CENTER
		// gravity below centres the dots inside it.
		LayoutParams indicatorLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, dotSize * 3);
		indicatorLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		// Position 2 means bottom; any other value places the row at the top with the given
		// margin. In the bottom case the margin is reset to 0, so the row sits flush with the
		// bottom edge whatever margin was passed.
		if (indicatorPosition == 2){ // bottom
			indicatorLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			indicatorMargin = 0;
			indicatorLayoutParams.setMargins(0, 0 , 0, indicatorMargin);
		}else{
			indicatorLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			indicatorLayoutParams.setMargins(0, indicatorMargin , 0, 0);
		}
		indicatorLayout.setLayoutParams(indicatorLayoutParams);
		indicatorLayout.setGravity(Gravity.CENTER);

		addView(indicatorLayout);
		
		viewPager = new ViewPager(context);
		// This view receives the pager's page callbacks, which keep the dots and the timer in step
		// with the visible page.
		viewPager.setOnPageChangeListener(this);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		viewPager.setLayoutParams(params);
		addView(viewPager);
	}

	public void setPageProvider(PageProvider pageProvider) {
		this.pageProvider = pageProvider;
	}

	/**
	 * @param autoPlay 是否自动轮播
	 * @param interval 轮播间隔
	 */
	public void setAutoPlay(boolean autoPlay, int interval){
		this.autoPlay = autoPlay;
		this.interval = interval;
	}

	/**
	 * when the activity is resumed, you should call this method to make the play scrollable.
	 */
	public void restartAutoPlay(){
		// Clears any pending post before scheduling one, so repeated calls leave a single pending
		// advance.
		stopAutoPlay();
		if (autoPlay){
			handler.postDelayed(this, interval);
		}
	}

	/**
	 * The adapter count is read from the pageCount field, which this updates along with the dots.
	 */
	public void refreshPages(int pageCount){
		// Requires setPageCount to have run, since it reuses the existing adapter; getCount reads
		// the new pageCount after notifyDataSetChanged, and the dots are rebuilt with the first
		// one selected to match currentDot 0.
		this.pageCount = pageCount;
		currentDot = 0;
		PagerAdapter adapter = viewPager.getAdapter();
		adapter.notifyDataSetChanged();
		updateIndicators(pageCount);
	}

	public interface PageProvider{
		public View createPageView(ViewGroup container ,int position);
	}

	/**
	 * OnPageChangeListener的方法
	 * @param arg0 被选中的页码:当自循环时,从0-Integer.MAX_VALUE变化
	 * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrolled(int, float, int)
	 */
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * OnPageChangeListener的接口方法 
	 * @param arg0
	 * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrollStateChanged(int)
	 */
	@Override
	public void onPageScrollStateChanged(int arg0) {
		logger.debug("onPageScrollStateChanged state:"+arg0);
		// Once a drag or scroll settles, the next automatic advance is queued.
		if (arg0 == ViewPager.SCROLL_STATE_IDLE && autoPlay){
			handler.postDelayed(this, interval);
		}
	}

	/**
	 * OnPageChangeListener的接口方法 
	 * @param position
	 * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageSelected(int)
	 */
	@Override
	public void onPageSelected(int position) {
		logger.debug("TagViewPager onPageSelected position:"+position);
		if (dots.isEmpty()) return;
		// Without auto play the adapter count equals pageCount, so the position is the dot index
		// directly.
		if (autoPlay == false){
			for (int i=0;i<dots.size();i++){
				if (i == position){
					dots.get(position).setImageResource(dotSelectedRes);
				}else{
					dots.get(i).setImageResource(dotNormalRes);
				}
			}
		}else{
			// With auto play the positions run far past pageCount, so the dot is the position
			// modulo pageCount: with 3 pages, position 7 lights dot 1. The timer is then reset so
			// that a manual swipe gets a full interval before the next advance.
			dots.get(currentDot).setImageResource(dotNormalRes);
			currentDot = position % pageCount;
			dots.get(currentDot).setImageResource(dotSelectedRes);
			handler.removeCallbacks(this);
			handler.postDelayed(this, interval);
		}
	}

	public class MyPagerAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			// A single page is never looped, so with one page there is nothing to scroll to even
			// when auto play is on.
			if (autoPlay && pageCount>1){
				return Integer.MAX_VALUE;
			}else{
				return pageCount;
			}
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Maps the pager position onto the provider's range, so position 5 with 3 pages asks
			// for page 2. The returned view is the page key that isViewFromObject compares by
			// identity and destroyItem removes, so the provider is expected to add it to
			// container.
			return pageProvider.createPageView(container, position % pageCount);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			logger.debug("destroyItem position:"+position);
			container.removeView((View) object);
		}

	}

	/**
	 * <pre>
	 * 自动滚动
	 */
	@Override
	public void run() {
		// Does nothing until pages and dots exist, and in that case it does not repost itself, so
		// the timer stops until something posts it again.
		if (pageCount == 0 || dots.isEmpty()) return;
		// 当前页
		int currentPage = viewPager.getCurrentItem();
		// pre:前一个点.选中点从0算起
		dots.get(currentDot).setImageResource(dotNormalRes);
		// Moves one item forward; with the looping count the index keeps rising, and the dot is
		// taken from the item the pager actually landed on.
		viewPager.setCurrentItem( (currentPage + 1));
		currentDot = viewPager.getCurrentItem() % pageCount;
		dots.get(currentDot).setImageResource(dotSelectedRes);
		// Reposting itself keeps the timer running until stopAutoPlay or restartAutoPlay removes
		// it.
		handler.postDelayed(this, interval);
	}

	public int getCurrentItem(){
		return viewPager.getCurrentItem();
	}
}
