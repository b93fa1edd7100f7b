package com.zego.room;

import com.zego.ZegoSDK;
import com.zego.user.ZegoUserModel;

/**
 * 房间管理类，包含房间进出及房间相关的消息
 */
public final class ZegoRoom {

    /**
     * 房间控制属性KEY
     */
    /** 是否允许远端用户手动控制音频功能的开/关，True表示可以，False表示不可以，默认值为False。其中，“远端用户“是指除助教之外的房间内其他用户。支持设置此属性的用户角色为:助教 */
    public static final String kRoomControlAllowControlAudioManually = "roomcontrol_allow_control_audio_manually";
    /** 是否允许远端用户手动控制视频功能的开/关，True表示可以，False表示不可以，默认值为False，其中，“远端用户“是指除助教之外的房间内其他用户。支持设置此属性的用户角色为:助教 */
    public static final String kRoomControlAllowControlVideoManually = "roomcontrol_allow_control_video_manually";
    /** 未对远端用户的音频功能进行操作的情况下，设置是否开启远端用户的音频功能，True表示开启，False表示关闭，默认值为True。支持设置此属性的用户角色为：助教和老师 */
    public static final String kRoomControlEnableAudio = "roomcontrol_enable_audio";
    /** 是否允许远端用户上台说话，True表示可以，False表示不可以，默认值为False。支持设置此属性的用户角色为：助教和老师 */
    public static final String kRoomControlEnableTalk = "roomcontrol_enable_talk";
    /** 未对远端用户的视频功能进行操作的情况下，设置是否开启远端用户的视频功能，True表示开启，False表示关闭，默认值为True。支持设置此属性的用户角色为：助教和老师 */
    public static final String kRoomControlEnableVideo = "roomcontrol_enable_video";
    /** 是否学生可以结束课程，通知学生课程结束，True表示课程已结束，False表示课程未结束，默认值为False。支持设置此属性的用户角色为：助教和老师 */
    public static final String kRoomControlEndFlag = "roomcontrol_end_flag";
    /** 是否锁定房间，如果房间被锁定，则房间内人员无法改变摄像头和麦克风的状态，False表示房间未锁定，True表示房间已锁定，默认值为False。支持设置此属性的用户角色为：助教和老师 */
    public static final String kRoomControlLockFlag = "roomcontrol_lock_flag";
    /** 设置正在使用的共享白板的模块Id。支持设置此属性的用户角色为：助教和老师，支持的用户角色为：助教、老师和学生 */
    public static final String kRoomControlSharingState = "roomcontrol_sharing_state";
    /** 是否学生之间的视频窗口显示大小同步，True表示相同，False表示不相同，默认值为True。支持设置此属性的用户角色为：追课老师 */
    public static final String kRoomControlSynchronizeLayout = "roomcontrol_synchronize_layout";
    /** 助教列表 ，由一组uid组成，uid之间用";"分隔，如："abc;cde;fgh"。支持设置此属性的用户为：老师 */
    public static final String kAssistantHosts = "assistant_hosts";
    
    /**
     * 排序方向枚举
     */
    /**
     * 正序
     */
    public static final int kZegoUserListDirectionAscending = 1;
    /**
     * 逆序
     */
    public static final int kZegoUserListDirectionDescending = 2;

    /**
     * 单例
     */
    private static ZegoRoom sInstance;
    /**
     * Created on the first call and reused afterwards. The constructor loads the native library
     * through ZegoSDK first.
     */
    public static ZegoRoom getInstance() {
        if (sInstance == null) {
            sInstance = new ZegoRoom();
        }
        return sInstance;
    }

    /**
     * Private so that getInstance() is the only way in. That guarantees ZegoSDK.getInstance() runs
     * before any native_ call, which would otherwise throw UnsatisfiedLinkError.
     */
    private ZegoRoom() {
        ZegoSDK.getInstance(); // 确保先加载好库
    }

    /**
     * 注册回调
     * @param callback <@link IZegoRoomCallback>
     */
    public void registerCallback(IZegoRoomCallback callback) {
        native_registerCallback(callback);
    }

    /**
     * 创建进出房间时所需的房间Model
     * @param identifier 房间Id
     * @return 返回所创建的房间Model {@link ZegoRoomModel}
     */
    public ZegoRoomModel createModel(String identifier) {
        // ZegoRoomModel has a package-private constructor, so this is how outside code gets one.
        // Only the title can be set; mute, silence, notice and member count keep their defaults of
        // false, null and 0.
        return new ZegoRoomModel(identifier);
    }
    
    /**
     * 获取用户列表
     * @param roomId 房间id
     * @param direction 排序方向 {@link ZegoRoom#kZegoUserListDirectionAscending}
     * @param nextKey nextKey
     * @return 返回请求ID
     */
    public int getUserList(String roomId, int direction, String nextKey) {
        // direction takes kZegoUserListDirectionAscending (1) or kZegoUserListDirectionDescending
        // (2). Nothing here checks it, and 0 matches neither.
        return native_getList(roomId, direction, nextKey);
    }

