/*
 * Offers a list of designer service levels read from the ACache entry designerTypeInfo; the user
 * taps a level to select it, then presses the custom button to move to destination selection with
 * that level's position. initData registers with EventBus, gives each level an icon Uri and calls
 * refreshDesignerList, which builds the adapter once and afterwards only recomputes canFree and
 * redraws. selectedPosition and canFree are fields read by the adapter's bindView, so a change to
 * either appears only after notifyDataSetChanged. UserUpdate events run refreshDesignerList again
 * on the main thread, and onDestroy unregisters from the bus.
 */
package com.talnono.znm.fragment;

import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenderix.fdtlib.util.NetUtil;
import com.zenderix.fdtlib.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnono.app.R;
import com.talnono.znm.activity.CustomOrderDemoActivity;
import com.talnono.znm.activity.SelectDestinationActivity;
import com.talnono.znm.manager.UserManager;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.base.CommonAdapter;
import com.talnono.znm.baseclass.ViewHolder;
import com.talnono.znm.baseclass.ListViewForScrollView;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.ServiceLevelBean;
import com.talnono.znm.util.ACache;
import com.talnono.znm.util.FormatterUtils;
import com.talnono.znm.util.PreferencesUtils;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;

public class NoCustomOrderFragment extends BaseFragment implements View.OnClickListener {
    private Button customButton;
    private TextView exampleText;
    private ListViewForScrollView designerListView;
    /**
     * Null when the cache holds no designerTypeInfo entry; the rows are bound by reading this list
     * by position.
     */
    ArrayList<ServiceLevelBean.ServiceLevelItemBean> designerLevels;
    private CommonAdapter<ServiceLevelBean.ServiceLevelItemBean> adapter;
    /**
     * Index of the selected level, or -1 when none is selected; tapping the selected row again
     * returns it to -1.
     */
    private int selectedPosition = -1;
    /**
     * Read in bindView only for row 0.
     */
    private boolean canFree;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_no_custom_order;
    }

    @Override
    protected void initViews() {
        customButton = (Button) rootView.findViewById(R.id.btn_custom);
        exampleText = (TextView) rootView.findViewById(R.id.tv_see_example);
        designerListView = (ListViewForScrollView) rootView.findViewById(R.id.lv_designer_service);
    }

    @Override
    protected void initData() {
        // The isRegistered check stops a second initData call from registering the same instance
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        customButton.setOnClickListener(this);
        exampleText.setOnClickListener(this);
        // The cached object is cast straight to the list type, and its entries are then changed in
        // place before the adapter is built over this list.
        designerLevels = (ArrayList<ServiceLevelBean.ServiceLevelItemBean>) ACache.get(ZnmApplication.getAppContext()).getAsObject("designerTypeInfo");
        if (designerLevels != null) {
            for (int i = 0; i < designerLevels.size(); i++) {
                Uri iconUrl = null;
                // An icon2 value that starts with http is parsed as a web URI; any other value
                // becomes a Uri with the res scheme and icon2 as its path, for SimpleDraweeView to
                // load.
                if (designerLevels.get(i).icon2.startsWith("http")) {
                    iconUrl = Uri.parse(designerLevels.get(i).icon2);
                    designerLevels.get(i).designer_level_icon = iconUrl;
                } else {
                    designerLevels.get(i).designer_level_icon = new Uri.Builder().scheme("res").path(designerLevels.get(i).icon2).build();
                }
            }
        }
        refreshDesignerList();
        // Underlines the example link text, with anti-aliasing so the underlined text is smoothed.
        exampleText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        exampleText.getPaint().setAntiAlias(true);

    }

    private void refreshDesignerList() {
        // With no cached levels nothing is built, so the list has no adapter and UserUpdate events
        // change nothing.
        if (designerLevels == null) return;
        // The first level is shown as free when the user is logged out or flagged as a new user;
        // this is recomputed on each refresh and read by the adapter when rows are bound.
        canFree = !UserManager.getInstance(getActivity().getApplication()).isLogin() || PreferencesUtils.getBoolean("key_is_new_user", false);
        if (adapter == null) {
            adapter = new CommonAdapter<ServiceLevelBean.ServiceLevelItemBean>(getActivity(), R.layout.item_requirement_submit_designer_level, designerLevels) {

                protected void bindView(ViewHolder holder, ServiceLevelBean.ServiceLevelItemBean serviceLevelItemBean, int position) {
                    SimpleDraweeView simpleDraweeView = (SimpleDraweeView) holder.getView(R.id.img_left);
                    // Row data is read from designerLevels by position, not from the item
                    // argument.
                    simpleDraweeView.setImageURI(designerLevels.get(position).designer_level_icon);
                    holder.setText(R.id.tv_designer_level, designerLevels.get(position).designer_title);
                    holder.setText(R.id.designer_price_text, FormatterUtils.formatPriceToInt(designerLevels.get(position).service_price));
                    holder.getView(R.id.tv_unsupport).setVisibility(View.GONE);
                    ImageView rightImageView = (ImageView) holder.getView(R.id.iv_right);
                    rightImageView.setVisibility(View.VISIBLE);
                    int textColor1 = getResources().getColor(R.color.z1);
                    int textColor2 = getResources().getColor(R.color.b4);
                    // A free row shows the free layout and colours the price and day text b4;
                    // every other row hides the free layout and uses z1.
                    if (position == 0 && canFree) {//首位对未登录用户或新用户免费
                        holder.setVisible(R.id.free_layout, true);
                        holder.setTextColor(R.id.designer_price_text, textColor2);
                        holder.setTextColor(R.id.day_text, textColor2);
                    } else {
                        holder.setVisible(R.id.free_layout, false);
                        holder.setTextColor(R.id.designer_price_text, textColor1);
                        holder.setTextColor(R.id.day_text, textColor1);
                    }


                    // Only the selected row shows its content text and the selected check image;
                    // every other row hides the text and shows the unselected image.
                    if (selectedPosition == position) {
                        holder.getView(R.id.tv_content).setVisibility(View.VISIBLE);
                        holder.setText(R.id.tv_content, designerLevels.get(position).content);
                        rightImageView.setBackgroundResource(R.drawable.require_submit_selected);
                    } else {
                        holder.getView(R.id.tv_content).setVisibility(View.GONE);
                        rightImageView.setBackgroundResource(R.drawable.require_submit_unselected);
                    }


                }

                @Override
                protected void convert(ViewHolder holder, ServiceLevelBean.ServiceLevelItemBean serviceLevelItemBean, int position) {
                    bindView(holder, serviceLevelItemBean, position);
                }
            };
            designerListView.setAdapter(adapter);

            designerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Toggle: tapping row 2 twice ends at -1, while tapping 2 and then 0 ends at
                    // 0.
                    if (selectedPosition == position) {
                        selectedPosition = -1;
                    } else {
                        selectedPosition = position;
                    }


                    if (adapter != null) {
                        // Redraws every row, so the previously selected row collapses and the new
                        // one expands.
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        } else {
            // The adapter already exists, so redrawing is enough for a new canFree value to take
            // effect.
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_custom://定制行程
                // With no network a toast asks the user to connect; otherwise a level must be
                // selected before leaving.
                if (!NetUtil.detect(getActivity())) {
                    ToastUtil.show(getActivity(), "请先连接网络");
                } else {
                    if (selectedPosition != -1) {
                        // Passes the list position of the chosen level, not an id from the level
                        // data.
                        SelectDestinationActivity.enter(getActivity(), selectedPosition);
                    } else {
                        ToastUtil.show(getActivity(), "请先选择定制师等级");
                    }
                }
                break;
            case R.id.tv_see_example://查看攻略样例
                CustomOrderDemoActivity.enter(getActivity());
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Removes this instance from the bus so UserUpdate events are no longer delivered to it
        // after destroy.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    //更新UI
    public void onEventMainThread(EventBusModel.UserUpdate event) {
        // EventBus delivers onEventMainThread handlers on the main thread, so the adapter can be
        // touched directly; login state is checked again through refreshDesignerList.
        refreshDesignerList();
    }
}
