package com.zego.document;

import com.zego.ZegoSDK;

/**
 * 文档模块
 */
public final class ZegoDocument {
    static private ZegoDocument sInstance = null;

    /**
     * 未知
     */
    public final static int kZegoDocumentTypeUnknown = 0;

    /**
     * PPT 类型
     */
    public final static int kZegoDocumentTypePPT = 1 << 0;
    /**
     * WORD 类型
     */
    public final static int kZegoDocumentTypeDOC = 1 << 1;
    /**
     * ELS 类型
     */
    public final static int kZegoDocumentTypeELS = 1 << 2;
    /**
     * PDF 类型
     */
    public final static int kZegoDocumentTypePDF = 1 << 3;
    /**
     * 图片类型
     */
    public final static int kZegoDocumentTypeIMG = 1 << 4;
    /**
     * 文本类型
     */
    public final static int kZegoDocumentTypeTXT = 1 << 5;
    /**
     * 网页类型
     */
    public final static int kZegoDocumentTypeWEB = 1 << 6;
    /**
     * 文件夹类型
     */
    public final static int kZegoDocumentTypeFolder = 1 << 7;

    /**
     * 文档所有权限
     */
    public final static int kZegoDocumentPermissionAll = -1;
    /**
     * 文档无权限
     */
    public final static int kZegoDocumentPermissionNone = 0;
    /**
     * 是否管理员
     */
    public final static int kZegoDocumentPermissionChangeOperator = 1 << 0;
    /**
     * 普通权限
     */
    public final static int kZegoDocumentPermissionGeneral = 512;
    /**
     * 是否有翻页权限
     */
    public final static int kZegoDocumentPermissionFlipPage = ZegoDocument.kZegoDocumentPermissionGeneral;

    private ZegoDocument() {
        // The returned SDK instance is discarded, so the call is here only for its side effect of
        // creating the shared SDK singleton before any document call.
        ZegoSDK.getInstance();
    }
    static public ZegoDocument getInstance() {
        // The first call creates the instance, and later calls return that same object; the check
        // and assignment are not under a lock.
        if (sInstance == null) {
            sInstance = new ZegoDocument();
        }
        return sInstance;
    }

    public  void registerCallback(IZegoDocumentCallback callback) {
        native_registerCallback(callback);
    }

    public ZegoDocumentModel createModel(String id) {
        // Only wraps the ID in a new model, with no native call. Other fields keep their defaults:
        // type 0, no pages and no operators.
        return new ZegoDocumentModel(id);
    }

    /**
     * 设置文件上传的目标接口，设置后上传的文件都会往设置的接口上传。
     *
     * @param target 用户指定的接口服务器
     */
    public void setCustomUploadTarget(String target) {
        native_setCustomUploadTarget(target);
    }

    /**
     * 上传文档
     *
     * @param url 本地文件 URL
     * @param fileName 文档名称，有指定上传的文档名称
     * @return 错误码（0 成功，其他详见 ZegoErrorCodeDefines.h）
     */
    public int upload(String url, String fileName) {
        return native_upload(url, fileName);
    }

    /**
     * 导入文档
     *
     * @param id 文档 ID
     * @param url 文档地址
     * @return 错误码（0 成功，其他详见 ZegoErrorCodeDefines.h）
     */
    public int importDocuments(String id, String url) {
        return native_import(id, url);
    }

    /**
     * 判断文档是否导入
     *
     * @param id 文档 ID
     * @return 是否导入
     */
    public boolean hasImport(String id) {
        return native_hasImport(id);
    }

    /**
     * 主动请求文档列表
     *
     * @return 错误码（0 成功，其他详见 ZegoErrorCodeDefines.h）
     */
    public int getMyDocuments() {
      // The document list is not returned here; only the request's error code is.
      return native_getMyDocuments();
    }

    /**
     * 删除文档
     *
     * @param ids 文档 ID
     * @return 错误码（0 成功，其他详见 ZegoErrorCodeDefines.h）
     */
    public int delete(String[] ids) {
        return native_delete(ids);
    }

