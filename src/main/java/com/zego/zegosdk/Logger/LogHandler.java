/*
 * Handler bound to a given Looper that prints each Message it receives to Logcat through the
 * Log2Logcat singleton.
 */
package com.zego.zegosdk.Logger;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class LogHandler extends Handler {
    LogHandler(Looper looper) {
        super(looper);
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
         Log2Logcat.getInstance().printlnLog(msg);
    }
}
