package com.zego.room;

import com.zego.user.ZegoUserModel;

/**
 * 房间回调
 */

public interface IZegoRoomCallback {

    /**
     * 房间连接中断
     * - error#eFailed: 重连失败，房间将会断开连接
     * - error#eTokenExpired: 连接状态为断开连接，等待业务刷新token并调用enter重新进入房间
     *
     * @param error 错误码
     * @param roomId 房间ID
     * @param reconnecting 是否正在重连
     */
    void onDisconnect(int error, String roomId, boolean reconnecting);

    /**
     * 房间重连成功
     * - error#eTokenExpired: 收到此错误码时需业务刷新token，调用enter重新进入房间
     *
     * @param error 错误码
     * @param roomId 房间ID
     */
    void onReconnect(int error, String roomId);

    /**
     * 踢出房间
     * - 因房间内同设备同userId登录引起的被踢，如果不再需要登录该房间，请调用leave
     *
     * @param reason 踢出房间的原因
     * @param roomId 房间ID
     * @param operatorUserId 操作人的UserId
     */
    void onKickOut(int reason, String roomId, String operatorUserId);

    /**
     * 用户进入房间回调
     *
     * @param error 操作错误码
     * @param RoomId 房间ID
     * @param errorInfo 错误信息
     */
    void onEnterRoom(int error, String RoomId, String errorInfo);

    /**
     * 用户离开房间回调
     *
     * @param error 操作错误码
     * @param roomId 房间ID
     */
    void onLeaveRoom(int error, String roomId);

    /**
     * 本房间中其他用户上线
     *
     * @param roomId 房间ID
     * @param userModel 上线的用户信息
     */
    void onUserOnline(String roomId, ZegoUserModel userModel, boolean isReconnect);

    /**
     * 本房间中有其他用户下线
     *
     * @param roomId 房间ID
     * @param userId 下线的用户id
     */
    void onUserOffline(String roomId, String userId);

    /**
     * 房间人数变更回调
     *
     * @param roomId 房间ID
     * @param memberCount 房间当前人数
     */
    void onRoomMemberCountChanged(String roomId, int memberCount);

    /**
     * 房间全员禁言状态改变回调，房间属性，可以退出房间后通过房间属性接口查询
     *
     * @param roomId 房间ID
     * @param isMuted 房间全员禁言状态
     */
    void onRoomMuteStateChanged(String roomId, boolean isMuted);

    /**
     * 设置房间全员禁言回调
     *
     * @param error errorCode(>=0)：代表服务器返回的错误码，该错误码在ZegoErrorCode枚举列表中可查询
     * @param requestId requestId：请求ID
     * @param roomId 房间ID
     * @param isMuted 房间全员禁言状态
     */
    void onSetRoomMute(int error, int requestId, String roomId, boolean isMuted);

    /**
     * 房间静默状态改变回调整个房间都无法发送消息
     *
     * @param roomId 房间ID
     * @param isSilenced 房间静默状态
     */
    void onRoomSilenceStateChanged(String roomId, boolean isSilenced);

    /**
     * 设置房间静默回调，整个房间都无法发送消息
     *
     * @param error errorCode(>=0)：代表服务器返回的错误码，该错误码在ZegoErrorCode枚举列表中可查询
     * @param requestId requestId：请求ID
     * @param roomId 房间ID 
     * @param isSilenced 房间静默状态
     */
    void onSetRoomSilence(int error, int requestId, String roomId, boolean isSilenced);

    /**
     * 房间QAA提问静默状态改变回调，整个房间都无法发送消息
     *
     * @param roomId 房间ID
     * @param isSilenced 房间提问静默状态
     */
    void onRoomQAAQuestionSilenceStateChanged(String roomId, boolean isSilenced);
    
    /**
     * 设置房间QAA提问静默回调，整个房间都无法发送消息
     *
     * @param error errorCode(>=0)：代表服务器返回的错误码，该错误码在ZegoErrorCode枚举列表中可查询
     * @param requestId requestId：请求ID
     * @param roomId 房间ID
     * @param isSilenced 房间提问静默状态
     */
    void onSetRoomQAAQuestionSilence(int error, int requestId, String roomId, boolean isSilenced);

    /**
     * 获取当前页回调
     *
     * @param error errorCode(>=0)
     * @param requestId requestId：请求ID
     * @param roomId 房间ID
     * @param newModuleId 模块ID
     */
    void onGetCurrentSharingModule(int error, int requestId, String roomId, String newModuleId);

    /**
     * 设置当前页回调
     *
     * @param error errorCode(>=0)
     * @param requestId requestId：请求ID
     * @param roomId 房间ID
     * @param newModuleId 模块ID
     */
    void onSetCurrentSharingModule(int error, int requestId, String roomId, String newModuleId);

    /**
     * 当前页变更回调
     *
     * @param roomId 房间ID
     * @param newModuleId 模块ID
     */
    void onCurrentSharingModuleChanged(String roomId, String newModuleId);

    /**
     * 房间公告性属性改变
     *
     * @param roomId 房间ID
     * @param roomNoticeInfo 房间属性
     */
    void onRoomNoticeInfoChanged(String roomId, String roomNoticeInfo);

    /**
     * 设置房间公告性属性
     *
     * @param error errorCode(>=0)
     * @param requestId requestId：请求ID
     * @param roomId 房间ID 
     * @param roomNoticeInfo 房间属性
     */
    void onSetRoomNoticeInfo(int error, int requestId, String roomId, String roomNoticeInfo);

    /**
     * 以key的方式,拉取当前的白板计数
     *
     * @param error errorCode(>=0)
     * @param requestId requestId：请求ID
     * @param roomId 房间ID
     * @param countStr 白板计数
     */
    void onGetWhiteboardCounter(int error, int requestId, String roomId, String countStr);

    /**
     * 房间控制属性变化回调
     *
     * @param roomId 房间ID
     * @param key 键
     * @param value 值
     */
    void onRoomControlChanged(String roomId, String key, String value);

    /**
     * 设置房间控制属性回调
     *
     * @param error errorCode(>=0)
     * @param requestId requestId：请求ID
     * @param roomId 房间ID
     * @param key 键
     * @param value 值
     */
    void onSetRoomControl(int error, int requestId, String roomId, String key, String value);

    /**
     * 获取房间属性
     *
     * @param error errorCode(>=0)
     * @param requestId requestId：请求ID
     * @param roomProfile 房间属性
     */
    void onGetRoomProfile(int error, int requestId, String roomProfile);
    
    /**
     * 获取房间控制属性
     *
     * @param error errorCode(>=0)
     * @param requestId requestId：请求ID
     * @param roomId 房间ID
     * @param roomControl 控制属性
     * 
     * 注: 不同的控制属性字符串代表特定的控制寓意，业务可按需处置
     */
    void onGetRoomControl(int error, int requestId, String roomId, String roomControl);
    
    /**
     * 获取用户列表
     *
     * @param error errorCode(>=0)
     * @param requestId requestId：请求ID
     * @param roomId 房间ID
     * @param nextKey nextKey
     * @param userList 用户信息
     */
    void onGetUserList(int error, int requestId, String roomId, ZegoUserModel[] userList, String nextKey);
}
