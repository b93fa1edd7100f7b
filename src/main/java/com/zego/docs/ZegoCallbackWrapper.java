/*
 * Posts a reflective method call to the Android main thread, so callbacks run there whatever
 * thread reports them.
 */
package com.zego.docs;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

/**
 * 回调简单转发给用户注册回调方法，在主线程执行
 * Forward the callback to the user-registered method on the main thread
 *
 */

final class ZegoCallbackWrapper {
    private static final String TAG = "ZegoCallbackWrapper";

    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    static void onCallback(Method method, Object callback, Object... args) {
        mHandler.post(() -> {
            try {
                method.invoke(callback, args);
            } catch (Exception e) {
                // Any failure, including an exception thrown inside the callback, is printed and
                // dropped, so the caller never sees it.
                e.printStackTrace();
            }
        });
    }
}
