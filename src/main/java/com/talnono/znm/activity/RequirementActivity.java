/*
 * Loads an order's trip requirements over HTTP, merges in values passed through the launching
 * intent, and renders them as key/value rows in several section layouts. It then sets up the
 * bottom action bar from the opener (designer or not) and from the order and child status.
 * initData registers for EventBus events and issues the query. Its success callback fills
 * requirementInfo, demandInfo, playOther and foodOther, which initActivity, loadRequirementData
 * and setBottomLayoutVisible then read. An UpdateRequirement event repeats the query. Confirming
 * posts several refresh events, and modifying passes the order's reasons, count and records to
 * another screen.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnono.app.R;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.PackageBean;
import com.talnono.znm.bean.RequirementBean;
import com.talnono.znm.bean.RequirementDataAdapter;
import com.talnono.znm.bean.RequirementInfoBean;
import com.talnono.znm.manager.GuideLayoutManager;
import com.talnono.znm.presenter.RequirementPresenter;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.ACache;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.SpannableStringUtils;
import com.talnono.znm.util.ViewBgUtils;
import com.talnono.znm.view.CommonDialog;
import com.talnono.znm.view.GuideLayerLayout;
import com.talnono.znm.view.LogView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Screen that shows an order's trip requirements and, depending on order state and on whether it
 * was opened by the designer, offers edit, confirm or modify actions. Data arrives in initData;
 * the views are built in initActivity after notifyLoadFinish(STATE_CONTENT).
 */
public class RequirementActivity extends BaseProgressActivity {

    /**
     * Section containers. Base is emptied completely before each refill; schedule, other and note
     * keep their child at index 0 and lose the rest.
     */
    private LinearLayout baseRequirementLayout;
    private LinearLayout scheduleRequirementLayout;
    private LinearLayout otherRequirementLayout;
    private LinearLayout noteRequirementLayout;

    private LinearLayout protocolLayout;
    private CheckBox checkboxIcon;
    private TextView protocolText;

    private TextView modifyRecordText;
    private TextView tipsText;
    private View bottomLayout;
    private View gapLine;
    private TextView editText;
    private TextView confirmText;

    private View protocolLine;
    private View routeTitleLayout;
    private View lineView;
    private TextView routeTitleText;
    private View headerTipText;
    private ScrollView scrollView;

    /**
     * Read from the "isDemo" extra. It switches the query to the example endpoint and hides the
     * bottom bar entirely.
     */
    private boolean isDemo;
    /**
     * Read from the "fromDesigner" extra in initActivity. It picks between the designer branches
     * and the customer branches of setBottomLayoutVisible, and it suppresses the modify-record
     * link.
     */
    private boolean fromDesigner;
    /**
     * Server payload from the latest successful query. Its demand may have been filled from the
     * "requirementInfo" intent extra when the server sent none.
     */
    private RequirementInfoBean.RequirementDetailInfoBean requirementInfo;
    /**
     * Row lists built from requirementInfo by RequirementDataAdapter.initData. They are rebuilt on
     * every successful load and passed unchanged to the edit screen.
     */
    private RequirementDataAdapter.DemandInfoBean demandInfo;
    private ZnmHttpQuery<RequirementInfoBean> requirementQuery;
    private String orderId;
    private String orderType;
    /**
     * Free text from demand.scheduling. It is appended after the "其它" option of the
     * play-preference and food-preference rows.
     */
    private String playOther;
    private String foodOther;

    /**
     * Kept as a field because loadRequirementData reads it to decide which values are visible. It
     * must therefore be assigned before that method runs.
     */
    private int orderStatus;
    /**
     * One instance gives every first value line a 14dp top margin. Later value lines use default
     * parameters.
     */
    private LinearLayout.LayoutParams params;
    private int textColorB1;
    private int textColorB2;
    private int textHintColor;
    private GuideLayerLayout layerLayout = null;

    /**
     * True only when the demand shown came from the intent extra rather than from the server.
     */
    private boolean isConstructed = false;

    private boolean isConfirmed = false;
    /**
     * Shared across loop iterations when building modify-record lines, so it is cleared before
     * each record.
     */
    private StringBuilder builder = new StringBuilder();

