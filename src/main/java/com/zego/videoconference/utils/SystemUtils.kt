package com.zego.videoconference.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * Stand-in for the missing system-screen helper.
 */
class SystemUtils {
    companion object {
        /** Opens this app's page in the system settings. */
        fun gotoAppSystemSettingActivity(context: Context) {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.fromParts("package", context.packageName, null))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
