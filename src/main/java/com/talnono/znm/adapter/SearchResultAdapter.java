/*
 * Feeds an adapter view with one flat list that mixes section headings and result rows, choosing
 * one of two layouts per row from the row's LayoutType. getItemViewType clamps that type, and
 * isEnabled uses it to make headings unclickable. getView inflates either the heading layout or
 * the content layout and fills it from the studio or designer part of the bean. Because the
 * adapter reports four view types, a recycled view is only handed back for a row of the same type.
 */
package com.talnono.znm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnono.app.R;
import com.talnono.znm.bean.DesignerSearchBean;
import com.talnono.znm.view.NetworkImageView;

import java.util.List;

/**
 * Rows of the designer/studio search: LayoutType 0 is the studio heading, 1 the designer heading,
 * 2 a studio and 3 a designer (DesignerCustomSearchActivity builds the list in that form).
 */
public class SearchResultAdapter extends BaseAdapter {

    /**
     * These values match SearchBean.LayoutType; getViewTypeCount and the range check in
     * getItemViewType rely on them being 0 to 3 in this order.
     */
    public static final int TYPE_STUDIO_TITLE = 0;
    public static final int TYPE_DESIGNER_TITLE = 1;
    public static final int TYPE_STUDIO = 2;
    public static final int TYPE_DESIGNER = 3;

    private final Context mContext;
    /**
     * Held by reference rather than copied, and may be null, which getCount treats as an empty
     * list.
     */
    private final List<DesignerSearchBean.DataBean.SearchBean> mData;

    public SearchResultAdapter(Context context, List<DesignerSearchBean.DataBean.SearchBean> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public DesignerSearchBean.DataBean.SearchBean getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType can return (0 to 3), or a recycled view could
        // reach a row that needs the other layout.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        int type = getItem(position).LayoutType;
        // Any LayoutType outside 0..3 is drawn as the studio heading. For example, 7 becomes 0, so
        // the row uses the title layout and is not clickable.
        return type >= TYPE_STUDIO_TITLE && type <= TYPE_DESIGNER ? type : TYPE_STUDIO_TITLE;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only studio and designer rows (types 2 and 3) take clicks; both headings return false.
        return getItemViewType(position) >= TYPE_STUDIO;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DesignerSearchBean.DataBean.SearchBean bean = getItem(position);
        int type = getItemViewType(position);
        if (type == TYPE_STUDIO_TITLE || type == TYPE_DESIGNER_TITLE) {
            // When convertView is given, it came from a row of the same view type, so it already
            // has the title layout.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_result_title_layout, parent, false);
            }
            TextView titleText = (TextView) convertView.findViewById(R.id.search_result_title_text);
            titleText.setText(type == TYPE_STUDIO_TITLE ? "工作室" : "定制师");
            return convertView;
        }

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_result_content_layout, parent, false);
        }
        NetworkImageView iconImage = (NetworkImageView) convertView.findViewById(R.id.search_result_icon);
        TextView nameText = (TextView) convertView.findViewById(R.id.search_result_name_text);
        TextView descText = (TextView) convertView.findViewById(R.id.search_result_desc_text);
        // When the studio or designer object is null, nothing is bound here and the view is
        // returned as it is.
        if (type == TYPE_STUDIO && bean.studio != null) {
            DesignerSearchBean.DataBean.StudioBean studio = bean.studio;
            iconImage.displayImage(studio.brand_icon, R.drawable.default_placeholder_image, R.drawable.default_placeholder_image);
            nameText.setText(studio.brand_name);
            // Null counts become empty strings. For example, designer_num "5" and place_num null
            // give "定制师 5 名，目的地  个".
            descText.setText("定制师 " + valueOf(studio.designer_num) + " 名，目的地 " + valueOf(studio.place_num) + " 个");
        } else if (type == TYPE_DESIGNER && bean.designer != null) {
            DesignerSearchBean.DataBean.DesignerBean designer = bean.designer;
            iconImage.displayImage(designer.user_icon, R.drawable.default_placeholder_image, R.drawable.default_placeholder_image);
            nameText.setText(designer.uname);
            // Level name, two spaces, then brief: level_name "L" and brief "B" give "L  B". With
            // no level, only the brief is shown, or an empty string if it is null.
            descText.setText(TextUtils.isEmpty(designer.level_name) ? valueOf(designer.brief) : designer.level_name + "  " + valueOf(designer.brief));
        }
        return convertView;
    }

    /**
     * Turns null into an empty string so the concatenations above never print the word null.
     */
    private static String valueOf(String text) {
        return text == null ? "" : text;
    }
}
