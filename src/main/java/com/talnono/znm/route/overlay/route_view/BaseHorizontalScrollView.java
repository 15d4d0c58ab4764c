/*
 * setData rebuilds one tab per OverviewItem inside a horizontal LinearLayout and selects the given
 * index without calling the listener. Tapping a different tab calls select and then the listener;
 * tapping the selected tab does nothing. select marks every tab selected or not and recolors its
 * index text. It then posts a scroll that centers the chosen tab where it can.
 */
package com.talnono.znm.route.overlay.route_view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnono.app.R;
import com.talnono.znm.route.overlay.route_bean.OverviewItem;

import java.util.List;

/**
 * The day strip of the trip map: one tab a day (its label over its places), scrolled so the
 * selected one is in view. A tap selects the tab and tells the listener.
 */
public class BaseHorizontalScrollView extends HorizontalScrollView {

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private final LinearLayout container;
    private OnItemSelectedListener listener;
    /**
     * -1 means no tab is selected. Until select runs, a tap on any tab counts as a change.
     */
    private int selectedIndex = -1;

    public BaseHorizontalScrollView(Context context) {
        this(context, null);
    }

    public BaseHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The scroll view's only child is this container. Its width wraps the tabs, so they can
        // run past the screen edge and be scrolled.
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setScrollListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Shows one tab per item and selects the tab at index.
     */
    public void setData(int index, List<OverviewItem> items) {
        container.removeAllViews();
        // Reset before the rebuild so an old selection cannot match a new tab and swallow its
        // first tap.
        selectedIndex = -1;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < items.size(); i++) {
            OverviewItem item = items.get(i);
            View tab = inflater.inflate(R.layout.item_route_day_tab, container, false);
            ((TextView) tab.findViewById(R.id.day_index_text)).setText(item.getIndexText());
            ((TextView) tab.findViewById(R.id.day_title_text)).setText(item.getTitle());
            // The loop index is copied into a final variable so that each click listener keeps its
            // own position.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == selectedIndex) {
                        return;
                    }
                    select(position);
                    if (listener != null) {
                        listener.onItemSelected(position);
                    }
                }
            });
            container.addView(tab);
        }
        // An index out of range, such as -1 or items.size(), leaves every tab unselected.
        if (index >= 0 && index < items.size()) {
            select(index);
        }
    }

    private void select(final int index) {
        selectedIndex = index;
        for (int i = 0; i < container.getChildCount(); i++) {
            View tab = container.getChildAt(i);
            boolean selected = i == index;
            tab.setSelected(selected);
            ((TextView) tab.findViewById(R.id.day_index_text)).setTextColor(
                    ContextCompat.getColor(getContext(), selected ? R.color.title_bgColor : R.color.six));
        }
        // The scroll is posted so that the tab's left edge and width are read after the new tabs
        // are laid out.
        post(new Runnable() {
            @Override
            public void run() {
                // This can be null if setData replaced the tabs with fewer tabs before the post
                // ran.
                View tab = container.getChildAt(index);
                if (tab != null) {
                    // The scroll centers the tab. For example, a 200px tab at left 900 in a 1000px
                    // view scrolls to 900 - (1000 - 200) / 2 = 500. Math.max keeps tabs near the
                    // start at 0.
                    smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
                }
            }
        });
    }
}
