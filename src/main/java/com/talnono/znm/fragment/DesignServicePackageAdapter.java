/*
 * Binds each service package to a list row and turns a row tap into a single choice written back
 * into SelectDesignServiceFragment's fields. A tap walks the whole shared list so only the tapped
 * package stays marked. It then stores the package's id, title and parsed price, with the price
 * stored as both price and amount. It updates the price label if that view exists and redraws the
 * rows so the check icons follow the new marks.
 */
package com.talnono.znm.fragment;

import android.content.Context;
import android.view.View;

import com.talnono.app.R;
import com.talnono.znm.baseclass.CommonAdapter;
import com.talnono.znm.baseclass.ViewHolder;
import com.talnono.znm.bean.SelectDesignServiceBean;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.FormatterUtils;

import java.util.List;

/**
 * The designer's service packages. A tap chooses one package: its id and price become the
 * fragment's choice and the price shows at the bottom.
 */
class DesignServicePackageAdapter extends CommonAdapter<SelectDesignServiceBean.SelectDesignServicePackageData> {
    private final SelectDesignServiceFragment fragment;
    private final List<SelectDesignServiceBean.SelectDesignServicePackageData> packages;

    DesignServicePackageAdapter(SelectDesignServiceFragment fragment, Context context,
                                List<SelectDesignServiceBean.SelectDesignServicePackageData> packages) {
        // The same list is given to the base adapter and kept here, so the click handler can clear
        // the marks of the other rows' items.
        super(context, packages, R.layout.item_design_service_package);
        this.fragment = fragment;
        this.packages = packages;
    }

    @Override
    public void convert(ViewHolder holder, final SelectDesignServiceBean.SelectDesignServicePackageData data) {
        holder.setText(R.id.package_title_text, data.title);
        holder.setText(R.id.package_price_text, data.price_text);
        holder.setText(R.id.package_type_text, data.type_text);
        holder.setText(R.id.package_desc_text, data.desc);
        // The icon depends only on isSelected, so the notifyDataSetChanged after a tap is what
        // moves the check mark.
        holder.setImageResource(R.id.package_check_icon,
                data.isSelected ? R.drawable.icon_passenger_checked : R.drawable.icon_passenger_unchecked);
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (SelectDesignServiceBean.SelectDesignServicePackageData item : packages) {
                    // The comparison is by identity: with packages A, B and C and B tapped, A and
                    // C become unselected and B selected, even if two items hold equal data.
                    item.isSelected = (item == data);
                }
                fragment.selectedId = data.package_id;
                fragment.title = data.title;
                fragment.price = ConvertUtils.stringToDouble(data.price);
                fragment.amount = fragment.price;
                if (fragment.priceView != null) {
                    fragment.priceView.setText(FormatterUtils.formatPrice(data.price));
                }
                notifyDataSetChanged();
            }
        });
    }
}
