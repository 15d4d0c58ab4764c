/*
 * Binds three kinds of travel-experience list items into one card layout held by a
 * RecyclerViewHolder: favorite entries, a user's own entries and home-feed entries. Each overload
 * fills the city label, the title and a cover image. The cover is sized from the first image's
 * dimensions against a column width cached in a static field. Each card also gets a rounded label
 * background and a shadow, and tapping it opens the detail screen. Only the home-feed overload
 * wires a like button, which sends an add or cancel request and updates the item and its views
 * once the server confirms.
 */
package com.talnono.znm.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.znm.activity.ExperienceDetailActivity;
import com.talnono.znm.base.RecyclerViewHolder;
import com.talnono.znm.bean.ExperienceFavoriteBean;
import com.talnono.znm.bean.HomeTravelExperienceBean;
import com.talnono.znm.bean.LikeStatusBean;
import com.talnono.znm.bean.UserExperienceListBean;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.ViewBgUtils;

import java.util.HashMap;
import java.util.Map;

public class ExperienceVeiw {
    /**
     * Width in pixels of one cover: half the screen width less 60dp. The first bind by any
     * overload computes it and all three reuse it, so zero means not yet computed. On a 1080 px
     * screen where 60dp is 180 px, it is (1080 - 180) / 2 = 450.
     */
    private static int imageWidth;

