/*
 * Static helpers turn HomeDataBean.RecommendedAppraisesBean comments into card views.
 * createCommentView inflates one compact card, and the two initCommentData overloads fill a
 * ListView (through an adapter) or a FlexboxLayout (directly) with fuller cards. Both list paths
 * run the same steps: stars and level text, score rows and tags via loadCommentDetailLayout,
 * comment, reply and follow-up text via setCommentText, images, the designer row, the reply button
 * and the route link. setCommentText cuts long text after layout and appends "    更多". Expanding
 * stores a flag in the bean, so a rebind keeps the full text. Drawables, layout params and the
 * truncation widths live in static fields, shared by every caller in the process.
 */
package com.talnono.znm.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.google.android.flexbox.FlexboxLayout;
import com.talnono.app.R;
import com.talnono.znm.activity.DesignerCommonReplyActivity;
import com.talnono.znm.activity.DesignerDetailActivity;
import com.talnono.znm.activity.HomeCommentListActivity;
import com.talnono.znm.activity.PreviewImageActivity;
import com.talnono.znm.activity.WebViewActivity;
import com.talnono.znm.baseclass.BaseCommonAdapter;
import com.talnono.znm.baseclass.BaseViewHolder;
import com.talnono.znm.bean.HomeDataBean;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.DateTimeUtils;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.SpannableStringUtils;
import com.talnono.znm.util.ViewBgUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表View
 */
public class CommentAppraisesView {

    /**
     * Guards the one-time creation of itemBg and tagBg in createCommentView; once true, later
     * calls reuse the drawables built from the first caller's resources.
     */
    private static boolean isInited;

    //content背景
    private static Drawable itemBg;

    //标签背景
    private static Drawable tagBg;

