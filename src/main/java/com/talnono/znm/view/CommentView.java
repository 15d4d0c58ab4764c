/*
 * Builds and binds the cards that show a trip review: overall stars and wording, author, date,
 * text, photos, tag chips, per-aspect scores, the first designer reply and a follow-up comment.
 * createCommentView and createStudioCommentView inflate a new card on each call, while
 * initCommentView and initCommentData bind the same data into a reused RecyclerViewHolder.
 * Backgrounds, thumbnail size and measured text widths sit in static fields that are filled
 * lazily, guarded by isInited and isListInited. setCommentText cuts long text after layout,
 * appends a tappable "more" word and records expansion on the bean, so a rebound row stays open.
 * Tag chips go into a FlexboxLayout, optionally with an ellipsis inserted where the first row
 * overflows.
 */
package com.talnono.znm.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.Layout;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import com.talnono.znm.base.RecyclerViewHolder;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.HomeDataBean;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.DateTimeUtils;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.SpannableStringUtils;
import com.talnono.znm.util.ViewBgUtils;

import java.util.List;

/**
 * All members are static and shared by every card; the methods touch views, so they run on the
 * Android UI thread.
 */
public class CommentView {

    private static final int COMMENT_TYPE_USER_LIST = 1;
    private static final int COMMENT_TYPE_DESIGNER_LIST = 2;
    /**
     * These indices pick the label and the wording set for each per-aspect score row;
     * loadCommentDetailLayout adds the rows in this order.
     */
    private static final int COMMENT_INDEX_SATISFACTION = 0;
    private static final int COMMENT_INDEX_REASONABLE = 1;
    private static final int COMMENT_INDEX_POSITIVE = 2;
    /**
     * Line cap for the main review text in the list binding in initCommentData.
     */
    private static final int COMMENT_MAX_LINE = 6;
    private static final int APPEND_COMMENT_MAX_LINE = 2;

    /**
     * Values passed as commentType to setCommentText. Callers pass the literals 1, 2 and 3, which
     * match COMMENT, REPLY and APPEND_COMMENT; any other value is styled like a plain comment.
     */
    private static final int COMMENT_TYPE_HOME = 0;
    private static final int COMMENT_TYPE_COMMENT = 1;
    private static final int COMMENT_TYPE_REPLY = 2;
    private static final int COMMENT_TYPE_APPEND_COMMENT = 3;


    /**
     * Caps on the home-card description, chosen by what else the card shows: images and tags give
     * 2 lines, images only 4, tags only 6, neither 10.
     */
    private static final int HOME_COMMENT_MAX_LINE_COUNT_6 = 6;
    private static final int HOME_COMMENT_MAX_LINE_COUNT_4 = 4;
    private static final int HOME_COMMENT_MAX_LINE_COUNT_2 = 2;
    private static final int HOME_COMMENT_MAX_LINE_COUNT_10 = 10;

    /**
     * Guards the one-time creation of itemBg and tagBg. The drawables take their colors from the
     * resources of whichever Activity first reaches the init block, and the same itemBg instance
     * becomes the background of every card that uses it.
     */
    private static boolean isInited;
    private static Drawable itemBg;
    private static Drawable tagBg;
    /**
     * Created once in initCommentData, and the same LayoutParams instance is passed to addView for
     * every list thumbnail.
     */
    private static LinearLayout.LayoutParams params;
    /**
     * Thumbnail edge for three images in a row: screen width minus 113dp, divided by 3 with
     * integer division. If the screen is 1080px and dpToPx(113) gives 339, then (1080 - 339) / 3 =
     * 247px. It is computed once when the class loads.
     */
    private static int imageSize = (AndroidPlatformUtil.getDeviceScreenWidth() - AndroidPlatformUtil.dpToPx(113)) / 3;

