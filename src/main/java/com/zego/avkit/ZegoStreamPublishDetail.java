package com.zego.avkit;

import java.util.ArrayList;

/**
 * 推流地址信息，该模块用于获取推流流名称及对应的 rtmp、flv、hls 地址。
 */
public final class ZegoStreamPublishDetail
{

    /**
     * No code in this class assigns these fields. The constructor leaves all four null.
     */
    private String mStreamId;
    private ArrayList<String> mRTMPURLs;
    private ArrayList<String> mFLVURLs;
    private ArrayList<String> mHLSURLs;

    ZegoStreamPublishDetail()
    {

    }

    /**
     * 
     * 获取主播流名称
     * 
     * @return 主播流名称
     * 
     */
    public String streamId()
    {
        return this.mStreamId;
    }

    /**
     * 
     * 获取主播流对应的 rtmp 地址的数量，方便客户遍历
     * 
     * @return rtmp 地址的数量
     * 
     */
    public int RTMPURLCount()
    {
        // A null list counts as zero URLs, so a loop from 0 to this count does not run.
        return this.mRTMPURLs == null ? 0 : mRTMPURLs.size();
    }

    /**
     * 
     * 利用 idx 索引获取主播流对应的 rtmp 地址
     * 
     * @param idx 索引
     * @return rtmp 地址，索引无效时为 null
     * 
     */
    public String RMTPURLAt(int idx)
    {
        String retUrl = null;
        try {
            // Any exception, from a null list or an index outside 0..size-1, yields null. With two
            // URLs, idx 2 or -1 returns null.
            retUrl = mRTMPURLs.get(idx);
        } catch (Exception e) {
        }

        return retUrl;
    }

    /**
     * 
     * 获取主播流对应的 flv 地址的数量，方便客户遍历
     * 
     * @return flv 地址的数量
     * 
     */
    public int FLVURLCount()
    {
        return this.mFLVURLs == null ? 0 : mFLVURLs.size();
    }

    /**
     * 
     * 利用 idx 索引获取主播流对应的 flv 地址
     * 
     * @param idx 索引
     * @return flv 地址，索引无效时为 null
     * 
     */
    public String FLVURLAt(int idx)
    {
        String retUrl = null;
        try {
            // Same rule as RMTPURLAt: null for a missing list or a bad index.
            retUrl = mFLVURLs.get(idx);
        } catch (Exception e) {
        }

        return retUrl;
    }

    /**
     * 
     * 获取主播流对应的 hls 地址的数量，方便客户遍历
     * 
     * @return hls 地址的数量
     * 
     */
    public int HLSURLCount()
    {
        return this.mHLSURLs == null ? 0 : mHLSURLs.size();
    }

    /**
     * 
     * 利用 idx 索引获取主播流对应的 hls 地址
     * 
     * @param idx 索引
     * @return hls 地址，索引无效时为 null
     * 
     */
    public String HLSURLAt(int idx)
    {
        String retUrl = null;
        try {
            retUrl = mHLSURLs.get(idx);
        } catch (Exception e) {
        }

        return retUrl;
    }

}
