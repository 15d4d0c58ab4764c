/*
 * Builds a recommended-route card: a square picture, a title, a destination line and a day-count
 * line, each line led by a small dot with its label in bold, plus a click that opens the route's
 * web page. One overload inflates a fresh view from a search-result route. The other two fill an
 * existing RecyclerViewHolder from either a home-feed route or a search-result route. All three
 * share static sizes, one dot drawable and one StringBuilder that is cleared before each line is
 * built, so calls are expected one at a time on the thread that touches views.
 */
package com.talnono.znm.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.talnono.app.R;
import com.talnono.znm.activity.WebViewActivity;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.base.RecyclerViewHolder;
import com.talnono.znm.bean.DestinationBean;
import com.talnono.znm.bean.HomeDataBean;
import com.talnono.znm.bean.HomeSearchBean;
import com.talnono.znm.util.SpannableStringUtils;
import com.talnono.znm.util.ViewBgUtils;

import java.util.ArrayList;

/**
 * 行程
 */
public class ScheduleView {

    /**
     * 72dp converted to pixels once at class load and passed as both the requested width and
     * height of the route picture.
     */
    private static int iconSize = AndroidPlatformUtil.dpToPx(72);

    /**
     * Used as the compound-drawable padding, the gap between the dot and the text, not as a layout
     * margin.
     */
    private static int marginLeft = AndroidPlatformUtil.dpToPx(8);

    /**
     * A single instance is set on every place and day TextView of every card.
     */
    private static Drawable dotDrawable;

    /**
     * Shared scratch buffer, reset with setLength(0) before each line, so the destination text and
     * the day text never mix.
     */
    private static StringBuilder builder;

    static {
        // Runs on first use of the class and reads colours through ZnmApplication.getInstance(),
        // so the application object must already exist by then.
        int size = AndroidPlatformUtil.dpToPx(6);
        dotDrawable = ViewBgUtils.getDrawable(GradientDrawable.OVAL, ContextCompat.getColor(ZnmApplication.getInstance(), R.color.b2), 0);
        // Bounds must be set here because setCompoundDrawables draws with the drawable's current
        // bounds; without them the 6dp dot would not appear.
        dotDrawable.setBounds(0, 0, size, size);
        builder = new StringBuilder();
    }


