/*
 * Drives each file upload through the docs SDK and on to the app in four steps: upload progress,
 * server conversion, a file info query, then a create step handed to the listener, whose response
 * closes the task. Each SDK upload id maps to an UploadInternalInfo whose status only climbs
 * through Upload, Convert, Query, Bind and Finish. Every handler ignores callbacks for unknown
 * ids, for tasks that already hold a nonzero error, and for tasks whose status has passed its own
 * stage. Cancel is the highest status, so once set it silences all later callbacks, and
 * fillFileUploadStatusInfo exposes a snapshot for polling.
 */
package com.zego.zegosdk.manager.sharedfiles

import android.util.SparseArray

import com.zego.docs.ZegoDocsSDK
import com.zego.docs.callback.IZegoDocsCancelUploadCallback
import com.zego.docs.model.ZegoDocsConvertInfo
import com.zego.docs.model.ZegoDocsFileInfo
import com.zego.docs.model.ZegoPdfProgress
import com.zego.zegosdk.Logger.Logger
import com.zego.zegosdk.manager.CommonStringResponse1

class FileUploadHolder {

    private val mZegoDocsdk: ZegoDocsSDK = ZegoDocsSDK.getInstance()
    private var mHolderListener: IFileUploadHolderListener? = null

    /**
     * Per-upload state. fileName is the part of the path after the last '/', so "/sdcard/a.pdf"
     * gives "a.pdf", and a path with no slash is kept whole because -1 + 1 is 0.
     */
    class UploadInternalInfo constructor(fileFullPath: String, parentFolderId: String, sharedFileType: Int){
        var status = 0
        val parentFolderId = parentFolderId
        val sharedFileType = sharedFileType
        /**
         * Sticky: once nonzero, every handler returns early and the task stays at the stage where
         * it failed.
         */
        var error = 0
        var uploadRate = 0F
        var fileName = ""
        var convertStatus = 0
        var docId = ""
        /**
         * Stays 0 until the first conversion callback, which treats the upload part as done.
         */
        var startConvertTime = 0L
        init {
            fileName = fileFullPath.substring(fileFullPath.lastIndexOf("/")+1)
        }
    }

    /**
     * Entries stay after finish or cancel; only cancelAllUpload removes them.
     */
    private val mUploadInfoMap = SparseArray<UploadInternalInfo>()

    fun setFileUploadHolderListener(listener: IFileUploadHolderListener){
        mHolderListener = listener
    }

    fun uploadFile(fileFullPath: String, parentFolderId: String, sharedFileType: Int): Int {
        val id = mZegoDocsdk.upload(fileFullPath,
                { uploadId, errorCode, text, progress ->
                    handleUploadCallback(uploadId, errorCode, progress)
                },
                { uploadId, errorCode, info ->
                    handleConvertCallback(uploadId, errorCode, info)
                })

        val curInfo = UploadInternalInfo(fileFullPath, parentFolderId, sharedFileType)
        curInfo.status = FileUploadStatusInfo.kUploadStatusUpload

        // Keyed by the SDK's upload id, which uploadFile also returns for later status, cancel and
        // listener calls.
        mUploadInfoMap.put(id, curInfo)
        Logger.i(TAG, "uploadFile() file:$fileFullPath uploadId:$id")
        return id
    }

    private fun handleUploadCallback(uploadId: Int, error: Int, progress: ZegoPdfProgress?){
        val uploadInfo = mUploadInfoMap[uploadId]
        if (uploadInfo == null){
            Logger.i(TAG, "handleUploadCallback() uploadId:$uploadId not found ")
            return
        }
        if (uploadInfo.error != 0){
            Logger.i(TAG, "handleUploadCallback() already error:${uploadInfo.error} uploadId:$uploadId")
            return
        }

        // A status above Upload means conversion or a later stage has begun, so a late upload tick
        // is dropped; for example, Convert 2 > Upload 1.
        if (uploadInfo.status > FileUploadStatusInfo.kUploadStatusUpload){
            Logger.i(TAG, "handleUploadCallback() ignore uploadId:$uploadId curStatus:${uploadInfo.status} convertStatus:${uploadInfo.convertStatus}")
            return
        }

        uploadInfo.status = FileUploadStatusInfo.kUploadStatusUpload
        uploadInfo.error = error

        if (error != 0){
            Logger.i(TAG, "handleUploadCallback() error:${uploadInfo.error} uploadId:$uploadId")
            return
        }

        if (progress == null){
            Logger.i(TAG, "handleUploadCallback() error:-999999 uploadId:$uploadId progress null")
            // -999999 marks a callback that has a success code but no payload, and the later
            // handlers use the same value.
            uploadInfo.error = -999999
            return
        }

        Logger.i(TAG, "handleUploadCallback() progress = ${progress.rate}")
        uploadInfo.uploadRate = progress.rate
    }

