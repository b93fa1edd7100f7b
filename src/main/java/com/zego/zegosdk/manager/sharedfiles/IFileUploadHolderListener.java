package com.zego.zegosdk.manager.sharedfiles;

import com.zego.zegosdk.manager.CommonStringResponse1;

/**
 * Both callbacks carry an error code and a state. fileId is unique within the room, so it can key
 * per-file tracking.
 */
public interface IFileUploadHolderListener {

    /**
     * 文件上传结果
     *
     * @param errorCode 错误码
     * @param state     当前文件状态
     * @param fileId    文件 id，房间内唯一
     * @param message
     */
    void onFileUploadComplete(int errorCode, int state, String fileId, String message);

    /**
     * 上传成功后的文件信息
     *
     * @param errorCode 错误码
     * @param state     当前文件状态
     * @param fileId    文件 id，房间内唯一
     * @param fileName  文件名
     * @param key       文件标识
     * @param fileSize  文件大小，以字节为单位
     * @param ts        文件最近一次修改的时间，以毫秒为单位
     * @param readonly  文件是否为只读
     */
    void onQueryFileInfoSucc(int errorCode, int state, String fileId, String fileName, String key, long fileSize, long ts, CommonStringResponse1 readonly);


}
