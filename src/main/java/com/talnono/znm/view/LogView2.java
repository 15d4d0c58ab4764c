/*
 * Builds the same timeline as LogView, rebuilding rows in rootview from item_log_list on each
 * fillData call, but it reads create_time and styles rows by isDetail. The first row always has
 * the blue dot, dark title and a bottom line, even when it is the only row, while later rows get a
 * gray dot and a lighter title. With isDetail set, the last of two or more rows drops its bottom
 * line; otherwise every later row keeps both lines.
 */
package com.talnono.znm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnono.app.R;
import com.talnono.znm.bean.BaseDataBean;
import com.talnono.znm.util.DateTimeUtils;

import java.util.List;

/**
 * 日志时间轴列表，每条数据显示标题和时间
 */
public class LogView2 extends LinearLayout {


    private transient Context mContext;
    private LinearLayout rootview;
    private RelativeLayout itemView;
    private TextView tv_title;
    private TextView tv_time;
    private transient ImageView iv_linear_top;
    private transient ImageView iv_circle_gray;
    private transient ImageView iv_circle_blue;
    private transient ImageView iv_linear_bottom;
    /**
     * Set through setDetail; it takes effect on the next fillData call.
     */
    private transient boolean isDetail =false;



    public LogView2(Context context) {
        this(context, null);
    }

    public LogView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.view_log, this);
        rootview = (LinearLayout) findViewById(R.id.rootview);
    }

    public void fillData(List<ItemData> itemList) {
        fillData(itemList, itemList.size());
    }
    public void setDetail(boolean isDetail){
        this.isDetail = isDetail;
    }

    public void fillData(List<ItemData> itemList,final int limit) {
        // A limit above the list size is clamped; 0 or less just clears the rows.
        int _limit=Math.min(itemList.size(), limit);
        if(rootview!=null)
            try {
                rootview.removeAllViews();
            }catch (Exception e){

            }
        for (int i = 0; i < _limit; i++) {
            itemView = (RelativeLayout) (View.inflate(mContext, R.layout.item_log_list, null));
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            iv_linear_top=(ImageView) itemView.findViewById(R.id.iv_linear_top);
            iv_circle_gray=(ImageView) itemView.findViewById(R.id.iv_circle_gray);
            iv_circle_blue=(ImageView) itemView.findViewById(R.id.iv_circle_blue);
            iv_linear_bottom=(ImageView) itemView.findViewById(R.id.iv_linear_bottom);
            if(i==0){
                tv_title.setTextColor(mContext.getResources().getColor(R.color.gray_33));
                iv_linear_top.setVisibility(GONE);
                iv_linear_bottom.setVisibility(VISIBLE);
                iv_circle_blue.setVisibility(VISIBLE);
                iv_circle_gray.setVisibility(GONE);
            }else if(i==_limit-1&&isDetail){
                tv_title.setTextColor(mContext.getResources().getColor(R.color.gray_99));
                iv_linear_top.setVisibility(VISIBLE);
                iv_linear_bottom.setVisibility(GONE);
                iv_circle_blue.setVisibility(GONE);
                iv_circle_gray.setVisibility(VISIBLE);
            }else{
                tv_title.setTextColor(mContext.getResources().getColor(R.color.gray_99));
                iv_linear_top.setVisibility(VISIBLE);
                iv_linear_bottom.setVisibility(VISIBLE);
                iv_circle_blue.setVisibility(GONE);
                iv_circle_gray.setVisibility(VISIBLE);
            }
            tv_title.setText(itemList.get(i).title);
            tv_time.setText(DateTimeUtils.formatDate(itemList.get(i).create_time, "yyyy-MM-dd HH:mm"));

            rootview.addView(itemView);
        }
    }

    /**
     * An inner, non-static class, so an instance needs an enclosing LogView2; it has no
     * constructor taking values, so the fields are assigned directly.
     */
    public class ItemData extends BaseDataBean {
        public String title;
        public String create_time;
    }

}