    private fun handleConvertCallback(uploadId: Int, error: Int, convertInfo: ZegoDocsConvertInfo?){
        val uploadInfo = mUploadInfoMap[uploadId]
        if (uploadInfo == null){
            Logger.i(TAG, "handleConvertCallback() uploadId:$uploadId not found")
            return
        }

        // The first conversion callback, even a failing one, pins the upload rate at 1.0 and
        // records the time before the error check below.
        if (uploadInfo.startConvertTime == 0L){
            uploadInfo.startConvertTime = System.currentTimeMillis()
            uploadInfo.uploadRate = 1.0f
        }

        if (uploadInfo.error != 0){
            Logger.i(TAG, "handleConvertCallback() already error:${uploadInfo.error} uploadId:$uploadId")
            return
        }

        // Query, Bind, Finish or Cancel has already been reached, so the conversion update is
        // dropped.
        if (uploadInfo.status > FileUploadStatusInfo.kUploadStatusConvert){
            Logger.i(TAG, "handleConvertCallback() ignore uploadId:$uploadId curStatus:${uploadInfo.status}")
            return
        }

        // Logs only the first move into Convert.
        if (uploadInfo.status != FileUploadStatusInfo.kUploadStatusConvert){
            Logger.i(TAG, "handleConvertCallback() uploadId:$uploadId start convert")
        }

        uploadInfo.status = FileUploadStatusInfo.kUploadStatusConvert
        uploadInfo.error = error

        if (error != 0){
            Logger.i(TAG, "handleConvertCallback() error:${uploadInfo.error} uploadId:$uploadId")
            return
        }

        if (convertInfo == null){
            Logger.i(TAG, "handleConvertCallback() error:-999999 uploadId:$uploadId convertInfo null")
            uploadInfo.error = -999999
            return
        }

        uploadInfo.convertStatus = convertInfo.convertStatus
        Logger.i(TAG, "handleConvertCallback() convertStatus = ${convertInfo.convertStatus}")
        //文档转换结束
        if (uploadInfo.convertStatus == 16){
            if (convertInfo.fileId.isNullOrEmpty()){
                // -999 marks a finished conversion that has no file id.
                uploadInfo.error = -999
                Logger.i(TAG, "handleConvertCallback() convert finish but fileId null, uploadId:$uploadId hash:${convertInfo.fileHash}")
                return
            }

            uploadInfo.docId = convertInfo.fileId!!
            // The query result comes back later and is matched to this task through the captured
            // uploadId.
            mZegoDocsdk.queryFileInfo(uploadInfo.docId) { taskId, errorCode, fileInfo ->
                handleQueryFileInfoCallback(uploadId, errorCode, fileInfo)
            }
        }
    }

    private fun handleQueryFileInfoCallback(uploadId: Int, error: Int, fileInfo: ZegoDocsFileInfo?){
        val uploadInfo = mUploadInfoMap[uploadId]
        if (uploadInfo == null){
            Logger.i(TAG, "handleQueryFileInfoCallback() uploadId:$uploadId not found")
            return
        }
        if (uploadInfo.error != 0){
            Logger.i(TAG, "handleQueryFileInfoCallback() already error:${uploadInfo.error} uploadId:$uploadId")
            return
        }

        if (uploadInfo.status > FileUploadStatusInfo.kUploadStatusQuery){
            return
        }

        uploadInfo.status = FileUploadStatusInfo.kUploadStatusQuery
        Logger.i(TAG, "handleQueryFileInfoCallback() uploadId:$uploadId")
        uploadInfo.error = error

        if (error != 0){
            Logger.i(TAG, "handleQueryFileInfoCallback() error:${uploadInfo.error} uploadId:$uploadId")
            return
        }

        if (fileInfo == null){
            Logger.i(TAG, "handleQueryFileInfoCallback() error:-999999 uploadId:$uploadId fileInfo null")
            uploadInfo.error = -999999
            return
        }

        Logger.i(TAG, "handleQueryFileInfoCallback() 4")

        // Moved to Bind before the listener call, so a repeated query callback returns at the
        // Query check (Bind 4 > Query 3).
        uploadInfo.status = FileUploadStatusInfo.kUploadStatusBind

        // The task reaches Finish only if the listener calls onCommonResult on this response with
        // errorCode 0.
        mHolderListener?.onQueryFileInfoSucc(uploadId, uploadInfo.sharedFileType, uploadInfo.parentFolderId, uploadInfo.fileName, uploadInfo.docId, fileInfo.fileType, fileInfo.fileSize, object : CommonStringResponse1{
            override fun onCommonResult(taskId: Int, errorCode: Int, createJsonString: String) {
                handleCreateFileCallback(uploadId, errorCode, createJsonString)
            }
        })
    }

