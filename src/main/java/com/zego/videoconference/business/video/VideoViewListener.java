/*
 * Callback for clicks on a video view, with stream id and position.
 */
package com.zego.videoconference.business.video;

import android.view.View;

public interface VideoViewListener {
    public void onViewClicked(View v,String streamId,boolean bClicked,int position);
}
