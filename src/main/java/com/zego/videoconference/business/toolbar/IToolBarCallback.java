/*
 * Callbacks a toolbar fires to its host: the meeting-mode switch toggled, plus one per toolbar
 * button click.
 */
package com.zego.videoconference.business.toolbar;

public interface IToolBarCallback {
    void onSwitchMeetingMode(boolean isChecked);
    void onGraffitiClick();
    void onBlankDocumentClick();
    void onDocumentClick();
    void onChatClick();
    void onMemberListClick();
    void onMoreWindowClick();
}
