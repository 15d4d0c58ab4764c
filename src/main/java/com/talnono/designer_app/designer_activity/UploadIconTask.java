/*
 * Uploads the cropped avatar by passing the file path of activity.cropOutputUri to
 * activity.uploadIcon. cropOutputUri must be set before run() is called.
 */
package com.talnono.designer_app.designer_activity;

/**
 * 在后台线程上传裁剪好的头像（裁剪结果文件 cropOutputUri）。
 */
class UploadIconTask implements Runnable {

    private final DesignerIntroduceDetailActivity activity;

    UploadIconTask(DesignerIntroduceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.uploadIcon(activity.cropOutputUri.getPath());
    }
}
