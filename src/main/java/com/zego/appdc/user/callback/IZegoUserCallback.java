/*
 * Interface for user-account and organization results: all methods but two receive an int error
 * and an int requestSeq first, and some also carry ZegoUserInfo objects, an array of them, or a
 * String payload. onInfoChange and onMessageChange take only a user info object or a phone number,
 * with no error or sequence.
 */
package com.zego.appdc.user.callback;

import com.zego.appdc.user.ZegoUserInfo;

public interface IZegoUserCallback {

    void onKickOut(int error, int requestSeq);

    void onFeedback(int error, int requestSeq);

    void onInfoChange(ZegoUserInfo userInfo);

    void onMessageChange(String phoneNumber);

    void onQueryInfo(int error, int requestSeq, ZegoUserInfo[] arrayInfo);

    void onModifyInformation(int error, int requestSeq, ZegoUserInfo userInfo);

    void onCheckIsSetPassword(int error, int requestSeq);

    void onGetSelfInformation(int error, int requestSeq, ZegoUserInfo userInfo);

    void onJoinOrganization(int error, int requestSeq);

    void onQuitFromOrganization(int error, int requestSeq);

    void onAbortJoinOrganization(int error, int requestSeq);

    void onOrganizationStatusChange(int error, int requestSeq);

    void onQueryConferenceTimeFlow(int error, int requestSeq, String data);

    void onGetServiceData(int error, int requestSeq, String data);

    void onBindAccount(int error, int requestSeq, ZegoUserInfo userInfo);
}
