/*
 * Hosts a photo picker that swaps three fragments in one container: a grid of photos, a list of
 * photo directories and a full-screen preview. updateFragment performs each swap, attaches the
 * grid and list callbacks to the activity, and calls updateStatusViewVisible so the navigation bar
 * and the bottom complete bar match the fragment shown. The shared selectedPhotos list and
 * maxCount come from the launching intent and change through the grid's check callback. The
 * selection is returned as the activity result when the complete text is tapped. Back navigation
 * goes from preview to grid, from grid to the directory list, and from the list to finishing.
 */
package com.talnono.znm.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.znm.bean.PhotoDirectory;
import com.talnono.znm.fragment.PhotoGridFragment;
import com.talnono.znm.fragment.PhotoListFragment;
import com.talnono.znm.fragment.PhotoPreviewFragment;
import com.talnono.znm.util.ViewBgUtils;
import com.talnono.znm.view.CommonNavigationBar;

import java.util.ArrayList;
import java.util.List;

public class ChoosePhotoActivity extends BaseActivity {

    private CommonNavigationBar navigationBar;
    private LinearLayout completeLayout;
    private TextView completeText;

    /**
     * Set from outside through setPhotoDirections and read only when back turns the grid into the
     * directory list; a null value is passed through to that list as null.
     */
    private List<PhotoDirectory> photoDirectories;

    /**
     * Selection limit, overwritten in initActivity from the maxCount extra, or DEFAULT_MAX_COUNT
     * (9) when the extra is absent.
     */
    public int maxCount = 0;
    /**
     * Chosen paths in tap order; the check listener never adds a duplicate and never lets its own
     * additions push the size past maxCount.
     */
    public ArrayList<String> selectedPhotos = new ArrayList<>();

    /**
     * Mode keys for updateStatusViewVisible; any other value leaves both bars unchanged.
     */
    private final int TYPE_FRAGMENT_GRID = 1;
    private final int TYPE_FRAGMENT_LIST = 2;
    private final int TYPE_FRAGMENT_PREVIEW = 3;

