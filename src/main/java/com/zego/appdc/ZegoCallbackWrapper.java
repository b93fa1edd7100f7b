/*
 * Posts reflective calls to the main-thread Handler, so the target method runs later on the UI
 * looper instead of on the calling thread.
 */
package com.zego.appdc;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

final class ZegoCallbackWrapper
{
	private static final String TAG = "ZegoCallbackWrapper";
	private static final Handler mHandler = new Handler(Looper.getMainLooper()); /* U可以理解为消息队列 */

	static void onCallback(final Method method, final Object target, final Object... objects) {
		mHandler.post(new Runnable() { /* 丢入消息队列处理 */
			@Override
			public void run() {
				try {
					// Any exception from invoke is printed here and not passed back to the poster.
					method.invoke(target, objects);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
