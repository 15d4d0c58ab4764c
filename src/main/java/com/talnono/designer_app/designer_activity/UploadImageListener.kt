/*
 * Receives each image-upload reply: errors show as a toast, and a code-1 reply with a non-empty
 * img_url adds that URL to the shared upload list.
 */
package com.talnono.designer_app.designer_activity

import android.text.TextUtils
import com.zenderix.fdtlib.protocol.BaseHttpQuery
import com.zenderix.fdtlib.util.ToastUtil
import com.talnono.znm.bean.UploadIconBean

internal class UploadImageListener(
    private val uploadPhotoList: MutableList<String>,
    private val activity: ApplyOpenCityActivity) : BaseHttpQuery.OnQueryFinishListener<UploadIconBean> {

    override fun onError(errCode: Int, errMsg: String) {
        ToastUtil.show(activity.context, errMsg)
    }

    override fun onFinish(bean: UploadIconBean) {
        if (bean.code == 1) {
            if (bean.data != null && !TextUtils.isEmpty(bean.data.img_url)) {
                val imgUrl = bean.data.img_url
                uploadPhotoList.add(imgUrl)
                // beReady is asked after each added URL, so the submit runs once the activity
                // judges the list complete.
                if (activity.beReady()) activity.realSubmitApply()
            }
        }
    }
}
