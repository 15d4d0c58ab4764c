/*
 * Builds and runs a confirmation dialog for a travel customization request: it lists the chosen
 * places, the date range and day count, then either a requirement summary (item customize type 2)
 * or a package, designer and computed service price with voucher and VIP deductions. onCreate
 * finds every view and fills them from the DestinationBean, so show() must have run before
 * RequestError or startAnimation touch those views. A submit tap swaps the button for a progress
 * row and, 500 ms later, forwards the tapped view to the caller's click listener. The caller then
 * either reports failure through RequestError, which shows a message and hides the dialog after 2
 * s, or calls startAnimation. startAnimation shrinks the card into a round badge, reveals a check
 * icon, then dismisses and notifies its listener. Slide-in, slide-out and window animations are
 * applied to every item type except 2.
 */
package com.talnono.znm.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.znm.activity.CustomizeRequirementSubmitActivity;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.Constants;
import com.talnono.znm.bean.DesignerHomeBean;
import com.talnono.znm.bean.DestinationBean;
import com.talnono.znm.bean.HomeDataBean;
import com.talnono.znm.manager.UserManager;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.DateTimeUtils;
import com.talnono.znm.util.FormatterUtils;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.ViewBgUtils;
import com.talnono.znm.view.NetworkImageView;
import com.talnono.znm.view.ShadowDrawable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 提交定制确认对话框
 */

public class RequirementConfirmDialog extends AlertDialog {

    private DestinationBean mDestinationBean;
    private HomeDataBean.RouteInfoBean mRouteInfo;
    private TextView destination_content_tv;
    private TextView days_content_tv;
    private TextView time_content_tv;
    private TextView three_title_tv;
    private TextView three_content_tv;
    private NetworkImageView free_grade_icon;
    private NetworkImageView designer_icon;
    private NetworkImageView designer_grade_icon;
    private TextView designer_name_tv;
    private TextView designer_grade_tv;
    private TextView four_title_tv;
    private TextView four_content_tv;
    private TextView five_content_tv;
    private TextView six_content_tv;
    private View.OnClickListener onClickListener;
    private TextView submit_tv;
    private TextView requirement_hint_tv;
    private ProgressBar progress_bar;
    private TextView pay_hint_tv;
    private LinearLayout free_ll;
    private LinearLayout invite_rv;
    private LinearLayout four_ll;
    private LinearLayout five_ll;
    private LinearLayout six_ll;
    private LinearLayout progressBarLayout;
    private View packageLayout;
    private TextView packageNameText;
    private TextView packagePriceText;
    private LinearLayout four_money_ll;
    private TextView four_money_tv;
    private TextView four_discount_tv;
    /**
     * Set in onCreate when the bean's designer id matches the signed-in user's id; while true, a
     * submit tap only shows a toast and never reaches onClickListener.
     */
    private boolean customizeForOwner = false;

    /**
     * Display names of the selected places, one per entry of mDestinationBean.data, in list order,
     * joined into the destination row.
     */
    private List<String> citys = new ArrayList<>();
    /**
     * Place ids of entries whose is_subject is anything other than "1", including null; entries
     * with "1" go to undestinationIDs instead.
     */
    private List<String> destinationIDs = new ArrayList<>();
    private List<String> undestinationIDs = new ArrayList<>();
    private int hasOrderDiscountMoney = 50;

    private View providerLayout;

    /**
     * Reads destinationBean.routeInfoBean immediately, so destinationBean must not be null here;
     * the listener is stored and only invoked from the submit button after the 500 ms delay.
     */
    public RequirementConfirmDialog(@NonNull Context context, DestinationBean destinationBean, View.OnClickListener onClickListener) {
        this(context, R.style.NewCommonDialog);
        this.mDestinationBean = destinationBean;
        this.mRouteInfo = destinationBean.routeInfoBean;
        this.onClickListener = onClickListener;
    }

