package com.zego.videoconference.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * System-screen helper: opens this app's page in the system settings.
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
