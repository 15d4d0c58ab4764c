/*
 * Edits one travel record (place, title, visit date, description and up to nine photos) and saves
 * it to the server. The place comes from SearchPlaceActivity through a ChooseCityEvent, and photos
 * come from ChoosePhotoActivity through onActivityResult. photoList mixes http(s) URLs, which are
 * already uploaded, with local file paths. submit() validates the input, uploads each local path,
 * counts finished uploads in onUploadFinished, and then calls save(), which posts to the create or
 * update endpoint. The submitting flag spans the whole chain, from the first check to the save
 * callback.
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
import com.talnono.app.R;
import com.talnono.znm.activity.BaseProgressActivity;
import com.talnono.znm.activity.ChoosePhotoActivity;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.TravelExperienceBean;
import com.talnono.znm.bean.UploadIconBean;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.GridViewForScrollview;
import com.talnono.znm.view.NetworkImageView;
import com.talnono.znm.widget.ProgressDialog;
import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.eventbus.EventBus;

/**
 * 添加或修改一条旅行经历（旅行指南）：地点、标题、去过的时间、描述和照片。
 * 新照片先逐张上传，全部得到网址后提交（travelJournal/create 或 travelJournal/update），
 * 成功后通知旅行经历列表刷新（UpdateTravelExperienceEvent）。
 */
public class EditTravelExperienceActivity extends BaseProgressActivity implements View.OnClickListener {

    private static final String EXTRA_EXPERIENCE = "experience";
    private static final int REQUEST_CHOOSE_PHOTO = 1;
    /**
     * Caps both the grid and the photo picker; getCount and onActivityResult both enforce it.
     */
    private static final int MAX_PHOTO_COUNT = 9;

    private TextView placeText;
    private EditText titleEdit;
    private EditText goneDateEdit;
    private EditText descEdit;
    private GridViewForScrollview photoGrid;
    private PhotoAdapter photoAdapter;

    /** 修改时的原经历，添加时为 null */
    private TravelExperienceBean.ExperienceBean experience;
    /**
     * At most one of placeId and pointId is set by a place choice; a city goes to placeId and any
     * other place goes to pointId.
     */
    private String placeId;
    private String pointId;
    /** 显示的照片：本地文件路径或已上传的网址 */
    private final ArrayList<String> photoList = new ArrayList<>();
    /**
     * Filled again on each submit: existing remote URLs first, then new URLs in the order their
     * uploads finish.
     */
    private final List<String> uploadedUrls = new ArrayList<>();
    /**
     * Compared with uploadTotalCount so that save() runs exactly once, after the last upload
     * callback.
     */
    private int uploadFinishedCount;
    private int uploadTotalCount;
    /**
     * Blocks repeated taps on submit; only the callbacks of save() reset it, so the flag stays set
     * during uploads.
     */
    private boolean submitting;

    /**
     * @param experience 要修改的经历；添加新经历直接启动本页
     */
    public static void enter(Context context, TravelExperienceBean.ExperienceBean experience) {
        Intent intent = new Intent(context, EditTravelExperienceActivity.class);
        intent.putExtra(EXTRA_EXPERIENCE, experience);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_edit_travel_experience_layout;
    }

    @Override
    protected void initData() {
        // A null extra means add mode, and this null also picks the create endpoint in save().
        experience = (TravelExperienceBean.ExperienceBean) getIntent().getSerializableExtra(EXTRA_EXPERIENCE);
        setNavigationTitle(experience == null ? "添加旅行经历" : "修改旅行经历");
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        notifyLoadFinish(STATE_CONTENT);
    }

    @Override
    protected void getViews() {
        placeText = (TextView) findViewById(R.id.edit_place_text);
        titleEdit = (EditText) findViewById(R.id.edit_title_edit);
        goneDateEdit = (EditText) findViewById(R.id.edit_gone_date_edit);
        descEdit = (EditText) findViewById(R.id.edit_desc_edit);
        photoGrid = (GridViewForScrollview) findViewById(R.id.edit_photo_grid);
    }

