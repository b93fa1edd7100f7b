/*
 * Shows permission prompts as dialog fragments. Each method builds a dialog from the title and
 * rationale, attaches the caller's click listener, shows it on the given FragmentManager with no
 * tag, and returns it so the caller can keep or dismiss it.
 */
package com.zego.videoconference.permission

import androidx.fragment.app.FragmentManager
import com.zego.videoconference.widget.dialog.ZegoAlertDialog
import com.zego.videoconference.widget.dialog.ZegoMeetingDialog

object AppSettingDialog {

    /**
     * 显示标准权限提示Dialog.
     */
    @JvmStatic
    fun showDialog(fm: FragmentManager, title: String, rationale: String,
                   positiveText: String, negativeText: String,
                   dialogClickListener: ZegoAlertDialog.DialogClickListener): ZegoAlertDialog {
        // newInstance takes the negative text before the positive text, the reverse of this
        // method's parameter order.
        val dialog = ZegoAlertDialog.newInstance(title, rationale, negativeText, positiveText, false)
        dialog.setDialogClickListener(dialogClickListener)
        dialog.show(fm, null)
        return dialog
    }

    /**
     * 显示自定义的会议权限提示UI.
     */
    @JvmStatic
    fun showMeetingDialog(fm: FragmentManager, title: String, rationale: String,
                          positiveText: String, negativeText: String,
                          dialogClickListener: ZegoMeetingDialog.DialogClickListener): ZegoMeetingDialog {
        val dialog = ZegoMeetingDialog.newInstance(title, rationale)
        // Negative text goes on the left button and positive text on the right one.
        dialog.setLeftBtnString(negativeText)
        dialog.setRightBtnString(positiveText)
        dialog.setDialogClickListener(dialogClickListener)
        dialog.show(fm, null)
        return dialog
    }
}
