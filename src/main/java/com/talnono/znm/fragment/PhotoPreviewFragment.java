/*
 * Pages through a photo list in a ViewPager and mirrors the current page's selection in the check
 * icon of ChoosePhotoActivity's navigation bar. Both lists are the references the caller passed
 * in, so a toggle here changes the caller's selection directly. After each page change and each
 * toggle the icon is drawn again, and a toggle also rewrites the activity's complete text. When
 * the view is created it scales up from 0.3 around the middle of the tapped cell.
 */
package com.talnono.znm.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.znm.activity.ChoosePhotoActivity;
import com.talnono.znm.view.CommonNavigationBar;

import java.util.ArrayList;

/**
 * The photos of a grid one by one, starting at the tapped one. The check icon of the navigation
 * bar shows whether the photo is chosen, and a tap on it chooses or unchooses it (up to the
 * activity's limit).
 */
public class PhotoPreviewFragment extends Fragment {

    /**
     * Applied once, in onCreateView.
     */
    private int startPosition;
    /** Where the tapped cell was on the screen and its size, where the preview grows from. */
    private int[] startLocation = new int[2];
    /**
     * A width or height of zero or less turns the opening animation off.
     */
    private int startWidth;
    private int startHeight;
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    private ArrayList<String> photoList = new ArrayList<>();
    private ViewPager pager;

    /**
     * The location is used only when it has at least two entries; otherwise it stays [0, 0]. Both
     * lists are kept by reference, and a null list leaves an empty one.
     */
    public static PhotoPreviewFragment newInstance(int position, int[] location, int width, int height,
                                                   ArrayList<String> selectedPhotos, ArrayList<String> photoList) {
        PhotoPreviewFragment fragment = new PhotoPreviewFragment();
        fragment.startPosition = position;
        if (location != null && location.length >= 2) {
            fragment.startLocation = location;
        }
        fragment.startWidth = width;
        fragment.startHeight = height;
        if (selectedPhotos != null) {
            fragment.selectedPhotos = selectedPhotos;
        }
        if (photoList != null) {
            fragment.photoList = photoList;
        }
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo_preview_layout, container, false);
        pager = view.findViewById(R.id.photo_pager);
        // The adapter is set before setCurrentItem so that the start position points at an
        // existing page.
        pager.setAdapter(new PreviewAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateCheckIcon();
            }
        });
        // An out-of-range start leaves the pager on page 0; passing false jumps there without a
        // scroll.
        if (startPosition >= 0 && startPosition < photoList.size()) {
            pager.setCurrentItem(startPosition, false);
        }
        if (startWidth > 0 && startHeight > 0) {
            // Grows from the tapped cell to the full view.
            view.setPivotX(startLocation[0] + startWidth / 2f);
            view.setPivotY(startLocation[1] + startHeight / 2f);
            view.setScaleX(0.3f);
            view.setScaleY(0.3f);
            // Scales from 0.3 to full size in 200 ms.
            view.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CommonNavigationBar navigationBar = getNavigationBar();
        if (navigationBar != null) {
            // The bar belongs to the activity, so this replaces any earlier click listener on its
            // right icon.
            navigationBar.setRightIconClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleCurrent();
                }
            });
        }
        // Sets the icon for the start page, since onPageSelected does not fire for the first page.
        updateCheckIcon();
    }

    private CommonNavigationBar getNavigationBar() {
        return getActivity() instanceof ChoosePhotoActivity
                ? ((ChoosePhotoActivity) getActivity()).getNavigationBar() : null;
    }

    private String currentPhoto() {
        // Before the view exists the pager is null, and the result is null.
        int position = pager == null ? -1 : pager.getCurrentItem();
        return position >= 0 && position < photoList.size() ? photoList.get(position) : null;
    }

    private void toggleCurrent() {
        String path = currentPhoto();
        // Does nothing when there is no current photo or the host is not ChoosePhotoActivity.
        if (path == null || !(getActivity() instanceof ChoosePhotoActivity)) {
            return;
        }
        ChoosePhotoActivity activity = (ChoosePhotoActivity) getActivity();
        if (selectedPhotos.contains(path)) {
            // Paths are compared with equals, and only the first matching entry is removed.
            selectedPhotos.remove(path);
        } else if (selectedPhotos.size() < activity.maxCount) {
            selectedPhotos.add(path);
        } else {
            ToastUtil.show(activity, "你最多可以选择" + activity.maxCount + "张照片");
        }
        // Rewritten on every tap, even a refused one; three of nine chosen reads "完成 (3/9)".
        activity.getCompleteText().setText("完成 (" + selectedPhotos.size() + "/" + activity.maxCount + ")");
        updateCheckIcon();
    }

    private void updateCheckIcon() {
        CommonNavigationBar navigationBar = getNavigationBar();
        String path = currentPhoto();
        if (navigationBar != null) {
            // With no current photo the icon shows as unchecked.
            navigationBar.setRightIconResource(path != null && selectedPhotos.contains(path)
                    ? R.drawable.icon_photo_checked : R.drawable.icon_photo_unchecked);
        }
    }

    private class PreviewAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return photoList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself, so identity decides.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Each page is a new ImageView filling the pager and fitted inside it.
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoader.getInstance().displayImage("file://" + photoList.get(position), imageView);
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the view that instantiateItem added, so that only nearby pages stay in the
            // pager.
            container.removeView((View) object);
        }
    }
}
