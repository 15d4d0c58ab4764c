/*
 * Shows the signed-in user's profile and lets each field be edited, saving changes through GET
 * requests to the user API. initData starts two requests, one for the user record and one for the
 * config values industry, education, occupation and matrimony, and a pair of flags reports load
 * completion only after both have returned. userInfo, userConfig and profileConfig are shared by
 * all handlers, and a field change calls checkInfoProcess to rescore the completion percentage
 * shown in the reward tip. A new avatar goes camera or gallery, then the crop activity, then
 * upload, then setIcon. Account-binding and city changes also arrive as EventBus events,
 * registered in initData and dropped in onDestroy.
 */
package com.talnono.znm.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.ToastUtil;
import com.sxu.permission.CheckPermission;
import com.talnono.app.R;
import com.talnono.znm.app.AppInstances;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.ProfileConfigBean;
import com.talnono.znm.bean.UploadIconBean;
import com.talnono.znm.bean.UserConfigBean;
import com.talnono.znm.bean.UserInfoBean;
import com.talnono.znm.fragment.ProfessionalInfoFragment;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.service.InitService;
import com.talnono.znm.service.ServiceManager;
import com.talnono.znm.util.ACache;
import com.talnono.znm.util.DateTimeUtils;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.CommonChooseDialog;
import com.talnono.znm.view.NetworkImageView;
import com.talnono.znm.widget.DateChooseDialog;
import com.talnono.znm.widget.SingleChooseDialog;

import io.rong.eventbus.EventBus;

import java.io.File;
import java.util.Date;

/**
 * 个人资料
 */
public class CustomerCenterActivity extends BaseProgressActivity implements View.OnClickListener {
    // 头像
    private LinearLayout editPhotoLayout;
    private NetworkImageView userIcon;

    // 昵称
    private LinearLayout nicknameLayout;
    private TextView nicknameText;

    // 性别
    private LinearLayout genderLayout;
    private TextView genderText;
    /**
     * Server code for the sex last picked in the gender dialog: list position plus one, so "男" at
     * index 0 gives 1 and "女" gives 2, matching the "1"/"2" strings initActivity maps back to
     * text.
     */
    private int gender;
    /**
     * Order matters here: the index of each label, plus one, is the sex code sent to the server.
     */
    private final String[] genders = new String[]{"男", "女"};

    // 生日
    private LinearLayout birthdayLayout;
    private TextView birthdayText;

    // 所在地
    private LinearLayout locateCityLayout;
    private TextView locateCityText;

    // 地址
    private LinearLayout addressLayout;

    private LinearLayout bindAccountLayout;
    private LinearLayout modifyPasswordLayout;//修改密码

    // 上传头像
    private Uri iconUri; // 原图
    /**
     * Uri of the crop output file; uploadIcon reads its path, and onSaveInstanceState keeps it
     * across recreation.
     */
    private Uri cropImageUri; // 剪裁后的图片
    /**
     * Set by startCropImage to crop_image.jpg in the image cache dir, so each crop overwrites the
     * last; a crop result is accepted only when this file has non-zero length, and it is deleted
     * after a successful upload.
     */
    private File cropFile; // 剪裁后的文件

    /**
     * Each request code selects a branch in onActivityResult, so the five values must stay
     * distinct.
     */
    private final int REQUEST_CODE_CHOOSE_CITY = 0;
    private final int REQUEST_CODE_TAKE_PHOTO = 1;
    private final int REQUEST_CODE_CHOOSE_IMAGE = 2;
    private final int REQUEST_CODE_CROP_IMAGE = 3;
    private final int REQUEST_CODE_MODIFY_NICKNAME = 4;

