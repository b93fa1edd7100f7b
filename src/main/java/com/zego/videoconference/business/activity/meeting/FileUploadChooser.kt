/*
 * Lets a fragment pick a document or image from the device and hand its local path to a listener,
 * after checking read-storage permission and file size. startChooseFile or startChoosePicture
 * stores the listener, then either opens a picker at once or asks for READ_EXTERNAL_STORAGE, first
 * showing an explaining dialog when the system says a rationale is due. The host fragment must
 * forward its permission result to handleRequestPermissionsResult, which opens the matching picker
 * once access is granted. It must also forward its activity result to handleActivityResult, which
 * turns the picked URI into a path, rejects files that are not local, are missing or are too
 * large, and then calls the listener. The request code carries which picker was asked for through
 * each of these callbacks.
 */
package com.zego.videoconference.business.activity.meeting

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.zego.videoconference.R
import com.zego.videoconference.business.courseware.document.ZegoDocumentUploadUtil
import com.zego.videoconference.utils.ToastUtils
import com.zego.videoconference.utils.Utils
import com.zego.videoconference.widget.dialog.ZegoMeetingDialog
import com.zego.zegosdk.Logger.Logger
import com.zego.zegosdk.manager.room.ZegoRoomManager

import java.io.File

/**
 * 上传Excel,Word,PPT,PDF,TXT和Png图片文件到云盘
 *
 * 参数1：传入进来的Fragment
 */
class FileUploadChooser(val fragment: Fragment) {

    /**
     * Holds the listener from the latest start call, and a newer start replaces it; it is cleared
     * after a file is delivered, so one pick reaches it only once.
     */
    var mChooseCallback: IFileUploadChooserListener? = null

    /**
     * The codes 10002 and 10004 tag both the permission request and the picker launch, and
     * handleActivityResult ignores every other code, so they must not clash with codes the host
     * fragment uses itself.
     */
    private val REQUEST_CODE_FOR_CHOOSE_FILE = 10002 //上传文件

    private val REQUEST_CODE_FOR_CHOOSE_PICTURE = 10004 //上传图片

    /**
     * 选择上传文件
     */
    fun startChooseFile(callback: IFileUploadChooserListener) {
        mChooseCallback = callback
        // 如果有权限，跳转选择管理页面
        this.permissionCheckIfNeeds(REQUEST_CODE_FOR_CHOOSE_FILE)
    }

    /**
     * 选择上传图片
     */
    fun startChoosePicture(callback: IFileUploadChooserListener) {
        mChooseCallback = callback
        // 如果有权限，跳转选择图片页面
        this.permissionCheckIfNeeds(REQUEST_CODE_FOR_CHOOSE_PICTURE)
    }

