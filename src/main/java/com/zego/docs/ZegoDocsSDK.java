package com.zego.docs;

import android.content.Context;
import android.os.Build;

import com.zego.docs.callback.IZegoDocsCancelCacheCallback;
import com.zego.docs.callback.IZegoDocsCancelUploadCallback;
import com.zego.docs.callback.IZegoDocsConvertStatusCallback;
import com.zego.docs.callback.IZegoDocsDownloadCacheCallback;
import com.zego.docs.callback.IZegoDocsDownloadingCallback;
import com.zego.docs.callback.IZegoDocsGetPageImageCallback;
import com.zego.docs.callback.IZegoDocsLoadCallback;
import com.zego.docs.callback.IZegoDocsQueryCacheExistCallback;
import com.zego.docs.callback.IZegoDocsQueryFileInfoCallback;
import com.zego.docs.callback.IZegoDocsUploadingCallback;
import com.zego.docs.model.ZegoSize;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * ppt、word、pdf、图片、及其他类型文件转码图片工具类。对一个 docid 而言，必须先加载才会转码，成功后可获取该docid所在文档所有页的图片，再卸载。
 *
 */

public final class ZegoDocsSDK {
    private static ZegoDocsSDK sInstance = null;

    /**
     * Shared by all instances. Once true, init() never tries to load the library again.
     */
    private static AtomicBoolean sInitialized = new AtomicBoolean();

    private int mWidth = 0;
    private int mHeight = 0;

    private ZegoDocsSDK() {
        // This only loads the native library. SDK setup is done by the public init(long, String,
        // String) or by initWithToken.
        init();
    }

    /**
     * 获取 SDK 单例对象
     * Get SDK single object
     *
     * @return SDK 对象
     * Get SDK single object
     */
    public static ZegoDocsSDK getInstance() {
        if (sInstance == null) {
            sInstance = new ZegoDocsSDK();
        } else if (!sInitialized.get()) {
            sInstance.init();
        }
        return sInstance;
    }

    private void init() {
        if (sInitialized.get()) {
            return;
        }

        try {
            // Looks up libZegoDocs.so in the app's native library directories. If that fails, the
            // copy is extracted from the APK instead.
            System.loadLibrary("ZegoDocs");
            sInitialized.set(true);
        } catch (UnsatisfiedLinkError | Exception e) {
            // Catches UnsatisfiedLinkError and any Exception. Other Errors still propagate out of
            // the constructor.
            ensureSDKInitialized();
        }

        // Set only after a load succeeded. ensureSDKInitialized sets it itself when its load
        // succeeds.
    }

