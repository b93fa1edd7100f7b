/*
 * Callback that closes a drawer on the side given by a gravity value.
 */
package com.zego.videoconference.business.activity.meeting;

public interface DrawerCloseHandler {
    void closeDrawer(int gravity);
}
