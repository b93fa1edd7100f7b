/*
 * Outcome of a mix request: an error code, the ids of input streams reported as missing, and a
 * publish detail.
 */
package com.zego.avkit;

import java.util.ArrayList;

public final class ZegoStreamMixResult {

    private int mError;
    private ArrayList<String> mNoneExistsStreams;
    private ZegoStreamPublishDetail mResultDetail;

    ZegoStreamMixResult() {
    }

    /**
     * 错误码
     *
     * @return 错误码
     */
    public int error() {
        return mError;
    }

    /**
     * 不存在输入流数量
     *
     * @return 不存在输入流数量
     */
    public int noneExistsStreamCount() {
        return mNoneExistsStreams.size();
    }

    /**
     * 不存在的输入流ID
     *
     * @param index 不存在的输入流索引
     * @return 不存在的输入流ID，索引无效时返回空
     */
    public String noneExistsStreamId(int index) {

        // Stays null unless the lookup succeeds.
        String streamID = null;

        // Any exception is swallowed, so a bad index returns null instead of throwing. With two
        // missing ids, index 2 or -1 returns null.
        try {
            streamID = mNoneExistsStreams.get(index);
        } catch (Exception e) {
        }
        return streamID;
    }

    /**
     * 结果详情
     *
     * @return 结果
     */
    public ZegoStreamPublishDetail resultDetail() {
        return mResultDetail;
    }
}
