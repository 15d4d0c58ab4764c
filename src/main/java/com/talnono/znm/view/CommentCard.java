/*
 * Binds one comment entry to an existing item view: avatar, name, date, route, rating, text, photo
 * thumbnails, an optional follow-up and the first reply. When there is no reply, the reply button
 * shows only to designers. Each text block goes through setViewFormat, which waits for layout,
 * collapses text over its line limit and records the reader's expand tap on the comment bean.
 * Because of that record, binding the same bean to a reused view keeps it expanded. Child layouts
 * are emptied before refilling, so repeated binds do not stack views.
 */
package com.talnono.znm.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.talnono.app.R;
import com.talnono.znm.activity.PreviewImageActivity;
import com.talnono.znm.bean.CommentBean;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.DateTimeUtils;
import com.talnono.znm.util.EncryptUtils;
import com.talnono.znm.util.VerificationUtil;

import java.util.ArrayList;

/**
 * 功能：点评
 */

public class CommentCard {
    //普通用户进入
    public final static int UESR_ENTER = 0;
    //设计师进入
    public final static int DESIGNER_ENTER = 2;
    /**
     * Line cap for the main comment; the follow-up and the reply use MAX_REPLY_LINE_COUNT.
     */
    private final static int MAX_LINE_COUNT = 5;
    /**
     * Click types that tell setViewFormat which expand flag on the bean to read and set.
     */
    public final static int UESR_COMMENT = 11;
    public final static int UESR_APPEND_COMMENT = 12;
    public final static int REPLY_COMMENT = 13;
    private final static int MAX_REPLY_LINE_COUNT = 3;

