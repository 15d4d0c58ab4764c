/*
 * Pages a list of titles, showing each one as a centered black TextView built on demand. The title
 * text also acts as the page's identity when the pager asks, after notifyDataSetChanged, whether a
 * page has moved.
 */
package com.talnono.znm.adapter;

import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class ExamplePagerAdapter extends PagerAdapter{
	
	private List<String> titles;

	public ExamplePagerAdapter(List<String> titles) {
		this.titles = titles;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		if (null == titles) {
			return 0;
		}
		return titles.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// Pages are matched by their text, so with duplicate titles indexOf returns the first
		// match. For example, with titles [A, B, C] and B removed, the C page reports index 1 and
		// is kept; a title no longer in the list gets POSITION_NONE and is rebuilt.
		String title = (String) ((TextView)object).getText().toString();
		int index = titles.indexOf(title);
		if (index>=0) {
			return index;
		}
		return POSITION_NONE;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		TextView textView = new TextView(container.getContext());
		textView.setText(titles.get(position));
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(24);
		container.addView(textView);
		return textView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	

}
