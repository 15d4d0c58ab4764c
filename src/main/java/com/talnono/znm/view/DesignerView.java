/*
 * Fills the designer recommendation card from one of two kinds of designer record. One overload
 * inflates a fresh card view, and the other two bind into a recycled RecyclerViewHolder. Each one
 * fills the avatar, the name, a type label and badge chosen by service type, a line with two bold
 * counts, the good-review rate or a placeholder, and the star rating, then attaches a click
 * handler. All three share the static avatar size and colors and one StringBuilder, which each
 * call clears before it appends.
 */
package com.talnono.znm.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.talnono.app.R;
import com.talnono.znm.activity.DesignerDetailActivity;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.base.RecyclerViewHolder;
import com.talnono.znm.bean.Constants;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.HomeDataBean;
import com.talnono.znm.bean.HomeSearchBean;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.SpannableStringUtils;
import com.talnono.znm.util.ValueUtil;

import io.rong.eventbus.EventBus;

public class DesignerView {
    /**
     * Avatar request size, 72 by 96 dp, converted to pixels once when the class loads.
     */
    private static int iconWidth = AndroidPlatformUtil.dpToPx(72);
    private static int iconHeight = AndroidPlatformUtil.dpToPx(96);
    /**
     * Colors are resolved once from the application context when the class loads, so
     * ZnmApplication.getInstance() must already return the running application before anything
     * touches this class.
     */
    private static int noCommentColor = ContextCompat.getColor(ZnmApplication.getInstance(), R.color.x2);
    private static int commentColor = ContextCompat.getColor(ZnmApplication.getInstance(), R.color.t1);
    private static int designerLevelColorZ1 = ContextCompat.getColor(ZnmApplication.getInstance(), R.color.z1);
    private static int designerLevelColorB6 = ContextCompat.getColor(ZnmApplication.getInstance(), R.color.b6);

    /**
     * Scratch buffer for the destinations and services line, shared by every overload; each call
     * resets it with setLength(0) before appending.
     */
    private static StringBuilder builder = new StringBuilder();