    /**
     * enterType sets the reply label and the reply button: only UESR_ENTER gets the designer
     * label, and only DESIGNER_ENTER gets the button.
     */
    public static void setValue(final Context context, View itemView, final CommentBean.CommentItemBean commentInfo, final int enterType) {
        //用户头像
        ((NetworkImageView) itemView.findViewById(R.id.user_icon)).displayImage(commentInfo.u_head_pic);
        //用户姓名
        if (VerificationUtil.isValidTelNumber(commentInfo.uname)) {
            //是手机号码的话需要加密
            String uesrName = EncryptUtils.encryptTelNumber(commentInfo.uname);
            ((TextView) itemView.findViewById(R.id.user_name_text)).setText(uesrName);
        } else {
            ((TextView) itemView.findViewById(R.id.user_name_text)).setText(commentInfo.uname);
        }
        //点评时间
        ConvertUtils.stringToLong(commentInfo.time);
        ((TextView) itemView.findViewById(R.id.comment_time_text)).setText(DateTimeUtils.formatDate(commentInfo.time, "yyyy.MM.dd"));
        //线路名称
        ((TextView) itemView.findViewById(R.id.route_title_text)).setText(commentInfo.route_name);
        //评价星数
        ((RatingBar) itemView.findViewById(R.id.user_comment_rate)).setRating(ConvertUtils.stringToFloat(commentInfo.star_num));
        //用户评价内容
        final TextView contentText = (TextView) itemView.findViewById(R.id.comment_text);
        final TextView expandText = (TextView) itemView.findViewById(R.id.comment_expand_text);
        LinearLayout imageLayout = (LinearLayout) itemView.findViewById(R.id.comment_image_layout);
        final LinearLayout replyLayout = (LinearLayout) itemView.findViewById(R.id.comment_reply_layout);
        contentText.setText(commentInfo.content);
        // Text is set first because setViewFormat measures the lines of whatever text the view
        // holds.
        setViewFormat(contentText, expandText, MAX_LINE_COUNT, UESR_COMMENT, commentInfo);
        //照片
        imageLayout.removeAllViews();
        // A null image list adds no thumbnails, and empty strings are skipped without using up an
        // index.
        if (commentInfo.images != null) {
            // Thumbnail side is a quarter of the screen width minus 108dp; e.g. a 1080px screen at
            // density 3 gives (1080 - 324) / 4 = 189px, with 4dp before every image but the first.
            int padding = AndroidPlatformUtil.dpToPx(4, context);
            //图片大小
            int size = (AndroidPlatformUtil.getDeviceScreenWidth(context) - AndroidPlatformUtil.dpToPx(108, context)) / 4;
            int index = 0;
            for (String s : commentInfo.images) {
                if (!TextUtils.isEmpty(s)) {
                    NetworkImageView imageView = new NetworkImageView(context);
                    imageView.displayImage(s, R.drawable.default_placeholder_image, R.drawable.default_placeholder_image);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                    if (index != 0) {
                        lp.leftMargin = padding;
                    }
                    imageView.setLayoutParams(lp);
                    // Copied to a final local so each listener opens the preview at its own
                    // thumbnail's position.
                    final int currentIndex = index;
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PreviewImageActivity.enter(context, currentIndex, commentInfo.images);
                        }
                    });
                    imageLayout.addView(imageView);
                    index++;
                }
            }
        }
        //追评
        replyLayout.removeAllViews();
        // A non-empty follow-up adds a block labeled as the user's follow-up, capped at three
        // lines.
        if (!TextUtils.isEmpty(commentInfo.re_content)) {
            View commentReplyView = LayoutInflater.from(context).inflate(R.layout.item_comment_reply_layout, null);
            //角色
            ((TextView) commentReplyView.findViewById(R.id.role_text)).setText("用户追评：");
            final TextView commentText = (TextView) commentReplyView.findViewById(R.id.comment_text);
            final TextView expandText2 = (TextView) commentReplyView.findViewById(R.id.reply_expand_text);
            commentText.setText(commentInfo.re_content);
            setViewFormat(commentText, expandText2, MAX_REPLY_LINE_COUNT, UESR_APPEND_COMMENT, commentInfo);
            replyLayout.addView(commentReplyView);
        }
        //回复
        LinearLayout replyButtonLayout = (LinearLayout) itemView.findViewById(R.id.comment_reply_buuton_layout);
        //分割线
        final View commentLine = itemView.findViewById(R.id.comment_line);
        final ArrayList<CommentBean.RepliesBean> replies = commentInfo.replies;

        // Only the first reply is shown, placed after any follow-up in the same layout; with a
        // reply present the button hides and the divider shows.
        if (replies != null && replies.size() > 0) {
            replyButtonLayout.setVisibility(View.GONE);
            commentLine.setVisibility(View.VISIBLE);
            View commentReplyView = LayoutInflater.from(context).inflate(R.layout.item_comment_reply_layout, null);
            TextView commentText = (TextView) commentReplyView.findViewById(R.id.comment_text);
            final TextView expandText2 = (TextView) commentReplyView.findViewById(R.id.reply_expand_text);
            //普通用户进入
            if (enterType == UESR_ENTER) {
                //角色
                ((TextView) commentReplyView.findViewById(R.id.role_text)).setText("设计师回复：");
            } else {
                //自己回复
                ((TextView) commentReplyView.findViewById(R.id.role_text)).setText("我的回复：");
            }
            commentText.setText(commentInfo.replies.get(0).content);
            setViewFormat(commentText, expandText2, MAX_REPLY_LINE_COUNT, REPLY_COMMENT, commentInfo);
            replyLayout.addView(commentReplyView);
        } else {
            //设计师查看
            if (enterType == DESIGNER_ENTER) {
                //点击回复按钮
                replyButtonLayout.setVisibility(View.VISIBLE);
                //隐藏分割线
                commentLine.setVisibility(View.GONE);
            } else {
                replyButtonLayout.setVisibility(View.GONE);
                commentLine.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Shows maxLine lines plus the expand hint when the text runs longer and the bean's flag for
     * clickType is unset; tapping the text then shows all of it and sets that flag.
     */
    private static void setViewFormat(final TextView textView, final View expandView, final int maxLine, final int clickType, final CommentBean.CommentItemBean commentInfo) {
        // Lifts any cap left from an earlier bind so the line count read below is for the full
        // text.
        textView.setMaxLines(Integer.MAX_VALUE);
        // Posted so getLineCount runs after the text is laid out, since before layout it reports
        // no lines.
        textView.post(new Runnable() {
            @Override
            public void run() {
                boolean isExpand = false;
                // E.g. 7 lines against maxLine 5 with the flag false: the hint shows and the text
                // is cut to 5 lines; 5 lines or fewer just hide the hint.
                if (textView.getLineCount() <= maxLine) {
                    expandView.setVisibility(View.GONE);
                } else {
                    switch (clickType) {
                        case UESR_COMMENT:
                            isExpand = commentInfo.isExpandUserComment;
                            break;
                        case UESR_APPEND_COMMENT:
                            isExpand = commentInfo.isExpandUserAppend;
                            break;
                        case REPLY_COMMENT:
                            isExpand = commentInfo.isExpandReply;
                            break;
                        default:
                            break;
                    }
                    // Expanded on an earlier bind: the hint stays hidden and the text stays
                    // uncapped.
                    if (isExpand) {
                        expandView.setVisibility(View.GONE);
                    } else {
                        expandView.setVisibility(View.VISIBLE);
                        textView.getHeight();
                        textView.setMaxLines(maxLine);
                        textView.getHeight();
                        textView.getLayoutParams();
                        // The expand listener sits on the text itself rather than on the hint
                        // view.
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                textView.setMaxLines(Integer.MAX_VALUE);
                                expandView.setVisibility(View.GONE);
                                switch (clickType) {
                                    case UESR_COMMENT:
                                        //展开
                                        commentInfo.isExpandUserComment = true;
                                        break;
                                    case UESR_APPEND_COMMENT:
                                        commentInfo.isExpandUserAppend = true;
                                        break;
                                    case REPLY_COMMENT:
                                        commentInfo.isExpandReply = true;
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                    }
                }
            }
        });
    }

}
