/*
 * Handles the two-item photo menu for DesignerIntroduceDetailActivity. The dialog is dismissed
 * first, then the camera or the gallery is started. For the camera, the output Uri is kept in
 * activity.pendingImageUri, so the activity can read the photo once the capture finishes.
 */
package com.talnono.designer_app.designer_activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import com.talnono.znm.app.AppInstances;

import java.io.File;

/**
 * 编辑照片菜单的点击：0 拍照（照片写到缓存目录，结果为请求码 1），1 从相册选择（请求码 2）。
 */
class PhotoMenuClickListener implements AdapterView.OnItemClickListener {

    private final DesignerIntroduceDetailActivity activity;
    private final Dialog dialog;

    PhotoMenuClickListener(DesignerIntroduceDetailActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dialog.dismiss();
        if (position == 0) {
            // Each capture is written to the same file name in the image cache directory, so a new
            // capture replaces the previous one.
            File photo = new File(AppInstances.getPathManager().getImgCacheDir() + "camera_image.jpg");
            activity.pendingImageUri = Uri.fromFile(photo);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, activity.pendingImageUri);
            // Request codes 1 and 2 must match what the activity checks in its result handling.
            activity.startActivityForResult(intent, 1);
        } else if (position == 1) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            activity.startActivityForResult(intent, 2);
        }
    }
}
