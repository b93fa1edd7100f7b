/*
 * Read-only holder of a token string and its timestamp; the package-private constructor means only
 * com.zego.room code can create one, and callers just read both values.
 */
package com.zego.room;

public final class ZegoRoomResourceToken {
    private String mToken;
    private long mTimestamp;
    
    ZegoRoomResourceToken(String token, long timestamp) {
        mToken = token;
        mTimestamp = timestamp;
    }
    
    /**
     * 获取token
     * @return 返回token
     */
    public String token() {
        return mToken;
    }
    
    public long timestamp() {
        return mTimestamp;
    }
}
