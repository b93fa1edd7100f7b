package com.zego.message;

import com.zego.ZegoSDK;
import com.zego.user.ZegoUserModel;

/**
 * 消息管理类，包含发送消息、接收消息以及会话管理等功能
 */

public final class ZegoMessage {
    
    /**
     * 单例
     */
    private static ZegoMessage sInstance;
    /**
     * Created on the first call and returned unchanged on every later call.
     */
    public static ZegoMessage getInstance() {
        if (sInstance == null) {
            sInstance = new ZegoMessage();
        }
        return sInstance;
    }
    
    /* ZegoMessageType */
    /** 文本 */
    public static final int kZegoMessageTypeText                    = 1;
    /** 图片 */
    public static final int kZegoMessageTypePicture                 = 2;
    /** 文件 */
    public static final int kZegoMessageTypeFile                    = 3;
    /** 其他 */
    public static final int kZegoMessageTypeOther                   = 100;
    
    /* ZegoMessageCategory */
    /** 聊天 */
    public static final int kZegoMessageCategoryChat                = 1;
    /** 系统 */
    public static final int kZegoMessageCategorySystem              = 2;
    /** 红心 */
    public static final int kZegoMessageCategoryLike                = 3;
    /** 礼物 */
    public static final int kZegoMessageCategoryGift                = 4;
    /** 其他 */
    public static final int kZegoMessageCategoryOther               = 100;
    
    /**
     * This is private, so getInstance() is the only way in, and ZegoSDK is always touched before
     * any native_ method. Calling a native method before its library is loaded throws
     * UnsatisfiedLinkError.
     */
    private ZegoMessage() {
        ZegoSDK.getInstance(); // 确保先加载好库
    }
    
    /**
     * 注册消息相关回调
     * @param callback <@link IZegoMessageCallback>
     */
    public void registerMessageCallback(IZegoMessageCallback callback) {
        native_registerMessageCallback(callback);
    }
    
    /**
     * 注册会话相关回调
     * @param callback <@link IZegoConversationCallback>
     */
    public void registerConversationCallback(IZegoConversationCallback callback) {
        native_registerConversationCallback(callback);
    }
    
    /**
     * 创建发送消息所需的消息Model
     * @return 返回创建的消息Model {@link ZegoMessageModel}
     */
    public ZegoMessageModel createModel() {
        // The ZegoMessageModel constructor is package-private, so code outside this package gets
        // models only through here. A new model has id 0, and only type, category and content have
        // setters.
        return new ZegoMessageModel();
    }
    
    /**
     * 发送消息
     * @param message 待发送的消息
     * @return 返回消息ID
     */
    public int sendMessage(ZegoMessageModel message) {
        return native_sendMessage(message);
    }
    
    /**
     * 发送大房间消息（目前仅供互动直播场景需要，一般用于全员互动或点赞广播等场景）。
     *
     * @param message 待发送的消息 {@link ZegoMessageModel}。
     * @return 返回消息ID。
     */
    public int sendBigRoomMessage(ZegoMessageModel message) {
        return native_sendBigRoomMessage(message);
    }
    
    /**
     * 获取历史消息
     * @param isForward 是否是向前
     * @param fromId 从哪个消息ID开始
     * @param count 获取个数
     * @return 返回请求ID
     */
    public int getHistoryMessage(boolean isForward, long fromId, int count) {
        // The return value only identifies the request. The history itself is not returned here.
        return native_getHistoryMessage(isForward, fromId, count);
    }
    
    /**
     * 创建会话
     * @param otherId 对方用户ID
     * @param members 对方用户成员
     */
    public int createConversation(String otherId, ZegoUserModel[] members) {
        return native_createConversation(otherId, members);
    }
    
    /**
     * 获取会话详情
     * @param conversationId 会话ID
     * @return 返回请求ID
     */
    public int getConversationDetail(String conversationId) {
        return native_getConversationDetail(conversationId);
    }
    
    /**
     * 发送会话消息
     * @param conversationId 会话ID
     * @param message 待发送的消息
     * @return 返回消息ID
     */
    public int sendConversationMessage(String conversationId, ZegoMessageModel message) {
        return native_sendConversationMessage(conversationId, message);
    }
    
    /**
     * These are package-private, so code outside com.zego.message reaches them only through the
     * public wrappers above.
     */
    native int native_sendMessage(ZegoMessageModel message);
    native int native_sendBigRoomMessage(ZegoMessageModel model);
    native int native_getHistoryMessage(boolean isForward, long fromId, int count);
    
    native void native_registerMessageCallback(IZegoMessageCallback callback);
    native void native_registerConversationCallback(IZegoConversationCallback callback);
    native int native_createConversation(String otherId, ZegoUserModel[] members);
    native int native_getConversationDetail(String conversationId);
    native int native_sendConversationMessage(String conversationId, ZegoMessageModel message);
}
