/*
 * Collects a travel-design requirement (destinations, travel dates or a day count, and a service
 * package) and hands it to CommitOrderPresenter for submission. initData loads the shared
 * DestinationBean from the intent or creates an empty one, and treats a non-empty order_id as
 * package-change mode. It also registers for EventBus and requests the package list, keeping only
 * visible entries. initActivity reads that bean, so it must run after initData; it merges further
 * intent extras into the bean, fills the destination and date fields, and builds one card per
 * package. Clicks and the picker events then mutate the same bean. checkSubmitTextEnable swaps in
 * the active submit button once all three parts are present.
 */
package com.talnono.znm.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.ToastUtil;
import com.google.android.flexbox.FlexboxLayout;
import com.talnono.app.R;
import com.talnono.znm.bean.DateBean;
import com.talnono.znm.bean.DesignerHomeBean;
import com.talnono.znm.bean.DestinationBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.HomeDataBean;
import com.talnono.znm.bean.PackageBean;
import com.talnono.znm.bean.StudioDetailBean;
import com.talnono.znm.custom.activity.ChooseDestinationActivity;
import com.talnono.znm.presenter.CommitOrderPresenter;
import com.talnono.znm.protocol.ZnmCachedHttpQuery;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.DateTimeUtils;
import com.talnono.znm.util.MobclickAgentWrap;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.SpannableStringUtils;
import com.talnono.znm.util.ViewBgUtils;
import com.talnono.znm.view.ShadowDrawable;
import com.talnono.znm.widget.CommonMaterialDialog;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 提交需求单
 */
public class SubmitRequirementActivity extends BaseProgressActivity implements View.OnClickListener {
    /**
     * Each enter overload stores one of these as the "processId" extra. In this class only HOME
     * and EXPERIENCE trigger analytics on submit, and HOME also does when a destination event
     * arrives; the other values are simply copied into the bean.
     */
    public static final int PROCESS_ID_HOME = 0;
    public static final int PROCESS_ID_DESIGNER = 1;
    public static final int PROCESS_ID_STUDIO = 2;
    public static final int PROCESS_ID_ADVISORY = 3;
    public static final int PROCESS_ID_GUIDE = 4;
    public static final int PROCESS_ID_EXPERIENCE = 5;
    public static final int PROCESS_ID_SEARCH = 6;
    public static final int PROCESS_ID_ARTICL = 7;
    public static final int PROCESS_ID_CHANGE_PACKAGE = 8;
    public static final int PROCESS_ID_VOUCHER = 9;
    public static final int PROCESS_ID_NEW_TASK = 10;

    //----------------------------<<  属性域  >>---------------------------------
    private ScrollView scrollView;
    // 标题
    private View titleText;
    // 目的地
    private TextView destinationText;
    // 出行共**天
    private TextView timeText;
    // 时间提示图标
    private ImageView tipIcon;
    // 时间菜单
    private LinearLayout timeMenuLayout;
    // 套餐
    private FlexboxLayout packageFlex;
    // 学习全部套餐
    private TextView studyPackageText;
    // 提交订单
    private TextView submitText;
    // 不可提交
    private TextView invalidSubmitText;
    // 提交未付款图标
    private View notPayTipIcon;
    // 目的地提示
    private View destinationTipText;
    // 时间提示
    private View timeTipText;
    // 套餐提示
    private View packageTipText;

    // 是否更换套餐
    private boolean changePackage = false;

    private int dayCount = -1; // 暂时没用到
    /**
     * Set only in packageItemClickEvent from the parsed package id. It is sent to
     * CommitOrderPresenter as a decimal string.
     */
    private int selectedPackageId = -1; // 选中的套餐
    // 是否未选日期
    private boolean dateIsEmpty = true;
    /**
     * The single requirement object shared by every method here. Clicks and EventBus callbacks
     * fill it, and the picker activities and the presenter receive it.
     */
    private DestinationBean requirementInfo = null;
    /**
     * Appended to in the pricing query callback with only the visible packages. initPackageFlex
     * turns each entry into a card.
     */
    private List<PackageBean.DataBean> packageList = new ArrayList<>();
    // 设计师id
    private String designerId = null;
    // 日期菜单
    private String[] timeMenu = {"3天", "5天", "7天", "..."};
    // 当前选中的套餐view
    private View selectPackageView;

    //----------------------------<<  方法  >>---------------------------------

