/*
 * Lets the user pick a date range on a CalendarPickerView and hands it back to the activity that
 * opened this screen. start launches it for a result with request code 101 and an optional
 * DateBean, whose dates getViews reads. initActivity then sets the title and calls setupCalendar,
 * which rebuilds the picker and preselects the earlier range. Once a second date is tapped, or
 * when the handler gets a what==1 message while not destroyed, finishWithResult returns the range
 * with result code 102. The destroyed flag is shared by the handler, PollThread and onDestroy.
 */
package com.talnono.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.ScrollView;

import com.lanrovan.CalendarPickerView;
import com.talnono.znm.activity.BaseActivity;
import com.talnono.znm.baseclass.FlagEvent;
import com.talnono.znm.bean.DateBean;
import com.talnono.znm.util.DateUtilsl;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.view.CommonNavigationBar;
import com.talnono.znm.view.GuideLayerLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SaveCustomizedCalendarActivity extends BaseActivity {

    private CommonNavigationBar navBar;
    private ScrollView scrollView;

    private CalendarPickerView calendarView;
    /**
     * Starts empty and is replaced by the incoming DateBean's list in getViews and by the picker's
     * list on every selection, so finishWithResult always sends the latest range.
     */
    private List<Date> selectedDates = new ArrayList<>();
    private Calendar maxDate;
    private Calendar minDate;

    private String startDateStr;
    private String endDateStr;

    private boolean eventFlag;
    /**
     * Starts as true and is set to true again in onDestroy. While it is true, PollThread's loop
     * exits and the handler ignores its messages.
     */
    private boolean destroyed = true;
    /**传递数据的Handler*/
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Finishes only for what==1 and only while the activity is not destroyed, so a message
            // that is still queued after onDestroy does nothing.
            boolean continueFlag = msg.what == 1;
            continueFlag &= (!destroyed);
            if (continueFlag) {
                finishWithResult();
            }
        }
    };

    /**
     * The caller gets the result in onActivityResult with request code 101, and finishWithResult
     * answers with result code 102.
     */
    public static void start(Activity activity, DateBean dateBean) {
        Intent intent = new Intent();
        intent.putExtra("datebean", dateBean);
        intent.setClass(activity, SaveCustomizedCalendarActivity.class);
        activity.startActivityForResult(intent, 101);
    }

    private class PollThread extends Thread {
        @Override
        public void run() {
            // Every 2 seconds it posts a what==1 message, so the handler finishes the screen on
            // the UI thread rather than on this thread. An interrupt is only logged and the loop
            // goes on.
            while (!destroyed) {
                try {
                    Thread.sleep(2000);
                    Message msg = Message.obtain();
                    msg.what = 1;
                    handler.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setupCalendar(){
        Date nextDay = new Date();
        int tt = nextDay.getDate();
        // Date.setDate is lenient, so on the 31st of a month day 32 rolls over to the 1st of the
        // next month. The earliest selectable day is always tomorrow.
        nextDay.setDate(++tt);
        if(selectedDates.size() > 0){
            Calendar cal = Calendar.getInstance();
            // This local list shadows the field, so this.selectedDates below means the stored
            // dates. Only the first and last stored dates are passed, which is enough for a RANGE
            // selection.
            List<Date> selectedDates = new ArrayList<>();
            cal.setTime(this.selectedDates.get(0));
            selectedDates.add(cal.getTime());
            cal.setTime(this.selectedDates.get(this.selectedDates.size()-1));
            selectedDates.add(cal.getTime());
            calendarView.init(nextDay, maxDate.getTime(), true, scrollView)
                    .inMode(CalendarPickerView.SelectionMode.RANGE)
                    .withSelectedDates(selectedDates);
        }else{
            calendarView.init(nextDay, maxDate.getTime(), true, scrollView)
                    .inMode(CalendarPickerView.SelectionMode.RANGE);
        }
        calendarView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                // The picker's list replaces the field. The first and last entries become the
                // start and end strings, so with one date tapped both strings hold the same day.
                selectedDates = calendarView.getSelectedDates();
                startDateStr = DateUtilsl.StrChangTime(selectedDates.get(0));
                endDateStr = DateUtilsl.StrChangTime(selectedDates.get(selectedDates.size()-1));
                // In RANGE mode the second tap completes the range, and then the screen closes
                // immediately without a confirm step.
                if(selectedDates.size() > 1){
                    finishWithResult();
                }
            }

            @Override
            public void onDateUnselected(Date date) {
            }
        });
    }

    public void finishWithResult(){
        Intent intent = new Intent();
        // The DateBean wraps the whole selected list, and start_str and end_str give the range
        // ends as strings.
        DateBean dateBean = new DateBean(selectedDates);
        intent.putExtra("start_str", startDateStr);
        intent.putExtra("end_str", endDateStr);
        intent.putExtra("datelist", dateBean);
        setResult(102, intent);
        SaveCustomizedCalendarActivity.this.finish();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.sample_calendar_picker;
    }

    @Override
    protected void getViews() {
        // A missing extra leaves selectedDates empty, so setupCalendar shows no preselection.
        DateBean dateBean = (DateBean)getIntent().getSerializableExtra("datebean");
        if(dateBean != null){
            selectedDates = dateBean.getDate();
        }
        navBar = (CommonNavigationBar) findViewById(R.id.navibar);
        scrollView = (ScrollView) findViewById(R.id.customized_scrollview);

        maxDate = Calendar.getInstance();
        // The picker's upper bound is two years from now.
        maxDate.add(Calendar.YEAR, 2);
        minDate = Calendar.getInstance();
        minDate.add(Calendar.YEAR, -1);
        Date nextDay = new Date();
        int tt = nextDay.getDate();
        nextDay.setDate(++tt);

        calendarView = (CalendarPickerView) findViewById(R.id.calendar_view);
        // Gives the picker a first range from tomorrow so it is ready when findViewById returns.
        // setupCalendar re-initialises it with the same bounds.
        calendarView.init(nextDay, maxDate.getTime(), false, scrollView)
                .inMode(CalendarPickerView.SelectionMode.RANGE);
    }

    @Override
    protected void initActivity() {
        navBar.setTitle("选择往返日期");
        setupCalendar();
        // The flag is cleared before the guide is shown, so the guide layer appears only on the
        // first visit.
        if(PreferencesUtils.getBoolean("showChooseDateGuideLayer", true)) {
            PreferencesUtils.putBoolean("showChooseDateGuideLayer", false);
            GuideLayerLayout mGuideLayerLayout = new GuideLayerLayout(this);
            mGuideLayerLayout.setParams(R.drawable.one_day_travel_guide_layer);
            mGuideLayerLayout.show(mHandler, 700);
        }
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    public void onEvent(FlagEvent event) {
        eventFlag = event.isFlag();
    }
}