    @Override
    protected void initActivity() {
        findViewById(R.id.edit_place_layout).setOnClickListener(this);
        findViewById(R.id.edit_submit_text).setOnClickListener(this);
        // In edit mode the form is pre-filled; a point name takes priority over the place's
        // Chinese name.
        if (experience != null) {
            placeId = experience.place_id;
            pointId = experience.point_id;
            if (!TextUtils.isEmpty(experience.point_name)) {
                placeText.setText(experience.point_name);
            } else if (experience.place != null) {
                placeText.setText(experience.place.place_name_cn);
            }
            titleEdit.setText(experience.title);
            goneDateEdit.setText(experience.gone_date);
            descEdit.setText(experience.description);
            // Existing images are kept as remote URLs, so they are never uploaded again; null or
            // empty src entries are skipped.
            if (experience.travel_images != null) {
                for (TravelExperienceBean.TravelImagesBean image : experience.travel_images) {
                    if (image != null && !TextUtils.isEmpty(image.src)) {
                        photoList.add(image.src);
                    }
                }
            }
        }
        photoAdapter = new PhotoAdapter();
        photoGrid.setAdapter(photoAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_place_layout:
                startActivity(new Intent(this, SearchPlaceActivity.class));
                break;
            case R.id.edit_submit_text:
                submit();
                break;
            default:
                break;
        }
    }

    /** 选地点页的结果：城市记为 place_id，其它地点记为 point_id */
    public void onEventMainThread(EventBusModel.ChooseCityEvent event) {
        // An event with no id leaves the current choice unchanged.
        if (TextUtils.isEmpty(event.cityId)) {
            return;
        }
        // Setting one id clears the other, so save() sends either place_id or point_id.
        if (event.isCity) {
            placeId = event.cityId;
            pointId = null;
        } else {
            pointId = event.cityId;
            placeId = null;
        }
        placeText.setText(event.cityName);
    }

