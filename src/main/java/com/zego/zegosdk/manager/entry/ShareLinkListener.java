package com.zego.zegosdk.manager.entry;

/**
 * Delivers a generated share link token together with its error code.
 */
public interface ShareLinkListener {

    /**
     *
     * @param errorCode 错误码
     * @param token  返回的 token
     */
    void onShareLinkGenerated(int errorCode, String token);
}
