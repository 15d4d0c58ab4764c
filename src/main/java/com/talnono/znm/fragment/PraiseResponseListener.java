/*
 * Handles the server's answer to praising or un-praising the place. It first allows taps again. On
 * success it flips the heart icon, moves the shown count by one and copies both into the place
 * data. A failure or error only shows a toast.
 */
package com.talnono.znm.fragment;

import android.text.TextUtils;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.znm.bean.BaseProtocolBean;

/**
 * Answer to praising (or taking back the praise of) the place: on success the heart and the
 * count change over; taps are allowed again in every case.
 */
class PraiseResponseListener implements BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean> {
    private final PlaceDetailFragment fragment;

    PraiseResponseListener(PlaceDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFinish(BaseProtocolBean bean) {
        // This is reset before the isAdded check, so taps are allowed again even when the fragment
        // is gone or the request failed.
        fragment.praiseEnabled = true;
        if (!fragment.isAdded()) {
            return;
        }
        if (bean == null || bean.code != 1) {
            ToastUtil.show(fragment.getActivity(), bean == null ? "操作失败" : bean.msg);
            return;
        }
        // The count is read back from the label, and empty or non-numeric text counts as 0; for
        // example, "12" becomes 13 after a praise.
        int count = 0;
        if (fragment.praiseTv != null && !TextUtils.isEmpty(fragment.praiseTv.getText())) {
            try {
                count = Integer.parseInt(fragment.praiseTv.getText().toString());
            } catch (NumberFormatException e) {
                count = 0;
            }
        }
        if (fragment.canPraise) {
            count++;
            fragment.praiseIv.setBackgroundResource(R.drawable.praise);
        } else {
            // Taking back a praise never shows a count below zero, so a label of "0" stays 0.
            count = Math.max(0, count - 1);
            fragment.praiseIv.setBackgroundResource(R.drawable.defalt_praise);
        }
        // The flag is flipped after the icon is chosen, so is_praise below becomes "1" once the
        // user has praised.
        fragment.canPraise = !fragment.canPraise;
        fragment.praiseTv.setText(String.valueOf(count));
        if (fragment.placeInfo != null) {
            fragment.placeInfo.is_praise = fragment.canPraise ? "0" : "1";
            fragment.placeInfo.praise_num = String.valueOf(count);
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        fragment.praiseEnabled = true;
        if (fragment.isAdded()) {
            ToastUtil.show(fragment.getActivity(), errorMessage);
        }
    }
}
