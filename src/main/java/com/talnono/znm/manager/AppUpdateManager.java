/*
 * Asks the server whether a newer app version exists, caches several strings from the reply in
 * preferences, and shows an update dialog when the server's version code is higher than the
 * installed one. Otherwise it reports back through UpdateListener. Accepting the update downloads
 * the APK while a progress dialog shows. The file is checked for the same package name and
 * signatures as the installed app, then the activity finishes and the package installer is
 * launched. Results go to UpdateListener.onFinished as a TYPE_UPDATE, a flag for has_daliy being
 * "1", and a must_update string. checkUpdate must run before the dialog callbacks, which read the
 * result stored in checkUpdateQuery.
 */
package com.talnono.znm.manager;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.zenderix.fdtlib.filedownloader.DownloadProgressListener;
import com.zenderix.fdtlib.filedownloader.FileDownloaderManager;
import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.znm.app.AppInstances;
import com.talnono.znm.bean.CheckVersionRespBean;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.widget.AppUpdateDialog;
import com.talnono.znm.widget.DownloadProcessDialog;
import com.talnono.znm.widget.ForceAppUpdateDialog;
import com.talnono.znm.widget.ProgressDialog;

import java.io.File;
import java.util.Arrays;

/**
 * app版本更新管理类
 */
public class AppUpdateManager {
    /**
     * Used as the context for the query, dialogs and PackageManager, and finished once a verified
     * APK is ready to install.
     */
    private Activity baseActivity;

    /**
     * Created again on each accepted update; kept as a field so the download callbacks can update
     * and dismiss it.
     */
    private DownloadProcessDialog downloadDialog;
    private FileDownloaderManager fileDownloaderManager;//下载器
    /**
     * Built and given its parameters only on the first check that finds a newer version; later
     * checks show the same instance without calling setUpdateParam again.
     */
    private ForceAppUpdateDialog updateDialog;

    /**
     * has_daliy is true only when the server's has_daliy equals "1"; must_update is "0" on every
     * path except a verified download, which passes the server's value.
     */
    public interface UpdateListener {
        void onFinished(TYPE_UPDATE type, boolean has_daliy, String must_update);
    }

    public enum TYPE_UPDATE {
        //不需要更新
        NO_NEED_UPDATE,
        //检查更新失败
        CHECK_UPDATE_ERROR,
        //用户取消更新,不更新
        USER_CANCEL_UPDATE,
        //下载失败
        DOWNLOAD_ERROR,
        //用户取消下载
        USER_CANCEL_DOWNLOAD,
        //下载完成
        DOWNLOAD_FINISHED
    }

    private UpdateListener updateListener;
    /**
     * Kept as a field because CheckUpdateDialogListener reads _queryResult from it after the
     * dialog closes.
     */
    private ZnmHttpQuery<CheckVersionRespBean> checkUpdateQuery;


    /**
     * 检查更新
     */
    public void checkUpdate() {
        checkUpdateQuery = new ZnmHttpQuery<>(baseActivity, CheckVersionRespBean.class, new BaseHttpQuery.OnQueryFinishListener<CheckVersionRespBean>() {

            @Override
            public void onError(int errorCode, String message) {
                // The progress dialog is hidden on both the error and the success path.
                ProgressDialog.hideMe();
                if (updateListener != null) {
                    updateListener.onFinished(TYPE_UPDATE.CHECK_UPDATE_ERROR, false, "0");
                }
            }

            @Override
            public void onFinish(final CheckVersionRespBean result) {
                ProgressDialog.hideMe();
                if (result == null) {
                    if (updateListener != null) {
                        updateListener.onFinished(TYPE_UPDATE.CHECK_UPDATE_ERROR, false, "0");
                    }
                } else {
                    // These values are written before the version comparison, so they are
                    // refreshed even when no update is needed; result.data is read without a null
                    // check.
                    PreferencesUtils.putString("key_news_title",result.data.activity_title);
                    PreferencesUtils.putString("key_news_time",result.data.activity_time);
                    PreferencesUtils.putString("key_notice_title",result.data.notice_title);
                    PreferencesUtils.putString("key_notice_time",result.data.notice_time);
                    PreferencesUtils.putString("key_apply_fail_url",result.data.apply_fail_url);
                    PreferencesUtils.putString("key_apply_waiting_url",result.data.apply_waiting_url);
                    PreferencesUtils.putString("key_rights_url",result.data.rights_url);
                    PreferencesUtils.putString("key_apply_url",result.data.apply_url);
                    PreferencesUtils.putString("key_service_uri",result.data.service_protocol_url);
                    PreferencesUtils.putString("key_income_into_url",result.data.income_into_url);
                    // When designer_service is absent, these three keys keep whatever was stored
                    // earlier.
                    if (result.data.designer_service!=null) {
                        PreferencesUtils.putString("key_route_text",result.data.designer_service.route_text);
                        PreferencesUtils.putString("key_phone_text",result.data.designer_service.phone_text);
                        PreferencesUtils.putString("key_facetoface_text",result.data.designer_service.facetoface_text);
                    }
                    // Example: server verCode 12 against installed 11 shows the dialog; 11 or
                    // lower reports NO_NEED_UPDATE.
                    if (result.data.verCode > AndroidPlatformUtil.getAppVersionCode(baseActivity)) {
                        // If the activity is finishing, no dialog is shown and the listener is not
                        // called.
                        if (!baseActivity.isFinishing()) {
                            if (updateDialog == null) {
                                updateDialog = new ForceAppUpdateDialog(baseActivity);
                                updateDialog.setUpdateParam(result.data.must_update, result.data.title, result.data.desc, new CheckUpdateDialogListener());
                            }
                            updateDialog.show();
                        }
                    } else {
                        if (updateListener != null) {
                            updateListener.onFinished(TYPE_UPDATE.NO_NEED_UPDATE, "1".equals(result.data.has_daliy), "0");
                        }
                    }
                }
            }
        });
        checkUpdateQuery.doGetQuery(ServerConfig.urlWithSuffix("tripapi/androidVersion"));
    }