    /**
     * 删除文件夹
     *
     * @param id 文件夹 ID
     * @return 错误码（0 成功，其他详见 ZegoErrorCodeDefines.h）
     */
    public int deleteFolder(String id) {
        return native_deleteFolder(id);
    }

    /**
     * 获取已打开的文档列表
     *
     * @return 错误码（0 成功，其他详见 ZegoErrorCodeDefines.h）
     */
    public int getOpenedList() {
        // Like getMyDocuments, this yields an error code rather than the list itself.
        return native_getOpenedList();
    }

    /**
     * 打开文档
     *
     * @param id 文档 ID
     * @param index 页数下标
     * @return 错误码（0 成功，其他详见 ZegoErrorCodeDefines.h）
     */
    public int open(String id, int index) {
        return native_open(id, index);
    }

    /**
     * 打开文档
     *
     * @param id 文档 ID
     * @param folder 文件夹 ID
     * @param index 页数下标
     */
    public int openWithFolder(String id, String folder, int index) {
        // Returns the native int result directly, under the same code convention as open.
        return native_openWithFolder(id, folder, index);
    }
    /**
     * 打开文档
     *
     * @param model 文档信息
    * @return 错误码（0 成功，其他详见 ZegoErrorCodeDefines.h）
     */
    public int openWithModel(ZegoDocumentModel model) {
        return native_openWithModel(model);
    }

    /**
     * 关闭文档
     *
     * @param id 文档 ID
     * @return 错误码（0 成功，其他详见 ZegoErrorCodeDefines.h）
     */
    public int close(String id) {
        return native_close(id);
    }

    /**
     * 翻页
     *
     * @param id 文档 ID
    * @param index 指定的页数
     * @return 错误码（0 成功，其他详见 ZegoErrorCodeDefines.h）
     */
    public int flipPage(String id, int index) {
        return native_flipPage(id, index);
    }

    /**
     * 增加文档操作权限
     *
     * @param id 文档 ID
     * @param user 用户标识
     * @param permissions 权限
     * @return 错误码（0 成功，其他详见 ZegoErrorCodeDefines.h）
     */
    public int addOperator(String id, String user, int permissions) {
        // permissions is a bit mask of the kZegoDocumentPermission flags. All is -1, so every bit
        // is set. FlipPage has the same value as General, 512, so passing either grants both.
        return native_addOperator(id, user, permissions);
    }

    /**
     * 删除文档操作权限
     *
     * @param id 文档 ID
     * @param user 用户标识
     * @return 错误码（0 成功，其他详见 ZegoErrorCodeDefines.h）
     */
    public int removeOperator(String id, String user) {
        return native_removeOperator(id, user);
    }

    /**
     * 设置文档操作权限
     *
     * @param id 文档 ID
     * @param user 用户标识
     * @param permissions 权限
     * @return 错误码（0成功，其他详见ZegoErrorCodeDefines.h）
     */
    public int setOperatorPermissions(String id, String user, int permissions) {
        return native_setOperatorPermissions(id, user, permissions);
    }

    /**
     * Each public method forwards its arguments unchanged to these natives. The Java side makes no
     * null or range checks on IDs, indexes or arrays.
     */
    native void native_registerCallback(IZegoDocumentCallback callback);
    native void native_setCustomUploadTarget(String target);
    native int native_upload(String url, String fileName);
    native int native_import(String id, String url);
    native boolean native_hasImport(String id);
    native int native_getMyDocuments();
    native int native_delete(String[] ids);
    native int native_deleteFolder(String id);
    native int native_getOpenedList();
    native int native_open(String id, int index);
    native int native_openWithFolder(String id, String folder, int index);
    native int native_openWithModel(ZegoDocumentModel model);
    native int native_close(String id);
    native int native_flipPage(String id, int index);
    native int native_addOperator(String id, String user, int permissions);
    native int native_removeOperator(String id, String user);
    native int native_setOperatorPermissions(String id, String user, int permissions);
}
