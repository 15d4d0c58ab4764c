/*
 * Lets the user pick one reason for changing an order's requirement, type up to 140 characters of
 * detail and post both to the server. initData fetches the reason list, remaining change count and
 * change history for the intent's orderId into the shared result field. The adapter, the submit
 * button and the history link all read that field. The chosen row is tracked in choosedIndex and
 * checkMap. On submit a confirmation dialog calls commitRequirement, which posts the choice and
 * the text, broadcasts an UpdateRequirement event on success and closes the screen.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.RequirementBean;
import com.talnono.znm.bean.RequirementModifyReasonBean;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.AdjustEditTextPositionUtils;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.SpannableStringUtils;
import com.talnono.znm.util.ViewBgUtils;
import com.talnono.znm.view.CommonDialog;
import com.talnono.znm.view.LogView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModifyRequirementActivity extends BaseProgressActivity {

    private TextView modifyCountText;

    private EditText requirementContentEdit;

    private RecyclerView recyclerView;

    private TextView modifyRecordText;

    private View rootLayout;

    /**
     * Holds the reason list, the remaining change count (num) and the change history; null until
     * the reason query succeeds, and read by initActivity, the adapter and every listener below.
     */
    private RequirementModifyReasonBean.RequirementModifyReasonItemBean result;

    /**
     * Copy of the edit text refreshed on every change, used only by the 140-character check in
     * afterTextChanged; commitRequirement reads the EditText itself.
     */
    private String requirementContent;

    /**
     * Maps an adapter position to that row's check icon, filled as rows bind, so a click can clear
     * the icon of the previously chosen row.
     */
    private HashMap<Integer, ImageView> checkMap;

    private int columnWidth;

    private int reasonCount = 0;

    /**
     * Zero-based position of the chosen reason, -1 before any row binds; sent as demand_type.
     */
    private int choosedIndex = -1;

    @Override
    protected void getViews() {
        modifyCountText = (TextView) findViewById(R.id.modify_count_text);
        requirementContentEdit = (EditText) findViewById(R.id.requirement_content_edit);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        modifyRecordText = (TextView) findViewById(R.id.modify_record_text);
        rootLayout = findViewById(R.id.root_layout);
    }

    @Override
    protected void initActivity() {
        // initActivity runs only after initData's query stored a reason list with at least one
        // entry in result; a modify-record list from the intent replaces the one the server sent
        // in that object, so result must be set before this line.
        List<RequirementBean.ModifyRecordBean> modifyRecord = (List<RequirementBean.ModifyRecordBean>) getIntent().getSerializableExtra("modifyRecord");
        if (modifyRecord != null) {
            result.list = modifyRecord;
        }
        // Half the screen width after removing 30dp, e.g. 1080px at density 3 gives (1080 - 90) /
        // 2 = 495px.
        columnWidth = (AndroidPlatformUtil.getDeviceScreenWidth(this) - AndroidPlatformUtil.dpToPx(30, this)) / 2;

        navigationBar.setRightTextAndClickListener("提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonDialog dialog;
                // A num of "2" or more gets the plain confirmation; "1" and anything that parses
                // lower get the last-chance warning.
                if (ConvertUtils.stringToInt(result.num) > 1) {
                    dialog = new CommonDialog(ModifyRequirementActivity.this, null, "确定提交？");
                } else {
                    dialog = new CommonDialog(ModifyRequirementActivity.this, null, "这是最后一次修改机会，确定提交？");
                }
                dialog.show();
                dialog.setOkButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commitRequirement();
                    }
                });
            }
        });

        // Builds the remaining-count line with a bold span, and when exactly one change is left it
        // adds a t2 colour span as well.
        if (!TextUtils.isEmpty(result.num)) {
            int count = ConvertUtils.stringToInt(result.num);
            StringBuilder countStr = new StringBuilder("还有 ").append(result.num).append(" 次修改机会\n[注：每次修改可能会产生额外费用]");
            SpannableString styleSpannable = SpannableStringUtils.getStyleSpannable(countStr, 1, 3, Typeface.BOLD);
            if (count == 1) {
                styleSpannable = SpannableStringUtils.getColorSpannable(styleSpannable, getResources().getColor(R.color.t2), 3, 1);
            }
            modifyCountText.setText(styleSpannable);
        }

        AdjustEditTextPositionUtils.adjustPosition((View) requirementContentEdit.getParent(), AndroidPlatformUtil.dpToPx(160));

        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        checkMap = new HashMap<>();
        ModifyReasonAdapter adapter = new ModifyReasonAdapter();
        recyclerView.setAdapter(adapter);

        // The cast requires the RecyclerView's parent to be a LinearLayout; the height is fixed at
        // 56dp per reason so every row fits, e.g. 3 reasons at density 2 give 3 × 112 = 336px.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
        int height = AndroidPlatformUtil.dpToPx(56, this) * result.reason.size();
        params.height = height;
        recyclerView.setLayoutParams(params);


        ViewBgUtils.setShapeBg(requirementContentEdit, 0, getResources().getColor(R.color.b5), getResources().getColor(R.color.x1), 1, AndroidPlatformUtil.dpToPx(4));

        // The underlined history link appears only when there is at least one record to show.
        if (ListUtils.isEmpty(result.list)) {
            modifyRecordText.setVisibility(View.GONE);
        } else {
            modifyRecordText.setVisibility(View.VISIBLE);
            SpannableStringUtils.setUnderlineSpan(modifyRecordText, "修改记录", 0, 4);
            modifyRecordText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StringBuilder sb = new StringBuilder();
                    ArrayList<LogView.ItemData> list = new ArrayList<>();
                    // One shared builder is cleared per record; designer entries read "设计师:
                    // title，content" and the user's own read "我: title (content)", with the
                    // content part dropped when empty.
                    for (RequirementBean.ModifyRecordBean record : result.list) {
                        sb.setLength(0);
                        if (record.is_designer == 1) {
                            sb.append("设计师: ").append(record.title);
                            if (!TextUtils.isEmpty(record.content)) {
                                sb.append("，").append(record.content);
                            }
                        } else {
                            sb.append("我: ").append(record.title);
                            if (!TextUtils.isEmpty(record.content)) {
                                sb.append(" (").append(record.content).append(")");
                            }
                        }
                        list.add(new LogView.ItemData(sb.toString(), record.time));
                    }
                    OrderHistoryActivity.enter(ModifyRequirementActivity.this, list);
                }
            });
        }


        requirementContentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                requirementContent = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trims overlong input back to 140 characters, e.g. a paste reaching 150 has chars
                // 140..149 deleted. The nested watcher calls then see exactly 140 and stop. The
                // cursor is moved to the end and a limit toast is shown.
                if (!TextUtils.isEmpty(requirementContent) && requirementContent.length() > 140) {
                    requirementContentEdit.setText(s.delete(140, requirementContent.length()).toString());
                    requirementContentEdit.setSelection(140);
                    ToastUtil.show(ModifyRequirementActivity.this, "已达到输入上限");
                }
            }
        });

        // Tapping empty space on the root layout dismisses the keyboard.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });

        // A finger moving downward over the list (y growing between events) hides the keyboard.
        // lastY keeps the previous y. Down and move events return true; up returns false.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        float y = event.getY();
                        if (event.getY() > lastY) {
                            hideKeyboard();
                        }
                        lastY = event.getY();
                        break;
                }
                return true;
            }
        });
    }

    private float lastY = 0;

    /**
     * Hides the keyboard only when the input method is currently active for the requirement field.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive(requirementContentEdit)) {
            imm.hideSoftInputFromWindow(requirementContentEdit.getWindowToken(), 0);
        }
    }

    /**
     * Posts the order id, the chosen reason and the current text. A response code of 1 shows the
     * server message, posts UpdateRequirement on the EventBus and finishes; any other code or an
     * error only shows the message, keeping the screen open.
     */
    private void commitRequirement() {
        String requirement = requirementContentEdit.getText().toString();
        BaseHttpQuery<BaseProtocolBean> query = new ZnmHttpQuery<>(ModifyRequirementActivity.this, BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                ToastUtil.show(ModifyRequirementActivity.this, errorMsg);
            }

            @Override
            public void onFinish(BaseProtocolBean result) {
                if (result.code == 1) {
                    ToastUtil.show(ModifyRequirementActivity.this, result.msg);
                    EventBus.getDefault().post(new EventBusModel.UpdateRequirement());
                    finish();
                } else {
                    ToastUtil.show(ModifyRequirementActivity.this, result.msg);
                }
            }
        });

        Map<String, String> params = new HashMap<>();
        params.put("id", getIntent().getStringExtra("orderId"));
        // The zero-based row position as text, e.g. choosing the second reason sends "1".
        params.put("demand_type", "" + choosedIndex);
        params.put("demand_text", requirement);
        query.doPostQuery(ServerConfig.urlWithSuffix("tripapi/savedemand"), params);
    }

    @Override
    protected void initData() {
        super.initData();
        setNavigationTitle("修改需求");


        BaseHttpQuery<RequirementModifyReasonBean> query = new ZnmHttpQuery<>(ModifyRequirementActivity.this, RequirementModifyReasonBean.class, new BaseHttpQuery.OnQueryFinishListener<RequirementModifyReasonBean>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                notifyLoadFinish(STATE_NETWORK_ERROR);
            }

            @Override
            public void onFinish(RequirementModifyReasonBean result) {
                if (result.code == 1 && result.data != null && result.data.reason != null && result.data.reason.size() > 0) {
                    ModifyRequirementActivity.this.result = result.data;
                    notifyLoadFinish(STATE_CONTENT);
                } else {
                    notifyLoadFinish(STATE_NO_DATA);
                }
            }
        });

        String url = ServerConfig.urlWithSuffix(String.format("tripapi/demandModifyReason?order_id=%s", getIntent().getStringExtra("orderId")));
        query.doGetQuery(url);
    }

    /**
     * Passes only orderId, so no modifyRecord extra is set here and the server's history is kept.
     */
    public static void enter(Context context, String orderId) {
        Intent intent = new Intent(context, ModifyRequirementActivity.class);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    /**
     * One row per entry in result.reason.
     */
    private class ModifyReasonAdapter extends RecyclerView.Adapter<ModifyReasonHolder> {

        @Override
        public int getItemCount() {
            return result.reason.size();
        }

        @Override
        public void onBindViewHolder(ModifyReasonHolder holder, final int position) {

            holder.reasonText.setText(result.reason.get(position));

            // Each bind records the row's icon under its position. Binding row 0 marks it and sets
            // choosedIndex to 0, so the first reason starts out chosen.
            checkMap.put(position, holder.checkIcon);
            if (position == 0) {
                checkMap.get(position).setImageResource(R.drawable.passenger_selected_icon);
                choosedIndex = position;
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the icon of the previous choice via checkMap before marking the
                    // tapped row.
                    if (choosedIndex != -1) {
                        checkMap.get(choosedIndex).setImageResource(0);
                    }
                    checkMap.get(position).setImageResource(R.drawable.passenger_selected_icon);
                    choosedIndex = position;
                }
            });
        }

        @Override
        public ModifyReasonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ModifyReasonHolder holder = new ModifyReasonHolder(LayoutInflater.from(ModifyRequirementActivity.this).inflate(R.layout.modify_requirement_reason_item, parent, false));
            return holder;
        }
    }

    /**
     * Caches the row's root, check icon and reason text views.
     */
    private class ModifyReasonHolder extends RecyclerView.ViewHolder {

        public View itemView;

        public ImageView checkIcon;

        public TextView reasonText;

        public ModifyReasonHolder(final View itemView) {
            super(itemView);
            this.itemView = itemView;
            checkIcon = (ImageView) itemView.findViewById(R.id.check_icon);
            reasonText = (TextView) itemView.findViewById(R.id.reason_text);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_modify_requirement_layout;
    }
}
