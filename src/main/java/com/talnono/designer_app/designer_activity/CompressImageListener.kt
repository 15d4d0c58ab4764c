/*
 * Gathers compressed image paths into allPhotos and starts the activity's upload once every photo
 * in photoList has one.
 */
package com.talnono.designer_app.designer_activity

import java.io.File
import top.zibin.luban.OnCompressListener

internal class CompressImageListener(
    private val allPhotos: ArrayList<String>,
    private val photoList: List<String>,
    private val activity: ApplyOpenCityActivity,
    private val uploadPhotoList: MutableList<String>
) : OnCompressListener {

    override fun onStart() {

    }

    override fun onSuccess(file: File) {
        allPhotos.add(file.path)
        // Only the count is compared, so with three photos the upload starts on the third success.
        if (allPhotos.size == photoList.size) {
            activity.uploadImage(allPhotos, uploadPhotoList)
        }
    }

    override fun onError(e: Throwable) {

    }
}
