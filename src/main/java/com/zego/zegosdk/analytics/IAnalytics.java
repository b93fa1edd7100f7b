/*
 * Declares the analytics contract: initialise with a Context, bind a user, set shared and profile
 * properties, track events with JSON or key-value strings, then unInit.
 */
package com.zego.zegosdk.analytics;

import android.content.Context;

import org.json.JSONObject;

public interface IAnalytics {

    void init(Context context);

    void login(String userId);

    void registerSuperProperties(String k, String v);

    void profileSet(String k, String v);

    void resetProfile();

    /**
     * 事件统计
     */
    void track(String event, JSONObject jsonObject);

    void track(String event, String... arg);

    JSONObject getProperty(String[] keys, Object[] values);

    void unInit();

}
