/*
 * Shows the destinations picked so far as a horizontally scrolling strip of square tiles, above a
 * bottom bar that counts them and offers a show/hide toggle, a next-step button and an optional
 * confirm button. Every add or remove goes through updateSelectedPlaces, which keeps the
 * selectedPlaces list and the strip's child views in the same order and then calls
 * updateNextLayout to refresh the bar. updateViewVisible slides the strip open or shut by
 * animating its height while fading a black backdrop behind it. The click handler routes taps to
 * the next-step listener, to that toggle, or to an event-bus post that closes the host activity.
 */
package com.talnono.znm.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.DestinationBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.SpannableStringUtils;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：目的地列表
 */

public class ChooseDestinationLayout extends FrameLayout implements View.OnClickListener {

    private View rootView;
    private TextView hintText;
    private TextView descText;
    private TextView viewText;
    private TextView nextStepText;
    private ImageView nextStepIv;
    private LinearLayout next_step_ll;
    private TextView confirmText;
    private LinearLayout selectedPlaceLayout;
    private LinearLayout selectedPlaceRootLayout;//外层Layout
    private HorizontalScrollView selectedPlaceParentLayout;
    /**
     * Live selection, kept in the same order as the children of selectedPlaceLayout; the deselect
     * path removes the list entry and the tile at the same index, so the two must stay aligned.
     */
    private ArrayList<DestinationBean.DestinationItemBean> selectedPlaces = new ArrayList<>();
    /**
     * Backdrop fade from the latest updateViewVisible call; it is null until the strip has been
     * toggled once, and onClick reads it to ignore backdrop taps while a fade runs.
     */
    private ValueAnimator bgAnimation;
    /**
     * Duration in ms shared by both animators and by the delayed hide, so the strip finishes
     * collapsing before it goes GONE.
     */
    private final int MAX_ANIMATION_DURATION = 300;
    private OnNextStepClickListener listener;
    private OnRemoveDestinationListener removeListener;

    /**
     * Set in initView to a third of the screen width minus 72dp; e.g. a 1080px screen at density 3
     * gives (1080 - 216) / 3 = 288px.
     */
    private int imageSize;//封面图的大小 高度和宽度完全一样
    private int marginLeft;//图片之间的间距

    public ChooseDestinationLayout(Context context) {
        super(context);
        initView();
    }

