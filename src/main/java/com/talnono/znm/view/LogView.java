/*
 * Builds a vertical timeline inside the inflated view_log layout. fillData clears rootview and
 * inflates one item_log_list row per item, up to the limit, and styles the dot and connector lines
 * by position. The first row gets the blue dot and no top line, later rows get a gray dot with a
 * top line, and the last row drops its bottom line while islineToBottom is false. The row fields
 * keep pointing at the last row built, which setOrderLogBean relies on.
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
public class LogView extends LinearLayout {


    private transient Context mContext;
    private LinearLayout rootview;
    /**
     * These row fields are reassigned for each row in fillData; after a call they refer to the
     * last row added.
     */
    private RelativeLayout itemView;
    private TextView tv_title;
    private TextView tv_time;
    private transient ImageView iv_linear_top;
    private transient ImageView iv_circle_gray;
    private transient ImageView iv_circle_blue;
    private transient ImageView iv_linear_bottom;
    private transient boolean islineToBottom=false;



    public LogView(Context context) {
        this(context, null);
    }

    public LogView(Context context, AttributeSet attrs) {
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
    public void setlineToBottom(boolean tobottom){
    }

    public void fillData(List<ItemData> itemList,final int limit) {
        // A limit past the list size is clamped: 5 items with limit 3 give rows 0 to 2, and row 2
        // is treated as the last. A limit of 0 or less only clears the rows.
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
                iv_circle_blue.setVisibility(VISIBLE);
                iv_circle_gray.setVisibility(GONE);
                // A lone row hides its bottom line with INVISIBLE, so its space is kept.
                if(_limit==1){
                    iv_linear_bottom.setVisibility(INVISIBLE);
                }else{
                    iv_linear_bottom.setVisibility(VISIBLE);
                }
            }else{
                if(i==_limit-1&&!islineToBottom){
                    iv_linear_top.setVisibility(VISIBLE);
                    iv_linear_bottom.setVisibility(GONE);
                }else{
                    iv_linear_top.setVisibility(VISIBLE);
                    iv_linear_bottom.setVisibility(VISIBLE);
                }
                tv_title.setTextColor(mContext.getResources().getColor(R.color.gray_33));
                iv_circle_blue.setVisibility(GONE);
                iv_circle_gray.setVisibility(VISIBLE);
            }
            tv_title.setText(itemList.get(i).title);
            tv_time.setText(DateTimeUtils.formatDate(itemList.get(i).time, "yyyy-MM-dd HH:mm"));

            rootview.addView(itemView);
        }
    }

    /**
     * 订单详情页的写法：每条日志一个 LogView，position 为它在列表中的位置。
     * 第 0 条是最新的一条（蓝点、上面无线），其余为灰点并用上面的线连到前一条。
     */
    public void setOrderLogBean(ItemData item, int position) {
        // Builds exactly one row, so the row fields now point at it and it has the first-row look;
        // a later position then switches it to a gray dot with a top line. The bottom line stays
        // invisible either way.
        fillData(java.util.Collections.singletonList(item), 1);
        if (position > 0 && iv_linear_top != null) {
            iv_linear_top.setVisibility(VISIBLE);
            iv_circle_blue.setVisibility(GONE);
            iv_circle_gray.setVisibility(VISIBLE);
        }
    }

    /**
     * Static, so it can be created without a LogView; time is the raw string handed to
     * DateTimeUtils.formatDate.
     */
    public static class ItemData extends BaseDataBean {
        public String title;
        public String time;

        public ItemData(String title, String time) {
            this.title = title;
            this.time = time;
        }
    }

}
