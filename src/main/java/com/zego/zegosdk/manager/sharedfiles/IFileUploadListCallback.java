/*
 * Notifies a listener that the file upload list should be refreshed.
 */
package com.zego.zegosdk.manager.sharedfiles;

public interface IFileUploadListCallback {

    /**
     * 文件上传列表通知刷新
     */
    void onFileUploadListShouldRefresh();
}
