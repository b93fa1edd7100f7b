package com.zego.appdc.sharedfile;

import com.zego.appdc.ZegoAPPDCSDK;

/**
 *
 * {@link ZegoSharedFile} main class for managing user shared files
 * 文件管理类
 */
public final class ZegoSharedFile {

    /**
     * These values go in sharedFileType on every request below: 0 is personal, 1 is company, 2 is
     * temporary.
     */
    public static final int SharedFileTypePersonal = 0;
    public static final int SharedFileTypeCompany = 1;
    public static final int SharedFileTypeTemporary = 2;

    /**
     * Touching the SDK singleton here makes sure it exists before any native call.
     */
    private ZegoSharedFile() {
        ZegoAPPDCSDK.getInstance();
    }

    private static ZegoSharedFile sInstance = null;

    /**
     * Created on first call and reused after that.
     */
    public static ZegoSharedFile getInstance() {
        if (sInstance == null) {
            sInstance = new ZegoSharedFile();
        }

        return sInstance;
    }

    /**
     *
     * 注册消息通知回调，只支持注册一个回调。
     * @param callback 消息通知回调
     * */
    public void registerCallback(IZegoSharedFileCallback callback) {
        native_registerCallback(callback);
    }

    /**
     *
     * 创建文件夹
     * @param sharedFileType 文件类型，公司/个人/临时
     * @param folderName 文件夹名称
     * @return 出参的requestId，可通过其知道请求对应哪个回调
     * {@see IZegoSharedFileCallback#onCreateFolder}
     *
     * */
    public int createFolder(int sharedFileType, String folderName) {
        // Each request here returns an id that the matching IZegoSharedFileCallback method reports
        // as correlationId. The new folder's info arrives in onCreateFolder.
        return native_createFolder(sharedFileType, folderName);
    }

    /**
     *
     * 创建文件
     * @param sharedFileType 文件类型，公司/个人/临时
     * @param fileName 文件名称
     * @param bucketId 文件所在 bucketId
     * @return 出参的requestId，可通过其知道请求对应哪个回调
     * {@see IZegoSharedFileCallback#onCreateFile}
     *
     * */
    public int createFile(int sharedFileType, String fileName, String bucketId) {
        // onCreateFile carries the upload parameters as JSON. The file content is sent separately
        // using them.
        return native_createFile(sharedFileType, fileName, bucketId);
    }

    /**
     *
     * 获取文件夹列表
     * @param sharedFileType 文件类型，公司/个人/临时
     * @param folderId 文件夹 id
     * @return 出参的requestId，可通过其知道请求对应哪个回调
     * {@see IZegoSharedFileCallback#onListFolder}
     *
     * */
    public int listFolder(int sharedFileType, String folderId) {
        // The folder's entries come back as one JSON string in onListFolder.
        return native_listFolder(sharedFileType, folderId);
    }

    /**
     *
     * 重命名文件
     * @param sharedFileType 文件类型，公司/个人/临时
     * @param fileId 文件 id
     * @return 出参的requestId，可通过其知道请求对应哪个回调
     * {@see IZegoSharedFileCallback#onRename}
     *
     * */
    public int rename(int sharedFileType, String fileId) {
        // Only the type and file id are passed here. The resulting target info arrives as JSON in
        // onRename.
        return native_rename(sharedFileType, fileId);
    }

    /**
     *
     * 移动文件到指定文件夹
     * @param sharedFileType 文件类型，公司/个人/临时
     * @param fileId 文件 id
     * @param folderId 文件夹 id
     * @return 出参的requestId，可通过其知道请求对应哪个回调
     * {@see IZegoSharedFileCallback#onMove}
     *
     * */
    public int move(int sharedFileType, String fileId, String folderId) {
        // onMove carries no payload, so success can only be told from errCode.
        return native_move(sharedFileType, fileId, folderId);
    }

    /**
     *
     * 删除文件
     * @param sharedFileType 文件类型，公司/个人/临时
     * @param fileId 文件 id
     * @return 出参的requestId，可通过其知道请求对应哪个回调
     * {@see IZegoSharedFileCallback#onDelete}
     *
     * */
    public int delete(int sharedFileType, String fileId) {
        // onDelete, like onMove, reports only errCode and the request id.
        return native_delete(sharedFileType, fileId);
    }

    /**
     *
     * 分享文件
     * @param sharedFileType 文件类型，公司/个人/临时
     * @param fileId 文件 id
     * @param validTo 分享文件到期时间
     * @return 出参的requestId，可通过其知道请求对应哪个回调
     * {@see IZegoSharedFileCallback#onShare}
     * */
    public int share(int sharedFileType, String fileId, long validTo) {
        // validTo is passed through unchanged as a long. The share URL arrives in onShare.
        return native_share(sharedFileType, fileId, validTo);
    }

    native void native_registerCallback(IZegoSharedFileCallback callback);
    native int native_createFolder(int sharedFileType, String folderName);
    native int native_createFile(int sharedFileType, String fileName, String bucketId);
    native int native_listFolder(int sharedFileType, String folderId);
    native int native_rename(int sharedFileType, String fileId);
    native int native_move(int sharedFileType, String fileId, String folderId);
    native int native_delete(int sharedFileType, String fileId);
    native int native_share(int sharedFileType, String fileId, long validTo);
}
