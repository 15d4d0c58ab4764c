/*
 * Dialog with no title that shows a list of text menu items and a cancel button. The items come
 * from the constructor and are bound in onCreate through an inner adapter that reads the same
 * list. getMenuList exposes the list view so callers can attach item click handling. When the item
 * list is null or empty no adapter is set, and only the cancel button does anything.
 */
package com.talnono.znm.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talnono.app.R;
import com.talnono.znm.app.ZnmApplication;

import java.util.List;

public class ChooseMenuDialog extends Dialog {

    private ListView menuList;
    private Button cancelBtn;
    private List<String> menuItems;
    private Context context;

    public ChooseMenuDialog(Context context, int theme, List<String> menuItems) {
        super(context,theme);
        this.context = context;
        this.menuItems = menuItems;
    }

    public ChooseMenuDialog(Context context, List<String> menuItems) {
        super(context);
        this.context = context;
        this.menuItems = menuItems;
    }

    /**
     * Returns null until onCreate has run, because the list view is looked up there.
     */
    public ListView getMenuList() {
        return menuList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, otherwise the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //去除Dialog 顶部的标题栏
        setContentView(R.layout.choose_menu_layout);

        menuList = (ListView) findViewById(R.id.menu_list);
        cancelBtn = (Button) findViewById(R.id.cancel_button);
        ZnmApplication.applyFont(cancelBtn);  //设置按钮的字体样式

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cancel() dismisses the dialog and fires any cancel listener set on it.
                cancel();
            }
        });

        if(null != menuItems && 0 != menuItems.size()) {
            menuList.setAdapter(new MenuAdapter());
        }
    }

    private class MenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return menuItems.size();
        }

        @Override
        public Object getItem(int position) {
            return menuItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);   //获取LayoutInflater实例
            // convertView is not reused here, so each call inflates a new row.
            View view = inflater.inflate(R.layout.choose_menu_item,null); //加载布局
            TextView tv = (TextView) view.findViewById(R.id.menu_item);
            ZnmApplication.applyFont(tv);//设置字体样式
            String itemText = menuItems.get(position);
            tv.setText(itemText);
            return view;
        }
    }
}