    private final int DEFAULT_MAX_COUNT = 9;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_choose_photo_layout;
    }

    @Override
    protected void getViews() {
        navigationBar = findViewById(R.id.navigation_bar);
        completeLayout = findViewById(R.id.complete_layout);

        completeText = findViewById(R.id.complete_text);
        // Gives the complete button a left-to-right gradient between two app colors, using a 6dp
        // size converted to pixels.
        ViewBgUtils.setShapeBg(completeText, Color.TRANSPARENT, GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{ContextCompat.getColor(this, R.color.z2), ContextCompat.getColor(this, R.color.z1)},
                AndroidPlatformUtil.dpToPx(6));
    }

    @Override
    protected void initActivity() {
        navigationBar.setRightTextAndClickListener("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        maxCount = getIntent().getIntExtra("maxCount", DEFAULT_MAX_COUNT);
        ArrayList<String> tempList = getIntent().getStringArrayListExtra("selectedPhotos");
        if(!ListUtils.isEmpty(tempList)) {
            selectedPhotos.addAll(tempList);
            // The counter text is written here only when photos were pre-selected; otherwise it
            // stays unchanged until the first check callback.
            completeText.setText("完成 (" + tempList.size() + "/" + maxCount + ")");
        }

        // The first grid is added rather than replaced, for directory index 0, and uses the shared
        // selection list.
        updateFragment(PhotoGridFragment.newInstance(0, selectedPhotos), "grid", true);

        completeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                // Returns the whole selection under the same key the caller used to pass the
                // initial selection in.
                result.putExtra("selectedPhotos", selectedPhotos);
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }

    private void updateStatusViewVisible(int type) {
        switch (type) {
            case TYPE_FRAGMENT_GRID: {
                completeLayout.setVisibility(View.VISIBLE);
                navigationBar.setTitle("所有照片").setRightTextVisible(View.VISIBLE).setRightIconVisible(View.GONE);
                break;
            }
            case TYPE_FRAGMENT_LIST: {
                completeLayout.setVisibility(View.GONE);
                // Only list mode hides the back icon and only preview mode shows it; grid mode
                // leaves the back icon as it was.
                navigationBar.setTitle("照片").setRightTextVisible(View.VISIBLE).setBackIconVisible(View.GONE).setRightIconVisible(View.GONE);
                break;
            }
            case TYPE_FRAGMENT_PREVIEW: {
                completeLayout.setVisibility(View.VISIBLE);
                // Preview mode uses an empty title and shows the right icon in place of the right
                // text.
                navigationBar.setTitle("").setBackIconVisible(View.VISIBLE).setRightIconVisible(View.VISIBLE).setRightTextVisible(View.GONE);
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Preview is checked first because it is stacked above the grid; popping its back-stack
        // entry brings the grid back, so the bars are reset to grid mode.
        if(fragmentManager.findFragmentByTag("preview") != null) {
            fragmentManager.popBackStack();
            updateStatusViewVisible(TYPE_FRAGMENT_GRID);
        } else if(fragmentManager.findFragmentByTag("list") != null) {
            finish();
        } else if(fragmentManager.findFragmentByTag("grid") != null) {
            // From the grid, back does not leave but replaces the grid with the directory list,
            // passing a copy of the directories, or null when none were set.
            updateFragment(PhotoListFragment.newInstance(photoDirectories == null ? null : new ArrayList<>(photoDirectories)), "list", false);
        } else {
            finish();
        }
    }

    public TextView getCompleteText() {
        return completeText;
    }

    public CommonNavigationBar getNavigationBar() {
        return navigationBar;
    }

    public List<PhotoDirectory> getPhotoDirections() {
        return photoDirectories;
    }

    /**
     * Nothing in this class calls this setter; the stored list is used only by onBackPressed.
     */
    public void setPhotoDirections(List<PhotoDirectory> photoDirections) {
        this.photoDirectories = photoDirections;
    }

    /**
     * With add true, the fragment is stacked over the current one and recorded on the back stack
     * so onBackPressed can pop it. With add false, it replaces the container's contents without a
     * back-stack entry. After the commit, the instance's type decides the bar layout and which
     * callbacks are attached.
     */
    public void updateFragment(Fragment fragment, String tag, boolean add) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if(add) {
            transaction.add(R.id.content_view, fragment, tag);
            transaction.addToBackStack(null);
        } else {
            transaction.replace(R.id.content_view, fragment, tag);
        }
        transaction.commit();

        if(fragment instanceof PhotoGridFragment) {
            updateStatusViewVisible(TYPE_FRAGMENT_GRID);
            PhotoGridFragment gridFragment = (PhotoGridFragment) fragment;
            gridFragment.setOnItemPhotoCheckedListener(new PhotoGridFragment.OnItemPhotoCheckedListener() {
                @Override
                public void onItemChecked(View view, boolean checked, String photoPath) {
                    // A check is accepted only if the path is new and there is room. For example,
                    // with maxCount 9 and 9 already chosen, a tenth check unselects the view,
                    // shows a limit toast and leaves the counter at (9/9). Re-checking a path that
                    // is already chosen changes nothing.
                    if(checked && !selectedPhotos.contains(photoPath)) {
                        if(selectedPhotos.size() < maxCount) {
                            selectedPhotos.add(photoPath);
                        } else {
                            view.setSelected(false);
                            ToastUtil.show(ChoosePhotoActivity.this, "你最多可以选择" + maxCount + "张照片");
                        }
                    } else if(!checked) {
                        // Removing a path that is not in the list has no effect.
                        selectedPhotos.remove(photoPath);
                    }
                    // The counter is rewritten after every callback, including rejected checks.
                    completeText.setText("完成 (" + selectedPhotos.size() + "/" + maxCount + ")");
                }
            });
            gridFragment.setOnItemPhotoPreviewListener(new PhotoGridFragment.OnItemPhotoPreviewListener() {
                @Override
                public void onItemPreview(int position, View view, ArrayList<String> selectedPhotos, List<String> photoList) {
                    // The tapped view's on-screen position and size go to the preview, together
                    // with a copy of the photo list.
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    updateFragment(PhotoPreviewFragment.newInstance(position, location, view.getWidth(), view.getHeight(), selectedPhotos, new ArrayList<String>(photoList)),
                            "preview", true);
                }
            });
        } else if(fragment instanceof PhotoListFragment) {
            updateStatusViewVisible(TYPE_FRAGMENT_LIST);
            PhotoListFragment listFragment = (PhotoListFragment) fragment;
            listFragment.setOnItemPhotoListClickListener(new PhotoListFragment.OnItemPhotoListClickListener() {
                @Override
                public void onItemPhotoListClick(int position) {
                    // Tapping directory position n replaces the list with a grid for that
                    // directory, which again shares the activity's selection list.
                    updateFragment(PhotoGridFragment.newInstance(position, selectedPhotos), "grid", false);
                }
            });
        } else if(fragment instanceof PhotoPreviewFragment) {
            updateStatusViewVisible(TYPE_FRAGMENT_PREVIEW);
        }
    }
}
