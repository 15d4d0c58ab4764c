/*
 * Handles a tap in the gender list on DesignerIntroduceDetailActivity by writing straight into the
 * activity's fields. List position 0..2 becomes gender code 1..3, the chosen label is shown, and
 * both the list and its container are hidden.
 */
package com.talnono.designer_app.designer_activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * 性别选择列表的点击：记下所选性别（1 男、2 女、3 保密，关闭页面时提交），更新显示并收起列表。
 */
class GenderItemClickListener implements AdapterView.OnItemClickListener {

    private final DesignerIntroduceDetailActivity activity;

    GenderItemClickListener(DesignerIntroduceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.genderIndex = position + 1;
        activity.genderView.setText(activity.genderItems.get(position));
        if (activity.genderAdapter != null) {
            activity.genderAdapter.notifyDataSetChanged();
        }
        activity.genderListView.setVisibility(View.GONE);
        activity.genderTypeLayout.setVisibility(View.GONE);
    }
}
