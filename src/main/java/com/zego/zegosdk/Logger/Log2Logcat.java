/*
 * Singleton ILog, created lazily through a holder class, that prints the "tag" and "log" strings
 * from a Message's Bundle to Logcat at debug level.
 */
package com.zego.zegosdk.Logger;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

public class Log2Logcat implements ILog {

    public void printlnLog(Message msg) {
        Bundle data = msg.getData();
        Log.d(data.getString("tag"), data.getString("log"));
    }

    public static Log2Logcat getInstance() {
        return Log2Logcat.Holder.INSTANCE;
    }

    private static final class Holder {
        private static final Log2Logcat INSTANCE = new Log2Logcat();
    }

}
