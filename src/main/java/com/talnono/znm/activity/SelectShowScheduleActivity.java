/*
 * Lets the user choose which schedule routes to display. The route list arrives in the Intent as
 * "scheduleList", and taps toggle the isSelected flag on the route objects themselves, so the
 * list, the adapter and hasSelect all share that state. The right-hand text button posts the same,
 * now modified, list on the default EventBus and closes the screen, but only when hasSelect finds
 * at least one selected route; otherwise it shows a toast. Back closes without posting anything.
 */
package com.talnono.znm.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenderix.fdtlib.util.ToastUtil;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.squareup.picasso.Picasso;
import com.talnono.app.R;
import com.talnono.znm.baseclass.CommonAdapter;
import com.talnono.znm.baseclass.ViewHolder;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.ScheduleDaliysBean;
import com.talnono.znm.view.NavigationBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class SelectShowScheduleActivity extends BaseActivity {
    private NavigationBar navigationBar;
    private ListView lv;


    /**
     * Holds the routes from the "scheduleList" extra; the toggles change these objects in place,
     * and this same list is what subscribers receive.
     */
    public  ArrayList<ScheduleDaliysBean.SchduleRouteList> currentShowSchedule ;
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_select_schedule;
    }

    @Override
    protected void getViews() {
        // Null when no "scheduleList" extra was sent, in which case hasSelect throws as soon as
        // the user confirms.
        currentShowSchedule = (ArrayList<ScheduleDaliysBean.SchduleRouteList>) getIntent().getSerializableExtra("scheduleList");
        navigationBar=(NavigationBar)findViewById(R.id.navigationBar);
        navigationBar.setTitle("选择显示的路线").showLeftBtn().showRightText().setRightText("确定").setLeftOnClkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).setRightTextOnClkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(hasSelect()){
                    EventBus.getDefault().post(currentShowSchedule);
                    finish();
                }else{
                    ToastUtil.show(SelectShowScheduleActivity.this, "请选择需要显示的路线");
                }
            }
        });
        lv=(ListView)findViewById(R.id.lv);

    }

    /**
     * Stops at the first selected route; an empty list returns false, so confirming stays blocked.
     */
    public boolean hasSelect(){
        for (ScheduleDaliysBean.SchduleRouteList currentItem:currentShowSchedule
             ) {
            if(currentItem.isSelected){
                return true;
            }
        }
        return false;
    }

    CommonAdapter<ScheduleDaliysBean.SchduleRouteList> adapter;
    @Override
    protected void initActivity() {
        adapter=new CommonAdapter<ScheduleDaliysBean.SchduleRouteList>(SelectShowScheduleActivity.this, currentShowSchedule, R.layout.view_select_show_schedule_item) {
            @Override
            public void convert(ViewHolder holder, final ScheduleDaliysBean.SchduleRouteList bean) {
                holder.setText(R.id.schedule_title,bean.route_title);
                holder.setText(R.id.schedule_price,bean.route_price);


                ImageView icon=(ImageView)holder.getView(R.id.schedule_icon);
                Picasso.with(mContext).load(bean.route_icon).resize(AndroidPlatformUtil.dpToPx(70, SelectShowScheduleActivity.this),
                        AndroidPlatformUtil.dpToPx(70, SelectShowScheduleActivity.this)).placeholder(R.drawable.default_bg_300_300).error(R.drawable.default_bg_300_300).into(icon);

                ImageView selectView=(ImageView)holder.getView(R.id.schedule_select);
                if(bean.isSelected){
                    selectView.setBackgroundResource(R.drawable.dianji_selected);
                }else{
                    selectView.setBackgroundResource(R.drawable.dianji_unselected);
                }

                // Tapping the tick icon flips the same flag that a row click flips, then redraws
                // so the icon background follows the new state.
                selectView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bean.isSelected=!bean.isSelected;
                        notifyDataSetChanged();
                    }
                });
            }
        };
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles by position: a route at index 2 that was unselected becomes selected,
                // and notifyDataSetChanged redraws its icon as selected.
                currentShowSchedule.get(position).isSelected=!currentShowSchedule.get(position).isSelected;
                adapter.notifyDataSetChanged();
            }
        });
    }
    public void onEvent(EventBusModel.UserUpdate eventBusModel) {

    }
}