    /**
     * 设置文章bean
     */
    public static void setContentInfo(final Context context, RecyclerViewHolder holder, ExperienceFavoriteBean.ListBean item) {
        if (imageWidth == 0) {
            imageWidth = (AndroidPlatformUtil.getDeviceScreenWidth() - AndroidPlatformUtil.dpToPx(60)) / 2;
        }
        int imageHeight = imageWidth;
        final ExperienceFavoriteBean.TargetDataBean journalInfo = item.target_data;
        // A favorite without target data returns before any view of the holder is touched.
        if (journalInfo == null) {
            return;
        }
        holder.setText(R.id.city_name_text, journalInfo.point_name);
        holder.setText(R.id.contentTitle, journalInfo.title);
        NetworkImageView imageView = (NetworkImageView)holder.getView(R.id.image);
        String imageUrl = null;
        // With no images the URL stays null and the height stays equal to imageWidth, so a square
        // size is requested.
        if (!ListUtils.isEmpty(journalInfo.travel_images)) {
            ExperienceFavoriteBean.TravelImagesBean travelImagesBean = journalInfo.travel_images.get(0);
            imageUrl = travelImagesBean.src;
            int imageW = ConvertUtils.stringToInt(travelImagesBean.width);
            int imageH = ConvertUtils.stringToInt(travelImagesBean.height);
            // The source height is clamped to between 0.667 and 1.778 times the width, then scaled
            // to the column width. With imageWidth 450, a 1000x400 image has ratio 0.4, so imageH
            // rises to 667 and imageHeight is 667 / (1000 / 450.0) = 300. A 1000x3000 image drops
            // to 1778 and gives 800.
            if (imageW != 0) {
                float ratio = ConvertUtils.stringToInt(travelImagesBean.height) * 1.f / imageW;
                if (ratio < 0.667f) {
                    imageH = (int) (imageW * 0.667f);
                } else if (ratio > 1.778f) {
                    imageH = (int) (imageW * 1.778f);
                }
                imageHeight = (int) (imageH / (imageW * 1.f / imageWidth));
            }
            // Uses the clamped height, so the view's ratio agrees with the requested size, for
            // example 1000 / 667, about 1.5, for the wide case.
            imageView.setAspectRatio(imageW * 1.f / imageH);
        }
        imageView.displayImage(imageUrl, imageWidth, imageHeight, true);

        ViewBgUtils.setShapeBg(holder.getView(R.id.city_name_text), 0, ContextCompat.getColor(context, R.color.x3), AndroidPlatformUtil.dpToPx(12));
        ExperienceFavoriteBean.AuthorInfoBean authorInfo = journalInfo.author;
        if (authorInfo != null) {
            NetworkImageView authorIcon = (NetworkImageView) holder.getView(R.id.authorIcon);
            authorIcon.displayImage(authorInfo.user_icon, true);
            holder.setText(R.id.authorName, authorInfo.user_nickname);
        }
        ShadowDrawable.setShadowDrawable(holder.getContentView(), AndroidPlatformUtil.dpToPx(11), ContextCompat.getColor(context, R.color.x1), AndroidPlatformUtil.dpToPx(3), 0, 0);
        holder.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures this bind's journal, so a tap opens that item by its id.
                ExperienceDetailActivity.enter(context, journalInfo.id);
            }
        });
    }

    /**
     * 设置文章bean
     */
    public static void setContentInfo(final Context context, RecyclerViewHolder holder, UserExperienceListBean.ListBean item) {
        // Reads the fields straight from the list item, which has no nested target data to guard
        // and no author section. The image sizing is the same as in the favorite overload.
        if (imageWidth == 0) {
            imageWidth = (AndroidPlatformUtil.getDeviceScreenWidth() - AndroidPlatformUtil.dpToPx(60)) / 2;
        }
        int imageHeight = imageWidth;
        holder.setText(R.id.city_name_text, item.point_name);
        holder.setText(R.id.contentTitle, item.title);
        NetworkImageView imageView = (NetworkImageView)holder.getView(R.id.image);
        String imageUrl = null;
        if (!ListUtils.isEmpty(item.travel_images)) {
            UserExperienceListBean.TravelImagesBean travelImagesBean = item.travel_images.get(0);
            imageUrl = travelImagesBean.src;
            int imageW = ConvertUtils.stringToInt(travelImagesBean.width);
            int imageH = ConvertUtils.stringToInt(travelImagesBean.height);
            if (imageW != 0) {
                float ratio = ConvertUtils.stringToInt(travelImagesBean.height) * 1.f / imageW;
                if (ratio < 0.667f) {
                    imageH = (int) (imageW * 0.667f);
                } else if (ratio > 1.778f) {
                    imageH = (int) (imageW * 1.778f);
                }
                imageHeight = (int) (imageH / (imageW * 1.f / imageWidth));
            }
            imageView.setAspectRatio(imageW * 1.f / imageH);
        }
        imageView.displayImage(imageUrl, imageWidth, imageHeight, true);

        ViewBgUtils.setShapeBg(holder.getView(R.id.city_name_text), 0, ContextCompat.getColor(context, R.color.x3), AndroidPlatformUtil.dpToPx(12));
        // Hides one view of the card, addressed by its raw resource id.
        holder.setVisible(2131296895, false);
        ShadowDrawable.setShadowDrawable(holder.getContentView(), AndroidPlatformUtil.dpToPx(11), ContextCompat.getColor(context, R.color.x1), AndroidPlatformUtil.dpToPx(3), 0, 0);
        holder.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExperienceDetailActivity.enter(context, item.id);
            }
        });
    }

    /**
     * 设置游记bean
     */
    public static void setContentInfo(final Context context, final RecyclerViewHolder holder, HomeTravelExperienceBean.TravelExperienceItemBean item) {
        if (imageWidth == 0) {
            imageWidth = (AndroidPlatformUtil.getDeviceScreenWidth() - AndroidPlatformUtil.dpToPx(60)) / 2;
        }
        int imageHeight = imageWidth;
        final HomeTravelExperienceBean.JournalBean journalInfo = item.journal;
        if (journalInfo == null) {
            return;
        }
        holder.setText(R.id.city_name_text, journalInfo.point_name);
        holder.setText(R.id.contentTitle, journalInfo.title);
        holder.setText(R.id.like_count_text, journalInfo.zan_count);
        View likeView = holder.getView(R.id.like_layout);
        // The like layout shows as liked only when is_zan is exactly "1"; any other value, null
        // included, shows it unliked.
        likeView.setSelected("1".equals(journalInfo.is_zan));
        NetworkImageView imageView = (NetworkImageView)holder.getView(R.id.image);
        String imageUrl = null;
        if (!ListUtils.isEmpty(journalInfo.travel_images)) {
            HomeTravelExperienceBean.TravelImagesBean travelImagesBean = journalInfo.travel_images.get(0);
            imageUrl = travelImagesBean.src;
            int imageW = ConvertUtils.stringToInt(travelImagesBean.width);
            int imageH = ConvertUtils.stringToInt(travelImagesBean.height);
            if (imageW != 0) {
                float ratio = imageH * 1.f / imageW;
                if (ratio < 0.667f) {
                    imageH = (int) (imageW * 0.667f);
                } else if (ratio > 1.778f) {
                    imageH = (int) (imageW * 1.778f);
                }
                imageHeight = (int) (imageH / (imageW * 1.f / imageWidth));
            }
            imageView.setAspectRatio(imageW * 1.f / imageH);
        }
        imageView.displayImage(imageUrl, imageWidth, imageHeight, true);

        ViewBgUtils.setShapeBg(holder.getView(R.id.city_name_text), 0, ContextCompat.getColor(context, R.color.x3), AndroidPlatformUtil.dpToPx(12));
        HomeTravelExperienceBean.AuthorInfoBean authorInfo = journalInfo.author;
        if (authorInfo != null) {
            NetworkImageView authorIcon = (NetworkImageView) holder.getView(R.id.authorIcon);
            authorIcon.displayImage(authorInfo.user_icon, true);
            holder.setText(R.id.authorName, authorInfo.user_nickname);
        }

        // The handler passes the same journal object that backs this card, so changeLikeStatus can
        // update is_zan and zan_count in place and a later bind of this item shows the new state.
        holder.setOnClickListener(R.id.like_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeLikeStatus(context, journalInfo, v, (TextView) holder.getView(R.id.like_count_text));
            }
        });
        holder.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExperienceDetailActivity.enter(context, journalInfo.id);
            }
        });
    }

    /**
     * Toggles one journal's like on the server. If is_zan is "1" it calls cancelZan, otherwise
     * addZan, in each case posting the journal id as the only parameter. The lock is on the class
     * and covers only building and sending the request; the reply is handled later in the
     * listener.
     */
    private synchronized static void changeLikeStatus(final Context context, final HomeTravelExperienceBean.JournalBean journalInfo, final View likeView, final TextView countTextView) {
        // Read before the request, so the listener flips the state relative to what was actually
        // sent.
        final boolean likedExperience = "1".equals(journalInfo.is_zan);
        BaseHttpQuery.OnQueryFinishListener<LikeStatusBean> listener = new BaseHttpQuery.OnQueryFinishListener<LikeStatusBean>() {
            @Override
            public void onFinish(LikeStatusBean bean) {
                // Only a reply with code 1 and data changes state: is_zan is inverted, the count
                // comes from the server instead of being adjusted locally, and the selected state
                // and counter text are refreshed. Any other reply shows the server's message as a
                // toast.
                if (bean.code == 1 && bean.data != null) {
                    LikeStatusBean.DataBean data = bean.data;
                    journalInfo.is_zan = likedExperience ? "0" : "1";
                    journalInfo.zan_count = data.count;
                    likeView.setSelected(!likedExperience);
                    countTextView.setText(journalInfo.zan_count);
                } else {
                    ToastUtil.show(context, bean.msg);
                }
            }

            @Override
            public void onError(int errno, String errstr) {
                // A failed query shows errstr and leaves the item and its views unchanged.
                ToastUtil.show(context, errstr);
            }
        };
        BaseHttpQuery query = new ZnmHttpQuery<>(context, LikeStatusBean.class, listener);
        String url =  likedExperience ? "travelJournal/cancelZan" : "travelJournal/addZan";
        Map<String, String> params = new HashMap<>(1);
        params.put("id", journalInfo.id);
        query.doPostQuery(ServerConfig.urlWithSuffix(url), params);
    }
}