    private void checkSubmitTextEnable() {
        // All three checks must pass before the active button is shown: a non-empty destination
        // list, then either a selected date list or a day count above zero, then a non-empty
        // packageId. For example, dayCount "5" with no dateBean satisfies the date check. When any
        // check fails nothing is changed, so this method only ever reveals the active button and
        // never hides it again.
        boolean isNotNullDestination = !ListUtils.isEmpty(requirementInfo.data);
        if (isNotNullDestination) {
            DateBean dateBean = requirementInfo.dateBean;
            boolean isNotNullDate = (dateBean != null && !ListUtils.isEmpty(dateBean.getDate())) || ConvertUtils.stringToInt(requirementInfo.dayCount) > 0;
            if (isNotNullDate) {
                if (!TextUtils.isEmpty(requirementInfo.packageId)) {
                    invalidSubmitText.setVisibility(View.GONE);
                    submitText.setVisibility(View.VISIBLE);

                    // In package-change mode the unpaid tip icon stays hidden.
                    if (!changePackage) { // 更换套餐不需要显示
                        notPayTipIcon.setVisibility(View.VISIBLE);
                    }
                    // 按钮阴影
                    int shadowSize = AndroidPlatformUtil.dpToPx(3);
                    // The shadow drawable is reapplied on every call that passes all checks. Its
                    // 27dp radius matches the shape that initActivity gives the disabled button.
                    ShadowDrawable.setShadowDrawable(submitText,
                            ContextCompat.getColor(this, R.color.z1),
                            AndroidPlatformUtil.dpToPx(27),
                            ContextCompat.getColor(this, R.color.z1_40),
                            shadowSize, 0, shadowSize);
                    return;
                }
            }
        }
    }

    /**
     * Advisory entry point. The "designer_id" extra set here is read twice: by initData, which
     * uses it for the pricing query, and by initActivity, which copies it into the bean when
     * present.
     */
    public static void enter(Context context, ArrayList<DestinationBean.DestinationItemBean> destinationList, String traveDayCount, String designerId) {
        Intent intent = new Intent(context, SubmitRequirementActivity.class);
        intent.putExtra("selectedDestinations", destinationList);
        intent.putExtra("dayCount", traveDayCount);
        intent.putExtra("designer_id", designerId);
        intent.putExtra("processId", PROCESS_ID_ADVISORY);
        context.startActivity(intent);
    }