    /**
     * Inflates a new card with no parent and returns it unattached, so the caller must add it to a
     * layout. The context must be an Activity whenever contentInfo.isChoose is set, because the
     * click handler casts it to one.
     */
    public static View setDesignerInfo(final Context context, final HomeSearchBean.DesignerDetailBean contentInfo) {

        final View view = View.inflate(context, R.layout.item_excellent_designer_recommend_layout, null);

        final TextView rateView = view.findViewById(R.id.rate_text);
        ZnmApplication.setFontApe(rateView);

        NetworkImageView icon = (NetworkImageView) view.findViewById(R.id.designer_icon);
        icon.displayImage(contentInfo.user_icon, iconWidth, iconHeight, true);


        TextView designerName = (TextView) view.findViewById(R.id.designer_name);
        designerName.setText(contentInfo.uname);
        final TextView designerLevel = (TextView) view.findViewById(R.id.designer_type);
        final NetworkImageView designerLevelIcon = (NetworkImageView) view.findViewById(R.id.designer_icon_level);
        // Platform designers get a type label, text color and badge looked up from auth_type.
        // Brand designers get a fixed label, the B6 color and the grey badge. Any other service
        // type leaves the layout's default label and badge.
        if (Constants.DesignerConstants.isZnmDesigner(contentInfo.service_type)) {
            designerLevel.setText(Constants.DesignerConstants.getDesignerType(contentInfo.auth_type));
            Constants.DesignerConstants.setTypeTextColor(designerLevel, contentInfo.auth_type);
            designerLevelIcon.setImageResource(Constants.DesignerConstants.getDesignerIcon(contentInfo.auth_type));
        } else if (Constants.DesignerConstants.isBrandDesigner(contentInfo.service_type)) {
            designerLevel.setText("品牌设计师");
            designerLevel.setTextColor(designerLevelColorB6);
            designerLevelIcon.setImageResource(R.drawable.designer_level_gray_icon);
        }


        TextView designerBook = (TextView) view.findViewById(R.id.designer_book);
        // Offsets for the two bold numbers. The prefix before the city count is three characters,
        // two characters plus a space, so the first bold run starts at index 3.
        int spanStart = 3;
        // Bold-run lengths fall back to 1 when a count is null or empty.
        int lastStateLength = 1;
        int lastSecondStartLength = 1;
        builder.setLength(0);
        if (!TextUtils.isEmpty(contentInfo.service_city_count)) {
            lastStateLength = contentInfo.service_city_count.length();
        }
        if (!TextUtils.isEmpty(contentInfo.service_num)) {
            lastSecondStartLength = contentInfo.service_num.length();
        }
        // the service count starts after the city count and 12 fixed characters
        int nextStartLength = lastStateLength + 12;
        // The fixed text must stay in step with the offsets: the 12 is the six characters after
        // the city count plus the three-character prefix before the service count plus the
        // three-character prefix at the start. Example: city count "5" and service count "20" give
        // bold runs at index 3 with length 1 and at 1 + 12 = 13 with length 2.
        builder.append("擅长 ").append(contentInfo.service_city_count).append(" 个目的地，");
        builder.append("服务 ").append(contentInfo.service_num).append(" 次");
        SpannableStringUtils.setText(designerBook, builder, SpannableStringUtils.TYPE_STYLE, Typeface.BOLD, new int[]{spanStart, nextStartLength}, new int[]{lastStateLength, lastSecondStartLength});

        final TextView commentTitle = (TextView) view.findViewById(R.id.comment_text);

        // A rate that converts to exactly 0.0 counts as having no reviews. The numeric view is
        // then hidden and the label shows the placeholder text in the no-comment color.
        double rate = ConvertUtils.stringToDouble(contentInfo.good_appraise_rate);
        if (rate == 0.0) {
            rateView.setVisibility(View.GONE);
            commentTitle.setText("暂无好评");
            commentTitle.setTextColor(noCommentColor);
        } else {
            commentTitle.setText("好评率：");
            commentTitle.setTextColor(commentColor);
            rateView.setVisibility(View.VISIBLE);
            // The shown value is formatted from the original string, not from the parsed double.
            rateView.setText(ValueUtil.format(contentInfo.good_appraise_rate));
        }

        StarRatingBar starRatingBar = (StarRatingBar) view.findViewById(R.id.star_rating_bar);
        // The star count string is converted to a float and handed to the rating bar as is.
        starRatingBar.setRating(ConvertUtils.stringToFloat(contentInfo.star_num));


        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In choose mode the click posts the selected designer on the default EventBus and
                // closes the hosting activity, so a subscriber must already be registered to
                // receive the choice. Otherwise the click opens the designer detail page by
                // user_id.
                if(contentInfo.isChoose){//选择助理
                    EventBusModel.ChooseDesignerEvent event=new EventBusModel.ChooseDesignerEvent(contentInfo);
                    EventBus.getDefault().post(event);
                    Activity activity=(Activity)v.getContext();
                    activity.finish();
                }else {
                    DesignerDetailActivity.Companion.enter(v.getContext(), contentInfo.user_id);
                }

            }
        });

        return view;
    }

    /**
     * Binds a home-page recommended designer into a recycled holder. This record supplies image,
     * name and designer_id, and the click goes on the home_designer_layout child rather than on
     * the whole item.
     */
    public static void setDesignerInfo(final RecyclerViewHolder viewHolder, final HomeDataBean.RecommendedDesignersBean contentInfo) {
        final TextView rateView = (TextView) viewHolder.getView(R.id.rate_text);

        viewHolder.setImageResource(R.id.designer_icon, contentInfo.image, iconWidth, iconHeight, true);
        viewHolder.setText(R.id.designer_name, contentInfo.name);
        // If the service type matches neither branch, the type label and badge are left as they
        // are and keep whatever the holder showed for its previous item.
        if (Constants.DesignerConstants.isZnmDesigner(contentInfo.service_type)) {
            viewHolder.setText(R.id.designer_type, Constants.DesignerConstants.getDesignerType(contentInfo.auth_type));
            Constants.DesignerConstants.setTypeTextColor((TextView) viewHolder.getView(R.id.designer_type), contentInfo.auth_type);
            viewHolder.setImageResource(R.id.designer_icon_level, Constants.DesignerConstants.getDesignerIcon(contentInfo.auth_type));
        } else if (Constants.DesignerConstants.isBrandDesigner(contentInfo.service_type)) {
            viewHolder.setText(R.id.designer_type, "品牌设计师");
            viewHolder.setTextColor(R.id.designer_type, designerLevelColorB6);
            viewHolder.setImageResource(R.id.designer_icon_level, R.drawable.designer_level_gray_icon);
        }

        int spanStart = 3;
        int lastStateLength = 1;
        int lastSecondStartLength = 1;
        // Same offset rule as in the inflating overload: the first bold run starts at 3 and the
        // second at the city-count length plus 12.
        builder.setLength(0);
        if (!TextUtils.isEmpty(contentInfo.service_city_count)) {
            lastStateLength = contentInfo.service_city_count.length();
        }
        if (!TextUtils.isEmpty(contentInfo.service_num)) {
            lastSecondStartLength = contentInfo.service_num.length();
        }
        // the service count starts after the city count and 12 fixed characters
        int nextStartLength = lastStateLength + 12;
        builder.append("擅长 ").append(contentInfo.service_city_count).append(" 个目的地，");
        builder.append("服务 ").append(contentInfo.service_num).append(" 次");
        SpannableStringUtils.setText((TextView) viewHolder.getView(R.id.designer_book), builder, SpannableStringUtils.TYPE_STYLE, Typeface.BOLD, new int[]{spanStart, nextStartLength}, new int[]{lastStateLength, lastSecondStartLength});

        double rate = ConvertUtils.stringToDouble(contentInfo.good_appraise_rate);
        // Both branches set visibility, text and color, so a recycled holder never keeps the
        // previous item's rate state.
        if (rate == 0.0) {
            rateView.setVisibility(View.GONE);
            viewHolder.setText(R.id.comment_text, "暂无好评");
            viewHolder.setTextColor(R.id.comment_text, noCommentColor);
        } else {
            viewHolder.setText(R.id.comment_text, "好评率：");
            viewHolder.setTextColor(R.id.comment_text, commentColor);
            rateView.setVisibility(View.VISIBLE);
            rateView.setText(ValueUtil.format(contentInfo.good_appraise_rate));
        }
        ZnmApplication.setFontApe(rateView);
        StarRatingBar starRatingBar = (StarRatingBar) viewHolder.getView(R.id.star_rating_bar);
        starRatingBar.setRating(ConvertUtils.stringToFloat(contentInfo.star_num));


        viewHolder.setOnClickListener(R.id.home_designer_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses designer_id, not user_id, and takes the context from the holder's root
                // view.
                DesignerDetailActivity.Companion.enter(viewHolder.getContentView().getContext(), contentInfo.designer_id);
            }
        });
    }

    /**
     * Binds a search-result designer into a recycled holder. It fills the same fields as the
     * inflating overload but has no choose mode, so a click always opens the detail page for
     * user_id.
     */
    public static void setDesignerInfo(final RecyclerViewHolder viewHolder, final HomeSearchBean.DesignerDetailBean contentInfo) {
        final TextView rateView = (TextView) viewHolder.getView(R.id.rate_text);


        viewHolder.setImageResource(R.id.designer_icon, contentInfo.user_icon, iconWidth, iconHeight, true);
        viewHolder.setText(R.id.designer_name, contentInfo.uname);
        if (Constants.DesignerConstants.isZnmDesigner(contentInfo.service_type)) {
            viewHolder.setText(R.id.designer_type, Constants.DesignerConstants.getDesignerType(contentInfo.auth_type));
            Constants.DesignerConstants.setTypeTextColor((TextView) viewHolder.getView(R.id.designer_type), contentInfo.auth_type);
            viewHolder.setImageResource(R.id.designer_icon_level, Constants.DesignerConstants.getDesignerIcon(contentInfo.auth_type));
        } else if (Constants.DesignerConstants.isBrandDesigner(contentInfo.service_type)) {
            viewHolder.setText(R.id.designer_type, "品牌设计师");
            viewHolder.setTextColor(R.id.designer_type, designerLevelColorB6);
            viewHolder.setImageResource(R.id.designer_icon_level, R.drawable.designer_level_gray_icon);
        }

        int spanStart = 3;
        int lastStateLength = 1;
        int lastSecondStartLength = 1;
        builder.setLength(0);
        if (!TextUtils.isEmpty(contentInfo.service_city_count)) {
            lastStateLength = contentInfo.service_city_count.length();
        }
        if (!TextUtils.isEmpty(contentInfo.service_num)) {
            lastSecondStartLength = contentInfo.service_num.length();
        }
        // the service count starts after the city count and 12 fixed characters
        int nextStartLength = lastStateLength + 12;
        builder.append("擅长 ").append(contentInfo.service_city_count).append(" 个目的地，");
        builder.append("服务 ").append(contentInfo.service_num).append(" 次");
        SpannableStringUtils.setText((TextView) viewHolder.getView(R.id.designer_book), builder, SpannableStringUtils.TYPE_STYLE, Typeface.BOLD, new int[]{spanStart, nextStartLength}, new int[]{lastStateLength, lastSecondStartLength});

        double rate = ConvertUtils.stringToDouble(contentInfo.good_appraise_rate);
        if (rate == 0.0) {
            rateView.setVisibility(View.GONE);
            viewHolder.setText(R.id.comment_text, "暂无好评");
            viewHolder.setTextColor(R.id.comment_text, noCommentColor);
        } else {
            rateView.setVisibility(View.VISIBLE);
            viewHolder.setText(R.id.comment_text, "好评率：");
            viewHolder.setTextColor(R.id.comment_text, commentColor);
            rateView.setText(ValueUtil.format(contentInfo.good_appraise_rate));
        }
        ZnmApplication.setFontApe(rateView);
        StarRatingBar starRatingBar = (StarRatingBar) viewHolder.getView(R.id.star_rating_bar);
        starRatingBar.setRating(ConvertUtils.stringToFloat(contentInfo.star_num));


        // The listener goes on the holder's root view and replaces any listener that the previous
        // item left there.
        viewHolder.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DesignerDetailActivity.Companion.enter(viewHolder.getContentView().getContext(), contentInfo.user_id);
            }
        });
    }

}