    /**
     * 检测是否需要在异步请求权限
     *
     * 6.0之前不需要请求，直接开始选择
     * 6.0以后检查相应权限，如果是需要的，那么发起请求
     * 如果已有权限，直接开始选择
     */
    private fun permissionCheckIfNeeds(reqCode: Int) {
        //检测是否需要在异步请求权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below Android 6.0, storage permission is granted at install time, so the picker
            // opens straight away.
            this.internalStartChoose(reqCode)
        } else if (ContextCompat.checkSelfPermission(
                    fragment.context!!,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE
                )
            == PackageManager.PERMISSION_GRANTED
        ) {
            this.internalStartChoose(reqCode)
        } else {
            // 应用之前已经请求过此权限但用户拒绝了请求。此时，您应该允许应用向用户做出额外说明为什么需要该权限。
            if (fragment.shouldShowRequestPermissionRationale(
                    android.Manifest.permission.READ_EXTERNAL_STORAGE
                )
            ) {
                val contentText = this.fragment.getString(
                    R.string.upload_file_request_access
                )
                val titleText = this.fragment.getString(R.string.upload_file)
                val dialog = ZegoMeetingDialog.newInstance(
                    titleText,
                    contentText
                )

                // The permission request is sent only when the user confirms the dialog; closing
                // it any other way sends no request, so no permission callback follows.
                dialog.setConfirmListener(object : ZegoMeetingDialog.ConfirmListener {
                    override fun onConfirm() {
                        fragment.requestPermissions(
                            arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE),
                            reqCode
                        )
                    }
                })
                // 显示一个 dialog 向用户解释需要读写权限的原因，并在弹窗中添加“确定”按钮
                dialog.show(fragment.fragmentManager!!, "permission_request")
                // 在用户阅读完提示弹窗后，会再次尝试请求该权限
            } else {
                // 没有权限
                fragment.requestPermissions(arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE), reqCode)
            }
        }
    }

    /**
     * Must be called from the host fragment's onRequestPermissionsResult with the values it
     * received.
     */
    fun handleRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {

        Logger.i(
            "CloudDiskFragment",
            "onRequestPermissionsResult() requestCode : $requestCode"
        )

        // An empty permissions array, as Android delivers when the request is interrupted, leaves
        // this false and shows the no-access tip.
        var isGranted = false

        for (i in permissions.indices) {
            if (permissions[i] == android.Manifest.permission.READ_EXTERNAL_STORAGE
                && grantResults[i] == PackageManager.PERMISSION_GRANTED
            ) {
                isGranted = true
                break
            }
        }

        if (!isGranted) {
            ToastUtils.showTopTips(
                fragment.getString(R.string.upload_file_failed_no_access)
            )
        } else if (requestCode == REQUEST_CODE_FOR_CHOOSE_FILE) {
            this.internalStartChoose(REQUEST_CODE_FOR_CHOOSE_FILE)
        } else if (requestCode == REQUEST_CODE_FOR_CHOOSE_PICTURE) {
            this.internalStartChoose(REQUEST_CODE_FOR_CHOOSE_PICTURE)
        } else {
            // The denial tip is checked before the code, so only a granted result with an
            // unrelated code ends up here.
            Logger.w(
                "CloudDiskFragment",
                "onRequestPermissionsResult() requestCode = $requestCode"
            )
        }

    }

    /**
     * Any code other than the picture code opens the document picker, titled with the upload-file
     * string.
     */
    private fun internalStartChoose(reqCode: Int) {
        if (reqCode == REQUEST_CODE_FOR_CHOOSE_PICTURE) {
            Utils.startChoosePicture(fragment, REQUEST_CODE_FOR_CHOOSE_PICTURE)
        } else {
            ZegoDocumentUploadUtil.startChooseFile(
                fragment,
                REQUEST_CODE_FOR_CHOOSE_FILE,
                fragment.getString(R.string.upload_file)
            )
        }
    }

    /**
     * Must be called from the host fragment's onActivityResult; results with other request codes
     * pass through untouched.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // 拿到用户选择的文件后调用
        if (requestCode == REQUEST_CODE_FOR_CHOOSE_FILE || requestCode == REQUEST_CODE_FOR_CHOOSE_PICTURE) {
            if (resultCode == Activity.RESULT_OK) {
                val uri = data!!.data
                val uploadFilePath = ZegoDocumentUploadUtil.getPath(
                    fragment.context,
                    uri
                )
                Logger.i(
                    "CloudDiskFragment",
                    "onActivityResult,uploadFilePath: $uploadFilePath"
                )
                // A path that isLocal rejects gets a directory-error tip, and the listener is not
                // called.
                val isLocalFile = ZegoDocumentUploadUtil.isLocal(uploadFilePath)
                if (!isLocalFile) {
                    ToastUtils.showTopTips(fragment.getString(R.string.upload_file_dir_error))
                } else {
                    val file = File(uploadFilePath)
                    if (!file.exists()) {
                        ToastUtils.showTopWarning(R.string.file_not_existed)
                        return
                    } else {
                        // The suffix check is case sensitive, so a name ending in ".TXT" falls to
                        // the general size limit. The text limit is 2 * 1024 * 1024 = 2,097,152
                        // bytes, so a 2,097,153-byte file is rejected.
                        if (uploadFilePath.endsWith(".txt")) {
                            //.txt文件大小限制为2M
                            if (file.length() > 2 * 1024 * 1024) {
                                ToastUtils.showTopWarning(R.string.file_upload_failed_txt_limit)
                                return
                            }
                        } else {
                            // Other files are compared in bytes against max_file_size from the
                            // room's conference config.
                            val maxUploadFileSize = ZegoRoomManager.getInstance().attendConferenceConfig.max_file_size
                            if (file.length() > maxUploadFileSize) {
                                // Integer division gives whole megabytes for the message; for
                                // example, 104857600 becomes 100.
                                val maxUploadFileSizeM = maxUploadFileSize / 1024 / 1024
                                ToastUtils.showTopWarning(fragment.context?.getString(R.string.file_upload_failed_file_limit, maxUploadFileSizeM))
                                return
                            }
                        }
                    }
                    mChooseCallback?.onFileChoose(uploadFilePath)
                    mChooseCallback = null
                }
            } else {
                // Any result other than RESULT_OK, such as the user backing out of the picker,
                // only shows the cancel tip.
                ToastUtils.showTopTips(fragment.getString(R.string.cancel_upload_file))
            }
        }
    }
}
