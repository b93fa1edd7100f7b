/*
 * Click callbacks for five profile entries: name, organization, password, mobile and email.
 */
package com.zego.videoconference.business.activity.person;

public interface PersonalActivityProxy {

    void onNameClicked();

    void onOrgClicked();

    void onPwdClicked();

    void onMobileClicked();

    void onEmailClicked();
}