    // 从 APK 中解压对应 ABI 的 so 到应用私有目录后加载
    private void ensureSDKInitialized() {
        try {
            // May be null. The resulting NullPointerException is caught below, and the library
            // then stays unloaded.
            Context context = getContext();

            File dir = new File(context.getFilesDir(), "libs");
            File libso = new File(dir, "libZegoDocs.so");
            // An existing file older than the app's last update is extracted again. If it cannot
            // be loaded, it is extracted again from the APK.
            if (libso.exists() && libso.lastModified() >= context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).lastUpdateTime) {
                try {
                    System.load(libso.getAbsolutePath());
                } catch (UnsatisfiedLinkError e) {
                    libso.delete();
                    unzipSo(context, "libZegoDocs.so", libso);
                    System.load(libso.getAbsolutePath());
                }
            } else {
                dir.mkdirs();
                // The result code is ignored. If nothing was extracted, System.load throws and the
                // catch below absorbs it.
                unzipSo(context, "libZegoDocs.so", libso);
                System.load(libso.getAbsolutePath());
            }
            sInitialized.set(true);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private Context getContext() {
        Context context = null;
        try {
            // Reads the Application through the hidden ActivityThread.currentApplication() by
            // reflection, so no Context has to be passed in. Returns null if any step fails.
            context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {

        }
        return context;
    }

    private int unzipSo(Context context, String soName, File libso) {
        String apkPath = context.getPackageCodePath();
        // The array is ordered by preference, and only the first entry is tried. For a device
        // listing arm64-v8a then armeabi-v7a, only arm64-v8a entries are searched.
        String[] supportedABIS = Build.SUPPORTED_ABIS;

        if (supportedABIS.length > 0) {
            String abi = supportedABIS[0];
            try {
                if (unzipSpecialABISo(apkPath, soName, abi, libso)) {
                    // Return codes: 0 extracted, -1 no matching entry, -2 an exception escaped, -3
                    // empty ABI list.
                    return 0;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return -2;
            }
        } else {
            return -3;
        }

        return -1;
    }

    /**
     * 64 * 1024 = 65536 bytes. This is both the read chunk and the output buffer size.
     */
    private final int BUFFER_SIZE = 64 * 1024;

    private boolean unzipSpecialABISo(String apkPath, String soName, String abi, File libso) throws IOException {
        ZipInputStream zipFile = null;
        boolean matchSuccess = false;
        BufferedOutputStream bos = null;

        try {
            zipFile = new ZipInputStream(new BufferedInputStream(new FileInputStream(apkPath)));
            ZipEntry entry;
            while ((entry = zipFile.getNextEntry()) != null) {
                String entryName = entry.getName();
                // Matches for example lib/arm64-v8a/libZegoDocs.so when abi is arm64-v8a. "lib/"
                // is 4 characters, so the ABI and its '/' have to start at index 4. The first match
                // in archive order wins.
                if (entryName.startsWith("lib/") && entryName.startsWith(abi + "/", 4) && entryName.endsWith(soName)) {
                    matchSuccess = true;
                    // Breaking here leaves the stream positioned at this entry's data, which the
                    // copy loop below reads.
                    break;
                }
            }

            if (matchSuccess) {
                byte[] bytes = new byte[BUFFER_SIZE];
                int count = 0;

                File parent = libso.getParentFile();
                if (!parent.exists()) {
                    parent.mkdirs();
                }

                bos = new BufferedOutputStream(new FileOutputStream(libso), BUFFER_SIZE);
                try {
                    // read returns -1 at the end of the current entry, not of the whole archive,
                    // so only this file's bytes are copied.
                    while (-1 != (count = zipFile.read(bytes, 0, BUFFER_SIZE))) {

                        bos.write(bytes, 0, count);

                    }
                    bos.flush();
                } finally {
                    // Closed even if a write throws. The exception then reaches the outer catch,
                    // and the method returns false.
                    bos.close();
                }

                return true;
            }
        } catch (Exception e) {
            // Failures while opening, scanning or copying are printed and turned into a false
            // return. Only an exception from close in the finally block reaches the caller.
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                zipFile.close();
            }
        }

        return false;
    }

    /**
     * 设置测试配置
     * Settings for test configuration
     *
     * @param testConfig 测试配置。可以配置 test_env
     *                   Test configuration. Can configure with test_env.
     *                   格式：{"test_env":1, "other_field":"other_value"}
     *                   Format：{"test_env":1, "other_field":"other_value"}
     */
    public void setTestConfig(String testConfig) {
        native_setTestConfig(testConfig);
    }

    /**
     * 设置外部版本号。
     *
     * @param zegoVersion zego video, voice, msg 版本号
     * @param extVersion  business version
     */
    public void setExternVersion(String zegoVersion, String extVersion) {
        native_setExternVersion(zegoVersion, extVersion);
    }

    /**
     * 设置设备 Id
     * Settings for device ID
     *
     * @param deviceId 设备 id
     *                 device id
     */
    public void setDeviceId(String deviceId) {
        native_setDeviceId(deviceId);
    }

    /**
     * 初始化 SDK。调用本方法前，必须先给 SDK 设置 App ID 和 App Sign，否则无法使用
     * Initialize SDK. Before calling this method, you must first set App ID and App Sign for SDK, otherwise it cannot be used
     * <p>
     * 注意，调用本方法传入的 App ID 和 App Sign，必须与传给直播信令 SDK、音视频 SDK 的一致
     * Notice that the App ID and App Sign passed in when calling this method must be consistent with those passed to the Live Signaling SDK and Audio and Video SDK
     *
     * @param appId APP ID。不同开发者的 APP ID 可在即构管理控制台获得
     *              APP IDs for different developers can be obtained from the Zego console.
     * @param appKey {@link #setUserId}
     * @param appSign appSign的值只有使用【权限认证II】时才需要用，使用编译环境时该值传null即可。
     *                直播信令 SDK、音视频 SDK、文档 SDK **必须**设置为相同业务类型（即全国版或者国际版）
     *
     *                The value of appSign is only needed when using [Authentication II]. When using the compilation environment, the value can be passed to null.
     *                The Live Signaling SDK, Audio and Video SDK, and Document SDK must be set to the same business type (that is, National Edition or International Edition).
     */
    public void init(long appId, String appKey, String appSign) {
        native_init(appId, appKey, appSign);
        initInternalCallbacks();
    }

    /**
     * 使用 Token 版本的初始化方法，替换原有的 {@link #init(long, String, String)}
     * Using the token version of the initialization method, replace the original {@link #init(long, String, String)}
     *
     * @param token  token
     * @param userId user id
     */
    public void initWithToken(String token, String userId) {
        native_initWithToken(token, userId);
        initInternalCallbacks();
    }

    /**
     * 反初始化。释放内部持有资源，释放当前 docs 转码.so，同时会停止所有输入输出等操作。后续再次使用需要重新初始化。
     * Uninitialize. Release the internal holding resources, release the current docs transcoding.so,
     * and stop all input and output operations at the same time. Subsequent use requires re-initialization.
     */
    public void unInit() {
        // Afterwards init or initWithToken must be called again before further use. This does not
        // reset sInitialized, so the library is not reloaded.
        native_unInit();
    }

    /**
     * 设置证书的 URL，如果不设置此 URL，证书文件需要内置到 asset 目录
     * Set the URL of the certificate, if this URL is not set, the certificate file needs to be built into the asset directory.
     * 在直播中，如果只是纯播放，不用设置此地址
     * During a broadcast, if you just want to play, you don’t need to set the URL.
     *
     * @param certificateUrl 证书 URL
     *                       certificate URL
     */
    public void setCertificateUrl(String certificateUrl) {
        native_setCertificateUrl(certificateUrl);
    }

    /**
     * 设置日志配置
     * Log configuration
     *
     * @param logDir 日志存放的目录，空则默认存储在 /sdcard/zlog/
     *               Log storage directory, empty is stored in /sdcard/zlog/ by default
     * @param debug  是否启用调试，启用后会在本地产生很多日志
     *               Whether to enable debugging, after enabling this method, many logs will be generated locally
     */
    public void setLog(String logDir, int debug) {
        native_setLog(logDir, debug);
    }

    /**
     * 设置缓存路径
     * Set cache path
     *
     * @param path 缓存路径
     *             Cache path
     */
    public int setCache(String path) {
        return native_setCache(path);
    }

    /**
     * 设置图片分辨率
     * Set image resolution
     *
     * @param width 宽度
     *              Width
     * @param height 高度
     *               Height
     */
    public void setSplitSize(int width, int height) {
        // Width and height are cached, and the native call is skipped when both are unchanged.
        // Both start at 0, so a first call with (0, 0) never reaches native code.
        if (width != mWidth || height != mHeight) {
            mWidth = width;
            mHeight = height;
            native_setSplitSize(width, height);
        }
    }

    /**
     * getSize
     *
     * @return ZegoSize
     */
    public ZegoSize getSize() {
        // Reports the values cached by setSplitSize as a new object on each call. It stays (0, 0)
        // until that method is called with other values.
        return new ZegoSize(mWidth, mHeight);
    }

    /**
     * 写入一条日志
     * Write a log entry
     *
     * @param log 日志内容
     *            Log Content
     */
    public void log(String log) {
        native_log(log);
    }

    /**
     * 设置用户 ID
     * set user ID
     *
     * @param userId 用户 ID
     *               user ID
     */
    public void setUserId(String userId) {
        native_setUserId(userId);
    }

    /**
     * 上传本地文档，支持 ppt、word、pdf、图片、及其他类型文件转码图片。
     * 该接口需在登录房间（{@link  ZegoLiveRoom#loginRoom(String, String, int, IZegoLoginCompletionCallback)}）之后方可使用，支持利用返回的 taskId 取消上传（{@link ZegoDocsSDK#cancelUpload(int, IZegoDocsCancelUploadCallback)}）等操作。
     *
     * @param filePath           文件本地路径
     *                           File local path
     * @param uploadCallback     上传进度及其状态的回调
     *                           Callback of upload progress and status
     * @param convertingCallback 文档转码进度及其状态的回调。需在登录房间后使用
     *                           Callback of document transcoding progress and status. To be used after logging in to the room
     * @return taskId	  本次上传的id。可用于执行后续的取消上传等操作
     * taskId of this upload. Can be used to perform subsequent cancel upload and other operations.
     */
    public int upload(String filePath, IZegoDocsUploadingCallback uploadCallback, IZegoDocsConvertStatusCallback convertingCallback) {
        // The returned taskId is the value cancelUpload expects. Progress and conversion results
        // arrive only through the two callbacks.
        return native_upload(filePath, uploadCallback, convertingCallback);
    }

    /**
     * 取消上传本地文件的任务。可以根据上传接口回调的 task id 取消上传。
     * Cancel the task of uploading local files. You can cancel the upload according to the task id of the upload interface callback.
     *
     * @param taskId				 上传时返回的任务 ID
     *                           	Task ID returned at the time of uploading
     * @param cancelUploadCallback	 取消上传操作的结果。
     *                               Result of canceling the upload operation.
     */
    public int cancelUpload(int taskId, IZegoDocsCancelUploadCallback cancelUploadCallback) {
        return native_cancelUpload(taskId, cancelUploadCallback);
    }

    /**
     * 查询文档信息（fileId、页数、文档类型、原文档名称等）。
     * Query document information (fileId, page number, document type, original document name, etc.).
     *
     * @param fileId		  文件id
     *                        fileId
     * @param queryFileInfoCallback  查询文档信息的结果
     *                               Result of querying document information
     */
    public void queryFileInfo(String fileId, IZegoDocsQueryFileInfoCallback queryFileInfoCallback) {
        // The native return code is discarded. The outcome is reported only through the callback,
        // as with load, unload and the cache methods below.
        native_queryFileInfo(fileId, queryFileInfoCallback);
    }

    /**
     * 加载文档到本地
     * Load the document locally
     *
     * @param fileId	  文件标识。上传文档的回调里可获取
     *                    The callback for uploading documents can be obtained
     * @param path	  文件路径
     *                        JSON format parsing： path：文档在本地的下载路径；fileSize：文档大小。单位：字节（Byte）
     *                            json info：path：document local path；fileSize；file size, unit: byte
     * @param callback		  加载文档的结果。
     *                        Load the results of the document.
     */
    public void load(String fileId, String path, IZegoDocsLoadCallback callback) {
        native_load(fileId, path, callback);
    }

    /**
     * 根据文档标识和指定页码获取其转码后的图片地址，需先加载文档。获取页码图片地址后，推荐使用即构的前端文档 SDK 展示图片
     *
     * Obtain the converted image address according to the document identification and the specified page number. The document needs to be loaded first. After obtaining the page image address, it is recommended to use the front-end document SDK of the builder to display the image
     *
     * @param fileId			  文件标识。上传文档的回调里可获取
     *                    		文档标识（通过上传本地文档、云端图片转码等接口的回调参数获取，云端图片转码状态则通过文档转码通知获取，或使用询文档转码进度接口主动轮询）
     *
     *							Document identification. Can be obtained in the callback of uploading documents
     *							 The identification of the document (obtained through the callback parameters of interfaces such as uploading local documents and cloud image transcoding, the cloud image transcoding status obtained through document transcoding notifications, or actively polling using the inquiry document transcoding progress interface)
     *
     * @param pageIndex     文档页码。从 1 开始计数
     *                      Document page number. Start counting from 1
     * @param userdata        用户自定义数据
     *                        Custom data
     * @param getPageImageCallback   图片下载及其状态回调
     *                               Get page image callback
     */
    public void getPageImage(String fileId, int pageIndex, float scale, Object userdata, IZegoDocsGetPageImageCallback getPageImageCallback) {
        // pageIndex counts from 1.
        native_getPageImage(fileId, pageIndex, scale, userdata, getPageImageCallback);
    }

    /**
     * 卸载已加载的文档
     * Unload the loaded document
     *
     * @param fileId	  文件标识。上传文档的回调里可获取
     *                    The callback for uploading documents can be obtained
     */
    public void unload(String fileId) {
        native_unload(fileId);
    }

    /**
     * 判断资源是否已经缓存到资源缓存目录
     * Determine whether resources have been cached to the resource cache directory
     *
     * @param fileId	  文件标识。上传文档的回调里可获取
     *                    The callback for uploading documents can be obtained
     * @param path		  文件路径
     *                        JSON 格式解析： path：文档在本地的下载路径；fileSize：文档大小。单位：字节（Byte）
     *                            json info: path: document local download path; fileSize: document size. Unit: byte
     * @param callback		  是否有缓存的结果。
     *                        Results of the cache.
     */
    public void queryCacheExist(String fileId, String path, IZegoDocsQueryCacheExistCallback callback) {
        native_queryCacheExist(fileId, path, callback);
    }

    /**
     * 资源缓存-下载资源
     * 资源缓存-下载资源
     *
     * @param fileId	  文件标识。上传文档的回调里可获取
     *                The callback for uploading documents can be obtained
     * @param path		  文件路径
     *                        JSON 格式解析： path：文档在本地的下载路径；fileSize：文档大小。单位：字节（Byte）
     *                            json info: path: document local download path; fileSize: document size. Unit: byte
     * @param downloadingCallback		  下载进度及其状态的回调
     *                                Callback of download progress and status
     * @param downloadCallback		  	  下载文档的结果
     *                                Download document results
     */
    public void downloadCache(String fileId, String path, IZegoDocsDownloadingCallback downloadingCallback, IZegoDocsDownloadCacheCallback downloadCallback) {
        native_downloadCache(fileId, path, downloadingCallback, downloadCallback);
    }

    /**
     * 资源缓存-取消下载
     * Resource cache-cancel download
     *
     * @param fileId	  文件标识。上传文档的回调里可获取
     *                The callback for uploading documents can be obtained
     * @param cancelCacheCallback		  取消下载缓存并删除文件的结果
     *                                	Cancel download cache and delete file results
     *
     */
    public void cancelCache(String fileId, IZegoDocsCancelCacheCallback cancelCacheCallback) {
        native_cancelCache(fileId, cancelCacheCallback);
    }

    /**
     * 获取文档转码SDK 最大内存限制
     * Obtain the SDK maximum memory limit for document transcoding
     *
     * @return		最大内存限制
     */
    public long getDocsMaxBuffer() {
        // Read from native code on every call. Nothing is cached here.
        return native_getDocsMaxBuffer();
    }

    private void initInternalCallbacks() {
    }

    // region native call
    private native void native_setTestConfig(String testConfig);

    /**
     * Implemented in libZegoDocs.so. Each declaration must match the loaded library, or the call
     * throws UnsatisfiedLinkError.
     */
    private native void native_setExternVersion(String zegoVersion, String extVersion);

    private native void native_setDeviceId(String deviceId);

    private native void native_init(long appId, String appSign, String appToken);

    private native void native_initWithToken(String token, String userId);

    private native void native_unInit();

    private native void native_setCertificateUrl(String url);

    private native void native_setLog(String logDir, int debug);

    private native int native_setCache(String path);

    private native void native_setSplitSize(int width, int height);

    private native void native_log(String log);

    private native void native_setUserId(String userId);

    private native int native_upload(String filePath, IZegoDocsUploadingCallback uploadCallback, IZegoDocsConvertStatusCallback convertingCallback);

    private native int native_cancelUpload(int taskId, IZegoDocsCancelUploadCallback cancelUploadCallback);

    private native int native_queryFileInfo(String fileId, IZegoDocsQueryFileInfoCallback queryInfoCallback);

    private native int native_load(String fileId, String path, IZegoDocsLoadCallback callback);

    private native int native_getPageImage(String fileId, int pageIndex, float scale, Object userdata, IZegoDocsGetPageImageCallback getPageImageCallback);

    private native int native_unload(String fileId);

    private native int native_queryCacheExist(String fileId, String path, IZegoDocsQueryCacheExistCallback callback);

    private native int native_downloadCache(String fileId, String path, IZegoDocsDownloadingCallback downloadingCallback, IZegoDocsDownloadCacheCallback callback);

    private native int native_cancelCache(String fileId, IZegoDocsCancelCacheCallback callback);

    private native long native_getDocsMaxBuffer();
    // endregion
}
