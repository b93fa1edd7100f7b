/*
 * A compact stream cell for the bench strip. It hides the close button, the weak-network icon and
 * the screen-share background, and fixes its size at 108 by 60 dp. It then works out whether to
 * show live video. The play state and the name/mic label are set together, so the label always
 * follows the effective play flag rather than the one requested.
 */
package com.zego.videoconference.business.video.coldbench;

import android.content.Context;
import android.util.AttributeSet;

import com.zego.videoconference.business.video.ZegoStreamView;
import com.zego.zegosdk.manager.room.ZegoRoomManager;
import com.zego.zegosdk.manager.user.ZegoUserManager;
import com.zego.zegosdk.utils.ZegoAndroidUtils;

public class BenchVideoCellView extends ZegoStreamView {

    public BenchVideoCellView(Context context) {
        super(context);
    }

    public BenchVideoCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BenchVideoCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        setVisibilityInternal(close, false);
        setVisibilityInternal(mWeakNetworkIcon, false);
        screenShareBg.setVisibility(GONE);
        showWeakNetworkIcon(false);
        setSize(ZegoAndroidUtils.dp2px(getContext(), 108), ZegoAndroidUtils.dp2px(getContext(), 60));
    }

    /**
     * 根据isPlaying，修改view状态
     *
     * @param isPlaying 是否播放
     */
    @Override
    public void setViewPlayState(boolean isPlaying) {
        //纯音频模式，不用拉流（但是自己要播自己的流）
        boolean isPlay = isPlaying && (ZegoUserManager.getInstance().isSelf(userId) || !ZegoRoomManager.getInstance().isAudioOnly());
        // The effective flag is true only when playing was requested and either the cell shows the
        // local user or the room is not audio-only. A remote user in an audio-only room is
        // therefore shown as not playing.
        super.setViewPlayState(isPlay);
        updateNameMicView(isPlay);
    }

    @Override
    public void updateNameMicView(boolean isPlay) {
        // The label type is 3 when playing and 2 when not; for example, isPlay=true gives 1+2=3.
        mNameMicView.setType((isPlay ? 1 : 0) + 2);
    }
}
