/*
 * Drives a travel-advisory request form. It builds the option grids for travel time, budget, day
 * count, contact date and hourly contact time, and keeps the selected view of each group in
 * fields. It then validates those selections and posts them to the server as a new consult
 * question. The grid builders must run before launchAdvisory, because launchAdvisory reads the
 * travel time, day count and budget from whichever TextViews the grids last marked selected. On a
 * successful submit it opens the advisory list with the payment screen on top and closes the
 * hosting activity.
 */
package com.talnono.znm.advisory.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.ToastUtil;
import com.google.android.flexbox.FlexboxLayout;
import com.talnono.app.R;
import com.talnono.znm.activity.SelectPayActivity;
import com.talnono.znm.advisory.activity.AdvisoryListActivity;
import com.talnono.znm.advisory.bean.SubmitAdvisoryBean;
import com.talnono.znm.bean.DestinationBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.custom.activity.ChooseDestinationActivity;
import com.talnono.znm.manager.UserManager;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.DateTimeUtils;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.MobclickAgentWrap;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.ViewBgUtils;
import com.talnono.znm.widget.CommonMaterialDialog;
import com.talnono.znm.widget.SingleChooseDialog;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds one selected view per choice group. Each click handler first deselects the previous holder
 * and then stores the new one, so at most one item per group shows as selected.
 */
public class EditAdvisoryPresenter {
    private Context context;
    /**
     * The home value also gates the extra analytics events in launchAdvisory, and the guide value
     * gates the submit event in realLaunchAdvisory.
     */
    public static final int PROCESS_ID_HOME = 0;
    public static final int PROCESS_ID_DESIGNER = 1;
    public static final int PROCESS_ID_GUIDE = 2;
    public static final int PROCESS_ID_NEW_TASK = 3;
    /**
     * ORDER and NEW_TAB share the value 4, so comparing processId cannot tell these two flows
     * apart.
     */
    public static final int PROCESS_ID_ORDER = 4;
    public static final int PROCESS_ID_NEW_TAB = 4;
    private int processId;
    private boolean isFirstOrder = false;
    private TextView selectedTravelTimeText = null;
    private TextView selectedDayCountText = null;
    private TextView selectedBudgetText = null;
    /**
     * Sent as consult_way_code; it stays 0 unless setContactWayCode is called before submitting.
     */
    private int contactWayCode = 0;
    /**
     * Date and time selections are separate because choosing a new date rebuilds the whole time
     * grid and clears selectedTimeText.
     */
    private View selectedDateLayout = null;
    private View selectedTimeText = null;

    public EditAdvisoryPresenter(Context context, int processId) {
        this.context = context;
        this.processId = processId;
    }