    private fun handleCreateFileCallback(uploadId: Int, error: Int, createJsonString: String){
        val uploadInfo = mUploadInfoMap[uploadId]
        if (uploadInfo == null){
            Logger.i(TAG, "handleCreateFileCallback() uploadId:$uploadId not found")
            return
        }

        if (uploadInfo.error != 0){
            Logger.i(TAG, "handleCreateFileCallback() already error:${uploadInfo.error} uploadId:$uploadId")
            return
        }

        // Bind is the expected status here. A later Finish or Cancel makes the response a no-op,
        // so onFileUploadComplete fires at most once per uploadId.
        if (uploadInfo.status > FileUploadStatusInfo.kUploadStatusBind){
            return
        }

        uploadInfo.status = FileUploadStatusInfo.kUploadStatusBind
        Logger.i(TAG, "handleCreateFileCallback() uploadId:$uploadId")
        uploadInfo.error = error

        if (error != 0){
            Logger.i(TAG, "handleCreateFileCallback() error:${uploadInfo.error} uploadId:$uploadId")
            return
        }

        uploadInfo.status = FileUploadStatusInfo.kUploadStatusFinish
        Logger.i(TAG, "handleCreateFileCallback() finish uploadId:$uploadId")
        mHolderListener?.onFileUploadComplete(uploadId, uploadInfo.sharedFileType, uploadInfo.parentFolderId, createJsonString)
    }

    fun fillFileUploadStatusInfo(uploadId: Int, uploadStatusInfo: FileUploadStatusInfo){
        val uploadInfo = mUploadInfoMap[uploadId]
        // An unknown id leaves uploadStatusInfo as it was.
        if (uploadInfo == null){
            Logger.i(TAG, "getFileUploadInfo() uploadId:$uploadId not found")
            return
        }

        uploadStatusInfo.status = uploadInfo.status
        uploadStatusInfo.error = uploadInfo.error
        uploadStatusInfo.wholeRate = uploadInfo.uploadRate
        // convertStatus is passed on only during Convert, so a code stored earlier, such as 16,
        // never reaches interrupt() or interruptCode() in later stages.
        uploadStatusInfo.convertStatus = if (uploadStatusInfo.status == FileUploadStatusInfo.kUploadStatusConvert) {uploadInfo.convertStatus} else {0}
    }

    fun cancelUpload(uploadId: Int, callback: IZegoDocsCancelUploadCallback?){
        // The SDK cancel is sent even when the id is unknown here. A known entry is kept and
        // marked Cancel, which sits above every stage, so all its later callbacks are ignored.
        ZegoDocsSDK.getInstance().cancelUpload(uploadId, callback)
        val uploadInfo = mUploadInfoMap[uploadId]
        if (uploadInfo == null){
            Logger.i(TAG, "cancelUpload() uploadId:$uploadId not found")
            return
        }
        uploadInfo.status = FileUploadStatusInfo.kUploadStatusCancel
    }

    fun cancelAllUpload(){
        val size = mUploadInfoMap.size()
        // Walks by index up to the size read beforehand; cancelUpload only changes entries and
        // never removes them, so the indexes stay valid until clear().
        for (index in 0 until size){
            cancelUpload(mUploadInfoMap.keyAt(index), null)
        }
        // After clearing, late callbacks for these ids log not found, and fillFileUploadStatusInfo
        // leaves its argument unchanged.
        mUploadInfoMap.clear()
    }

    companion object{
        const val TAG = "FileUploadHolder"
        private const val UPLOAD_RATIO = 0.4F
        private const val CONVERT_RATE = 0.00002F
    }
}
