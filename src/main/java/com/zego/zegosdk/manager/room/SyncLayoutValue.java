package com.zego.zegosdk.manager.room;

/**
 *  Video Layout 的同步设置
 */
public class SyncLayoutValue {

    /**
     * 是否调用SDK 提供的同屏逻辑，特别提醒：需要在音视频通信时才有效
     */
    private boolean enable;

    /**
     * VideoLayout 的画面显示方式
     * {@Code com.zego.videolayout.model.ZegoVideoLayout.VIEW_MODE_FILL}: 画面充满显示视图，可能有部分画面裁剪到
     * {@Code com.zego.videolayout.model.ZegoVideoLayout.VIEW_MODE_FIT}:  画面等比放大到完全显示视图，可能有部分空白
     */
    private int view;

    /**
     * 关键演讲者的 ID ，取值哪位同学的 ID ，则指定哪位同学为演讲布局
     */
    private String speaker_id;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * Holds one of the ZegoVideoLayout VIEW_MODE constants; nothing here checks the range.
     */
    public int getView() {
        return view;
    }

    public void setView(int view) {
        this.view = view;
    }

    public String getSpeaker_id() {
        return speaker_id;
    }

    /**
     * Any id is accepted here, including null; nothing checks that it names a room member.
     */
    public void setSpeaker_id(String speaker_id) {
        this.speaker_id = speaker_id;
    }
}
