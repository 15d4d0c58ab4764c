/*
 * Lets a designer apply for a service city. The city comes back from SearchPlaceActivity as a
 * ChooseCityEvent, and photos come from the picker in onActivityResult. photoList mixes remote
 * URLs kept from an earlier application with local file paths, and isRemote tells them apart by
 * the http/https prefix. On submit, remote URLs go straight into uploadPhotoList and local files
 * go through Luban, while beReady compares uploadPhotoList with photoCountToSubmit to tell when
 * every photo has a URL. The submitting flag blocks repeat submits from the moment validation
 * passes until the submit request answers.
 */
package com.talnono.designer_app.designer_activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sxu.permission.CheckPermission;
import com.sxu.permission.PermissionAspect;
import com.talnono.app.R;
import com.talnono.znm.activity.BaseProgressActivity;
import com.talnono.znm.activity.ChoosePhotoActivity;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.ServiceCityBean;
import com.talnono.znm.bean.UploadIconBean;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.GridViewForScrollview;
import com.talnono.znm.view.NetworkImageView;
import com.talnono.znm.widget.ProgressDialog;
import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.ToastUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.eventbus.EventBus;
import top.zibin.luban.Luban;

/**
 * 申请开通服务城市：选城市、填去过的时间和旅行经历、附上旅行照片后提交审核（serviceCity/edit）。
 * 从"服务的城市"进入：新开通时不带城市；未通过的城市"重新开通"时带上原来的申请内容。
 * 照片先压缩（CompressImageListener），再逐张上传（UploadImageListener），全部上传完才提交申请。
 */
public class ApplyOpenCityActivity extends BaseProgressActivity implements View.OnClickListener {

    /**
     * Key under which enter stores the application and initData reads it back.
     */
    private static final String EXTRA_CITY_INFO = "cityInfo";
    private static final int REQUEST_CHOOSE_PHOTO = 1;
    /**
     * Caps both the picker (the maxCount extra) and the grid. onActivityResult also drops any
     * selection beyond it.
     */
    private static final int MAX_PHOTO_COUNT = 9;

    /**
     * Static join point describing the execution of choosePhoto. It is built once during class
     * initialisation, before any instance can call choosePhoto.
     */
    private static JoinPoint.StaticPart choosePhotoJoinPoint;

    static {
        initJoinPoints();
    }

