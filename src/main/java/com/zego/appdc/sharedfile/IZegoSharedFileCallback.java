package com.zego.appdc.sharedfile;

/**
 *
 * {@link IZegoSharedFileCallback} 文件管理回调接口定义
 * SDK 通过实现此接口获取 APPDC SDK 内部文件更新通知
 */
public interface IZegoSharedFileCallback {

    /**
     *
     * 列举文件回调
     *
     * */
    void onListFolder(int errCode, int correlationId, String fileInfoListJSONString);

    /**
     *
     * 创建文件回调
     *
     * */
    void onCreateFile(int errCode, int correlationId, String uploadParamsJSONString);

    /**
     *
     * 创建文件夹回调
     *
     * */
    void onCreateFolder(int errCode, int correlationId, String folderInfoJSONString);

    /**
     *
     * 分享文件回调
     *
     * */
    void onShare(int errCode, int correlationId, String url);

    /**
     *
     * 删除文件回调
     *
     * */
    void onDelete(int errCode, int correlationId);

    /**
     *
     * 重命名文件回调
     *
     * */
    void onRename(int errCode, int correlationId, String targetInfoJSONString);

    /**
     *
     * 移动文件回调
     *
     * */
    void onMove(int errCode, int correlationId);
}
