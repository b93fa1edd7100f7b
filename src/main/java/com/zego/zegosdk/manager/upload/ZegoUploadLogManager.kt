/*
 * Starts log uploads through ZegoUpload and decides from a crash description whether the crash log
 * should be tagged for upload. setCrashReportKeys fills the shared key set that
 * reportCrashLogIfNeeds scans. When a key matches, a JSON info string is handed to ZegoUpload.
 */
package com.zego.zegosdk.manager.upload

import com.zego.appdc.upload.IZegoUploadCallback
import com.zego.appdc.upload.ZegoUpload
import com.zego.zegosdk.Logger.BuglyProxy
import com.zego.zegosdk.Logger.Logger
import com.zego.zegosdk.manager.room.ZegoRoomManager

object ZegoUploadLogManager {
    private var TAG = "ZegoUploadLogManager"
    private val mReportKeys: HashSet<String> = HashSet()

    @JvmStatic
    fun uploadLog(callback: IZegoUploadCallback) { //callback:上传结果回调
        // The callback is registered before uploadLog runs so that the result can reach it; a
        // return of zero or less is reported to it at once as (ret, -1).
        ZegoUpload.getInstance().registerCallback(callback)
        val ret = ZegoUpload.getInstance().uploadLog()
        if (ret <= 0) {
            //error
            callback.onUploadLog(ret, -1)
        }
    }

    @JvmStatic
    fun setCrashReportKeys(keysStr: String) {
        // Blank input keeps the previous keys; otherwise they are replaced. For example,
        // "ANR;;OutOfMemory" gives {ANR, OutOfMemory}, because empty parts are dropped and
        // duplicates collapse.
        if (keysStr.isBlank()) return
        mReportKeys.clear()
        keysStr.split(';').forEach {
            if (it.isNotBlank()) mReportKeys.add(it)
        }
        Logger.i(TAG, "setCrashReportKeys: $mReportKeys")
    }

    @JvmStatic
    fun reportCrashLogIfNeeds(crashDesc: String?): Boolean {
        if (crashDesc.isNullOrEmpty()) {
            return false
        }
        var found = ""
        for (key in mReportKeys) {
            // This is a case-insensitive substring match. Only the first matching key in HashSet
            // iteration order is used.
            if (crashDesc.contains(key, true)) {
                found = key
                // For example, "Native crash (x_y)" becomes "Native-crash--x-y-".
                val sp = key.replace(' ', '-')
                    .replace('(', '-')
                    .replace(')', '-')
                    .replace('_', '-')
                val uid = BuglyProxy.getUserId()
                val conToken: String = ZegoRoomManager.getInstance().conferenceTokenId
                // A blank conference token is written as "0".
                val info = """{"type":2,"add_to_name":"$sp","user_id":"$uid","con_token_id":"${
                    if (conToken.isBlank()) {
                        "0"
                    } else {
                        conToken
                    }
                }"}"""
                ZegoUpload.getInstance().setUploadInfo(info)
                break
            }
        }
        if (found.isEmpty()) {
            Logger.i(TAG, "reportCrashLogIfNeeds: not found key")
        } else {
            Logger.i(
                TAG,
                "reportCrashLogIfNeeds: found key:$found, and will upload LOG after restart"
            )
        }
        // True only when a key matched and the upload info was set.
        return found.isNotEmpty()
    }
}
