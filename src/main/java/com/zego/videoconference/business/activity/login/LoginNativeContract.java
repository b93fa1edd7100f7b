/*
 * Pairs the login screen's view and presenter: the presenter loads saved info into the view and
 * starts login, and the view reports progress, failure or success.
 */
package com.zego.videoconference.business.activity.login;

import com.zego.videoconference.business.BaseView;

/**
 * 登录房间界面
 */

public class LoginNativeContract {

  interface View extends BaseView<LoginNativePresenter> {

    void initViews(String defaultName, int defaultRole, String roomId, int enterType);

    void showLoginFail(String stat);

    void startMeetingActivity();

    void loading();

    void finishLoading();
  }

  interface Presenter {

    void loadRoomInfo();

    void startLogin(String userName, int userRole, String roomId, int enterType);
  }
}
