/*
 * Edits a designer's profile (avatar, gender and home city), starting from the DesignerInfoData
 * passed in the "designerInfo" extra, and sends the result to the server when the screen finishes.
 * Each edit changes the shared designerInfo object (and cityId) in place. saveUserInfo, called
 * from finish, posts those fields to userapi/setuserinfo. On success it stores the avatar locally
 * and posts an UpdateDesignerInfo event. Tapping the avatar crops a local copy of the current icon
 * and uploads the cropped file. Pickers and the crop activity return through onActivityResult,
 * keyed by the request-code fields.
 */
package com.talnono.designer_app.designer_activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.designer_app.designer_bean.DesignerInfoBean;
import com.talnono.znm.activity.BaseActivity;
import com.talnono.znm.activity.ChooseLocateCityActivity;
import com.talnono.znm.manager.PathManager;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.UploadIconBean;
import com.talnono.znm.manager.UserManager;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.service.LocationService;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.CommonChooseDialog;
import com.talnono.znm.view.CommonNavigationBar;
import com.talnono.znm.view.NetworkImageView;

import io.rong.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 设计师个人介绍编辑页面，用来选择城市、头像等
 */

public class DesignerIntroduceActivity extends BaseActivity implements View.OnClickListener {

    //初始化layout控件
    private CommonNavigationBar navigationBar;
    private LinearLayout photoLayout;
    private NetworkImageView iconImage;
    private LinearLayout nameLayout;
    private TextView nameText;
    private LinearLayout genderLayout;
    private TextView genderText;
    private LinearLayout locateCityLayout;
    private TextView locateCityText;
    private TextView familiarCityText;

    /**
     * Set only from the city chooser's result and sent as place_id, so it stays null unless a city
     * was picked on this screen.
     */
    private String cityId;
    private DesignerInfoBean.DesignerInfoData designerInfo;

    /**
     * The camera's output file or the image picked from the album; this is the source handed to
     * cropImage.
     */
    private Uri originImageUri;//头像原始路径
    /**
     * Fixed file crop_image.jpg in the image cache dir; the crop activity writes it and uploadIcon
     * reads it.
     */
    private Uri cropImageUri;//裁切后头像路径

    /**
     * Index maps to code: option 0 is "1" (maleCode), option 1 is "2" (femaleCode), as written by
     * showGenderChooser.
     */
    private final String[] genderOptions = {"男", "女"};
    private final String maleCode = "1";
    private final String femaleCode = "2";

