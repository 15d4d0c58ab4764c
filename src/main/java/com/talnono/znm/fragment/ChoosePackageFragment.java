/*
 * Builds a read-only page describing one service package. newInstance stores the serialized
 * PackageBean.DataBean and an invite flag in the arguments; onCreateView reads them back and
 * bindPackage fills the layout. The page shows the applicable scene, the provider line, one row
 * per descList entry, and each service group with its icon and items, inflating a child view for
 * every entry. A text field with no value is hidden rather than shown empty. When the flag is set,
 * a fixed sentence replaces the provider's own description.
 */
package com.talnono.znm.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talnono.app.R;
import com.talnono.znm.bean.PackageBean;

/**
 * One page of ChoosePackageActivity's lower pager: what a service package holds (who provides
 * the service, the four key figures of PackageBean.DataBean.descList and the service groups with
 * their items). For a requirement that invited a designer the provider line names that designer.
 */
public class ChoosePackageFragment extends Fragment {

    /**
     * Keys shared by newInstance and onCreateView; the package travels in the arguments as a
     * Serializable.
     */
    private static final String KEY_PACKAGE = "packageInfo";
    private static final String KEY_INVITE = "isInvite";

    public static ChoosePackageFragment newInstance(PackageBean.DataBean packageInfo, Boolean isInvite) {
        ChoosePackageFragment fragment = new ChoosePackageFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_PACKAGE, packageInfo);
        // A null Boolean is stored as false, so the flag can always be read back.
        args.putBoolean(KEY_INVITE, isInvite != null && isInvite);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_choose_package_layout, container, false);
        Bundle args = getArguments();
        // Missing arguments or a missing package leave the inflated layout unfilled instead of
        // failing.
        PackageBean.DataBean packageInfo = args == null ? null : (PackageBean.DataBean) args.getSerializable(KEY_PACKAGE);
        boolean isInvite = args != null && args.getBoolean(KEY_INVITE, false);
        if (packageInfo != null) {
            bindPackage(inflater, rootView, packageInfo, isInvite);
        }
        return rootView;
    }

    private void bindPackage(LayoutInflater inflater, View rootView, PackageBean.DataBean packageInfo, boolean isInvite) {
        TextView sceneText = (TextView) rootView.findViewById(R.id.apply_scene_text);
        setTextOrHide(sceneText, packageInfo.apply_scene);

        TextView providerText = (TextView) rootView.findViewById(R.id.provider_desc_text);
        // When the flag is set, the fixed sentence is used even if a provider exists; without it,
        // a missing provider or empty description hides the line.
        String provider = isInvite ? "由您邀请的设计师提供服务"
                : (packageInfo.provider != null ? packageInfo.provider.desc : null);
        setTextOrHide(providerText, provider);

        // The figures come from the server fields once a provider is known; the defaults of
        // DataBean stay otherwise.
        if (packageInfo.provider != null) {
            packageInfo.initDescList();
        }
        LinearLayout descLayout = (LinearLayout) rootView.findViewById(R.id.desc_container_layout);
        // Existing rows are cleared first, so filling the same root again does not duplicate them.
        descLayout.removeAllViews();
        if (packageInfo.descList != null) {
            for (PackageBean.DescBean desc : packageInfo.descList) {
                View descView = inflater.inflate(R.layout.item_package_figure_layout, descLayout, false);
                ((TextView) descView.findViewById(R.id.desc_title_text)).setText(desc.title);
                ((TextView) descView.findViewById(R.id.desc_value_text)).setText(desc.desc);
                descLayout.addView(descView);
            }
        }

        LinearLayout groupLayout = (LinearLayout) rootView.findViewById(R.id.service_groups_layout);
        groupLayout.removeAllViews();
        // With no service groups the page ends after the figures, while a group with no items
        // still shows its header.
        if (packageInfo.service_groups == null) {
            return;
        }
        // The two colours are resolved once, before the loops, for the enabled and disabled items.
        int enableColor = ContextCompat.getColor(rootView.getContext(), R.color.b2);
        int disableColor = ContextCompat.getColor(rootView.getContext(), R.color.b4);
        for (PackageBean.ServiceGroupsBean group : packageInfo.service_groups) {
            View groupView = inflater.inflate(R.layout.item_package_service_group_layout, groupLayout, false);
            ImageView groupIcon = (ImageView) groupView.findViewById(R.id.group_icon);
            // A group with an empty icon URL hides its icon view; otherwise ImageLoader fills the
            // view asynchronously.
            if (TextUtils.isEmpty(group.icon)) {
                groupIcon.setVisibility(View.GONE);
            } else {
                ImageLoader.getInstance().displayImage(group.icon, groupIcon);
            }
            ((TextView) groupView.findViewById(R.id.group_name_text)).setText(group.name);
            LinearLayout itemsLayout = (LinearLayout) groupView.findViewById(R.id.group_items_layout);
            if (group.items != null) {
                for (PackageBean.ItemsBean item : group.items) {
                    // Item views are inflated against itemsLayout so they get its layout params,
                    // but they are attached explicitly after being filled.
                    View itemView = inflater.inflate(R.layout.item_package_service_item_layout, itemsLayout, false);
                    TextView nameText = (TextView) itemView.findViewById(R.id.item_name_text);
                    TextView valueText = (TextView) itemView.findViewById(R.id.item_value_text);
                    nameText.setText(item.name);
                    // An item the package lacks is shown greyed with a cross; one it has shows
                    // its value, or a tick when it has none.
                    if (item.enable) {
                        valueText.setText(TextUtils.isEmpty(item.value) ? "✓" : item.value);
                        nameText.setTextColor(enableColor);
                        valueText.setTextColor(enableColor);
                    } else {
                        valueText.setText("✕");
                        nameText.setTextColor(disableColor);
                        valueText.setTextColor(disableColor);
                    }
                    itemsLayout.addView(itemView);
                }
            }
            groupLayout.addView(groupView);
        }
    }

    /**
     * Null or empty text hides the view; any other text makes it visible again, since an earlier
     * call may have hidden it.
     */
    private static void setTextOrHide(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }
}
