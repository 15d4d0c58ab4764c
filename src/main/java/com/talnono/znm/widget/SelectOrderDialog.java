/*
 * A drop-down order picker built as a plain view rather than a Dialog. The constructor inflates
 * the layout, sizes it and binds the orders to an adapter; show() and hide() then attach and
 * detach that view on the activity's content frame with slide-and-fade animations. isShowing
 * guards both, and hide() detaches only when its animation ends with the picker still closed. A
 * row tap records the index, notifies OnItemClick and redraws; any tap, whether on a row, the
 * header bar or the background, then hides the picker.
 */
package com.talnono.znm.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.talnono.app.R;
import com.talnono.znm.base.CommonAdapter;
import com.talnono.znm.baseclass.ViewHolder;
import com.talnono.znm.bean.HomeOrderAllBean;
import com.talnono.znm.util.ConvertUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectOrderDialog {

    /**
     * Set true at the start of show() and false at the start of hide(), before the animations run.
     */
    public boolean isShowing;//弹框是否显示中

    //动画执行用时
    private int AnimationDuring = 300;
    private View rootView;
    private OnItemClick listener;
    private String[] order_states = null;

    private LinearLayout outer_linear;
    private LinearLayout linear;
    private ListView lv_route;

    /**
     * 上下两个按钮
     */
    private ImageView custom_order_convert_open, custom_order_convert_close;

    /**
     * Position of the row drawn with the selected marker; convert compares it with each row's
     * position.
     */
    private int index;
    private ArrayList<HomeOrderAllBean.HomeRouteOrderInfoBean> list;
    CommonAdapter adapter;

    /**
     * Height of the list area in px, also used as the slide distance in show() and hide().
     */
    private int VIEW_HEIGHT;//listview的高度
    private int DIALOG_VIEW_HEIGHT;//dialog的高度
    private int All_VIEW_HEIGHT;//当前屏幕高度
    private int topHeight;//顶部高度
    private Activity activity;//加载dialog的activity
    private static SelectOrderDialog instance;
    private RelativeLayout custom_order_convert_relate;

    ViewGroup decorView;


    public SelectOrderDialog(Activity a, ArrayList<HomeOrderAllBean.HomeRouteOrderInfoBean> list, final int index,
                             OnItemClick listener) {
        this.activity = a;
        this.list = list;
        this.index = index;
        this.listener = listener;

        rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_select_order, null);
        custom_order_convert_open = (ImageView) rootView.findViewById(R.id.custom_order_convert_open);
        custom_order_convert_close = (ImageView) rootView.findViewById(R.id.custom_order_convert_close);


        AndroidPlatformUtil.setPaddingTopWithStatusBar(rootView, false);
        // The picker is added to and removed from the activity's content frame,
        // android.R.id.content, so it sits over the activity's own layout.
        decorView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);

        order_states = activity.getResources().getStringArray(R.array.customized_order_status_text);

        //初始化高度
        All_VIEW_HEIGHT = AndroidPlatformUtil.getDeviceScreenHeight(activity) - AndroidPlatformUtil
                .getNavigationBarHeight(activity);
        // The dialog height is three fifths of the usable screen height; for example, a 1920px
        // screen less a 120px navigation bar leaves 1800px, giving 1080px.
        DIALOG_VIEW_HEIGHT = All_VIEW_HEIGHT * 3 / 5;
        //顶部高度
        topHeight = AndroidPlatformUtil.dip2px(50);
        /**
         * 根据list数量求得listview的高度
         */
        int itemHeight = AndroidPlatformUtil.dip2px(80);
        VIEW_HEIGHT = DIALOG_VIEW_HEIGHT;
        // The list height is the rows' total height capped at the dialog height. If 80dp is 240px,
        // 3 rows give 720px, while 5 rows give 1200px and are capped to 1080px. An empty list
        // gives 0, so the slide then moves nothing.
        if (this.list.size() * itemHeight < VIEW_HEIGHT) {
            VIEW_HEIGHT = itemHeight * this.list.size();
        }
        linear = (LinearLayout) rootView.findViewById(R.id.linear);
        outer_linear = (LinearLayout) rootView.findViewById(R.id.outer_linear);

        /**
         * 动态设置dialog的外框高度
         */
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, All_VIEW_HEIGHT);
        // The outer frame takes the full usable height but is pushed down by topHeight, leaving a
        // 50dp strip at the top uncovered.
        lp.setMargins(0, topHeight, 0, 0);
        outer_linear.setLayoutParams(lp);

        FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, VIEW_HEIGHT);
        // Same top margin, so the list starts at the outer frame's top edge.
        llp.setMargins(0, topHeight, 0, 0);
        // The list height is fixed here. updateOrderList hands the adapter its new list but does
        // not change VIEW_HEIGHT.
        linear.setLayoutParams(llp);

        lv_route = (ListView) linear.findViewById(R.id.lv_route);
        // Starts in the closed arrow state, the same state hide() leaves behind.
        custom_order_convert_open.setAlpha(1f);
        custom_order_convert_close.setAlpha(0f);
        lv_route.setAdapter(adapter = new CommonAdapter<HomeOrderAllBean
                .HomeRouteOrderInfoBean>(activity, R.layout
                .dialog_select_order_item, list
        ) {
            @Override
            protected void convert(ViewHolder holder, HomeOrderAllBean
                    .HomeRouteOrderInfoBean orderInfo, final int position) {
                ImageView selectView = holder.getView(R.id.tv_right);
                // The marker is set both ways because a reused row view may still carry the
                // previous row's background.
                if (position == SelectOrderDialog.this.index) {
                    selectView.setBackgroundResource(R.drawable.select_order_selected);
                } else {
                    selectView.setBackgroundResource(R.color.transparent);
                }

                holder.setText(R.id.tv_title, getTitle(orderInfo));

                String peersStr = orderInfo.fellow_traveler;
                //是否同行中
                if (peersStr != null && peersStr.equals("1")) {
                    holder.setText(R.id.tv_content, "同行中...");
                    holder.getView(R.id.iv_peers).setVisibility(View.VISIBLE);
                } else {
                    holder.setText(R.id.tv_content, "阶段： " + getContent(orderInfo));
                    holder.getView(R.id.iv_peers).setVisibility(View.GONE);
                }

                // The divider is hidden on the last row only, measured against the dialog's list,
                // which updateOrderList keeps equal to the adapter's list.
                if (position == SelectOrderDialog.this.list.size() - 1) {
                    holder.getView(R.id.view_line).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.view_line).setVisibility(View.VISIBLE);
                }

                holder.getConvertView().setOnClickListener(new View.OnClickListener
                        () {
                    @Override
                    public void onClick(View v) {
                        // Tapping the row that is already selected skips the listener and the
                        // redraw but still hides the picker. The bounds check limits the listener
                        // call to positions that exist in the current list.
                        if (SelectOrderDialog.this.index != position) {
                            SelectOrderDialog.this.index = position;
                            if (SelectOrderDialog.this.listener != null && SelectOrderDialog.this.index < SelectOrderDialog.this.list
                                    .size()) {
                                SelectOrderDialog.this.listener.Click(position);
                            }
                            notifyDataSetChanged();
                        }
                        hide();
                    }
                });
            }
        });
        custom_order_convert_relate = (RelativeLayout) rootView.findViewById(R.id
                .custom_order_convert_relate);
        // Tapping the header bar, or anywhere on the root outside the list, closes the picker.
        custom_order_convert_relate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    /**
     * Splits cities on commas, keeps at most the first three names joined with 、, then appends
     * days and the trip suffix; for example, "A,B,C,D" with "5" gives "A、B、C5天行程".
     */
    private String getCititiesTitle(String cities, String days) {
        String array = cities;
        String[] names = array.split(",");
        List list = Arrays.asList(names);

        int rount = list.size() > 3 ? 3 : list.size();
        StringBuilder t = new StringBuilder();
        for (int i = 0; i < rount; i++) {
            t.append((String) list.get(i));
            if (i != rount - 1) {
                t.append("、");
            }
        }
        return t.toString() + days + "天行程";
    }


    /**
     * 获取标题展示文字
     *
     * @param info 订单信息
     * @return 展示文字
     */
    private String getTitle(HomeOrderAllBean.HomeRouteOrderInfoBean info) {
        if (info.route_list != null && !TextUtils.isEmpty(info.route_list.route_title)) {
            return info.route_list.route_title;
        } else {
            StringBuilder builder = new StringBuilder();
            builder.setLength(0);
            // Commas in order_title are replaced with 、 and written back into the bean, so the
            // change persists for later rows and callers; for example, "A,B" with days_total 5
            // gives "A、B5天行程".
            if (!TextUtils.isEmpty(info.order_title) && info.order_title.contains(",")){
                info.order_title = info.order_title.replace(",","、");
            }
            builder.append(info.order_title).append(info.days_total+"天行程");
            return builder.toString();
        }
    }

    public String getContent(HomeOrderAllBean.HomeRouteOrderInfoBean info) {
        String stageStr = "";
        // order_status and child_status arrive as strings and are compared as ints.
        int orderState = ConvertUtils.stringToInt(info.order_status);
        int chidState = ConvertUtils.stringToInt(info.child_status);

        switch (orderState) {
            case 0://未接单
                stageStr = "等待设计师接单";
                break;
            case 1:
                stageStr = "设计费待支付...";
                break;
            case 2://定制中
                // Child states 0 to 2 all mean the route is still being designed; child states
                // outside 0 to 4 leave the label empty.
                if (chidState == 0 || chidState == 1 || chidState == 2) {
                    stageStr = "行程设计中...";
                } else if (chidState == 3) {
                    stageStr = "确认服务完成...";
                    //类型为8的订单不做时间判断
                    if (!"8".equalsIgnoreCase(info.order_type)) {
                        // The route's start and end values are compared with the current time in
                        // seconds. Before the start gives the design-done label, start through end
                        // inclusive gives the travelling label, and after the end the confirm
                        // label stays. For example, start 1000, end 2000 and now 1500 give the
                        // travelling label.
                        if (info.route_list != null) {
                            long startTime = ConvertUtils.stringToLong(info.route_list.start_date);
                            long endTime = ConvertUtils.stringToLong(info.route_list.end_date);
                            long currentTime = System.currentTimeMillis() / 1000;
                            if (currentTime < startTime) {//未到出发时间
                                stageStr = "行程设计完成";
                            } else if (currentTime <= endTime) {
                                stageStr = "出行中...";
                            }
                        }
                    }
                } else if (chidState == 4) {
                    stageStr = "行程修改中...";
                }
                break;
            case 3:
                stageStr = "差价待支付...";
                break;
            case 6://服务完成
                if (chidState == 0) {
                    stageStr = "服务待评价...";
                } else {
                    stageStr = "服务已结束";
                }
                break;
            // Statuses 4 and 5, and any other value not listed, give an empty label.
            default:
                stageStr = "";
                break;
        }
        return stageStr;
    }

    public interface OnItemClick {
        public void Click(int position);
    }

    /**
     * 关闭弹框
     */
    public void hide() {
        // Returns at once when already hidden, so a second tap during the close animation starts
        // no second animation.
        if (!isShowing){
            return;
        }
        isShowing = false;
        /**
         * 箭头动画
         */
        ObjectAnimator animatorClose = ObjectAnimator.ofFloat(custom_order_convert_close,
                "alpha", 1f, 0f);
        ObjectAnimator animatorOpen = ObjectAnimator.ofFloat(custom_order_convert_open,
                "alpha", 0f, 1f);
        animatorClose.setDuration(AnimationDuring / 2);
        animatorClose.setInterpolator(new LinearInterpolator());
        animatorOpen.setDuration(AnimationDuring / 2);
        animatorOpen.setInterpolator(new LinearInterpolator());

        // The arrow swap runs close then open in sequence, each for half the duration, so it
        // finishes together with the 300ms slide.
        AnimatorSet setStep = new AnimatorSet();
        setStep.playSequentially(animatorClose, animatorOpen);

        /**
         * 动画
         */
        ObjectAnimator animatorUp = ObjectAnimator.ofFloat(linear, "translationY", 0f,
                -VIEW_HEIGHT);
        // The list slides up by its own height while the outer frame fades out.
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(outer_linear, "alpha", 1f, 0f);
        animatorUp.setDuration(AnimationDuring);
        animatorAlpha.setDuration(AnimationDuring);

        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new LinearInterpolator());
        set.playTogether(animatorUp, animatorAlpha, setStep);
        set.start();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Checked again because show() may have run during the animation, in which case
                // the view stays attached.
                if (!isShowing) {
                    decorView.removeView(rootView);
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public void show() {
        if(activity == null){
            return;
        }
        if(isShowing){
            return;
        }
        isShowing = true;
        // Removing first keeps addView from failing when the view is still attached from a hide()
        // whose animation has not yet ended.
        decorView.removeView(rootView);
        decorView.addView(rootView);
        /**
         * 箭头动画
         */
        ObjectAnimator animatorOpen = ObjectAnimator.ofFloat(custom_order_convert_open,
                "alpha", 1f, 0f);
        ObjectAnimator animatorClose = ObjectAnimator.ofFloat(custom_order_convert_close,
                "alpha", 0f, 1f);
        animatorOpen.setDuration(AnimationDuring / 2);
        animatorOpen.setInterpolator(new LinearInterpolator());
        animatorClose.setDuration(AnimationDuring / 2);
        animatorClose.setInterpolator(new LinearInterpolator());

        AnimatorSet setStep = new AnimatorSet();
        setStep.playSequentially(animatorOpen, animatorClose);

        /**
         * 动画
         */
        ObjectAnimator animatorUp = ObjectAnimator.ofFloat(linear, "translationY", -VIEW_HEIGHT,
                0f);
        // The reverse of hide(): the list slides down from one list height above its place, the
        // outer frame fades in and the arrows swap.
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(outer_linear, "alpha", 0f, 1f);
        animatorUp.setDuration(AnimationDuring);
        animatorAlpha.setDuration(AnimationDuring);

        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new LinearInterpolator());
        set.playTogether(animatorUp, animatorAlpha, setStep);
        set.start();
    }

    /**
     * 更新订单列表
     */
    public void updateOrderList(int index, ArrayList<HomeOrderAllBean
            .HomeRouteOrderInfoBean> orderList) {
        // The adapter is given the same list, so its rows, positions and the last-row check agree.
        this.index = index;
        this.list = orderList;
        adapter.updateItems(orderList);
    }
}