    public RequirementConfirmDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Callable from outside once the dialog is created; the null checks only let it run after
     * onCreate has found the views. It hides the submit button and reuses the progress row to show
     * msg with the spinner hidden. After 2000 ms it calls hide(), not dismiss().
     */
    public void RequestError(String msg) {
        if (submit_tv != null)
            submit_tv.setVisibility(View.GONE);
        if (progressBarLayout != null) {
            progressBarLayout.setVisibility(View.VISIBLE);
            progress_bar.setVisibility(View.GONE);
            requirement_hint_tv.setText(msg);
            requirement_hint_tv.setVisibility(View.VISIBLE);
            progressBarLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RequirementConfirmDialog.this.hide();
                }
            }, 2000);
        }
    }

    @Override
    public void dismiss() {
        // Item type 2 skips the slide-out animation, matching onCreate and show(), which also skip
        // their entry animations for that type; a null bean gets the animation.
        if (mDestinationBean != null) {
            if (mDestinationBean.getItemCustomizeType() != 2) {
                rootLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_to_bottom_out));
            }
        } else {
            rootLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_to_bottom_out));
        }
        // super.dismiss() runs right after the animation is started, without waiting for it to
        // finish.
        super.dismiss();
    }

    private RelativeLayout rootLayout;
    private View containerLayout;
    private View animatorLayout;
    private ImageView okIcon;
    private View closeImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside the dialog do not close it; only the close image, a successful
        // startAnimation or the caller can.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_confirm_requirement);
        rootLayout = (RelativeLayout) findViewById(R.id.dialog_root_ll);
        // Same type 2 exclusion as in dismiss(): only non-type-2 items (or a null bean) slide in
        // from the bottom.
        if (mDestinationBean != null) {
            if (mDestinationBean.getItemCustomizeType() != 2) {
                rootLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.sliding_from_bottom_anim));
            }
        } else {
            rootLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.sliding_from_bottom_anim));
        }

        destination_content_tv = (TextView) findViewById(R.id.dialog_confirm_requirement_destination_content_tv);
        // The trip row is shown only when the bean carried a route; its icon and name come
        // straight from the route info.
        if (mRouteInfo != null) {
            LinearLayout tripLay = (LinearLayout) findViewById(R.id.dialog_confirm_requirement_trip_ll);
            tripLay.setVisibility(View.VISIBLE);
            NetworkImageView tripRouteIcon = (NetworkImageView) findViewById(R.id.dialog_confirm_requirement_trip_route_icon);
            tripRouteIcon.displayImage(mRouteInfo.route_icon, true);
            TextView tripRouteContent = (TextView) findViewById(R.id.dialog_confirm_requirement_trip_route_name);
            tripRouteContent.setText(mRouteInfo.route_name);
        }
        days_content_tv = (TextView) findViewById(R.id.dialog_confirm_requirement_days_content_tv);
        time_content_tv = (TextView) findViewById(R.id.dialog_confirm_requirement_time_content_tv);
        three_title_tv = (TextView) findViewById(R.id.dialog_confirm_requirement_three_title_tv);
        three_content_tv = (TextView) findViewById(R.id.dialog_confirm_requirement_three_content_tv);
        free_ll = (LinearLayout) findViewById(R.id.dialog_confirm_requirement_free_ll);
        free_grade_icon = (NetworkImageView) findViewById(R.id.dialog_confirm_requirement_designer_free_grade_icon);
        invite_rv = (LinearLayout) findViewById(R.id.dialog_confirm_requirement_invite_rl);
        designer_icon = (NetworkImageView) findViewById(R.id.dialog_confirm_requirement_designer_icon);
        designer_grade_icon = (NetworkImageView) findViewById(R.id.dialog_confirm_requirement_designer_invite_grade_icon);
        designer_name_tv = (TextView) findViewById(R.id.dialog_confirm_requirement_designer_name_tv);
        designer_grade_tv = (TextView) findViewById(R.id.dialog_confirm_requirement_designer_grade_tv);
        four_ll = (LinearLayout) findViewById(R.id.dialog_confirm_requirement_four_ll);
        four_title_tv = (TextView) findViewById(R.id.dialog_confirm_requirement_four_title_tv);
        four_content_tv = (TextView) findViewById(R.id.dialog_confirm_requirement_four_content_tv);
        four_money_ll = (LinearLayout) findViewById(R.id.dialog_confirm_requirement_four_money_ll);
        four_money_tv = (TextView) findViewById(R.id.dialog_confirm_requirement_four_money_tv);
        four_discount_tv = (TextView) findViewById(R.id.dialog_confirm_requirement_four_discount_tv);
        five_ll = (LinearLayout) findViewById(R.id.dialog_confirm_requirement_five_ll);
        five_content_tv = (TextView) findViewById(R.id.dialog_confirm_requirement_five_content_tv);

        six_ll = (LinearLayout) findViewById(R.id.dialog_confirm_requirement_six_ll);
        NetworkImageView six_title_tv = (NetworkImageView) findViewById(R.id.dialog_confirm_requirement_six_content_icon);
        TextView six_content_name_tv = (TextView) findViewById(R.id.dialog_confirm_requirement_six_content_tv);
        NetworkImageView six_brand_icon = (NetworkImageView) findViewById(R.id.dialog_confirm_requirement_six_brand_designer_icon);
        TextView six_brand_name_tv = (TextView) findViewById(R.id.dialog_confirm_requirement_six_brand_designer_name);
        TextView six_name_hint_tv = (TextView) findViewById(R.id.dialog_confirm_requirement_six_title_tv);
        progressBarLayout = (LinearLayout) findViewById(R.id.dialog_confirm_requirement_progress_bar_ll);
        submit_tv = (TextView) findViewById(R.id.dialog_confirm_requirement_submit_tv);
        pay_hint_tv = (TextView) findViewById(R.id.dialog_confirm_requirement_pay_hint_tv);
        requirement_hint_tv = (TextView) findViewById(R.id.dialog_confirm_requirement_hint_tv);
        progress_bar = (ProgressBar) findViewById(R.id.dialog_confirm_requirement_progress_bar);
        containerLayout = findViewById(R.id.container_layout);
        animatorLayout = findViewById(R.id.animator_layout);
        okIcon = (ImageView) findViewById(R.id.ok_icon);

        packageNameText = (TextView) findViewById(R.id.package_name_text);
        packagePriceText = (TextView) findViewById(R.id.package_price_text);
        packageLayout = findViewById(R.id.package_layout);
        providerLayout = findViewById(R.id.provider_layout);
        // Default submit button colors; the self-customization case below replaces both with
        // alternate colors before the shadow background is built.
        int bgColor = getContext().getResources().getColor(R.color.z1);
        int shadowColor = getContext().getResources().getColor(R.color.z4_30);
        if (!TextUtils.isEmpty(mDestinationBean.designer_id) && mDestinationBean.designer_id.equals(UserManager.getInstance(ZnmApplication.getInstance()).getUserId())) { //自己定制行程禁用
            customizeForOwner = true;
            bgColor = getContext().getResources().getColor(R.color.b4);
            shadowColor = getContext().getResources().getColor(R.color.x1);
        }
        // Builds the submit button's background from the colors chosen above plus fixed dp
        // measurements, so the owner case gets a visibly different button while remaining
        // clickable.
        ShadowDrawable.setShadowDrawable(submit_tv, bgColor,
                AndroidPlatformUtil.dpToPx(48), shadowColor,
                AndroidPlatformUtil.dpToPx(6), 0, AndroidPlatformUtil.dpToPx(3));

        closeImg = findViewById(R.id.dialog_confirm_requirement_close_iv);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridden dismiss(), so the slide-out animation rules apply
                // here too.
                dismiss();
            }
        });

        if (mDestinationBean != null) {
            if (!ListUtils.isEmpty(mDestinationBean.data)) {
                for (int i = 0; i < mDestinationBean.data.size(); i++) {
                    // Prefers the Chinese place name and falls back to the English one when the
                    // Chinese name is empty or null.
                    if (!TextUtils.isEmpty(mDestinationBean.data.get(i).place_name_cn)) {
                        citys.add(mDestinationBean.data.get(i).place_name_cn);
                    } else {
                        citys.add(mDestinationBean.data.get(i).place_name_en);
                    }

                    // The literal comes first so a null is_subject does not throw and counts as a
                    // destination.
                    if ("1".equals(mDestinationBean.data.get(i).is_subject)) {
                        undestinationIDs.add(mDestinationBean.data.get(i).place_id);
                    } else {
                        destinationIDs.add(mDestinationBean.data.get(i).place_id);
                    }
                }
            }
            // Joins with the ideographic enumeration comma; with no places the row gets the join
            // of an empty list.
            destination_content_tv.setText(ListUtils.join(citys, "、"));

            if (mDestinationBean.dateBean != null) {
                if (!ListUtils.isEmpty(mDestinationBean.dateBean.getDate())) {
                    // Uses only the first and last entries of the date list as the range ends,
                    // cast to Date, formatted as yyyy.MM.dd and wrapped in full-width parentheses.
                    time_content_tv.setText("（" + DateTimeUtils.getBetweenDate((Date) mDestinationBean.dateBean.getDate().get(0), (Date) mDestinationBean.dateBean.getDate().get(mDestinationBean.dateBean.getDate().size() - 1), "yyyy.MM.dd") + "）");
                }
                // The day count comes from dateBean.getDaysBetween() and is set even when the date
                // list is empty.
                days_content_tv.setText(mDestinationBean.dateBean.getDaysBetween() + "天");
            }

            // Item type 2 shows the requirement summary rows; every other type shows the package
            // and priced designer rows.
            if (mDestinationBean.getItemCustomizeType() == 2) {
                if (mDestinationBean.requirementBean != null) {
                    three_title_tv.setText("定制主题：");
                    DestinationBean.RequirementBean bean = mDestinationBean.requirementBean;
                    three_content_tv.setText(bean.custom_title);
                    free_ll.setVisibility(View.VISIBLE);
                    providerLayout.setVisibility(View.VISIBLE);

                    // The traveler row appears only if at least one of the adult or child counts
                    // converts to a positive int; the text itself is built from the raw strings.
                    if (ConvertUtils.stringToInt(bean.adult_num) > 0 || ConvertUtils.stringToInt(bean.children_num) > 0) {
                        four_ll.setVisibility(View.VISIBLE);
                    } else {
                        four_ll.setVisibility(View.GONE);
                    }
                    four_title_tv.setText("出行人数：");
                    four_content_tv.setText(bean.adult_num + " 成人，" + bean.children_num + " 儿童");
                    four_content_tv.setVisibility(View.VISIBLE);

                    LogUtil.i(LogUtil.out, "sss==" + bean.per_budget);
                    // The budget row is made visible only for a positive per_budget, and shows
                    // per_budget_text rather than the number.
                    if (ConvertUtils.stringToInt(bean.per_budget) > 0) {
                        five_ll.setVisibility(View.VISIBLE);
                        five_content_tv.setText(bean.per_budget_text);
                    }

                    six_ll.setVisibility(View.VISIBLE);
                    if (mDestinationBean.summary != null) {
                        // Customize type 1 shows the selected designer in a circle. Other types
                        // show the brand icon with 2 dp rounded corners and the brand name.
                        if (mDestinationBean.getCustomizeType() == 1) {
                            if (mDestinationBean.designerBean != null) {
                                six_title_tv.setShape(NetworkImageView.SHAPE_CIRCLE);
                                six_title_tv.displayImage(mDestinationBean.designerBean.image);
                                six_content_name_tv.setText(mDestinationBean.designerBean.name);
                            } else {
                                six_content_name_tv.setText("");
                            }
                            // In the designer branch the brand icon is given an empty address and
                            // the brand line gets a fixed label.
                            six_brand_icon.displayImage("");
                            six_brand_name_tv.setText("品牌设计师");
                        } else {
                            six_title_tv.setShape(NetworkImageView.SHAPE_ROUND_RECT);
                            six_title_tv.setRadius(AndroidPlatformUtil.dpToPx(2));
                            six_title_tv.displayImage(mDestinationBean.summary.brand_icon);
                            six_content_name_tv.setText(mDestinationBean.summary.brand_name);
                        }
                    } else {
                        // Without a summary only the icon is hidden; six_ll stays visible.
                        six_title_tv.setVisibility(View.GONE);
                    }
                    // Each item type hides the pay hint; here it happens only when requirementBean
                    // is non-null.
                    pay_hint_tv.setVisibility(View.GONE);
                }
            } else {
                // Package price is formatted by FormatterUtils and shown as a per-day rate in
                // parentheses after the package name.
                packageLayout.setVisibility(View.VISIBLE);
                packageNameText.setText(mDestinationBean.packageName);
                packagePriceText.setText("  (" + FormatterUtils.formatPrice(mDestinationBean.packagePrice) + "/天)");
                DesignerHomeBean.DesignerHomeItemBean bean = mDestinationBean.designerBean;
                if (bean != null) {
                    // Total service price is the per-day price times the day count, for example
                    // 200 × 3 days = 600. This reads dateBean without the null check used at the
                    // top of the method.
                    int servicePrice = ConvertUtils.stringToInt(bean.service_price) * mDestinationBean.dateBean.getDaysBetween();

                    four_money_ll.setVisibility(View.VISIBLE);

                    // A non-zero customize type shows the invited designer row with photo, name
                    // and an auth-type label. Type 0 fills the free row with the designer's level
                    // icon and level name instead.
                    if (mDestinationBean.getCustomizeType() != 0) {
                        invite_rv.setVisibility(View.VISIBLE);
                        providerLayout.setVisibility(View.VISIBLE);

                        designer_icon.displayImage(bean.image);
                        designer_name_tv.setText(bean.name);
                        designer_grade_tv.setText("(" + Constants.DesignerConstants.getDesignerType(bean.auth_type) + ")");
                    } else {
                        free_ll.setVisibility(View.VISIBLE);
                        free_grade_icon.setVisibility(View.VISIBLE);
                        free_grade_icon.displayImage(bean.level_icon);
                        three_content_tv.setText(bean.level_name);
                        three_content_tv.setTextColor(getContext().getResources().getColor(R.color.z1));
                    }

                    // vipRace is the fraction taken off: the deduction is the price times vipRace,
                    // truncated to int. It only applies when the VIP id is "1" and vipRace is
                    // positive.
                    float vipRace = UserManager.getInstance(getContext()).getVipDiscountRace();
                    int vouchersMax = ConvertUtils.stringToInt(mDestinationBean.vouchersMax);
                    if ("1".equals(UserManager.getInstance(getContext()).getVipId()) && vipRace > 0) {
                        // With both a voucher and a VIP rate, the deduction is the voucher-reduced
                        // price times vipRace, truncated. If the voucher covers the whole price,
                        // the full servicePrice is shown as deducted and the total as 0.
                        if (vouchersMax > 0) {
                            int money = servicePrice - vouchersMax;
                            if (money > 0) {
                                // The int cast truncates toward zero, so a product below 1 gives 0
                                // and falls to the else branch showing the full price deducted.
                                int discountMoney = (int) ((servicePrice - vouchersMax) * vipRace);
                                if (discountMoney > 0) {
                                    four_discount_tv.setText("(券＋会员折扣已减 " + discountMoney + "元)");
                                    four_money_tv.setText((servicePrice - discountMoney) + " ");
                                } else {
                                    four_discount_tv.setText("(券＋会员折扣已减 " + servicePrice + "元)");
                                    four_money_tv.setText("0 ");
                                }
                            } else {
                                four_discount_tv.setText("(券＋会员折扣已减 " + servicePrice + "元)");
                                four_money_tv.setText("0 ");
                            }
                        } else {
                            // VIP without voucher, for example servicePrice 600 and vipRace 0.2:
                            // discountMoney = 120, money = 480. A rate of 1 or more makes money ≤
                            // 0, so the full price is shown deducted and 0 to pay.
                            int discountMoney = (int) (servicePrice * vipRace);
                            int money = servicePrice - discountMoney;
                            if (money > 0) {
                                four_discount_tv.setText("(会员折扣已减 " + discountMoney + "元)");
                                four_money_tv.setText(money + " ");
                            } else {
                                four_discount_tv.setText("(会员折扣已减 " + servicePrice + "元)");
                                four_money_tv.setText("0 ");
                            }
                        }
                    } else {
                        // Voucher only, for example 600 with a voucher of 100: 100 deducted, 500
                        // shown. A voucher of 700 gives money = -100, so 600 is shown deducted and
                        // 0 to pay, and the total never goes negative.
                        if (vouchersMax > 0) {
                            int money = servicePrice - vouchersMax;
                            if (money > 0) {
                                four_discount_tv.setText("(券已减 " + vouchersMax + "元)");
                                four_money_tv.setText(money + " ");
                            } else {
                                four_discount_tv.setText("(券已减 " + servicePrice + "元)");
                                four_money_tv.setText("0 ");
                            }
                        } else {
                            // No voucher and no VIP rate: the full service price is shown and the
                            // discount text is cleared.
                            four_money_tv.setText(servicePrice + "");
                            four_discount_tv.setText("");
                        }
                    }
                    pay_hint_tv.setVisibility(View.GONE);
                }
            }


            // The submit listener is attached only when the bean is non-null; without it the
            // button does nothing.
            submit_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (!customizeForOwner) {
                        // Hiding the button before the delay prevents a second tap from queuing
                        // another forwarded click.
                        submit_tv.setVisibility(View.GONE);
                        progressBarLayout.setVisibility(View.VISIBLE);
                        progressBarLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Forwards the original submit view after 500 ms, so the caller
                                // sees the same view id it would from a direct click.
                                onClickListener.onClick(v);
                            }
                        }, 500);
                    } else {
                        ToastUtil.show(getContext(), "不能为自己定制行程");
                    }
                }
            });
        }
    }


    @Override
    public void show() {
        super.show();
        // Window animations are set after super.show() and only for non-type-2 items, consistent
        // with onCreate and dismiss().
        if (mDestinationBean == null || mDestinationBean.getItemCustomizeType() != 2) {
            getWindow().setWindowAnimations(R.style.NewUserDialogAnimation);
        }
    }

    /**
     * Milliseconds for the shrink, corner and fade animators; the icon reveal uses a third of it,
     * 100 ms.
     */
    private final int ANIMATOR_DURATION = 300;

    /**
     * Needs onCreate to have run and the container to be laid out, because the start size comes
     * from getWidth and getHeight. The overlay layout takes the container's size, then shrinks to
     * a 100 dp square while its corners round from 16 dp to 50 dp. Next a 60 dp check icon is
     * revealed, and 1 s later the dialog is dismissed and the listener is told.
     */
    public void startAnimation(final CustomizeRequirementSubmitActivity.DialogAnimatorListener listener) {
        final RelativeLayout.LayoutParams containerParam = (RelativeLayout.LayoutParams) containerLayout.getLayoutParams();
        final RelativeLayout.LayoutParams animatorLayoutParam = (RelativeLayout.LayoutParams) animatorLayout.getLayoutParams();
        // Copying the container's layout size first makes the overlay start exactly where the
        // hidden container was, so the swap is not visible.
        animatorLayoutParam.width = containerParam.width;
        animatorLayoutParam.height = containerParam.height;
        animatorLayout.setLayoutParams(animatorLayoutParam);

        // Hiding the close image keeps the user from dismissing the dialog while the animation and
        // its delayed callback are pending.
        closeImg.setVisibility(View.INVISIBLE);
        containerLayout.setVisibility(View.INVISIBLE);

        final int startWidth = containerLayout.getWidth();
        final int startHeight = containerLayout.getHeight();
        final int endWidth = AndroidPlatformUtil.dpToPx(100);
        final int endHeight = endWidth;
        final int startRadius = AndroidPlatformUtil.dpToPx(16);
        // Half of the 100 dp end size, so at the end the square's corners form a full circle.
        final int endRadius = endWidth / 2;
        final int iconWidth = AndroidPlatformUtil.dpToPx(60);
        final int iconHeight = iconWidth;

        // The cast assumes ViewBgUtils returns a GradientDrawable. The same instance is kept so
        // radiusAnim can change its corner radius on every frame.
        final GradientDrawable background = (GradientDrawable) ViewBgUtils.getDrawable(Color.TRANSPARENT, Color.WHITE, startRadius);
        animatorLayout.setBackgroundDrawable(background);

        AnimatorSet animatorSet = new AnimatorSet();
        ValueAnimator widthAnim = ValueAnimator.ofInt(startWidth, endWidth);
        ValueAnimator heightAnim = ValueAnimator.ofInt(startHeight, endHeight);
        ValueAnimator radiusAnim = ValueAnimator.ofInt(startRadius, endRadius);
        // Starts at 1 rather than 0 because the first frame crops a bitmap of that width, and
        // Bitmap.createBitmap rejects a width of 0.
        ValueAnimator iconAnim = ValueAnimator.ofInt(1, iconWidth);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(animatorLayout, "alpha", 0f, 1f);

        widthAnim.setDuration(ANIMATOR_DURATION);
        heightAnim.setDuration(ANIMATOR_DURATION);
        radiusAnim.setDuration(ANIMATOR_DURATION);
        alphaAnim.setDuration(ANIMATOR_DURATION);
        iconAnim.setDuration(ANIMATOR_DURATION / 3);

        widthAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int width = (int) valueAnimator.getAnimatedValue();
                animatorLayoutParam.width = width;
                // Reassigning the same params object is what asks the view to re-layout at the new
                // width; changing the field alone would not redraw.
                animatorLayout.setLayoutParams(animatorLayoutParam);
            }
        });

        heightAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int height = (int) valueAnimator.getAnimatedValue();
                animatorLayoutParam.height = height;
                animatorLayout.setLayoutParams(animatorLayoutParam);
            }
        });

        radiusAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int cornerRadius = (int) valueAnimator.getAnimatedValue();
                // The radius is changed on the shared drawable, then it is set again on the view
                // so the new corners are drawn.
                background.setCornerRadius(cornerRadius);
                animatorLayout.setBackgroundDrawable(background);
            }
        });

        // The source image must be at least iconWidth by iconHeight pixels, because each frame
        // crops that area from its top-left corner.
        final Bitmap iconBitmap = ((BitmapDrawable) getContext().getResources().getDrawable(R.drawable.custom_submit_ok)).getBitmap();
        // reveal the check icon from left to right, then close the dialog
        iconAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int width = (int) valueAnimator.getAnimatedValue();
                // Crops a vertical strip of the current width from the left, so the icon grows
                // from left to right over 100 ms.
                Bitmap bm = Bitmap.createBitmap(iconBitmap, 0, 0, width, iconHeight);
                okIcon.setImageBitmap(bm);
                // iconHeight equals iconWidth, the animator's end value, so this fires when the
                // reveal reaches full width and starts the 1 s wait before closing.
                if (width == iconHeight) {
                    animatorLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Dismissing first runs the overridden dismiss() animation rules, then
                            // the caller's listener learns the sequence is over.
                            RequirementConfirmDialog.this.dismiss();
                            listener.onAnimationEnd();
                        }
                    }, 1000);
                }
            }
        });

        // Width, height, radius and fade run together for 300 ms; the icon reveal starts only
        // after they finish.
        animatorSet.play(widthAnim).with(heightAnim).with(radiusAnim).with(alphaAnim).before(iconAnim);
        // The interpolator set on the AnimatorSet applies to all five child animators, so each of
        // them slows toward its end.
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.start();
    }

}
