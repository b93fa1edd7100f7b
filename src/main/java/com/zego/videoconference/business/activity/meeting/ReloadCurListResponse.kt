/*
 * Handles the result of reloading the cloud disk file list: it restores the refresh button,
 * redraws the lists and shows a success or failure tip depending on errorCode.
 */
package com.zego.videoconference.business.activity.meeting

import com.zego.videoconference.R
import com.zego.videoconference.utils.ToastUtils
import com.zego.zegosdk.Logger.Logger
import com.zego.zegosdk.manager.CommonStringResponse1

/**
 * 刷新列表回调
 */
class ReloadCurListResponse(private val fragment: CloudDiskFragment) :
    CommonStringResponse1 {
    override fun onCommonResult(seq: Int, errorCode: Int, jsonResult: String?) {
        Logger.i(
            TAG,
            "seq = " + seq + ", errorCode = " + errorCode + ", jsonResult = " + jsonResult
        )
        val duration = System.currentTimeMillis() - fragment.refreshStartTime
        // Keeps the refresh animation running for at least 1250 ms from refreshStartTime; a reply
        // after 400 ms restores the button 850 ms later.
        if (duration > 1250) {
            fragment.refresh.clearAnimation()
            fragment.refresh.isClickable = true
            fragment.refresh.setImageResource(R.drawable.file_refresh)
        } else {
            fragment.refresh.postDelayed({
                fragment.refresh.clearAnimation()
                fragment.refresh.isClickable = true
                fragment.refresh.setImageResource(R.drawable.file_refresh)
            }, 1250 - duration)
        }
        fragment.updateListViews()
        if (errorCode == 0) {
            ToastUtils.showTopTips(R.string.file_tips_refresh_succeeded)
        } else {
            ToastUtils.showTopWarning(R.string.file_tips_refresh_failed)
        }
    }

    companion object {
        private const val TAG = "CloudDiskFragment"
    }
}
