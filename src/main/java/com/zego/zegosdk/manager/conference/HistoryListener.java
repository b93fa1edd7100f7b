/*
 * Single-method callback with a sequence number, version string and HistoryConferenceComparator
 * data.
 */
package com.zego.zegosdk.manager.conference;

import com.zego.zegosdk.bean.HistoryConferenceComparator;

/**
 * 获取历史会议回调
 */
public interface HistoryListener {

    void onGetHistory(int seq , String version , HistoryConferenceComparator data);

}