    /**
     * 套餐子项FlexboxLayout布局
     */
    private void initPackageDescFlex(FlexboxLayout targetFlex, PackageBean.DataBean itemData,
                                      ColorStateList textColor, ColorStateList descTextColor) {
        // Available width minus 100dp for enabled items or 92dp for disabled ones, halved, so that
        // two description items fit per row.
        int enableItemWidth = (mScrWidth - AndroidPlatformUtil.dpToPx(50 * 2)) / 2;
        int disableItemWidth = (mScrWidth - AndroidPlatformUtil.dpToPx(46 * 2)) / 2;
        // One LayoutParams instance is shared by every child added in this call and its width is
        // changed inside the loop. This holds because itemData.enable is the same for the whole
        // loop, so every child gets the same width.
        FlexboxLayout.LayoutParams descItemLp = new FlexboxLayout.LayoutParams(disableItemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (final PackageBean.DescBean item : itemData.descList) {
            // Enabled and disabled packages use different item layouts. Only the disabled layout
            // gets the strike line and the post-layout width adjustment below.
            View view = View.inflate(this, itemData.enable ? R.layout.item_package_desc_layout
                    : R.layout.item_disabled_package_desc_layout, null);
            TextView nameText = (TextView) view.findViewById(R.id.name_text);
            TextView descText = (TextView) view.findViewById(R.id.desc_text);
            nameText.setText(item.title);
            descText.setText(item.desc);
            if (itemData.enable) {
                nameText.setTextColor(textColor);
                descText.setTextColor(descTextColor);
                descItemLp.width = enableItemWidth;
            } else {
                view.findViewById(R.id.delete_line).setVisibility(View.VISIBLE);
                descItemLp.width = disableItemWidth;
            }

            if (!itemData.enable) {
                final View deleteLine = view.findViewById(R.id.delete_line);
                final View targetLayout = view.findViewById(R.id.content_layout);
                // Posted so that content_layout already has its measured width. The strike line is
                // then set to that width plus 4dp.
                deleteLine.post(new Runnable() { // 像素取整
                    @Override
                    public void run() {
                        FrameLayout.LayoutParams deleteLineFlp = (FrameLayout.LayoutParams) deleteLine.getLayoutParams();
                        deleteLineFlp.width = targetLayout.getWidth() + AndroidPlatformUtil.dpToPx(4);
                        deleteLine.setLayoutParams(deleteLineFlp);
                    }
                });
            }
            targetFlex.addView(view, descItemLp);
        }
    }

    private void initPackageFlex() {
        AndroidPlatformUtil.dpToPx(8);
        // Selected state gives white text, otherwise b1. Calling setSelected on a card in
        // packageItemClickEvent is passed down to its child views, so these colours switch without
        // further code.
        ColorStateList textColor = new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{Color.WHITE, ContextCompat.getColor(this, R.color.b1)});
        ColorStateList descTextColor = new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{ContextCompat.getColor(this, R.color.white_60), ContextCompat.getColor(this, R.color.b2)});
        ColorStateList priceTextColor = new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{Color.WHITE, ContextCompat.getColor(this, R.color.z1)});

        // One drawable instance is used as the unselected background of every card and description
        // text. It is also passed to the click handler, which restores the previously selected
        // card with it.
        final Drawable bgNormal = ViewBgUtils.getDrawable(Color.TRANSPARENT, ContextCompat.getColor(this, R.color.b8), AndroidPlatformUtil.dpToPx(16));
        // 屏幕宽度 - 2边距 - 2 * 线宽 - 1间隔
        int itemWidth = mScrWidth - AndroidPlatformUtil.dpToPx(16 * 2 + 2 * 4 + 8);
        // All cards share this LayoutParams and therefore the same width: screen width minus 48dp.
        FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (final PackageBean.DataBean itemData : packageList) {
            // Called before initPackageDescFlex, which iterates itemData.descList for this
            // package.
            itemData.initDescList();

            int itemLayout = itemData.enable ? R.layout.item_package_layout : R.layout.item_package_disabled_layout;
            final View itemView = View.inflate(this, itemLayout, null);

            TextView nameText = (TextView) itemView.findViewById(R.id.name_text);
            TextView dayPriceText = (TextView) itemView.findViewById(R.id.day_price_text);
            ImageView tagIcon = (ImageView) itemView.findViewById(R.id.tag_icon);
            ImageView checkIcon = (ImageView) itemView.findViewById(R.id.check_icon);
            FlexboxLayout descFlex = (FlexboxLayout) itemView.findViewById(R.id.desc_flex);
            final View contentLayout = itemView.findViewById(R.id.content_layout);

            nameText.setText(itemData.name);
            dayPriceText.setText(itemData.day_price);
            // The parsed id selects the tag, description colour and selected gradient below. Ids 6
            // to 9 have specific styling.
            int packageId = ConvertUtils.stringToInt(itemData.id); // 套餐id
            ViewCompat.setBackground(itemView, bgNormal);

            initPackageDescFlex(descFlex, itemData, textColor, descTextColor);
            if (itemData.enable) {
                TextView rmbFlag = (TextView) itemView.findViewById(R.id.price_sign_text);
                TextView dayText = (TextView) itemView.findViewById(R.id.price_suffix_text);
                TextView tagText = (TextView) itemView.findViewById(R.id.tag_text);
                final TextView packageDescText = (TextView) itemView.findViewById(R.id.package_desc_text);

                nameText.setTextColor(textColor);
                dayPriceText.setTextColor(priceTextColor);
                rmbFlag.setTextColor(priceTextColor);
                dayText.setTextColor(priceTextColor);

                setPackageDescTextColor(packageDescText, packageId);
                packageDescText.setText("• " + itemData.apply_scene + " 更多人选择此套餐 •");
                ViewCompat.setBackground(packageDescText, bgNormal);

                ViewBgUtils.setSelectorBg(mContext, checkIcon, android.R.attr.state_selected, new int[]{R.drawable.gray_unselected_icon, R.drawable.package_selected_icon});

                tagText.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                        new int[]{ContextCompat.getColor(this, R.color.white_80), ContextCompat.getColor(this, R.color.z1)}));

                // 已经选中的套餐
                String targetPackage = itemData.id;
                // When the bean already carries a packageId, for example when changing a package,
                // the matching enabled card is selected through the normal click path. That path
                // sets selectPackageView, selectedPackageId and the bean fields before the user
                // touches anything.
                if (targetPackage != null && targetPackage.equals(requirementInfo.packageId)) {
                    packageItemClickEvent(itemView, itemData, bgNormal);
                }

                // 设计师id为空且不是更换套餐时才显示标签
                if (TextUtils.isEmpty(designerId) && !changePackage) {
                    // Tags appear only without a designer and outside change mode. Id 9 shows the
                    // tag text and the recommended icon, while id 8 sets only the popular icon.
                    if (packageId == 9) { // 推荐
                        tagText.setVisibility(View.VISIBLE);
                        tagIcon.setImageResource(R.drawable.comment_best_icon);
                    } else if (packageId == 8) {
                        // 热门套餐
                        tagIcon.setImageResource(R.drawable.most_popular_icon);
                    }
                }

                // 像素对齐
                contentLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        packageDescText.setMinHeight(contentLayout.getHeight());
                    }
                });
            } else {
                // For disabled packages the price strike line is widened to the price block's
                // measured width plus 5dp once layout has happened.
                final View priceLayout = itemView.findViewById(R.id.price_layout);
                final View priceLine = itemView.findViewById(R.id.price_line);
                // 像素对齐
                priceLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) priceLine.getLayoutParams();
                        lp.width = priceLayout.getWidth() + AndroidPlatformUtil.dpToPx(5);
                        priceLine.setLayoutParams(lp);
                    }
                });
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    packageItemClickEvent(itemView, itemData, bgNormal);
                }
            });
            packageFlex.addView(itemView, lp);
        }
    }

    /**
     * 初始化出行日期
     */
    private void initTravelDate() {
        // Builds the time field text from the bean. Selected dates give "共N天" followed by the
        // first-to-last date range, formatted yyyy.MM.dd. With no dates, a day count of 5 gives
        // "共5天  暂未确定出行时间". With neither, the field keeps its previous text and dateIsEmpty stays
        // true.
        StringBuilder stringBuilder = new StringBuilder();
        // Set on every call, and cleared only when a branch below adds text.
        dateIsEmpty = true;
        DateBean dateBean = requirementInfo.dateBean;
        // 已选择日期
        if (dateBean != null && !ListUtils.isEmpty(dateBean.getDate())) {
            List<Date> dateList = requirementInfo.dateBean.getDate();
            // The day count comes from getDaysBetween, and the range uses the first and last
            // elements of the date list.
            stringBuilder.append("共").append(requirementInfo.dateBean.getDaysBetween()).append("天");
            stringBuilder.append("  ").append(DateTimeUtils.getBetweenDate(dateList.get(0), dateList.get(dateList.size() - 1), "yyyy.MM.dd"));
        } else if (ConvertUtils.stringToInt(requirementInfo.dayCount) > 0) {
            stringBuilder.append("共").append(requirementInfo.dayCount).append("天  暂未确定出行时间");
        }
        if (stringBuilder.length() > 0) {
            dateIsEmpty = false;
            timeText.setText(stringBuilder.toString());
        }
        checkSubmitTextEnable();
    }

    /**
     * 套餐item点击切换
     */
    private void packageItemClickEvent(final View itemView, PackageBean.DataBean itemData, Drawable bgNormal) {
        // A disabled package only shows a toast. Tapping the card that is already selected returns
        // early, so its description animation does not restart.
        if (!itemData.enable) {
            ToastUtil.show(mContext, "设计师暂不提供该套餐");
            return;
        }
        if (selectPackageView == itemView) {
            return;
        }
        int packageId = ConvertUtils.stringToInt(itemData.id);
        final View targetLayout = itemView.findViewById(R.id.content_layout);
        final TextView packageDescText = (TextView) itemView.findViewById(R.id.package_desc_text);

        // 还原上一个
        if (selectPackageView != null && selectPackageView != itemView) {
            selectPackageView.setSelected(false);
            View lastLayout = selectPackageView.findViewById(R.id.content_layout);
            ViewCompat.setBackground(lastLayout, bgNormal);

            // 消息描述隐藏
            TextView lastMessageText = (TextView) selectPackageView.findViewById(R.id.package_desc_text);
            setPackageDescTextVisible(lastMessageText, false);
        }
        itemView.setSelected(true);
        selectedPackageId = packageId;
        // The bean keeps the package as the decimal string of the parsed id, together with the day
        // price and name that the presenter receives.
        requirementInfo.packageId = packageId + "";
        requirementInfo.packagePrice = itemData.day_price;
        requirementInfo.packageName = itemData.name;
        // 记录上一个套餐
        selectPackageView = itemView;
        // Sets a gradient chosen by package id and may now reveal the active submit button,
        // because a package is set.
        setSelectedPackageBg(targetLayout, packageId);
        checkSubmitTextEnable();

        packageTipText.setVisibility(View.GONE);
        setPackageDescTextVisible(packageDescText, true);
    }

    /**
     * 设置目的地文字
     */
    private void setDestinationText() {
        // With no destinations the method returns early. The field text is then left unchanged and
        // the submit check is skipped.
        if (ListUtils.isEmpty(requirementInfo.data)) {
            return;
        }
        StringBuilder destinationBuilder = new StringBuilder();
        // Names are joined with commas and the trailing comma is removed, so two places A and B
        // give "A,B".
        for (DestinationBean.DestinationItemBean item : requirementInfo.data) {
            destinationBuilder.append(item.place_name_cn);
            destinationBuilder.append(",");
        }
        if (destinationBuilder.length() > 0) {
            destinationBuilder.deleteCharAt(destinationBuilder.length() - 1);
        }
        destinationText.setText(destinationBuilder.toString());
        checkSubmitTextEnable();
    }

    /**
     * 套餐描述字体颜色
     */
    private void setPackageDescTextColor(TextView packageDescText, int packageId) {
        int textColorRes = 0;
        // Id 9 uses t1, id 8 uses z1 and ids 6 and 7 use #33cc99. Any other id passes 0, which is
        // a fully transparent colour.
        switch (packageId) {
            case 9:
                textColorRes = ContextCompat.getColor(this, R.color.t1);
                break;
            case 8: // 定制设计
                textColorRes = ContextCompat.getColor(this, R.color.z1);
                break;
            case 7: // 轻度设计
            case 6: // 方案策划
                textColorRes = Color.parseColor("#33cc99");
                break;
        }
        packageDescText.setTextColor(textColorRes);
    }
    private void setPackageDescTextVisible(final TextView packageDescText, boolean visible) {
        if (visible) {
            // Showing animates the top margin from 0 to 36dp over 250ms. The same LayoutParams
            // object is updated and reapplied on each frame. Hiding is immediate and leaves the
            // last margin in place, and the next show starts again from 0.
            ValueAnimator valueAnimator = ObjectAnimator.ofInt(0, AndroidPlatformUtil.dpToPx(10 + 8 + 8 + 10));
            valueAnimator.setDuration(250);

            final FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) packageDescText.getLayoutParams();
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int topMargin = (int) animation.getAnimatedValue();
                    flp.topMargin = topMargin;
                    packageDescText.setLayoutParams(flp);
                }
            });
            valueAnimator.start();
        }
        packageDescText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    /**
     * 套餐字体颜色修改
     */
    private void setPackageTextColor(View targetLayout, boolean selected) {
        int targetTextColor = selected ? ContextCompat.getColor(this, R.color.b1) : Color.WHITE;
        TextView nameText = (TextView) targetLayout.findViewById(R.id.name_text);
        TextView dayPriceText = (TextView) targetLayout.findViewById(R.id.day_price_text);
        TextView rmbFlag = (TextView) targetLayout.findViewById(R.id.price_sign_text);
        TextView dayText = (TextView) targetLayout.findViewById(R.id.price_suffix_text);
        nameText.setTextColor(targetTextColor);
        dayPriceText.setTextColor(targetTextColor);
        rmbFlag.setTextColor(targetTextColor);
        dayText.setTextColor(targetTextColor);
    }

    /**
     * 选中套餐,选中后的背景
     */
    private void setSelectedPackageBg(View targetLayout, int packageId) {
        // Ids 6 to 9 get a left-to-right gradient. Any other id keeps the plain b8 rounded
        // background built first.
        int radius = AndroidPlatformUtil.dpToPx(16);
        // 默认背景
        Drawable targetDrawable =  ViewBgUtils.getDrawable(Color.TRANSPARENT,
                ContextCompat.getColor(this, R.color.b8), radius);
        switch (packageId) {
            case 9: // 推荐
                targetDrawable = ViewBgUtils.getDrawable(Color.TRANSPARENT, GradientDrawable.Orientation.LEFT_RIGHT,
                        new int[]{Color.parseColor("#f5d431"), ContextCompat.getColor(this, R.color.t1)}, radius);
                break;
            case 8: // 定制设计
                targetDrawable = ViewBgUtils.getDrawable(Color.TRANSPARENT, GradientDrawable.Orientation.LEFT_RIGHT,
                        new int[]{Color.parseColor("#70e0ca"), ContextCompat.getColor(this, R.color.z1)}, radius);
                break;
            case 7: // 轻度设计
            case 6: // 方案策划
                targetDrawable = ViewBgUtils.getDrawable(Color.TRANSPARENT, GradientDrawable.Orientation.LEFT_RIGHT,
                        new int[]{Color.parseColor("#70e097"), Color.parseColor("#33cc99")}, radius);
                break;
        }

        ViewCompat.setBackground(targetLayout, targetDrawable);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_submit_requirement_layout;
    }

    @Override
    protected void getViews() {
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        titleText = findViewById(R.id.title_text);
        destinationText = (TextView) findViewById(R.id.destination_text);
        timeText = (TextView) findViewById(R.id.time_text);
        tipIcon = (ImageView) findViewById(R.id.tip_icon);
        timeMenuLayout = (LinearLayout) findViewById(R.id.time_menu_layout);
        packageFlex = (FlexboxLayout) findViewById(R.id.package_flex);
        studyPackageText = (TextView) findViewById(R.id.study_package_text);
        submitText = (TextView) findViewById(R.id.submit_text);
        invalidSubmitText = (TextView) findViewById(R.id.invalid_submit_text);
        notPayTipIcon = findViewById(R.id.not_pay_tip_icon);

        destinationTipText = findViewById(R.id.destination_tip_text);
        timeTipText = findViewById(R.id.time_tip_text);
        packageTipText = findViewById(R.id.package_tip_text);
    }

    @Override
    protected void initActivity() {
        // Destinations from the "selectedDestinations" extra are used only when the bean has none.
        if (ListUtils.isEmpty(requirementInfo.data)) {
            requirementInfo.data = (List<DestinationBean.DestinationItemBean>) getIntent().getSerializableExtra("selectedDestinations");
        }
        // dayCount, designer_id, designer and studio info from the intent overwrite what the passed
        // bean held only when these extras are present.
        String dayCountExtra = getIntent().getStringExtra("dayCount");
        if (dayCountExtra != null) {
            requirementInfo.dayCount = dayCountExtra;
        }
        String designerIdExtra = getIntent().getStringExtra("designer_id");
        if (designerIdExtra != null) {
            requirementInfo.designer_id = designerIdExtra;
        }
        // Unlike the extras above, the customize type is always applied and becomes 0 when the
        // extra is absent.
        requirementInfo.setItemCustomizeType(getIntent().getIntExtra("customItemType", 0));
        DesignerHomeBean.DesignerHomeItemBean designerBeanExtra = (DesignerHomeBean.DesignerHomeItemBean) getIntent().getSerializableExtra("designerBean");
        if (designerBeanExtra != null) {
            requirementInfo.designerBean = designerBeanExtra;
        }
        StudioDetailBean.SummaryBean studioInfoExtra = (StudioDetailBean.SummaryBean) getIntent().getSerializableExtra("studioInfo");
        if (studioInfoExtra != null) {
            requirementInfo.summary = studioInfoExtra;
        }
        // 设置目的地和出行时间
        setDestinationText();
        // initTravelDate clears dateIsEmpty only when a date or day count exists, which the date
        // check in submitRequirement relies on.
        initTravelDate();

        // 更换套餐处理
        if (changePackage) {
            // In package-change mode the destination and date stay fixed. The title is hidden,
            // both fields are drawn in x2 and the button is relabelled; onClick also refuses to
            // open the pickers for these fields.
            initTravelDate();
            titleText.setVisibility(View.GONE);
            int textColor = ContextCompat.getColor(this, R.color.x2);
            destinationText.setTextColor(textColor);
            timeText.setTextColor(textColor);
            submitText.setText("更换服务套餐");
        }

        Drawable inputDrawable = ViewBgUtils.getDrawable(0, 0, ContextCompat.getColor(this, R.color.b7), 1, AndroidPlatformUtil.dpToPx(4));
        // One drawable instance is set as the background of both input fields.
        ViewCompat.setBackground(destinationText, inputDrawable);
        ViewCompat.setBackground(timeText, inputDrawable);

        // 提交不可用背景色
        ViewBgUtils.setShapeBg(invalidSubmitText, 0, Color.parseColor("#d7d7d7"), AndroidPlatformUtil.dpToPx(27));
        // 了解全部套餐-下划线
        String text = studyPackageText.getText().toString();
        // Underlines the whole current text of the "study all packages" label.
        SpannableStringUtils.setUnderlineSpan(studyPackageText, text, 0, text.length());

        // Runs after the bean is prepared, because card preselection compares each package id with
        // requirementInfo.packageId.
        initPackageFlex();

        destinationText.setOnClickListener(this);
        timeText.setOnClickListener(this);
        tipIcon.setOnClickListener(this);
        submitText.setOnClickListener(this);
        // Both the active and the disabled button call submitRequirement. The disabled one
        // therefore still produces the validation messages.
        invalidSubmitText.setOnClickListener(this);
        studyPackageText.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        requirementInfo = (DestinationBean) getIntent().getSerializableExtra("destinationInfo");

        if (requirementInfo == null) {
            requirementInfo = new DestinationBean();
        }

        // Package-change mode is decided only by a non-empty order_id in the passed bean, not by
        // processId.
        changePackage = !TextUtils.isEmpty(requirementInfo.order_id);
        if (changePackage) {
            setNavigationTitle("更换服务套餐");
        } else {
            setNavigationTitle("预约行程设计服务");
        }

        // The check prevents a second registration, and onDestroy unregisters the same way.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // 获取套餐列表
        ZnmCachedHttpQuery query = new ZnmCachedHttpQuery<PackageBean>(this, PackageBean.class, new BaseHttpQuery.OnQueryFinishListener<PackageBean>() {
            // A query error switches the screen to the network-error state.
            @Override
            public void onError(int errorCode, String errorDesc) {
                notifyLoadFinish(STATE_NETWORK_ERROR);
            }

            @Override
            public void onFinish(PackageBean packageBean) {
                // Only items flagged visible are kept. An empty data list shows the no-data state
                // instead of content.
                if (!ListUtils.isEmpty(packageBean.data)) {

                    for (PackageBean.DataBean item : packageBean.data) {
                        if (item.visible) { // 判断是否显示
                            packageList.add(item);
                        }
                    }
                    notifyLoadFinish(STATE_CONTENT);
                } else {
                    notifyLoadFinish(STATE_NO_DATA);
                }
            }
        });
        designerId = getIntent().getStringExtra("designer_id");
        // The designer id is taken from the "designer_id" extra, then from the bean's designer_id
        // (assigned inside the condition), then from routeInfoBean. For example, an empty extra
        // with bean id "12" gives "12" and the route info is not read.
        if (TextUtils.isEmpty(designerId) && TextUtils.isEmpty(designerId = requirementInfo.designer_id)) {
            HomeDataBean.RouteInfoBean routeInfoBean = requirementInfo.routeInfoBean;
            if (routeInfoBean != null) {
                designerId = routeInfoBean.designer_id;
            }
        }
        // Null or "0" becomes an empty string, so the pricing URL then carries an empty
        // designer_id.
        if (designerId == null || "0".equals(designerId)) {
            designerId = "";
        }
        query.doGetQuery(ServerConfig.urlWithSuffix("triporder/pricing?designer_id=" + designerId));

        // VIP info is always requested. Designer info is requested only when an id is known and
        // the bean has no designerBean yet.
        CommitOrderPresenter.Companion.requestVipInfo(this);
        if (!TextUtils.isEmpty(designerId) && requirementInfo.designerBean == null) {
            CommitOrderPresenter.Companion.requestDesignerInfo(this, designerId, requirementInfo);
        }
        // For a home search the place search screen opens at once and receives the same
        // destinationInfo extra.
        if (getIntent().getBooleanExtra("isHomeSearch", false)) {
            DestinationBean destinationBean = (DestinationBean) getIntent().getSerializableExtra("destinationInfo");
            PlaceSearchActivity.enter(this, getIntent().getIntExtra("designerLevelIndex", -1), destinationBean, true);
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.destination_text:
                // 更换套餐，不做处理
                if (changePackage) {
                    ToastUtil.show(this, "仅支持更换服务套餐");
                    return;
                }
                // The picker receives a new list holding the current destinations, or an empty
                // list when there are none.
                ArrayList<DestinationBean.DestinationItemBean> destinationList = new ArrayList<>();
                if (!ListUtils.isEmpty(requirementInfo.data)) {
                    destinationList.addAll(requirementInfo.data);
                }
                ChooseDestinationActivity.enter(this, true, destinationList, requirementInfo.designer_id);
                break;
            case R.id.study_package_text:
                WebViewActivity.enter(this, ServerConfig.getPackageUrl());
                break;
            case R.id.submit_text:
            case R.id.invalid_submit_text:
                submitRequirement();
                break;
            case R.id.time_text:
                // 更换套餐，不做处理
                if (changePackage) {
                    ToastUtil.show(this, "仅支持更换服务套餐");
                    return;
                }
                CustomizedCalendarActivity.enter(this, requirementInfo, true);
                break;
            case R.id.tip_icon:
                // 活动规则
                RuleDetailActivity.Companion.enter(mContext, "活动规则", PreferencesUtils.getString("key_first_order_free_rule"));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(SubmitRequirementActivity.this)) {
            EventBus.getDefault().unregister(SubmitRequirementActivity.this);
        }
        super.onDestroy();
    }

    /**
     * 提交需求单
     */
    private void submitRequirement() {
        // Validation uses the destination field's text, the dateIsEmpty flag and the bean's
        // packageId. Every missing part shows its tip, but the toast carries only the first
        // message. With no date and no package, both tips appear and the toast reads "请选择出行时间".
        StringBuilder errorBuilder = new StringBuilder();
        if (TextUtils.isEmpty(destinationText.getText().toString())) {
            errorBuilder.append("请选择目的地");
            destinationTipText.setVisibility(View.VISIBLE);
        }
        if (dateIsEmpty) {
            if (errorBuilder.length() == 0) {
                errorBuilder.append("请选择出行时间");
            }
            timeTipText.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(requirementInfo.packageId)) {
            if (errorBuilder.length() == 0) {
                errorBuilder.append("请选择套餐");
            }
            packageTipText.setVisibility(View.VISIBLE);
        }
        if (errorBuilder.length() > 0) {
            // 返回到头部
            scrollView.smoothScrollTo(0, 0);
            ToastUtil.show(this, errorBuilder.toString());
            return;
        }

        // processId is read from the intent at submit time and overwrites the bean's value. It
        // defaults to 0, which equals PROCESS_ID_HOME, when the extra is absent.
        requirementInfo.processId = getIntent().getIntExtra("processId", 0);
        if (requirementInfo.processId == PROCESS_ID_HOME) {
            MobclickAgentWrap.onEvent(SubmitRequirementActivity.this, "znma_main_home_submit");
        }else if (requirementInfo.processId == PROCESS_ID_EXPERIENCE) {
            MobclickAgentWrap.onEvent(SubmitRequirementActivity.this, "znma_experience_conversion_submit");
        }

        // 更换服务
        if (changePackage) {
            // Changing a package needs confirmation. Only the OK button calls preCommitOrder, and
            // cancel has no listener, so the dialog just closes.
            new CommonMaterialDialog(this, "确定更换？", "更换后设计师将按照新的套餐标准为您服务")
                    .setCancelTextAndListener("暂不", null)
                    .setOkTextAndListener("更换", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            new CommitOrderPresenter(mContext, selectedPackageId + "", requirementInfo).preCommitOrder();
                        }
                    })
                    .show();
            return;
        } else {
            // A new requirement goes through startCommitOrder with the selected package id as a
            // string.
            new CommitOrderPresenter(this, selectedPackageId + "", requirementInfo).startCommitOrder();
        }
    }

    /**
     * EventBus matches this callback by its onEvent name and parameter type. Before submit,
     * processId holds whatever the passed bean carried. The new list replaces the destinations and
     * refreshes the field, which may enable submit.
     */
    @SuppressWarnings("unused")
    public void onEvent(EventBusModel.ChooseDestinationEvent event) {
        if (requirementInfo.processId == PROCESS_ID_HOME) {
            MobclickAgentWrap.onEvent(mContext, "znma_main_home_confirm_destination");
        }
        requirementInfo.data = event.destinationList;
        setDestinationText();
        destinationTipText.setVisibility(View.GONE);
    }

    @SuppressWarnings("unused")
    public void onEvent(EventBusModel.ChooseDateEvent event) {
        // The day count and dates are copied from the picker's bean. Recomputing the date text
        // also refreshes dateIsEmpty, which submitRequirement checks.
        requirementInfo.dayCount = event.destinationInfo.dayCount;
        requirementInfo.dateBean = event.destinationInfo.dateBean;
        initTravelDate();
        timeTipText.setVisibility(View.GONE);
    }

    public static void enter(Context context, int processId) {
        Intent intent = new Intent(context, SubmitRequirementActivity.class);
        // Only processId is set, so the bean starts empty unless initActivity finds other extras.
        intent.putExtra("processId", processId);
        context.startActivity(intent);
    }

    /**
     * 工作室详情页-去品牌设计
     */
    public static void enter(Context context, StudioDetailBean.SummaryBean summary) {
        Intent intent = new Intent(context, SubmitRequirementActivity.class);
        // "studioInfo" becomes requirementInfo.summary in initActivity.
        intent.putExtra("studioInfo", summary);
        intent.putExtra("processId", PROCESS_ID_STUDIO);
        context.startActivity(intent);
    }

    /**
     * 设计师详情页-去品牌设计
     */
    public static void enter(Context context, DesignerHomeBean.DesignerHomeItemBean selectedDesigner, StudioDetailBean.SummaryBean studioInfo, String pageSource) {
        Intent intent = new Intent(context, SubmitRequirementActivity.class);
        intent.putExtra("designerBean", selectedDesigner);
        intent.putExtra("studioInfo", studioInfo);
        // pageSource is stored under "designer_id". initData uses that value as the designer id
        // for the pricing query.
        intent.putExtra("designer_id", pageSource);
        intent.putExtra("processId", PROCESS_ID_DESIGNER);
        context.startActivity(intent);
    }

    public static void enter(Context context, DestinationBean destinationBean, boolean addDestination) {
        Intent intent = new Intent(context, SubmitRequirementActivity.class);
        intent.putExtra("destinationInfo", destinationBean);
        // This only chooses the processId. Package-change mode still depends on the bean's
        // order_id.
        intent.putExtra("processId", addDestination ? PROCESS_ID_ARTICL : PROCESS_ID_CHANGE_PACKAGE);
        context.startActivity(intent);
    }

    /**
     * 搜索提交界面
     */
    public static void enter(Context context, int designerLevelIndex, DestinationBean destinationBean, boolean isSearch) {
        Intent intent = new Intent(context, SubmitRequirementActivity.class);
        intent.putExtra("designerLevelIndex", designerLevelIndex);
        intent.putExtra("destinationInfo", destinationBean);
        intent.putExtra("isHomeSearch", isSearch);
        // isHomeSearch true makes initData open PlaceSearchActivity immediately with the same
        // destination bean.
        intent.putExtra("processId", isSearch ? PROCESS_ID_SEARCH : PROCESS_ID_ARTICL);
        context.startActivity(intent);
    }

}
