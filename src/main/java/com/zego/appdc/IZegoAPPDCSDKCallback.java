/*
 * Callback interface that ZegoAPPDCSDK.registerCallback passes to the native layer, reporting
 * init, synchronization, errors, config, client reports and local data.
 */
package com.zego.appdc;

public interface IZegoAPPDCSDKCallback {
	void onInit(int errorCode);

	void onSynchronizeMember();

	void onSynchronizeHierarchy();

	void onSynchronizeShareFile();

	void onAppError(int errorCode, String message);

	void onGetConfig(int errorCode, int distNumber, String config);

	void onClientReport(int errorCode, int seq);

	void onGetLocalData(int errorCode, int seq, String msg, String data);
}
