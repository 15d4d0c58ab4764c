/*
 * Screen for writing a reply to an advisory: a text field plus a grid of up to six local photos,
 * with a draft kept in ACache under "replyInfo_" plus the advisory id. allPhotos mirrors
 * selectedPhotos and, while fewer than six photos are chosen, ends with a "-1" entry that the grid
 * draws as an add-photo tile. Tapping that tile calls choosePhoto, which goes through
 * PermissionAspect's storage permission check before doChoosePhoto opens ChoosePhotoActivity, and
 * onActivityResult replaces both lists with the picker's result. Submitting with photos caches the
 * data, sets a pending flag and starts the reply service; without photos it submits through
 * AdvisoryPresenter. Pressing back either offers to save a draft or clears it.
 */
package com.talnono.designer_app.advisory.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.ToastUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.sxu.permission.CheckPermission;
import com.sxu.permission.PermissionAspect;
import com.talnono.app.R;
import com.talnono.designer_app.advisory.ReplySubmitDataBean;
import com.talnono.znm.activity.BaseProgressActivity;
import com.talnono.znm.activity.ChoosePhotoActivity;
import com.talnono.znm.activity.PreviewImageActivity;
import com.talnono.znm.advisory.presenter.AdvisoryPresenter;
import com.talnono.znm.service.ServiceManager;
import com.talnono.znm.util.ACache;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.view.CommonEditView;
import com.talnono.znm.view.GridViewForScrollview;
import com.talnono.znm.view.GuideLayerLayout;
import com.talnono.znm.widget.CommonMaterialDialog;

