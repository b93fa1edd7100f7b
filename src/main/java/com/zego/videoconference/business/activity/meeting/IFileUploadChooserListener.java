/*
 * Callback that receives the path of a file the user has chosen.
 */
package com.zego.videoconference.business.activity.meeting;

public interface IFileUploadChooserListener {
    void onFileChoose(String path);
}