    /** 预定义的请求码 */
    private final int requestCityLocate = 0;
    /**
     * onActivityResult tells results apart by these codes, so each must stay distinct.
     */
    private final int requestCamera = 1;  // 用来标识请求照相功能的activity
    private final int requestAlbum = 2;  // 用来标识请相册取图片的activity
    private final int requestCrop = 3;  // 裁剪
    private final int requestNickname = 4;//修改昵称

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_designer_introduce_layout;
    }

    @Override
    protected void getViews() {
        navigationBar = (CommonNavigationBar) findViewById(R.id.designer_introduce_navigation_bar);
        //头像区域
        photoLayout = (LinearLayout) findViewById(R.id.edit_photo_layout);
        iconImage = (NetworkImageView) findViewById(R.id.baseinfo_image);
        //昵称区域
        nameLayout = (LinearLayout) findViewById(R.id.name_layout);
        nameText = (TextView) findViewById(R.id.name_text);
        //性别区域
        genderLayout = (LinearLayout) findViewById(R.id.gender_layout);
        genderText = (TextView) findViewById(R.id.gender_text);
        //所在城市区域
        locateCityLayout = (LinearLayout) findViewById(R.id.locate_city_layout);
        locateCityText = (TextView) findViewById(R.id.locate_city_text);
        //熟悉城市
        familiarCityText = (TextView) findViewById(R.id.familiar_city_text);
    }

    @Override
    protected void initActivity() {
        // May be null. In that case nothing is displayed and no edit row gets a click listener.
        designerInfo = (DesignerInfoBean.DesignerInfoData)getIntent().
                getSerializableExtra("designerInfo");
        navigationBar.setTitle("设置资料");

        //初始化控件显示
        if (designerInfo != null) {
            iconImage.displayImage(designerInfo.icon_small);
            nameText.setText(designerInfo.realname);
            locateCityText.setText(designerInfo.live_city);
            // Only the codes "1" and "2" are shown; any other value leaves the gender text as the
            // layout set it.
            if (maleCode.equals(designerInfo.user_sex)) {
                genderText.setText("男");
            }else if (femaleCode.equals(designerInfo.user_sex)) {
                genderText.setText("女");
            }

            //展示熟悉城市
            if (designerInfo.gone_citys != null && designerInfo.gone_citys.size() > 0) {
                // Cities are joined with two spaces, each one followed by a separator; for [A, B]
                // the text is "A  B  ".
                StringBuilder sb = new StringBuilder();
                int length = designerInfo.gone_citys.size();
                for (int i = 0; i < length; i++) {
                    sb.append(designerInfo.gone_citys.get(i));
                    sb.append("  ");
                }
                familiarCityText.setText(sb);
            }

            // Saves the current user_icon as designer_icon.jpg in the image cache. This is the
            // file onClick passes to cropImage when the avatar row is tapped. The bytes are
            // PNG-encoded even though the name ends in .jpg.
            NetworkImageView.downloadImage(this, designerInfo.user_icon,
                    true, new NetworkImageView.DownloadListener() {
                        @Override
                        public void downloadFinish(Bitmap bitmap) {
                            if (bitmap == null) {
                                return;
                            }
                            // A recycled bitmap cannot be compressed, so nothing is written.
                            if (bitmap.isRecycled()) {
                                return;
                            }
                            //下载头像，在裁切的时候需要
                            File file = new File(PathManager.getInstance().getImgCacheDir()
                                    + "designer_icon" + ".jpg");
                            FileOutputStream fos = null;
                            try {
                                fos = new FileOutputStream(file);
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                                fos.write(baos.toByteArray());
                            } catch (Exception e) {
                                e.printStackTrace(System.out);
                            } finally {
                                // Flush and close run in finally, so the stream is closed even
                                // when writing fails.
                                if (fos != null) {
                                    try {
                                        fos.flush();
                                        fos.close();
                                    } catch (Exception e) {
                                        e.printStackTrace(System.out);
                                    }
                                }
                            }
                        }

                        @Override
                        public void downloadFailure(Throwable t) {

                        }
                    });

            //设置监听
            photoLayout.setOnClickListener(this);
            nameLayout.setOnClickListener(this);
            genderLayout.setOnClickListener(this);
            locateCityLayout.setOnClickListener(this);
        }

        //启动定位服务
        Intent intent = new Intent(this, LocationService.class);
        // Started every time this screen initialises, whether or not designerInfo was passed.
        startService(intent);
    }

    /**
     * 选取头像
     */
    private void showPhotoChooser() {
        CommonChooseDialog dialog = new CommonChooseDialog(this, new String[]{"拍照", "从相册选择"});
        dialog.show();
        dialog.setOnItemListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    // 得到当前时间和对应的字符串
                    Date date = new Date();
                    // The name is IMG_ followed by the current time to the second
                    // (yyyyMMddHHmmss), so each capture gets its own file in the image cache dir.
                    String fileName = "IMG_"
                            + new SimpleDateFormat("yyyyMMddHHmmss").format(date);
                    // 创建原始图像文件
                    File origiImage = new File(PathManager.getInstance().getImgCacheDir()
                            + fileName);
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    originImageUri = Uri.fromFile(origiImage);
                    // 跳到系统照相机，记得指定保存路径
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // With EXTRA_OUTPUT set, the camera writes to this file and often returns no
                    // data Intent. That is why onActivityResult also handles requestCamera when
                    // data is null.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, originImageUri);
                    startActivityForResult(intent, requestCamera);
                }else {
                    // The album pick returns the chosen image's content Uri in data.getData().
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            "image/*");
                    startActivityForResult(intent, requestAlbum);
                }
            }
        });
    }

    /**
     * 选择性别
     */
    private void showGenderChooser() {
        CommonChooseDialog dialog = new CommonChooseDialog(this, genderOptions);
        dialog.show();
        dialog.setOnItemListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                genderText.setText(genderOptions[position]);
                // Position 0 becomes "1" and position 1 becomes "2", matching maleCode and
                // femaleCode.
                designerInfo.user_sex = "" + (position + 1);
            }
        });
    }

    /**
     * 选择所在城市
     */
    private void openCitySelector() {
        Intent intent = new Intent(this, ChooseLocateCityActivity.class);
        // Passes the current country so the chooser can start from it; the extras are left out
        // when designerInfo is null.
        if (designerInfo != null) {
            intent.putExtra("countryId", designerInfo.live_country);
            intent.putExtra("countryName", designerInfo.live_country_name);
        }
        startActivityForResult(intent, requestCityLocate);
    }

    /**
     * 上传设计师头像
     */
    private void uploadIcon() {
        // On success the returned url replaces icon_small and is displayed. The server profile
        // only receives it when saveUserInfo runs at finish.
        ProtocolRequest uploadRequest = new ProtocolRequest<UploadIconBean>(DesignerIntroduceActivity.this, UploadIconBean.class,
                new BaseHttpQuery.OnQueryFinishListener<UploadIconBean>() {
                    @Override
                    public void onFinish(UploadIconBean uploadIconBean) {
                        if (uploadIconBean.code == 1 && uploadIconBean.data != null && !TextUtils
                                .isEmpty(uploadIconBean.data.img_url)) {
                            designerInfo.icon_small = uploadIconBean.data.img_url;
                            iconImage.displayImage(designerInfo.icon_small);
                            ToastUtil.show(DesignerIntroduceActivity.this, uploadIconBean.msg);
                        }else {
                            ToastUtil.show(DesignerIntroduceActivity.this, "头像上传失败");
                        }
                    }

                    @Override
                    public void onError(int status, String message) {
                        ToastUtil.show(DesignerIntroduceActivity.this, "头像上传失败");
                    }
                });
        // Uploads the file at cropImageUri, which is only assigned in cropImage or restored from
        // saved state.
        uploadRequest.uploadIcon(ServerConfig.urlWithSuffix(ServerConfig.UPLOAD_USER_ICON), cropImageUri.getPath());
    }

    /**
     * 更新用户信息
     */
    protected void saveUserInfo() {
        ProtocolRequest<BaseProtocolBean> request = new ProtocolRequest<>(this,
                BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
            @Override
            public void onFinish(BaseProtocolBean baseProtocolBean) {
                // Only on code 1 does the new avatar go to preferences and to
                // UserManager.localUserInfo. The icon, sex, city and country are then posted on
                // EventBus for other screens.
                if (baseProtocolBean.code == 1 && designerInfo != null) {
                    PreferencesUtils.putString("key_icon_small", designerInfo.icon_small);
                    UserManager.getInstance(ZnmApplication.getInstance());
                    if (UserManager.localUserInfo != null) {
                        UserManager.getInstance(ZnmApplication.getInstance());
                        UserManager.localUserInfo.icon_small = designerInfo.icon_small;
                    }
                    EventBusModel.UpdateDesignerInfo updateDesignerInfo =
                            new EventBusModel.UpdateDesignerInfo(designerInfo.icon_small,
                                    designerInfo.user_sex, designerInfo.live_city,
                                    designerInfo.live_country, designerInfo.live_country_name);
                    EventBus.getDefault().post(updateDesignerInfo);
                }
            }

            @Override
            public void onError(int status, String message) {

            }
        });
        // user_id and user_icon are sent only when designerInfo exists. gender, place_id and
        // is_designer are always put, and gender and place_id may be null.
        Map<String, String> params = new HashMap<>();
        if (designerInfo != null) {
            params.put("user_id", designerInfo.user_id);
            params.put("user_icon", designerInfo.icon_small);
        }
        params.put("gender", designerInfo != null ? designerInfo.user_sex : null);
        params.put("place_id", cityId);
        params.put("is_designer", "1");
        request.request(ServerConfig.urlWithSuffix("userapi/setuserinfo"), params);
    }

    /**
     * Every exit through finish() sends the profile, whether or not anything was edited.
     */
    @Override
    public void finish() {
        //finish保存一下用户信息
        saveUserInfo();
        // The save request is issued before super.finish() runs.
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i("resultCode==" + resultCode);

        // Results with a data Intent are sorted by request code. A camera result without data is
        // handled by the else branch below.
        if (data != null) {
            switch (requestCode) {
                case requestCityLocate:
                    // The city result always replaces live_city and cityId. Country id and name
                    // are replaced only when the chooser returned non-empty values.
                    designerInfo.live_city = data.getStringExtra("cityName");
                    cityId = data.getStringExtra("cityId");
                    String country = data.getStringExtra("countryId");
                    String countryName = data.getStringExtra("countryName");
                    if (!TextUtils.isEmpty(country)) {
                        designerInfo.live_country = country;
                    }
                    if (!TextUtils.isEmpty(countryName)) {
                        designerInfo.live_country_name = countryName;
                    }
                    if (!TextUtils.isEmpty(designerInfo.live_city)) {
                        locateCityText.setText(designerInfo.live_city);
                    }
                    break;
                case requestCamera:
                    // The capture counts only if the output file exists, because a cancelled
                    // capture leaves no file.
                    if (originImageUri != null
                            && new File(originImageUri.getPath()).exists()) {
                        cropImage(originImageUri);
                    }
                    break;
                case requestAlbum:
                    if (data.getData() != null) {
                        originImageUri = data.getData();
                        cropImage(originImageUri);
                    }
                    break;
                case requestCrop:
                    // A resultCode of 0 is Activity.RESULT_CANCELED; any other code starts the
                    // upload of the cropped file.
                    if (resultCode != 0) {
                        uploadIcon();
                    }
                    break;
                case requestNickname:
                    nameText.setText(data.getStringExtra("nickName"));
                    break;
            }

        }else if (requestCode == requestCamera) {
            if (originImageUri != null
                    && new File(originImageUri.getPath()).exists()) {
                cropImage(originImageUri);
            }
        }
    }

    /**
     * 开始裁切头像
     */
    private void cropImage(Uri uri) {
        // Implicit crop action handled by gallery or camera apps on the device. It asks for a 4:3
        // aspect, JPEG output written to a file, and no bitmap in the result.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 4);
        intent.putExtra("aspectY", 3);
        intent.putExtra("scale", true);
        // The same path is used for every crop, so each new crop overwrites the previous cropped
        // file.
        cropImageUri = Uri.fromFile(new File(PathManager.getInstance().getImgCacheDir()
                + "crop_image" + ".jpg"));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropImageUri);
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", false);
        startActivityForResult(intent, requestCrop);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_photo_layout://修改头像
                // The avatar tap crops the copy of the current icon saved by the download in
                // initActivity; it does nothing useful if that download has not finished.
                cropImage(Uri.fromFile(new File(PathManager.getInstance().getImgCacheDir()
                        + "designer_icon" + ".jpg")));
                break;
            case R.id.gender_layout://修改性别
                showGenderChooser();
                break;
            case R.id.locate_city_layout://选择所在城市
                openCitySelector();
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restoring both Uris lets onActivityResult still find the camera and crop files after the
        // activity is recreated.
        originImageUri = savedInstanceState.getParcelable("originImage");
        cropImageUri = savedInstanceState.getParcelable("cropImage");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("originImage", originImageUri);
        outState.putParcelable("cropImage", cropImageUri);
    }
}
