/*
 * Shows the user's industry, education and work-field values as editable profile rows and saves
 * each change to the server. newInstance stores the three current values in the arguments, and
 * fillProfileItems reads them back, together with the cached option lists, to build one row per
 * field. Tapping a row opens a single-choice or industry dialog. The chosen value is written into
 * the row and then posted through commitProfileInfo, which broadcasts a profile-refresh event when
 * the save succeeds.
 */
package com.talnono.znm.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.ToastUtil;
import com.google.gson.Gson;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.ProfileBean;
import com.talnono.znm.bean.ProfileConfigBean;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.ACache;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.widget.ChooseIndustryDialog;
import com.talnono.znm.widget.SingleChooseDialog;

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfessionalInfoFragment extends ProfileFragment {
    /**
     * Opens a single-choice dialog over list, preselecting the row's current text. On confirm, it
     * writes the picked string into view and saves it under type.
     */
    private void choose(final TextView view, List<String> list, String title, final String type) {
        // With no options configured, a toast naming the field is shown instead of an empty
        // dialog.
        if (ListUtils.isEmpty(list)) {
            ToastUtil.show(activity, title + "配置信息为空");
            return;
        }
        final String[] items = list.toArray(new String[list.size()]);
        final SingleChooseDialog dialog = new SingleChooseDialog(activity, title, view.getText().toString(), items);
        dialog.show();
        dialog.setOkButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog index is one-based, so subtracting one maps it onto items: index 1
                // picks items[0].
                String value = items[dialog.getCurrentIndex() - 1];
                view.setText(value);
                commitProfileInfo(activity, type, value);
            }
        });
    }

    private void chooseIndustry(final TextView view, List<ProfileConfigBean.IndustryBean> list, String title, final String type) {
        if (ListUtils.isEmpty(list)) {
            ToastUtil.show(activity, title + "配置信息为空");
            return;
        }
        // The callback receives the chosen industry's name and id. Only the id is displayed and
        // saved.
        new ChooseIndustryDialog(activity, title, list, (name, id) -> {
            view.setText(id);
            commitProfileInfo(activity, type, id);
        }).show();
    }

    /**
     * Posts one profile field as a name/value pair to userapi/setConfig. The outcome is reported
     * through a toast or an event, not a return value.
     */
    public static void commitProfileInfo(final Context context, String type, String value) {
        BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean> listener = new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
            @Override
            public void onError(int i, String s) {
                // Transport or server errors surface the message passed to onError directly.
                ToastUtil.show(context, s);
            }

            @Override
            public void onFinish(BaseProtocolBean baseProtocolBean) {
                // A response code of 1 counts as success. Any other code shows a generic
                // save-failed toast, and no refresh event is posted.
                if (baseProtocolBean.code == 1) {
                    EventBus.getDefault().post(new EventBusModel.RefreshProfileEvent());
                } else {
                    ToastUtil.show(context, "信息保存失败");
                }
            }
        };
        BaseHttpQuery<BaseProtocolBean> query = new ZnmHttpQuery<>(context, BaseProtocolBean.class, listener);
        Map<String, String> params = new HashMap<>(2);
        params.put("name", type);
        // Gson encodes the value as a JSON string literal, so 本科 is sent with surrounding double
        // quotes.
        params.put("value", new Gson().toJson(value));
        query.doPostQuery(ServerConfig.urlWithSuffix("userapi/setConfig"), params);
    }

    /**
     * The three keys put here are the ones fillProfileItems reads back. A null argument leaves
     * that row's value empty.
     */
    public static Fragment newInstance(String industry, String education, String occupation) {
        Bundle bundle = new Bundle();
        bundle.putString("industry", industry);
        bundle.putString("education", education);
        bundle.putString("occupation", occupation);
        Fragment fragment = new ProfessionalInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void fillProfileItems(List<ProfileBean> items) {
        String industry = null;
        String education = null;
        String occupation = null;
        Bundle bundle = getArguments();
        // Without arguments, all three values stay null and the rows start blank.
        if(bundle != null) {
            industry = bundle.getString("industry");
            education = bundle.getString("education");
            occupation = bundle.getString("occupation");
        }
        // Option lists come from the profileConfig cache entry. If the entry is missing, an empty
        // DataBean is used, so the pickers fall back to the empty-config toast when its lists are
        // empty.
        Object obj = ACache.get(activity.getApplication()).getAsObject("profileConfig");
        ProfileConfigBean.DataBean dataBean;
        if(obj == null) {
            dataBean = new ProfileConfigBean.DataBean();
        } else {
            dataBean = (ProfileConfigBean.DataBean) obj;
        }

        // Each listener captures dataBean, so a picker offers the options that were cached when
        // the rows were built.
        items.add(new ProfileBean("所在行业", industry, view -> chooseIndustry((TextView) view, dataBean.industry, "所在行业", "industry")));
        items.add(new ProfileBean("学历", education, view -> choose((TextView) view, dataBean.education, "学历", "education")));
        items.add(new ProfileBean("工作领域", occupation, view -> choose((TextView) view, dataBean.occupation, "工作领域", "occupation")));
    }

    @Override
    protected void loadData() {
        super.loadData();
        setLoadState(STATE_CONTENT);
    }
}
