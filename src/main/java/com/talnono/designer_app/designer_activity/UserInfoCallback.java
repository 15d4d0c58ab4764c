/*
 * Fills DesignerIntroduceDetailActivity from the planner-info response. The response is kept in
 * designerInfo and user_id is stored, then the avatar, name, gender, city, visited cities and
 * studio intro are set. The gender adapter is attached only after the data arrives. A failure
 * response shows the server message or a fallback toast and changes nothing on screen.
 */
package com.talnono.designer_app.designer_activity;

import android.text.TextUtils;

import com.squareup.picasso.Picasso;
import com.talnono.app.R;
import com.talnono.designer_app.designer_bean.DesignerDetailInfoBean;
import com.talnono.znm.widget.ProgressDialog;
import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ToastUtil;

/**
 * 设计师资料（tripapi/userInfo）：填入头像、昵称、性别、所在城市、去过的城市和工作室介绍，
 * 并为性别选择列表装上适配器。
 */
class UserInfoCallback implements BaseHttpQuery.OnQueryFinishListener<DesignerDetailInfoBean> {

    private final DesignerIntroduceDetailActivity activity;

    UserInfoCallback(DesignerIntroduceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish(DesignerDetailInfoBean bean) {
        ProgressDialog.dismissProgress();
        if (activity.isFinishing()) {
            return;
        }
        if (bean == null || bean.code != 1 || bean.data == null) {
            ToastUtil.show(activity, bean != null && bean.msg != null ? bean.msg : "获取资料失败");
            return;
        }
        activity.designerInfo = bean;
        DesignerDetailInfoBean.DesignerItemBean info = bean.data;
        activity.userId = info.user_id;
        activity.nicknameView.setText(info.realname);
        // Any gender other than "1" or "2", null included, maps to code 3.
        int gender = 3;
        if ("1".equals(info.gender)) {
            gender = 1;
        } else if ("2".equals(info.gender)) {
            gender = 2;
        }
        activity.genderIndex = gender;
        // Codes 1..3 index genderItems 0..2, the same mapping GenderItemClickListener uses in
        // reverse.
        activity.genderView.setText(activity.genderItems.get(gender - 1));
        activity.locateCityView.setText(info.live_city);
        if (info.gone_citys != null) {
            // Visited cities are joined with "、", so ["A","B"] shows as "A、B"; when the list is
            // null the view keeps its earlier text.
            activity.familiarCityView.setText(TextUtils.join("、", info.gone_citys));
        }
        activity.workspaceIntroView.setText(info.sign);
        if (!TextUtils.isEmpty(info.user_icon)) {
            // The avatar is loaded only when a URL is present; fit() scales it to iconImage, with
            // one default image used both while loading and on error.
            Picasso.with(activity).load(info.user_icon).placeholder(R.drawable.default_bg_1242_752)
                    .error(R.drawable.default_bg_1242_752).fit().into(activity.iconImage);
        }
        // genderAdapter is an inner class of the activity, so it is created with activity.new.
        activity.genderAdapter = activity.new GenderTypeAdapter();
        activity.genderListView.setAdapter(activity.genderAdapter);
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        ProgressDialog.dismissProgress();
        if (!activity.isFinishing()) {
            ToastUtil.show(activity, errorMessage);
        }
    }
}
