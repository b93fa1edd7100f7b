/*
 * When a call rings or is answered, a device module is paused and the user's own screen share is
 * stopped. When the phone returns to idle, the module is resumed. Pause and resume run as
 * AsyncTasks off the calling thread, while stopping the screen share happens directly in the
 * callback.
 */
package com.zego.videoconference.widget;

import android.os.AsyncTask;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.zego.zegosdk.manager.device.ZegoDeviceManager;
import com.zego.zegosdk.manager.room.ZegoRoomManager;

public class ZegoPhoneStateListener extends PhoneStateListener {
    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        super.onCallStateChanged(state, phoneNumber);
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
            case TelephonyManager.CALL_STATE_OFFHOOK: {
                new PauseModuleAsyncTask().execute("pauseModule");
                ZegoRoomManager.getInstance().stopSelfScreenShare();
                break;
            }
            case TelephonyManager.CALL_STATE_IDLE: {
                new ResumeModuleAsyncTask().execute("resumeModule");
                break;
            }
            default:
                break;
        }
    }

    static class ResumeModuleAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            // Uses the same module id as the pause task, so resume targets the module that was
            // paused there.
            ZegoDeviceManager.getInstance().resumeModule(12);
            return null;
        }
    }

    static class PauseModuleAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            ZegoDeviceManager.getInstance().pauseModule(12);
            return null;
        }
    }
}
