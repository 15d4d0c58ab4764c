/*
 * Submits a reply in the background by compressing its images, uploading each compressed file, and
 * then calling the presenter's submitReply once with the collected image URLs. Control passes from
 * onHandleWork to compressImage to uploadImage to submitReply, and each stage starts from the
 * callback of the previous stage's last result, whether that result succeeded or failed. Images
 * that fail to compress or upload are dropped, so the reply goes out with whatever images
 * succeeded. uploadCount is an instance field shared by all upload callbacks.
 */
package com.talnono.designer_app.advisory;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.SafeJobIntentService;
import android.text.TextUtils;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.talnono.znm.advisory.presenter.AdvisoryPresenter;
import com.talnono.znm.bean.UploadIconBean;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.ServerConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ReplySubmitIntentService extends SafeJobIntentService {
    private ReplySubmitDataBean replyInfo;
    /**
     * Counts finished uploads, successful or not; the callback that brings it up to the number of
     * paths is the one that submits.
     */
    private int uploadCount = 0;

    @Override
    protected void onHandleWork(@NonNull final Intent intent) {
        replyInfo = (ReplySubmitDataBean)intent.getSerializableExtra("replyInfo");
        if(replyInfo == null){
            return;
        }
        compressImage(replyInfo);

    }

    private void compressImage(final ReplySubmitDataBean info){
        final List<String> paths = new ArrayList<>();
        // Single-element array so the anonymous listener can increment it; holds the number of
        // images that failed to compress.
        final int[] failed = {0};
        // Files under 100 KB are left uncompressed (ignoreBy is in KB). An image that fails to
        // compress is counted and skipped, so the images that did compress are still uploaded;
        // an empty image list never triggers onSuccess.
        Luban.with(getApplicationContext()).load(info.originImages).ignoreBy(100)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        paths.add(file.getPath());
                        // Example: with 3 images where one fails, the third result makes 2 + 1 ==
                        // 3, so the upload starts once, with two paths.
                        if(paths.size() + failed[0] == info.originImages.size()){
                            uploadImage(paths, info);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The pre-increment counts this failure before the comparison, so a
                        // failure that is the last result still starts the upload.
                        if(paths.size() + ++failed[0] == info.originImages.size()){
                            uploadImage(paths, info);
                        }
                    }
                }).launch();
    }

    private void uploadImage(final List<String> imagePaths, final ReplySubmitDataBean info){
        final List<String> urls = new ArrayList<>();

        // One query and one listener serve every upload, so the URL list and the counter are
        // shared by all the requests.
        BaseHttpQuery query = new ZnmHttpQuery<>(getApplication(), UploadIconBean.class, new BaseHttpQuery.OnQueryFinishListener<UploadIconBean>() {
            @Override
            public void onError(int errorCode,String errorMessage) {
                if(++uploadCount == imagePaths.size()){
                    AdvisoryPresenter presenter = new AdvisoryPresenter(getApplicationContext());
                    presenter.submitReply(info.advisoryId, info.replyContent, urls);
                }
            }
            @Override
            public void onFinish(UploadIconBean bean) {
                // Only code 1 with a non-empty img_url adds a URL; any other response still counts
                // toward completion.
                if(bean.code == 1 && bean.data != null && !TextUtils.isEmpty(bean.data.img_url)){
                    urls.add(bean.data.img_url);
                }
                if(++uploadCount == imagePaths.size()){
                    AdvisoryPresenter presenter = new AdvisoryPresenter(getApplicationContext());
                    presenter.submitReply(info.advisoryId, info.replyContent, urls);
                }
            }
        });
        // Reset before any request is sent, so a count left from an earlier run cannot end this
        // one early.
        uploadCount = 0;
        // Reached when every compression failed; the reply is then submitted as text only, with an
        // empty URL list.
        if(imagePaths.isEmpty()){
            AdvisoryPresenter presenter = new AdvisoryPresenter(getApplicationContext());
            presenter.submitReply(info.advisoryId, info.replyContent, urls);
            return;
        }
        for(String path : imagePaths){
            // Each path becomes a separate request to the same endpoint, and the responses may
            // arrive in any order.
            query.uploadIcon(ServerConfig.urlWithSuffix("common/UploadAppraiseImg"), path);
        }
    }
}