import java.io.File;
import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ReplyAdvisoryActivity extends BaseProgressActivity {
    /**
     * Static description of choosePhoto's execution, set once in the static initializer and shared
     * by every call when building the per-call JoinPoint.
     */
    private static JoinPoint.StaticPart choosePhotoJoinPoint;

    static {
        initJoinPoints();
    }

    // Builds the join point through which PermissionAspect intercepts choosePhoto()
    private static void initJoinPoints() {
        Factory factory = new Factory("ReplyAdvisoryActivity.java", ReplyAdvisoryActivity.class);
        choosePhotoJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "choosePhoto",
                        "com.talnono.designer_app.advisory.activity.ReplyAdvisoryActivity", "", "", "", "void"), 291);
    }

    @CheckPermission(permissionDesc = "没有权限无法选择照片~", permissions = "android.permission.READ_EXTERNAL_STORAGE")
    private void choosePhoto() {
        // The body does not open the picker itself: it wraps this activity and the join point in a
        // ChoosePhotoClosure, in the order its run() reads them, and hands it to PermissionAspect,
        // which decides whether doChoosePhoto runs.
        JoinPoint joinPoint = Factory.makeJP(choosePhotoJoinPoint, this, this);
        PermissionAspect.aspectOf().checkPermission(new ChoosePhotoClosure(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Real work of choosePhoto: passes the photo limit and the current selection to
     * ChoosePhotoActivity, and the result comes back in onActivityResult under REQUEST_EDIT_PHOTO.
     */
    static final void doChoosePhoto(ReplyAdvisoryActivity activity, JoinPoint joinPoint) {
        Intent selectIntent = new Intent(activity, ChoosePhotoActivity.class);
        selectIntent.putExtra("maxCount", activity.MAX_IMAGE_COUNT);
        selectIntent.putExtra("selectedPhotos", activity.selectedPhotos);
        activity.startActivityForResult(selectIntent, REQUEST_EDIT_PHOTO);
    }

    /**
     * Stores the draft under a per-advisory key, so each advisory keeps its own draft;
     * onBackPressed passes null here when nothing was entered.
     */
    private void cacheAdvisoryData(String advisoryId, ReplySubmitDataBean data) {
        ACache.get(getApplication()).put("replyInfo_" + advisoryId, data);
    }

    /**
     * Entry point for other screens; the advisory id travels as the advisoryId extra and keys both
     * the draft cache and the pending-reply preference.
     */
    public static void enter(Context context, String advisoryId) {
        Intent intent = new Intent(context, ReplyAdvisoryActivity.class);
        intent.putExtra(EXTRA_ADVISORY_ID, advisoryId);
        context.startActivity(intent);
    }

    private static final String EXTRA_ADVISORY_ID = "advisoryId";
    private static final int REQUEST_EDIT_PHOTO = 1;
    private CommonEditView replyEdit;
    private GridViewForScrollview imageGrid;//图片布局
    private GridAdapter adapter;//适配器
    private int imageSize;//每个图片的大小
    private GuideLayerLayout deleteView;//删除控件
    private View lastShowDeleteView;//上次显示过删除的View
    /**
     * Paths of the chosen photos, in order; this list, not allPhotos, is what gets cached and
     * submitted.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    /**
     * What the grid displays: selectedPhotos plus a trailing "-1" add tile while there is room.
     */
    private ArrayList<String> allPhotos = new ArrayList<>();

    private String advisoryId;
    private final String DEFAULT_VALUE = "-1";
    /**
     * Photo limit: the "-1" tile is appended only while allPhotos holds fewer entries than this,
     * so the grid shows at most six cells.
     */
    private final int MAX_IMAGE_COUNT = 6;

    /**
     * The first call creates the adapter and attaches it to the grid; later calls only refresh it,
     * since the adapter reads allPhotos directly.
     */
    private void setCommentAdapter() {
        if (adapter == null) {
            adapter = new GridAdapter();
            if (imageGrid != null) {
                imageGrid.setAdapter(adapter);
            }
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows a floating delete icon above the tapped close icon, inside a GuideLayerLayout overlay
     * that is created once and reused.
     */
    private void showDeleteView(final View view, View.OnClickListener onClickListener) {
        if (deleteView == null) {
            deleteView = new GuideLayerLayout(this);
        }
        // Moving to a different photo clears the old icon first; tapping the same close icon while
        // its icon is still shown does nothing.
        if (lastShowDeleteView != null && lastShowDeleteView != view) {
            deleteView.removeAllViews();
            deleteView.removeImageView();
        } else if (deleteView.imageViewIssShown()) {
            return;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        lastShowDeleteView = view;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Places the icon 65dp above the anchor's top and centres it by going 27dp left of the
        // anchor's midpoint; for example, an anchor at x=300 px, 40 px wide, where 27dp converts
        // to 81 px, gives leftMargin 300+20-81=239.
        params.topMargin = location[1] - AndroidPlatformUtil.dpToPx(65);
        params.leftMargin = location[0] + view.getWidth() / 2 - AndroidPlatformUtil.dpToPx(27);
        deleteView.addImageView(R.drawable.comment_delete_floating_icon, params, onClickListener);
        deleteView.show();
        // Any touch on the overlay dismisses the icon, and returning false leaves the touch
        // unconsumed.
        deleteView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                deleteView.removeAllViews();
                deleteView.removeImageView();
                return false;
            }
        });
    }

    /**
     * Grid adapter over allPhotos; each cell is sized to a square of imageSize.
     */
    public class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return allPhotos.size();
        }

        @Override
        public String getItem(int i) {
            return allPhotos.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            View view = getLayoutInflater().inflate(R.layout.item_comment_image_layout, null);
            final ImageView closeIcon = (ImageView) view.findViewById(R.id.close_icon);
            SimpleDraweeView imageIcon = (SimpleDraweeView) view.findViewById(R.id.comment_image);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageIcon.getLayoutParams();
            params.width = imageSize;
            params.height = imageSize;
            imageIcon.setLayoutParams(params);
            // The "-1" entry is the add-photo tile: it has no close icon, uses a fixed drawable,
            // and a tap goes through the permission-checked choosePhoto.
            if ("-1".equals(allPhotos.get(position))) {
                closeIcon.setVisibility(View.GONE);
                imageIcon.setImageResource(R.drawable.comment_add_picture_icon);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        choosePhoto();
                    }
                });
                return view;
            }
            closeIcon.setVisibility(View.VISIBLE);
            // Fresco decodes the local file at cell size, reusing the view's old controller.
            ResizeOptions resizeOptions = new ResizeOptions(imageSize, imageSize);
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(allPhotos.get(position)))).setResizeOptions(resizeOptions).build();
            PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder().setOldController(imageIcon.getController()).setImageRequest(request).setAutoPlayAnimations(true).build();
            imageIcon.setController(controller);
            closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDeleteView(closeIcon, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Removes the entry at the position captured when this cell was bound,
                            // from both lists; once a slot frees up, the "-1" tile is added back
                            // at the end if it is missing.
                            allPhotos.remove(position);
                            selectedPhotos.remove(position);
                            if (!allPhotos.contains("-1")) {
                                allPhotos.add("-1");
                            }
                            setCommentAdapter();
                        }
                    });
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Preview gets a copy without the add tile; because the tile is only ever
                    // appended at the end, position still points to the same photo.
                    ArrayList<String> images = new ArrayList<>(allPhotos);
                    //删除数据
                    images.remove("-1");
                    PreviewImageActivity.enter(mContext, position, images);
                }
            });
            return view;
        }
    }

    @Override
    protected void getViews() {
        replyEdit = (CommonEditView) findViewById(R.id.reply_edit);
        imageGrid = (GridViewForScrollview) findViewById(R.id.image_grid);
    }

    @Override
    protected void initActivity() {
        advisoryId = getIntent().getStringExtra(EXTRA_ADVISORY_ID);
        // Three cells per row across the screen width minus 72dp; for example, a 1080 px screen
        // where 72dp is 216 px gives (1080-216)/3 = 288 px per cell.
        imageSize = (AndroidPlatformUtil.getDeviceScreenWidth() - AndroidPlatformUtil.dpToPx(72)) / 3;
        // Restores a saved draft for this advisory: its text, with the cursor moved to the end,
        // and its photos.
        ReplySubmitDataBean submitData = (ReplySubmitDataBean) ACache.get(getApplication()).getAsObject("replyInfo_" + advisoryId);
        if (submitData != null) {
            replyEdit.setText(submitData.replyContent);
            if (!TextUtils.isEmpty(submitData.replyContent)) {
                replyEdit.getEditText().setSelection(submitData.replyContent.length());
            }
            if (!ListUtils.isEmpty(submitData.originImages)) {
                selectedPhotos.addAll(submitData.originImages);
            }
        }
        if (!ListUtils.isEmpty(selectedPhotos)) {
            allPhotos.addAll(selectedPhotos);
        }
        // The add tile is added only while under the photo limit, so six restored photos show no
        // tile.
        if (allPhotos.size() < MAX_IMAGE_COUNT) {
            allPhotos.add("-1");
        }
        setCommentAdapter();
        replyEdit.setEditHint("写点什么吧~");
        replyEdit.setTextCountRange(-1);
        navigationBar.setRightTextAndClickListener("提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSubmitReply();
            }
        });
    }

    /**
     * Text is required; whether photos were chosen decides which submit path is used.
     */
    private void startSubmitReply() {
        String replyContent = replyEdit.getText();
        if (TextUtils.isEmpty(replyContent)) {
            ToastUtil.show(this, "请填写回复内容");
            return;
        }
        // With photos, the upload goes to the reply service: the data is cached first and a
        // per-advisory pending flag set, then the screen finishes without waiting for the upload.
        if (!ListUtils.isEmpty(selectedPhotos)) {
            ReplySubmitDataBean data = new ReplySubmitDataBean(advisoryId, replyContent, selectedPhotos);
            cacheAdvisoryData(advisoryId, data);
            PreferencesUtils.putBoolean("key_has_reply_wait_commit" + advisoryId, true);
            ServiceManager.startReplyService(this, data);
            ToastUtil.show(this, "提交中，请稍后");
            finish();
        } else {
            // A text-only reply is submitted through the presenter, and this method does not
            // finish the screen.
            AdvisoryPresenter presenter = new AdvisoryPresenter(this);
            presenter.submitReply(advisoryId, replyContent, null);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        setNavigationTitle("回复");
        // The content state is set straight away, since initData fetches no data.
        notifyLoadFinish(STATE_CONTENT);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_designer_reply_layout;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_EDIT_PHOTO) {
            if (data != null) {
                // The picker returns the whole new selection, which replaces both lists instead of
                // being merged; if the list is missing, selectedPhotos is reset to empty so that
                // later size() and remove() calls still have a list.
                selectedPhotos = data.getStringArrayListExtra("selectedPhotos");
                if (selectedPhotos != null) {
                    allPhotos.clear();
                    allPhotos.addAll(selectedPhotos);
                    if (allPhotos.size() < MAX_IMAGE_COUNT) {
                        allPhotos.add("-1");
                    }
                    setCommentAdapter();
                } else {
                    selectedPhotos = new ArrayList<>();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A null replyEdit is allowed for; any text or any photo counts as unsaved work and brings
        // up the dialog.
        String state = replyEdit != null ? replyEdit.getText() : null;
        if (!TextUtils.isEmpty(state) || selectedPhotos.size() != 0) {
            CommonMaterialDialog exitDialog = new CommonMaterialDialog(this, "您要退出编辑吗？", "发布回答，可以帮助用户解决问题哦");
            // Save and exit caches the current text and photos as the draft; the other button
            // exits and leaves the cache as it was.
            exitDialog.setCancelTextAndListener("保存并退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ReplySubmitDataBean data = new ReplySubmitDataBean(advisoryId, replyEdit.getText(), selectedPhotos);
                    cacheAdvisoryData(advisoryId, data);
                    ReplyAdvisoryActivity.super.onBackPressed();
                }
            }).setOkTextAndListener("直接退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ReplyAdvisoryActivity.super.onBackPressed();
                }
            })
                    .show();
        } else {
            // Nothing was entered, so the cached draft for this advisory is overwritten with null
            // before leaving.
            cacheAdvisoryData(advisoryId, null);
            super.onBackPressed();
        }
    }
}
