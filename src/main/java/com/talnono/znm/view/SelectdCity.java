/*
 * Shows the destinations a user has picked as a horizontally scrolling row of removable chips,
 * with a count and a confirm button. addItem appends a DestHorizontalItemView tagged with its
 * DestItemBean. Tapping a chip calls removeItem, which drops the matching entry from
 * selectedItemList, removes the chip and posts a BaseCustomizedSelectCity event on EventBus.
 * doNextStep returns selectedItemList to the host Activity. Only the two-argument constructor
 * inflates the layout and finds the child views.
 */
package com.talnono.znm.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.util.ListUtils;
import com.talnono.app.R;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.DestinationInfoListBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.NormalCustomDestCitiesBean;
import com.talnono.znm.fragment.ContinentsFragment;
import com.talnono.znm.fragment.NoWhereFragment;
import com.talnono.znm.fragment.PlaceSearchFragmentBack;
import com.talnono.znm.util.LogUtil;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;

public class SelectdCity extends FrameLayout {
    private HorizontalScrollView selectedHorizonSv;
    private LinearLayout selectedItemContentsLl;
    /**
     * Holds the selected cities that are returned to the Activity. Only removeItem, removeItemAll
     * and the second addItem overload change it; the first overload adds a chip without adding an
     * entry here.
     */
    private ArrayList<NormalCustomDestCitiesBean.NormalCustomDestCityBean> selectedItemList;
    private Context mContext;
    private TextView select_number;
    private LinearLayout next_defalut_lv;
    private TextView nextStepTv;
    private TextView next_title;
    private TextView translation;
    private LinearLayout nextStepView;
    private TextView select_line;

    /**
     * Inflates no layout, so every child view stays null; the other methods need the two-argument
     * constructor.
     */
    public SelectdCity(Context context) {
        super(context);
        this.mContext = context;
    }

