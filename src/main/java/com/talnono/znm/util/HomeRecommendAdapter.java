package com.talnono.znm.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.ToastUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.talnono.app.R;
import com.talnono.znm.activity.DesignerDetailActivity;
import com.talnono.znm.activity.SubmitRequirementActivity;
import com.talnono.znm.activity.WebViewActivity;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.Constants;
import com.talnono.znm.bean.DesignerHomeBean;
import com.talnono.znm.bean.DestinationBean;
import com.talnono.znm.bean.HomeDataBean;
import com.talnono.znm.bean.StatisticsBean;
import com.talnono.znm.service.ServiceManager;
import com.talnono.znm.view.NetworkImageView;
import com.talnono.znm.view.ShadowDrawable;

import java.util.ArrayList;

/**
 * Every member is static. The only mutable shared state is eventInfo, so all cards built in the
 * process write to the same statistics buffer.
 */
public class HomeRecommendAdapter {
    /**
     * These constants are compared with the article's type after ConvertUtils.stringToInt; any
     * other converted value falls through to bindView's default case.
     */
    public static final int RECOMMEND_TYPE_BEST_SCHEDULE = 2;
    public static final int RECOMMEND_TYPE_SCHEDULE = 3;
    public static final int RECOMMEND_TYPE_TOPIC = 4;
    public static final int RECOMMEND_TYPE_DESIGNER = 5;
    public static final int RECOMMEND_TYPE_OTHER = 6;

    /**
     * Read once when the class loads, so a later change in screen width is not picked up. Example:
     * a 1080 px screen at 3 px per dp gives 1080 - 144 = 936.
     */
    public static int iconWidth = AndroidPlatformUtil.getDeviceScreenWidth() - AndroidPlatformUtil.dpToPx(48);
    /**
     * A 3:4 width-to-height ratio; with a width of 936 the float product is 1248.0, cast to 1248.
     */
    public static int iconHeight = (int) (iconWidth * 4.0F / 3.0F);

    /**
     * Shared buffer that collects click and order events from every card until commitEvent
     * serializes and clears it.
     */
    public static StatisticsBean eventInfo = new StatisticsBean();

    /**
     * Each order click adds two records, a click record carrying the type and target id and an
     * order record carrying only the article id. Callers pass type 1 for route order buttons and 2
     * for designer order buttons.
     */
    private static void addClickEvent(int type, String articleId, String targetId) {
        eventInfo.addClickEvent(new StatisticsBean.ArticleClickBean(articleId, type, targetId));
        eventInfo.addOrderEvent(new StatisticsBean.ArticleOrderBean(articleId));
    }

    /**
     * The buffer is serialized to a String and stored under "key_article_statistics" before the
     * service starts and before clear runs. The clear therefore cannot change the saved copy, and
     * events added after it wait for the next commit.
     */
    public static void commitEvent(Context context) {
        String event = eventInfo.toJson();
        PreferencesUtils.putString("key_article_statistics", event);
        ServiceManager.startStatisticsService(context);
        eventInfo.clear();
    }

    /**
     * Returns null for any type without a case, so callers must handle a null view. Each call
     * builds a new view with its own listeners; nothing is reused between calls.
     */
    public static View bindView(Context context, HomeDataBean.RecommendedArticlesBean articleInfo) {
        View view = null;

        switch (ConvertUtils.stringToInt(articleInfo.type)) {
            case RECOMMEND_TYPE_BEST_SCHEDULE:
                view = setBestScheduleData(context, articleInfo);
                break;

            case RECOMMEND_TYPE_SCHEDULE:
                view = setScheduleData(context, articleInfo);
                break;

            case RECOMMEND_TYPE_TOPIC:
                view = setTopicData(context, articleInfo);
                break;

            case RECOMMEND_TYPE_DESIGNER:
                view = setDesignerData(context, articleInfo);
                break;

            case RECOMMEND_TYPE_OTHER:
                view = setOtherData(context, articleInfo);
                break;

            default:
                break;
        }

        return view;
    }

