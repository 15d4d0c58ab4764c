package com.talnono.app;

import android.text.TextUtils;

import com.talnono.znm.baseclass.CommonAdapter;
import com.talnono.znm.baseclass.ViewHolder;
import com.talnono.znm.bean.CommentBean;

import java.util.List;

/**
 * 设计师的全部评价：评价人、时间、评分、内容、路线和回复
 */
class MoreCommentsAdapter extends CommonAdapter<CommentBean.CommentItemBean> {

    MoreCommentsAdapter(MoreCommentsActivity activity, List<CommentBean.CommentItemBean> comments) {
        super(activity, comments, R.layout.item_more_comment);
    }

    @Override
    public void convert(ViewHolder holder, CommentBean.CommentItemBean item) {
        holder.setImageUrl(R.id.more_comment_user_icon, item.u_head_pic);
        holder.setText(R.id.more_comment_user_name, item.uname, true);
        holder.setText(R.id.more_comment_time, item.time, true);
        holder.setText(R.id.more_comment_content, item.content, true);
        holder.setText(R.id.more_comment_route_name, item.route_name, true);
        if (!TextUtils.isEmpty(item.star_num)) {
            try {
                holder.setRating(R.id.more_comment_rate, Float.parseFloat(item.star_num));
            } catch (NumberFormatException e) {
                holder.setRating(R.id.more_comment_rate, 0);
            }
        }
        boolean hasReply = !TextUtils.isEmpty(item.re_content);
        holder.setVisible(R.id.more_comment_reply, hasReply);
        if (hasReply) {
            holder.setText(R.id.more_comment_reply, item.re_content, true);
        }
    }
}