    /**
     * @param contentInfo 路线详情
     */
    public static View setScheduleInfo(Context context, final HomeSearchBean.RouteDetailBean contentInfo) {
        // Inflated with no parent, so the caller attaches the returned view itself.
        View scheduleVw = View.inflate(context, R.layout.item_recommend_best_schedule_layout, null);
        ((NetworkImageView) scheduleVw.findViewById(R.id.picture)).displayImage(contentInfo.route_icon, iconSize, iconSize, true);
        ((TextView) scheduleVw.findViewById(R.id.title)).setText(contentInfo.route_title);
        TextView placeTextView = scheduleVw.findViewById(R.id.place_text);
        TextView dayTextView = scheduleVw.findViewById(R.id.day_text);
        //目的地
        builder.setLength(0);
        // The label is 4 characters, matching the bold range 0 to 4 passed to SpannableStringUtils
        // below.
        builder.append("目的地：");
        DestinationBean destinationBean = new DestinationBean();
        // With no places, the line shows only the label "目的地：".
        if (!ListUtils.isEmpty(contentInfo.place_list)) {
            destinationBean.data = new ArrayList<>();
            for (HomeSearchBean.PlaceListBean placeListBean : contentInfo.place_list) {
                // Every name is followed by "、", so the last separator is trimmed after the loop.
                builder.append(placeListBean.place_name).append("、");
                destinationBean.data.add(new DestinationBean.DestinationItemBean(placeListBean.place_id, placeListBean.place_name));
            }
            // Anything beyond the 4-character label means a separator was appended. With one place
            // "上海" the text is "目的地：上海、" (7 characters), and trimming gives "目的地：上海". An empty
            // place name leaves the length at 5, so that separator stays.
            if (builder.length() > 5)
                builder.deleteCharAt(builder.length() - 1);
        }
        SpannableStringUtils.setText(scheduleVw.findViewById(R.id.place_text), builder, SpannableStringUtils.TYPE_STYLE, Typeface.BOLD, 0, 4);
        //天数
        builder.setLength(0);
        // The label "天数：" is 3 characters, matching the bold range 0 to 3. For example, route_days
        // 5 gives "天数：5天".
        builder.append("天数：").append(contentInfo.route_days).append("天");
        SpannableStringUtils.setText(scheduleVw.findViewById(R.id.day_text), builder, SpannableStringUtils.TYPE_STYLE, Typeface.BOLD, 0, 3);
        placeTextView.setCompoundDrawablePadding(marginLeft);
        placeTextView.setCompoundDrawables(dotDrawable, null, null, null);
        dayTextView.setCompoundDrawablePadding(marginLeft);
        dayTextView.setCompoundDrawables(dotDrawable, null, null, null);
        scheduleVw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captures contentInfo, so the page opened is always the one for the route bound
                // at creation time.
                WebViewActivity.enter(v.getContext(), contentInfo.route_title, contentInfo.route_url, contentInfo.route_icon, false);
            }
        });
        return scheduleVw;
    }


    /**
     * @param contentInfo 路线详情
     */
    public static void setScheduleInfo(RecyclerViewHolder holder, final HomeDataBean.RecommendedRoutesBean contentInfo) {
        // Home-feed variant: the same layout filled from target_city_info and days_total instead
        // of place_list and route_days.
        holder.setImageResource(R.id.picture, contentInfo.route_icon, iconSize, iconSize, true);
        holder.setText(R.id.title, contentInfo.route_title);
        TextView placeTextView = holder.getView(R.id.place_text);
        TextView dayTextView = holder.getView(R.id.day_text);
        //目的地
        builder.setLength(0);
        builder.append("目的地：");
        DestinationBean destinationBean = new DestinationBean();
        if (!ListUtils.isEmpty(contentInfo.target_city_info)) {
            destinationBean.data = new ArrayList<>();
            for (HomeDataBean.TargetCityInfoBean placeListBean : contentInfo.target_city_info) {
                builder.append(placeListBean.place_name).append("、");
                destinationBean.data.add(new DestinationBean.DestinationItemBean(placeListBean.place_id, placeListBean.place_name));
            }
            // Same trimming rule as above: the 4-character label plus at least one "、".
            if (builder.length() > 5)
                builder.deleteCharAt(builder.length() - 1);
        }
        SpannableStringUtils.setText(holder.getView(R.id.place_text), builder, SpannableStringUtils.TYPE_STYLE, Typeface.BOLD, 0, 4);
        //天数
        builder.setLength(0);
        builder.append("天数：").append(contentInfo.days_total).append("天");
        SpannableStringUtils.setText(holder.getView(R.id.day_text), builder, SpannableStringUtils.TYPE_STYLE, Typeface.BOLD, 0, 3);
        placeTextView.setCompoundDrawablePadding(marginLeft);
        placeTextView.setCompoundDrawables(dotDrawable, null, null, null);
        dayTextView.setCompoundDrawablePadding(marginLeft);
        dayTextView.setCompoundDrawables(dotDrawable, null, null, null);
        // The listener goes on the best_schedual_layout child rather than the item root. It is
        // replaced on each bind, so a recycled row opens its newest route.
        holder.setOnClickListener(R.id.best_schedual_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.enter(v.getContext(), contentInfo.route_title, contentInfo.route_url, contentInfo.route_icon, false);
            }
        });
    }

    /**
     * @param contentInfo 路线详情
     */
    public static void setScheduleInfo(RecyclerViewHolder holder, final HomeSearchBean.RouteDetailBean contentInfo) {
        // Holder variant of the search-route card, built with the same steps as the inflating
        // overload but writing into recycled views.
        holder.setImageResource(R.id.picture, contentInfo.route_icon, iconSize, iconSize, true);
        holder.setText(R.id.title, contentInfo.route_title);
        TextView placeTextView = holder.getView(R.id.place_text);
        TextView dayTextView = holder.getView(R.id.day_text);
        //目的地
        builder.setLength(0);
        builder.append("目的地：");
        DestinationBean destinationBean = new DestinationBean();
        if (!ListUtils.isEmpty(contentInfo.place_list)) {
            destinationBean.data = new ArrayList<>();
            for (HomeSearchBean.PlaceListBean placeListBean : contentInfo.place_list) {
                builder.append(placeListBean.place_name).append("、");
                destinationBean.data.add(new DestinationBean.DestinationItemBean(placeListBean.place_id, placeListBean.place_name));
            }
            // Drops the trailing "、" only when at least one separator follows the 4-character
            // label.
            if (builder.length() > 5)
                builder.deleteCharAt(builder.length() - 1);
        }
        SpannableStringUtils.setText(holder.getView(R.id.place_text), builder, SpannableStringUtils.TYPE_STYLE, Typeface.BOLD, 0, 4);
        //天数
        builder.setLength(0);
        builder.append("天数：").append(contentInfo.route_days).append("天");
        SpannableStringUtils.setText(holder.getView(R.id.day_text), builder, SpannableStringUtils.TYPE_STYLE, Typeface.BOLD, 0, 3);
        placeTextView.setCompoundDrawablePadding(marginLeft);
        placeTextView.setCompoundDrawables(dotDrawable, null, null, null);
        dayTextView.setCompoundDrawablePadding(marginLeft);
        dayTextView.setCompoundDrawables(dotDrawable, null, null, null);
        // Rebinding replaces the previous listener, so the click always follows the route
        // currently shown in the row.
        holder.setOnClickListener(R.id.best_schedual_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.enter(v.getContext(), contentInfo.route_title, contentInfo.route_url, contentInfo.route_icon, false);
            }
        });
    }

}