    public AppUpdateManager(Activity activity, UpdateListener updateListener) {
        this.baseActivity = activity;
        this.updateListener = updateListener;
    }

    /**
     * Returns true only when the archive parses with at least one signature, its package name
     * equals this app's, and its signature array equals the installed one element by element; any
     * exception yields false.
     */
    private boolean isSignedLikeInstalledApp(String filePath) {
        try {
            PackageManager pm = baseActivity.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(baseActivity.getPackageName(), PackageManager.GET_SIGNATURES);
            return baseActivity.getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * One class implements both dialog listener interfaces, so the same instance can be handed to
     * either dialog type.
     */
    class CheckUpdateDialogListener implements AppUpdateDialog.DialogEventListener, ForceAppUpdateDialog.DialogEventListener {

        /**
         * The no-argument confirm does nothing; the download starts only from onOk(String).
         */
        @Override
        public void onOk() {
        }

        @Override
        public void onCancel() {
            CheckVersionRespBean.CheckVersionDataBean dataBean = checkUpdateQuery._queryResult.data;
            // Unlike checkUpdate, this path calls updateListener without a null check.
            updateListener.onFinished(TYPE_UPDATE.USER_CANCEL_UPDATE, "1".equals(dataBean.has_daliy), "0");
        }

        @Override
        public void onOk(final String must_update) {
            fileDownloaderManager = FileDownloaderManager.getInstance();
            String apkPath = AppInstances.getPathManager().getApksDir();
            final CheckVersionRespBean.CheckVersionDataBean dataBean = checkUpdateQuery._queryResult.data;
            downloadDialog = new DownloadProcessDialog(baseActivity, dataBean.version);
            downloadDialog.show();
            //是否需要强制升级
            LogUtil.i("out", "是否需要强制更新==" + must_update);
            // A cancel handler is attached only for a non-empty value other than "1". For "0" the
            // user can cancel; for "1" or an empty string the dialog offers no cancel path.
            if (!TextUtils.isEmpty(must_update) && !must_update.equals("1")) {
                downloadDialog.setOnCancelListener(new DownloadProcessDialog.OnDownCancelListener() {
                    @Override
                    public void onCancel() {
                        // The download is cancelled by its URL, the same key passed to download
                        // below.
                        fileDownloaderManager.cancel(checkUpdateQuery._queryResult.data.downUrl);
                        ToastUtil.show(baseActivity, "下载已取消");
                        updateListener.onFinished(TYPE_UPDATE.USER_CANCEL_DOWNLOAD, "1".equals(dataBean.has_daliy), "0");
                    }
                });
            }
            // The version is turned into a string with "" + version and passed alongside the APK
            // directory from the path manager.
            fileDownloaderManager.download(baseActivity, dataBean.downUrl, "" + dataBean.version, apkPath, new DownloadProgressListener() {

                @Override
                public void onDownloadSize(int currentPos, int totalPos) {
                    downloadDialog.setProgressBar(currentPos, totalPos);
                }

                @Override
                public void onDownLoadFail() {
                    if (downloadDialog != null && downloadDialog.isShowing()) {
                        downloadDialog.dismiss();
                    }
                    updateListener.onFinished(TYPE_UPDATE.DOWNLOAD_ERROR, "1".equals(dataBean.has_daliy), "0");
                }

                @Override
                public void onDownloadFinish(String filePath) {
                    // A null path or a signature or package mismatch is treated as a download
                    // error, and a file that does exist is deleted so it is not left in the APK
                    // directory.
                    if (filePath == null || !isSignedLikeInstalledApp(filePath)) {
                        if (downloadDialog != null && downloadDialog.isShowing()) {
                            downloadDialog.dismiss();
                        }
                        if (filePath != null) {
                            new File(filePath).delete();
                        }
                        updateListener.onFinished(TYPE_UPDATE.DOWNLOAD_ERROR, "1".equals(dataBean.has_daliy), "0");
                        return;
                    }
                    // A verified download is reported as USER_CANCEL_DOWNLOAD and carries the
                    // server's must_update, while every other callback passes "0". It is reported
                    // before the activity finishes.
                    updateListener.onFinished(TYPE_UPDATE.USER_CANCEL_DOWNLOAD, "1".equals(dataBean.has_daliy), dataBean.must_update);
                    ToastUtil.show(baseActivity, "下载完成");
                    baseActivity.finish();
                    if (downloadDialog != null && downloadDialog.isShowing()) {
                        downloadDialog.dismiss();
                    }
                    // The installer is opened with a file URI and the Android package archive MIME
                    // type.
                    Uri uri = Uri.fromFile(new File(filePath));
                    Intent it = new Intent(Intent.ACTION_VIEW);
                    it.setDataAndType(uri, "application/vnd.android.package-archive");
                    baseActivity.startActivity(it);
                }
            });
        }
    }

}
