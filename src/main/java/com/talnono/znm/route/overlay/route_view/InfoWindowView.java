package com.talnono.znm.route.overlay.route_view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talnono.app.R;
import com.talnono.znm.route.overlay.util.MapUtils;

/**
 * The bubble a route map shows over a marker: an icon, the place's name and second name, and,
 * with showDetail, a hint that tapping the bubble opens more. A tap anywhere on the bubble goes to
 * the click listener set last.
 */
public class InfoWindowView {
    private final View view;
    private final MapRoundImageView iconView;
    private final TextView titleText;
    private final TextView subtitleText;
    private final TextView detailText;

    public InfoWindowView(Context context, boolean showDetail) {
        view = LayoutInflater.from(context).inflate(R.layout.view_route_info_window, null);
        iconView = (MapRoundImageView) view.findViewById(R.id.info_window_icon);
        titleText = (TextView) view.findViewById(R.id.info_window_title);
        subtitleText = (TextView) view.findViewById(R.id.info_window_subtitle);
        detailText = (TextView) view.findViewById(R.id.info_window_detail);
        // Without showDetail the hint stays gone, even after setPointInfo sets its text.
        detailText.setVisibility(showDetail ? View.VISIBLE : View.GONE);
        // Hidden until setIcon is given a bitmap.
        iconView.setVisibility(View.GONE);
    }

    /**
     * The name, and the second name under it; an empty second name is not shown.
     */
    public void setTitles(String title, String subtitle) {
        titleText.setText(title);
        subtitleText.setText(subtitle);
        subtitleText.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
    }

    /**
     * Same as setTitles.
     */
    public void setText(String title, String subtitle) {
        setTitles(title, subtitle);
    }

    /**
     * Same as setTitles.
     */
    public void setContent(String title, String subtitle) {
        setTitles(title, subtitle);
    }

    public void setIcon(Bitmap bitmap) {
        if (bitmap == null) {
            iconView.setVisibility(View.GONE);
            return;
        }
        iconView.setImageBitmap(bitmap);
        iconView.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the icon from url; the bubble has no icon when the url is empty or cannot be loaded.
     */
    public void setIcon(String url) {
        // When the url is not cached yet, this downloads on the calling thread and waits.
        setIcon(TextUtils.isEmpty(url) ? null : MapUtils.getBitmap(url));
    }

    /**
     * The point or city the bubble is for (kept as the bubble's tag); a city's hint reads
     * differently from a point's.
     */
    public void setPointInfo(int pointId, boolean isCity) {
        // The tag is a boxed Integer and must be read back as one.
        view.setTag(pointId);
        detailText.setText(isCity ? "查看城市详情" : "查看详情");
    }

    public void setClickListener(View.OnClickListener listener) {
        // All three click setters land on the same view, so whichever is called last replaces the
        // others.
        view.setOnClickListener(listener);
    }

    public void setOnInfoClickListener(View.OnClickListener listener) {
        setClickListener(listener);
    }

    public void setBackClickListener(View.OnClickListener listener) {
        setClickListener(listener);
    }

    public View getView() {
        return view;
    }
}
