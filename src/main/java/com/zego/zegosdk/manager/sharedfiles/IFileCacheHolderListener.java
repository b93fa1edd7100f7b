package com.zego.zegosdk.manager.sharedfiles;

/**
 * Cache query results arrive keyed by stream id, with a progress index and a state flag.
 */
public interface IFileCacheHolderListener {

    /**
     * 缓存回调
     *
     * @param streamId 流 id
     * @param index    当前进度
     * @param states   当前文件状态
     */
    void onCacheQuery(String streamId, int index, boolean states);

}