    /**
     * Stays null until getUserInfo returns code 1; every handler that writes to it checks for null
     * first, and checkInfoProcess does nothing while it is null.
     */
    private UserInfoBean.UserInfoItemBean userInfo;
    private TextView modifyPasswordText;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_customer_center_layout;
    }

    @Override
    protected void getViews() {
        // Every view that initActivity and checkInfoProcess touch is looked up here, including the
        // reward and professional fields declared lower in the class; findViewById returns null
        // for an id the layout lacks.
        editPhotoLayout = (LinearLayout) findViewById(R.id.edit_photo_layout);
        userIcon = (NetworkImageView) findViewById(R.id.user_icon);
        nicknameLayout = (LinearLayout) findViewById(R.id.nickname_layout);
        nicknameText = (TextView) findViewById(R.id.nickname_text);
        genderLayout = (LinearLayout) findViewById(R.id.gender_layout);
        genderText = (TextView) findViewById(R.id.gender_text);
        birthdayLayout = (LinearLayout) findViewById(R.id.birthday_layout);
        birthdayText = (TextView) findViewById(R.id.birthday_text);
        locateCityLayout = (LinearLayout) findViewById(R.id.locate_city_layout);
        locateCityText = (TextView) findViewById(R.id.locate_city_text);
        addressLayout = (LinearLayout) findViewById(R.id.address_layout);
        modifyPasswordText = (TextView) findViewById(R.id.modify_password_text);
        bindAccountLayout = (LinearLayout) findViewById(R.id.bind_account_layout);
        modifyPasswordLayout = (LinearLayout) findViewById(R.id.modify_password_layout);

        rewardTipLayout = (LinearLayout) findViewById(R.id.reward_tip_layout);
        processText = (TextView) findViewById(R.id.process_text);
        iconProcessText = (TextView) findViewById(R.id.icon_process_text);
        nicknameProcessText = (TextView) findViewById(R.id.nickname_process_text);
        genderProcessText = (TextView) findViewById(R.id.gender_process_text);
        birthdayProcessText = (TextView) findViewById(R.id.birthday_process_text);
        cityProcessText = (TextView) findViewById(R.id.city_process_text);

        professionalInfoLayout = (LinearLayout) findViewById(R.id.professional_info_layout);
        professionalProcessText = (TextView) findViewById(R.id.professional_process_text);

        maritalStatusLayout = (LinearLayout) findViewById(R.id.marital_status_layout);
        maritalProcessText = (TextView) findViewById(R.id.marital_process_text);
        maritalStatusText = (TextView) findViewById(R.id.marital_status_text);
        accountProcessText = (TextView) findViewById(R.id.account_process_text);
    }

    @Override
    protected void initActivity() {
        // A default empty config lets checkInfoProcess read userConfig fields before the config
        // request has returned.
        if (userConfig == null) {
            userConfig = new UserConfigBean.DataBean();
        }

        if (userInfo != null) {
            checkInfoProcess();
            userIcon.displayImage(userInfo.user_icon);
            nicknameText.setText(userInfo.user_nickname);
            birthdayText.setText(userInfo.user_birthday);
            locateCityText.setText(userInfo.live_city_name);
            // userConfig.matrimony holds the user's current marital status as text, not a list of
            // choices.
            maritalStatusText.setText(userConfig.matrimony);
            // has_password "1" means a password exists, so the row offers change rather than set;
            // modifyPassword uses the same test.
            if ("1".equals(userInfo.has_password)) {
                modifyPasswordText.setText("修改密码");
            } else {
                modifyPasswordText.setText("设置密码");
            }
            // Any sex value other than "1" or "2" leaves the gender text as the layout gives it.
            if ("1".equals(userInfo.user_sex)) {
                genderText.setText("男");
            } else if ("2".equals(userInfo.user_sex)) {
                genderText.setText("女");
            }
        } else {
            userIcon.displayImage("");
        }

        editPhotoLayout.setOnClickListener(this);
        nicknameLayout.setOnClickListener(this);
        genderLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        locateCityLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        bindAccountLayout.setOnClickListener(this);
        modifyPasswordLayout.setOnClickListener(this);
        professionalInfoLayout.setOnClickListener(this);
        maritalStatusLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        setNavigationTitle("个人资料");
        // The isRegistered check keeps a second pass through initData from registering this
        // subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Both requests are started here one after the other; the flags below let their callbacks
        // finish in either order.
        requestUserInfo();
        requestConfigInfo(false);
    }

    /**
     * 获取个人信息配置
     */
    private boolean configRequestFinished = false;
    /**
     * Set by the user-info callbacks on success and on error; paired with configRequestFinished,
     * it makes whichever of the two initial requests returns second call notifyLoadFinish, so that
     * call waits until both are done.
     */
    private boolean requestFinished = false;

    /**
     * With isRefresh false, as from initData, the callbacks take part in the load join; with true,
     * as from RefreshProfileEvent, a success only swaps in the new userConfig and rescores, and an
     * error keeps the old config and does nothing.
     */
    private void requestConfigInfo(final boolean isRefresh) {
        // The four names requested are the userConfig fields read by checkInfoProcess and
        // initActivity.
        String url = ServerConfig.urlWithSuffix("userapi/getConfigs?names=education,matrimony,occupation,industry");
        new ZnmHttpQuery<UserConfigBean>(this, UserConfigBean.class, new BaseHttpQuery.OnQueryFinishListener<UserConfigBean>() {
            @Override
            public void onError(int errorNo, String strMsg) {
                if (!isRefresh) {
                    configRequestFinished = true;
                    if (requestFinished) {
                        notifyLoadFinish(STATE_CONTENT);
                    }
                }
            }

            @Override
            public void onFinish(UserConfigBean envelop) {
                // Replaces whatever userConfig held, in both modes.
                userConfig = envelop.data;
                if (isRefresh) {
                    checkInfoProcess();
                } else {
                    configRequestFinished = true;
                    if (requestFinished) {
                        notifyLoadFinish(STATE_CONTENT);
                    }
                }
            }
        }).doGetQuery(url);
    }

    /**
     * 获取个人信息
     */
    private void requestUserInfo() {
        String url = ServerConfig.urlWithSuffix("userapi/getUserInfo");
        new ZnmHttpQuery<UserInfoBean>(this, UserInfoBean.class, new BaseHttpQuery.OnQueryFinishListener<UserInfoBean>() {
            @Override
            public void onError(int errorNo, String strMsg) {
                requestFinished = true;
                if (configRequestFinished) {
                    notifyLoadFinish(STATE_CONTENT);
                }
            }

            @Override
            public void onFinish(UserInfoBean envelop) {
                // Any code other than 1 leaves userInfo null, so later edits are still shown and
                // sent but not stored in userInfo.
                if (envelop.code == 1) {
                    userInfo = envelop.data;
                }

                requestFinished = true;
                if (configRequestFinished) {
                    notifyLoadFinish(STATE_CONTENT);
                }
            }
        }
        ).doGetQuery(url);

        // The profile config comes from a local cache keyed "profileConfig" rather than from this
        // screen's requests; when absent, InitService is asked to fetch it, and
        // enterProfileActivity and setMaritalStatus re-read the cache lazily.
        profileConfig = (ProfileConfigBean.DataBean) ACache.get(getApplicationContext()).getAsObject("profileConfig");
        if (profileConfig == null) InitService.requestProfileConfig(getApplicationContext());

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 拍照结果不带数据时，按相机输出文件处理
        if (data == null) {
            // Only the camera case is handled without an Intent; any other result with null data,
            // such as a cancelled pick, stops here.
            switch (requestCode) {
                case REQUEST_CODE_TAKE_PHOTO:
                    if (iconUri != null) {
                        // resultCode is never read, so whether the camera's output file exists at
                        // iconUri's path decides whether cropping starts.
                        File imgFile = new File(iconUri.getPath());
                        if (imgFile.exists()) {
                            startCropImage(iconUri);
                        }
                    }
                    break;
                default:
                    break;
            }

            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_CHOOSE_CITY:
                // Name and country are copied only when non-empty, and the server is told of the
                // change only when a city id is present.
                String cityName = data.getStringExtra("cityName");
                String cityId = data.getStringExtra("cityId");
                String countryId = data.getStringExtra("countryId");
                if (userInfo != null) {
                    if (!TextUtils.isEmpty(countryId)) userInfo.live_country = countryId;
                    if (!TextUtils.isEmpty(cityName)) userInfo.live_city_name = cityName;
                }
                if (!TextUtils.isEmpty(cityName)) locateCityText.setText(cityName);
                if (!TextUtils.isEmpty(cityId)) saveLocateCity(cityId);
                checkInfoProcess();
                break;
            case REQUEST_CODE_TAKE_PHOTO:
                if (iconUri != null) {
                    File imgFile = new File(iconUri.getPath());
                    if (imgFile.exists()) {
                        startCropImage(iconUri);
                    }
                }
                break;
            case REQUEST_CODE_CHOOSE_IMAGE:
                // The picked image's Uri becomes iconUri and goes straight to crop.
                if (data.getData() != null) {
                    iconUri = data.getData();
                    startCropImage(iconUri);
                }
                break;
            case REQUEST_CODE_CROP_IMAGE:
                // File.length() is 0 for a missing file, so this also rejects a crop that wrote
                // nothing.
                if (cropFile != null && cropFile.length() > 0) {
                    //上传图片
                    uploadIcon();
                }
                break;
            case REQUEST_CODE_MODIFY_NICKNAME:
                // The nickname comes back from UpdateUserNameActivity under the "nickName" extra
                // and is shown as returned.
                String nickName = data.getStringExtra("nickName");
                if (userInfo != null) userInfo.user_nickname = nickName;
                nicknameText.setText(nickName);
                checkInfoProcess();
                break;
            default:
                break;
        }
    }

    /**
     * 调用系统相机
     */
    @CheckPermission(permissionDesc = "没有权限无法使用相机",
            permissions = Manifest.permission.CAMERA,
            settingDesc = "快去设置中开启拍照权限")
    private void takePhoto() {
        // The timestamp, IMG_ followed by 14 digits, gives each capture a new file name down to
        // the second.
        String fileName = "IMG_" + DateTimeUtils.formatDate(new Date(), "yyyyMMddHHmmss");
        // The name is joined to the cache dir string with no separator added, so that string is
        // expected to end with one.
        File outputImage = new File(AppInstances.getPathManager().getImgCacheDir() + fileName);

        LogUtil.i(LogUtil.out, "路径＝＝" + outputImage.toString());
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // iconUri is set before the camera starts so onActivityResult can find the output file;
        // onSaveInstanceState keeps it in case this activity is recreated while the camera runs.
        iconUri = Uri.fromFile(outputImage);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, iconUri);
        startActivityForResult(cameraIntent, REQUEST_CODE_TAKE_PHOTO);
    }

    /**
     * 调用系统裁剪
     */
    private void startCropImage(Uri uri) {
        // The crop action string is not part of the public SDK, so it is handled only by apps that
        // register it.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // Aspect 1:1 with outputX and outputY of 300 asks for a square 300 by 300 pixel image.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        // 输出图片的大小
        int outputSize = 300;
        intent.putExtra("outputX", outputSize);
        intent.putExtra("outputY", outputSize);
        // A fixed file name, so every crop replaces the previous file.
        cropFile = new File(AppInstances.getPathManager().getImgCacheDir() + "crop_image.jpg");
        cropImageUri = Uri.fromFile(cropFile);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropImageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        //是否将数据保留在Bitmap中返回
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", false);
        // With return-data false the crop comes back only as the file at cropImageUri, which is
        // why onActivityResult checks cropFile rather than the Intent's extras.
        startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
    }

    private void enterProfileActivity() {
        // Retried from the cache here because the fetch started in requestUserInfo may have
        // finished since; a toast asks the user to wait if it still has not.
        if (profileConfig == null)
            profileConfig = (ProfileConfigBean.DataBean) ACache.get(getApplicationContext()).getAsObject("profileConfig");
        if (profileConfig == null) {
            ToastUtil.show(this, "数据正在请求中，请稍后");
            return;
        }
        // Only userConfig is handed on; profileConfig serves here just as a readiness check.
        ProfileActivity.enter(mContext, userConfig);
    }

    private void modifyPassword() {
        // A known password opens mode 1 with the current mobile and email; no password, or no
        // loaded userInfo, opens mode 2 to set one.
        if (userInfo != null && "1".equals(userInfo.has_password)) {//修改密码
            UpdatePassWordActivity.enter(this, 1, userInfo.user_mobile, userInfo.user_email);
        } else {//设置密码
            UpdatePassWordActivity.enter(this, 2);
        }
    }

    private void modifyAddress() {
        Intent intent = new Intent(this, ModifyAddressActivity.class);

        // Empty extras open the address editor with blank fields.
        intent.putExtra("contactName", "");
        intent.putExtra("telNumber", "");
        intent.putExtra("address", "");
        startActivity(intent);
    }

    private void bindAccount() {
        Intent intent = new Intent(this, BindAccountActivity.class);
        // userInfo may still be null here; binding changes come back through the UpdateBindAccount
        // event rather than an activity result.
        intent.putExtra("userInfo", userInfo);
        startActivity(intent);
    }

    private void modifyBirthday() {
        Date birthdayDate;
        // An empty or unparsable stored birthday falls back to today as the dialog's starting
        // date.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.user_birthday)) {
            try {
                birthdayDate = DateTimeUtils.parseTime(userInfo.user_birthday, "yyyy-MM-dd");
            } catch (Exception e) {
                birthdayDate = new Date();
                e.printStackTrace(System.out);
            }
        } else {
            birthdayDate = new Date();
        }

        // Date.getYear counts from 1900 and getMonth from 0, hence the +1900 and +1; for a stored
        // 1990-05-20 the dialog opens at 1990, 5, 20.
        DateChooseDialog chooseDialog = new DateChooseDialog(this, birthdayDate.getYear() + 1900, birthdayDate.getMonth() + 1, birthdayDate.getDate(), new DateChooseDialog.OnDateChangedListener() {
            @Override
            public void onDateChange(int year, int month, int day) {
                // The callback's month is used as 1-based and month and day are zero-padded to
                // yyyy-MM-dd, e.g. 2001, 3, 7 gives "2001-03-07", the same pattern the parse above
                // expects.
                StringBuilder birthday = new StringBuilder();
                birthday.append(year).append("-");
                if (month <= 9) birthday.append("0");
                birthday.append(month).append("-");
                if (day <= 9) birthday.append("0");
                birthday.append(day);
                // The screen and userInfo change first; the setBirthday request has no listener,
                // so a server failure is not shown and the change is not undone.
                birthdayText.setText(birthday);
                if (userInfo != null) userInfo.user_birthday = birthday.toString();

                String url = ServerConfig.urlWithSuffix(String.format("userapi/setBirthday?birthday=%s", birthday.toString()));
                new ZnmHttpQuery<BaseProtocolBean>(CustomerCenterActivity.this, BaseProtocolBean.class, null).doGetQuery(url);
                checkInfoProcess();
            }
        });
        chooseDialog.show();
    }

    private void modifyGender() {
        final CommonChooseDialog dialog = new CommonChooseDialog(this, genders);
        dialog.show();
        dialog.setOnItemListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // As with birthday, the new value is shown and scored before the setSex request,
                // whose result is ignored.
                genderText.setText(genders[position]);
                gender = position + 1;
                if (userInfo != null) userInfo.user_sex = gender + "";
                checkInfoProcess();

                String url = ServerConfig.urlWithSuffix(String.format("userapi/setSex?sex=%s", gender));
                new ZnmHttpQuery<BaseProtocolBean>(CustomerCenterActivity.this, BaseProtocolBean.class, null).doGetQuery(url);
            }
        });
    }

    /**
     * 修改昵称
     */
    private void modifyNickName() {
        Intent intent = new Intent(this, UpdateUserNameActivity.class);
        // The current nickname is handed over, or null before userInfo has loaded; the edit
        // returns through REQUEST_CODE_MODIFY_NICKNAME.
        intent.putExtra("nickname", userInfo != null ? userInfo.user_nickname : null);
        startActivityForResult(intent, REQUEST_CODE_MODIFY_NICKNAME);
    }

    /**
     * 修改所在地
     */
    @CheckPermission(permissionDesc = "没有定位权限不能获取当前位置",
            permissions = Manifest.permission.ACCESS_FINE_LOCATION,
            settingDesc = "快去设置中开启定位权限")
    public void startLocation() {
        // modifyLocateCity opens the chooser with startActivity, not startActivityForResult, so no
        // result returns to onActivityResult; this screen takes city changes from ChooseCityEvent.
        ServiceManager.startLocationService(CustomerCenterActivity.this);
        modifyLocateCity();
    }

    private void modifyLocateCity() {
        Intent intent = new Intent(this, ChooseLocateCityActivity.class);
        if (userInfo != null) {
            intent.putExtra("countryId", userInfo.live_country);
        }
        startActivity(intent);
    }

    private void modifyUserIcon() {
        final String[] actions = new String[]{"拍照", "从相册选择"};
        CommonChooseDialog dialog = new CommonChooseDialog(CustomerCenterActivity.this, actions);
        dialog.show();
        dialog.setOnItemListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is "拍照"; every other position is treated as the album choice.
                if (position == 0) {
                    //拍照
                    takePhoto();
                } else {
                    //从相册选择
                    String IMAGE_UNSPECIFIED = "image/*";
                    // ACTION_PICK on the external image store is tried first; if no activity
                    // resolves it, ACTION_GET_CONTENT through a chooser is the fallback, and if
                    // that also finds nothing the user gets a toast. Both routes return under
                    // REQUEST_CODE_CHOOSE_IMAGE.
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
                    PackageManager packageManager = getPackageManager();
                    if (ListUtils.isEmpty(packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY))) {
                        intent = new Intent();
                        intent.setType(IMAGE_UNSPECIFIED);
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        if (!ListUtils.isEmpty(getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY))) {
                            startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_CODE_CHOOSE_IMAGE);
                        } else {
                            ToastUtil.show(CustomerCenterActivity.this, "您的手机暂不支持此功能");
                        }
                        return;
                    }
                    startActivityForResult(intent, REQUEST_CODE_CHOOSE_IMAGE);
                }
            }
        });
    }

    /**
     * 上传头像
     */
    private void uploadIcon() {
        // Two steps: this upload turns the cropped file into a server image URL, and saveIcon then
        // stores that URL on the user; failure in either step shows the same toast.
        String url = ServerConfig.urlWithSuffix("/common/uploadImg");
        new ZnmHttpQuery<UploadIconBean>(CustomerCenterActivity.this, UploadIconBean.class, new BaseHttpQuery.OnQueryFinishListener<UploadIconBean>() {
            @Override
            public void onError(int errorNo, String strMsg) {
                ToastUtil.show(CustomerCenterActivity.this, "头像上传失败");
            }

            @Override
            public void onFinish(UploadIconBean envelop) {
                // Success needs code 1, a data object and a non-empty img_url; the crop file is
                // removed only then, so a failed upload leaves it on disk.
                if (envelop.code == 1 && envelop.data != null &&
                        !TextUtils.isEmpty(envelop.data.img_url)) {
                    if (cropFile != null && cropFile.exists()) cropFile.delete();
                    saveIcon(envelop.data.img_url);
                } else {
                    ToastUtil.show(CustomerCenterActivity.this, "头像上传失败");
                }
            }
        }).uploadIcon(url, cropImageUri.getPath());
    }

    /**
     * 保存用户头像
     */
    private void saveIcon(final String iconUrl) {
        // iconUrl is placed into the query string as given, with no encoding.
        String url = ServerConfig.urlWithSuffix(String.format("userapi/setIcon?icon=%s", iconUrl));
        new ZnmHttpQuery<BaseProtocolBean>(CustomerCenterActivity.this, BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
            @Override
            public void onError(int errorNo, String strMsg) {
                ToastUtil.show(CustomerCenterActivity.this, "头像上传失败");
            }

            @Override
            public void onFinish(BaseProtocolBean envelop) {
                // On success the new URL reaches the avatar view, userInfo, the progress score,
                // the user manager, and other subscribers through an UpdateUserIcon event.
                if (envelop.code == 1) {
                    userIcon.displayImage(iconUrl);
                    if (userInfo != null) userInfo.user_icon = iconUrl;
                    checkInfoProcess();
                    AppInstances.getUserManager(ZnmApplication.getInstance()).setUserIcon(iconUrl);

                    EventBusModel.UpdateUserIcon updateUserIcon = new EventBusModel.UpdateUserIcon(iconUrl);
                    EventBus.getDefault().post(updateUserIcon);

                    ToastUtil.show(CustomerCenterActivity.this, "头像上传成功");
                } else {
                    ToastUtil.show(CustomerCenterActivity.this, "头像上传失败");
                }
            }
        }).doGetQuery(url);
    }

    /**
     * 保存定位城市
     */
    private void saveLocateCity(final String placeId) {
        String url = ServerConfig.urlWithSuffix(String.format("userapi/setLivePlace?place_id=%s", placeId));
        // No listener is passed, so the result of setLivePlace is ignored.
        new ZnmHttpQuery<BaseProtocolBean>(CustomerCenterActivity.this, BaseProtocolBean.class, null).doGetQuery(url);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.i(LogUtil.out, "onSaveInstanceState");
        // The camera or crop app may cause this activity to be destroyed; keeping both Uris lets
        // onActivityResult find the photo after recreation.
        outState.putParcelable("originImage", iconUri);
        outState.putParcelable("cropImage", cropImageUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogUtil.i(LogUtil.out, "onRestoreInstanceState");
        // Restores the Uris written in onSaveInstanceState under the same keys.
        iconUri = savedInstanceState.getParcelable("originImage");
        cropImageUri = savedInstanceState.getParcelable("cropImage");
    }

    @Override
    public void onClick(View v) {
        // Each row id maps to one editor; the city row calls startLocation, the method that
        // carries the location CheckPermission annotation.
        switch (v.getId()) {
            case R.id.edit_photo_layout:
                modifyUserIcon();
                break;
            case R.id.nickname_layout:
                modifyNickName();
                break;
            case R.id.gender_layout:
                modifyGender();
                break;
            case R.id.birthday_layout:
                modifyBirthday();
                break;
            case R.id.locate_city_layout:
                startLocation();
                break;
            case R.id.address_layout:
                modifyAddress();
                break;
            case R.id.bind_account_layout:
                bindAccount();
                break;
            case R.id.modify_password_layout:
                modifyPassword();
                break;
            case R.id.professional_info_layout:
                enterProfileActivity();
                break;
            case R.id.marital_status_layout:
                setMaritalStatus();
                break;
        }
    }

    /**
     * 城市选择回调
     *
     * @param chooseCityEvent
     */
    public void onEvent(EventBusModel.ChooseCityEvent chooseCityEvent) {
        // Mirrors the REQUEST_CODE_CHOOSE_CITY branch: each part is applied only when non-empty,
        // and only a city id triggers setLivePlace.
        if (userInfo != null && !TextUtils.isEmpty(chooseCityEvent.countryId))
            userInfo.live_country = chooseCityEvent.countryId;
        if (!TextUtils.isEmpty(chooseCityEvent.cityName)) {
            locateCityText.setText(chooseCityEvent.cityName);
            // Like the countryId line, userInfo is updated only when it has loaded.
            if (userInfo != null) userInfo.live_city_name = chooseCityEvent.cityName;
        }
        if (!TextUtils.isEmpty(chooseCityEvent.cityId))
            saveLocateCity(chooseCityEvent.cityId);
        checkInfoProcess();
    }

    /**
     * 刷新账号绑定信息
     *
     * @param updateBindAccount
     */
    public void onEventMainThread(EventBusModel.UpdateBindAccount updateBindAccount) {
        LogUtil.i("out", "update center data" + updateBindAccount.type + " account=" + updateBindAccount.account);
        if (userInfo != null) {
            // For mobile and email, an empty account string marks the account unbound ("0") and a
            // non-empty one marks it bound and stores it.
            switch (updateBindAccount.type) {
                case 1:// 手机
                    if (!TextUtils.isEmpty(updateBindAccount.account)) {
                        userInfo.mobile_authy = "1";
                        userInfo.user_mobile = updateBindAccount.account;
                    } else {
                        userInfo.mobile_authy = "0";
                    }
                    break;
                case 2:// 邮箱
                    if (!TextUtils.isEmpty(updateBindAccount.account)) {
                        userInfo.email_authy = "1";
                        userInfo.user_email = updateBindAccount.account;
                    } else {
                        userInfo.email_authy = "0";
                    }
                    // Email and WeChat are the only accounts checkAccountProcess counts, so only
                    // cases 2 and 3 rescore.
                    checkInfoProcess();
                    break;
                case 3:// 微信
                    userInfo.wx_openid = updateBindAccount.account;
                    checkInfoProcess();
                    break;
                case 4:// 微博
                    userInfo.wb_openid = updateBindAccount.account;
                    break;
                case 5:// QQ
                    userInfo.qq_openid = updateBindAccount.account;
                    break;
                default:
                    break;
            }
        }
    }

// 以下是奖励计算

    private LinearLayout rewardTipLayout;
    /**
     * Shows the total; the per-item texts below are hints visible only while their item is
     * missing.
     */
    private TextView processText;
    private TextView iconProcessText;
    private TextView nicknameProcessText;
    private TextView genderProcessText;
    private TextView birthdayProcessText;
    private TextView cityProcessText;
    private TextView professionalProcessText;
    private TextView maritalProcessText;
    private TextView accountProcessText;

    private LinearLayout professionalInfoLayout;
    private LinearLayout maritalStatusLayout;
    private TextView maritalStatusText;

    private UserConfigBean.DataBean userConfig;

    private ProfileConfigBean.DataBean profileConfig;
    private final String IS_SET = "1";

    /**
     * Running total, written only by checkItemInfoProcess and checkAccountProcess while
     * checkInfoProcess runs.
     */
    private int currentProcess = 0;

    private final String GENDER_MALE = "1";
    private final String GENDER_FEMALE = "2";

    /**
     * Recomputes the completion percentage from scratch on every call, resetting currentProcess
     * first so repeated calls never accumulate. Weights: icon, nickname, sex, birthday and city 10
     * each (50), professional info 15, marital status 15, accounts up to 20, for a maximum of 100.
     * Example: everything filled except email gives 50 + 15 + 15 + 10 = 90, shown as "已完善90%".
     * Does nothing while userInfo is null; callers must ensure userConfig is non-null.
     */
    private void checkInfoProcess() {
        if (userInfo == null) return;
        currentProcess = 0;
        String professionalInfo = null;
        // The three professional fields count as one 15-point item, so a placeholder string stands
        // for all three being set; with only two set, professionalInfo stays null, scores 0 and
        // its hint shows.
        if (!TextUtils.isEmpty(userConfig.industry) && !TextUtils.isEmpty(userConfig.education) && !TextUtils.isEmpty(userConfig.occupation)) {
            professionalInfo = "NotEmpty";
        }
        checkItemInfoProcess(userInfo.user_icon, iconProcessText, 10);
        checkItemInfoProcess(userInfo.user_nickname, nicknameProcessText, 10);
        checkItemInfoProcess(userInfo.user_sex, genderProcessText, 10);
        checkItemInfoProcess(userInfo.user_birthday, birthdayProcessText, 10);
        checkItemInfoProcess(userInfo.live_city_name, cityProcessText, 10);
        checkItemInfoProcess(professionalInfo, professionalProcessText, 15);
        checkItemInfoProcess(userConfig.matrimony, maritalProcessText, 15);
        // Only WeChat and email count toward the account share; mobile, Weibo and QQ do not.
        checkAccountProcess(userInfo.wx_openid, userInfo.user_email, accountProcessText);
        // At exactly 100 the tip is hidden; any lower total shows it with the current figure.
        if (currentProcess == 100) {
            rewardTipLayout.setVisibility(View.GONE);
        } else {
            rewardTipLayout.setVisibility(View.VISIBLE);
            processText.setText("已完善" + currentProcess + "%");
        }
    }

    /**
     * Adds stepBar and hides the item's hint when info is non-empty; otherwise adds nothing and
     * shows the hint.
     */
    private void checkItemInfoProcess(String info, View processText, int stepBar) {
        if (!TextUtils.isEmpty(info)) {
            currentProcess += stepBar;
            processText.setVisibility(View.GONE);
            return;
        } else {
            processText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Scores two accounts: both bound gives 20 and hides the hint, neither gives 0 with "+20%",
     * and exactly one gives 10 with "+10%" for the rest; e.g. WeChat bound but no email adds 10.
     */
    private void checkAccountProcess(String wxInfo, String emailInfo, TextView processText) {
        if (!TextUtils.isEmpty(wxInfo) && !TextUtils.isEmpty(emailInfo)) {
            currentProcess += 20;
            processText.setVisibility(View.GONE);
            return;
        }
        if (TextUtils.isEmpty(wxInfo) && TextUtils.isEmpty(emailInfo)) {
            processText.setVisibility(View.VISIBLE);
            processText.setText("完善度+20%");
            return;
        }

        currentProcess += 10;
        processText.setVisibility(View.VISIBLE);
        processText.setText("完善度+10%");

    }

    private void setMaritalStatus() {
        if (profileConfig == null)
            profileConfig = (ProfileConfigBean.DataBean) ACache.get(getApplicationContext()).getAsObject("profileConfig");
        if (profileConfig == null) {
            ToastUtil.show(this, "数据正在请求中，请稍后");
            return;
        }
        // An empty option list would leave the dialog nothing to choose from, so it is refused
        // with a toast.
        if (ListUtils.isEmpty(profileConfig.matrimony)) {
            ToastUtil.show(this, "婚姻状态配置信息为空");
            return;
        }
        // The displayed text is passed as the preselected status.
        String currentStatus = maritalStatusText.getText().toString();
        final SingleChooseDialog dialog = new SingleChooseDialog(this,"婚姻状态",
                currentStatus,
                profileConfig.matrimony.toArray(new String[profileConfig.matrimony.size()]));
        dialog.show();
        dialog.setOkButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Subtracting one treats the dialog's index as 1-based, e.g. index 2 picks
                // matrimony.get(1).
                String status = profileConfig.matrimony.get(dialog.getCurrentIndex() - 1);
                maritalStatusText.setText(status);
                // Neither userConfig.matrimony nor the score is updated here; userConfig is
                // replaced only in requestConfigInfo's success callback, as on a
                // RefreshProfileEvent.
                ProfessionalInfoFragment.commitProfileInfo(mContext, "matrimony", status);
            }
        });
    }

    public void onEvent(EventBusModel.RefreshProfileEvent refreshEvent) {
        // Refresh mode leaves the load flags alone and only swaps the config and rescores.
        requestConfigInfo(true);
    }

    @Override
    protected void onDestroy() {
        // Mirrors the guarded register in initData.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }


}