    /**
     * 获取总体评价描述
     */
    public static void getRatingDesc(TextView tv, float starNum) {

        // A score of exactly 0 means nothing is rated yet, so a plain-style prompt is shown; any
        // other value, e.g. 3.5, becomes "总体评价：满意" in bold through getCommentText.
        if (starNum == 0) {
            tv.setTextColor(tv.getContext().getResources().getColor(R.color.x2));
            tv.setText("点击评星");
            tv.setTypeface(Typeface.DEFAULT);
        } else {
            tv.setTextColor(tv.getContext().getResources().getColor(R.color.t1));
            tv.setText("总体评价：" + getCommentText(starNum));
            tv.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    //最多个数6行 并隐藏最后两个中文字符，显示更多
    private static final int COMMENT_MAX_LINE = 6;

    /**
     * Line cap shared by the reply and the follow-up comment text, while the main comment uses
     * COMMENT_MAX_LINE.
     */
    private static final int APPEND_COMMENT_MAX_LINE = 2;

    /**
     * Index values passed to loadItemCommentLayout and getRatingDesc to pick a title and a
     * wording; loadCommentDetailLayout pairs them with efficiency_score, route_score and
     * service_score in that order.
     */
    private static final int COMMENT_INDEX_SATISFACTION = 0;//匹配度

    private static final int COMMENT_INDEX_REASONABLE = 1;//合理度

    private static final int COMMENT_INDEX_POSITIVE = 2;//积极度

    private static final int COMMENT_TYPE_HOME = 0;

    private static final int COMMENT_TYPE_USER_LIST = 1;

    private static final int COMMENT_TYPE_DESIGNER_LIST = 2;

    /**
     * Values for setCommentText's commentType: they choose which opened flag on the bean is read
     * and set, and how many leading characters get bolded (six for the reply prefix, five for the
     * follow-up prefix, none for the main comment).
     */
    private static final int COMMENT_TYPE_COMMENT = 1;//评论

    private static final int COMMENT_TYPE_REPLY = 2;//回复

    private static final int COMMENT_TYPE_APPEND_COMMENT = 3;//追评

    /**
     * Four spaces followed by two characters, six chars in all; setCommentText styles and
     * underlines only the last two, while initMoreTextWidth measures all six.
     */
    private static final String moreText = "    更多";

    /**
     * Inputs read by the truncation in setCommentText: the color given to the trailing two
     * characters of a cut main comment.
     */
    private static int moreTextColor;

    /**
     * Measured pixel width of moreText, added by initMoreTextWidth and compared in setCommentText
     * against maxWidth together with the last visible line's width.
     */
    private static int moreTextWidth;

    /**
     * Width limit that the last visible line plus moreTextWidth must fit into before
     * setCommentText backs the cut off by four characters.
     */
    private static int maxWidth;

    /**
     * This field is set only by the FlexboxLayout overload of initCommentData and is used for the
     * image views that overload adds.
     */
    private static LinearLayout.LayoutParams params;

    /**
     * Side of one square thumbnail, three across after 108dp of margins; a 1080px screen at
     * density 3 gives (1080 − 324) / 3 = 252px. It is computed once, when the class loads.
     */
    private static int imageSize = (AndroidPlatformUtil.getDeviceScreenWidth() - AndroidPlatformUtil.dpToPx(108)) / 3;

    private static boolean isListInited;

    /**
     * Line caps for createCommentView's text, chosen by what else the card shows: images and tags
     * give 2, images only 4, tags only 6, neither 8.
     */
    private static final int HOME_COMMENT_MAX_LINE_COUNT_8 = 8;

    private static final int HOME_COMMENT_MAX_LINE_COUNT_6 = 6;

    private static final int HOME_COMMENT_MAX_LINE_COUNT_4 = 4;

    private static final int HOME_COMMENT_MAX_LINE_COUNT_2 = 2;

    /**
     * Returns a new compact card for one comment on each call, with nothing recycled; the caller
     * must attach it to a parent. Long text is cut only by setMaxLines here, not by
     * setCommentText, and at most three thumbnails are added.
     */
    public static View createCommentView(Activity context, HomeDataBean.RecommendedAppraisesBean commentInfo) {
        if (!isInited) {
            itemBg = ViewBgUtils.getDrawable(0,
                    context.getResources().getColor(R.color.b8),
                    AndroidPlatformUtil.dpToPx(16));
            tagBg = ViewBgUtils.getDrawable(0, 0,
                    context.getResources().getColor(R.color.b2),
                    AndroidPlatformUtil.dpToPx(1), AndroidPlatformUtil.dpToPx(16));
            isInited = true;
        }

        View itemView = View.inflate(context, R.layout.item_home_comment_layout, null);
        StarRatingBar rateView = itemView.findViewById(R.id.comment_rate);
        TextView levelTextView = itemView.findViewById(R.id.comment_level_text);
        TextView userNameTextView = itemView.findViewById(R.id.user_name_text);
        TextView dateTextView = itemView.findViewById(R.id.comment_date_text);
        TextView contentTextView = itemView.findViewById(R.id.comment_desc_text);
        LinearLayout imagesLayout = itemView.findViewById(R.id.comment_image_layout);
        FlexboxLayout tagLayout = itemView.findViewById(R.id.comment_tag_layout);
        TextView likeTextView = itemView.findViewById(R.id.tv_like);
        NetworkImageView designerImageView = itemView.findViewById(R.id.iv_designer);
        TextView designerTextView = itemView.findViewById(R.id.tv_designer_name);
        TextView routeNameTextView = itemView.findViewById(R.id.route_title_text);
        View designerLayout = itemView.findViewById(R.id.design_layout);
        View routeLayout = itemView.findViewById(R.id.comment_route_layout);

        //图片区域高度与单张图片尺寸一致
        ViewGroup.LayoutParams layoutParams = imagesLayout.getLayoutParams();
        // The image row gets exactly one thumbnail's height, so it is as tall as a single image.
        layoutParams.height = imageSize;
        imagesLayout.setLayoutParams(layoutParams);

        itemView.setBackgroundDrawable(itemBg);

        // star_num arrives as a string; the same converted float drives both the level text and
        // the rating bar.
        String starTxt = getCommentText(ConvertUtils.stringToFloat(commentInfo.star_num));
        levelTextView.setText(starTxt);

        rateView.setRating(ConvertUtils.stringToFloat(commentInfo.star_num));
        userNameTextView.setText(commentInfo.uname);

        dateTextView.setText(DateTimeUtils.formatDate(commentInfo.time, "yyyy.MM.dd"));

        contentTextView.setText(commentInfo.content);

        routeNameTextView.setText(commentInfo.route_name);

        //处理探友信息
        if (commentInfo.designer != null) {
            // The designer row is filled and made clickable only when designer is non-null;
            // otherwise it keeps its inflated content and has no listener.
            designerImageView.displayImage(commentInfo.designer.designer_icon, true);
            designerTextView.setText(commentInfo.designer.realname);
            designerLayout.setOnClickListener(v -> {
                DesignerDetailActivity.Companion.enter(context, commentInfo.designer.designer_id);
            });
        }

        // Text space shrinks as the card gains an image row and a tag row, so the card keeps a
        // similar overall height.
        if (!ListUtils.isEmpty(commentInfo.images)) {
            if (!ListUtils.isEmpty(commentInfo.tags)) {
                contentTextView.setMaxLines(HOME_COMMENT_MAX_LINE_COUNT_2);
            } else {
                contentTextView.setMaxLines(HOME_COMMENT_MAX_LINE_COUNT_4);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageSize, imageSize);
            int size = commentInfo.images.size();
            // No more than three thumbnails are shown; for five images, count is 3 and size stays
            // 5.
            int count = Math.min(3, size);
            for (int i = 0; i < count; i++) {
                View view = View.inflate(context, R.layout.item_home_comment_image_layout, null);
                NetworkImageView imageView = view.findViewById(R.id.comment_image);
                String imgUrl = commentInfo.images.get(i);
                imageView.displayImage(imgUrl, imageSize, imageSize, true);

                // The last shown thumbnail, when more images exist, shows the total, e.g. "5P" for
                // five images; tapping that label opens the comment list instead of the preview,
                // while each other thumbnail opens the preview at its own index.
                if (i == count - 1 && size > 3) {
                    TextView countTextView = view.findViewById(R.id.count_text);
                    countTextView.setVisibility(View.VISIBLE);
                    countTextView.setText(String.format("%sP", size));
                    countTextView.setOnClickListener(v ->
                            context.startActivity(new Intent(context, HomeCommentListActivity.class)));
                } else {
                    // Copied to an effectively final local because the lambda cannot capture the
                    // changing loop variable.
                    int finalI = i;
                    view.setOnClickListener(v ->
                            PreviewImageActivity.enter(context, finalI, commentInfo.images));
                }

                imagesLayout.addView(view, params);
            }
        } else {
            if (!ListUtils.isEmpty(commentInfo.tags)) {
                contentTextView.setMaxLines(HOME_COMMENT_MAX_LINE_COUNT_6);
            } else {
                contentTextView.setMaxLines(HOME_COMMENT_MAX_LINE_COUNT_8);
            }
            imagesLayout.setVisibility(View.GONE);
        }

        // loadCommentTagLayout hides the tag row itself when tags are null or empty, so no check
        // is needed here.
        loadCommentTagLayout(tagLayout, commentInfo.tags);

        //处理行程详情
        routeLayout.setOnClickListener(v -> {
            WebViewActivity.enter(context, commentInfo.route_name, commentInfo.route_url,
                    commentInfo.route_icon, false);
        });

        // Tapping anywhere else on the card opens the comment list for this appraise_id.
        itemView.setOnClickListener(v -> {
            HomeCommentListActivity.enter(context, commentInfo.appraise_id);
        });

        return itemView;
    }

    /**
     * 首页评价列表
     */
    public static void initCommentData(Activity context, boolean isDesignerApp, ListView commentListView,
                                       ArrayList<HomeDataBean.RecommendedAppraisesBean> commentList) {

        // convert binds a recycled row to one bean, so every view state is set in both branches
        // (shown or gone, listener set or replaced); otherwise a row would keep the previous
        // bean's text, images or button.
        BaseCommonAdapter adapter = new BaseCommonAdapter<HomeDataBean.RecommendedAppraisesBean>
                (context, commentList, R.layout.item_home_comment_of_list_layout) {

            @Override
            public void convert(BaseViewHolder hodler, HomeDataBean.RecommendedAppraisesBean contentInfo) {
                // With a null holder the row is left untouched and only a log line is written.
                if (hodler != null) {

                    StarRatingBar rateView = (StarRatingBar) hodler.getView(R.id.comment_rate);
                    TextView contentTextView = (TextView) hodler.getView(R.id.comment_desc_text);
                    TextView replyTextView = (TextView) hodler.getView(R.id.comment_reply_text);
                    TextView appendCommentTextView = (TextView) hodler.getView(R.id.append_comment_text);

                    ViewGroup imagesFlexBox = (FlexboxLayout) hodler.getView(R.id.comment_image_flex);
                    FlexboxLayout tagLayout = (FlexboxLayout) hodler.getView(R.id.comment_tag_layout);
                    LinearLayout detailLayout = (LinearLayout) hodler.getView(R.id.comment_detail_layout);
                    hodler.getView(R.id.content_layout);

                    View designerLayout = hodler.getView(R.id.design_layout);
                    View routeLayout = hodler.getView(R.id.comment_route_layout);
                    TextView replyButton = (TextView) hodler.getView(R.id.reply_text);

                    rateView.setRating(ConvertUtils.stringToFloat(contentInfo.star_num));
                    // The main comment gets up to COMMENT_MAX_LINE lines before truncation, and
                    // the reply and follow-up each get APPEND_COMMENT_MAX_LINE.
                    setCommentText(contentTextView, COMMENT_MAX_LINE, contentInfo.content, contentInfo, COMMENT_TYPE_COMMENT);

                    String starTxt = getCommentText(ConvertUtils.stringToFloat(contentInfo.star_num));
                    hodler.setText(R.id.comment_level_text, "总体评价：" + starTxt);
                    hodler.setText(R.id.user_name_text, contentInfo.uname);

                    hodler.setText(R.id.comment_date_text, DateTimeUtils.formatDate(contentInfo.time, "yyyy.MM.dd"));
                    hodler.setText(R.id.route_title_text, contentInfo.route_name);

                    //加载详情和标签
                    loadCommentDetailLayout(detailLayout, tagLayout, contentInfo);

                    //加载回复
                    if (!ListUtils.isEmpty(contentInfo.replies)) {
                        // Only the first reply is shown, behind a six-character prefix that
                        // setCommentText bolds.
                        hodler.setVisible(R.id.reply_line, true);
                        hodler.setVisible(R.id.comment_reply_text, true);
                        setCommentText(replyTextView, APPEND_COMMENT_MAX_LINE, "设计师回复：" + contentInfo.replies.get(0).content, contentInfo, COMMENT_TYPE_REPLY);
                    } else {
                        hodler.setVisible(R.id.reply_line, false);
                        hodler.setVisible(R.id.comment_reply_text, false);
                    }

                    //加载追评
                    if (!TextUtils.isEmpty(contentInfo.re_content)) {
                        hodler.setVisible(R.id.append_comment_line, true);
                        hodler.setVisible(R.id.append_comment_text, true);
                        setCommentText(appendCommentTextView, APPEND_COMMENT_MAX_LINE, "用户追评：" + contentInfo.re_content, contentInfo, COMMENT_TYPE_APPEND_COMMENT);
                    } else {
                        hodler.setVisible(R.id.append_comment_line, false);
                        hodler.setVisible(R.id.append_comment_text, false);
                    }


                    //处理探友信息
                    if (contentInfo.designer != null) {
                        // Designer icon, name and click target are filled only when present;
                        // whether the row shows is decided later by the app mode.
                        hodler.setImageResource(R.id.iv_designer, contentInfo.designer.designer_icon, true);
                        hodler.setText(R.id.tv_designer_name, contentInfo.designer.realname);
                        hodler.getView(R.id.design_layout).setOnClickListener(v -> {
                            DesignerDetailActivity.Companion.enter(context, contentInfo.designer.designer_id);
                        });
                    }

                    //处理图片
                    imagesFlexBox.removeAllViews();

                    // The flex box is cleared first because a recycled row still holds the
                    // previous bean's thumbnails; here every image is added, not just three, each
                    // imageSize square.
                    if (!ListUtils.isEmpty(contentInfo.images)) {
                        imagesFlexBox.setVisibility(View.VISIBLE);
                        for (String iconUrl : contentInfo.images) {
                            NetworkImageView imageView = new NetworkImageView(context);
                            imageView.displayImage(iconUrl, R.drawable.default_placeholder_image, R.drawable.default_placeholder_image, imageSize, imageSize);
                            imagesFlexBox.addView(imageView, new LinearLayout.LayoutParams(imageSize, imageSize));
                            imageView.setOnClickListener(v -> {
                                // indexOf returns the first position of the URL, so duplicate URLs
                                // open the preview at the earlier copy.
                                PreviewImageActivity.enter(context, contentInfo.images.indexOf(iconUrl), contentInfo.images);
                            });
                        }
                    } else {
                        imagesFlexBox.setVisibility(View.GONE);
                    }

                    // In the designer app the designer row is hidden, and the reply button appears
                    // only when there is no first reply or its content is empty.
                    if (isDesignerApp) {
                        designerLayout.setVisibility(View.GONE);
                        if (!ListUtils.isEmpty(contentInfo.replies) &&
                                !TextUtils.isEmpty(contentInfo.replies.get(0).content)) {
                            replyButton.setVisibility(View.GONE);
                        } else {
                            replyButton.setVisibility(View.VISIBLE);

                            ShadowDrawable.setShadowDrawable(replyButton, context.getResources().getColor(R.color.z1),
                                    AndroidPlatformUtil.dpToPx(18), context.getResources().getColor(R.color.z4_30),
                                    AndroidPlatformUtil.dpToPx(3), 0, AndroidPlatformUtil.dpToPx(3));
                            replyButton.setOnClickListener(v -> {
                                // Passes type 2, the appraisal id and the holder's row position,
                                // so the reply screen knows which row it came from.
                                DesignerCommonReplyActivity.Companion.enter(context, 2, contentInfo.appraise_id, hodler.getPosition());
                            });
                        }

                    } else {
                        // In the user app there is never a reply button, and the designer row
                        // shows only when designer is non-null.
                        replyButton.setVisibility(View.GONE);
                        designerLayout.setVisibility(contentInfo.designer != null ? View.VISIBLE : View.GONE);
                    }

                    //处理行程详情
                    routeLayout.setOnClickListener(v -> {
                        WebViewActivity.enter(context, contentInfo.route_name, contentInfo.route_url,
                                contentInfo.route_icon, false);
                    });

                } else {
                    LogUtil.i(LogUtil.out, "hodler==null");
                }
            }
        };

        // Rows are bound lazily by the adapter as the ListView scrolls, not all at once here.
        commentListView.setAdapter(adapter);
    }

    /**
     * 将评论逐条加入FlexboxLayout
     */
    public static void initCommentData(Activity context, boolean isDesignerApp, FlexboxLayout layout,
                                       List<HomeDataBean.RecommendedAppraisesBean> commentList) {

        // This overwrites the static params used for the image views added below.
        params = new LinearLayout.LayoutParams(imageSize, imageSize);
        // One params object is shared by every card added below: 24dp left and right margins,
        // wrapping content; the layout also gets 24dp bottom padding.
        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = layoutParams.rightMargin = AndroidPlatformUtil.dpToPx(24);
        layout.setPadding(0, 0, 0, AndroidPlatformUtil.dpToPx(24));

        // Unlike the ListView path, every comment is inflated and bound up front, and the cards
        // are appended after any children the layout already holds.
        for (HomeDataBean.RecommendedAppraisesBean contentInfo : commentList) {

            View itemView = View.inflate(context, R.layout.item_home_comment_of_list_layout, null);

            // A null inflate result only logs; that comment is then skipped.
            if (itemView != null) {
                StarRatingBar rateView = (StarRatingBar) itemView.findViewById(R.id.comment_rate);
                TextView contentTextView = (TextView) itemView.findViewById(R.id.comment_desc_text);
                TextView replyTextView = (TextView) itemView.findViewById(R.id.comment_reply_text);
                TextView appendCommentTextView = (TextView) itemView.findViewById(R.id.append_comment_text);
                FlexboxLayout imagesFlexBox = (FlexboxLayout) itemView.findViewById(R.id.comment_image_flex);
                FlexboxLayout tagLayout = (FlexboxLayout) itemView.findViewById(R.id.comment_tag_layout);
                LinearLayout detailLayout = (LinearLayout) itemView.findViewById(R.id.comment_detail_layout);
                itemView.findViewById(R.id.content_layout);

                View designerLayout = itemView.findViewById(R.id.design_layout);
                View routeLayout = itemView.findViewById(R.id.comment_route_layout);
                TextView replyButton = itemView.findViewById(R.id.reply_text);

                rateView.setRating(ConvertUtils.stringToFloat(contentInfo.star_num));
                setCommentText(contentTextView, COMMENT_MAX_LINE, contentInfo.content, contentInfo, COMMENT_TYPE_COMMENT);

                String starTxt = getCommentText(ConvertUtils.stringToFloat(contentInfo.star_num));
                setText((TextView) itemView.findViewById(R.id.comment_level_text), "总体评价：" + starTxt);
                setText((TextView) itemView.findViewById(R.id.user_name_text), contentInfo.uname);

                setText((TextView) itemView.findViewById(R.id.comment_date_text), DateTimeUtils.formatDate(contentInfo.time, "yyyy.MM.dd"));
                setText((TextView) itemView.findViewById(R.id.route_title_text), contentInfo.route_name);

                //加载详情和标签
                loadCommentDetailLayout(detailLayout, tagLayout, contentInfo);

                //加载回复
                if (!ListUtils.isEmpty(contentInfo.replies)) {
                    itemView.findViewById(R.id.reply_line);
                    setVisibility(itemView.findViewById(R.id.reply_line), true);
                    setVisibility(itemView.findViewById(R.id.comment_reply_text), true);
                    setCommentText(replyTextView, APPEND_COMMENT_MAX_LINE, "设计师回复：" + contentInfo.replies.get(0).content, contentInfo, COMMENT_TYPE_REPLY);
                } else {
                    setVisibility(itemView.findViewById(R.id.reply_line), false);
                    setVisibility(itemView.findViewById(R.id.comment_reply_text), false);
                }

                //加载追评
                if (!TextUtils.isEmpty(contentInfo.re_content)) {
                    setVisibility(itemView.findViewById(R.id.append_comment_line), true);
                    setVisibility(itemView.findViewById(R.id.append_comment_text), true);
                    setCommentText(appendCommentTextView, APPEND_COMMENT_MAX_LINE, "用户追评：" + contentInfo.re_content, contentInfo, COMMENT_TYPE_APPEND_COMMENT);
                } else {
                    setVisibility(itemView.findViewById(R.id.append_comment_line), false);
                    setVisibility(itemView.findViewById(R.id.append_comment_text), false);
                }


                //处理设计师信息
                if (contentInfo.designer != null) {
                    ((NetworkImageView) itemView.findViewById(R.id.iv_designer))
                            .displayImage(contentInfo.designer.designer_icon, true);
                    setText((TextView) itemView.findViewById(R.id.tv_designer_name), contentInfo.designer.realname);
                    itemView.findViewById(R.id.design_layout).setOnClickListener(v -> {
                        DesignerDetailActivity.Companion.enter(context, contentInfo.designer.designer_id);
                    });
                }

                //处理图片
                imagesFlexBox.removeAllViews();

                if (!ListUtils.isEmpty(contentInfo.images)) {
                    imagesFlexBox.setVisibility(View.VISIBLE);
                    for (String iconUrl : contentInfo.images) {
                        NetworkImageView imageView = new NetworkImageView(context);
                        imageView.displayImage(iconUrl, R.drawable.default_placeholder_image, R.drawable.default_placeholder_image, imageSize, imageSize);
                        // All thumbnails share the static params created at the top of this
                        // method, each imageSize square.
                        imagesFlexBox.addView(imageView, params);
                        imageView.setOnClickListener(v -> {
                            PreviewImageActivity.enter(context, contentInfo.images.indexOf(iconUrl), contentInfo.images);
                        });
                    }
                } else {
                    imagesFlexBox.setVisibility(View.GONE);
                }

                if (isDesignerApp) {
                    designerLayout.setVisibility(View.GONE);
                    if (!ListUtils.isEmpty(contentInfo.replies) &&
                            !TextUtils.isEmpty(contentInfo.replies.get(0).content)) {
                        replyButton.setVisibility(View.GONE);
                    } else {
                        replyButton.setVisibility(View.VISIBLE);

                        ShadowDrawable.setShadowDrawable(replyButton, context.getResources().getColor(R.color.z1),
                                AndroidPlatformUtil.dpToPx(18), context.getResources().getColor(R.color.z4_30),
                                AndroidPlatformUtil.dpToPx(3), 0, AndroidPlatformUtil.dpToPx(3));
                        replyButton.setOnClickListener(v -> {
                            // The position is found by indexOf on the list, so it is the first
                            // element equal to this bean.
                            DesignerCommonReplyActivity.Companion.enter(context, 2, contentInfo.appraise_id, commentList.indexOf(contentInfo));
                        });
                    }

                } else {
                    replyButton.setVisibility(View.GONE);
                    // In this overload the designer row is made visible whether or not designer is
                    // set.
                    designerLayout.setVisibility(View.VISIBLE);
                }

                //处理行程详情
                routeLayout.setOnClickListener(v -> {
                    WebViewActivity.enter(context, contentInfo.route_name, contentInfo.route_url,
                            contentInfo.route_icon, false);
                });

                layout.addView(itemView, layoutParams);
            } else {
                LogUtil.i(LogUtil.out, "hodler==null");
            }
        }
    }

    /**
     * Sums the per-character widths of the six moreText chars at 14sp, each cut to int, and adds
     * the total to the current moreTextWidth.
     */
    private static void initMoreTextWidth(Context context) {
        TextView textView = new TextView(context);
        textView.setTextSize(14);

        float[] widths = new float[6];
        textView.getPaint().getTextWidths(moreText, 0, 6, widths);
        for (int j = 0; j < 6; j++) {
            moreTextWidth += (int) widths[j];
        }
    }

    /**
     * Rebuilds the sub-score rows and the tag row for one bean; removeAllViews first lets a
     * recycled row be filled again.
     */
    private static void loadCommentDetailLayout(LinearLayout layout, FlexboxLayout tagLyout, HomeDataBean.RecommendedAppraisesBean commentInfo) {

        layout.removeAllViews();

        float itemDataOne = ConvertUtils.stringToFloat(commentInfo.efficiency_score);
        float itemDataTwo = ConvertUtils.stringToFloat(commentInfo.route_score);
        float itemDataThree = ConvertUtils.stringToFloat(commentInfo.service_score);

        // Only positive scores get a row, so a bean with all three scores at zero or below hides
        // the whole block.
        if (itemDataOne > 0) {
            loadItemCommentLayout(layout, COMMENT_INDEX_SATISFACTION, itemDataOne);
        }

        if (itemDataTwo > 0) {
            loadItemCommentLayout(layout, COMMENT_INDEX_REASONABLE, itemDataTwo);
        }

        if (itemDataThree > 0) {
            loadItemCommentLayout(layout, COMMENT_INDEX_POSITIVE, itemDataThree);
        }

        // Visibility follows the number of rows just added, 0 to 3.
        if (layout.getChildCount() > 0) {
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }

        if (!ListUtils.isEmpty(commentInfo.tags)) {
            tagLyout.setVisibility(View.VISIBLE);
            for (String tag : commentInfo.tags) {

            }
        } else {
            tagLyout.setVisibility(View.GONE);
        }
        // loadCommentTagLayout clears the tag row and sets its visibility again from the same
        // list, so its result is what remains.
        loadCommentTagLayout(tagLyout, commentInfo.tags);
    }

    /**
     * Clears the flex row, hides it for null or empty tags, and otherwise adds one chip per tag,
     * duplicates included.
     */
    private static void loadCommentTagLayout(FlexboxLayout layout, List<String> tags) {
        layout.removeAllViews();
        if (ListUtils.isEmpty(tags)) {
            layout.setVisibility(View.GONE);
            return;
        } else {
            layout.setVisibility(View.VISIBLE);
        }
        int width = AndroidPlatformUtil.dpToPx(12);
        int height = AndroidPlatformUtil.dpToPx(30);
        for (String tag : tags) {
            TextView textView = new TextView(layout.getContext());
            // Chips get 12dp horizontal padding, at least 30dp height, 12sp centered text and a
            // rounded outline with a 1dp stroke and 16dp corners.
            textView.setPadding(width, 0, width, 0);
            textView.setMinimumHeight(height);
            textView.setText(tag);
            textView.setTextSize(12);
            textView.setTextColor(ContextCompat.getColor(layout.getContext(), R.color.b2));
            textView.setGravity(Gravity.CENTER);
            ViewBgUtils.setShapeBg(textView, 0, 0,
                    ContextCompat.getColor(layout.getContext(), R.color.b2_40), AndroidPlatformUtil.dpToPx(1), AndroidPlatformUtil.dpToPx(16));
            layout.addView(textView);
        }
    }

    /**
     * Inflates one score row and appends it; an index other than the three constants keeps the
     * inflated title and gets a null description.
     */
    private static void loadItemCommentLayout(LinearLayout layout, int index, float comment) {
        View view = View.inflate(layout.getContext(), R.layout.item_comment_of_list_detail_layout, null);
        TextView titleTextView = (TextView) view.findViewById(R.id.comment_title_text);
        TextView detailTextView = (TextView) view.findViewById(R.id.detail_text);
        StarRatingBar rateView = (StarRatingBar) view.findViewById(R.id.rating_bar);

        if (index == COMMENT_INDEX_SATISFACTION) {
            titleTextView.setText("行程需求匹配度：");
        } else if (index == COMMENT_INDEX_REASONABLE) {
            titleTextView.setText("行程安排合理度：");
        } else if (index == COMMENT_INDEX_POSITIVE) {
            titleTextView.setText("服务态度积极度：");
        }

        rateView.setRating(comment);
        // The same float sets the bar and picks the wording, e.g. 4.0 under COMMENT_INDEX_POSITIVE
        // gives "积极".
        detailTextView.setText(getRatingDesc(index, comment));
        layout.addView(view);
    }

    /**
     * 处理最多行 内嵌显示出的字数不太准确
     */
    private static void setCommentText(TextView tv, int maxLine, String comment, HomeDataBean.RecommendedAppraisesBean contentInfo, int commentType) {

        // Shows the full text at once, then a posted task cuts it if it needs more than maxLine
        // lines.
        tv.setText(comment);
        // Clears any listener left from an earlier bind of this view, since that listener captured
        // a different bean and text.
        tv.setOnClickListener(null);

        // && binds tighter than ||, so each flag is checked only with its own type; text already
        // expanded stays full on rebind and gets no listener.
        if (contentInfo.commentIsOpened && commentType == COMMENT_TYPE_COMMENT ||
                contentInfo.replyIsOpened && commentType == COMMENT_TYPE_REPLY ||
                contentInfo.appendCommentIsOpened && commentType == COMMENT_TYPE_APPEND_COMMENT) {
            return;
        }

        // Deferred with post so that getLineCount and getLayout reflect the text just set, not the
        // previous bind's.
        tv.post(new Runnable() {
            @Override
            public void run() {

                //超出最大行数时截断并显示"更多"
                if (tv.getLineCount() > maxLine) {
                    Layout textLayout = tv.getLayout();
                    // getLineEnd(maxLine - 1) is the end of the last allowed line, since line
                    // indices start at 0. With maxLine 6 this is the end of the sixth line, and
                    // the check above guarantees that line exists.
                    int lineEndIndex = textLayout.getLineEnd(maxLine - 1);
                    float lineLastLeft = textLayout.getLineLeft(maxLine - 1);
                    float lineLastRight = textLayout.getLineRight(maxLine - 1);

                    StringBuilder stringBuilder = new StringBuilder();
                    // When the last visible line plus moreText would exceed maxWidth, the cut
                    // moves back four characters, e.g. from 120 to 116, to make room.
                    if ((lineLastRight - lineLastLeft) + moreTextWidth > maxWidth) {
                        lineEndIndex -= 4;
                    } else {
                        // Otherwise, if the last visible line ends in a carriage return or
                        // newline, the cut moves back one so the break is not kept before
                        // moreText.
                        if (lineEndIndex < comment.length()) {
                            String ch = comment.substring(lineEndIndex - 1, lineEndIndex);
                            if ("\r".equals(ch) || "\n".equals(ch)) {
                                lineEndIndex--;
                            }
                        }
                    }

                    // The cut text is built only when it ends before the full string; a cut at or
                    // past the end leaves the full text but still adds the listener below.
                    if (lineEndIndex < comment.length()) {
                        stringBuilder.append(comment, 0, lineEndIndex);
                        stringBuilder.append(moreText);

                        SpannableString span;
                        if (commentType == COMMENT_TYPE_REPLY) {
                            // Pairs starts {0, length − 2} with counts {6, 2}, which bold the
                            // six-character reply prefix and the two trailing characters.
                            span = SpannableStringUtils.getStyleSpannable(stringBuilder, Typeface.BOLD,
                                    new int[]{0, stringBuilder.length() - 2}, new int[]{6, 2});
                        } else if (commentType == COMMENT_TYPE_APPEND_COMMENT) {
                            // Same pairing, with 5 for the five-character follow-up prefix.
                            span = SpannableStringUtils.getStyleSpannable(stringBuilder, Typeface.BOLD,
                                    new int[]{0, stringBuilder.length() - 2}, new int[]{5, 2});
                        } else {
                            // A main comment has no prefix, so only the trailing two characters
                            // get moreTextColor.
                            span = SpannableStringUtils.getColorSpannable(stringBuilder, moreTextColor, stringBuilder.length() - 2, 2);
                        }
                        SpannableStringUtils.setUnderlineSpan(tv, span, stringBuilder.length() - 2, 2);
                    }

                    // Tapping restores the full text and sets the bean's flag, so the next bind of
                    // this bean returns early and stays expanded.
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tv.setText(comment);
                            switch (commentType) {
                                case COMMENT_TYPE_REPLY:
                                    contentInfo.replyIsOpened = true;
                                    break;
                                case COMMENT_TYPE_APPEND_COMMENT:
                                    contentInfo.appendCommentIsOpened = true;
                                    break;
                                default:
                                    contentInfo.commentIsOpened = true;
                                    break;
                            }
                        }
                    });
                } else {
                    // Short text is not cut; only the reply and follow-up prefixes are bolded, and
                    // a main comment keeps the plain text set above.
                    if (commentType == COMMENT_TYPE_REPLY) {
                        SpannableStringUtils.setText(tv, new StringBuilder(comment), SpannableStringUtils.TYPE_STYLE, Typeface.BOLD, 0, 6);
                    } else if (commentType == COMMENT_TYPE_APPEND_COMMENT) {
                        SpannableStringUtils.setText(tv, new StringBuilder(comment), SpannableStringUtils.TYPE_STYLE, Typeface.BOLD, 0, 5);
                    }
                }
            }
        });

    }

    /**
     * null or empty input clears the view, so nothing is left from a previous card.
     */
    private static void setText(TextView tv, CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            tv.setText(text);
        } else {
            tv.setText("");
        }

    }

    private static void setVisibility(View view, boolean isVisibility) {
        view.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
    }


    /**
     * Returns null for any index other than the three COMMENT_INDEX constants.
     */
    public static String getRatingDesc(int index, float rating) {
        String result = null;

        if (index == COMMENT_INDEX_SATISFACTION) {
            result = getSatisfactionDesc(rating);
        } else if (index == COMMENT_INDEX_REASONABLE) {
            result = getReasonableDesc(rating);
        } else if (index == COMMENT_INDEX_POSITIVE) {
            result = getPositiveDesc(rating);
        }

        return result;
    }

    //从1到5
    private static String getCommentText(float starNum) {
        // Upper-inclusive steps: 0 or 1 → "非常失望", 1.5 → "失望", 3 → "一般", 3.5 → "满意", anything above
        // 4 → "非常满意".
        return starNum <= 1 ? "非常失望" : starNum <= 2 ? "失望"
                : starNum <= 3 ? "一般" : starNum <= 4 ? "满意" : "非常满意";
    }

    /**
     * Same 1, 2, 3, 4 thresholds as getCommentText, with wording about attitude.
     */
    private static String getPositiveDesc(float starNum) {
        return starNum <= 1 ? "很不积极" : starNum <= 2 ? "不积极"
                : starNum <= 3 ? "一般" : starNum <= 4 ? "积极" : "非常积极";
    }

    /**
     * Same thresholds, with wording about how sensible the route plan is.
     */
    private static String getReasonableDesc(float starNum) {
        return starNum <= 1 ? "很不合理" : starNum <= 2 ? "不合理"
                : starNum <= 3 ? "一般" : starNum <= 4 ? "合理" : "非常合理";
    }

    /**
     * Same thresholds, with wording about how well the route matches the request.
     */
    private static String getSatisfactionDesc(float starNum) {
        return starNum <= 1 ? "很不匹配" : starNum <= 2 ? "不匹配"
                : starNum <= 3 ? "一般" : starNum <= 4 ? "匹配" : "非常匹配";
    }

}
