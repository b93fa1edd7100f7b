package com.zego.message;

/**
 * 消息Model
 */
public final class ZegoMessageModel {
    
    /**
     * Starts at 0. No method in this class changes it, and none changes the big room id, the
     * sender fields or mSendTime either.
     */
    private long mId = 0;
    private String mBigRoomId;          // 大房间ID
    private String mSenderId;           // 发送者ID
    private String mSenderName;         // 发送者名称
    private int mSenderRole;          // 发送者用户角色
    private int mType;                // 消息类型：文字/图片/文件...
    private int mCategory;            // 消息分类：聊天/系统/红心/礼物/其他
    private String mContent;            // 消息内容：文字内容或媒体资源id
    private long mSendTime;
    
    /**
     * Package-private, so outside this package ZegoMessage.createModel() is the only way to get a
     * model.
     */
    ZegoMessageModel() {
    }
    
    /**
     * 获取消息id
     * @return 返回消息id
     */
    public long id() {
        return mId;
    }
    
    /**
     * returns the big room id.
     */
    public String bigRoomId() {
        return mBigRoomId;
    }
    
    /**
     * 获取发送者用户id
     * @return 返回发送者用户id
     */
    public String senderId() {
        return mSenderId;
    }
    
    /**
     * 获取发送者用户名
     * @return 返回发送者用户名
     */
    public String senderName() {
        return mSenderName;
    }
    
    /**
     * 获取发送者用户角色
     * @return 返回发送者用户角色
     */
    public int senderRole() {
        return mSenderRole;
    }
    
    /**
     * 获取消息类型
     * @return 返回消息类型
     */
    public int type() {
        return mType;
    }
    
    /**
     * 设置消息类型
     * @param type 消息类型
     */
    public void setType(int type) {
        // Any int is stored as given; the kZegoMessageType* values in ZegoMessage are not enforced
        // here.
        mType = type;
    }
    
    /**
     * 获取消息分类
     * @return 返回消息分类 {@link ZegoMessage#kZegoMessageCategoryChat}, {@link ZegoMessage#kZegoMessageCategorySystem}, {@link ZegoMessage#kZegoMessageCategoryLike}, {@link ZegoMessage#kZegoMessageCategoryGift}, {@link ZegoMessage#kZegoMessageCategoryOther}
     */
    public int category() {
        return mCategory;
    }

    /**
     * 设置消息分类
     * @param category 消息分类 {@link ZegoMessage#kZegoMessageCategoryChat}, {@link ZegoMessage#kZegoMessageCategorySystem}, {@link ZegoMessage#kZegoMessageCategoryLike}, {@link ZegoMessage#kZegoMessageCategoryGift}, {@link ZegoMessage#kZegoMessageCategoryOther}
     */
    public void setCategory(int category) {
        // No range check is made, so a value outside the kZegoMessageCategory* set is kept as is.
        mCategory = category;
    }
    
    /**
     * 获取消息内容
     * @return 返回消息内容
     */
    public String content() {
        return mContent;
    }

    /**
     * 设置消息内容
     * @param content 消息内容
     */
    public void setContent(String content) {
        mContent = content;
    }
    
    /**
     * 获取消息发送时间
     * @return 消息发送时间
     */
    public long sendTime() {
        return mSendTime;
    }
}