    /**
     * Set from the "showGuide" extra. While it is true and data has loaded, the back key does
     * nothing.
     */
    private boolean showGuide = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_requirement_layout;
    }

    @Override
    protected void getViews() {
        baseRequirementLayout = (LinearLayout) findViewById(R.id.base_requirement_layout);
        scheduleRequirementLayout = (LinearLayout) findViewById(R.id.schedule_requirement_layout);
        otherRequirementLayout = (LinearLayout) findViewById(R.id.other_requirement_layout);
        noteRequirementLayout = (LinearLayout) findViewById(R.id.note_requirement_layout);
        protocolLayout = (LinearLayout) findViewById(R.id.protocol_layout);
        checkboxIcon = (CheckBox) findViewById(R.id.checkbox_icon);
        protocolText = (TextView) findViewById(R.id.protocol_text);
        modifyRecordText = (TextView) findViewById(R.id.modify_record_text);
        tipsText = (TextView)findViewById(R.id.tips_text);
        bottomLayout = findViewById(R.id.bottom_layout);
        gapLine = (View) findViewById(R.id.gap_line);
        editText = (TextView) findViewById(R.id.edit_text);
        confirmText = (TextView) findViewById(R.id.confirm_text);
        protocolLine = findViewById(R.id.protocol_line);
        routeTitleLayout = findViewById(R.id.route_title_layout);
        lineView = findViewById(R.id.line);
        routeTitleText = (TextView) findViewById(R.id.route_title_text);
        headerTipText = findViewById(R.id.header_tip_text);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
    }

    /**
     * Dereferences requirementInfo and demandInfo without null checks, so it relies on a
     * successful load having already set both.
     */
    @Override
    protected void initActivity() {
        showGuideLayout();
        textColorB1 = getResources().getColor(R.color.b1);
        textColorB2 = getResources().getColor(R.color.b2);
        textHintColor = getResources().getColor(R.color.b4);
        fromDesigner = getIntent().getBooleanExtra("fromDesigner", false);
        // stringToInt converts the server's string statuses. The result lands in the field before
        // the loadRequirementData calls below read it.
        orderStatus = ConvertUtils.stringToInt(requirementInfo.order_status);
        int childStatus = ConvertUtils.stringToInt(requirementInfo.child_status);
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = AndroidPlatformUtil.dpToPx(14);
        // The route row and its divider appear only when a reference route with a non-empty title
        // exists. A tap opens that route's URL in a web view.
        RequirementInfoBean.RouteInfoBean ref_route = requirementInfo.ref_route;
            if(ref_route!=null&&!TextUtils.isEmpty(ref_route.route_title)){
                routeTitleLayout.setVisibility(View.VISIBLE);
                lineView.setVisibility(View.VISIBLE);
                routeTitleText.setText(requirementInfo.ref_route.route_title);
                routeTitleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WebViewActivity.enter(RequirementActivity.this, requirementInfo.ref_route.route_title, requirementInfo.ref_route.route_url,requirementInfo.ref_route.route_icon,false);
                    }
                });
            }else{
                routeTitleLayout.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
            }

        // Only the base section is cleared fully (true). Other and schedule keep their index-0
        // child, so their existing header survives a reload.
        loadRequirementData(demandInfo.baseInfo, baseRequirementLayout, true);
        loadRequirementData(demandInfo.otherInfo, otherRequirementLayout, false);
        loadRequirementData(demandInfo.scheduleInfo, scheduleRequirementLayout, false);

        // Runs after the sections are filled. Its branches may reset the same protocol and record
        // views that updateConfirmText changes.
        setBottomLayoutVisible(orderStatus, childStatus);

        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the guide overlay is present, tapping edit removes it and stores true under
                // the guide preference key before opening the editor.
                if (layerLayout != null) {
                    layerLayout.removeGuideLayout();
                    PreferencesUtils.putBoolean("key_show_requirement_tip_guide", true);
                }
                EditRequirementActivity.enter(RequirementActivity.this, orderId, requirementInfo, demandInfo);
            }
        });
        // The terms link opens requirementInfo.url in a web view, titled with the terms name.
        protocolText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.enter(RequirementActivity.this, "0",
                        "行程需求规则条款", requirementInfo.url);
            }
        });
    }

    /**
     * Fills one section from an item list. A null or empty list hides the section. Otherwise old
     * rows are removed, each remaining item is inflated as a key row with value lines, and the row
     * is attached only if at least one value line was added. Example: a schedule layout holding a
     * header and three old rows has childCount 4, so removeViews(1, 3) leaves just the header.
     */
    private void loadRequirementData(List<RequirementDataAdapter.ItemBean> requirementList, ViewGroup requirementLayout, boolean isAddChild) {
        if (!ListUtils.isEmpty(requirementList)) {
            requirementLayout.setVisibility(View.VISIBLE);
            if (isAddChild) {
                requirementLayout.removeAllViews();
            } else {
                requirementLayout.removeViews(1, requirementLayout.getChildCount() - 1);
            }

            LinearLayout itemChildLayout;
            TextView keyText;
            TextView valueText;
            View requirementView;
            boolean showItem;
            boolean showItemValue;
            for (RequirementDataAdapter.ItemBean itemBean : requirementList) {
                if ("成人".equals(itemBean.key) || "儿童".equals(itemBean.key)) {
                    continue; //成人和儿童不展示
                }

                requirementView = getLayoutInflater().inflate(R.layout.item_requirement_layout, null);
                keyText = (TextView) requirementView.findViewById(R.id.key_text);
                itemChildLayout = (LinearLayout) requirementView.findViewById(R.id.value_layout);

                keyText.setText(itemBean.key);
                // Becomes true once any value line of this item is added. Items with no visible
                // values are never attached.
                showItem = false;
                if (itemBean.value != null && itemBean.value.length > 0) {
                    for (int i = 0, len = itemBean.value.length; i < len; i++) {
                        showItemValue = false;
                        // With orderStatus 0, only index 0 of a type 1 item is shown, even when
                        // empty, in which case the hint appears. With a positive status, index 0
                        // of type 1 plus every non-empty value is shown. Example: type 1 with
                        // ["A", "", "B"] shows "A" and "B" at status 2 but only "A" at status 0. A
                        // negative status shows nothing.
                        if (orderStatus == 0 && i == 0 && itemBean.type == 1) {
                            showItemValue = true;
                        } else if (orderStatus > 0 && (itemBean.type == 1 && i == 0 || !TextUtils.isEmpty(itemBean.value[i]))) {
                            showItemValue = true;
                        }

                        if (showItemValue) {
                            showItem = true;
                            valueText = new TextView(this);
                            valueText.setEllipsize(TextUtils.TruncateAt.END);
                            valueText.setTextSize(14);
                            // Only the first "其它" in the value gets the user's text in full-width
                            // parentheses. For example, "A 其它" with foodOther "x" becomes "A
                            // 其它（x）".
                            if ("游玩偏好".equals(itemBean.key) && !TextUtils.isEmpty(playOther)) {
                                valueText.setText(itemBean.value[i].replaceFirst("其它", "其它（" + playOther + "）"));
                            } else if ("饮食偏好".equals(itemBean.key) && !TextUtils.isEmpty(foodOther)) {
                                valueText.setText(itemBean.value[i].replaceFirst("其它", "其它（" + foodOther + "）"));
                            }  else {
                                valueText.setText(itemBean.value[i]);
                            }
                            // The first value is the primary line: it gets the "- -" hint for
                            // empty text, the darker color and the shared top-margin params. Later
                            // values use the secondary color.
                            if (i == 0) {
                                valueText.setHint("- -");
                                valueText.setHintTextColor(textHintColor);
                                valueText.setTextColor(textColorB1);
                                itemChildLayout.addView(valueText, params);
                            } else {
                                valueText.setTextColor(textColorB2);
                                itemChildLayout.addView(valueText);
                            }
                        }
                    }
                }
                if (showItem) {
                    // A note item leaves its source section and goes to the note section, which is
                    // cleared back to its index-0 child each time such an item arrives.
                    if ("需求备注".equals(itemBean.key)) {
                        noteRequirementLayout.removeViews(1, noteRequirementLayout.getChildCount() - 1);
                        noteRequirementLayout.setVisibility(View.VISIBLE);
                        noteRequirementLayout.addView(requirementView);
                    } else {
                        requirementLayout.addView(requirementView);
                    }
                }
            }
        } else {
            requirementLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Demo hides the bar. A designer with childStatus 1 sees only edit and the header tip. Any
     * other designer case hides the bar. For customers, orderStatus above 2, or 2 with childStatus
     * above 1, gives a single modify button. Otherwise childStatus 1 gives edit plus confirm, and
     * anything else gives edit alone. Example: status 2 with child 2 gets the modify button, while
     * status 2 with child 1 gets edit plus confirm.
     */
    private void setBottomLayoutVisible(int orderStatus, int childStatus) {
        if (isDemo) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            if (fromDesigner && childStatus == 1) {
                gapLine.setVisibility(View.GONE);
                editText.setVisibility(View.VISIBLE);
                confirmText.setVisibility(View.GONE);
                headerTipText.setVisibility(View.VISIBLE);
                // updateConfirmText(false) makes protocolLayout visible, so the lines below must
                // come after it to hide it again.
                updateConfirmText(false);
                // The 42dp top padding keeps content clear of the header tip shown in this branch.
                scrollView.setPadding(0, AndroidPlatformUtil.dpToPx(42), 0, 0);
                protocolLine.setVisibility(View.GONE);
                protocolLayout.setVisibility(View.GONE);
                modifyRecordText.setVisibility(View.GONE);
            } else if (fromDesigner) {
                bottomLayout.setVisibility(View.GONE);
                headerTipText.setVisibility(View.GONE);
                // Here too the protocol line, layout and record link that updateConfirmText(true)
                // may reveal are hidden again by the lines that follow.
                updateConfirmText(true);
                scrollView.setPadding(0,0,0,0);
                protocolLine.setVisibility(View.GONE);
                protocolLayout.setVisibility(View.GONE);
                modifyRecordText.setVisibility(View.GONE);
            } else {
                if (orderStatus > 2 || (orderStatus == 2 && childStatus > 1)) {
                    updateConfirmText(true);
                    gapLine.setVisibility(View.GONE);
                    editText.setVisibility(View.GONE);
                    confirmText.setVisibility(View.VISIBLE);
                    confirmText.setText("修改需求");
                    confirmText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The remaining modification count comes as a string. Only a positive
                            // count opens the modify screen; otherwise an OK-only notice tells the
                            // user to contact the designer.
                            int count = ConvertUtils.stringToInt(requirementInfo.count);
                            if (count > 0) {
                                modifyRequirement();
                            } else {
                                CommonDialog dialog = new CommonDialog(RequirementActivity.this, null
                                        , "您的行程已确认，如需修改需求，请联系设计师");
                                dialog.show();
                                dialog.setCancelTextHide();
                                dialog.setOkButtonText("知道了");
                            }
                        }
                    });
                } else {
                    if (childStatus == 1) {
                        // updateConfirmText(false) adds the checkbox and a confirm listener. The
                        // listener set just below replaces it with the same action.
                        updateConfirmText(false);
                        gapLine.setVisibility(View.VISIBLE);
                        editText.setVisibility(View.VISIBLE);
                        confirmText.setVisibility(View.VISIBLE);
                        confirmText.setText("确认需求");
                        confirmText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmRequirement();
                            }
                        });
                    } else {
                        gapLine.setVisibility(View.GONE);
                        editText.setVisibility(View.VISIBLE);
                        confirmText.setVisibility(View.GONE);
                        updateConfirmText(true);
                    }
                }
            }
        }
    }

    /**
     * Asks for confirmation first. Only the dialog's OK button sends the confirm request, as a GET
     * with the order id.
     */
    private void confirmRequirement() {
        CommonDialog dialog = new CommonDialog(this, "提示", "需求确认后,设计师将会开始为您设计行程");
        dialog.show();
        dialog.setOkButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new query object is built on every OK tap. Any error callback, or a reply code
                // other than 1, ends in the same failure toast.
                new ZnmHttpQuery<BaseProtocolBean>(RequirementActivity.this, BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        ToastUtil.show(RequirementActivity.this, "需求确认失败");
                    }

                    @Override
                    public void onFinish(BaseProtocolBean data) {
                        if (data.code == 1) {
                            // The order-detail refresh is posted only for order type "8". The
                            // other three events and the status check run for every successful
                            // confirmation.
                            if ("8".equalsIgnoreCase(orderType)){ //刷新订单详情
                                EventBus.getDefault().post(new EventBusModel.RefreshRouteOrderDetailData());
                            }
                            EventBus.getDefault().post(new EventBusModel.ModifyRequirementEvent());
                            EventBus.getDefault().post(new EventBusModel.UpdateHomeOrder());
                            EventBus.getDefault().post(new EventBusModel.UpdateOrder(true));
                            new RequirementPresenter(mContext).checkRequirementStatus(orderId);
                        } else {
                            ToastUtil.show(RequirementActivity.this, "需求确认失败");
                        }
                    }
                }).doGetQuery(ServerConfig.urlWithSuffix(String.format("tripapi/confirmdemand?id=%s", orderId)));
            }
        });
    }

    /**
     * true shows a plain agreement statement with the checkbox hidden and an optional
     * modify-record link. false shows a checked checkbox that enables or disables the confirm
     * button, and it wires confirm to confirmRequirement.
     */
    private void updateConfirmText(boolean isRequireConfirm) {
        if (isRequireConfirm) {
            tipsText.setVisibility(View.GONE);
            protocolLine.setVisibility(View.VISIBLE);
            protocolLayout.setVisibility(View.VISIBLE);
            checkboxIcon.setVisibility(View.GONE);
            // Offset 6 here and 7 in the other branch are where 《 starts; the extra 我 shifts it by
            // one. 10 is the length of the bracketed title, so keep these numbers in step with the
            // text.
            SpannableStringUtils.setText(protocolText, new StringBuilder("已阅读并同意《行程需求规则条款》"), SpannableStringUtils.TYPE_COLOR, getResources().getColor(R.color.z1), 6, 10);

            // The record link appears only for a customer and only when the record list is
            // non-empty.
            if (!ListUtils.isEmpty(requirementInfo.list) && !fromDesigner) {
                modifyRecordText.setVisibility(View.VISIBLE);
                SpannableStringUtils.setUnderlineSpan(modifyRecordText, "修改记录", 0, 4);
                modifyRecordText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ArrayList<LogView.ItemData> data = new ArrayList<LogView.ItemData>();
                        for (RequirementBean.ModifyRecordBean itemData : requirementInfo.list) {
                            builder.setLength(0);
                            // Designer records read "设计师: title，content"; customer records read
                            // "我: title (content)". With title T and content C that gives "设计师:
                            // T，C" or "我: T (C)". When content is empty, only the prefix and title
                            // remain.
                            if (itemData.is_designer == 1) {
                                builder.append("设计师: ").append(itemData.title);
                                if (!TextUtils.isEmpty(itemData.content)) {
                                    builder.append("，").append(itemData.content);
                                }
                            } else {
                                builder.append("我: ").append(itemData.title);
                                if (!TextUtils.isEmpty(itemData.content)) {
                                    builder.append(" (").append(itemData.content).append(")");
                                }
                            }
                            data.add(new LogView.ItemData(builder.toString(), itemData.time));
                        }
                        OrderHistoryActivity.enter(RequirementActivity.this, data);
                    }
                });
            } else {
                modifyRecordText.setVisibility(View.GONE);
            }
        } else {
            protocolLine.setVisibility(View.GONE);
            protocolLayout.setVisibility(View.VISIBLE);
            modifyRecordText.setVisibility(View.GONE);
            // The selector draws the unselected icon when unchecked and the selected icon when
            // checked.
            ViewBgUtils.setSelectorBg(this, checkboxIcon, android.R.attr.state_checked, new int[]{R.drawable.protocol_unselected_icon, R.drawable.protocol_selected_icon});
            // Set before the change listener is attached, so this initial check does not toggle
            // confirmText through the listener.
            checkboxIcon.setChecked(true);
            SpannableStringUtils.setText(protocolText, new StringBuilder("我已阅读并同意《行程需求规则条款》"), SpannableStringUtils.TYPE_COLOR, getResources().getColor(R.color.z1), 7, 10);

            checkboxIcon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    confirmText.setEnabled(b);
                }
            });
            confirmText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmRequirement();
                }
            });
        }
    }

    /**
     * 设置信息修改次数
     */
    private void setModifyCountText(int count) {
        // A zero or negative count disables the confirm button and gives it the x1 background.
        if (count <= 0) {
            confirmText.setEnabled(false);
            confirmText.setBackgroundColor(ContextCompat.getColor(this, R.color.x1));
        } else {
            SpannableString spannableString = SpannableStringUtils.getStyleSpannable(
                    new StringBuilder().append("还有 ").append(count).append(" 次修改机会"), 1, 3, 1);
            if (count == 1) {
                SpannableStringUtils.getColorSpannable(spannableString,
                        getResources().getColor(R.color.t2), 3, 1);
            }
        }
    }

    /**
     * Extra keys carry the modify reasons (conf), the remaining count and the record list to the
     * modify screen.
     */
    private void modifyRequirement() {
        Intent intent = new Intent(this, ModifyRequirementActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("modifyReason", requirementInfo.conf);
        intent.putExtra("modifyCount", requirementInfo.count);
        intent.putExtra("modifyRecord", requirementInfo.list);
        startActivity(intent);
    }

    @Override
    protected void initData() {
        super.initData();
        setNavigationTitle("行程需求");
        // The guard stops a second registration if initData runs again on the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        isDemo = getIntent().getBooleanExtra("isDemo", false);
        orderId = getIntent().getStringExtra("orderId");
        orderType = getIntent().getStringExtra("orderType");

        requirementQuery = new ZnmHttpQuery<RequirementInfoBean>(this, RequirementInfoBean.class,
                new BaseHttpQuery.OnQueryFinishListener<RequirementInfoBean>() {
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        notifyLoadFinish(STATE_NETWORK_ERROR);
                    }

                    @Override
                    public void onFinish(RequirementInfoBean data) {
                        // Success needs code 1 and a non-null data object. Any other reply shows
                        // the no-data state, and a transport error shows the network-error state.
                        if (data.code == 1 && data.data != null) {
                            // Reset on every load because UpdateRequirement reuses this listener,
                            // and a later load may carry its own demand.
                            isConstructed = false;
                            requirementInfo = data.data;
                            // When the server returns no demand, the one passed in the
                            // "requirementInfo" extra is used, and both this activity and the bean
                            // are marked as constructed.
                            if (requirementInfo.demand == null) {
                                RequirementInfoBean.RequirementDetailInfoBean construct = (RequirementInfoBean.RequirementDetailInfoBean)getIntent().getSerializableExtra("requirementInfo");
                                if (construct != null) {
                                    isConstructed = true;
                                    requirementInfo.demand = construct.demand;
                                    requirementInfo.isConstructed = true;
                                }
                            }
                            // An empty pricing_id falls back to the "packageId" extra, which may
                            // itself be absent.
                            if (TextUtils.isEmpty(requirementInfo.pricing_id)) {
                                requirementInfo.pricing_id = getIntent().getStringExtra("packageId");
                            }
                            // These stay at their previous values (initially null) when demand or
                            // scheduling is missing.
                            if (requirementInfo.demand != null && requirementInfo.demand.scheduling != null) {
                                playOther = requirementInfo.demand.scheduling.play_other;
                                foodOther = requirementInfo.demand.scheduling.food_other;
                            }
                            // Rebuilt from the merged info before the content state is signaled.
                            RequirementActivity.this.demandInfo = RequirementDataAdapter.initData(RequirementActivity.this.requirementInfo);
                            notifyLoadFinish(STATE_CONTENT);
                        } else {
                            notifyLoadFinish(STATE_NO_DATA);
                        }
                    }
                });
        // Demo requests the example endpoint without an id; every other case inserts orderId into
        // the demand URL.
        if (isDemo) {
            requirementQuery.doGetQuery(ServerConfig.urlWithSuffix("triporder/demandexample"));
        } else {
            requirementQuery.doGetQuery(ServerConfig.urlWithSuffix(String.format("triporder/demand?id=%s", orderId)));
        }
    }

    private void loadDemoData(boolean isLoadSuccess) {//read local json，no network
        try {
            // Parses the embedded sample JSON into the detail bean and formats it as a normal load
            // would. Any exception prints a stack trace and chooses the no-data state when
            // isLoadSuccess is true, or the network-error state otherwise.
            String jsonString = "{\"status\":1,\"day_num\":\"4\",\"detail\":{\"base\":[{\"key\":\"联系人姓名\",\"val\":\"李先生\"},{\"key\":\"联系电话\",\"val\":\"130****0000\"},{\"key\":\"目的地城市\",\"val\":\"大阪 京都\"},{\"key\":\"出发城市\",\"val\":\"上海\"},{\"key\":\"旅行日期\",\"val\":\"2016.12.22-2016.12.26\"},{\"key\":\"旅行人数\",\"val\":\"1人\"}],\"scheduling\":[{\"key\":\"行程节奏\",\"val\":\"宽松\"},{\"key\":\"旅行偏好\",\"val\":\"轻松度假\"},{\"key\":\"交通要求\",\"val\":\"公共交通\"},{\"key\":\"饮食要求\",\"val\":\"当地特色\"}],\"destine\":[{\"key\":\"签证办理\",\"val\":\"需要远途鸟推荐代办\"},{\"key\":\"机票预订\",\"val\":\"无需预订\"},{\"key\":\"酒店预订\",\"val\":\"无需预订\"},{\"key\":\"倾向入住\",\"val\":\"无特殊需求\"}]},\"list\":[],\"url\":\"http:\\/\\/m.example\\/tripwap\\/article?id=32\",\"count\":0,\"conf\":[\"修改日程安排\",\"变更旅行目的地\",\"增加旅行天数\",\"减少旅行天数\"]}";
            Gson gson = new Gson();
            requirementInfo = gson.fromJson(jsonString, RequirementInfoBean.RequirementDetailInfoBean.class);
            demandInfo = RequirementDataAdapter.initData(requirementInfo); //数据格式化
            notifyLoadFinish(STATE_CONTENT);
        } catch (Exception e) {
            e.printStackTrace(System.out);
            if (isLoadSuccess) {
                notifyLoadFinish(STATE_NO_DATA);
            } else {
                notifyLoadFinish(STATE_NETWORK_ERROR);
            }
        }
    }

    /**
     * Repeats the non-demo demand query for the current orderId. The success callback then
     * rebuilds requirementInfo and demandInfo.
     */
    public void onEvent(EventBusModel.UpdateRequirement event) {
        requirementQuery.doGetQuery(ServerConfig.urlWithSuffix(String.format("triporder/demand?id=%s", orderId)));
    }

    @Override
    public void onBackPressed() {
        // While the guide is requested and data is present, back is swallowed. The guide's own
        // click handler is what closes the screen.
        if (showGuide && requirementInfo != null) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Unregisters only if registered, matching the guarded registration in initData.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Launch variants differ only in which extras they set. Missing extras read as false for the
     * booleans and null for the strings and bean.
     */
    public static void enter(Context activity, String orderId, String packageId) {
        Intent intent = new Intent(activity, RequirementActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("packageId", packageId);
        activity.startActivity(intent);
    }

    public static void enter(Context activity, String orderId, String orderType, String packageId) {
        Intent intent = new Intent(activity, RequirementActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("orderType", orderType);
        intent.putExtra("packageId", packageId);
        activity.startActivity(intent);
    }

    public static void enter(Context activity, String orderId, String packageId, boolean fromDesigner) {
        Intent intent = new Intent(activity, RequirementActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("packageId", packageId);
        intent.putExtra("fromDesigner", fromDesigner);
        activity.startActivity(intent);
    }

    /**
     * Variants that pass a RequirementDetailInfoBean supply the demand used when the server
     * returns none.
     */
    public static void enter(Context activity, String orderId, String orderType, RequirementInfoBean.RequirementDetailInfoBean requirementInfo) {
        Intent intent = new Intent(activity, RequirementActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("orderType", orderType);
        intent.putExtra("requirementInfo", requirementInfo);
        activity.startActivity(intent);
    }

    public static void enter(Context activity, String orderId, RequirementInfoBean.RequirementDetailInfoBean requirementInfo) {
        Intent intent = new Intent(activity, RequirementActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("requirementInfo", requirementInfo);
        activity.startActivity(intent);
    }

    public static void enter(Context activity, String orderId, boolean fromDesigner, RequirementInfoBean.RequirementDetailInfoBean requirementInfo) {
        Intent intent = new Intent(activity, RequirementActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("fromDesigner", fromDesigner);
        intent.putExtra("requirementInfo", requirementInfo);
        activity.startActivity(intent);
    }

    /**
     * Demo launch sets no order id, since the example endpoint needs none.
     */
    public static void enter(Context activity, boolean isDemo) {
        Intent intent = new Intent(activity, RequirementActivity.class);
        intent.putExtra("isDemo", isDemo);
        activity.startActivity(intent);
    }

    /**
     * 需求修改次数更新
     */
    public void onEvent(EventBusModel.UpdateRequirementModifyCount event) {

    }

    private void requestRequirementStatus() {
    }

    /**
     * Runs first in initActivity and posts through confirmText, so confirmText must already be
     * bound. After 500 ms the guide is drawn over requirement_info_layout. Its click posts
     * GuideOrderElementClosedEvent and finishes the activity.
     */
    private void showGuideLayout() {
        showGuide = getIntent().getBooleanExtra("showGuide", false);
        if (!showGuide) return;
        confirmText.postDelayed(new Runnable() {
            @Override
            public void run() {
                GuideLayoutManager guideLayoutManager = new GuideLayoutManager(mContext);
                guideLayoutManager.showRequirementGuideLayout(findViewById(R.id.requirement_info_layout), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new EventBusModel.GuideOrderElementClosedEvent());
                        finish();
                    }
                });
            }
        }, 500);
    }

    /**
     * showMask is stored under the "showGuide" extra that showGuideLayout reads.
     */
    public static void enter(Context context, boolean showMask, String orderId) {
        Intent intent = new Intent(context, RequirementActivity.class);
        intent.putExtra("showGuide", showMask);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    /**
     * Looks up the cached "packageList" JSON, finds the entry whose id equals pricing_id, and maps
     * ids 7, 8 and 9 to "48", "36" and "24". An empty pricing_id, a missing or empty cache, no
     * matching id, or any other id all give "". Example: pricing_id "8" with a cached entry of id
     * "8" returns "36".
     */
    private String getTimeRange(){
        String range = "";
        String pricing_id = requirementInfo.pricing_id;
        String jsonString = ACache.get(mContext.getApplicationContext()).getAsString(
                "packageList", new TypeToken<List<String>>() {}.getType());
        List<PackageBean.DataBean> chooseTimeList = null;
        if (!TextUtils.isEmpty(jsonString)) {
            chooseTimeList = new Gson().fromJson(jsonString, new TypeToken<List<PackageBean.DataBean>>() {
            }.getType());
        }
        if(!TextUtils.isEmpty(pricing_id)&&!ListUtils.isEmpty(chooseTimeList)){
            int pricing_id_num = ConvertUtils.stringToInt(pricing_id);
            for (PackageBean.DataBean bean:chooseTimeList) {
                if(pricing_id.equals(bean.id)){
                    if(pricing_id_num==7){
                        range = "48";
                    }else if(pricing_id_num==8){
                        range = "36";
                    }else if(pricing_id_num==9){
                        range = "24";
                    }
                    break;
                }
            }
        }
        return range;
    }
}
