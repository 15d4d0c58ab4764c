/*
 * Builds one avatar view from view_round_designer and places it inside a FrameLayout by left
 * margin. The view is inflated with a null root, so setData supplies its layout params itself.
 * Each setData call loads the image, passing user_placeholder_image for both drawable arguments,
 * and returns the same view, so one instance yields one child.
 */
package com.talnono.znm.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.talnono.app.R;

public class DesignerRoundView {
    private final View contentView;
    private NetworkImageView networkImageView;

    public DesignerRoundView(Context context) {
        // With a null root, the layout's own root params are dropped, which is why setData builds
        // new FrameLayout params.
        contentView = LayoutInflater.from(context).inflate(R.layout.view_round_designer,null);
        networkImageView = (NetworkImageView) contentView.findViewById(R.id.fellow_traveler_designer_view);

    }


    public View setData(String fellowTravelerImg, int position) {
        networkImageView.displayImage(fellowTravelerImg, R.drawable.user_placeholder_image, R.drawable.user_placeholder_image);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // position goes through dpToPx and the result becomes the left margin, so each caller's
        // position sets how far this avatar is offset.
        layoutParams.leftMargin = AndroidPlatformUtil.dpToPx(position);
        contentView.setLayoutParams(layoutParams);
        return contentView;
    }
}
