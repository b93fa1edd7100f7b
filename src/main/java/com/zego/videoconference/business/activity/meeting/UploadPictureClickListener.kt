/*
 * Handles the upload-picture entry: it dismisses the upload popup, opens the picture chooser and
 * passes the chosen path to startUpload. Both the popup and the chooser must be set before a
 * click.
 */
package com.zego.videoconference.business.activity.meeting

import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

/**
 * 上传图片点击
 */
class UploadPictureClickListener internal constructor(private val fragment: CloudDiskFragment) :
    View.OnClickListener {
    override fun onClick(view: View) {
        fragment.uploadPopupWindow!!.dismiss()
        fragment.uploadFileChooser!!.startChoosePicture(object :
            IFileUploadChooserListener {
            override fun onFileChoose(filePath: String?) {
                fragment.startUpload(filePath)
            }
        })
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
