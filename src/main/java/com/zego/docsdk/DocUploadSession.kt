/*
 * Wraps the ZegoDocsSDK instance returned by getInstance(): the setup calls pass credentials, the
 * certificate URL and the log and cache paths straight through to it, and upload hands one file to
 * the SDK with two callbacks. The first callback sorts upload reports into error, in progress or
 * finished, using the error code and the progress rate. The second sorts conversion reports the
 * same way, using the error code and convertStatus. Each outcome goes to whatever listener
 * uploadInterface holds when the callback fires, and a finished conversion also stores its fileId
 * in mCurFileId.
 */
package com.zego.docsdk

import com.zego.docs.ZegoDocsSDK
import com.zego.docs.model.ZegoDocsConvertInfo
import com.zego.docs.model.ZegoPdfProgress

class DocUploadSession {

    val TAG = "docs-sdk"

    val mZegoDocsSDK: ZegoDocsSDK = ZegoDocsSDK.getInstance()

    val mSessionTag = System.currentTimeMillis()

    /**
     * Stays null until a conversion reports the finish status, and each later finished conversion
     * overwrites it.
     */
    var mCurFileId: String? = null

    fun initSdk(appId: Long, appSign: String, appDataFolder: String) {
        mZegoDocsSDK.init(appId, appSign, appDataFolder)
    }

    fun setCertificateUrl(url: String) {
        mZegoDocsSDK.setCertificateUrl(url)
    }

    /**
     * Sets the log path with level argument 3 and returns only the SDK's result for the cache
     * path; the log call's outcome is not reported.
     */
    fun configPath(logPath: String, cachePath: String): Int {
        mZegoDocsSDK.setLog(logPath, 3)
        return mZegoDocsSDK.setCache(cachePath)
    }

    /**
     * uploadInterface is read inside each callback rather than captured here, so a listener set
     * after this call still gets later events, and events arriving while it is null are dropped.
     */
    fun upload(filePath: String) {
        // A nonzero errCode wins over any progress value. With errCode 0, a rate of 0.4 calls
        // onUploading, and a rate of 1 or more calls onUploadFinish.
        mZegoDocsSDK.upload(filePath, { _, errCode, hash, pdfProgress ->
            uploadInterface?.let { uploadCBInterface ->
                if (errCode != 0) {
                    // 上传错误
                    uploadCBInterface.onUploadError(errCode, hash, pdfProgress)
                } else if (pdfProgress == null) {
                    // 错误，异常都没发生但是没有返回值————理论上不可能
                    uploadCBInterface.onUploadError(-999999, hash, pdfProgress)
                } else if (pdfProgress.rate < 1) {
                    // 上传中
                    uploadCBInterface.onUploading(hash, pdfProgress)
                } else {
                    // 上传完成
                    uploadCBInterface.onUploadFinish(hash)
                }
            }
        }) { _, errCode, convertInfo ->
            uploadInterface?.let { uploadCBInterface ->
                if (errCode != 0) {
                    // 转码错误
                    uploadCBInterface.onConvertError(errCode, convertInfo)
                } else if (convertInfo == null) {
                    // 错误，异常都没发生但是没有返回值————理论上不可能
                    uploadCBInterface.onConvertError(-999999, convertInfo)
                } else {
                    // Only a status equal to this value counts as finished; any other status with
                    // errCode 0 goes to onConverting.
                    val CONVERT_FINISH_STATUS = 16
                    if (convertInfo.convertStatus == CONVERT_FINISH_STATUS) {
                        // 转码完成
                        mCurFileId = convertInfo.fileId
                        uploadCBInterface.onConvertFinish(convertInfo)
                    } else {
                        // 转码中
                        uploadCBInterface.onConverting(convertInfo)
                    }
                }
            }
        }
    }

    var uploadInterface: ISessionUploadInterface? = null

    interface ISessionUploadInterface {
        fun onUploading(hash: String?, uploadingProgress: ZegoPdfProgress?)
        fun onUploadFinish(hash: String?)
        fun onUploadError(errCode: Int, hash: String?, uploadingProgress: ZegoPdfProgress?)

        fun onConverting(convertInfo: ZegoDocsConvertInfo?)
        fun onConvertFinish(convertInfo: ZegoDocsConvertInfo?)
        fun onConvertError(errCode: Int, convertInfo: ZegoDocsConvertInfo?)
    }

}
