/*
 * Handles the delete button of the cloud disk list: it records the operation and asks for
 * confirmation in a dialog. On confirm it deletes the adapter's selected files for the fragment's
 * current shared-file type through ZegoSharedFileManager. The result callback refreshes the list
 * and shows a success or error toast.
 */
package com.zego.videoconference.business.activity.meeting

import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.zego.videoconference.R
import com.zego.videoconference.utils.ToastUtils
import com.zego.videoconference.widget.dialog.ZegoMeetingDialog
import com.zego.zegosdk.manager.CommonStringResponse1
import com.zego.zegosdk.manager.sharedfiles.ZegoSharedFileManager

/**
 * 删除点击
 */
class DeleteClickListener internal constructor(private val fragment: CloudDiskFragment) :
    View.OnClickListener {
    override fun onClick(view: View) {
        fragment.trackFileOperation("delete")
        val title = fragment.getString(R.string.file_delete)
        var content = fragment.getString(R.string.file_delete_my_file_alert_msg)
        // The warning text differs when the company disk, not the user's own disk, is on display.
        if (!fragment.isMyCloudDiskDisplayed) {
            content = fragment.getString(R.string.file_delete_company_file_alert_msg)
        }
        val left = fragment.getString(R.string.confirm)
        val right = fragment.getString(R.string.cancel)
        val dialog =
            ZegoMeetingDialog.newInstance(title, content)
        // The left button carries the cancel text and the right button the confirm text.
        dialog.setLeftBtnString(right)
        dialog.setRightBtnString(left)
        dialog.setConfirmListener(object :
            ZegoMeetingDialog.ConfirmListener {
            override fun onConfirm() {
                ZegoSharedFileManager.getInstance().deleteFileList(
                    fragment.getSharedFileType(), fragment.fileListAdapter.getSelectFiles(),
                    object :
                        CommonStringResponse1 {
                        override fun onCommonResult(
                            i: Int,
                            errorCode: Int,
                            result: String?
                        ) {
                            fragment.updateListViews()
                            if (errorCode == 0) {
                                ToastUtils.showTopTips(R.string.delete_file_succeeded)
                            } else {
                                fragment.showDocumentErrorToast(
                                    errorCode, R.string.delete_file_failed
                                )
                            }
                        }
                    })
                // Edit mode is left as soon as the request is sent, without waiting for the
                // result.
                fragment.exitEdit()
            }
        })
        // Without a fragment manager the dialog is not shown and nothing is deleted, though the
        // click is still tracked.
        if (fragment.fragmentManager != null) {
            dialog.show(fragment.fragmentManager!!, null)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