    public ChooseDestinationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ChooseDestinationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates the layout into this view, so rootView is this layout itself, then caches the
     * children, sizes the tiles and sends four views' clicks to onClick.
     */
    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_choose_destination_layout, this);
        hintText = (TextView) rootView.findViewById(R.id.hint_text);
        descText = (TextView) rootView.findViewById(R.id.desc_text);
        viewText = (TextView) rootView.findViewById(R.id.view_text);
        //设置查看为下划线
        viewText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        viewText.getPaint().setAntiAlias(true);
        nextStepText = (TextView) rootView.findViewById(R.id.next_step_text);
        nextStepIv = (ImageView) rootView.findViewById(R.id.next_step_iv);
        next_step_ll = (LinearLayout) rootView.findViewById(R.id.next_step_ll);
        confirmText = (TextView) rootView.findViewById(R.id.confirm_text);
        selectedPlaceRootLayout = (LinearLayout) rootView.findViewById(R.id.selected_place_root_layout);
        selectedPlaceLayout = (LinearLayout) rootView.findViewById(R.id.selected_place_layout);
        selectedPlaceParentLayout = (HorizontalScrollView) rootView.findViewById(R.id.selected_place_parent_layout);

        //动态设置图片的大小
        imageSize = (AndroidPlatformUtil.getDeviceScreenWidth(getContext()) - AndroidPlatformUtil.dpToPx(72, getContext())) / 3;
        // Gap before every tile, including the first, applied as leftMargin in
        // updateSelectedPlaces.
        marginLeft = AndroidPlatformUtil.dpToPx(12, getContext());
        viewText.setOnClickListener(this);
        next_step_ll.setOnClickListener(this);
        confirmText.setOnClickListener(this);
        selectedPlaceRootLayout.setOnClickListener(this);
    }

    /**
     * Rebuilds the bottom bar from the selection size alone; every add or remove calls it so the
     * count and the gray or blue next-step styling follow the list.
     */
    private void updateNextLayout() {
        int size = selectedPlaces.size();
        // With nothing selected only the hint shows; the placeholder text goes into descText while
        // it is hidden.
        if (size == 0) {
            hintText.setVisibility(View.VISIBLE);
            viewText.setVisibility(View.GONE);
            descText.setVisibility(View.GONE);
            descText.setText("选择目的地...");
            nextStepText.setTextColor(getResources().getColor(R.color.x2));
            nextStepIv.setImageResource(R.drawable.common_right_gray_arrow_48_48);
        } else {
            hintText.setVisibility(View.GONE);
            viewText.setVisibility(View.VISIBLE);
            descText.setVisibility(View.VISIBLE);
            // Digit count of size, e.g. 12 gives 2, so the color and bold spans at offset 3, right
            // after the three-character prefix "已选 ", cover just the number.
            int length = ("" + size).length();
            SpannableString spanString = SpannableStringUtils.getColorSpannable("已选 " + size + " 个目的地", getResources().getColor(R.color.z1), 3, length);
            spanString = SpannableStringUtils.getStyleSpannable(spanString, Typeface.BOLD, 3, length);
            descText.setText(spanString);
            nextStepText.setTextColor(getResources().getColor(R.color.z1));
            nextStepIv.setImageResource(R.drawable.common_right_blue_arrow);
        }
    }

    /**
     * Returns the live list, so changes made through it bypass the tiles and the bar.
     */
    public List<DestinationBean.DestinationItemBean> getSelectedPlaces() {
        return selectedPlaces;
    }

    /**
     * 显示传过来的目的地列表
     *
     * @param places 目的地数组
     */
    public void addSelectedPlaces(List<DestinationBean.DestinationItemBean> places) {
        // Appends to the current selection without clearing it or checking for places already
        // held; a list ListUtils reports as empty only refreshes the bar.
        if (!ListUtils.isEmpty(places)) {
            for (DestinationBean.DestinationItemBean place : places) {
                updateSelectedPlaces(place, true);
            }
        } else {
            updateNextLayout();
        }
    }

    /**
     * Replaces the selection by clearing list and tiles together before re-adding, keeping indexes
     * aligned; places must not be null because its size is read directly.
     */
    public void setSelectedPlaces(List<DestinationBean.DestinationItemBean> places) {
        selectedPlaces.clear();
        if (selectedPlaceLayout != null) {
            selectedPlaceLayout.removeAllViews();
        }
        if (places.size() > 0) {
            for (DestinationBean.DestinationItemBean place : places) {
                updateSelectedPlaces(place, true);
            }
        } else {
            updateNextLayout();
        }
    }

    public void updateSelectedPlaces(final DestinationBean.DestinationItemBean placeItem, boolean isSelected) {
        // Deselect path: finds the first entry whose place_id equals the given one and drops that
        // entry and the tile at the same index; it neither notifies removeListener nor collapses
        // the strip.
        if (!isSelected) {
            //手动取消
            int length = selectedPlaces.size();
            for (int i = 0; i < length; i++) {
                if (selectedPlaces.get(i).place_id.equals(placeItem.place_id)) {
                    selectedPlaces.remove(i);
                    if (selectedPlaceLayout.getChildCount() > i) {
                        selectedPlaceLayout.removeViewAt(i);
                    }
                    break;
                }
            }
        } else {
            //手动选择
            selectedPlaces.add(placeItem);
            // Inflated with no parent, so selectedPlaceLayout generates its layout params when it
            // is added below.
            final View placeView = LayoutInflater.from(getContext()).inflate(R.layout.item_search_result_layout, null);
            TextView placeNameText = (TextView) placeView.findViewById(R.id.place_name_text);
            TextView placeEnText = (TextView) placeView.findViewById(R.id.place_en_text);
            NetworkImageView placeIconView = (NetworkImageView) placeView.findViewById(R.id.place_icon);
            ImageView placeCheckedIconView = (ImageView) placeView.findViewById(R.id.place_checked_icon);

            placeNameText.setText(placeItem.place_name_cn);
            placeEnText.setText(placeItem.place_name_en);
            ZnmApplication.setFontApe(placeEnText);
            placeIconView.displayImage(placeItem.place_img);
            placeCheckedIconView.setImageResource(R.drawable.close_white);
            placeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tile tap removes by object match rather than by place_id, reports through
                    // the two-argument listener method, and collapses the strip once the last tile
                    // is gone.
                    selectedPlaces.remove(placeItem);
                    if (removeListener != null) {
                        removeListener.onRemoveDestination(placeItem.place_id, placeItem.place_name_cn);
                    }
                    selectedPlaceLayout.removeView(placeView);
                    updateNextLayout();
                    if (selectedPlaceLayout.getChildCount() == 0) {
                        updateViewVisible(false);
                    }
                }
            });

            // Added before the params are read, because addView supplies the
            // LinearLayout.LayoutParams that the cast depends on.
            selectedPlaceLayout.addView(placeView);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) placeView.getLayoutParams();
            // Square tile with 18dp above and below, which gives the imageSize + 36dp height that
            // updateViewVisible opens the strip to.
            layoutParams.width = layoutParams.height = imageSize;
            layoutParams.leftMargin = marginLeft;
            layoutParams.topMargin = AndroidPlatformUtil.dpToPx(18);
            layoutParams.bottomMargin = AndroidPlatformUtil.dpToPx(18);
            placeView.setLayoutParams(layoutParams);
        }
        updateNextLayout();
    }

    /**
     * Swaps the next-step control for the confirm button and gives it a shadowed background in the
     * z1 color with a 21dp radius.
     */
    public void showConfirmText() {
        confirmText.setVisibility(View.VISIBLE);
        next_step_ll.setVisibility(View.GONE);
        int dx = AndroidPlatformUtil.dpToPx(2);
        int colorPrimary = ContextCompat.getColor(getContext(), R.color.z1);
        ShadowDrawable.setShadowDrawable(confirmText, colorPrimary,
                AndroidPlatformUtil.dpToPx(21), ContextCompat.getColor(getContext(), R.color.z1_40), dx, 0, dx);
    }

    @Override
    public void onClick(View v) {
        // The default label sits before confirm_text, but a switch jumps straight to the matching
        // label, so the order has no effect.
        switch (v.getId()) {
            //下一步
            case R.id.next_step_ll:
                if (listener != null) {
                    listener.onNextStepClick(selectedPlaces);
                }
                break;
            case R.id.view_text:
                if (selectedPlaceRootLayout.getVisibility() != VISIBLE) {
                    updateViewVisible(true);
                } else {
                    updateViewVisible(false);
                }
                break;
            //点击黑色背景
            case R.id.selected_place_root_layout:
                // Backdrop taps collapse the strip only when no fade is running; before the first
                // toggle bgAnimation is null and taps are ignored.
                if (bgAnimation != null && !bgAnimation.isRunning()) {
                    updateViewVisible(false);
                }
                break;
            default:
                break;
            case R.id.confirm_text:
                // An empty selection only shows a toast; otherwise the selection is posted on the
                // event bus, and the host finishes only when the context is itself an Activity.
                if (ListUtils.isEmpty(selectedPlaces)) {
                    ToastUtil.show(getContext(), "请先选择出行目的地");
                    return;
                }
                EventBus.getDefault().post(new EventBusModel.ChooseDestinationEvent(selectedPlaces));
                Context context = getContext();
                if (context instanceof Activity) {
                    ((Activity)context).finish();
                }
                break;
        }
    }

    /**
     * Each call builds new height and backdrop animators without stopping earlier ones, and
     * replaces bgAnimation, which onClick checks.
     */
    public void updateViewVisible(boolean show) {
        int[] loc = new int[2];
        selectedPlaceLayout.getLocationOnScreen(loc);
        // Open height is a tile plus its 18dp top and bottom margins; e.g. 288px + 108px = 396px
        // at density 3.
        final int max = imageSize + AndroidPlatformUtil.dpToPx(36);
        ValueAnimator animator;
        if (show) {
            viewText.setText("收起");
            selectedPlaceRootLayout.setVisibility(VISIBLE);
            animator = ValueAnimator.ofInt(0, max);
            // Backdrop alpha runs from 0 to 153 of 255, which is black at 60% opacity.
            bgAnimation = ValueAnimator.ofInt(0, 153);
        } else {
            viewText.setText("查看");
            animator = ValueAnimator.ofInt(max, 0);
            bgAnimation = ValueAnimator.ofInt(153, 0);
            // The hide waits the full animation time so the collapse and fade play before the root
            // layout goes GONE.
            selectedPlaceRootLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    selectedPlaceRootLayout.setVisibility(GONE);
                }
            }, MAX_ANIMATION_DURATION);
        }
        animator.setDuration(MAX_ANIMATION_DURATION);
        bgAnimation.setDuration(MAX_ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                LogUtil.i("height=======" + (int) animation.getAnimatedValue());
                // The unqualified LayoutParams resolves to FrameLayout.LayoutParams, so the
                // strip's parent must supply that type.
                LayoutParams lp = (LayoutParams) selectedPlaceLayout.getLayoutParams();
                lp.height = (int) animation.getAnimatedValue();
                selectedPlaceLayout.setLayoutParams(lp);
            }
        });

        bgAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                selectedPlaceRootLayout.setBackgroundColor(Color.argb((int) animation.getAnimatedValue(), 0, 0, 0));
            }
        });

        animator.start();
        bgAnimation.start();

    }

    public void setOnNextStepClickListener(OnNextStepClickListener l) {
        listener = l;
    }

    //将目的地移除
    public void setOnRemoveDestinationListener(OnRemoveDestinationListener l) {
        removeListener = l;
    }

    public interface OnNextStepClickListener {
        public void onNextStepClick(ArrayList<DestinationBean.DestinationItemBean> places);
    }

    /**
     * Of the two overloads, this class calls only the two-argument one, from the tile click.
     */
    public interface OnRemoveDestinationListener {
        public void onRemoveDestination(String placeId, String placeName);

        public void onRemoveDestination(String placeId, String placeName, int selectType);
    }
}