    /**
     * Inflates a fresh home card with no parent and binds commentInfo into it. The description
     * line cap depends on whether images and tags are present, at most three thumbnails are shown,
     * and the tag row gets an overflow ellipsis.
     */
    public static View createCommentView(final Activity context, final HomeDataBean.RecommendedAppraisesBean commentInfo) {
        // This block also appears in createStudioCommentView and initCommentView; whichever of
        // them runs first creates the shared drawables.
        if (!isInited) {
            itemBg = ViewBgUtils.getDrawable(0, context.getResources().getColor(R.color.b8), AndroidPlatformUtil.dpToPx(16));
            tagBg = ViewBgUtils.getDrawable(0, 0, context.getResources().getColor(R.color.b2), AndroidPlatformUtil.dpToPx(1), AndroidPlatformUtil.dpToPx(16));

            isInited = true;
        }
        View contentView = View.inflate(context, R.layout.item_home_comment_layout, null);
        StarRatingBar ratingBar =  contentView.findViewById(R.id.comment_rate);
        TextView commentLevelText =  contentView.findViewById(R.id.comment_level_text);
        TextView userNameText =  contentView.findViewById(R.id.user_name_text);
        TextView commentDateText =  contentView.findViewById(R.id.comment_date_text);
        TextView commentDescText =  contentView.findViewById(R.id.comment_desc_text);
        LinearLayout commentImageLayout =  contentView.findViewById(R.id.comment_image_layout);
        FlexboxLayout commentTagLayout =  contentView.findViewById(R.id.comment_tag_layout);
        TextView itemCommentTagText =  contentView.findViewById(R.id.item_comment_tag_text);

        NetworkImageView designerIconImage =  contentView.findViewById(R.id.designer_icon_image);
        TextView designerNameText =  contentView.findViewById(R.id.designer_name_text);
        TextView routeTitleText =  contentView.findViewById(R.id.route_title_text);

        View commentDesignerLayout =  contentView.findViewById(R.id.comment_designer_layout);
        View commentRouteLayout =  contentView.findViewById(R.id.comment_route_layout);

        // Fixes the image strip's height to one thumbnail edge, so the row keeps its size while
        // the images load.
        ViewGroup.LayoutParams layoutParams = commentImageLayout.getLayoutParams();
        layoutParams.height = imageSize;
        commentImageLayout.setLayoutParams(layoutParams);

        contentView.setBackgroundDrawable(itemBg);
        // star_num is parsed twice, once for the wording bucket and once for the star bar; both
        // get the same value.
        commentLevelText.setText(getCommentText(ConvertUtils.stringToFloat(commentInfo.star_num)));
        ratingBar.setRating(ConvertUtils.stringToFloat(commentInfo.star_num));
        userNameText.setText(commentInfo.uname);
        commentDateText.setText(DateTimeUtils.formatDate(commentInfo.time, "yyyy.MM.dd"));
        commentDescText.setText(commentInfo.content);

        routeTitleText.setText(commentInfo.route_name);
        // With no designer, the designer views keep their layout defaults and get no tap handler.
        if (commentInfo.designer != null) {
            designerIconImage.displayImage(commentInfo.designer.designer_icon, true);
            designerNameText.setText(commentInfo.designer.realname);
            commentDesignerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DesignerDetailActivity.Companion.enter(context, commentInfo.designer.designer_id);
                }
            });
        }

        // The line cap follows the table at HOME_COMMENT_MAX_LINE_COUNT_*. For example, 5 images
        // and 2 tags give a 2-line cap.
        if (!ListUtils.isEmpty(commentInfo.images)) {
            if (!ListUtils.isEmpty(commentInfo.tags)) {
                commentDescText.setMaxLines(HOME_COMMENT_MAX_LINE_COUNT_2);
            } else {
                commentDescText.setMaxLines(HOME_COMMENT_MAX_LINE_COUNT_4);
            }

            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(imageSize, imageSize);
            int totalSize = commentInfo.images.size();
            // For example, 5 images give 3 thumbnails, and the third shows the badge "5P".
            int count = Math.min(3, totalSize);

            for (int i = 0; i < count; i ++) {
                View imageView = View.inflate(context, R.layout.item_home_comment_image_layout, null);
                NetworkImageView commentImage =  imageView.findViewById(R.id.comment_image);
                // Each thumbnail gets a distinct transition name keyed by its position in the row.
                ViewCompat.setTransitionName(commentImage, "PREVIEW_" + i);
                String smallImage = commentInfo.images.get(i);
                commentImage.displayImage(smallImage, imageSize, imageSize, true);
                // The total-count badge appears only on the last shown thumbnail, and only when
                // images were left out. With exactly 3 images, no badge is shown.
                if (i == count - 1 && totalSize > 3) {
                    TextView countText =  imageView.findViewById(R.id.count_text);
                    countText.setVisibility(View.VISIBLE);
                    countText.setText(totalSize + "P");
                }
                // The loop variable is copied to a final local so the listener captures this
                // position. The preview gets the full image list, including any images that were
                // not shown.
                final int index = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PreviewImageActivity.enter(context, index, commentInfo.images);
                    }
                });
                commentImageLayout.addView(imageView, imageParams);
            }

        } else  {
            // Without images, the text may use 6 lines, or 10 lines when there are no tags, and
            // the empty image strip is removed from the layout.
            if (!ListUtils.isEmpty(commentInfo.tags)) {
                commentDescText.setMaxLines(HOME_COMMENT_MAX_LINE_COUNT_6);
            } else {
                commentDescText.setMaxLines(HOME_COMMENT_MAX_LINE_COUNT_10);
            }

            commentImageLayout.setVisibility(View.GONE);
        }

        // showMore true inserts "..." before the first tag that does not fit on the first row.
        loadCommentTagLayout(commentTagLayout, true, commentInfo.tags);

        commentRouteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.enter(context, commentInfo.route_name, commentInfo.route_url, commentInfo.route_icon,false);
            }
        });

        // A tap anywhere else on the card opens the comment list for this appraise_id. Child views
        // with their own listeners handle their own taps.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeCommentListActivity.enter(context, commentInfo.appraise_id);
            }
        });

        return contentView;
    }

    /**
     * Inflates a fresh card in the list-style layout. Unlike the home card, it shows every image,
     * adds the per-aspect score rows and tags, and shows the first designer reply and the
     * follow-up through setCommentText with a 2-line cap.
     */
    public static View createStudioCommentView(final Activity context, final HomeDataBean.RecommendedAppraisesBean commentInfo) {
        if (!isInited) {
            itemBg = ViewBgUtils.getDrawable(0, context.getResources().getColor(R.color.b8), AndroidPlatformUtil.dpToPx(16));
            tagBg = ViewBgUtils.getDrawable(0, 0, context.getResources().getColor(R.color.b2), AndroidPlatformUtil.dpToPx(1), AndroidPlatformUtil.dpToPx(16));

            isInited = true;
        }
        View contentView = View.inflate(context, R.layout.item_home_comment_of_list_layout, null);
        StarRatingBar ratingBar =  contentView.findViewById(R.id.comment_rate);
        TextView commentLevelText =  contentView.findViewById(R.id.comment_level_text);
        TextView userNameText =  contentView.findViewById(R.id.user_name_text);
        TextView commentDateText =  contentView.findViewById(R.id.comment_date_text);
        TextView commentDescText =  contentView.findViewById(R.id.comment_desc_text);

        ViewGroup commentImageFlex =  contentView.findViewById(R.id.comment_image_flex);
        LinearLayout commentMiddleLayout =  contentView.findViewById(R.id.comment_detail_layout);

        FlexboxLayout commentTagLayout =  contentView.findViewById(R.id.comment_tag_layout);

        View replyLine =  contentView.findViewById(R.id.reply_line);
        TextView commentReplyText =  contentView.findViewById(R.id.comment_reply_text);
        View appendCommentLine =  contentView.findViewById(R.id.append_comment_line);
        TextView appendCommentText =  contentView.findViewById(R.id.append_comment_text);

        TextView itemCommentTagText =  contentView.findViewById(R.id.item_comment_tag_text);

        NetworkImageView designerIconImage =  contentView.findViewById(R.id.designer_icon_image);
        TextView designerNameText =  contentView.findViewById(R.id.designer_name_text);
        TextView routeTitleText =  contentView.findViewById(R.id.route_title_text);

        View commentDesignerLayout =  contentView.findViewById(R.id.comment_designer_layout);
        View commentRouteLayout =  contentView.findViewById(R.id.comment_route_layout);

        ViewGroup.LayoutParams layoutParams = commentImageFlex.getLayoutParams();
        layoutParams.height = imageSize;
        commentImageFlex.setLayoutParams(layoutParams);

        // This card builds its own rounded background instead of using the shared itemBg instance.
        ViewBgUtils.setShapeBg(contentView, 0, context.getResources().getColor(R.color.b8), AndroidPlatformUtil.dpToPx(16));
        commentLevelText.setText(getCommentText(ConvertUtils.stringToFloat(commentInfo.star_num)));
        ratingBar.setRating(ConvertUtils.stringToFloat(commentInfo.star_num));
        userNameText.setText(commentInfo.uname);
        commentDateText.setText(DateTimeUtils.formatDate(commentInfo.time, "yyyy.MM.dd"));
        commentDescText.setText(commentInfo.content);

        routeTitleText.setText(commentInfo.route_name);
        if (commentInfo.designer != null) {
            designerIconImage.displayImage(commentInfo.designer.designer_icon, true);
            designerNameText.setText(commentInfo.designer.realname);
            commentDesignerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DesignerDetailActivity.Companion.enter(context, commentInfo.designer.designer_id);
                }
            });
        }

        // Clears the flex container so that only this comment's images end up in it.
        commentImageFlex.removeAllViews();
        if (!ListUtils.isEmpty(commentInfo.images)) {
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(imageSize, imageSize);
            // There is no cap and no count badge here; every image gets a thumbnail with its own
            // preview index.
            int count = commentInfo.images.size();
            for (int i = 0; i < count; i ++) {
                View imageView = View.inflate(context, R.layout.item_home_comment_image_layout, null);
                NetworkImageView commentImage =  imageView.findViewById(R.id.comment_image);
                String smallImage = commentInfo.images.get(i);
                commentImage.displayImage(smallImage, imageSize, imageSize, true);
                final int index = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PreviewImageActivity.enter(context, index, commentInfo.images);
                    }
                });
                commentImageFlex.addView(imageView, imageParams);
            }
        } else {
            commentImageFlex.setVisibility(View.GONE);
        }

        // Fills the score rows and adds the tag chips without the overflow ellipsis.
        loadCommentDetailLayout(commentMiddleLayout, commentTagLayout, commentInfo);

        if (!ListUtils.isEmpty(commentInfo.replies)) {
            replyLine.setVisibility(View.VISIBLE);
            commentReplyText.setVisibility(View.VISIBLE);
            // Only the first reply is shown. Its prefix "设计师回复：" is exactly 6 characters, which is
            // the bold range setCommentText applies for type 2.
            setCommentText(commentReplyText, HOME_COMMENT_MAX_LINE_COUNT_2, "设计师回复：" + commentInfo.replies.get(0).content, commentInfo, 2);
        } else {
            replyLine.setVisibility(View.GONE);
            commentReplyText.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(commentInfo.re_content)) {
            appendCommentLine.setVisibility(View.VISIBLE);
            appendCommentText.setVisibility(View.VISIBLE);
            // The prefix "用户追评：" is 5 characters, matching the 5-character bold range used for
            // type 3.
            setCommentText(appendCommentText, HOME_COMMENT_MAX_LINE_COUNT_2, "用户追评：" + commentInfo.re_content, commentInfo, 3);
        } else {
            appendCommentLine.setVisibility(View.GONE);
            appendCommentText.setVisibility(View.GONE);
        }

        commentRouteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.enter(context, commentInfo.route_name, commentInfo.route_url, commentInfo.route_icon,false);
            }
        });

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeCommentListActivity.enter(context, commentInfo.appraise_id);
            }
        });

        return contentView;
    }

    /**
     * Adds one row for each aspect score above zero, so a score of 0 or below counts as not rated.
     * The container is hidden when no row was added, and the tags are then loaded without the
     * ellipsis.
     */
    private static void loadCommentDetailLayout(LinearLayout commentDetailLayout, FlexboxLayout commentTagLayout, HomeDataBean.RecommendedAppraisesBean commentInfo) {
        // Clears the container first because holder views are reused; without this, rows from an
        // earlier comment would pile up.
        commentDetailLayout.removeAllViews();

        float score0 = ConvertUtils.stringToFloat(commentInfo.efficiency_score);
        float score1 = ConvertUtils.stringToFloat(commentInfo.route_score);
        float score2 = ConvertUtils.stringToFloat(commentInfo.service_score);

        if (score0 > 0) {
            loadItemCommentLayout(commentDetailLayout, COMMENT_INDEX_SATISFACTION, score0);
        }

        if (score1 > 0) {
            loadItemCommentLayout(commentDetailLayout, COMMENT_INDEX_REASONABLE, score1);
        }

        if (score2 > 0) {
            loadItemCommentLayout(commentDetailLayout, COMMENT_INDEX_POSITIVE, score2);
        }

        // For example, a route_score of 4.5 with the other two scores at 0 adds one row, and the
        // container is shown.
        if (commentDetailLayout.getChildCount() > 0) {
            commentDetailLayout.setVisibility(View.VISIBLE);
        } else {
            commentDetailLayout.setVisibility(View.GONE);
        }

        loadCommentTagLayout(commentTagLayout, commentInfo.tags);
    }

    /**
     * Inflates one score row and fills in the aspect label, the stars and the wording from
     * getRatingDesc. An unknown type leaves the label as the layout default and sets the
     * description to null, which shows empty text.
     */
    private static void loadItemCommentLayout(LinearLayout commentDetailLayout, int type, float score) {
        View contentView = View.inflate(commentDetailLayout.getContext(), R.layout.item_comment_of_list_detail_layout, null);
        TextView commentTypeText =  contentView.findViewById(R.id.comment_type_text);
        TextView commentDesc =  contentView.findViewById(R.id.item_comment_text);
        StarRatingBar ratingBar =  contentView.findViewById(R.id.rating_bar);

        if (type == COMMENT_INDEX_SATISFACTION) {
            commentTypeText.setText("行程需求匹配度：");
        } else if (type == COMMENT_INDEX_REASONABLE) {
            commentTypeText.setText("行程安排合理度：");
        } else if (type == COMMENT_INDEX_POSITIVE) {
            commentTypeText.setText("服务态度积极度：");
        }

        ratingBar.setRating(score);

        commentDesc.setText(getRatingDesc(type, score));
        commentDetailLayout.addView(contentView);

    }

    /**
     * Shows comment in full, or trims it to maxLine lines with a trailing "more" word that expands
     * it on tap. The expanded state lives in flags on contentInfo, so rebinding the same bean
     * keeps it open. moreTextWidth, maxWidth and moreTextColor are filled by initCommentData and
     * stay 0 until it has run.
     */
    private static void setCommentText(final TextView commentText, final int maxLine, final String comment, final HomeDataBean.RecommendedAppraisesBean contentInfo, final int commentType) {
        // The full text is set before the early return, so a comment that is already expanded
        // shows all of its text.
        commentText.setText(comment);
        // Drops any listener left from an earlier bind of a reused view; it is set again below
        // only when the text is actually trimmed.
        commentText.setOnClickListener(null);
        // already expanded by the user: keep the full text
        if (contentInfo.commentIsOpened && commentType == COMMENT_TYPE_COMMENT
                || contentInfo.replyIsOpened && commentType == COMMENT_TYPE_REPLY
                || contentInfo.appendCommentIsOpened && commentType == COMMENT_TYPE_APPEND_COMMENT) {
            return;
        }
        // Measuring is deferred until after the current pass, when getLayout and getLineCount
        // reflect the new text instead of the previous content or a null layout.
        commentText.post(new Runnable() {
            @Override
            public void run() {
                if (commentText.getLineCount() > maxLine) {
                    Layout layout = commentText.getLayout();
                    // Layout line indices start at 0, so index maxLine - 1 is the last of the first
                    // maxLine lines. lineEnd is the character offset where that line ends.
                    int lineEnd = layout.getLineEnd(maxLine - 1);
                    // The difference between the right and left edges is the drawn width of the
                    // last kept line, and it is compared with the space left for the "more" word.
                    float lineLeft = layout.getLineLeft(maxLine - 1);
                    float lineRight = layout.getLineRight(maxLine - 1);
                    StringBuilder builder = new StringBuilder();
                    // make room for the "more" text at the end of the last visible line
                    if (lineRight - lineLeft + moreTextWidth > maxWidth) {
                        // When the line plus the "more" text would exceed maxWidth, 4 characters
                        // are dropped. For example, a 800px line plus a 120px "more" gives 920,
                        // which is above a maxWidth of 864, so lineEnd moves back by 4.
                        lineEnd -= 4;
                    } else if (lineEnd < comment.length()) {
                        // If the kept line ends with a line break, the cut moves before the break
                        // so the "more" word stays on that line. For example, lineEnd 40 with a
                        // '\n' at index 39 gives 39.
                        String lastChar = comment.substring(lineEnd - 1, lineEnd);
                        if ("\r".equals(lastChar) || "\n".equals(lastChar)) {
                            lineEnd--;
                        }
                    }
                    // The trimmed text is built only if characters remain after the cut. Either
                    // way, the tap-to-expand listener below is installed.
                    if (lineEnd < comment.length()) {
                        builder.append(comment, 0, lineEnd);
                        builder.append(moreText);
                        SpannableString spannable;
                        if (commentType == COMMENT_TYPE_REPLY) {
                            // The last 2 characters of builder are the word at the end of
                            // moreText. For a reply, the 6-character prefix at offset 0 and those
                            // trailing 2 characters are bolded. For example, a 50-character
                            // builder gives the ranges 0–6 and 48–50.
                            spannable = SpannableStringUtils.getStyleSpannable(builder, Typeface.BOLD, new int[]{0, builder.length() - 2}, new int[]{6, 2});
                        } else if (commentType == COMMENT_TYPE_APPEND_COMMENT) {
                            spannable = SpannableStringUtils.getStyleSpannable(builder, Typeface.BOLD, new int[]{0, builder.length() - 2}, new int[]{5, 2});
                        } else {
                            // A plain comment gets no bold prefix; only the trailing "more" word
                            // is colored with moreTextColor.
                            spannable = SpannableStringUtils.getColorSpannable(builder, moreTextColor, builder.length() - 2, 2);
                        }
                        // Underlines the trailing word and hands the finished span to the
                        // TextView, replacing the full text set at the start.
                        SpannableStringUtils.setUnderlineSpan(commentText, spannable, builder.length() - 2, 2);
                    }
                    // The tap restores the full text and sets the expansion flag for this text's
                    // type, so the next bind takes the early return above.
                    commentText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            commentText.setText(comment);
                            if (commentType == COMMENT_TYPE_REPLY) {
                                contentInfo.replyIsOpened = true;
                            } else if (commentType == COMMENT_TYPE_APPEND_COMMENT) {
                                contentInfo.appendCommentIsOpened = true;
                            } else {
                                contentInfo.commentIsOpened = true;
                            }
                        }
                    });
                } else {
                    // Short text is not trimmed. Only the reply and the follow-up are restyled, to
                    // bold their 6- and 5-character prefixes; plain comment text stays as set at
                    // the start.
                    if (commentType == COMMENT_TYPE_REPLY) {
                        SpannableStringUtils.setText(commentText, new StringBuilder(comment), SpannableStringUtils.TYPE_STYLE, Typeface.BOLD, 0, 6);
                    } else if (commentType == COMMENT_TYPE_APPEND_COMMENT) {
                        SpannableStringUtils.setText(commentText, new StringBuilder(comment), SpannableStringUtils.TYPE_STYLE, Typeface.BOLD, 0, 5);
                    }
                }
            }
        });
    }

    /**
     * Renders a star-input state. A rate of 0 shows a "tap to rate" prompt in normal weight with
     * color x2; any other value shows "总体评价：" plus the wording from getCommentText, in bold with
     * color t1.
     */
    public static void getRatingDesc(TextView view, float rate) {
        if (rate == 0) {
            view.setTextColor(view.getContext().getResources().getColor(R.color.x2));
            view.setText("点击评星");
            view.setTypeface(Typeface.DEFAULT);
        } else {
            view.setTextColor(view.getContext().getResources().getColor(R.color.t1));
            view.setText("总体评价：" + CommentView.getCommentText(rate));
            view.setTypeface(Typeface.DEFAULT_BOLD);
        }

    }

    /**
     * Sends the rating to the wording set for the given aspect index, and returns null for any
     * other index.
     */
    public static String getRatingDesc(int index, float rate) {
        if (index == COMMENT_INDEX_SATISFACTION) {
            return getSatisfactionDesc(rate);
        } else if (index == COMMENT_INDEX_REASONABLE) {
            return getReasonableDesc(rate);
        } else if (index == COMMENT_INDEX_POSITIVE) {
            return getPositiveDesc(rate);
        }
        return null;
    }

    /**
     * Buckets the rating with inclusive upper bounds of 1, 2, 3 and 4, and anything above 4 takes
     * the top wording. For example, 3.5 gives "满意", while 0 and negative values fall into the
     * lowest bucket.
     */
    private static String getCommentText(float rate) {
        String desc = "";
        if (rate <= 1) {
            desc = "非常失望";
        } else if (rate <= 2) {
            desc = "失望";
        } else if (rate <= 3) {
            desc = "一般";
        } else if (rate <= 4) {
            desc = "满意";
        } else {
            desc = "非常满意";
        }
        return desc;
    }

    /**
     * Uses the same thresholds as getCommentText, with "match" wording for the trip-fit aspect.
     */
    private static String getSatisfactionDesc(float rate) {
        String desc = "";
        if (rate <= 1) {
            desc = "很不匹配";
        } else if (rate <= 2) {
            desc = "不匹配";
        } else if (rate <= 3) {
            desc = "一般";
        } else if (rate <= 4) {
            desc = "匹配";
        } else {
            desc = "非常匹配";
        }
        return desc;
    }

    /**
     * Uses the same thresholds, with "reasonable" wording for the itinerary aspect.
     */
    private static String getReasonableDesc(float rate) {
        String desc = "";
        if (rate <= 1) {
            desc = "很不合理";
        } else if (rate <= 2) {
            desc = "不合理";
        } else if (rate <= 3) {
            desc = "一般";
        } else if (rate <= 4) {
            desc = "合理";
        } else {
            desc = "非常合理";
        }
        return desc;
    }

    /**
     * Uses the same thresholds, with "proactive" wording for the service-attitude aspect.
     */
    private static String getPositiveDesc(float rate) {
        String desc = "";
        if (rate <= 1) {
            desc = "很不积极";
        } else if (rate <= 2) {
            desc = "不积极";
        } else if (rate <= 3) {
            desc = "一般";
        } else if (rate <= 4) {
            desc = "积极";
        } else {
            desc = "非常积极";
        }
        return desc;
    }


    /**
     * Passing null payloads always takes the full-bind branch of the overload below.
     */
    public static void initCommentData(Activity activity, boolean canReply, RecyclerViewHolder holder, HomeDataBean.RecommendedAppraisesBean contentInfo) {
        initCommentData( activity, canReply,  holder,  contentInfo, null);
    }

    /**
     * Guards the one-time setup of moreTextWidth, maxWidth, moreTextColor and params in
     * initCommentData.
     */
    private static boolean isListInited;
    /**
     * Whole-pixel width of moreText at 14sp, used by setCommentText to decide whether the "more"
     * word fits on the last kept line.
     */
    private static int moreTextWidth;
    private static int moreSignWidth;
    /**
     * Text width available to a list comment line: screen width minus 96dp.
     */
    private static int maxWidth;
    private static int moreTextColor;
    /**
     * Four spaces followed by a two-character word. Every span offset of builder.length() - 2
     * depends on that word being exactly 2 characters long.
     */
    private static final String moreText = "    更多";
    private static final String moreSign = "...";

    /**
     * A throwaway 14sp TextView supplies a paint at that size, and the per-character widths are
     * summed. The result adds to the existing field, so the isListInited guard keeps it from
     * running twice. Because the field is an int, each += narrows the running total, dropping the
     * fraction at every step.
     */
    private static void initMoreTextWidth(Context context) {
        TextView textView = new TextView(context);
        textView.setTextSize(14);
        TextPaint paint = textView.getPaint();
        float[] texWidths = new float[moreText.length()];
        paint.getTextWidths(moreText, 0, moreText.length(), texWidths);

        for (int i = 0; i < moreText.length(); i ++) {
            float w = texWidths[i];
            moreTextWidth += w;
        }
    }

    /**
     * Runs the same per-character measurement of moreText and stores the sum in moreSignWidth. In
     * this code that field serves only as the already-measured check in loadCommentTagLayout.
     */
    private static void initMoreSignWidth(Context context) {
        TextView textView = new TextView(context);
        textView.setTextSize(14);
        textView.setText(moreSign);
        TextPaint paint = textView.getPaint();
        float[] texWidths = new float[moreText.length()];
        paint.getTextWidths(moreText, 0, moreText.length(), texWidths);

        for (int i = 0; i < moreText.length(); i ++) {
            float w = texWidths[i];
            moreSignWidth += w;
        }
    }


    /**
     * Binds a review into a reused list row. A non-empty payloads list only refreshes the designer
     * reply; otherwise every part is rebound. canReply switches the row to the designer's own
     * view, which hides the designer block and offers a reply button while no reply exists.
     */
    public static void initCommentData(Activity mContext, boolean canReply, RecyclerViewHolder holder, HomeDataBean.RecommendedAppraisesBean contentInfo, List<Object> payloads) {
        if  (!isListInited) {
            initMoreTextWidth(mContext);
            maxWidth = AndroidPlatformUtil.getDeviceScreenWidth() - AndroidPlatformUtil.dpToPx(96);
            moreTextColor = mContext.getResources().getColor(R.color.z1);
            // Shared LayoutParams for the list thumbnails, assigned only here.
            params = new LinearLayout.LayoutParams(imageSize, imageSize);
            isListInited = true;
        }
        // A null holder is only logged, and nothing is bound.
        if (holder != null) {
            StarRatingBar ratingBar = holder.getView(R.id.comment_rate);
            TextView commentDesc = holder.getView(R.id.comment_desc_text);
            TextView commentReplyText = holder.getView(R.id.comment_reply_text);
            TextView itemCommentTagText = holder.getView(R.id.append_comment_text);

            ViewGroup commentImageFlex = holder.getView(R.id.comment_image_flex);
            FlexboxLayout commentTagLayout = holder.getView(R.id.comment_tag_layout);

            LinearLayout commentDetailLayout = holder.getView(R.id.comment_detail_layout);
            View content_layout = holder.getView(R.id.content_layout);

            View commentDesignerLayout = holder.getView(R.id.comment_designer_layout);
            View commentRouteLayout = holder.getView(R.id.comment_route_layout);

            TextView reply_text = holder.getView(R.id.reply_text);
            // Partial update: the first payload must be an EventBusModel.RefreshReply, and any
            // other type throws ClassCastException at the cast.
            if (!ListUtils.isEmpty(payloads) && !payloads.isEmpty()) {
                LogUtil.i(LogUtil.out, "  payloads != null==" + payloads.size() + "____" + payloads.get(0).toString());
                EventBusModel.RefreshReply refreshReply = (EventBusModel.RefreshReply) payloads.get(0);
                // A refresh with empty content leaves the row unchanged. Otherwise the new reply
                // is shown with the 2-line cap, and the reply button is hidden because a reply now
                // exists.
                if (refreshReply != null && !TextUtils.isEmpty(refreshReply.content)) {
                    commentReplyText.setVisibility(View.VISIBLE);
                    setCommentText(commentReplyText, HOME_COMMENT_MAX_LINE_COUNT_2, "设计师回复：" + refreshReply.content, contentInfo, 2);
                    reply_text.setVisibility(View.GONE);
                }
            } else {
                // Full bind: every view in the row is set again, since the holder may still show
                // another comment.
                ratingBar.setRating(ConvertUtils.stringToFloat(contentInfo.star_num));
                // The main text uses the 6-line COMMENT_MAX_LINE cap with type 1, so it is never
                // bolded and only its "more" word is colored.
                setCommentText(commentDesc, COMMENT_MAX_LINE, contentInfo.content, contentInfo, 1);

                // List rows prefix the wording with "总体评价：", while the home cards show the bare
                // wording.
                holder.setText(R.id.comment_level_text, "总体评价：" + getCommentText(ConvertUtils.stringToFloat(contentInfo.star_num)));
                holder.setText(R.id.user_name_text, contentInfo.uname);
                holder.setText(R.id.comment_date_text, DateTimeUtils.formatDate(contentInfo.time, "yyyy.MM.dd"));

                holder.setText(R.id.route_title_text, contentInfo.route_name);

                loadCommentDetailLayout(commentDetailLayout, commentTagLayout, contentInfo);

                if (!ListUtils.isEmpty(contentInfo.replies)) {
                    holder.setVisible(R.id.reply_line, true);
                    holder.setVisible(R.id.comment_reply_text, true);
                    setCommentText(commentReplyText, HOME_COMMENT_MAX_LINE_COUNT_2, "设计师回复：" + contentInfo.replies.get(0).content, contentInfo, 2);
                } else {
                    holder.setVisible(R.id.reply_line, false);
                    holder.setVisible(R.id.comment_reply_text, false);
                }

                if (!TextUtils.isEmpty(contentInfo.re_content)) {
                    holder.setVisible(R.id.append_comment_line, true);
                    holder.setVisible(R.id.append_comment_text, true);
                    setCommentText(itemCommentTagText, HOME_COMMENT_MAX_LINE_COUNT_2, "用户追评：" + contentInfo.re_content, contentInfo, 3);
                } else {
                    holder.setVisible(R.id.append_comment_line, false);
                    holder.setVisible(R.id.append_comment_text, false);
                }
                if (contentInfo.designer != null) {
                    holder.setImageResource(R.id.designer_icon_image, contentInfo.designer.designer_icon, true);
                    holder.setText(R.id.designer_name_text, contentInfo.designer.realname);
                    holder.getView(R.id.comment_designer_layout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DesignerDetailActivity.Companion.enter(mContext, contentInfo.designer.designer_id);
                        }
                    });
                }

                // Clears the thumbnails from an earlier bind and shows the container again,
                // because a previous comment may have hidden it.
                commentImageFlex.removeAllViews();
                if (!ListUtils.isEmpty(contentInfo.images)) {
                    commentImageFlex.setVisibility(View.VISIBLE);

                    // One image view per URL, with no cap, and each uses the shared params of
                    // imageSize by imageSize.
                    for (String url : contentInfo.images) {
                        NetworkImageView imageView = new NetworkImageView(mContext);
                        imageView.displayImage(url, R.drawable.default_placeholder_image, R.drawable.default_placeholder_image, imageSize, imageSize);
                        commentImageFlex.addView(imageView, params);

                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The preview index is looked up with indexOf at tap time, so
                                // duplicate URLs all open at their first occurrence.
                                PreviewImageActivity.enter(mContext, contentInfo.images.indexOf(url), contentInfo.images);
                            }
                        });
                    }
                } else {
                    commentImageFlex.setVisibility(View.GONE);
                }
                // In reply mode the designer block is hidden, and the reply button shows only when
                // there is no first reply or its content is empty.
                if (canReply) {
                    commentDesignerLayout.setVisibility(View.GONE);
                    if (!ListUtils.isEmpty(contentInfo.replies) && !TextUtils.isEmpty(contentInfo.replies.get(0).content)) {
                        reply_text.setVisibility(View.GONE);
                    } else {
                        reply_text.setVisibility(View.VISIBLE);
                        ShadowDrawable.setShadowDrawable(reply_text, mContext.getResources().getColor(R.color.z1), AndroidPlatformUtil.dpToPx(18), mContext.getResources().getColor(R.color.z4_30),
                                AndroidPlatformUtil.dpToPx(3), 0, AndroidPlatformUtil.dpToPx(3));
                        reply_text.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LogUtil.i(LogUtil.out, "postion==" + holder.getAdapterPosition() + "____" + holder.getLayoutPosition());
                                // The adapter position is read at tap time rather than at bind
                                // time, so it reflects any moves of the row since binding. The
                                // literal 2 is passed as the first argument after the context.
                                DesignerCommonReplyActivity.Companion.enter(mContext, 2, contentInfo.appraise_id, holder.getAdapterPosition());
                            }
                        });
                    }
                } else {
                    // Outside reply mode, the designer block is shown and the reply button is
                    // always hidden.
                    commentDesignerLayout.setVisibility(View.VISIBLE);
                    reply_text.setVisibility(View.GONE);
                }
                // Tapping the route opens it in a web view, using its name, URL and icon.
                commentRouteLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebViewActivity.enter(mContext, contentInfo.route_name, contentInfo.route_url, contentInfo.route_icon, false);
                    }
                });
            }
        }else {
            LogUtil.i(LogUtil.out, "hodler==null");
        }
    }


    /**
     * Holder-based twin of createCommentView for home rows. Because the views are reused, it
     * clears the image strip and resets its visibility before adding thumbnails.
     */
    public static void initCommentView(Activity context, RecyclerViewHolder holder, final HomeDataBean.RecommendedAppraisesBean commentInfo) {
        if (!isInited) {
            itemBg = ViewBgUtils.getDrawable(0, context.getResources().getColor(R.color.b8), AndroidPlatformUtil.dpToPx(16));
            tagBg = ViewBgUtils.getDrawable(0, 0, context.getResources().getColor(R.color.b2), AndroidPlatformUtil.dpToPx(1), AndroidPlatformUtil.dpToPx(16));

            isInited = true;
        }

        StarRatingBar ratingBar = holder.getView(R.id.comment_rate);
        TextView commentLevelText = holder.getView(R.id.comment_level_text);
        TextView userNameText = holder.getView(R.id.user_name_text);
        TextView commentDateText = holder.getView(R.id.comment_date_text);
        TextView commentDescText = holder.getView(R.id.comment_desc_text);
        LinearLayout commentImageLayout = holder.getView(R.id.comment_image_layout);
        FlexboxLayout commentTagLayout = holder.getView(R.id.comment_tag_layout);
        TextView itemCommentTagText = holder.getView(R.id.item_comment_tag_text);

        NetworkImageView designerIconImage = holder.getView(R.id.designer_icon_image);
        TextView designerNameText = holder.getView(R.id.designer_name_text);
        TextView routeTitleText = holder.getView(R.id.route_title_text);

        View commentDesignerLayout = holder.getView(R.id.comment_designer_layout);
        View commentRouteLayout = holder.getView(R.id.comment_route_layout);

        ViewGroup.LayoutParams layoutParams = commentImageLayout.getLayoutParams();
        layoutParams.height = imageSize;
        commentImageLayout.setLayoutParams(layoutParams);

        // Every row bound here gets the same shared itemBg instance as its background.
        holder.getContentView().setBackgroundDrawable(itemBg);

        commentLevelText.setText(getCommentText(ConvertUtils.stringToFloat(commentInfo.star_num)));
        ratingBar.setRating(ConvertUtils.stringToFloat(commentInfo.star_num));
        userNameText.setText(commentInfo.uname);
        commentDateText.setText(DateTimeUtils.formatDate(commentInfo.time, "yyyy.MM.dd"));
        commentDescText.setText(commentInfo.content);

        routeTitleText.setText(commentInfo.route_name);
        if (commentInfo.designer != null) {
            designerIconImage.displayImage(commentInfo.designer.designer_icon, true);
            designerNameText.setText(commentInfo.designer.realname);
            commentDesignerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DesignerDetailActivity.Companion.enter(context, commentInfo.designer.designer_id);
                }
            });
        }

        // Removes the thumbnails from an earlier bind and shows the strip again in case a previous
        // comment hid it.
        commentImageLayout.removeAllViews();
        if (!ListUtils.isEmpty(commentInfo.images)) {
            commentImageLayout.setVisibility(View.VISIBLE);
            if (!ListUtils.isEmpty(commentInfo.tags)) {
                commentDescText.setMaxLines(HOME_COMMENT_MAX_LINE_COUNT_2);
            } else {
                commentDescText.setMaxLines(HOME_COMMENT_MAX_LINE_COUNT_4);
            }

            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(imageSize, imageSize);
            int totalSize = commentInfo.images.size();
            int count = Math.min(3, totalSize);

            for (int i = 0; i < count; i++) {
                View imageView = View.inflate(context, R.layout.item_home_comment_image_layout, null);
                NetworkImageView commentImage = imageView.findViewById(R.id.comment_image);
                ViewCompat.setTransitionName(commentImage, "PREVIEW_" + i);

                String smallImage = commentInfo.images.get(i);
                commentImage.displayImage(smallImage, imageSize, imageSize, true);
                // The badge view lives inside a freshly inflated thumbnail, so a reused row never
                // keeps a stale count.
                if (i == count - 1 && totalSize > 3) {
                    TextView countText = imageView.findViewById(R.id.count_text);
                    countText.setVisibility(View.VISIBLE);
                    countText.setText(totalSize + "P");
                }
                final int index = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PreviewImageActivity.enter(context, index, commentInfo.images);
                    }
                });
                commentImageLayout.addView(imageView, imageParams);
            }

        } else {
            if (!ListUtils.isEmpty(commentInfo.tags)) {
                commentDescText.setMaxLines(HOME_COMMENT_MAX_LINE_COUNT_6);
            } else {
                commentDescText.setMaxLines(HOME_COMMENT_MAX_LINE_COUNT_10);
            }

            commentImageLayout.setVisibility(View.GONE);
        }

        // Home rows ask for the overflow ellipsis in the tag row.
        loadCommentTagLayout(commentTagLayout, true, commentInfo.tags);

        commentRouteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.enter(context, commentInfo.route_name, commentInfo.route_url, commentInfo.route_icon, false);
            }
        });

        // The row's root view opens the full comment list for this appraise_id.
        holder.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeCommentListActivity.enter(context, commentInfo.appraise_id);
            }
        });
    }

    /**
     * Tags without the overflow ellipsis, as used by the score-and-tag loader.
     */
    private static void loadCommentTagLayout(FlexboxLayout commentTagLayout, List<String> tags) {
        loadCommentTagLayout(commentTagLayout, false, tags);
    }

    /**
     * Rebuilds the chips from scratch and hides the row when tags is null or empty. Each tag
     * becomes a 12sp centered chip with 12dp side padding, a 30dp minimum height and an outlined
     * background. With showMore, after layout it inserts "..." before the first chip that
     * overflows the first row.
     */
    private static void loadCommentTagLayout(final FlexboxLayout commentTagLayout, final boolean showMore, List<String> tags) {
        commentTagLayout.removeAllViews();
        if (ListUtils.isEmpty(tags)) {
            commentTagLayout.setVisibility(View.GONE);
            return;
        }
        commentTagLayout.setVisibility(View.VISIBLE);
        int padding = AndroidPlatformUtil.dpToPx(12);
        int height = AndroidPlatformUtil.dpToPx(30);
        for (String tag : tags) {
            TextView textView = new TextView(commentTagLayout.getContext());
            textView.setPadding(padding, 0, padding, 0);
            textView.setMinimumHeight(height);
            textView.setText(tag);
            textView.setTextSize(12);
            textView.setTextColor(ContextCompat.getColor(commentTagLayout.getContext(), R.color.b2));
            textView.setGravity(Gravity.CENTER);
            ViewBgUtils.setShapeBg(textView, 0, 0, ContextCompat.getColor(commentTagLayout.getContext(), R.color.b2_40), AndroidPlatformUtil.dpToPx(1), AndroidPlatformUtil.dpToPx(16));
            commentTagLayout.addView(textView);
        }
        if (showMore) {
            // Measures once; a nonzero moreSignWidth marks the measurement as done.
            if (moreSignWidth == 0) {
                initMoreSignWidth(commentTagLayout.getContext());
            }
            // Deferred until after layout, so the chip widths and the container width are real
            // rather than 0.
            commentTagLayout.post(new Runnable() {
                @Override
                public void run() {
                    int childCount = commentTagLayout.getChildCount();
                    if (childCount == 0) {
                        return;
                    }
                    int index = -1;
                    // Each chip is counted as its width plus a 6dp gap.
                    int widthSpace = AndroidPlatformUtil.dpToPx(6);
                    int width = commentTagLayout.getWidth();
                    int tagsTotalWidth = 0;
                    // find the first tag that no longer fits on the first row
                    for (int i = 0; i < childCount; i++) {
                        View view = commentTagLayout.getChildAt(i);
                        int childWidth = view.getWidth();
                        // For example, a width of 900 with three 300px chips and a 6px gap gives
                        // running totals of 306, 612 and 918. The third total exceeds 900, so
                        // index becomes 2.
                        tagsTotalWidth += childWidth + widthSpace;
                        if (tagsTotalWidth > width) {
                            index = i;
                            break;
                        }
                    }
                    // An index of -1 means every chip fits on the first row, so no ellipsis is
                    // added.
                    if (index != -1) {
                        TextView moreSignText = new TextView(commentTagLayout.getContext());
                        moreSignText.setGravity(Gravity.BOTTOM);
                        moreSignText.setText(moreSign);
                        moreSignText.setTextSize(14);
                        moreSignText.setTextColor(ContextCompat.getColor(commentTagLayout.getContext(), R.color.b2));
                        // Inserting at index puts the "..." directly before the first chip that
                        // overflows, and shifts that chip and the ones after it one place later.
                        commentTagLayout.addView(moreSignText, index);
                    }
                }
            });
        }
    }
}
