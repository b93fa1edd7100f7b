package com.zego.videoconference.business.activity.meeting

import android.os.Handler
import android.os.Looper
import java.util.TimerTask

/**
 * 更新列表进度task
 */
class ProgressRefreshTask(private val fragment: CloudDiskFragment) :
    TimerTask() {
    override fun run() {
        // in background thread, refresh UI need in main thread
        Handler(Looper.getMainLooper()).post(Runnable {
            // The timer stops once the adapter reports no progress left to refresh.
            if (!fragment.fileListAdapter.refreshProgressIfNeeds()) {
                fragment.stopProgressRefresh()
            }
        })
    }
}
