/*
 * Wraps an inflated avatar layout rather than being a View itself. The constructor inflates the
 * layout once with no parent, and setData loads the URL into it and returns that same view, ready
 * to add to a FrameLayout.
 */
package com.talnono.znm.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.talnono.app.R;

/**
 *设计订单详情 结伴客item
 */
public class RouteOrderDetailDesignerRoundView {
    private NetworkImageView networkImageView;
    private final View contentView;

    public RouteOrderDetailDesignerRoundView(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.view_round_designer_detail_order_route, null);
        networkImageView = (NetworkImageView) contentView.findViewById(R.id.fellow_traveler_designer_view);
    }

    public View setData(String url, int marginRightPx) {
        networkImageView.displayImage(url, R.drawable.user_placeholder_image, R.drawable.user_placeholder_image);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // marginRightPx goes through dpToPx and becomes the left margin; each call replaces the
        // layout params.
        lp.leftMargin = AndroidPlatformUtil.dpToPx(marginRightPx);
        contentView.setLayoutParams(lp);
        return contentView;
    }
}
