/*
 * Snapshot of one upload, filled by FileUploadHolder.fillFileUploadStatusInfo, with predicates a
 * caller uses to sort it into in progress, interrupted, cancelled or finished. Cancel wins over
 * everything, then any nonzero error, then a failing convertStatus during the Convert stage.
 * process() covers whatever is left that is not finished.
 */
package com.zego.zegosdk.manager.sharedfiles

class FileUploadStatusInfo {
    var status = 0
    var wholeRate = 0F
    internal var convertStatus = 0
    internal var error = 0

    fun process(): Boolean{
        return status != kUploadStatusCancel && !interrupt() && !finish()
    }

    fun finish(): Boolean{
        return status == kUploadStatusFinish
    }

    fun cancel(): Boolean{
        return status == kUploadStatusCancel
    }

    fun interrupt(): Boolean{
        if (status == kUploadStatusCancel){
            return false
        }

        if (error != 0){
            return true
        }

        if (status != kUploadStatusConvert){
            return false
        }

        // conversion failure states
        return convertStatus == 32 || convertStatus == 64 || convertStatus == 128 || convertStatus == 256 || convertStatus == 512
    }

    fun interruptCode(): Int{
        // For example, error 0 with status Convert and convertStatus 64 gives 64, while the same
        // codes at status Query give 0.
        return if (error != 0) error else {
            if (status == kUploadStatusConvert) convertStatus else 0
        }
    }

    fun uploadable(): Boolean{
        // False only for convertStatus 128 or 512; every other code, including 0, counts as
        // uploadable.
        return !setOf(128, 512).contains(convertStatus)
    }

    fun status(): Int{
        return status
    }

    companion object {
        const val kUploadStatusUpload = 1
        const val kUploadStatusConvert = 2
        const val kUploadStatusQuery = 3
        const val kUploadStatusBind = 4
        const val kUploadStatusFinish = 5
        const val kUploadStatusCancel = 6
    }
}
