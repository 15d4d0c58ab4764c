/*
 * Fills a studio list row from one of two bean types. The first form inflates a fresh row view and
 * returns it, while the other two bind into a recycled RecyclerViewHolder. Each form shows the
 * brand icon at a fixed 72dp size, the name and slogan, a rating line and a star bar. A click
 * opens StudioDetailActivity with the bean's studio id. All three forms share the icon size and
 * the two text colors held in static fields.
 */
package com.talnono.znm.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.talnono.app.R;
import com.talnono.znm.activity.StudioDetailActivity;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.base.RecyclerViewHolder;
import com.talnono.znm.bean.HomeDataBean;
import com.talnono.znm.bean.HomeSearchBean;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.ValueUtil;

public class StudioView {

    /**
     * Computed once when the class loads; the same value is used for width and height, so icons
     * are square.
     */
    private static int iconSize = AndroidPlatformUtil.dpToPx(72);
    /**
     * These colors are resolved from the application instance at class load, so the class must not
     * be touched before ZnmApplication.getInstance() can return the running application.
     */
    private static int normalTextColor = ContextCompat.getColor(ZnmApplication.getInstance(), R.color.t1);
    private static int noCommentTextColor = ContextCompat.getColor(ZnmApplication.getInstance(), R.color.x2);

    /**
     * Inflates with a null parent on every call, so the caller gets a new, unattached view to add
     * to a container; nothing is reused here.
     */
    public static View setContentAdapter(Context context, final HomeSearchBean.StudioDetailBean contentInfo) {
        View v = View.inflate(context, R.layout.item_studio_of_list_layout, null);
        NetworkImageView brandIconView = v.findViewById(R.id.brand_icon_img);
        brandIconView.displayImage(contentInfo.brand_icon, iconSize, iconSize, true);
        ((TextView) v.findViewById(R.id.brand_name_text)).setText(contentInfo.brand_name);
        ((TextView) v.findViewById(R.id.brand_slogan_text)).setText(contentInfo.brand_slogan);
        TextView commentRateFontView = v.findViewById(R.id.brand_comment_rate_text);
        TextView commentText = v.findViewById(R.id.comment_text);
        TextView commentRateView = v.findViewById(R.id.brand_comment_rate_text);
        // A rate that converts to 0 counts as having no reviews: the no-review label is shown in
        // the muted color and the rate view is removed from layout. For example, "0" hides the
        // rate view, while "95" shows the positive-rate label followed by the formatted rate.
        if (ConvertUtils.stringToInt(contentInfo.good_appraise_rate) == 0) {
            commentText.setText("暂无评价");
            commentText.setTextColor(noCommentTextColor);
            commentRateView.setVisibility(View.GONE);
        } else {
            commentText.setText("好评率：");
            commentText.setTextColor(normalTextColor);
            commentRateView.setText(ValueUtil.format(contentInfo.good_appraise_rate));
            commentRateView.setVisibility(View.VISIBLE);
        }
        // The font is applied in both branches, including when the rate view is hidden.
        ZnmApplication.setFontApe(commentRateFontView);
        ((StarRatingBar) v.findViewById(R.id.brand_comment_rating_bar))
                .setRating(ConvertUtils.stringToFloat(contentInfo.star_num));
        // The listener captures contentInfo and reads studio_id when the row is clicked.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StudioDetailActivity.Companion.enter(v.getContext(), contentInfo.studio_id);
            }
        });
        return v;
    }

    /**
     * Binds the home-page recommendation bean, whose fields differ from the search bean: it uses
     * slogan rather than brand_slogan, avg_star_num for the stars and id for the studio.
     */
    public static void setContentAdapter(RecyclerViewHolder holder, final HomeDataBean.RecommendedStudioBean contentInfo) {
        holder.setImageResource(R.id.brand_icon_img, contentInfo.brand_icon,
                iconSize, iconSize, true);
        holder.setText(R.id.brand_name_text, contentInfo.brand_name);
        holder.setText(R.id.brand_slogan_text, contentInfo.slogan);
        TextView commentRateView = holder.getView(R.id.brand_comment_rate_text);
        // Both branches set text, color and visibility because a recycled holder keeps whatever
        // the previous row left there. Dropping any of these would carry another studio's rating
        // state into this row.
        if (ConvertUtils.stringToInt(contentInfo.good_appraise_rate) == 0) {
            holder.setText(R.id.comment_text, "暂无评价");
            holder.setTextColor(R.id.comment_text, noCommentTextColor);
            holder.setVisible(R.id.brand_comment_rate_text, false);
        } else {
            holder.setText(R.id.comment_text, "好评率：");
            holder.setTextColor(R.id.comment_text, normalTextColor);
            holder.setText(R.id.brand_comment_rate_text, ValueUtil.format(contentInfo.good_appraise_rate));
            holder.setVisible(R.id.brand_comment_rate_text, true);
        }
        ZnmApplication.setFontApe(commentRateView);
        ((StarRatingBar) holder.getView(R.id.brand_comment_rating_bar))
                .setRating(ConvertUtils.stringToFloat(contentInfo.avg_star_num));
        // The click is bound to the item_studio_layout child rather than to the holder's root
        // view.
        holder.setOnClickListener(R.id.item_studio_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StudioDetailActivity.Companion.enter(v.getContext(), contentInfo.id);
            }
        });
    }

    /**
     * Holder counterpart of the inflating form for the same search bean, reading the same fields:
     * brand_slogan, star_num and studio_id.
     */
    public static void setContentAdapter(RecyclerViewHolder holder, final HomeSearchBean.StudioDetailBean contentInfo) {
        holder.setImageResource(R.id.brand_icon_img, contentInfo.brand_icon,
                iconSize, iconSize, true);
        holder.setText(R.id.brand_name_text, contentInfo.brand_name);
        holder.setText(R.id.brand_slogan_text, contentInfo.brand_slogan);
        TextView commentRateView = holder.getView(R.id.brand_comment_rate_text);
        if (ConvertUtils.stringToInt(contentInfo.good_appraise_rate) == 0) {
            holder.setText(R.id.comment_text, "暂无评价");
            holder.setTextColor(R.id.comment_text, noCommentTextColor);
            holder.setVisible(R.id.brand_comment_rate_text, false);
        } else {
            holder.setText(R.id.comment_text, "好评率：");
            holder.setTextColor(R.id.comment_text, normalTextColor);
            holder.setText(R.id.brand_comment_rate_text, ValueUtil.format(contentInfo.good_appraise_rate));
            holder.setVisible(R.id.brand_comment_rate_text, true);
        }
        ZnmApplication.setFontApe(commentRateView);
        ((StarRatingBar) holder.getView(R.id.brand_comment_rating_bar))
                .setRating(ConvertUtils.stringToFloat(contentInfo.star_num));
        holder.setOnClickListener(R.id.item_studio_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StudioDetailActivity.Companion.enter(v.getContext(), contentInfo.studio_id);
            }
        });
    }
}
