/*
 * Shows a studio's brand-story images as ViewPager pages. Each page is an inflated layout whose
 * image view loads its URL and, when tapped, opens the designer-about screen for the studio. Views
 * are built once per position and kept in a SparseArray, so paging back reuses them instead of
 * inflating and loading again.
 */
package com.talnono.znm.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnono.app.R;
import com.talnono.znm.activity.DesignerAboutActivity;
import com.talnono.znm.bean.EnterForm;
import com.talnono.znm.util.LogUtil;

import java.util.List;

public class StudioBrandStoryAdapter extends PagerAdapter {

    private List<String> imageUrls;
    private Context context;
    private SparseArray<View> viewCache;
    private String studioId;

    public StudioBrandStoryAdapter(Context context, List<String> imageUrls,String studioId) {
        this.context = context;
        this.imageUrls = imageUrls;
        this.studioId = studioId;
        // The capacity is sized to the URL count, so imageUrls must be non-null here.
        viewCache = new SparseArray<View>(imageUrls.size());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // This only detaches the view. The cached copy stays in viewCache, so instantiateItem can
        // add it back later.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // A cached view was detached by destroyItem, so it has no parent and can be added to the
        // container again below.
        View view = viewCache.get(position);
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.studio_vp_item_image, container, false);
            view.setTag(position);
            SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.studio_vp_img);
            imageView.setImageURI(imageUrls.get(position));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.i(LogUtil.out," 点击了---");
                    // Every image opens the same studio page, whatever position was tapped.
                    DesignerAboutActivity.enter(context, studioId, EnterForm.STUDIO);
                }
            });
            viewCache.put(position, view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