    // Builds the join point through which PermissionAspect intercepts choosePhoto(List)
    private static void initJoinPoints() {
        Factory factory = new Factory("ApplyOpenCityActivity.java", ApplyOpenCityActivity.class);
        choosePhotoJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "choosePhoto",
                        "com.talnono.designer_app.designer_activity.ApplyOpenCityActivity", "java.util.List",
                        "selectedPhotos", "", "void"), 0);
    }

    private TextView cityText;
    private TextView failReasonText;
    private EditText goneDateEdit;
    private EditText descEdit;
    private GridViewForScrollview photoGrid;
    private PhotoAdapter photoAdapter;

    /** 原来的申请（重新开通时），新开通为 null */
    private ServiceCityBean.CityInfoBean cityInfo;
    /**
     * The city to submit. It is seeded from cityInfo and replaced by ChooseCityEvent, and an empty
     * value blocks submitApply.
     */
    private String placeId;
    /** 显示的照片：本地文件路径或已上传过的网址 */
    private final ArrayList<String> photoList = new ArrayList<>();
    /** 压缩后的本地照片 */
    private final ArrayList<String> compressedPhotos = new ArrayList<>();
    /** 已上传得到的网址（含原来申请里的网址），提交时使用 */
    private final List<String> uploadPhotoList = new ArrayList<>();
    /**
     * Photo count (remote plus local) at the moment of submitting; beReady waits until
     * uploadPhotoList reaches it.
     */
    private int photoCountToSubmit;
    /**
     * Set true once validation passes and false only in the submit request's callbacks; while
     * true, submitApply returns at once.
     */
    private boolean submitting;

    /**
     * @param cityInfo 重新开通的城市申请；新开通传 null
     */
    public static void enter(Context context, ServiceCityBean.CityInfoBean cityInfo) {
        Intent intent = new Intent(context, ApplyOpenCityActivity.class);
        // A null cityInfo is stored as a null extra, so getSerializableExtra yields null and the
        // page acts as a new application.
        intent.putExtra(EXTRA_CITY_INFO, cityInfo);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_apply_open_city_layout;
    }

    @Override
    protected void initData() {
        setNavigationTitle("开通服务城市");
        cityInfo = (ServiceCityBean.CityInfoBean) getIntent().getSerializableExtra(EXTRA_CITY_INFO);
        // The check keeps the same subscriber from being registered twice on the bus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The page needs no loading request, so it switches to its content state immediately.
        notifyLoadFinish(STATE_CONTENT);
    }

    @Override
    protected void getViews() {
        cityText = (TextView) findViewById(R.id.apply_city_text);
        failReasonText = (TextView) findViewById(R.id.apply_fail_reason_text);
        goneDateEdit = (EditText) findViewById(R.id.apply_gone_date_edit);
        descEdit = (EditText) findViewById(R.id.apply_desc_edit);
        photoGrid = (GridViewForScrollview) findViewById(R.id.apply_photo_grid);
    }

    @Override
    protected void initActivity() {
        findViewById(R.id.apply_city_layout).setOnClickListener(this);
        findViewById(R.id.apply_submit_text).setOnClickListener(this);
        // Prefills every field from the earlier application. placeId is copied too, so
        // resubmitting works without choosing the city again.
        if (cityInfo != null) {
            placeId = cityInfo.place_id;
            if (cityInfo.place != null) {
                cityText.setText(cityInfo.place.place_name_cn);
            }
            goneDateEdit.setText(cityInfo.gone_date);
            descEdit.setText(cityInfo.description);
            // The failure reason is shown only when the earlier application has one.
            if (!TextUtils.isEmpty(cityInfo.fail_reason)) {
                failReasonText.setVisibility(View.VISIBLE);
                failReasonText.setText("未通过原因：" + cityInfo.fail_reason);
            }
            if (cityInfo.travel_pic != null) {
                photoList.addAll(cityInfo.travel_pic);
            }
        }
        // The adapter is attached after photoList is filled, so the first layout already includes
        // the old photos.
        photoAdapter = new PhotoAdapter();
        photoGrid.setAdapter(photoAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.apply_city_layout:
                // Started without a result request; the chosen city arrives through
                // onEventMainThread(ChooseCityEvent).
                startActivity(new Intent(this, SearchPlaceActivity.class));
                break;
            case R.id.apply_submit_text:
                submitApply();
                break;
            default:
                break;
        }
    }

    /** 选城市页选中城市后发出的事件；选中的不是城市时不用 */
    public void onEventMainThread(EventBusModel.ChooseCityEvent event) {
        // An event for a place that is not a city, or one without an id, leaves both placeId and
        // the city label unchanged.
        if (event.isCity && !TextUtils.isEmpty(event.cityId)) {
            placeId = event.cityId;
            cityText.setText(event.cityName);
        }
    }

    /**
     * The permission check happens in PermissionAspect; the photo picker opens only if the aspect
     * proceeds (AjcClosure1 calls choosePhoto_aroundBody0).
     */
    @CheckPermission(permissionDesc = "没有权限无法选择照片~", permissions = Manifest.permission.READ_EXTERNAL_STORAGE)
    private void choosePhoto(List<String> selectedPhotos) {
        // The join point carries this activity and the argument, so the aspect can read the list
        // before deciding whether to proceed.
        JoinPoint joinPoint = Factory.makeJP(choosePhotoJoinPoint, this, this, selectedPhotos);
        PermissionAspect.aspectOf().checkPermission(new AjcClosure1(new Object[]{this, selectedPhotos, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Static, so the activity arrives as an explicit parameter rather than as this.
     */
    static final void choosePhoto_aroundBody0(ApplyOpenCityActivity activity, List<String> selectedPhotos, JoinPoint joinPoint) {
        Intent intent = new Intent(activity, ChoosePhotoActivity.class);
        intent.putExtra("maxCount", MAX_PHOTO_COUNT);
        // Copied into an ArrayList because a plain List cannot be put as an extra; the picker
        // receives the current local paths as its preselection.
        intent.putExtra("selectedPhotos", new ArrayList<>(selectedPhotos));
        activity.startActivityForResult(intent, REQUEST_CHOOSE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, and returns without data such as a cancel, leave the photos
        // untouched.
        if (requestCode != REQUEST_CHOOSE_PHOTO || data == null) {
            return;
        }
        ArrayList<String> selected = data.getStringArrayListExtra("selectedPhotos");
        if (selected == null) {
            return;
        }
        // 已上传过的网址保留，本地照片换成这次选中的
        List<String> uploaded = new ArrayList<>();
        for (String photo : photoList) {
            if (isRemote(photo)) {
                uploaded.add(photo);
            }
        }
        photoList.clear();
        photoList.addAll(uploaded);
        // The picker was given only local paths, so its answer replaces them. For example, with 3
        // remote URLs kept and 8 photos picked, only the first 6 are added, for 9 in total.
        for (String photo : selected) {
            if (photoList.size() < MAX_PHOTO_COUNT) {
                photoList.add(photo);
            }
        }
        photoAdapter.notifyDataSetChanged();
    }

    private static boolean isRemote(String photo) {
        return photo != null && (photo.startsWith("http://") || photo.startsWith("https://"));
    }

    private List<String> localPhotos() {
        // Keeps the order of photoList, which is the order the grid shows.
        List<String> local = new ArrayList<>();
        for (String photo : photoList) {
            if (!isRemote(photo)) {
                local.add(photo);
            }
        }
        return local;
    }

    private void submitApply() {
        if (submitting) {
            return;
        }
        // Checks run in order: city, then a non-blank description, then at least one photo. Only
        // the first failure is shown, and the visit date is not validated.
        if (TextUtils.isEmpty(placeId)) {
            ToastUtil.show(this, "请选择要开通的城市");
            return;
        }
        if (TextUtils.isEmpty(descEdit.getText().toString().trim())) {
            ToastUtil.show(this, "请填写你在这个城市的旅行经历");
            return;
        }
        if (ListUtils.isEmpty(photoList)) {
            ToastUtil.show(this, "请至少上传一张旅行照片");
            return;
        }
        submitting = true;
        ProgressDialog.show(this);
        // Both lists are cleared so that values from an earlier attempt are not counted again.
        uploadPhotoList.clear();
        compressedPhotos.clear();
        for (String photo : photoList) {
            if (isRemote(photo)) {
                uploadPhotoList.add(photo);
            }
        }
        // For example, with 2 remote URLs and 3 local files, the count is 5 and uploadPhotoList
        // starts at 2, so three uploads are still needed.
        photoCountToSubmit = photoList.size();
        List<String> local = localPhotos();
        // When every photo is already remote, nothing needs compressing or uploading, so the
        // request is sent at once.
        if (local.isEmpty()) {
            realSubmitApply();
        } else {
            // 100 KB 以下的照片不压缩
            Luban.with(this).load(local).ignoreBy(100)
                    .setCompressListener(new CompressImageListener(compressedPhotos, local, this, uploadPhotoList))
                    .launch();
        }
    }

    /**
     * 逐张上传压缩好的照片；每张的结果由 UploadImageListener 记入 uploadPhotoList
     */
    public void uploadImage(List<String> imagePaths, List<String> uploadPhotoList) {
        // Starts one upload request per path. Each request gets its own UploadImageListener, and
        // all of them share the same uploadPhotoList.
        for (String path : imagePaths) {
            new ZnmHttpQuery<>(this, UploadIconBean.class, new UploadImageListener(uploadPhotoList, this))
                    .uploadIcon(ServerConfig.urlWithSuffix(ServerConfig.UPLOAD_IMAGE), path);
        }
    }

    /**
     * 所有照片都已上传（得到网址）
     */
    public boolean beReady() {
        // Always false when no submit is in progress. With the example above, it turns true once
        // the list holds 5 entries; using >= rather than == also covers a list that overshoots.
        return submitting && uploadPhotoList.size() >= photoCountToSubmit;
    }

    /**
     * 提交申请：城市、去过的时间、旅行经历和照片网址
     */
    public void realSubmitApply() {
        Map<String, String> params = new HashMap<>();
        // The id is sent only when resubmitting an application that has one; without it, the
        // request carries no id.
        if (cityInfo != null && !TextUtils.isEmpty(cityInfo.id)) {
            params.put("id", cityInfo.id);
        }
        params.put("place_id", placeId);
        params.put("gone_date", goneDateEdit.getText().toString().trim());
        params.put("description", descEdit.getText().toString().trim());
        // The URLs are sent as one JSON array string, in the order they were added to
        // uploadPhotoList.
        params.put("travel_pic", new Gson().toJson(uploadPhotoList));
        new ZnmHttpQuery<>(this, BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
            @Override
            public void onFinish(BaseProtocolBean bean) {
                ProgressDialog.hideMe();
                submitting = false;
                // Only code 1 counts as success. On success, subscribers are told that the service
                // cities changed and the page closes. Any other answer leaves the page open so the
                // user can retry, since submitting has been reset.
                if (bean != null && bean.code == 1) {
                    ToastUtil.show(ApplyOpenCityActivity.this, "已提交，请等待审核");
                    EventBus.getDefault().post(new EventBusModel.UpdateServiceCityEvent());
                    finish();
                } else {
                    // Shows the server's message, or a generic failure text when there is no
                    // response body.
                    ToastUtil.show(ApplyOpenCityActivity.this, bean != null ? bean.msg : "提交失败");
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                ProgressDialog.hideMe();
                submitting = false;
                ToastUtil.show(ApplyOpenCityActivity.this, errorMessage);
            }
        }).doPostQuery(ServerConfig.urlWithSuffix(ServerConfig.EDIT_SERVICE_CITY), params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the guarded register in initData.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 照片格子：已选照片（可删除），不满 9 张时最后一格是添加
     */
    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Adds one trailing "add" cell while there is room: 4 photos give 5 cells, and 9
            // photos give 9 cells with no add cell.
            return photoList.size() < MAX_PHOTO_COUNT ? photoList.size() + 1 : photoList.size();
        }

        @Override
        public Object getItem(int position) {
            // The add cell has no item, so it returns null.
            return position < photoList.size() ? photoList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Views are recycled. Each branch below therefore sets visibility and click listeners
            // explicitly, so a reused cell does not keep the other kind's state.
            if (convertView == null) {
                convertView = View.inflate(ApplyOpenCityActivity.this, R.layout.item_apply_city_photo_layout, null);
            }
            NetworkImageView photoImage = (NetworkImageView) convertView.findViewById(R.id.photo_image);
            ImageView deleteIcon = (ImageView) convertView.findViewById(R.id.delete_icon);
            if (position < photoList.size()) {
                String photo = photoList.get(position);
                if (isRemote(photo)) {
                    photoImage.displayImage(photo);
                } else {
                    photoImage.displayImage(Uri.fromFile(new File(photo)));
                }
                deleteIcon.setVisibility(View.VISIBLE);
                deleteIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is captured at bind time; notifyDataSetChanged rebinds
                        // every cell, so the later listeners get the shifted positions.
                        photoList.remove(position);
                        notifyDataSetChanged();
                    }
                });
                // Clears any add-cell listener left on a recycled view, so tapping a photo does
                // not open the picker.
                photoImage.setOnClickListener(null);
            } else {
                photoImage.displayImage(R.drawable.designer_add_photo_icon);
                deleteIcon.setVisibility(View.GONE);
                photoImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only local paths are passed as the preselection; remote URLs are kept
                        // separately when the picker returns.
                        choosePhoto(localPhotos());
                    }
                });
            }
            return convertView;
        }
    }
}
