/*
 * Lets the user add a booking voucher to an order: a title, a use date and up to nine photos
 * arranged in a grid. The grid reads photoListData, where a trailing null is the add tile. The
 * tile opens the photo chooser, and its result replaces the list. Photos can be dragged to reorder
 * them or removed through a floating delete button. On save, the code checks the inputs,
 * compresses every photo, uploads all of them at once and collects the server results by grid
 * position. Only after every upload succeeds does it post the saveProof request. It then
 * broadcasts a refresh event and closes.
 */
package com.talnono.znm.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.ToastUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.gson.Gson;
import com.sxu.permission.CheckPermission;
import com.talnono.app.R;
import com.talnono.znm.base.RecyclerCommonAdapter;
import com.talnono.znm.base.RecyclerViewHolder;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.UploadCertificateBean;
import com.talnono.znm.divider.CustomViewDivider;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.DateTimeUtils;
import com.talnono.znm.util.InputMethodUtil;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.ViewBgUtils;
import com.talnono.znm.view.GuideLayerLayout;
import com.talnono.znm.view.ShadowDrawable;
import com.talnono.znm.widget.DateChooseDialog;
import com.talnono.znm.widget.ProgressDialog;

import io.rong.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class AddCertificateActivity extends BaseProgressActivity implements View.OnClickListener {
    private NestedScrollView scrollView;
    private EditText titleEdit;// 预订凭证标题
    private TextView dateText;// 使用日期
    private RecyclerView photoGrid;// 上传的预订凭证图片
    private TextView saveText;

    private RecyclerCommonAdapter<String> photoAdapter;

    /**
     * Passed to the chooser as its selection cap. The add tile is appended only while the count is
     * below this value.
     */
    private final int MAX_PHOTO_COUNT = 9;
    /**
     * A floating layer that holds the delete confirmation icon. It is created lazily and reused on
     * every later tap.
     */
    private GuideLayerLayout deleteView;
    /**
     * The delete button the layer was last shown for. It tells a repeat tap on the same photo
     * apart from a tap on a different one.
     */
    private View lastShowDeleteView;
    private String title;// 预订凭证标题
    private String date;// 使用日期
    /**
     * Counts finished uploads, successes and failures alike, so the outcome is decided once every
     * upload has answered.
     */
    private int uploadCount = 0;

    /**
     * Local image paths in grid order. A null entry stands for the add tile and is always kept
     * last. The adapter holds this same list, so changes take effect on the next notify.
     */
    private List<String> photoListData = new ArrayList<>();

    /**
     * Server results for the uploaded photos, ordered by grid position. They are serialized as the
     * data parameter of the final request.
     */
    private List<UploadCertificateBean.DataBean> uploadPhotoList = new ArrayList<>();

    /**
     * The orderId extra is read back in realSubmitCertificate and sent as trip_order_id.
     */
    public static void enter(Context context, String orderId) {
        Intent intent = new Intent(context, AddCertificateActivity.class);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    @Override
    protected void getViews() {
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        titleEdit = findViewById(R.id.titleEdit);
        dateText = findViewById(R.id.dateText);
        photoGrid = findViewById(R.id.photoGrid);
        saveText = findViewById(R.id.saveText);

        ViewBgUtils.setShapeBg(titleEdit, Color.TRANSPARENT, ContextCompat.getColor(this, R.color.b8)
                , ContextCompat.getColor(this, R.color.b7), AndroidPlatformUtil.dpToPx(1), AndroidPlatformUtil.dpToPx(6));
        ViewBgUtils.setShapeBg(dateText, Color.TRANSPARENT, ContextCompat.getColor(this, R.color.b8)
                , ContextCompat.getColor(this, R.color.b7), AndroidPlatformUtil.dpToPx(1), AndroidPlatformUtil.dpToPx(6));
        ShadowDrawable.setShadowDrawable(saveText, ContextCompat.getColor(this, R.color.z1), AndroidPlatformUtil.dpToPx(27),
                ContextCompat.getColor(this, R.color.b3_40), AndroidPlatformUtil.dpToPx(4), 0, 0);

        dateText.setOnClickListener(this);
        saveText.setOnClickListener(this);
    }

    @Override
    protected void initActivity() {
        // Start with only the add tile, so the grid shows a single add cell until photos are
        // chosen.
        photoListData.clear();
        photoListData.add(null);
        setPhotoAdapter();
    }

    @Override
    protected void initData() {
        super.initData();
        navigationBar.setTitle("添加预订凭证");
        notifyLoadFinish(STATE_CONTENT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chooser can return no Intent, for example when it is cancelled. The current photos
        // are then left as they are. Neither requestCode nor resultCode is checked, so any result
        // carrying selectedPhotos replaces the list.
        if (data == null) {
            return;
        }
        List<String> imageList = data.getStringArrayListExtra("selectedPhotos");
        if (ListUtils.isEmpty(imageList)) {
            return;
        }
        // The chooser was seeded with the current photos, so its result is the whole selection and
        // replaces the list rather than adding to it. Four photos give five cells (4 plus the add
        // tile). Nine photos give nine cells and no tile.
        photoListData.clear();
        photoListData.addAll(imageList);
        if (imageList.size() < MAX_PHOTO_COUNT) {
            photoListData.add(null);
        }
        setPhotoAdapter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dateText:
                chooseDate();
                break;

            case R.id.saveText:
                submitCertificate();
                break;
        }
    }

    /**
     * 选择日期
     */
    private void chooseDate() {
        InputMethodUtil.hideKeyboard(this);
        Calendar calendar = DateTimeUtils.getCalendar();
        // Calendar.MONTH counts from zero, hence the +1. The listener below therefore receives a
        // month from 1 to 12.
        DateChooseDialog dateChooseDialog = new DateChooseDialog(this, 2,
                calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.DAY_OF_MONTH),
                new DateChooseDialog.OnDateChangedListener() {
            @Override
            public void onDateChange(int year, int monthOfYear, int dayOfMonth) {
                StringBuilder date = new StringBuilder();
                date.append(year).append("-");
                // Single-digit months and days are zero-padded to two digits, so a month of 3 is
                // written as 03.
                if (monthOfYear < 10) {
                    date.append("0");
                }
                date.append(monthOfYear).append("-");
                if (dayOfMonth < 10) {
                    date.append("0");
                }
                date.append(dayOfMonth);
                dateText.setText(date);
            }
        });
        dateChooseDialog.show();
    }

    /**
     * 选择预订凭证图片
     *
     * @param selectedPhoto 已经选择的图片集合
     */
    @CheckPermission(permissions = {Manifest.permission.READ_EXTERNAL_STORAGE}, permissionDesc = "没有权限无法选择照片~")
    private void choosePhoto(List<String> selectedPhoto) {
        Intent intent = new Intent(this, ChoosePhotoActivity.class);
        intent.putExtra("maxCount", MAX_PHOTO_COUNT);
        // A subList view is not Serializable, so the selection is copied into an ArrayList before
        // it goes into the Intent.
        intent.putExtra("selectedPhotos", new ArrayList<>(selectedPhoto));
        startActivityForResult(intent, 2);
    }

    /**
     * 设置照片adapter
     */
    private void setPhotoAdapter() {
        // The adapter is built only on the first call. Later calls just refresh it, because it
        // already holds photoListData.
        if (photoAdapter != null) {
            photoAdapter.notifyDataSetChanged();
        } else {
            // Three columns share the screen width minus 72dp of margins and gaps. On a 1080px
            // screen at density 3 this gives (1080 - 216) / 3 = 288px per cell.
            int imageWidth = (AndroidPlatformUtil.getDeviceScreenWidth() - AndroidPlatformUtil.dpToPx(72)) / 3;
            final int imageSize = imageWidth;
            final FrameLayout.LayoutParams itemParams = new FrameLayout.LayoutParams(imageWidth, imageWidth);
            photoGrid.setLayoutManager(new GridLayoutManager(this, 3));
            CustomViewDivider divider = new CustomViewDivider(ContextCompat.getDrawable(this, R.drawable.divider_line_12dp));
            photoGrid.addItemDecoration(divider);
            photoAdapter = new RecyclerCommonAdapter<String>(this, photoListData, R.layout.item_comment_image_layout) {
                @Override
                public void convert(final RecyclerViewHolder holder, String imagePath, final int position) {

                    View deleteIconLayout = holder.getView(R.id.iv_delete);
                    final SimpleDraweeView imageView = holder.getView(R.id.comment_image);
                    // An empty or null path marks the add tile. It has no delete icon and opens
                    // the chooser.
                    if (TextUtils.isEmpty(imagePath)) {// 点击添加图片的图片
                        deleteIconLayout.setVisibility(View.GONE);
                        imageView.setImageResource(R.drawable.comment_add_picture_icon);
                        holder.getContentView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The add tile is the last entry, so cutting it off leaves exactly
                                // the photos already chosen.
                                choosePhoto(photoListData.subList(0, photoListData.size() - 1));
                            }
                        });
                    } else {// 正常加载图片
                        deleteIconLayout.setVisibility(View.VISIBLE);
                        imageView.setLayoutParams(itemParams);

                        // The image is decoded at the cell size instead of full resolution, which
                        // keeps memory use down for large camera photos.
                        ImageRequest request = ImageRequestBuilder
                                .newBuilderWithSource(Uri.fromFile(new File(imagePath)))
                                .setResizeOptions(new ResizeOptions(imageSize, imageSize)).build();

                        // Passing in the old controller lets a recycled view reuse its controller
                        // instead of building a new one on each bind.
                        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                                .setOldController(imageView.getController())
                                .setImageRequest(request)
                                .setAutoPlayAnimations(true)
                                .build();
                        imageView.setController(controller);

                        // 点击删除图片按钮，删除该图片并上移
                        deleteIconLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showDeleteView(v, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // 需要先判断ListData里是否还有添加项的内容
                                        int currentPosition = holder.getAdapterPosition();
                                        if (currentPosition >= 0 && currentPosition < photoListData.size()) {
                                            photoListData.remove(currentPosition);
                                        }

                                        // Removing one of nine photos brings back the add tile.
                                        // The contains check keeps a second tile from being added.
                                        if (!photoListData.contains(null)) {
                                            photoListData.add(null);
                                        }
                                        notifyDataSetChanged();
                                    }
                                });
                            }
                        });

                        holder.getContentView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The add tile, when present, is last and is left out of the preview.
                                int photoCount = photoListData.contains(null) ? photoListData.size() - 1 : photoListData.size();
                                // The tapped photo's position is the starting page of the preview.
                                // The list passed covers the photos only.
                                PreviewImageActivity.enter(AddCertificateActivity.this.mContext, holder.getAdapterPosition(), photoListData.subList(0, photoCount));
                            }
                        });
                    }
                }
            };
            photoGrid.setAdapter(photoAdapter);
            attachPhotoGridTouchHelper();
        }
    }

    /**
     * The first tap on a delete icon shows a floating confirm icon 50dp above it, and a second tap
     * on the same icon while it is shown does nothing. A tap on another icon first clears the old
     * layer. Touching the layer dismisses it and hands the event to the scroll view. Because the
     * touch listener returns false, the touch is not consumed.
     */
    private void showDeleteView(View deleteBtn, View.OnClickListener deleteListener) {
        if (deleteView == null) {
            deleteView = new GuideLayerLayout(this);
        }

        // 忽视第一次点击，即先让已经显示的x消失
        if (lastShowDeleteView == null || lastShowDeleteView == deleteBtn) {
            if (deleteView.imageViewIssShown()) {
                return;
            }
        } else {
            deleteView.removeAllViews();
            deleteView.removeImageView();
        }

        int[] location = new int[2];
        deleteBtn.getLocationOnScreen(location);
        lastShowDeleteView = deleteBtn;

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = location[1] - AndroidPlatformUtil.dpToPx(50);
        // The floating icon's left edge is placed 27dp left of the button's horizontal centre.
        params.leftMargin = location[0] + deleteBtn.getWidth() / 2 - AndroidPlatformUtil.dpToPx(27);
        deleteView.addImageView(R.drawable.comment_delete_floating_icon, params, deleteListener);
        deleteView.show();
        deleteView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                deleteView.removeAllViews();
                deleteView.removeImageView();
                scrollView.onTouchEvent(event);

                return false;
            }
        });
    }

    private void attachPhotoGridTouchHelper() {
        ItemTouchHelper helper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Movement flags of 0 make the add tile undraggable. The photos can move in all
                // four directions and have no swipe directions.
                String imagePath = photoListData.get(viewHolder.getAdapterPosition());
                // 添加图片按钮不可被拖动
                if (imagePath == null) {
                    return makeMovementFlags(0, 0);
                } else {
                    return makeMovementFlags(ItemTouchHelper.DOWN | ItemTouchHelper.UP |
                            ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
                }
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // 添加图片按钮不可被拖动，也不可做为拖动的目标
                String targetImagePath = photoListData.get(target.getAdapterPosition());
                if (photoListData.get(viewHolder.getAdapterPosition()) == null || targetImagePath == null) {
                    return false;
                } else {
                    int fromPosition = viewHolder.getAdapterPosition();
                    int toPosition = target.getAdapterPosition();
                    // Swapping one step at a time shifts the items in between by one place and
                    // keeps their order. Moving from position 0 to 2 in [a, b, c] gives [b, a, c]
                    // and then [b, c, a].
                    if (fromPosition < toPosition) {
                        for (int i = fromPosition; i < toPosition; i++) {
                            Collections.swap(photoListData, i, i + 1);
                        }
                    } else {
                        for (int i = fromPosition; i > toPosition; i--) {
                            Collections.swap(photoListData, i, i - 1);
                        }
                    }
                    photoGrid.getAdapter().notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());

                    return false;
                }
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }
        });

        helper.attachToRecyclerView(photoGrid);
    }

    /**
     * 提交预订凭证信息之前的校验(标题、日期、图片)
     */
    private void submitCertificate() {
        title = titleEdit.getText().toString();
        if (TextUtils.isEmpty(title)) {
            ToastUtil.show(this, "请先填写标题~");
            return;
        }

        date = dateText.getText().toString();
        if (TextUtils.isEmpty(date)) {
            ToastUtil.show(this, "请先选择使用日期~");
            return;
        }

        // With fewer than nine photos the add tile is always present, so a size of 1 means no
        // photo has been chosen.
        if (photoListData.size() <= 1) {
            ToastUtil.show(this, "请先上传预定凭证~");
            return;
        }

        int dataSize = photoListData.size();
        // With nine photos there is no add tile, and the full list is uploaded.
        if (photoListData.get(dataSize - 1) == null) {// 移除最后的添加按钮
            dataSize--;
        }

        // A view of photoListData is passed on. uploadImage later looks up each path's grid index
        // through it.
        compressImage(photoListData.subList(0, dataSize));
    }

    /**
     * 压缩图片
     *
     * @param photoList data数据中需要上传的图片集合
     */
    private void compressImage(final List<String> photoList) {
        ProgressDialog.show(this);

        final List<String> allPhotos = new ArrayList<>();
        Luban.with(this)
                .load(photoList)
                .ignoreBy(100)
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // The path is that of the compressed file, which uploadImage receives as
                        // localPath.
                        allPhotos.add(file.getPath());
                        // Uploads start only once every file has compressed; the order of
                        // allPhotos follows completion order, not input order. If any compression
                        // fails, nothing is uploaded.
                        if (allPhotos.size() == photoList.size()) {
                            uploadImage(allPhotos, photoList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressDialog.hideMe();
                        ToastUtil.show(mContext, "图片压缩失败");
                    }
                }).launch();
    }

    /**
     * 压缩好后上传上传图片
     *
     * @param localPath 本地图片路径集合
     * @param photoList data集合中的图片路径集合
     */
    private void uploadImage(final List<String> localPath, final List<String> photoList) {
        // The counter is reset before any request starts, because the callbacks compare it with
        // the batch size to spot the last reply.
        uploadCount = 0;
        // A one-element array, because the anonymous callbacks cannot reassign a captured local
        // but can change an array element.
        final boolean[] hasFailed = {false};
        final SparseArray<UploadCertificateBean.DataBean> uploadResultMap = new SparseArray<>();
        for (String path : localPath) {
            // indexOf returns the first match, so two identical paths in localPath would share an
            // index.
            final int currentIndex = localPath.indexOf(path);
            // Maps the upload back to the original path's position in the grid. That position
            // becomes the key under which the result is stored.
            final int netPictureIndex = photoListData.indexOf(photoList.get(currentIndex));
            ZnmHttpQuery<UploadCertificateBean> httpQuery =
                    new ZnmHttpQuery<>(this, UploadCertificateBean.class,
                            new BaseHttpQuery.OnQueryFinishListener<UploadCertificateBean>() {
                                @Override
                                public void onFinish(UploadCertificateBean result) {
                                    // A reply without data still counts toward uploadCount, but
                                    // nothing is stored for its position.
                                    if (result.data != null) {
                                        uploadResultMap.put(netPictureIndex, result.data);
                                    }

                                    uploadCount++;
                                    // Only the last reply, success or failure, decides whether the
                                    // batch goes on to the final request.
                                    if (uploadCount == localPath.size()) {// 图片全部上传完成，提交后台
                                        if (hasFailed[0]) {
                                            ProgressDialog.hideMe();
                                        } else {
                                            // 初始化网络图片结果
                                            initUploadPhotoList(uploadResultMap);
                                            // 真正提交图片
                                            realSubmitCertificate();
                                        }
                                    }
                                }

                                @Override
                                public void onError(int errorCode, String reason) {
                                    uploadCount++;
                                    hasFailed[0] = true;
                                    // Any failed upload stops the submission once all replies are in.
                                    ToastUtil.show(mContext, "第" + (currentIndex + 1) + "张图片上传失败");
                                    if (uploadCount == localPath.size()) {
                                        ProgressDialog.hideMe();
                                    }
                                }
                            });
            // Each request starts right away inside the loop. Replies can therefore come back in
            // any order, which is why results are keyed by grid position.
            httpQuery.uploadIcon(ServerConfig.urlWithSuffix("bookingProof/upload"), path);
        }
    }

    /**
     * 初始化网络图片数据
     * netPictureResult 需要保持的是在数据集合中的座位，否则会出现图片和凭证不对称的问题
     *
     * @param netPictureResult 上传后返回的结果
     */
    private void initUploadPhotoList(SparseArray<UploadCertificateBean.DataBean> netPictureResult) {
        // SparseArray keeps its keys sorted, so valueAt walks the results in grid order whatever
        // order the replies came in. If results are put for keys 2, 0 and 1, valueAt(0) is the
        // result for key 0.
        uploadPhotoList.clear();
        for (int i = 0, size = netPictureResult.size(); i < size; i++) {
            UploadCertificateBean.DataBean dataBean = netPictureResult.valueAt(i);
            if (dataBean != null) {
                uploadPhotoList.add(dataBean);
            }
        }
    }

    /**
     * 图片全部上传完成之后提交预订凭证证件
     */
    private void realSubmitCertificate() {
        BaseHttpQuery httpQuery = new ZnmHttpQuery<>(this, BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
            public void onError(int errorCode, String reason) {
                ProgressDialog.hideMe();
                ToastUtil.show(mContext, reason);
            }

            @Override
            public void onFinish(BaseProtocolBean result) {
                ProgressDialog.hideMe();
                // Code 1 means the proof was saved. The event lets other listeners refresh their
                // voucher lists before this screen closes. Any other code shows the server's
                // message and keeps the form.
                if (result.code == 1) {
                    EventBus.getDefault().post(new EventBusModel.RefreshCertificateEvent());
                    AddCertificateActivity.this.finish();
                } else {
                    ToastUtil.show(mContext, result.msg);
                }
            }
        });
        Map<String, String> params = new HashMap<>();
        // The order id that enter put into the Intent.
        params.put("trip_order_id", getIntent().getStringExtra("orderId"));
        params.put("goods_name", title);
        params.put("use_date", date);

        // 上传后返回的图片信息集合
        params.put("data", new Gson().toJson(uploadPhotoList));

        httpQuery.doPostQuery(ServerConfig.urlWithSuffix("bookingProof/saveProof"), params);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_add_certificate_layout;
    }
}
