/*
 * Shows the user's travel preferences as profile rows and lets each row be edited in a
 * multi-choose dialog. loadData fetches the preference list and stores it before switching to the
 * content state. fillProfileItems then builds one row per entry and counts the rows that already
 * have values. While some rows are empty, a header with a completion percentage sits above the
 * rows. Each confirmed choice is posted to the server, updates the count, and either refreshes the
 * percentage or hides the header once every row is filled.
 */
package com.talnono.znm.fragment;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.ProfileBean;
import com.talnono.znm.bean.TravelProfileBean;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.widget.MultiChooseDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TravelPreferenceFragment extends ProfileFragment {
    /**
     * Assigned only a non-empty list, in loadData; fillProfileItems divides by its size.
     */
    private List<TravelProfileBean.ListBean> profileListData = null;
    /**
     * Number of rows with at least one value; reset in fillProfileItems and raised in the dialog's
     * OK handler.
     */
    private int completedCount = 0;
    /**
     * Each row's share of 100 by integer division: with 3 rows it is 33, so 2 filled rows show
     * 66%.
     */
    private int itemPercent;
    private TextView processText;
    private View headerView;

    /**
     * 添加“完成偏好设置”布局
     */
    private void addReceiveTravelFundTipLayout(int percent) {
        // headerView and processText are kept in fields so the dialog handler can later update the
        // percentage or hide the header.
        headerView = View.inflate(activity, R.layout.view_receive_travel_fund_tip_layout, null);
        TextView tipFundText = (TextView) headerView.findViewById(R.id.tip_fund_text);
        processText = (TextView) headerView.findViewById(R.id.process_text);
        headerView.setVisibility(View.VISIBLE);

        tipFundText.setText("完成偏好设置领10元旅行基金");
        processText.setText("已完成"+ percent +"%");

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int leftRightMargin = AndroidPlatformUtil.dpToPx(24);
        params.leftMargin = leftRightMargin;
        params.rightMargin = leftRightMargin;
        params.bottomMargin = leftRightMargin / 2;
        // Inserted at index 0 so the header sits above the profile rows.
        containerLayout.addView(headerView, 0, params);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Success with a non-empty list keeps the list and shows content; a missing data object or
        // an empty list gives the no-data state; a request error gives the network-error state.
        ZnmHttpQuery<TravelProfileBean> query = new ZnmHttpQuery<>(activity, TravelProfileBean.class, new BaseHttpQuery.OnQueryFinishListener<TravelProfileBean>() {

            @Override
            public void onError(int i, String s) {
                showStatus(STATE_NETWORK_ERROR);
            }

            @Override
            public void onFinish(TravelProfileBean travelProfileBean) {
                TravelProfileBean.DataBean data = travelProfileBean.data;
                if (data != null && !ListUtils.isEmpty(data.list)) {
                    profileListData = travelProfileBean.data.list;
                    showStatus(STATE_CONTENT);
                } else {
                    showStatus(STATE_NO_DATA);
                }
            }
        });
        query.doGetQuery(ServerConfig.urlWithSuffix("userInterest/info"));

    }

    @Override
    protected void fillProfileItems(List<ProfileBean> profileItems) {
        completedCount = 0;
        itemPercent = 100 / profileListData.size();
        for (final TravelProfileBean.ListBean bean : profileListData) {
            // A row counts as completed when its value list is non-empty. Its values are joined
            // with the same separator the dialog later splits on.
            if (!ListUtils.isEmpty(bean.preference_values)) {
                completedCount++;
            }
            profileItems.add(new ProfileBean(bean.preference_type, ListUtils.join(bean.preference_values, "、"), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The click target is cast to TextView and used as the value text, which the
                    // dialog reads for the current selections and overwrites on confirm.
                    showMultChooseDialog((TextView) v, bean.preference_type, bean.options);
                }
            }));
        }
        // The header is added only when some row is empty, so processText stays null when every
        // row is already complete.
        if (completedCount < profileListData.size()) {
            addReceiveTravelFundTipLayout(completedCount * itemPercent);
        }
    }

    /**
     * 弹出多选框
     */
    private void showMultChooseDialog(final TextView textView, final String preferenceType, List<String> allInfo) {
        // Current selections are rebuilt from the row's own text, split on the join separator, so
        // the dialog opens with what the row shows.
        String selectInfo = textView.getText().toString();
        String[] strArray = selectInfo.split("、");
        final List<String> selectedList = strArray != null ? Arrays.asList(strArray) : null;
        final MultiChooseDialog dialog = new MultiChooseDialog(activity, preferenceType, allInfo, selectedList);
        dialog.show();
        dialog.setOkButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String sel = ListUtils.join(dialog.getSelectedList(), '、');
                // An empty choice is refused only when the row had values before; an empty row may
                // stay empty.
                if (TextUtils.isEmpty(sel) && !ListUtils.isEmpty(selectedList)) {
                    ToastUtil.show(activity, "选择不能为空~");
                    return;
                }
                // Read before setText overwrites the row text.
                boolean wasEmpty = TextUtils.isEmpty(textView.getText());
                textView.setText(sel);
                commitTravelProfileInfo(preferenceType, sel);
                // The count rises only when this row was empty before the confirmed choice.
                if (wasEmpty) {
                    completedCount++;
                }
                // processText is null when no header was added, so there is no percentage to
                // update.
                if (processText != null) {
                    // At full count the header is hidden instead of showing the rounded-down
                    // total, e.g. 3 rows × 33 = 99%.
                    if (completedCount == profileListData.size()) {
                        headerView.setVisibility(View.GONE);
                    } else {
                        processText.setText("已完成"+ completedCount * itemPercent +"%");
                    }
                }
                dialog.dismiss();
            }
        }, false);
    }

    /**
     * 提交旅行偏好信息给后台
     */
    private void commitTravelProfileInfo(String type, String info) {
        // No listener is passed; the row text was already changed before this call.
        BaseHttpQuery query = new ZnmHttpQuery<>(activity, BaseProtocolBean.class, null);
        Map<String, String> params = new HashMap<>(2);
        params.put("preference_type", type);
        // The server receives comma-separated values, while the rows use the other separator.
        params.put("preference_values", info.replaceAll("、", ","));
        query.doPostQuery(ServerConfig.urlWithSuffix("userInterest/set"), params);
    }
}
