/*
 * Second step of a three-step travel-requirement flow, where the user picks a date range on a
 * calendar and then moves on. A `DestinationBean` arrives through the intent extra written by
 * `start`. `getViews` binds the views and sets up the calendar bounds. `initActivity` then sets
 * the title and calls `setupCalendar`, so it relies on the views that `getViews` bound. Each date
 * selection builds a `DateBean`, stores it on the destination bean and enables the next-step
 * button. `onClick` then forwards the bean to a group, designer, studio or plain requirement
 * screen.
 */
package com.talnono.app;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.lanrovan.CalendarPickerView;
import com.talnono.znm.activity.BaseActivity;
import com.talnono.znm.activity.GroupCustomizeRequirementActivity;
import com.talnono.znm.activity.RequirementSubmitActivity;
import com.talnono.znm.bean.DateBean;
import com.talnono.znm.bean.DestinationBean;
import com.talnono.znm.bean.EnterForm;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.SpannableStringUtils;
import com.talnono.znm.view.CommonNavigationBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CustomizedCalendarActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 上一个界面传进来的目的地
     */
    private DestinationBean destinationBean = new DestinationBean();
    /**
     * 日历数据对象
     */
    private CalendarPickerView calendarView;
    /**
     * 具体落实最小/大日期
     */
    private Calendar maxDate, minDate;
    private ScrollView scrollView;
    private List<Date> selectedDates = new ArrayList<>();
    private DateBean selectedDateBean;
    /**
     * 已选的天数
     */
    private TextView selectedDaysText;
    private Button nextStepButton;
    private String designerId;
    private String studioId;
    private Context context;
    private CommonNavigationBar navigationBar;

    /**
     * Packs the bean under the key "destination_bean", which `getViews` reads back with
     * `getSerializableExtra`, so the bean must be serializable.
     */
    public static void start(Context from, DestinationBean destinationBean) {
        Intent starter = new Intent(from, CustomizedCalendarActivity.class);
        starter.putExtra("destination_bean", destinationBean);
        from.startActivity(starter);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.sample_calendar_picker;
    }

    @Override
    protected void getViews() {
        // Replaces the default-constructed bean, and the next line dereferences it, so callers
        // must supply the extra.
        destinationBean = (DestinationBean) getIntent().getSerializableExtra("destination_bean");
        LogUtil.i(LogUtil.out, "有多少目的地:" + destinationBean.data.size() + "  定制师ID:" + designerId + "  工作室ID:" + studioId);
        navigationBar = findViewById(R.id.customized_calendar_nb);
        scrollView = findViewById(R.id.customized_scrollview);
        selectedDaysText = findViewById(R.id.checked_date_number);
        nextStepButton = findViewById(R.id.checked_date_next_step);
        nextStepButton.setOnClickListener(this);
        // The selectable upper bound is two years from now.
        maxDate = Calendar.getInstance();
        maxDate.add(Calendar.YEAR, 2);
        minDate = Calendar.getInstance();
        minDate.add(Calendar.YEAR, -1);

        // The earliest selectable day is tomorrow, and `Date` normalizes the overflow, so the 31st
        // of a 31-day month rolls to the 1st of the next month.
        Date min = new Date();
        min.setDate(min.getDate() + 1);
        calendarView = findViewById(R.id.calendar_view);
        calendarView.init(min, maxDate.getTime(), false, scrollView).inMode(
                CalendarPickerView.SelectionMode.RANGE);
    }

    @Override
    protected void initActivity() {
        context = this;
        navigationBar.setTitle("选择出行时间 (2/3)");
        navigationBar.hideBottomLine();
        setupCalendar();
    }

    /**
     * Re-initializes the picker from tomorrow to `maxDate` and attaches the selection listener.
     * `selectedDates` starts empty, so the first call takes the branch without preselection.
     */
    public void setupCalendar() {
        Date min = new Date();
        min.setDate(min.getDate() + 1);
        if (selectedDates.size() > 0) {
            Calendar timeCalendar = Calendar.getInstance();
            // Only the first and last dates are handed back as preselection, so a stored selection
            // from the 3rd to the 7th becomes the two dates 3 and 7.
            ArrayList<Date> rangeEnds = new ArrayList<>();
            timeCalendar.setTime(selectedDates.get(0));
            rangeEnds.add(timeCalendar.getTime());
            timeCalendar.setTime(selectedDates.get(selectedDates.size() - 1));
            rangeEnds.add(timeCalendar.getTime());
            calendarView.init(min, maxDate.getTime(), true, scrollView).inMode(
                    CalendarPickerView.SelectionMode.RANGE).withSelectedDates(rangeEnds);
        } else {
            calendarView.init(min, maxDate.getTime(), true, scrollView).inMode(
                    CalendarPickerView.SelectionMode.RANGE);
        }
        calendarView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                // When the picker reports more than one selected date, its list replaces ours.
                // Otherwise only the tapped date is kept, so the first tap of a new range yields a
                // single date.
                selectedDates.clear();
                if (calendarView.getSelectedDates().size() > 1) {
                    selectedDates = calendarView.getSelectedDates();
                } else {
                    selectedDates.add(date);
                }
                if (selectedDates.size() > 0) {
                    selectedDateBean = new DateBean(selectedDates);
                    // The prefix "已选 " is three characters long, so offset 3 points the colour and
                    // size spans at the day count, and the last argument is the count's digit
                    // length, e.g. 2 for 12 days.
                    String temp = "已选 " + selectedDateBean.getDaysBetween() + " 天";
                    SpannableString spannableString = SpannableStringUtils.getColorSpannable(new StringBuilder(temp),
                            getResources().getColor(R.color.z1), 3, ("" + selectedDateBean.getDaysBetween()).length());
                    selectedDaysText.setTextColor(getResources().getColor(R.color.b1));
                    selectedDaysText.setText(SpannableStringUtils.getTextSizeSpannable(spannableString,
                            AndroidPlatformUtil.dpToPx(20, context), 3, ("" + selectedDateBean.getDaysBetween()).length()));
                    // Enabling the button and filling `dateBean` together let `onClick` pass its
                    // guard.
                    nextStepButton.setEnabled(true);
                    nextStepButton.setBackgroundResource(R.drawable.next_step_button_bg);
                    destinationBean.dateBean = selectedDateBean;
                }
            }

            @Override
            public void onDateUnselected(Date date) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.checked_date_next_step:
                // Without a bean or with no selected dates the click does nothing.
                if (null != destinationBean && null != destinationBean.dateBean
                        && destinationBean.dateBean.getDate().size() > 0) {
                    // Routing priority is group first, then a positive `designer_id`, then a
                    // positive `studio_id`, otherwise `NOMAL`, so `designer_id` "5" with
                    // `studio_id` "3" goes to `DESIGNER`.
                    if (destinationBean.isGroup) {
                        GroupCustomizeRequirementActivity.Companion.enter(context, destinationBean);
                    } else if (ConvertUtils.stringToInt(destinationBean.designer_id) > 0) {
                        RequirementSubmitActivity.enter(context, destinationBean, EnterForm.DESIGNER);
                    } else if (ConvertUtils.stringToInt(destinationBean.studio_id) > 0) {
                        RequirementSubmitActivity.enter(context, destinationBean, EnterForm.STUDIO);
                    } else {
                        RequirementSubmitActivity.enter(context, destinationBean, EnterForm.NOMAL);
                    }
                }
                break;
            default:
                break;
        }
    }
}