    public SelectdCity(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.activity_customized_back_select_city, this);
        selectedHorizonSv = (HorizontalScrollView) findViewById(R.id.selectedHorizonSv);
        selectedItemContentsLl = (LinearLayout) findViewById(R.id.selectedItemContentsLl);
        nextStepView = (LinearLayout) findViewById(R.id.nextStepView);
        next_defalut_lv = (LinearLayout) findViewById(R.id.next_defalut_lv);
        selectedItemList = new ArrayList<>();
        select_number = (TextView) findViewById(R.id.select_number);
        nextStepTv = (TextView) findViewById(R.id.nextStepTv);
        translation = (TextView) findViewById(R.id.translation);
        next_title = (TextView) findViewById(R.id.next_title);
        select_line = (TextView) findViewById(R.id.select_line);
        ZnmApplication.applyFont(select_number);
        ZnmApplication.applyFont(nextStepTv);
        ZnmApplication.applyFont(translation);
        ZnmApplication.applyFont(next_title);
    }

    //隐藏该视图列表
    public void GoneSelectCity() {
        // This is the empty state: the divider stays, the chip row and confirm button hide, and
        // the default view shows. removeItem calls this when the last chip goes.
        select_line.setVisibility(View.VISIBLE);
        nextStepView.setVisibility(View.GONE);
        next_defalut_lv.setVisibility(View.VISIBLE);
    }

    /**
     * Also hides the divider that GoneSelectCity keeps visible.
     */
    public void GoneSelectCityAll() {
        select_line.setVisibility(View.GONE);
        nextStepView.setVisibility(View.GONE);
        next_defalut_lv.setVisibility(View.GONE);

    }

    //显示该视图列表
    public void ShowSelectCity() {
        // Both addItem overloads call this first, so adding any chip swaps the default view for
        // the chip row.
        select_line.setVisibility(View.VISIBLE);
        nextStepView.setVisibility(View.VISIBLE);
        next_defalut_lv.setVisibility(View.GONE);
    }

    //只做增加操作
    public void addItem(final DestinationInfoListBean.DestItemBean destItemBean) {
        ShowSelectCity();
        DestHorizontalItemView item = new DestHorizontalItemView(mContext);
        item.setTitle(destItemBean.place_name_cn);
        // The bean is marked selected and stored as the chip's tag. The click handler reads the
        // bean back from the tag, and removeItem matches chips by that tag.
        destItemBean.isSelected = true;
        item.setTag(destItemBean);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DestinationInfoListBean.DestItemBean destItemBean = (DestinationInfoListBean.DestItemBean) v.getTag();
                removeItem(destItemBean);
                updateNextStepView();
            }
        });
        selectedItemContentsLl.addView(item);
        // The counter shows the number of chips, not selectedItemList's size, so the two can
        // differ when chips come from this overload.
        select_number.setText("" + selectedItemContentsLl.getChildCount());
        selectedHorizonSv.fullScroll(View.FOCUS_RIGHT);
    }

    //去掉的时候回调Fragment
    public void addItem(DestinationInfoListBean.DestItemBean destItemBean, ArrayList<NormalCustomDestCitiesBean.NormalCustomDestCityBean> selectedData, final Fragment fragment, final int type) {
        ShowSelectCity();
        // Keeps the caller's list reference rather than a copy, so removals made by removeItem
        // also change selectedData as the fragment sees it.
        selectedItemList = selectedData;
        DestHorizontalItemView item = new DestHorizontalItemView(mContext);
        item.setTitle(destItemBean.place_name_cn);
        destItemBean.isSelected = true;
        item.setTag(destItemBean);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DestinationInfoListBean.DestItemBean destItemBean = (DestinationInfoListBean.DestItemBean) v.getTag();
                removeItem(destItemBean);
                updateNextStepView();
                // type picks which fragment class is cast and notified after removal: 1 for
                // PlaceSearchFragmentBack, 2 for ContinentsFragment, 3 for NoWhereFragment; any
                // other value notifies none.
                if (type == 1) {
                    ((PlaceSearchFragmentBack) fragment).deselectPlace(destItemBean);
                }
                if (type == 2) {
                    ((ContinentsFragment) fragment).deselectPlace(destItemBean);
                }
                if (type == 3) {
                    ((NoWhereFragment) fragment).deselectPlace(destItemBean);
                }
            }
        });
        selectedItemContentsLl.addView(item);
        select_number.setText("" + selectedItemContentsLl.getChildCount());
        selectedHorizonSv.fullScroll(View.FOCUS_RIGHT);
    }

    //给Activity结束使用的
    public void doNextStep(final int ResponseCode, final Activity activity, final View isshouw_select_city) {
        // Only installs the confirm-button listener, and a later doNextStep call replaces it. The
        // list is read when the button is tapped, so it includes every change made before then.
        nextStepTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isshouw_select_city != null) {
                    isshouw_select_city.setVisibility(View.GONE);
                }
                Intent intent = new Intent();
                // An ArrayList goes in through the Serializable putExtra overload under "cityall",
                // with ResponseCode as the result code. The other overload uses a Parcelable extra
                // and RESULT_OK.
                intent.putExtra("cityall", selectedItemList);
                activity.setResult(ResponseCode, intent);
                activity.finish();
            }
        });
    }

    //给Activity结束使用的
    public void doNextStep(final Activity activity, final String name) {
        nextStepTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                LogUtil.i("out", "准备返回size:" + selectedItemList.size());
                intent.putParcelableArrayListExtra("selectedPlaceBeanStr", selectedItemList);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        });
    }

    public ArrayList<NormalCustomDestCitiesBean.NormalCustomDestCityBean> getSelectedItemList() {
        return selectedItemList;
    }

    //去掉操作
    public void removeItem(DestinationInfoListBean.DestItemBean destItemBean) {
        // isSelected is set true here and flipped to false only when a matching chip is found
        // below. After the call it therefore tells whether a chip was removed.
        destItemBean.isSelected = true;
        NormalCustomDestCitiesBean.NormalCustomDestCityBean toRemove = null;
        // With a place_id, the entry is matched by cityId; without one, it is matched by cityName
        // against place_name_cn, so in that branch every entry needs a non-null cityName. Only the
        // first match is removed.
        if (destItemBean.place_id != null) {
            for (NormalCustomDestCitiesBean.NormalCustomDestCityBean destItemBean2 : selectedItemList) {
                LogUtil.i("place_id==" + destItemBean.place_id);
                LogUtil.i("place_id2==" + destItemBean2);
                LogUtil.i("place_id2==" + destItemBean2.cityId);
                if (destItemBean2.cityId != null && destItemBean2.cityId.equals(destItemBean.place_id)) {
                    toRemove = destItemBean2;
                    break;
                }
            }
        } else {
            for (NormalCustomDestCitiesBean.NormalCustomDestCityBean destItemBean2 : selectedItemList) {
                if (destItemBean2.cityName.equals(destItemBean.place_name_cn)) {
                    toRemove = destItemBean2;
                    break;
                }
            }
        }
        if (toRemove != null) {
            selectedItemList.remove(toRemove);
        }
        int count = selectedItemContentsLl.getChildCount();
        for (int i = 0; i < count; i++) {
            DestHorizontalItemView item = (DestHorizontalItemView) selectedItemContentsLl.getChildAt(i);
            // Chips are matched on place_id when the item has one, and otherwise on the Chinese name.
            DestinationInfoListBean.DestItemBean tagBean = (DestinationInfoListBean.DestItemBean) item.getTag();
            if (destItemBean.place_id != null ? destItemBean.place_id.equals(tagBean.place_id)
                    : (tagBean.place_id == null && tagBean.place_name_cn != null && tagBean.place_name_cn.equals(destItemBean.place_name_cn))) {
                selectedItemContentsLl.removeView(item);
                select_number.setText("" + selectedItemContentsLl.getChildCount());
                destItemBean.isSelected = false;
                // Stopping at the first matching chip means duplicates for one place take one call
                // each. It also keeps the loop from reading past the child count, which dropped
                // when the view was removed.
                break;
            }
        }
        if (selectedItemContentsLl.getChildCount() <= 0) {
            GoneSelectCity();
        }
        // Posted on every call, whether a match was found or not, carrying the list and the bean
        // whose isSelected reports the outcome.
        EventBus.getDefault().post(new EventBusModel.BaseCustomizedSelectCity(selectedItemList, destItemBean));
    }

    /**
     * Unlike removeItem, this leaves the counter text and visibility unchanged and posts no event.
     * clear() also empties the caller's list when it was shared through the second addItem
     * overload.
     */
    public void removeItemAll() {
        selectedItemContentsLl.removeAllViews();
        selectedItemList.clear();
    }

    public void resetHorizonView() {
        nextStepTv.setText(R.string.determine);
    }

    public void updateNextStepView() {
        // With entries left, the scroll is posted so it runs after the layout pass that follows
        // the chip removal.
        if (!ListUtils.isEmpty(selectedItemList)) {
            selectedHorizonSv.post(new Runnable() {
                @Override
                public void run() {
                    selectedHorizonSv.fullScroll(View.FOCUS_RIGHT);
                }
            });
            nextStepTv.setText(R.string.determine);
            return;
        }
        resetHorizonView();
    }
}
