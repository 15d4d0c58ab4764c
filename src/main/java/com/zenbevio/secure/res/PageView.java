/*
 * Builds the bound-card list page: one full-size ListView with id Constants2.ViewIds.BANK_LIST, to
 * which the hosting page can attach an adapter.
 */
package com.zenbevio.secure.res;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * The bound-card list page: one list.
 */
public class PageView extends LinearLayout {

    public PageView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        ListView listView = new ListView(context);
        listView.setId(Constants2.ViewIds.BANK_LIST);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
