/*
 * Lets the user choose a trip's timing either as a date range on a calendar or as a rough length
 * in days, and records the choice on a DestinationBean. The day count comes from three preset
 * buttons or a 1–30 picker dialog. The two choices exclude each other: a calendar pick clears the
 * day count through resetDayCount, and a day-count pick clears the range through
 * resetConfirmedDate. Both paths refresh the bottom hint through setSelectedTimeDescInfo. Launched
 * with the chooseDate flag, a confirm button posts ChooseDateEvent and finishes; otherwise the
 * next-step bar opens ChoosePackageActivity.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.ToastUtil;
import com.lanrovan.CalendarPickerView;
import com.talnono.app.R;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.DateBean;
import com.talnono.znm.bean.DestinationBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.manager.UserManager;
import com.talnono.znm.presenter.OrderProcessTracker;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.DateTimeUtils;
import com.talnono.znm.util.MobclickAgentWrap;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.SpannableStringUtils;
import com.talnono.znm.util.ViewBgUtils;
import com.talnono.znm.view.CommonNavigationBar;
import com.talnono.znm.view.ShadowDrawable;
import com.talnono.znm.widget.CommonMaterialDialog;
import com.talnono.znm.widget.SingleChooseDialog;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日期选择页面
 */

public class CustomizedCalendarActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Never null: getViews replaces it with the intent extra, or with a fresh bean when the extra
     * is absent. Every selection on this screen is written into it.
     */
    private DestinationBean destinationBean = new DestinationBean();

    /**
     * Set only by setActivityTipVisible, and only in chooseDate mode; read when a day-count item
     * is marked selected.
     */
    private boolean showFirstDayFreeTip = false;
    /**
     * Decides whether the one-time free-order notice is shown before moving to the package screen.
     */
    private boolean isTargetUser = false;
    private TextView hint_text;
    private TextView next_step_text;
    private LinearLayout next_step_ll;
    private ImageView next_step_iv;

    /**
     * Starts the screen without the chooseDate extra, so getBooleanExtra falls back to false and
     * the next-step bar is used instead of the confirm button.
     */
    public static void enter(Context context, DestinationBean destinationInfoMonitor) {
        Intent intent = new Intent(context, CustomizedCalendarActivity.class);
        intent.putExtra("destination_bean", destinationInfoMonitor);
        context.startActivity(intent);
    }

    private CalendarPickerView calendar;

    /**
     * Last DateBean built from a calendar pick; the same object is stored as
     * destinationBean.dateBean.
     */
    private DateBean days;

    /**
     * Either the single tapped date or the whole selected range. When non-empty, SelCallSelectDate
     * reselects its first and last entries; at the call from initActivity it is still empty.
     */
    private List<Date> dates = new ArrayList<>();

    private Calendar nextYear;
    private Calendar lastYear;
    private Context mContext;
    /**
     * Three presets plus a "..." entry that opens the 1–30 dialog. The preset number is the label
     * minus its last character, e.g. "5天" becomes "5". Index 3 is the "..." entry, which is why
     * index-3 items get their label restored.
     */
    private String[] timeMenu = new String[]{"3天", "5天", "7天", "..."};
    private CheckBox timeCheck;
    private View chooseTimeLayout;
    private LinearLayout timeMenuLayout;
    /**
     * Day-count item currently shown as selected, kept so it can be deselected when another item
     * or a calendar date is chosen.
     */
    private View lastSelectedView;
    private CommonNavigationBar navigationBar;
    private View confirmText;
    private View unKnownTimeLayout;
    /**
     * Inflated apart from the activity layout and handed to calendar.init as its header, so the
     * day-count controls are looked up in it rather than in the activity.
     */
    private View headerView;

    @Override
    protected int getLayoutResId() {
        return R.layout.sample_calendar_picker;
    }

    @Override
    protected void getViews() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.b5));
        // Reads the bean under the same key both enter overloads use.
        destinationBean = (DestinationBean) getIntent().getSerializableExtra("destination_bean");
        if (destinationBean == null) destinationBean = new DestinationBean();
        // The header is not part of the activity layout, so its children must be found through
        // headerView rather than findViewById.
        headerView = View.inflate(this, R.layout.header_choose_calendar_layout, null);

        navigationBar = findViewById(R.id.common_nav);
        unKnownTimeLayout = headerView.findViewById(R.id.unknown_time_layout);
        timeCheck = headerView.findViewById(R.id.time_check);
        chooseTimeLayout = headerView.findViewById(R.id.choose_time_layout);
        timeMenuLayout = headerView.findViewById(R.id.time_menu_layout);
        next_step_ll = findViewById(R.id.next_step_ll);
        next_step_ll.setOnClickListener(this);
        hint_text = findViewById(R.id.hint_text);
        hint_text.setText("选择出行时间...");
        next_step_text = findViewById(R.id.next_step_text);
        next_step_iv = findViewById(R.id.next_step_iv);
        // 两年后的日历
        nextYear = DateTimeUtils.getCalendar();
        nextYear.add(Calendar.YEAR, 2);
        // 去年的日历
        lastYear = DateTimeUtils.getCalendar();
        lastYear.add(Calendar.YEAR, -1);
        Date todayDate = new Date();
        todayDate.setDate(todayDate.getDate() + 1);
        calendar = findViewById(R.id.calendar_view);

        confirmText = findViewById(R.id.confirm_text);
    }

    @Override
    protected void initActivity() {
        mContext = this;
        // If the preference was never written, a user who is not logged in counts as a target
        // user.
        isTargetUser = PreferencesUtils.getBoolean("key_is_target_user", !UserManager.getInstance(ZnmApplication.getInstance()).isLogin());
        PreferencesUtils.putInt("key_order_step", 2);
        navigationBar.setTitle("选择出行时间");
        navigationBar.setNavigationStyle(CommonNavigationBar.NAVIGATION_STYLE_TAB);
        // Needs calendar, headerView and nextYear, all set in getViews, so it must run after
        // getViews.
        SelCallSelectDate();

        OrderProcessTracker.initCustomType(destinationBean);
        OrderProcessTracker.onTrackProcess(this, destinationBean);

        // Confirm mode: the next-step bar is hidden, the confirm button with its shadow is shown,
        // and the first-order tip flag is computed.
        if (getIntent().getBooleanExtra("chooseDate",false)){
            setActivityTipVisible();
            next_step_ll.setVisibility(View.GONE);
            confirmText.setVisibility(View.VISIBLE);
            int shadowRadius = AndroidPlatformUtil.dpToPx(2);
            ShadowDrawable.setShadowDrawable(confirmText, ContextCompat.getColor(this, R.color.z1),
                    AndroidPlatformUtil.dpToPx(21), ContextCompat.getColor(this, R.color.z1_40),
                    shadowRadius, 0, shadowRadius);
            confirmText.setOnClickListener(this);
        }

        // The whole row toggles the checkbox by hand. Checking builds the menu on first use, and
        // that build preselects the third preset, which also clears any chosen date range.
        unKnownTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setChecked fires the checked-change listener below before the branch that
                // follows runs.
                timeCheck.setChecked(!timeCheck.isChecked());
                if (timeCheck.isChecked()) {
                    initTimeMenuLayout();
                    chooseTimeLayout.setVisibility(View.VISIBLE);
                } else {
                    chooseTimeLayout.setVisibility(View.GONE);
                    // Unchecking drops the day count; the hint is reset to the placeholder only
                    // when no date range is stored, so an existing range keeps its text.
                    destinationBean.dayCount = null;
                    if (destinationBean.dateBean == null || ListUtils.isEmpty(destinationBean.dateBean.getDate())) {
                        setSelectedTimeDescInfo(destinationBean.dayCount);
                    }
                }
            }
        });
        // On re-checking, restores the hint for a day count that is still stored; unchecking needs
        // nothing here because the click handler deals with it.
        timeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    if (!TextUtils.isEmpty(destinationBean.dayCount)){
                        setSelectedTimeDescInfo(destinationBean.dayCount);
                    }
                }
            }
        });
    }

    /**
     * Called when a day count is chosen, so only one kind of selection is stored at a time.
     */
    private void resetConfirmedDate() {
        if (destinationBean.dateBean != null) {
            destinationBean.dateBean = null;
        }
        calendar.clearSelectedDate();
    }

    /**
     * Called after a calendar pick. Unchecking the box hides the menu, and the previous item is
     * deselected; the 0 passed along is ignored when disabling. If that item was the custom "..."
     * entry, which had shown a picked number, its label goes back to "...".
     */
    private void resetDayCount() {
        destinationBean.dayCount = null;
        timeCheck.setChecked(false);
        chooseTimeLayout.setVisibility(View.GONE);
        if (lastSelectedView != null) {
            realSetDayCountViewStatus(lastSelectedView, 0, false);
            if (timeMenuLayout.indexOfChild(lastSelectedView) == 3) {
                TextView dayText = lastSelectedView.findViewById(R.id.time_text);
                dayText.setText("...");
            }
        }
    }


    /**
     * The calendar runs in range mode from tomorrow up to two years ahead. setDate on the
     * deprecated Date API rolls over month ends, e.g. the 31st of January plus one becomes the 1st
     * of February.
     */
    public void SelCallSelectDate() {
        Date todayDate = new Date();
        todayDate.setDate(todayDate.getDate() + 1);
        // Restores a previous selection by passing only its first and last dates.
        if (dates.size() > 0) {
            Calendar calendarTemp = DateTimeUtils.getCalendar();
            ArrayList<Date> selectedDates = new ArrayList<>();
            calendarTemp.setTime(dates.get(0));
            selectedDates.add(calendarTemp.getTime());
            calendarTemp.setTime(dates.get(dates.size() - 1));
            selectedDates.add(calendarTemp.getTime());
            calendar.init(todayDate, nextYear.getTime(), true, headerView)
                    .inMode(CalendarPickerView.SelectionMode.RANGE)
                    .withSelectedDates(selectedDates);
        } else {
            calendar.init(todayDate, nextYear.getTime(), true, headerView)
                    .inMode(CalendarPickerView.SelectionMode.RANGE);
        }

        calendar.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {

            @Override
            public void onDateSelected(Date date) {
                // When the calendar holds more than one selected date the range is complete and
                // all of it is taken; otherwise this is the first tap of a range and only that
                // date is kept.
                dates.clear();
                if (calendar.getSelectedDates().size() > 1) {
                    dates = calendar.getSelectedDates();
                } else {
                    dates.add(date);
                }
                if (dates.size() > 0) {
                    days = new DateBean(dates);
                    // The hint shows DateBean's day span for the chosen dates.
                    setSelectedTimeDescInfo("" + days.getDaysBetween());
                    destinationBean.dateBean = days;
                    // Runs after the hint is set; unchecking the box inside it does not touch the
                    // hint text.
                    resetDayCount();
                }
            }

            @Override
            public void onDateUnselected(Date date) {
            }
        });
    }

    /**
     * Builds the day-count row once; later calls return at once because children already exist.
     */
    private void initTimeMenuLayout() {
        if (timeMenuLayout.getChildCount() > 0) return;
        // The selected state uses the first colour of each list and every other state uses the
        // last, so setSelected on the text views switches their colours.
        ColorStateList timeUnitColor = new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_selected},
                new int[]{}
        }, new int[]{
                Color.parseColor("#66ffffff"), 0
        });

        ColorStateList timeColor = new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_selected},
                new int[]{}
        }, new int[]{
                Color.WHITE, ContextCompat.getColor(this, R.color.b2)
        });
        PreferencesUtils.getBoolean("key_received_card");
        int height = AndroidPlatformUtil.dpToPx(38);
        // Four equal cells share the screen width minus 96dp, e.g. a 1080px screen at density 3
        // gives (1080 − 288) / 4 = 198px per cell, each 38dp high.
        int width = (AndroidPlatformUtil.getDeviceScreenWidth() - AndroidPlatformUtil.dpToPx(96)) / 4;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);

        for (final String item : timeMenu) {
            final View itemView = View.inflate(this, R.layout.item_requirement_day_count_layout, null);
            TextView timeText = itemView.findViewById(R.id.time_text);
            TextView unitText = itemView.findViewById(R.id.unit_text);
            final View selectedIcon = itemView.findViewById(R.id.selected_icon);
            timeText.setText(item);
            timeText.setTextColor(timeColor);
            timeText.setTypeface(Typeface.DEFAULT_BOLD);
            unitText.setTextColor(timeUnitColor);
            // The child count before each add equals the item's index, so this is true for indexes
            // 0–2 and false only for the "..." entry (3 + 1 equals the length 4).
            if (timeMenu.length != timeMenuLayout.getChildCount() + 1) {
                // 默认选中第三项
                if (timeMenuLayout.getChildCount() == 2) {
                    // "7天" minus its last character gives "7", stored as the default day count.
                    destinationBean.dayCount = item.substring(0, item.length() - 1);
                    setDayCountTextSelected(itemView, ConvertUtils.stringToInt(destinationBean.dayCount));
                }
                ViewBgUtils.setSelectorBg(timeText, android.R.attr.state_selected, 0,
                        new int[]{0, ContextCompat.getColor(this, R.color.z1)},
                        new int[]{Color.parseColor("#66a4aab2"), 0}, AndroidPlatformUtil.dpToPx(1), AndroidPlatformUtil.dpToPx(6));
                timeText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        destinationBean.dayCount = item.substring(0, item.length() - 1);
                        int count = ConvertUtils.stringToInt(destinationBean.dayCount);
                        setDayCountTextSelected(itemView, count);
                    }
                });
            } else {
                // 最后一项弹出天数选择框
                ViewBgUtils.setSelectorBg(timeText, android.R.attr.state_selected, 0,
                        new int[]{ContextCompat.getColor(this, R.color.b7), ContextCompat.getColor(this, R.color.z1)},
                        new int[]{0, 0}, 0, AndroidPlatformUtil.dpToPx(6));
                // The "..." entry starts with no check icon because no number has been picked for
                // it yet.
                selectedIcon.setVisibility(View.GONE);
                timeText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startChooseDayCount(itemView);
                    }
                });
            }
            timeMenuLayout.addView(itemView, params);
        }
    }

    /**
     * Offers "1天" to "30天"; the counter is increased before each add, so the labels start at 1
     * rather than 0.
     */
    private void startChooseDayCount(final View itemView) {
        List<String> stringList = new ArrayList<>();
        for (int i = 0; i < 30; ) {
            i++;
            stringList.add(i + "天");
        }
        final SingleChooseDialog dialog = new SingleChooseDialog(this, null, stringList.toArray(new String[stringList.size()]));
        dialog.show();
        dialog.setOkButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's current index is used directly as the stored count and as the
                // number shown on the item.
                destinationBean.dayCount = dialog.getCurrentIndex() + "";
                setDayCountTextSelected(itemView, dialog.getCurrentIndex());
            }
        });
    }

    /**
     * Deselects the previous item (restoring "..." if it was the custom entry), marks this one
     * with "N天", remembers it, clears the date range and updates the hint. Choosing the item
     * already selected skips the deselect step.
     */
    private void setDayCountTextSelected(View itemView, int text) {
        if (lastSelectedView != null && lastSelectedView != itemView) {
            realSetDayCountViewStatus(lastSelectedView, text, false);
            if (timeMenuLayout.indexOfChild(lastSelectedView) == 3) {
                TextView dayText = lastSelectedView.findViewById(R.id.time_text);
                dayText.setText("...");
            }
        }
        realSetDayCountViewStatus(itemView, text, true);
        lastSelectedView = itemView;
        resetConfirmedDate();
        setSelectedTimeDescInfo(destinationBean.dayCount);
    }

    /**
     * setSelected drives the colour state lists and the selector backgrounds set in
     * initTimeMenuLayout. When enabling, the label becomes the number plus "天", e.g. 12 gives
     * "12天".
     */
    private void realSetDayCountViewStatus(View view, int num, boolean enable) {
        TextView timeText = view.findViewById(R.id.time_text);
        TextView unitText = view.findViewById(R.id.unit_text);
        View selectedIcon = view.findViewById(R.id.selected_icon);
        timeText.setSelected(enable);
        unitText.setSelected(enable);
        if (enable) {
            timeText.setText(num + "天");
            unitText.setVisibility((showFirstDayFreeTip && num >= 5) ? View.VISIBLE : View.GONE);
            selectedIcon.setVisibility(View.VISIBLE);
        } else {
            unitText.setVisibility(View.GONE);
            selectedIcon.setVisibility(View.GONE);
        }
        unitText.setVisibility(View.GONE);
    }

    /**
     * An empty or null count shows the grey placeholder and grey arrow. Otherwise the hint reads
     * "已选 N 天" with N coloured and bold; "已选 " is three characters, so offset 3 is where N starts.
     */
    private void setSelectedTimeDescInfo(String dayCount) {
        if (TextUtils.isEmpty(dayCount)) {
            hint_text.setText("选择出行时间...");
            hint_text.setTextColor(getResources().getColor(R.color.b2));
            next_step_text.setTextColor(getResources().getColor(R.color.x2));
            next_step_iv.setImageResource(R.drawable.common_right_gray_arrow_48_48);
        } else {
            SpannableString textSpannable = SpannableStringUtils.getColorSpannable("已选 " + dayCount + " 天",
                    getResources().getColor(R.color.z1), 3, dayCount.length());
            hint_text.setTextColor(getResources().getColor(R.color.b1));
            hint_text.setText(SpannableStringUtils.getStyleSpannable(textSpannable, Typeface.BOLD, 3, dayCount.length()));
            next_step_text.setTextColor(getResources().getColor(R.color.z1));
            next_step_iv.setImageResource(R.drawable.common_right_blue_arrow);
        }
    }
    /**
     * Both buttons accept either a day count or a stored range with at least one date, and toast a
     * reminder when neither is present.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.next_step_ll:
                if (destinationBean.dayCount != null ||
                        (destinationBean.dateBean != null && destinationBean.dateBean.getDate().size() > 0)) {
                    // The notice is shown at most once: the flag is stored right after show(), and
                    // the screen only moves on when "好的" is pressed.
                    if (isTargetUser && !PreferencesUtils.getBoolean("key_shown_free_customize_dialog")) {
                        CommonMaterialDialog dialog = new CommonMaterialDialog(this, "温馨提示",
                                "首单免费定制活动仅限【基础版】套餐，请在下一步注意套餐选择。");
                        dialog.setOkTextAndListener("好的", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ChoosePackageActivity.Companion.enter(mContext, destinationBean);
                            }
                        });
                        dialog.show();
                        PreferencesUtils.putBoolean("key_shown_free_customize_dialog", true);
                    } else {
                        ChoosePackageActivity.Companion.enter(mContext, destinationBean);
                    }
                } else {
                    ToastUtil.show(mContext, "请选择出行时间");
                }
                break;
            // Hands the bean back to whoever listens for ChooseDateEvent and closes, instead of
            // moving on to the package screen.
            case R.id.confirm_text:
                if (destinationBean.dayCount == null &&
                        !(destinationBean.dateBean != null && destinationBean.dateBean.getDate().size() > 0)) {
                    ToastUtil.show(mContext, "请选择出行时间");
                } else {
                    MobclickAgentWrap.onEvent(this, "znma_main_home_confirm_date");
                    EventBus.getDefault().post(new EventBusModel.ChooseDateEvent(destinationBean));
                    finish();
                }
                break;
        }
    }

    /**
     * Passing true opens the confirm-button mode handled in initActivity.
     */
    public static void enter(Context context, DestinationBean destinationInfoMonitor, boolean chooseDate) {
        Intent intent = new Intent(context, CustomizedCalendarActivity.class);
        intent.putExtra("destination_bean", destinationInfoMonitor);
        intent.putExtra("chooseDate", chooseDate);
        context.startActivity(intent);
    }

    /**
     * Needs the same selection as the buttons, then picks the next screen from the first source
     * present: routeInfoBean, then summary, then designerBean, then the current customize type. In
     * each source an item type of 1 goes to ChoosePackageActivity and 2 to
     * SelectCustomizeTitleActivity; anything else falls back to the mode screen.
     */
    private void gotoNext() {
        if (destinationBean.dayCount != null ||
                (destinationBean.dateBean != null && destinationBean.dateBean.getDate().size() > 0)) {
            // A route's designer id is copied onto the bean only when it is non-empty.
            if (destinationBean.routeInfoBean != null) {
                if (!TextUtils.isEmpty(destinationBean.routeInfoBean.designer_id)) {
                    destinationBean.designer_id = destinationBean.routeInfoBean.designer_id;
                }
                destinationBean.setCustomizeType(3);
                int customizedType = ConvertUtils.stringToInt(destinationBean.routeInfoBean.custom_route_type);
                int specifiedTrip = destinationBean.getRouteCustomType(customizedType);
                // Bit 4 of the route type is tested before bit 2, so a value with both, e.g. "6"
                // (6 & 4 = 4), takes this branch with customize type 2.
                if ((customizedType & 4) != 0) {
                    if (specifiedTrip == 1) {
                        destinationBean.setCustomizeType(2);
                        destinationBean.isInvite = true;
                        destinationBean.setItemCustomizeType(1);
                        ChoosePackageActivity.Companion.enter(this, destinationBean);
                    } else if (specifiedTrip == 2) {
                        destinationBean.setCustomizeType(2);
                        destinationBean.isInvite = true;
                        destinationBean.setItemCustomizeType(2);
                        SelectCustomizeTitleActivity.Companion.enter(mContext, destinationBean);
                    } else {
                        destinationBean.setCustomizeType(0);
                        SelectCustomizeModeActivity.Companion.enter(mContext, destinationBean);
                    }
                } else if ((customizedType & 2) != 0) {
                    // 自定义行程
                    if (specifiedTrip == 1) {
                        destinationBean.setCustomizeType(1);
                        destinationBean.isInvite = true;
                        destinationBean.setItemCustomizeType(1);
                        ChoosePackageActivity.Companion.enter(mContext, destinationBean);
                    } else if (specifiedTrip == 2) {
                        destinationBean.setCustomizeType(1);
                        destinationBean.isInvite = true;
                        destinationBean.setItemCustomizeType(2);
                        SelectCustomizeTitleActivity.Companion.enter(mContext, destinationBean);
                    } else {
                        destinationBean.setCustomizeType(0);
                        SelectCustomizeModeActivity.Companion.enter(mContext, destinationBean);
                    }
                } else {
                    // Neither bit is set, so the customize type is 0 and only the item type
                    // follows specifiedTrip.
                    destinationBean.setCustomizeType(0);
                    if (specifiedTrip == 1) {
                        destinationBean.setItemCustomizeType(1);
                        ChoosePackageActivity.Companion.enter(mContext, destinationBean);
                    } else if (specifiedTrip == 2) {
                        destinationBean.setItemCustomizeType(2);
                        SelectCustomizeTitleActivity.Companion.enter(mContext, destinationBean);
                    } else {
                        SelectCustomizeModeActivity.Companion.enter(mContext, destinationBean);
                    }
                }
            } else if (destinationBean.summary != null) {
                destinationBean.setCustomizeType(2);
                destinationBean.isInvite = true;
                if ("1".equals(destinationBean.summary.service_type)) {
                    destinationBean.setItemCustomizeType(1);
                    ChoosePackageActivity.Companion.enter(mContext, destinationBean);
                } else if ("2".equals(destinationBean.summary.service_type)) {
                    destinationBean.setItemCustomizeType(2);
                    SelectCustomizeTitleActivity.Companion.enter(mContext, destinationBean);
                } else {
                    SelectCustomizeModeActivity.Companion.enter(mContext, destinationBean);
                }
            } else if (destinationBean.designerBean != null) {
                destinationBean.setCustomizeType(1);
                destinationBean.isInvite = true;
                if ("1".equals(destinationBean.designerBean.service_type)) {
                    destinationBean.setItemCustomizeType(1);
                    ChoosePackageActivity.Companion.enter(mContext, destinationBean);
                } else if ("2".equals(destinationBean.designerBean.service_type)) {
                    destinationBean.setItemCustomizeType(2);
                    SelectCustomizeTitleActivity.Companion.enter(mContext, destinationBean);
                } else {
                    SelectCustomizeModeActivity.Companion.enter(mContext, destinationBean);
                }
            } else {
                // With no source bean, an existing customize type of 2 keeps the title screen; any
                // other value is reset to 0 and goes to package selection.
                if (destinationBean.getCustomizeType() == 2) {
                    destinationBean.setItemCustomizeType(2);
                    SelectCustomizeTitleActivity.Companion.enter(mContext, destinationBean);
                } else {
                    destinationBean.setCustomizeType(0);
                    ChoosePackageActivity.Companion.enter(mContext, destinationBean);
                }
            }
        } else {
            ToastUtil.show(mContext, "请选择出行时间");
        }
    }

    /**
     * Turns the flag on when the preference marks the user as having no orders or when nobody is
     * logged in; it is never turned back off here.
     */
    private void setActivityTipVisible() {
        if (PreferencesUtils.getBoolean("key_is_no_order") || !UserManager.getInstance(this).isLogin()) {
            showFirstDayFreeTip = true;
        }
    }

}
