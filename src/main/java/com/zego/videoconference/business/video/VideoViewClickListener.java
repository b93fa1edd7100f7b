/*
 * Callback for a click on a video view, giving that view's user and stream ids.
 */
package com.zego.videoconference.business.video;

public interface VideoViewClickListener {

    void onViewClicked(String userId, String streamId);

}