    /**
     * 进入一个房间，如果房间不存在，则创建并进入该房间
     * @param room 房间Model {@link ZegoRoomModel}
     * @param user 用户Model {@link ZegoUserModel}
     * @return 返回请求 Id
     */
    public int enter(ZegoRoomModel room, ZegoUserModel user) {
        // Following IZegoRoomCallback, after eTokenExpired in onDisconnect or onReconnect the
        // token must be refreshed and this method called again, because the room does not re-enter
        // by itself.
        return native_enter(room, user);
    }
    
    /**
     * 使用token进入房间
     * @param token token
     * @param userid 用户ID
     * @return 返回请求 Id
     */
    public int enterWithToken(String token, long userid) {
        return native_enterWithToken(token, userid);
    }

    /**
     * 离开指定房间
     * @param roomId 房间ID
     */
    public void leave(String roomId) {
        // Returns nothing, so no request ID is available. After onKickOut caused by the same
        // userId logging in on the same device, call this if the room is no longer wanted.
        native_leave(roomId);
    }

    /**
     * 获取房间属性
     * @param roomId 房间ID
     * @return 返回请求ID
     */
    public int getRoomProfile(String roomId) {
        return native_getRoomProfile(roomId);
    }

    /**
     * 设置整个房间所有连麦者是否禁言
     * @param roomId 房间ID
     * @param isMuted 禁言状态
     * @return 返回请求ID
     */
    public int setMute(String roomId, boolean isMuted) {
        return native_setMute(roomId, isMuted);
    }

    /**
     * 设置整个房间静默状态
     * @param roomId 房间ID
     * @param isSilenced 静默状态
     * @return 返回请求ID
     */
    public int setSilence(String roomId, boolean isSilenced) {
        return native_setSilence(roomId, isSilenced);
    }

    /**
     * 设置房间QAA提问静默
     * @param roomId 房间ID
     * @param isSilenced 提问静默状态
     * @return 返回请求ID
     */
    public int setQAAQuestionSilence(String roomId, boolean isSilenced) {
        return native_setQAAQuestionSilence(roomId, isSilenced);
    }

    /**
     * 设置房间公告性属性
     * @param roomId 房间ID
     * @param noticeInfo 公告内容
     * @return 返回请求ID
     */
    public int setNoticeInfo(String roomId, String noticeInfo) {
        return native_setNoticeInfo(roomId, noticeInfo);
    }

    /**
     * 获取房间内所有控制属性
     * @param roomId 房间ID
     * @return 返回请求ID
     */
    public int getAllRoomControl(String roomId) {
        return native_getAllRoomControl(roomId);
    }

    /**
     * 设置房间控制属性
     * @param roomId 房间ID
     * @param key 键
     * @param value 值
     * @return 返回请求ID
     */
    public int setRoomControl(String roomId, String key, String value) {
        // Keys are the kRoomControl* constants and kAssistantHosts. Each key's doc names the roles
        // allowed to set it. Boolean settings are passed as text (True/False), and kAssistantHosts
        // is a ';'-separated uid list such as "abc;cde;fgh".
        return native_setRoomControl(roomId, key, value);
    }

    /**
     * 获取白板计数
     * @param roomId 房间ID
     * @return 返回请求ID
     */
    public int getWhiteboardCounter(String roomId) {
        return native_getWhiteboardCounter(roomId);
    }

    /**
     * 获取当前页信息
     * @param roomId 房间ID
     * @return 返回请求ID
     */
    public int getCurrentSharingModule(String roomId) {
        return native_getCurrentSharingModule(roomId);
    }

    /**
     * 设置当前页信息
     * @param roomId 房间ID
     * @param moduleId 模块ID
     * @return 返回请求ID
     */
    public int setCurrentSharingModule(String roomId, String moduleId) {
        return native_setCurrentSharingModule(roomId, moduleId);
    }

    /**
     * 获取服务器时间戳偏移
     */
    public long getServerTimestampOffset() {
        return native_getServerTimestampOffset();
    }
    
    /**
     * Package-private, so code outside com.zego.room goes through the public wrappers, which in
     * turn require getInstance() and the library load it triggers.
     */
    native void native_registerCallback(IZegoRoomCallback callback);

    native int native_getList(String roomId, int direction, String nextKey);

    native int native_enter(ZegoRoomModel room, ZegoUserModel user);
    
    native int native_enterWithToken(String token, long userid);

    native void native_leave(String roomId);

    native int native_getRoomProfile(String roomId);

    native int native_setMute(String roomId, boolean isMuted);

    native int native_setSilence(String roomId, boolean isSilenced);

    native int native_setQAAQuestionSilence(String roomId, boolean isSilenced);

    native int native_setNoticeInfo(String roomId, String noticeInfo);

    native int native_getAllRoomControl(String roomId);

    native int native_setRoomControl(String roomId, String key, String value);

    native int native_getWhiteboardCounter(String roomId);

    native int native_getCurrentSharingModule(String roomId);

    native int native_setCurrentSharingModule(String roomId, String moduleId);

    native long native_getServerTimestampOffset();
}
