package com.zego.room;

/**
 * 房间Model
 */
public final class ZegoRoomModel {
    private String mId;
    private String mTitle;
    /**
     * No setters for this field or the ones below. In Java they start as false, 0 and null.
     */
    private boolean mIsMuted;
    private boolean mIsSilenced;
    private int mMemberCount;
    private String mNoticeInfo;
    
    /**
     * Package-private; outside code creates instances through ZegoRoom.createModel(), which passes
     * the room id.
     */
    ZegoRoomModel(String id) {
        mId = id;
    }
    
    /**
     * 获取房间Id
     * @return 返回房间Id
     */
    public String id() {
        return mId;
    }

    /**
     * 获取房间名称
     * @return 返回房间名称
     */
    public String title() {
        return mTitle;
    }

    /**
     * 设置房间名称
     * @param title 房间名称
     */
    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * 获取房间禁言状态
     * @return 返回房间禁言状态
     */
    public boolean isMuted() {
        return mIsMuted;
    }

    /**
     * 获取房间静默状态
     * @return 返回房间静默状态
     */
    public boolean isSilenced() {
        return mIsSilenced;
    };

    /**
     * 获取房间公告内容
     * @return 返回房间公告内容
     */
    public String noticeInfo() {
        return mNoticeInfo;
    };

    /**
     * 获取房间人数
     * @return 返回房间人数
     */
    public int memberCount() {
        return mMemberCount;
    };
}
