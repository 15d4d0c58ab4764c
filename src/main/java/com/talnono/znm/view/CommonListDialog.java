/*
 * Shows a list of string choices in a dialog, with an extra "取消" row added after them. onCreate
 * inflates the layout and installs MenuAdapter, which builds each row as a TextView and picks a
 * top, middle or bottom background by position. setOnItemListener wraps the caller's listener so
 * that every ordinary pick also dismisses the dialog, while the cancel row handles its own click.
 * listView is only found in onCreate, so show() must come before setOnItemListener.
 */
package com.talnono.znm.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.talnono.app.R;
import com.talnono.znm.util.LogUtil;

public class CommonListDialog extends AlertDialog
{
    private ListView listView;
    private String[] items;
    private int textColor;
    private float textSize;

    public CommonListDialog(Context context, String[] items)
    {
        super(context, R.style.CommonDialog);
        this.items = items;
    }

    private class MenuAdapter extends BaseAdapter
    { 
        @Override
        public int getCount()
        { 
            // There is one row more than there are items. With 3 items, positions 0–2 show the
            // items and position 3 is the cancel row.
            return items.length + 1;
        } 

        @Override
        public Object getItem(int position)
        { 
            return items[position];
        } 

        @Override
        public long getItemId(int position)
        { 
            return position;
        } 

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        { 
            // A new TextView is built on every call and convertView is ignored, so size, text,
            // colour and background are all set afresh for each row.
            TextView textView = new TextView(getContext());
            textView.setTextSize(textSize);
            textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AndroidPlatformUtil.dpToPx(45, getContext())));
            textView.setGravity(Gravity.CENTER);

            // The cancel row has its own click listener. A clickable row view takes the touch, so
            // the ListView's item listener is not called for it and only dismiss runs.
            if(position == items.length)
            {
                //取消
                textView.setText("取消");

                // 取消
                textView.setTextColor(getContext().getResources().getColor(R.color.theme_color));

                textView.setBackgroundResource(R.drawable.dialog_bottom_button_bg);

                textView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        CommonListDialog.this.dismiss();
                    }
                });

            }else
            {
                textView.setText(items[position]);
                //其他
                textView.setTextColor(textColor);

                LogUtil.i("position==" + position);

                // With 3 items, position 0 gets the top-rounded background, positions 1 and 2 the
                // middle one, and position 3 is the bottom cancel button.
                if(position == 0)
                {
                    textView.setBackgroundResource(R.drawable.dialog_top_button_bg);
                }else {
                    textView.setBackgroundResource(R.drawable.home_white_button_bg);
                }
            }

            return textView;
        }
    } 

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_list_dialog_layout);
        listView = (ListView) findViewById(R.id.listView);
        // The adapter is only installed for a non-null, non-empty array, so getCount never reads a
        // null items. Otherwise the list stays empty, with no cancel row.
        if(items != null && items.length > 0)
        {
            textSize = 16;
            textColor = getContext().getResources().getColor(R.color.gray_33);
            listView.setAdapter(new MenuAdapter());
        }
    }

    public void setOnItemListener(final AdapterView.OnItemClickListener listener)
    {
        // listView is null until onCreate runs, so a call made before show() does nothing. A null
        // listener also leaves the current one unchanged.
        if(listView != null && listener != null)
        {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    listener.onItemClick(parent, view, position, id);
                    dismiss();
                }
            });
        }
    }

    @Override
    public void show()
    {
        // Applied after super.show(), so it replaces the width given by the style. The result is
        // the screen width less dpToPx(80).
        super.show();
        WindowManager.LayoutParams dialogLayoutParams = getWindow().getAttributes();
        //设置宽度
        dialogLayoutParams.width = AndroidPlatformUtil.getDeviceScreenWidth(getContext()) - AndroidPlatformUtil.dpToPx(80, getContext());
        getWindow().setAttributes(dialogLayoutParams);
    }
}