    /**
     * Shows a single-choice dialog and, on OK, broadcasts the chosen label on the EventBus tagged
     * with eventIndex (1 for travel time, 2 for day count, 3 for budget). The code treats the
     * dialog's current index as 1-based and subtracts 1 to index menus.
     */
    private void chooseValue(String title, String defaultValue, final int eventIndex, final String[] menus){
        final SingleChooseDialog dialog = new SingleChooseDialog(context, title, defaultValue, menus);

        dialog.show();
        dialog.setOkButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With menus of four entries, a dialog index of 2 posts menus[1], the second
                // option.
                EventBus.getDefault().post(new EventBusModel.AdvisoryItemEvent(eventIndex, menus[dialog.getCurrentIndex() - 1]));
            }
        });
    }


    /**
     * Only forwards to the destination picker, passing the already checked places so they can be
     * shown as selected there.
     */
    public void chooseDestination(ArrayList<DestinationBean.DestinationItemBean> checkeds, String code){
        ChooseDestinationActivity.enter(context, true, checkeds, code);

    }
    public void chooseTravelDate(String defaultValue){
        final String[] menus = new String[]{"暂未确定时间", "未来3个月内", "未来3-6个月内", "未来6-12个月内"};
        chooseValue("出行时间", defaultValue, 1, menus);
    }
    /**
     * Builds 31 labels: an undecided entry first, then "1天" through "30天", so the label at
     * position n + 1 is n days.
     */
    public void chooseDayCount(String defaultValue){
        List<String> list = new ArrayList<>();
        list.add("暂未确定天数");
        for (int i = 0; i < 30; i++) {
            list.add((i + 1) + "天");
        }

        chooseValue("出行天数", defaultValue, 2, list.toArray(new String[list.size()]));

    }

    public void chooseBudget(String defaultValue){
        final String[] menus = new String[]{"暂未确定预算", "1000-3000元", "3000-5000元", "5000-8000元", "8000-12000元", "12000元+"};
        chooseValue("人均预算", defaultValue, 3, menus);
    }

    /**
     * Joins place ids with commas and removes the trailing comma, e.g. ids 12 and 34 give "12,34".
     * The list must be non-empty, because deleteCharAt on an empty builder throws; launchAdvisory
     * rejects empty lists before getting here.
     */
    private String getPlaceIds(List<DestinationBean.DestinationItemBean> checkedList){
        StringBuilder sb = new StringBuilder();
        for (DestinationBean.DestinationItemBean item : checkedList) {
            sb.append(item.place_id);
            sb.append(",");
        }
        sb.deleteCharAt(sb.length() - 1);

        return sb.toString();
    }

    /**
     * Same joining rule as getPlaceIds but over the Chinese place names, and with the same
     * non-empty precondition.
     */
    public String getPlaceNames(List<DestinationBean.DestinationItemBean> checkedList){
        StringBuilder sb = new StringBuilder();
        for (DestinationBean.DestinationItemBean item : checkedList) {
            sb.append(item.place_name_cn);
            sb.append(",");
        }
        sb.deleteCharAt(sb.length() - 1);

        return sb.toString();
    }

    /**
     * Shows a confirmation dialog whose button opens the advisory list and finishes the host
     * screen when the context is an Activity.
     */
    private void notifySubmitResult() {
        new CommonMaterialDialog(context, "您的问题已提交", "约30分钟内会有设计师回复，请耐心等待")
                .setOkTextAndListener("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(context, AdvisoryListActivity.class));
                        if (context instanceof Activity){
                            ((Activity)context).finish();
                        }
                    }
                }).show();
    }

    /**
     * Checks the inputs in a fixed order and stops at the first missing one with a toast, so the
     * user fixes one field at a time. The travel time, day count and budget come from the
     * currently selected grid TextViews, so a grid that never got a selection counts as empty.
     */
    public void launchAdvisory(List<DestinationBean.DestinationItemBean> destinationList, String contactWay, String contactTime, String questionContent, String designerId){
        if (ListUtils.isEmpty(destinationList)) {
            ToastUtil.show(context, "请选择咨询目的地");
            return;
        }
        String travelTime = null;
        if (selectedTravelTimeText != null){
            travelTime = selectedTravelTimeText.getText().toString();
        }
        if (TextUtils.isEmpty(travelTime)) {
            ToastUtil.show(context, "请选择出行时间");
            return;
        }

        String travelDayCount = null;
        if (selectedDayCountText != null){
            travelDayCount = selectedDayCountText.getText().toString();
        }
        if (TextUtils.isEmpty(travelDayCount)) {
            ToastUtil.show(context, "请选择出行天数");
            return;
        }

        String budget = null;
        if (selectedBudgetText != null){
            budget = selectedBudgetText.getText().toString();
        }
        if (TextUtils.isEmpty(budget)) {
            ToastUtil.show(context, "请选择人均预算");
            return;
        }

        if (TextUtils.isEmpty(contactWay)){
            ToastUtil.show(context, "请选择沟通方式");
            return;
        }

        if (TextUtils.isEmpty(contactTime)){
            ToastUtil.show(context, "请选择沟通时间");
            return;
        }

        // The home analytics events below fire right after this call returns and are not tied to
        // whether the server accepts the question.
        realLaunchAdvisory(destinationList, designerId, travelTime, travelDayCount, budget, contactWay, contactTime, questionContent);

        if (processId == PROCESS_ID_HOME) {
            MobclickAgentWrap.onEvent(context, "znma_consult_home_confirm_date");
            MobclickAgentWrap.onEvent(context, "znma_consult_home_confirm_servicemode");
            MobclickAgentWrap.onEvent(context, "znma_consult_home_confirm_duration");
            MobclickAgentWrap.onEvent(context, "znma_consult_home_confirm_budget");
            MobclickAgentWrap.onEvent(context, "znma_consult_home_submit");
        }
    }

    /**
     * Sends the question to consultOrder/createQuestion. The listener handles both outcomes: on
     * success it navigates to payment, and on a non-1 code, a missing data object or an error it
     * only shows the server message. Callers must pass a non-empty checkedList and a contactTime
     * in "yyyy.MM.dd HH:mm" form.
     */
    public void realLaunchAdvisory(List<DestinationBean.DestinationItemBean> checkedList, String designerId, String travelTime, String travelDayCount, String budget, String contactWay, String contactTime, String questionContent){
        BaseHttpQuery httpQuery = new ZnmHttpQuery<>(context, SubmitAdvisoryBean.class, new BaseHttpQuery.OnQueryFinishListener<SubmitAdvisoryBean>() {
            @Override
            public void onError(int errorCode, String msg) {
                ToastUtil.show(context, msg);
            }

            @Override
            public void onFinish(SubmitAdvisoryBean bean) {
                // Success needs both code 1 and a data object, because question_id is read from
                // data to identify the order.
                if (bean.code == 1 && bean.data != null) {
                    // startActivities builds a back stack, so SelectPayActivity opens on top and
                    // pressing back from it lands on AdvisoryListActivity.
                    Intent[] intents = new Intent[]{
                            new Intent(context, AdvisoryListActivity.class),
                            new Intent(context, SelectPayActivity.class)
                    };
                    intents[1].putExtra("flowId", 6);//带上orderId和flowId
                    // The question id serves as both orderId and goodsId for the payment screen.
                    intents[1].putExtra("orderId", bean.data.question_id);
                    intents[1].putExtra("goodsId", bean.data.question_id);
                    intents[1].putExtra("processId", processId);
                    intents[1].putExtra("totalPrice", AdvisoryPresenter.getAdvisoryOrderPrice());
                    context.startActivities(intents);
                    // Finishing the form keeps it out of the new back stack, so back from the list
                    // does not return to a submitted form.
                    if (context instanceof Activity){
                        ((Activity)context).finish();
                    }
                }else {
                    ToastUtil.show(context, bean.msg);
                }
            }
        });

        Map<String, String> params = new HashMap<>();
        // designer_id is sent only when a designer was given, which leaves it out of the request
        // entirely for general questions.
        if (!TextUtils.isEmpty(designerId)) {
            params.put("designer_id", designerId);
        }
        params.put("user_id", UserManager.getInstance(context).getUserId());
        params.put("place_ids", getPlaceIds(checkedList));
        params.put("place_names", getPlaceNames(checkedList));
        params.put("travel_time", travelTime);
        params.put("travel_days", travelDayCount);
        params.put("average_budget", budget);
        params.put("consult_way", contactWay);
        params.put("consult_way_code", "" + this.contactWayCode);
        // Converts the picked contact time to Unix seconds, e.g. 90,500 ms since the epoch becomes
        // 90. A string that does not match the pattern will not parse here.
        long timeMil = DateTimeUtils.parseTime(contactTime, "yyyy.MM.dd HH:mm").getTime() / 1000;
        params.put("consult_time", String.valueOf(timeMil));
        params.put("question_content", questionContent);
        httpQuery.doPostQuery(ServerConfig.urlWithSuffix("consultOrder/createQuestion"), params);

        if (processId == PROCESS_ID_GUIDE){
            MobclickAgentWrap.onEvent(context, "znma_launch_consult_submit");
        }
    }

    /**
     * Moves the day-count selection to textView and writes "N天" into it. If the previous selection
     * was the fourth child (the "..." cell that took a custom count), its text reverts to "...".
     * For example, picking 12 through "..." shows "12天" there, and tapping "5天" afterwards resets
     * that cell to "...".
     */
    private void setDayCountTextSelected(TextView textView, LinearLayout timeMenuLayout, int dayCount){
        if (selectedDayCountText != null && selectedDayCountText != textView) {
            selectedDayCountText.setSelected(false);
            if (timeMenuLayout.indexOfChild(selectedDayCountText) == 3){
                selectedDayCountText.setText("...");
            }
        }
        textView.setText(dayCount + "天");
        textView.setSelected(true);
        selectedDayCountText = textView;
    }

    /**
     * Offers "1天" to "30天" with no undecided entry, so the dialog's 1-based index equals the day
     * count: choosing "7天" passes 7.
     */
    private void startChooseDayCount(final TextView itemText, final LinearLayout timeMenuLayout){
        List<String> list = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            list.add((i + 1) + "天");
        }
        final SingleChooseDialog dialog = new SingleChooseDialog(this.context, null, list.toArray(new String[list.size()]));

        dialog.show();
        dialog.setOkButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDayCountTextSelected(itemText, timeMenuLayout, dialog.getCurrentIndex());
            }
        });
    }

    /**
     * Builds the four day-count cells once. The child-count guard keeps repeated calls from adding
     * duplicates. The first three are fixed presets and the fourth opens the 1–30 picker.
     */
    public void initTimeMenuLayout(final LinearLayout timeMenuLayout){
        if (timeMenuLayout.getChildCount() > 0){
            return;
        }
        String[] str = new String[]{"3天", "5天", "7天", "..."};

        ColorStateList colors = new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}}, new int[]{Color.WHITE, ContextCompat.getColor(context, R.color.b2)});
        final int textHeight = AndroidPlatformUtil.dpToPx(38);
        // Four equal columns share the screen width minus 96dp of margins.
        final int textWidth = (AndroidPlatformUtil.getDeviceScreenWidth() - AndroidPlatformUtil.dpToPx(96)) / 4;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(textWidth, textHeight);
        int position = 0;

        for (int i = 0; i < str.length; i++) {
            position++;
            // position counts 1 to 4, so only the last label, "...", takes the dialog branch.
            if (position != 4) {
                String text = str[i];
                final TextView itemText = new TextView(context);
                itemText.setGravity(Gravity.CENTER);
                itemText.setText(text);
                itemText.setTextSize(14);
                itemText.setTextColor(colors);
                ViewBgUtils.setSelectorBg(itemText, android.R.attr.state_selected, 0,
                        new int[]{Color.parseColor("#f2f6f7"), ContextCompat.getColor(context, R.color.z1)}, AndroidPlatformUtil.dpToPx(4));
                itemText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the label at click time and drops the trailing "天", e.g. "7天"
                        // becomes "7" and then 7.
                        String text = itemText.getText().toString();
                        // setDayCountTextSelected then writes the same "N天" text back, so the
                        // preset label does not change.
                        int dayCount = ConvertUtils.stringToInt(text.substring(0, text.length() - 1));
                        setDayCountTextSelected(itemText, timeMenuLayout, dayCount);
                    }

                });
                timeMenuLayout.addView(itemText, lp);
            }else {
                final TextView itemText = new TextView(context);
                itemText.setGravity(Gravity.CENTER);
                itemText.setText(str[i]);
                itemText.setTextSize(14);
                itemText.setTextColor(colors);
                // The "..." cell uses a slightly darker unselected background than the presets so
                // it stands out as the custom option.
                ViewBgUtils.setSelectorBg(itemText, android.R.attr.state_selected, 0,
                        new int[]{Color.parseColor("#e1e7eb"), ContextCompat.getColor(context, R.color.z1)}, AndroidPlatformUtil.dpToPx(4));
                itemText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startChooseDayCount(itemText, timeMenuLayout);
                    }

                });
                timeMenuLayout.addView(itemText, lp);
            }
        }
    }

    public TextView getSelectedTravelTimeText() {
        return selectedTravelTimeText;
    }

    public TextView getSelectedDayCountText() {
        return selectedDayCountText;
    }

    public TextView getSelectedBudgetText() {
        return selectedBudgetText;
    }

    public void setContactWayCode(int contactWayCode) {
        this.contactWayCode = contactWayCode;
    }

    public void setFirstOrder(boolean isFirstOrder) {
        this.isFirstOrder = isFirstOrder;
    }


    /**
     * Builds a two-column grid of selectable labels for either the travel-time group or the budget
     * group, chosen by isTravelTimeType. The item whose text equals defText starts selected and
     * becomes that group's current selection.
     */
    public void initFlexLayout(FlexboxLayout flexboxLayout, String[] texts, String defText, final boolean isTravelTimeType){
        // Two columns fill the screen width minus 60dp, and each row is 38dp tall.
        int selectItemWidth = (AndroidPlatformUtil.getDeviceScreenWidth() - AndroidPlatformUtil.dpToPx(60)) / 2;
        ColorStateList colors = new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}}, new int[]{Color.WHITE, ContextCompat.getColor(context, R.color.b2)});
        FlexboxLayout.LayoutParams normalItemLP = new FlexboxLayout.LayoutParams(selectItemWidth, AndroidPlatformUtil.dpToPx(38));
        int color;
        int corners = AndroidPlatformUtil.dpToPx(6);
        int[] borders = new int[]{0, 0};
        int borderWidth = 0;
        for (String text : texts) {
            final TextView itemText = new TextView(context);
            itemText.setGravity(Gravity.CENTER);
            itemText.setText(text);
            itemText.setTextSize(14);
            itemText.setTextColor(colors);
            color = Color.parseColor("#f2f6f7");
            itemText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the selection field of this grid's group is touched, so the travel-time
                    // and budget grids keep independent selections.
                    if (isTravelTimeType){
                        if (selectedTravelTimeText != null){
                            selectedTravelTimeText.setSelected(false);
                        }
                    }else {
                        if (selectedBudgetText != null){
                            selectedBudgetText.setSelected(false);
                        }
                    }
                    itemText.setSelected(true);
                    if (isTravelTimeType)
                        selectedTravelTimeText = itemText;
                    else
                        selectedBudgetText = itemText;
                }
            });
            ViewBgUtils.setSelectorBg(itemText, android.R.attr.state_selected, 0,
                    new int[]{color, ContextCompat.getColor(context, R.color.z1)}, borders, borderWidth, corners);

            // If no text matches defText, nothing is preselected and launchAdvisory will ask the
            // user to choose.
            if (text.equals(defText)){
                itemText.setSelected(true);
                if (isTravelTimeType)
                    selectedTravelTimeText = itemText;
                else
                    selectedBudgetText = itemText;
            }
            //添加标签到容器中
            flexboxLayout.addView(itemText, normalItemLP);
        }
    }

    /**
     * Builds nine day cells starting today, preselects the one whose month and day match
     * defaultTime, and fills the time grid for that day. The matching cell is found by comparing
     * "MM月dd日" text, which is unambiguous across nine consecutive days.
     */
    public void initDateFlex(FlexboxLayout dateFlexboxLayout, final FlexboxLayout timeFlexboxLayout, long defaultTime, final int serverHour){
        long currentTime = System.currentTimeMillis();
        String selectedDetailDate = DateTimeUtils.formatDate(defaultTime, "MM月dd日");
        final String defaultOutTime = DateTimeUtils.formatDate(defaultTime, "yyyy.MM.dd HH:mm");
        final List<Long> repeatTimeList = new ArrayList<>();
        final List<String> dateList = new ArrayList<>();
        int index = -1;
        for (int i = 0; i < 9; i++) {
            if (i > 0) {
                currentTime += DateUtils.DAY_IN_MILLIS;
            }
            // The first cell reads "今天" and the rest show a weekday label from DateTimeUtils.
            String dateWeek = i == 0 ? "今天" : DateTimeUtils.getWeekStr("周", currentTime);
            String dateStr = DateTimeUtils.formatDate(currentTime, "MM月dd日");
            // Week label and date are joined with "_" and split apart again when the cells are
            // built.
            dateList.add(dateWeek + "_" + dateStr);
            repeatTimeList.add(currentTime);
            if (dateStr.equals(selectedDetailDate)){
                index = i;
            }
        }
        //刷新时间
        if (index == -1) {
            initTimeFlex(timeFlexboxLayout, System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS, defaultOutTime, serverHour);
        }else {
            initTimeFlex(timeFlexboxLayout, repeatTimeList.get(index), defaultOutTime, serverHour);
        }


        int colorWhite = ContextCompat.getColor(context, R.color.z1);
        int colorGrayC5 = Color.parseColor("#c5c5c5");
        // Three columns over the screen width minus 64dp, with cells 69dp tall.
        int itemWidth = (AndroidPlatformUtil.getDeviceScreenWidth() - AndroidPlatformUtil.dpToPx(64)) / 3;
        ColorStateList weekColor = new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{colorWhite, ContextCompat.getColor(context, R.color.b1)});
        ColorStateList dateColor = new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{colorWhite, ContextCompat.getColor(context, R.color.b2)});

        FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(itemWidth, AndroidPlatformUtil.dpToPx(69));
        for (final String dayStr : dateList) {
            final View itemView = View.inflate(context, R.layout.item_contact_date_layout, null);
            TextView weekText = itemView.findViewById(R.id.week_text);
            TextView dateText = itemView.findViewById(R.id.date_text);
            String[] strings = dayStr.split("_");

            weekText.setText(strings[0]);
            dateText.setText(strings[1]);
            weekText.setTextColor(weekColor);
            dateText.setTextColor(dateColor);
            // The nine labels are all different, so indexOf finds each label's own position in
            // dateList and in repeatTimeList.
            if (index == dateList.indexOf(dayStr)) {
                itemView.setSelected(true);
                selectedDateLayout = itemView;
            }
            ViewBgUtils.setSelectorBg(itemView, android.R.attr.state_selected, 0, new int[]{0, 0}, new int[]{colorGrayC5, colorWhite}, 1, 0);
            dateFlexboxLayout.addView(itemView, lp);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switching days moves the date highlight and rebuilds the time grid, which
                    // drops any time picked for the earlier day.
                    if (selectedDateLayout != null) {
                        selectedDateLayout.setSelected(false);
                    }
                    itemView.setSelected(true);
                    selectedDateLayout = itemView;
                    //更新日期后更新时间
                    initTimeFlex(timeFlexboxLayout, repeatTimeList.get(dateList.indexOf(dayStr)), defaultOutTime, serverHour);
                }
            });
        }
    }

    /**
     * Rebuilds the time grid with 15 hourly slots for the day containing dayStart. Each slot's
     * epoch millis goes into its view tag, and the slot equal to defOutTime to the minute is
     * preselected. On today's date, slots earlier than the current hour plus serverHour plus one
     * are shown greyed and cannot be picked.
     */
    public void initTimeFlex(final FlexboxLayout timeFlexboxLayout, final long dayStart, String defOutTime, int serverHour){
        final List<TimeBean> strList = new ArrayList<>();
        final List<Long> repeatTimeList = new ArrayList<>();
        // Rounds down to a whole multiple of a day since the epoch, e.g. 3.5 days of millis
        // becomes 3 days; the slots count up an hour at a time from that point.
        long afterDayStart = (dayStart / DateUtils.DAY_IN_MILLIS) * DateUtils.DAY_IN_MILLIS;
        LogUtil.i("current===" + dayStart + " after==" + afterDayStart);
        boolean sameDay = DateTimeUtils.formatDate(System.currentTimeMillis(), "yyyy.MM.dd").equals(DateTimeUtils.formatDate(dayStart, "yyyy.MM.dd"));
        long currentTime_dayStart = afterDayStart;
        int index = -1;

        Calendar calendar = DateTimeUtils.getCalendar();
        // For example, at 14:xx with serverHour 2 the limit is 17, so on today's date only the
        // slots from hour 17 on are valid. A limit past 23 leaves every slot of today invalid.
        int compareNum = calendar.get(Calendar.HOUR_OF_DAY) + serverHour + 1;
        for (int i = 0; i < 15; i++) {
            if (i > 0) {
                currentTime_dayStart += DateUtils.HOUR_IN_MILLIS;
            }
            repeatTimeList.add(currentTime_dayStart);
            String dayText = DateTimeUtils.formatDate(currentTime_dayStart, "HH:mm");
            if (sameDay) {
                boolean isValid = DateTimeUtils.getCalendar(currentTime_dayStart).get(Calendar.HOUR_OF_DAY) >= compareNum;
                strList.add(new TimeBean(dayText, isValid));
            }else {
                strList.add(new TimeBean(dayText, true));
            }

            // The preselected slot is chosen by this text match alone, before validity is checked.
            if (DateTimeUtils.formatDate(currentTime_dayStart, "yyyy.MM.dd HH:mm").equals(defOutTime)) {
                index = i;
            }
        }

        int colorWhite = ContextCompat.getColor(context, R.color.z1);
        int colorGrayC5 = Color.parseColor("#c5c5c5");
        int itemWidth = (AndroidPlatformUtil.getDeviceScreenWidth() - AndroidPlatformUtil.dpToPx(64)) / 3;
        ColorStateList valiColor = new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{colorWhite, ContextCompat.getColor(context, R.color.b1)});

        FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(itemWidth, AndroidPlatformUtil.dpToPx(54));
        // The old views are discarded, so selectedTimeText is cleared too. Otherwise
        // getContactTime could return the tag of a view no longer on screen.
        timeFlexboxLayout.removeAllViews();
        selectedTimeText = null;
        for (final TimeBean timeBean : strList) {
            final TextView itemView = new TextView(context);
            itemView.setGravity(Gravity.CENTER);
            itemView.setText(timeBean.value);
            itemView.setTextSize(14);
            itemView.setTypeface(Typeface.DEFAULT_BOLD);
            // Each TimeBean is a distinct object without its own equals, so indexOf finds its own
            // position and this tag is the matching slot's millis.
            itemView.setTag(repeatTimeList.get(strList.indexOf(timeBean)));
            if (index == strList.indexOf(timeBean)) {
                itemView.setSelected(true);
                selectedTimeText = itemView;
            }
            if (timeBean.isValid) {
                itemView.setTextColor(valiColor);
                ViewBgUtils.setSelectorBg(itemView, android.R.attr.state_selected, 0, new int[]{0, 0}, new int[]{colorGrayC5, colorWhite}, 1, 0);
            }else {
                itemView.setTextColor(ContextCompat.getColor(context, R.color.gray_cc));
                ViewBgUtils.setShapeBg(itemView, 0, Color.parseColor("#f5f5f5"), 0);
            }
            timeFlexboxLayout.addView(itemView, lp);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A greyed slot only explains itself in a toast and leaves the current
                    // selection unchanged.
                    if (!timeBean.isValid) {
                        ToastUtil.show(context, "当前不是服务时间\n请重现选择沟通时间");
                        return;
                    }
                    if (selectedTimeText != null) {
                        selectedTimeText.setSelected(false);
                    }
                    itemView.setSelected(true);
                    selectedTimeText = itemView;
                }
            });
        }
    }

    /**
     * 获取选中的沟通时间
     */
    public long getContactTime(){
        // The tag holds the Long stored in initTimeFlex, which is unboxed here. 0 means no slot is
        // selected, including right after a date change.
        if (selectedTimeText != null) {
            return (long)selectedTimeText.getTag();
        }
        return 0;
    }

    /**
     * One hourly slot: its "HH:mm" label and whether it lies inside the bookable window computed
     * in initTimeFlex.
     */
    public static class TimeBean{
        public String value;
        public boolean isValid;

        public TimeBean(String value, boolean isValid) {
            this.value = value;
            this.isValid = isValid;
        }
    }
}
