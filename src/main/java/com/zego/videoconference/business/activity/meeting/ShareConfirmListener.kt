package com.zego.videoconference.business.activity.meeting

import com.zego.videoconference.widget.dialog.ZegoMeetingDialog
import com.zego.zegosdk.manager.room.ZegoRoomManager

/**
 * Confirm action of CloudDiskFragment's "you are sharing your screen, share something else?" dialog.
 * Confirming stops the own screen share. The file is then tapped again to open it.
 */
object ShareConfirmListener : ZegoMeetingDialog.ConfirmListener {
    override fun onConfirm() {
        ZegoRoomManager.getInstance().stopSelfScreenShare()
    }
}
