/*
 * Tracks every activity from creation to destruction in creation order, and counts activities that
 * are started but not yet stopped to tell when the app moves to the foreground or background. Each
 * created, started, stopped and destroyed event is also recorded through BuglyProxy.put, keyed by
 * a millisecond timestamp. The application reads the activity list to find the newest activity and
 * to finish all of them on exit. Going to the background also notifies the document cache manager.
 */
package com.zego.videoconference.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.zego.videoconference.business.courseware.document.content_panel.ZegoDocCommonCacheManager;
import com.zego.zegosdk.Logger.BuglyProxy;
import com.zego.zegosdk.Logger.Logger;

import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.Locale;

public class ActivityLifeCycleCallBack implements Application.ActivityLifecycleCallbacks {
	private final static String TAG = "ActivityLifeCycleCallBack";
	/**
	 * Activities are added in onActivityCreated and removed in onActivityDestroyed, so the last
	 * element is the most recently created activity still alive.
	 */
	private LinkedList<Activity> mActivities = new LinkedList<>();
	public Activity currentActivity;
	/**
	 * Number of activities between onActivityStarted and onActivityStopped; 0 means none is
	 * visible.
	 */
	private int foregroundCount = 0;
	/**
	 * Returns the live list itself, so callers see later additions and removals.
	 */
	public LinkedList<Activity> getActivities() {
		return mActivities;
	}
	
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd,HH-mm-ss,SSS", Locale.getDefault());
	@Override
	public void onActivityCreated(Activity activity, Bundle bundle) {
		mActivities.add(activity);
		Logger.i(TAG, "onActivityCreated() " + activity.getClass().getSimpleName());
		BuglyProxy.put(format.format(System.currentTimeMillis()), activity.getClass().getSimpleName() + " onActivityCreated");
	}

	@Override
	public void onActivityStarted(Activity activity) {
		this.currentActivity = activity;
		// Only the change from 0 to 1 counts as entering the foreground. When activity A opens B,
		// B starts (count 2) before A stops (back to 1), so neither a foreground nor a background
		// event fires.
		if (foregroundCount == 0) {
			BuglyProxy.i(getClass().getSimpleName(), "appEnter foreground");
		}
		foregroundCount ++;
		BuglyProxy.put(format.format(System.currentTimeMillis()), activity.getClass().getSimpleName() + " onActivityStarted");
	}

	@Override
	public void onActivityResumed(Activity activity) {
		Logger.i(TAG, "onActivityResumed()  : " + activity.getClass().getSimpleName());
	}

	@Override
	public void onActivityPaused(Activity activity) {
		Logger.i(TAG, "onActivityPaused()  : " + activity.getClass().getSimpleName());
	}

	@Override
	public void onActivityStopped(Activity activity) {
		foregroundCount --;
		// The <= test means the background handling still runs if stops ever outnumber starts.
		if (foregroundCount <= 0) {
			ZegoDocCommonCacheManager.getInstance().appEnterBackground();
			BuglyProxy.i(getClass().getSimpleName(), "appEnter Background");
		}
		BuglyProxy.put(format.format(System.currentTimeMillis()), activity.getClass().getSimpleName() + " onActivityStopped");
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		Logger.i(TAG, "onActivityDestroyed()  : " + activity.getClass().getSimpleName());
		mActivities.remove(activity);
		BuglyProxy.put(format.format(System.currentTimeMillis()), activity.getClass().getSimpleName() + " onActivityDestroyed");
	}
}
