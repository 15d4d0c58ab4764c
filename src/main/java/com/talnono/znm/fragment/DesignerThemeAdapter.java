/*
 * List adapter that binds each designer theme to one row. The image loads from the theme's URL,
 * with the same placeholder used while loading and on failure. The check icon follows the item's
 * flag.
 */
package com.talnono.znm.fragment;

import android.content.Context;

import com.talnono.app.R;
import com.talnono.znm.baseclass.CommonAdapter;
import com.talnono.znm.baseclass.ViewHolder;
import com.talnono.znm.bean.DesignerThemeBean;

import java.util.List;

/**
 * The designer's themes: picture and name, and a mark on the chosen ones.
 */
class DesignerThemeAdapter extends CommonAdapter<DesignerThemeBean.DesignerThemeItemBean> {

    DesignerThemeAdapter(Context context, List<DesignerThemeBean.DesignerThemeItemBean> themes) {
        super(context, themes, R.layout.item_designer_theme_layout);
    }

    @Override
    public void convert(ViewHolder holder, DesignerThemeBean.DesignerThemeItemBean theme) {
        holder.setImageUrl(R.id.theme_icon, theme.img, R.drawable.default_placeholder_image, R.drawable.default_placeholder_image);
        holder.setText(R.id.theme_name_text, theme.name);
        // The mark is visible only while flag is true; changed flags show only after the adapter
        // redraws.
        holder.setVisible(R.id.checked_icon, theme.flag);
    }
}
