/*
 * Shows an order's requirement sheet with its list of change records, and lets the user confirm
 * the sheet, ask for a change or contact the designer. initData fetches the order's requirement
 * data into requirementInfo; in demo mode it falls back to bundled JSON when that fetch fails.
 * getViews attaches a header to the list, and initActivity fills the header sections from
 * requirementInfo, sizes the collapsible requirement area and sets up the bottom bar from the
 * intent extras and the status field. ModifyRecordAdapter draws requirementInfo.list in two row
 * layouts, and EventBus UpdateRequirementList events add a record at the top and use up one
 * remaining change.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.NetUtil;
import com.zenderix.fdtlib.util.ToastUtil;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.talnono.app.R;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.RequirementBean;
import com.talnono.znm.bean.URLSpanNoUnderLiner;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.EncryptUtils;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.VerificationUtil;
import com.talnono.znm.view.CommonDialog;
import com.talnono.znm.view.CommonListDialog;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RequirementListActivity extends BaseProgressActivityTemp implements View.OnClickListener{
    private TextView questionText;
    private TextView confirmRequirementText;
    private View bottomSplitLine;
    private LinearLayout bottomLayout;
    private ListView requirementModifyRecordList;

    private TextView tipsText;
    private TextView protocolText;
    private TextView modifyCountText;
    private ImageView warningIcon;
    private ImageView shrinkIcon;
    private CheckBox protocolCheck;
    private RelativeLayout protocolLayout;
    private LinearLayout baseInfoLayout;
    private LinearLayout scheduleInfoLayout;
    private LinearLayout reserveInfoLayout;
    private LinearLayout requirementLayout;
    private LinearLayout requirementContentLayout;

    private ModifyRecordAdapter modifyRecordAdapter;
    private RequirementBean.RequirementItemBean requirementInfo;
    private String orderId;
    private String designerId;
    private String designerName;
    private String designerTel;
    /**
     * Counts the item rows added by setItemView across all three sections together, not per
     * section, so only the first two visible rows overall go into shrinkHeight.
     */
    private int itemCount = 0;
    /**
     * Height in pixels of the requirement area when collapsed: the first two item rows, plus 20 dp
     * added in initActivity when the area starts collapsed.
     */
    private int shrinkHeight = 0;
    /**
     * Height in pixels of the requirement area when expanded: every item row plus the extra
     * section heights added in initActivity. If it stays 0, the whole requirement area is hidden.
     */
    private int requirementLayoutHeight = 0;
    /**
     * Makes getViews do its work once, so a repeated call cannot add a second header or footer to
     * the list.
     */
    private boolean isFirst = true;
    /**
     * Whether the requirement area is expanded. shrinkRequirementLayout flips it, so anything that
     * sets it must also set the height and icon to match.
     */
    private boolean isOpened = true;
    private boolean isDemo;
    private final int MSG_TYPE_DESIGNER = 1;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_requirement_list_layout;
    }

    @Override
    protected void getViews() {
        // The header rows are found in the inflated header view, but the bottom-bar views and the
        // list are found in the activity's own layout.
        if (isFirst) {
            isFirst = false;
            View viewHeader = this.getLayoutInflater().inflate(R.layout.requirement_list_header_layout, null);
            tipsText = (TextView) viewHeader.findViewById(R.id.tips_text);
            protocolText = (TextView) viewHeader.findViewById(R.id.protocol_text);
            modifyCountText = (TextView) viewHeader.findViewById(R.id.modify_count_text);
            warningIcon = (ImageView) viewHeader.findViewById(R.id.warning_icon);
            shrinkIcon = (ImageView) viewHeader.findViewById(R.id.shrink_icon);
            protocolCheck = (CheckBox) viewHeader.findViewById(R.id.checkbox);
            protocolLayout = (RelativeLayout) viewHeader.findViewById(R.id.protocol_layout);
            baseInfoLayout = (LinearLayout) viewHeader.findViewById(R.id.base_info_layout);
            scheduleInfoLayout = (LinearLayout) viewHeader.findViewById(R.id.schedule_info_layout);
            reserveInfoLayout = (LinearLayout) viewHeader.findViewById(R.id.reserve_info_layout);
            requirementLayout = (LinearLayout) viewHeader.findViewById(R.id.requirement_layout);
            requirementContentLayout = (LinearLayout) viewHeader.findViewById(R.id.requirement_content_layout);
            questionText = (TextView) findViewById(R.id.question_text);
            confirmRequirementText = (TextView) findViewById(R.id.confirm_requirement_text);
            bottomSplitLine = findViewById(R.id.bottom_split_line);
            bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
            requirementModifyRecordList = (ListView) findViewById(R.id.requirement_modify_record_list);
            requirementModifyRecordList.addHeaderView(viewHeader);
            // The footer is an empty View, so the list has a trailing row after the last change
            // record.
            requirementModifyRecordList.addFooterView(new View(this));
        }
    }

    /**
     * Reads requirementInfo without a null check, so it must only run after initData's callback or
     * loadDemoData has stored a value there.
     */
    @Override
    protected void initActivity() {
        designerId = this.getIntent().getStringExtra("designerId");
        designerName = this.getIntent().getStringExtra("designerName");
        designerTel = this.getIntent().getStringExtra("designerTel");
        boolean fromDesigner = this.getIntent().getBooleanExtra("fromDesigner", false);
        if (requirementInfo.detail != null) {
            // Each filled section adds one more measured child to requirementLayoutHeight on top
            // of its rows. That child is index 0 for the base section and index 1 for the other
            // two, and the later sections also add a 12 dp gap.
            if (requirementInfo.detail.base != null && requirementInfo.detail.base.size() > 0) {
                setItemView(requirementInfo.detail.base, baseInfoLayout);
                View itemView = baseInfoLayout.getChildAt(0);
                itemView.measure(0, 0);
                requirementLayoutHeight += itemView.getMeasuredHeight();
            } else {
                baseInfoLayout.setVisibility(View.GONE);
            }
            if (requirementInfo.detail.scheduling != null && requirementInfo.detail.scheduling.size() > 0) {
                setItemView(requirementInfo.detail.scheduling, scheduleInfoLayout);
                requirementLayoutHeight += AndroidPlatformUtil.dpToPx(12, this);
                View itemView = scheduleInfoLayout.getChildAt(1);
                itemView.measure(0, 0);
                requirementLayoutHeight += itemView.getMeasuredHeight();
            } else {
                scheduleInfoLayout.setVisibility(View.GONE);
            }
            if (requirementInfo.detail.destine != null && requirementInfo.detail.destine.size() > 0) {
                setItemView(requirementInfo.detail.destine, reserveInfoLayout);
                requirementLayoutHeight += AndroidPlatformUtil.dpToPx(12, this);
                View itemView = reserveInfoLayout.getChildAt(1);
                itemView.measure(0, 0);
                requirementLayoutHeight += itemView.getMeasuredHeight();
            } else {
                reserveInfoLayout.setVisibility(View.GONE);
            }
            // A height of 0 means no section had any item with a non-empty value, so the whole
            // requirement area is hidden rather than shown empty.
            if (requirementLayoutHeight == 0) {
                requirementLayout.setVisibility(View.GONE);
            }
        } else {
            tipsText.setVisibility(View.GONE);
            requirementLayout.setVisibility(View.GONE);
        }
        // An empty list is created here because the adapter and the event handler call size(),
        // get() and add() on it without null checks.
        if (requirementInfo.list == null) {
            requirementInfo.list = new ArrayList<>();
        }
        modifyRecordAdapter = new ModifyRecordAdapter();
        requirementModifyRecordList.setAdapter(modifyRecordAdapter);
        requirementModifyRecordList.setOnItemClickListener(null);
        requirementLayout.setOnClickListener(this);
        // Opened with fromDesigner set, the screen is read-only: the tips, protocol row and bottom
        // bar are hidden, the list's bottom margin is removed, and the requirement area starts
        // collapsed at shrinkHeight plus 20 dp.
        if (fromDesigner) {
            tipsText.setVisibility(View.GONE);
            bottomSplitLine.setVisibility(View.GONE);
            protocolLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)requirementModifyRecordList.getLayoutParams();
            layoutParams.bottomMargin = 0;
            requirementModifyRecordList.setLayoutParams(layoutParams);
            shrinkHeight += AndroidPlatformUtil.dpToPx(20, this);
            isOpened = false;
            shrinkIcon.setImageResource(R.drawable.closed_icon);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)requirementContentLayout.getLayoutParams();
            params.height = shrinkHeight;
            requirementContentLayout.setLayoutParams(params);
        } else {
            SpannableString spannableString = null;
            // Only the bracketed title is a link. For status 1 the whole text is the title, so the
            // span starts at 0. Otherwise the span starts at 7, which is the length of the
            // seven-character consent prefix before the opening bracket.
            if (!TextUtils.isEmpty(requirementInfo.url)) {
                if (requirementInfo.status == 1) {
                    spannableString = new SpannableString("《行知鸟路线定制服务范围》");
                    LogUtil.i("url====" + requirementInfo.url);
                    spannableString.setSpan(new URLSpanNoUnderLiner(
                                    requirementInfo.url, "行知鸟路线定制服务范围"),
                            0, "《行知鸟路线定制服务范围》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    spannableString = new SpannableString("我已阅读并同意《行知鸟路线定制服务范围》");
                    spannableString.setSpan(new URLSpanNoUnderLiner(
                                    requirementInfo.url, "行知鸟路线定制服务范围"),
                            7, "我已阅读并同意《行知鸟路线定制服务范围》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                protocolText.setText(spannableString);
                protocolText.setLinkTextColor(this.getResources().getColor(R.color.protocol_text_color));
                protocolText.setMovementMethod(LinkMovementMethod.getInstance());
            }

            // Status 1 turns the bottom button into "modify requirement" and shows how many
            // changes are left. A count of 0 disables that button, and the requirement area starts
            // collapsed.
            if (requirementInfo.status == 1) {
                tipsText.setVisibility(View.GONE);
                protocolCheck.setVisibility(View.GONE);
                warningIcon.setVisibility(View.VISIBLE);
                modifyCountText.setVisibility(View.VISIBLE);
                questionText.setText("联系定制师");
                confirmRequirementText.setText("修改需求");
                modifyCountText.setText("还有" + requirementInfo.count + "次修改机会");
                if (requirementInfo.count == 0) {
                    confirmRequirementText.setEnabled(false);
                    confirmRequirementText.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_corner_button_no_clickable_bg));
                }
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)protocolText.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                protocolText.setLayoutParams(params);
                shrinkHeight += AndroidPlatformUtil.dpToPx(20, this);
                isOpened = false;
                shrinkIcon.setImageResource(R.drawable.closed_icon);
                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams)requirementContentLayout.getLayoutParams();
                params1.height = shrinkHeight;
                requirementContentLayout.setLayoutParams(params1);
            } else {
                shrinkIcon.setVisibility(View.GONE);
            }
            // Demo mode disables both bottom buttons. shrinkRequirementLayout toggles the state
            // chosen above, so with status 1, as in the bundled demo data, the area ends up
            // expanded at full height.
            if (isDemo) {
                questionText.setEnabled(false);
                questionText.setTextColor(Color.WHITE);
                questionText.setBackgroundResource(R.drawable.common_corner_button_no_clickable_bg);
                confirmRequirementText.setEnabled(false);
                shrinkRequirementLayout();
            }
            questionText.setOnClickListener(this);
            confirmRequirementText.setOnClickListener(this);
            // The consent checkbox switches the confirm button between clickable and not, and sets
            // its background to match. This uses setClickable, while the zero-changes case above
            // uses setEnabled.
            protocolCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        confirmRequirementText.setClickable(true);
                        confirmRequirementText.setBackgroundResource(R.drawable.common_corner_button_bg);
                    } else {
                        confirmRequirementText.setClickable(false);
                        confirmRequirementText.setBackgroundResource(R.drawable.common_corner_button_no_clickable_bg);
                    }
                }
            });
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // The check makes sure the activity is registered with EventBus only once, even if
        // initData runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        this.setNavigationTitle(this.getString(R.string.requirement_list));
        // isDemo is read before the request is sent, because both callbacks below use it to choose
        // between the demo fallback and an error state.
        isDemo = this.getIntent().getBooleanExtra("isDemo", false);
        ProtocolRequest<RequirementBean> request = new ProtocolRequest<>(this, RequirementBean.class, new BaseHttpQuery.OnQueryFinishListener<RequirementBean>() {
            @Override
            public void onFinish(RequirementBean requirementBean) {
                // A reply counts as data only when code is 1 and data is non-null. In any other
                // case demo mode loads the bundled JSON and normal mode shows the no-data state.
                if (requirementBean.code == 1 && requirementBean.data != null) {
                    requirementInfo = requirementBean.data;
                    notifyLoadFinish(STATE_CONTENT);
                } else {
                    if (isDemo) {
                        loadDemoData(true);
                    } else {
                        notifyLoadFinish(STATE_NO_DATA);
                    }
                }
            }

            @Override
            public void onError(int statusCode, String s) {
                if (isDemo) {
                    loadDemoData(false);
                } else {
                    notifyLoadFinish(STATE_NETWORK_ERROR);
                }
            }
        });
        orderId = this.getIntent().getStringExtra("orderId");
        // The order id goes into the query string as is. The demo entry point puts no orderId in
        // the intent, so in that case the request is sent without a real id.
        request.request(ServerConfig.urlWithSuffix(String.format("tripapi/demandList?id=%s", orderId)));
    }

    /**
     * Parses the fixed JSON into requirementInfo and reports the content state. If parsing throws,
     * it reports one of two fixed state codes, chosen by whether the server had answered
     * (isSuccess) or the network request failed.
     */
    private void loadDemoData(boolean isSuccess) {
        try {
            String json = "{\"status\":1,\"day_num\":\"4\",\"detail\":{\"base\":[{\"key\":\"联系人姓名\",\"val\":\"王先生\"},{\"key\":\"联系电话\",\"val\":\"138****0000\"},{\"key\":\"目的地城市\",\"val\":\"大阪 京都\"},{\"key\":\"出发城市\",\"val\":\"上海\"},{\"key\":\"旅行日期\",\"val\":\"2016.12.22-2016.12.26\"},{\"key\":\"旅行人数\",\"val\":\"1人\"}],\"scheduling\":[{\"key\":\"行程节奏\",\"val\":\"宽松\"},{\"key\":\"旅行偏好\",\"val\":\"轻松度假\"},{\"key\":\"交通要求\",\"val\":\"公共交通\"},{\"key\":\"饮食要求\",\"val\":\"当地特色\"}],\"destine\":[{\"key\":\"签证办理\",\"val\":\"需要行知鸟推荐代办\"},{\"key\":\"机票预订\",\"val\":\"无需预订\"},{\"key\":\"酒店预订\",\"val\":\"无需预订\"},{\"key\":\"倾向入住\",\"val\":\"无特殊需求\"}]},\"list\":[],\"url\":\"http:\\/\\/m.routeguide.example\\/tripwap\\/article?id=32\",\"count\":0,\"conf\":[\"修改日程安排\",\"变更旅行目的地\",\"增加旅行天数\",\"减少旅行天数\"]}";
            Gson gson = new Gson();
            requirementInfo = gson.fromJson(json, RequirementBean.RequirementItemBean.class);
            notifyLoadFinish(STATE_CONTENT);
        } catch (Exception e) {
            e.printStackTrace(System.out);
            notifyLoadFinish(isSuccess ? -1 : -7);
        }
    }

    /**
     * Reads requirementInfo.list directly, so any change to that list must be followed by
     * notifyDataSetChanged.
     */
    private class ModifyRecordAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return requirementInfo.list.size();
        }

        @Override
        public RequirementBean.ModifyRecordBean getItem(int position) {
            return requirementInfo.list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Records with is_designer equal to 1 use the designer-side row layout (type 1), and all
         * others use the user-side layout (type 0).
         */
        @Override
        public int getItemViewType(int position) {
            if (getItem(position).is_designer == 1) {
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int viewType = getItemViewType(position);
            ModifyRecordHolder holder = null;
            View view = null;
            // Because getViewTypeCount returns 2, the ListView only passes back a recycled view of
            // the same type. So the tagged holder always has the name field that matches this
            // row's layout.
            if (convertView == null) {
                if (viewType == 1) {
                    view = RequirementListActivity.this.getLayoutInflater().from(RequirementListActivity.this).inflate(R.layout.modify_requirement_designer_side_layout, parent, false);
                } else {
                    view = RequirementListActivity.this.getLayoutInflater().from(RequirementListActivity.this).inflate(R.layout.modify_requirement_user_side_layout, parent, false);
                }
                holder = new ModifyRecordHolder(view, viewType);
                view.setTag(holder);
            } else {
                holder = (ModifyRecordHolder)convertView.getTag();
                view = convertView;
            }
            if (viewType == 1) {
                // A designer record with an empty name shows a name made from designerTel by
                // EncryptUtils.encryptNickName instead.
                if (TextUtils.isEmpty(getItem(position).name)) {
                    holder.designerName.setText(EncryptUtils.encryptNickName(designerTel));
                } else {
                    holder.designerName.setText(getItem(position).name);
                }
            } else {
                // A user record with an empty name keeps whatever text its row view already had.
                if (!TextUtils.isEmpty(getItem(position).name)) {
                    holder.userName.setText(getItem(position).name);
                }
            }
            try {
                // time is a string of seconds since the epoch, so it is multiplied by 1000 for
                // Date. For example, 1482379200 becomes 1482379200000 ms and is shown as month,
                // day, hour and minute in the device time zone. A value that fails to parse hides
                // the time view.
                if (!TextUtils.isEmpty(getItem(position).time)) {
                    long timeStamp = Long.parseLong(getItem(position).time);
                    Date date = new Date(timeStamp * 1000);
                    int month = date.getMonth() + 1;
                    int day = date.getDate();
                    int hour = date.getHours();
                    int minute = date.getMinutes();
                    holder.modifyTimeText.setText(month + "月" + day + "日 " + hour + ":" + minute);
                } else {
                    holder.modifyTimeText.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace(System.out);
                holder.modifyTimeText.setVisibility(View.GONE);
            }
            holder.modifyReasonText.setText(getItem(position).title);
            // The content may hold the two characters backslash and n; these are turned into real
            // line breaks before display.
            holder.modifyContentText.setText(getItem(position).content.replace("\\n", "\n"));
            return view;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }
    }

    /**
     * Caches the row's text views. Only the name field that matches the row type is set; the other
     * one stays null.
     */
    private class ModifyRecordHolder {
        public TextView userName;//用户姓名
        public TextView designerName;//设计师姓名
        public TextView modifyTimeText;//修改时间
        public TextView modifyReasonText;//修改原因标签
        public TextView modifyContentText;//修改内容

        public ModifyRecordHolder(View view, int viewType) {
            if (viewType == 1) {
                designerName = (TextView)view.findViewById(R.id.designer_name);
            } else {
                userName = (TextView)view.findViewById(R.id.user_name_text);
            }
            modifyTimeText = (TextView)view.findViewById(R.id.modify_time_text);
            modifyReasonText = (TextView)view.findViewById(R.id.modify_reason_text);
            modifyContentText = (TextView)view.findViewById(R.id.modify_content_text);
        }
    }

    /**
     * Adds one row for each item with a non-empty val and skips the rest. Each row is measured
     * with unspecified specs, and its height is added to requirementLayoutHeight for every row and
     * to shrinkHeight for the first two rows overall.
     */
    private void setItemView(List<RequirementBean.ItemBean> items, LinearLayout container) {
        for (int i = 0; i < items.size(); i++) {
            if (!TextUtils.isEmpty(items.get(i).val)) {
                View itemView = this.getLayoutInflater().inflate(R.layout.item_requirement_list_layout, null);
                TextView titleText = (TextView)itemView.findViewById(R.id.title_text);
                TextView contentText = (TextView)itemView.findViewById(R.id.content_text);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)contentText.getLayoutParams();
                // The value column gets a fixed width of screen width minus 155 dp, so long values
                // wrap and the measured row height includes the wrapped lines.
                layoutParams.width = mScrWidth - AndroidPlatformUtil.dpToPx(155, this);
                contentText.setLayoutParams(layoutParams);
                titleText.setText(items.get(i).key);
                // The item whose key is the contact-phone label is shown masked through
                // EncryptUtils.encryptTelNumber; all other values are shown as they are.
                contentText.setText("联系电话".equals(items.get(i).key) ? EncryptUtils.encryptTelNumber(items.get(i).val) : items.get(i).val);
                container.addView(itemView);
                titleText.measure(0, 0);
                contentText.measure(0, 0);
                itemView.measure(0, 0);
                itemCount++;
                int height;
                if (titleText.getMeasuredHeight() > contentText.getMeasuredHeight()) {
                    height = titleText.getMeasuredHeight();
                } else {
                    height = contentText.getMeasuredHeight();
                }
                // the collapsed height covers the first two items
                if (itemCount <= 2) {
                    shrinkHeight += itemView.getMeasuredHeight();
                }
                requirementLayoutHeight += itemView.getMeasuredHeight();
            }
        }
    }

    /**
     * Maps the trip's day count to the delivery time in hours shown after confirming. For example,
     * 4 gives "48", 15 gives "72" and 25 gives "96". Any value of 0 or below gives "", and the
     * success dialog is then skipped.
     */
    private String getTimeRange() {
        int dayNum = ConvertUtils.stringToInt(requirementInfo.day_num);
        if (dayNum > 0 && dayNum <= 10) {
            return "48";
        } else if (dayNum > 10 && dayNum <= 20) {
            return "72";
        } else if (dayNum > 20) {
            return "96";
        } else {
            return "";
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.question_text:{//咨询
                askQuestion();
            }
            break;
            // The same button confirms the requirement, or asks for a change when status is 1.
            case R.id.confirm_requirement_text:{//需求确认 或 修改需求
                if (requirementInfo.status == 1) {
                    modifyRequirement();
                } else {
                    confirmRequirement();
                }
            }
            break;
            case R.id.requirement_layout:{
                // The requirement area can only be collapsed or expanded when status is 1; in
                // other states a tap on it does nothing.
                if (requirementInfo.status == 1) {
                    shrinkRequirementLayout();
                }
            }
            break;
        }
    }

    /**
     * Flips isOpened, then sets the content height to requirementLayoutHeight or shrinkHeight and
     * switches the icon to match.
     */
    private void shrinkRequirementLayout() {
        isOpened = !isOpened;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)requirementContentLayout.getLayoutParams();
        if (isOpened) {
            params.height = requirementLayoutHeight;
            shrinkIcon.setImageResource(R.drawable.opened_icon);
        } else {
            params.height = shrinkHeight;
            shrinkIcon.setImageResource(R.drawable.closed_icon);
        }
        requirementContentLayout.setLayoutParams(params);
    }

    private void modifyRequirement() {
        Intent intent = new Intent(this, ModifyRequirementActivity.class);
        intent.putExtra("orderId", orderId);
        // The change reasons (conf) and the remaining count go to the modify screen. The count
        // here is only lowered when an UpdateRequirementList event arrives.
        intent.putExtra("modifyReason", requirementInfo.conf);
        intent.putExtra("modifyCount", requirementInfo.count);
        this.startActivity(intent);
    }

    /**
     * The confirm request is only sent after the user taps OK in the dialog.
     */
    private void confirmRequirement() {
        CommonDialog confirmDialog = new CommonDialog(this, "提示", "需求确认后,定制师会根据需求单为您设计路线");
        confirmDialog.show();
        confirmDialog.setOkButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProtocolRequest<BaseProtocolBean> request = new ProtocolRequest<>(RequirementListActivity.this, BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
                    @Override
                    public void onFinish(BaseProtocolBean baseProtocolBean) {
                        if (baseProtocolBean.code == 1) {
                            // After a successful confirm, two update events are posted so other
                            // screens showing orders can refresh, and this screen then closes.
                            EventBus.getDefault().post(new EventBusModel.UpdateHomeOrder());
                            EventBus.getDefault().post(new EventBusModel.UpdateOrder(true));
                            StringBuffer message = new StringBuffer("定制师预计在");
                            String timeRange = getTimeRange();
                            // Without a day-count range, only a toast is shown before closing.
                            // Otherwise a one-button dialog shows the hours, for example "48", and
                            // closing waits until its button is tapped.
                            if (TextUtils.isEmpty(timeRange)) {
                                ToastUtil.show(RequirementListActivity.this, "需求确认成功");
                                RequirementListActivity.this.finish();
                                return;
                            }
                            final CommonDialog confirmDialog = new CommonDialog(RequirementListActivity.this, "确认需求成功", message.append(timeRange).append("小时内交付路线").toString());
                            confirmDialog.show();
                            confirmDialog.setCancelTextHide();
                            confirmDialog.setOkButtonText("知道了");
                            confirmDialog.setOkButtonClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    RequirementListActivity.this.finish();
                                }
                            });
                        } else {
                            ToastUtil.show(RequirementListActivity.this, "需求确认失败");
                        }
                    }

                    @Override
                    public void onError(int statusCode, String s) {
                        ToastUtil.show(RequirementListActivity.this, "需求确认失败");
                    }
                });
                request.request(ServerConfig.urlWithSuffix(String.format("tripapi/confirmdemand?id=%s", orderId)));
            }
        });
    }

    private void askQuestion() {
        CommonListDialog askDialog = new CommonListDialog(this, new String[]{"电话咨询", "在线咨询"});
        askDialog.show();
        askDialog.setOnItemListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:{
                        // Dialing only starts for a phone number that passes validation. The
                        // analytics event is recorded in both cases.
                        if (VerificationUtil.isValidTelNumber(designerTel)) {
                            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + designerTel)));
                        }
                        MobclickAgent.onEvent(RequirementListActivity.this, "Ask_Tel");
                    }
                    break;
                    case 1:{
                        // The chat only opens when the designer id and name are present, a network
                        // is detected and the chat context has been set up. Otherwise the tap only
                        // records the analytics event.
                        if (!TextUtils.isEmpty(designerId) && !TextUtils.isEmpty(designerName) &&
                                NetUtil.detect(RequirementListActivity.this) && RongContext.getInstance() != null) {
                            RongIM.getInstance().startPrivateChat(RequirementListActivity.this, designerId, designerName);
                        }
                        MobclickAgent.onEvent(RequirementListActivity.this, "Ask_RongYun");
                    }
                    break;
                }
            }
        });
    }

    /**
     * Entry with designer contact details. This sets neither fromDesigner nor isDemo, so the
     * bottom bar and both contact routes are available.
     */
    public static void enter(Context context, String orderId, String designerId, String designerName, String designerTel) {
        Intent intent = new Intent(context, RequirementListActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("designerId", designerId);
        intent.putExtra("designerName", designerName);
        intent.putExtra("designerTel", designerTel);
        context.startActivity(intent);
    }

    /**
     * Entry for the designer's side. When fromDesigner is true, the bottom bar and protocol row
     * are hidden, and no contact details are passed.
     */
    public static void enter(Context context, String orderId, boolean fromDesigner) {
        Intent intent = new Intent(context, RequirementListActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("fromDesigner", fromDesigner);
        context.startActivity(intent);
    }

    /**
     * Demo entry. It passes no orderId, and a failed or empty reply falls back to the bundled
     * JSON.
     */
    public static void enter(Context context) {
        Intent intent = new Intent(context, RequirementListActivity.class);
        intent.putExtra("isDemo", true);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Balances the registration in initData, so EventBus holds no reference to this activity
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus delivers this on the main thread after a change request. The count drops by one:
     * for example, 1 becomes 0, which shows zero changes left and disables the button. The new
     * record is added at the top of the list.
     */
    public void onEventMainThread(EventBusModel.UpdateRequirementList event) {
        if (event.itemInfo != null) {
            requirementInfo.count--;
            if (requirementInfo.count <= 0) {
                modifyCountText.setText("还有0次修改机会");
                confirmRequirementText.setEnabled(false);
                confirmRequirementText.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_corner_button_no_clickable_bg));
            } else {
                modifyCountText.setText("还有" + requirementInfo.count + "次修改机会");
            }
            requirementInfo.list.add(0, event.itemInfo);
            modifyRecordAdapter.notifyDataSetChanged();
        }
    }
}