    /**
     * Card for a single featured route. Only the first entry of recommended_routes is shown. The
     * route block and order button get listeners only when that list is non-empty, while the cover
     * area is always clickable.
     */
    private static View setBestScheduleData(final Context context, final HomeDataBean.RecommendedArticlesBean articleInfo) {
        View bestScheduleView = View.inflate(context, R.layout.item_best_schedule_layout, null);
        final NetworkImageView scheduleImageView = bestScheduleView.findViewById(R.id.article_image);
        TextView typeTitleText = bestScheduleView.findViewById(R.id.type_title_text);
        TextView titleText = bestScheduleView.findViewById(R.id.title_text);
        TextView scheduleTitleText = bestScheduleView.findViewById(R.id.route_title_text);
        TextView destinationText = bestScheduleView.findViewById(R.id.destination_text);
        TextView dayText = bestScheduleView.findViewById(R.id.day_text);
        TextView orderButton = bestScheduleView.findViewById(R.id.order_button);
        View scheduleInfoLayout = bestScheduleView.findViewById(R.id.schedule_info_layout);
        View contentLayout = bestScheduleView.findViewById(R.id.content_layout);

        // The first four of the eight corner values are zero and the last four are rounded.
        // setScheduleData pairs two shapes the same way, with opposite halves rounded.
        int radius = AndroidPlatformUtil.dpToPx(16);
        ViewBgUtils.setShapeBg(scheduleInfoLayout, Color.TRANSPARENT,
                Color.WHITE, new float[]{0, 0, 0, 0, radius, radius, radius, radius});

        int backgroundColor = context.getResources().getColor(R.color.x3);
        ViewBgUtils.setShapeBg(contentLayout, 0, GradientDrawable.Orientation.TOP_BOTTOM, new int[]{backgroundColor, Color.TRANSPARENT},
                AndroidPlatformUtil.dpToPx(16));

        ShadowDrawable.setShadowDrawable(orderButton, context.getResources().getColor(R.color.z1), AndroidPlatformUtil.dpToPx(18),
                context.getResources().getColor(R.color.z4_30), AndroidPlatformUtil.dpToPx(3), 0, AndroidPlatformUtil.dpToPx(3));

        // The cover is shorter than the full icon by 120 dp. With the numbers above, 1248 - 360 =
        // 888 px.
        int imageHeight = iconHeight - AndroidPlatformUtil.dpToPx(120);
        scheduleImageView.displayImage(articleInfo.cover_image, iconWidth, imageHeight, true);
        typeTitleText.setText(articleInfo.type_title);
        titleText.setText(articleInfo.title);

        if (!ListUtils.isEmpty(articleInfo.recommended_routes)) {
            final HomeDataBean.RecommendedRoutesBean routeInfo = articleInfo.recommended_routes.get(0);

            // One Drawable instance serves as the bullet for both text views. setCompoundDrawables
            // uses the drawable's own bounds, which is why setBounds to a 6 dp square must run
            // first.
            Drawable drawable = ViewBgUtils.getDrawable(GradientDrawable.OVAL, context.getResources().getColor(R.color.b2), Color.TRANSPARENT);
            int size = AndroidPlatformUtil.dpToPx(6);
            int padding = AndroidPlatformUtil.dpToPx(10);
            drawable.setBounds(0, 0, size, size);
            destinationText.setCompoundDrawablePadding(padding);
            destinationText.setCompoundDrawables(drawable, null, null, null);
            dayText.setCompoundDrawablePadding(padding);
            dayText.setCompoundDrawables(drawable, null, null, null);

            StringBuilder builder = new StringBuilder();
            scheduleTitleText.setText(routeInfo.route_title);
            // The label is four characters long. That length is what the trim check at 143 and the
            // span range at 148 rely on.
            builder.append("目的地：");
            // Built once when the card is bound and captured by the order listener. Every click
            // therefore reuses this same object and sets its designer and route fields again.
            final DestinationBean destinationInfo = new DestinationBean();
            if (!ListUtils.isEmpty(routeInfo.target_city_info)) {
                destinationInfo.data = new ArrayList<>();
                for (final HomeDataBean.TargetCityInfoBean targetCityInfo : routeInfo.target_city_info) {
                    builder.append(targetCityInfo.place_name);
                    builder.append("、");
                    destinationInfo.data.add(new DestinationBean.DestinationItemBean(targetCityInfo.place_id, targetCityInfo.place_name));
                }
                // Removes the trailing "、" after the last city. With one city "A" the text is
                // label + "A、" = 6 characters, which is more than 5, so the separator goes. An
                // empty list adds nothing and leaves just the label. An empty place_name alone
                // gives length 5, and its separator stays.
                if (builder.length() > 5) {
                    builder.deleteCharAt(builder.length() - 1);
                }
            }

            // Start 0 and 4 cover the label's four characters, so only "目的地：" is bold and the city
            // names keep the normal style.
            SpannableStringUtils.setText(destinationText, builder, SpannableStringUtils.TYPE_STYLE, Typeface.BOLD, 0, 4);

            // days_total arrives as a string. It is converted, and the int is then appended, so
            // "5" yields "天数：5天" with the three-character label bolded.
            int days = ConvertUtils.stringToInt(routeInfo.days_total);
            builder.setLength(0);
            builder.append("天数：");
            builder.append(days);
            builder.append("天");
            SpannableStringUtils.setText(dayText, builder, SpannableStringUtils.TYPE_STYLE, Typeface.BOLD, 0, 3);

            scheduleInfoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the route page with true as the last flag; the route rows in
                    // setScheduleData pass false here.
                    WebViewActivity.enter(context, routeInfo.route_title, routeInfo.route_url, routeInfo.route_icon, true);
                }
            });

            orderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event is recorded before any navigation, so it is counted whichever
                    // activity opens.
                    addClickEvent(1, articleInfo.id, routeInfo.trip_route_id);

                    // With at least one destination city, the form gets the prefilled destination.
                    // The route's order info is looked up in route_order_info by trip_route_id and
                    // attached only when an entry exists, and its designer_id is copied only when
                    // non-empty. With no cities, the form opens with the code 7 instead.
                    if (!ListUtils.isEmpty(destinationInfo.data)) {
                        HomeDataBean.RouteInfoBean routeOrderInfo = (articleInfo.route_order_info != null ?
                                articleInfo.route_order_info.get(routeInfo.trip_route_id) : null);
                        if (routeOrderInfo != null) {
                            routeOrderInfo.setRouteData(routeInfo.route_title, routeInfo.route_icon);

                            if (!TextUtils.isEmpty(routeOrderInfo.designer_id)) {
                                destinationInfo.designer_id = routeOrderInfo.designer_id;
                            }

                            destinationInfo.routeInfoBean = routeOrderInfo;
                        }

                        SubmitRequirementActivity.enter(context, destinationInfo, true);
                    } else {
                        SubmitRequirementActivity.enter(context, 7);
                    }
                }
            });
        }

        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isXcx(articleInfo.target_uri)) {
                    enterMiniProgram(context, getAppId(articleInfo.target_uri), getPath(articleInfo.target_uri));
                } else {
                    WebViewActivity.enterFromHome(context, articleInfo.id, articleInfo.title,
                            articleInfo.title, articleInfo.target_uri,
                            articleInfo.cover_image);
                }
            }
        });

        return bestScheduleView;
    }

    /**
     * Card listing up to three recommended routes under a cover image, plus a "more routes" line.
     * Rows, counts and the more-text listener exist only when recommended_routes is non-empty.
     */
    private static View setScheduleData(final Context context, final HomeDataBean.RecommendedArticlesBean articleInfo) {
        View scheduleView = View.inflate(context, R.layout.item_recommend_schedule_layout, null);
        NetworkImageView scheduleImageView = scheduleView.findViewById(R.id.schedule_image);
        TextView typeTitleText = scheduleView.findViewById(R.id.type_title_text);
        TextView titleText = scheduleView.findViewById(R.id.title_text);
        View scheduleImageLayout = scheduleView.findViewById(R.id.schedule_image_layout);
        View contentLayout = scheduleView.findViewById(R.id.content_layout);
        TextView moreScheduleText = scheduleView.findViewById(R.id.more_schedule_text);
        LinearLayout scheduleContainer = scheduleView.findViewById(R.id.schedule_container);

        LinearLayout.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams) scheduleImageLayout.getLayoutParams();
        // The image area is the icon height minus 280 dp. For example, 1248 - 840 = 408 px, and
        // the same height is passed to displayImage so the loaded image matches the area.
        imageLayoutParams.height = iconHeight - AndroidPlatformUtil.dpToPx(280);
        scheduleImageLayout.setLayoutParams(imageLayoutParams);
        LogUtil.i("paramsHeight==" + iconHeight + " height==" + imageLayoutParams.height);
        int radius = AndroidPlatformUtil.dpToPx(18);
        int backgroundColor = context.getResources().getColor(R.color.x3);
        // The content layout takes the rounded first four corner values and the route container
        // the rounded last four, so together they form one card.
        ViewBgUtils.setShapeBg(contentLayout, 0, backgroundColor, new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        ViewBgUtils.setShapeBg(scheduleContainer, 0, Color.WHITE, new float[]{0, 0, 0, 0, radius, radius, radius, radius});

        // A single background drawable is created here and set on every row's order button, rather
        // than one per row.
        Drawable drawable = ViewBgUtils.getDrawable(0, context.getResources().getColor(R.color.b8), AndroidPlatformUtil.dpToPx(18));
        scheduleImageView.displayImage(articleInfo.cover_image, iconWidth, imageLayoutParams.height, true);
        typeTitleText.setText(articleInfo.type_title);
        titleText.setText(articleInfo.title);

        if (!ListUtils.isEmpty(articleInfo.recommended_routes)) {
            int lengthSize = articleInfo.recommended_routes.size();
            int showMaxSize = 3;
            // At most three rows are built. With five routes, size is 3 and the two extra routes
            // are only counted in the more text.
            int size = Math.min(lengthSize, showMaxSize);
            // One LayoutParams object, full width and 78 dp tall, is shared by every row added
            // below.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, AndroidPlatformUtil.dpToPx(78));

            for (int i = 0; i < size; i++) {
                final HomeDataBean.RecommendedRoutesBean scheduleInfo = articleInfo.recommended_routes.get(i);

                View itemView = View.inflate(context, R.layout.item_home_schedule_layout, null);
                NetworkImageView iconImageView = itemView.findViewById(R.id.icon);
                TextView scheduleTitleText = itemView.findViewById(R.id.schedule_title_text);
                TextView orderButton = itemView.findViewById(R.id.order_button);

                orderButton.setBackgroundDrawable(drawable);
                iconImageView.displayImage(scheduleInfo.route_icon, true);
                scheduleTitleText.setText(scheduleInfo.route_title);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebViewActivity.enter(context, scheduleInfo.route_title, scheduleInfo.route_url, scheduleInfo.route_icon, false);
                    }
                });

                // Unlike the featured card, the destination is rebuilt on each click from this
                // row's target_city_info. Each click therefore starts from a new object, with the
                // same order-info lookup and the same fallback to code 7.
                orderButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addClickEvent(1, articleInfo.id, scheduleInfo.trip_route_id);

                        DestinationBean destinationInfo = new DestinationBean();
                        if (!ListUtils.isEmpty(scheduleInfo.target_city_info)) {
                            destinationInfo.data = new ArrayList<>();
                            for (HomeDataBean.TargetCityInfoBean targetCityInfo : scheduleInfo.target_city_info) {
                                destinationInfo.data.add(new DestinationBean.DestinationItemBean(targetCityInfo.place_id, targetCityInfo.place_name));
                            }
                        }

                        if (!ListUtils.isEmpty(destinationInfo.data)) {
                            HomeDataBean.RouteInfoBean routeOrderInfo = (articleInfo.route_order_info != null ?
                                    articleInfo.route_order_info.get(scheduleInfo.trip_route_id) : null);
                            if (routeOrderInfo != null) {
                                routeOrderInfo.setRouteData(scheduleInfo.route_title, scheduleInfo.route_icon);

                                if (!TextUtils.isEmpty(routeOrderInfo.designer_id)) {
                                    destinationInfo.designer_id = routeOrderInfo.designer_id;
                                }

                                destinationInfo.routeInfoBean = routeOrderInfo;
                            }

                            SubmitRequirementActivity.enter(context, destinationInfo, true);
                        } else {
                            SubmitRequirementActivity.enter(context, 7);
                        }
                    }
                });

                //整个线路view
                scheduleContainer.addView(itemView, i, params);
            }

            // Example: 5 routes give "更多2条行程被推荐...". Three or fewer use the text without a number.
            if (lengthSize > showMaxSize) {
                moreScheduleText.setText("更多" + (lengthSize - showMaxSize) + "条行程被推荐...");
            } else {
                moreScheduleText.setText("更多行程被推荐...");
            }

            moreScheduleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewActivity.enterFromHome(context, articleInfo.id, articleInfo.title,
                            articleInfo.title, articleInfo.target_uri,
                            articleInfo.cover_image);
                }
            });
        }

        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isXcx(articleInfo.target_uri)) {
                    enterMiniProgram(context, getAppId(articleInfo.target_uri), getPath(articleInfo.target_uri));
                } else {
                    WebViewActivity.enterFromHome(context, articleInfo.id, articleInfo.title,
                            articleInfo.title, articleInfo.target_uri,
                            articleInfo.cover_image);
                }
            }
        });

        return scheduleView;
    }

    /**
     * Card for a topic with a row of overlapping designer avatars and a summary line naming up to
     * two designers plus the total count.
     */
    private static View setTopicData(final Context context, final HomeDataBean.RecommendedArticlesBean articleInfo) {
        View topicView = View.inflate(context, R.layout.item_recommend_topic_layout, null);
        NetworkImageView scheduleImageView = topicView.findViewById(R.id.article_image);
        TextView typeTitleText = topicView.findViewById(R.id.type_title_text);
        TextView titleText = topicView.findViewById(R.id.title_text);
        TextView designerText = topicView.findViewById(R.id.designer_text);
        FrameLayout designerContainer = topicView.findViewById(R.id.designer_layout);
        View contentLayout = topicView.findViewById(R.id.content_layout);

        int backgroundColor = context.getResources().getColor(R.color.x3);
        ViewBgUtils.setShapeBg(contentLayout, 0, GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{backgroundColor, Color.TRANSPARENT, backgroundColor},
                AndroidPlatformUtil.dpToPx(16));

        scheduleImageView.displayImage(articleInfo.cover_image, iconWidth, iconHeight, true);
        typeTitleText.setText(articleInfo.type_title);
        titleText.setText(articleInfo.title);

        if (!ListUtils.isEmpty(articleInfo.recommended_designers)) {
            int imageSize = AndroidPlatformUtil.dpToPx(66);
            int imageBorderSize = AndroidPlatformUtil.dpToPx(3);
            // Spaces five avatar slots with four gaps across the width left after 96 dp. Example
            // at 1080 px and 3 px per dp: (1080 - 288 - 990) / 4 = -198 / 4 = -49 after integer
            // division. A negative gap makes neighbouring avatars overlap by 49 px.
            int interval = (AndroidPlatformUtil.getDeviceScreenWidth() - AndroidPlatformUtil.dpToPx(96) - 5 * imageSize) / 4;
            int size = Math.min(articleInfo.recommended_designers.size(), 5);
            StringBuilder builder = new StringBuilder();
            // Walks from the last slot down to slot 0. A FrameLayout draws later children on top,
            // so the first designer ends up drawn above the others.
            for(int i = size - 1; i >= 0; i--) {
                // Only indexes 1 and 0 are named, and because of the reverse walk the second
                // designer's name comes before the first's.
                if(i < 2){
                    builder.append(articleInfo.recommended_designers.get(i).name);
                    builder.append("、");
                }

                NetworkImageView avatarImageView = new NetworkImageView(context);

                // Slot 4 exists only when there are five or more designers. It shows a fixed
                // "more" icon with no click listener instead of that designer's avatar.
                if(i == 4){
                    avatarImageView.setImageResource(R.drawable.more_designer_icon);
                }else {
                    // The loop index is copied into a final local so the listener opens the
                    // designer for this slot.
                    final int index = i;
                    avatarImageView.setShape(NetworkImageView.SHAPE_CIRCLE);
                    avatarImageView.setBorderWidth(imageBorderSize);
                    avatarImageView.setBorderColor(Color.WHITE);
                    avatarImageView.displayImage(articleInfo.recommended_designers.get(index).image, true);
                    avatarImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DesignerDetailActivity.Companion.enter(context, articleInfo.recommended_designers.get(index).designer_id);
                        }
                    });
                }

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imageSize, imageSize);
                // Each slot is offset by one avatar width plus the gap. With 198 px avatars and a
                // gap of -49, slot i starts at 149 * i px.
                params.leftMargin = (imageSize + interval) * i;
                designerContainer.addView(avatarImageView, params);
            }

            // Drops the "、" left after the last name. With seven designers named A, B and so on,
            // the text becomes "B、A...等7名设计师被推荐".
            if(builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
            builder.append("...等");
            int start = builder.length();
            // Uses the full list size, not the five-slot cap, so designers beyond the fifth still
            // count toward the total.
            String text = "" + articleInfo.recommended_designers.size();
            builder.append(text).append("名设计师被推荐");
            // Passes the count's start offset and the length of the count string, so that number
            // is the bolded part.
            SpannableStringUtils.setText(designerText, builder, SpannableStringUtils.TYPE_STYLE, Typeface.BOLD, start, text.length());
        }

        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isXcx(articleInfo.target_uri)) {
                    enterMiniProgram(context, getAppId(articleInfo.target_uri), getPath(articleInfo.target_uri));
                } else {
                    WebViewActivity.enterFromHome(context, articleInfo.id, articleInfo.title,
                            articleInfo.title, articleInfo.target_uri,
                            articleInfo.cover_image);
                }
            }
        });

        return topicView;
    }

    /**
     * Card featuring only the first recommended designer, with a cover image, a journal number and
     * an order button. Without designers, the designer area and order button get no listeners.
     */
    private static View setDesignerData(final Context context, final HomeDataBean.RecommendedArticlesBean articleInfo) {
        View designerView = View.inflate(context, R.layout.item_recommend_designer_layout, null);
        TextView typeText = designerView.findViewById(R.id.type_text);
        TextView gradeText = designerView.findViewById(R.id.grade_text);
        TextView titleText = designerView.findViewById(R.id.title_text);
        TextView designerNameText = designerView.findViewById(R.id.designer_name_text);
        TextView designerTypeText = designerView.findViewById(R.id.designer_type_text);
        TextView orderButton = designerView.findViewById(R.id.order_button);
        NetworkImageView scheduleImageView = designerView.findViewById(R.id.article_image);
        NetworkImageView designerHeaderImageView = designerView.findViewById(R.id.designer_header_image);
        View designerLayout = designerView.findViewById(R.id.designer_layout);
        View contentLayout = designerView.findViewById(R.id.content_layout);

        int backgroundColor = context.getResources().getColor(R.color.x3);
        ViewBgUtils.setShapeBg(orderButton, 0, Color.WHITE, AndroidPlatformUtil.dpToPx(18));
        ViewBgUtils.setShapeBg(contentLayout, 0, GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{backgroundColor, Color.TRANSPARENT, backgroundColor},
                AndroidPlatformUtil.dpToPx(16));

        scheduleImageView.displayImage(articleInfo.cover_image, iconWidth, iconHeight, true);
        typeText.setText(articleInfo.type_title);
        titleText.setText(articleInfo.title);
        gradeText.setText(articleInfo.journal_no);
        // Applies the application's font to the journal number after its text is set.
        ZnmApplication.setFontApe(gradeText);

        if (!ListUtils.isEmpty(articleInfo.recommended_designers)) {
            int size = AndroidPlatformUtil.dpToPx(42);
            final HomeDataBean.RecommendedDesignersBean designerInfo = articleInfo.recommended_designers.get(0);
            designerHeaderImageView.displayImage(designerInfo.image, size, size, true);
            designerNameText.setText(designerInfo.name);

            // The label combines auth_type with whether service_type marks the designer as one of
            // the app's own (isZnmDesigner).
            designerTypeText.setText(Constants.DesignerConstants.getDesignerType(designerInfo.auth_type,
                    Constants.DesignerConstants.isZnmDesigner(designerInfo.service_type)));

            designerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DesignerDetailActivity.Companion.enter(context, designerInfo.designer_id);
                }
            });

            // Records a type-2 event with the designer id. It then opens the requirement form with
            // a DesignerHomeItemBean built from the designer's fields and the article summary.
            orderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addClickEvent(2, articleInfo.id, designerInfo.designer_id);

                    DesignerHomeBean.DesignerHomeItemBean data = new DesignerHomeBean.DesignerHomeItemBean(designerInfo.name,
                            designerInfo.image, designerInfo.level_name, designerInfo.level_icon,
                            designerInfo.service_price, designerInfo.service_type);
                    SubmitRequirementActivity.enter(context, data , articleInfo.summary, designerInfo.designer_id);
                }
            });
        }

        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isXcx(articleInfo.target_uri)) {
                    enterMiniProgram(context, getAppId(articleInfo.target_uri), getPath(articleInfo.target_uri));
                } else {
                    WebViewActivity.enterFromHome(context, articleInfo.id, articleInfo.title,
                            articleInfo.title, articleInfo.target_uri,
                            articleInfo.cover_image);
                }
            }
        });

        return designerView;
    }

    /**
     * Scheme marking mini-program links. The part after it is read as an app id, an optional
     * "@..." suffix, then "/" and the page path.
     */
    public static final String prefix = "xcx://";

    /**
     * 是否是小程序连接
     */
    public static boolean isXcx(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }

        return uri.startsWith(prefix) && uri.substring(prefix.length()).contains("/");
    }

    /**
     * 获取小程序的appId
     */
    public static String getAppId(String uri) {
        String[] info = uri.substring(prefix.length()).split("/");

        if (info != null && info.length > 0) {
            String[] appid = info[0].split("@");

            if (appid != null && appid.length > 0) {
                return appid[0];
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * 获取小程序的路径
     */
    public static String getPath(String uri) {
        // Callers check isXcx first. Without a slash after the id, the start index below would run
        // past the end and substring would throw.
        String[] info = uri.substring(prefix.length()).split("/");

        if (info != null && info.length > 0) {
            // Skips the prefix, the whole first segment (including any "@" suffix) and the slash
            // after it. For the example above this returns "pages/index?id=1", and a uri ending
            // right after that slash returns "".
            return uri.substring(prefix.length() + info[0].length() + 1);
        } else {
            return "";
        }

    }

    /**
     * A new IWXAPI handle is created on every call, and the request always targets the release
     * build of the mini program named by appId.
     */
    public static void enterMiniProgram(Context context, String appId, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = appId; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版

        // Any false return from sendReq shows the toast asking the user to install WeChat; nothing
        // else is retried.
        if (!api.sendReq(req)) {
            ToastUtil.show(context, "请先安装微信");
        }
    }

    /**
     * Builds this card in code instead of inflating a layout: a padded frame with a shadow
     * background holding one rounded cover image.
     */
    private static View setOtherData(final Context context, final HomeDataBean.RecommendedArticlesBean articleInfo) {
        FrameLayout frameLayout = new FrameLayout(context);
        int padding = AndroidPlatformUtil.dpToPx(24);
        // Padding is 48 dp on both sides, 24 dp on top and 72 dp at the bottom, all derived from
        // the same 24 dp unit.
        frameLayout.setPadding(padding * 2, padding, padding * 2, padding * 3);
        frameLayout.setBackgroundResource(R.drawable.shadow_l);

        NetworkImageView scheduleImageView = new NetworkImageView(context);
        scheduleImageView.setShape(NetworkImageView.SHAPE_ROUND_RECT);
        scheduleImageView.setRadius(AndroidPlatformUtil.dpToPx(16));
        // The same placeholder drawable is passed for both drawable slots, and the image is
        // requested at the full icon size.
        scheduleImageView.displayImage(articleInfo.cover_image, R.drawable.default_placeholder_image,
                R.drawable.default_placeholder_image, iconWidth, iconHeight);

        scheduleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isXcx(articleInfo.target_uri)) {
                    enterMiniProgram(context, getAppId(articleInfo.target_uri), getPath(articleInfo.target_uri));
                } else {
                    // The last flag is false only for targets containing "invite-designer/share".
                    // An empty or null target_uri gives true.
                    boolean hidden = !TextUtils.isEmpty(articleInfo.target_uri)
                            && articleInfo.target_uri.contains("invite-designer/share");
                    WebViewActivity.enter(context, articleInfo.title, articleInfo.target_uri,
                            articleInfo.cover_image, !hidden);
                }
            }
        });

        frameLayout.addView(scheduleImageView);
        return frameLayout;
    }
}