    @CheckPermission(permissionDesc = "没有权限无法选择照片~", permissions = Manifest.permission.READ_EXTERNAL_STORAGE)
    private void choosePhoto(List<String> selectedPhotos) {
        Intent intent = new Intent(this, ChoosePhotoActivity.class);
        // Remote photos are fixed and the picker works only on local ones, so the limit is 9 minus
        // the remote count; with 3 remote and 2 local, 9-(5-2)=7.
        intent.putExtra("maxCount", MAX_PHOTO_COUNT - (photoList.size() - selectedPhotos.size()));
        intent.putExtra("selectedPhotos", new ArrayList<>(selectedPhotos));
        startActivityForResult(intent, REQUEST_CHOOSE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request, or a cancelled pick with no data, leaves the photos as they were.
        if (requestCode != REQUEST_CHOOSE_PHOTO || data == null) {
            return;
        }
        ArrayList<String> selected = data.getStringArrayListExtra("selectedPhotos");
        if (selected == null) {
            return;
        }
        // The picker returns the full local selection, so the local paths are replaced rather than
        // merged. Remote URLs keep their place at the front.
        List<String> remote = new ArrayList<>();
        for (String photo : photoList) {
            if (isRemote(photo)) {
                remote.add(photo);
            }
        }
        photoList.clear();
        photoList.addAll(remote);
        // Extra picks beyond the nine-photo cap are dropped silently.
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
        List<String> local = new ArrayList<>();
        for (String photo : photoList) {
            if (!isRemote(photo)) {
                local.add(photo);
            }
        }
        return local;
    }

    private void submit() {
        if (submitting) {
            return;
        }
        // Either place id is enough, but one is required.
        if (TextUtils.isEmpty(placeId) && TextUtils.isEmpty(pointId)) {
            ToastUtil.show(this, "请选择去过的地点");
            return;
        }
        if (TextUtils.isEmpty(descEdit.getText().toString().trim())) {
            ToastUtil.show(this, "请写下你的旅行经历");
            return;
        }
        // The flag and the progress dialog are set only after validation passes, so a failed check
        // leaves submit usable.
        submitting = true;
        ProgressDialog.show(this);
        uploadedUrls.clear();
        for (String photo : photoList) {
            if (isRemote(photo)) {
                uploadedUrls.add(photo);
            }
        }
        // With no local photos, save() is called directly with just the remote URLs.
        final List<String> local = localPhotos();
        if (local.isEmpty()) {
            save();
            return;
        }
        // The counters are reset before any request starts, so leftovers from an earlier submit
        // cannot trigger save() early.
        uploadFinishedCount = 0;
        uploadTotalCount = local.size();
        for (String path : local) {
            new ZnmHttpQuery<>(this, UploadIconBean.class, new BaseHttpQuery.OnQueryFinishListener<UploadIconBean>() {
                @Override
                public void onFinish(UploadIconBean bean) {
                    // Only a response with code 1 and a non-empty img_url adds a URL; any other
                    // result still counts as finished, so that photo is left out.
                    if (bean != null && bean.code == 1 && bean.data != null && !TextUtils.isEmpty(bean.data.img_url)) {
                        uploadedUrls.add(bean.data.img_url);
                    }
                    onUploadFinished();
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    onUploadFinished();
                }
            }).uploadIcon(ServerConfig.urlWithSuffix(ServerConfig.UPLOAD_IMAGE), path);
        }
    }

    /** 每张照片上传结束（成功或失败）后调用；全部结束后提交，失败的照片不计入 */
    private void onUploadFinished() {
        // For example, with 3 uploads the third callback brings the count to 3 and save() runs,
        // whether or not the uploads succeeded.
        if (++uploadFinishedCount == uploadTotalCount) {
            save();
        }
    }

    private void save() {
        Map<String, String> params = new HashMap<>();
        // An id is sent only when editing a record that has an id.
        if (experience != null && !TextUtils.isEmpty(experience.id)) {
            params.put("id", experience.id);
        }
        if (!TextUtils.isEmpty(placeId)) {
            params.put("place_id", placeId);
        }
        if (!TextUtils.isEmpty(pointId)) {
            params.put("point_id", pointId);
        }
        params.put("title", titleEdit.getText().toString().trim());
        params.put("gone_date", goneDateEdit.getText().toString().trim());
        params.put("description", descEdit.getText().toString().trim());
        // The photo URLs go as one JSON array string, such as ["u1","u2"], and an empty list gives
        // "[]".
        params.put("travel_pic", new Gson().toJson(uploadedUrls));
        // The endpoint depends only on whether an existing record was passed in, not on whether it
        // has an id.
        String path = experience == null ? ServerConfig.ADD_TRAVEL_EXPERIENCE : ServerConfig.UPDATE_TRAVEL_EXPERIENCE;
        new ZnmHttpQuery<>(this, BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
            @Override
            public void onFinish(BaseProtocolBean bean) {
                ProgressDialog.hideMe();
                submitting = false;
                // On success the list screen is told to refresh through
                // UpdateTravelExperienceEvent, and the page closes.
                if (bean != null && bean.code == 1) {
                    ToastUtil.show(EditTravelExperienceActivity.this, "保存成功");
                    EventBus.getDefault().post(new EventBusModel.UpdateTravelExperienceEvent());
                    finish();
                } else {
                    // The server's msg is shown when there is a response; "保存失败" is shown only
                    // when the response is null.
                    ToastUtil.show(EditTravelExperienceActivity.this, bean != null ? bean.msg : "保存失败");
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                ProgressDialog.hideMe();
                submitting = false;
                ToastUtil.show(EditTravelExperienceActivity.this, errorMessage);
            }
        }).doPostQuery(ServerConfig.urlWithSuffix(path), params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
            // One extra cell holds the add button while fewer than nine photos are shown, so 4
            // photos give 5 cells and 9 photos give 9.
            return photoList.size() < MAX_PHOTO_COUNT ? photoList.size() + 1 : photoList.size();
        }

        @Override
        public Object getItem(int position) {
            return position < photoList.size() ? photoList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Views are recycled, so every branch below sets the image, the delete icon and the
            // click listener again.
            if (convertView == null) {
                convertView = View.inflate(EditTravelExperienceActivity.this, R.layout.item_apply_city_photo_layout, null);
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
                        // Removes by the position bound when the view was built, then refreshes
                        // the grid so the positions are rebuilt.
                        photoList.remove(position);
                        notifyDataSetChanged();
                    }
                });
                // Clears a listener that a recycled add cell may have left behind.
                photoImage.setOnClickListener(null);
            } else {
                photoImage.displayImage(R.drawable.designer_add_photo_icon);
                deleteIcon.setVisibility(View.GONE);
                photoImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the current local paths so the picker opens with them already
                        // selected.
                        choosePhoto(localPhotos());
                    }
                });
            }
            return convertView;
        }
    }
}
