/*
 * Holds app-level and room-level configuration read from the ZegoPreference SDK and answers
 * getters from them, preferring room values over app values. init builds the app model, loads its
 * values and registers an SDK callback; each successful update reloads values and starts a
 * background thread. That thread compares the server's login-page digest with an MD5 of the local
 * login file and, if they differ, downloads a replacement into a temp file and swaps it in. The
 * room model is set while in a room and dropped by clearRoomData. setAppContext must be called
 * before any file work, because the thread and the download helpers use the stored context.
 */
package com.zego.zegosdk.zegopreference;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zego.appdc.preference.ZegoPreference;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.function.Function;
import com.zego.zegosdk.function.Predicate;
import com.zego.zegosdk.manager.RoomBaseManager;
import com.zego.zegosdk.utils.ZegoAndroidUtils;
import com.zego.zegosdk.utils.ZegoJavaUtil;
import com.zego.zegosdk.utils.download.DownloadFileListener;
import com.zego.zegosdk.utils.download.DownloadTask;

import java.io.File;

public final class ZegoPreferenceManager extends RoomBaseManager {

    /**
     * Log tag shared by every log line in this class, including those from the inner update
     * thread.
     */
    private static final String TAG = "ZegoPreferenceManager";
    private IPreference.App appPreference;
    private IPreference.Room roomPreference;

    public static final int LOG_UPLOAD = 1;         //上传LOG
    public static final int LOG_SHARE = 2;          //分享LOG

    private static final String TEMP_FILE_NAME = "temp";            //下载的临时文件
    private Context context;
    /**
     * MD5 of the local login file, set by UpdateFileThread when that file exists and reset to null
     * by clearData; a null value never equals a non-empty server digest, so the next update
     * downloads the file again.
     */
    private String localFileMd5;                    //当前的md5

    private ZegoPreferenceManager() {
    }

    public static ZegoPreferenceManager getInstance(){
        return Holder.INSTANCE;
    }


    /**
     * Holder idiom: INSTANCE is created when Holder is first loaded, which happens on the first
     * getInstance call, and class loading makes that creation thread-safe.
     */
    private static final class Holder {
        private static final ZegoPreferenceManager INSTANCE = new ZegoPreferenceManager();
    }

    /**
     * PreferenceManager 初始化工作
     */
    @Override
    public void init() {
        // The app model must exist before getPreferenceValuesFromSDK runs, since that method
        // dereferences appPreference directly.
        appPreference = new AppPreference();
        getPreferenceValuesFromSDK();
        //@formatter:off
        ZegoPreference.getInstance().registerCallback((seq, errorCode) -> {
            Logger.printLog(TAG, "ZegoPreference.onUpdate() seq = " + seq + ", errorCode = " + errorCode);
            // Only a zero error code refreshes values and checks the login file; any other code is
            // just logged.
            if (errorCode == 0) {
                // Values are reloaded first so the thread below reads the new login-page digest
                // and URL.
                getPreferenceValuesFromSDK();
                new UpdateFileThread().start();
            }
        });
        //@formatter:on

    }

    /**
     * 彻底清空 Preference 数据
     */
    @Override
    public void clearData() {
        // Drops both models and the cached digest, so the next init starts from a fresh
        // AppPreference.
        clearRoomData();
        appPreference = null;
        localFileMd5 = null;
    }

    /**
     * 清空回调
     */
    @Override
    public void clearCallbacks() {
        // Registering null replaces the callback installed by init, so later SDK updates no longer
        // reach this manager.
        ZegoPreference.getInstance().registerCallback(null);
    }

    /**
     *sdk获取信息
     */
    public void getPreferenceValuesFromSDK(){
        appPreference.getValuesFromSDK();
    }

    /**
     * 设置上下文
     * @param appContext 上下文
     */
    public void setAppContext(Context appContext) {
        this.context = appContext;
    }
    /**
     * 退出房间时清除信息
     */
    public void clearRoomData(){
        roomPreference = null;
    }


    /**
     * 设置房间级配置 Model
     * @param roomPreference  房间级配置 Model
     */
    public void setRoomPreference(RoomPreference roomPreference){
        this.roomPreference = roomPreference;
    }


    @Nullable
    private IPreference.Room getRoomPreference() {
        return roomPreference;
    }

    @Nullable
    private IPreference.App getAppPreference() {
        return appPreference;
    }


    /**
     * 0代表不支持，1代表支持
     * @return 多码流
     */
    public int getCodeC(){
        // Maps the boolean to 1 or 0; for example a room value of true that passes
        // isBooleanValueValid yields 1 without consulting the app model.
        boolean isSupportMulCodeC = getValue(IPreference.Base::isCameraApplyMultilayer, IPreference::isBooleanValueValid) ;
        return isSupportMulCodeC ? 1 : 0;
    }

    /**
     * 编码分辨率
     * @return 编码分辨率宽
     */
    public int getCameraEncodeResolutionWidth(){
        return getValue(IPreference.Base::getCameraEncodeResolutionWidth, IPreference::isIntValueValid) ;
    }

    /**
     * 编码分辨率
     * @return 编码分辨率高
     */
    public int getCameraEncodeResolutionHeight(){
        return getValue(IPreference.Base::getCameraEncodeResolutionHeight, IPreference::isIntValueValid) ;
    }

    /**
     * 获取安卓声音模式
     *
     * @return 安卓声音模式
     */
    public int getAudioDeviceMode(){
        return getValue(IPreference.Base::getMobileAudioDeviceMode, IPreference::isIntValueValid) ;
    }

    /**
     * 可控制相机开关
     */
    public boolean isCameraControlEnabled(){
        return getValue(IPreference.Base::isCameraControlEnabled, IPreference::isBooleanValueValid) ;
    }

    /**
     * 可控制麦克风
     */
    public boolean isMicControlEnabled(){
        return getValue(IPreference.Base::isMicControlEnabled, IPreference::isBooleanValueValid) ;
    }

    /**
     * 注册开关
     */
    public int getOpenRegistry(){
        // Reads the app model directly with no room fallback, so init must have run before this is
        // called.
        return appPreference.getOpenRegistry();
    }

    /**
     *获取log设置，房间级优先
     * @return log设置
     */
    public int getLogSettings(){
        // Falls back to the app value when no room model is set or the room has no log setting;
        // init must have run, since appPreference is dereferenced without a check.
        if (getRoomPreference() == null || getRoomPreference().getLogSettings() == null) {
            return appPreference.getLogSettings();
        }
        return getRoomPreference().getLogSettings();
    }

    /**
     * 房间名
     * @return 房间名
     */
    public String getRoomName(){
        // Empty string is returned when no room model is set or its name is null.
        String roomName = "";
        if (getRoomPreference() != null && getRoomPreference().getRoomName() != null) {
            return getRoomPreference().getRoomName();
        }
        return roomName;
    }
    /**
     * 用户角色
     * @return 用户角色，无房间级设置时为 -1
     */
    public int getRole(){
        // -1 marks the absence of a room-level role, as in the two getters below.
        if (getRoomPreference() != null && getRoomPreference().getRole() != null) {
            return getRoomPreference().getRole();
        }
        return -1;
    }
    /**
     * 公司id
     * @return 公司id
     */
    public int getCompanyId(){

        if (getRoomPreference() != null && getRoomPreference().getCompanyId() != null) {
            return getRoomPreference().getCompanyId();
        }
        return -1;
    }
    /**
     * 群code
     * @return group id
     */
    public int getGroupCode(){

        if (getRoomPreference() != null && getRoomPreference().getGroupCode() != null) {
            return getRoomPreference().getGroupCode();
        }
        return -1;
    }


    /**
     * 屏幕共享视频编码宽度
     * @return 编码宽度
     */
    public int getDesktopEncodeResolutionWidth(){
        return getValue(IPreference.Base::getDesktopEncodeResolutionWidth, IPreference::isIntValueValid) ;
    }

    /**
     * 打印调试信息
     */
    public void printDebugMessage() {
        // Goes through getInstance, which is this same singleton, so these lines log the current
        // state of this object.
        Logger.printLog(TAG, "printDebugMessage,app: " + ZegoPreferenceManager.getInstance().getAppPreference());
        Logger.printLog(TAG, "printDebugMessage,room: " + ZegoPreferenceManager.getInstance().getRoomPreference());
        Logger.printLog(TAG, "printDebugMessage,getLogSettings: " + ZegoPreferenceManager.getInstance().getLogSettings());
        Logger.printLog(TAG, "printDebugMessage,getRole: " + ZegoPreferenceManager.getInstance().getRole());
        Logger.printLog(TAG, "printDebugMessage,getCompanyId: " + ZegoPreferenceManager.getInstance().getCompanyId());
        Logger.printLog(TAG, "printDebugMessage,getGroupCode: " + ZegoPreferenceManager.getInstance().getGroupCode());

    }
    /**
     * 主动拉取配置管理
     */
    public void update() {
        Logger.printLog(TAG, "update: ");

        ZegoPreference.getInstance().update();
    }

    /**
     * 下载文件,存在应用内部存储的 files 目录
     *
     * @param downloadUrl 下载地址
     * @param listener  下载回调
     */
    private void downloadFile(String downloadUrl, DownloadFileListener listener) {
        // Saves under the app's internal files directory as TEMP_FILE_NAME; replaceLoginFile later
        // looks for the file by the same name.
        DownloadTask downloadTask = new DownloadTask(downloadUrl, context.getFilesDir().getAbsolutePath(), TEMP_FILE_NAME, listener);
        downloadTask.execute();
    }


    /**
     * 替换loginFile文件
     */
    private void replaceLoginFile() {
        // The old login file is deleted before the rename, so the temp file can take its path.
        File loginFileUrl = deleteLoginFile();
        File tempLoginFile = ZegoAndroidUtils.getFileUrl(context,TEMP_FILE_NAME);
        // The result is only logged; if the rename fails after the delete, no login file is left
        // until a later update downloads it again.
        boolean success = tempLoginFile.renameTo(loginFileUrl);
        Logger.printLog(TAG, "replaceLoginFile,success: " + success);
    }

    /**
     * 删除旧文件
     *
     * @return 旧文件
     */
    @NonNull
    private File deleteLoginFile() {
        File loginFileUrl = ZegoAndroidUtils.getLoginFileUrl( context);
        if (loginFileUrl.exists()) {
            boolean delete = loginFileUrl.delete();
            Logger.printLog(TAG, "replaceLoginFile,delete: " + delete);

        }
        return loginFileUrl;
    }

    /**
     * Runs off the calling thread because it hashes a file and may start a download; it reads
     * appPreference and context through the outer instance.
     */
    private class UpdateFileThread extends Thread {
        @Override
        public void run() {
            //更新登录文件
            File loginFileUrl = ZegoAndroidUtils.getLoginFileUrl(context);
            if (loginFileUrl.exists()) {
                // If the file is missing, localFileMd5 keeps its earlier value, or null after
                // clearData or before any hash.
                localFileMd5 = ZegoJavaUtil.getMd5OfFile(loginFileUrl);
                Logger.printLog(TAG, "run,localFileMd5: " + localFileMd5);
            }

            String md5InServer = getAppPreference().getLoginPageDigest();
            Logger.printLog(TAG, "run,md5InServer: " + getAppPreference().getLoginPageDigest());

            //服务端与本地 md5 值不一致的时候下载新文件
            if (ZegoJavaUtil.strHasContent(md5InServer) && !md5InServer.equalsIgnoreCase(localFileMd5)) {
                String downloadUrl = getAppPreference().getLoginPageURL();
                if (ZegoJavaUtil.strHasContent(downloadUrl)) {
                    ZegoPreferenceManager.this.downloadFile(downloadUrl, new DownloadFileListener() {
                        @Override
                        public void onProgressUpdate(Integer... progress) {
                            //doNothing
                        }

                        @Override
                        public void downloadSuccess(Uri uri) {
                            // Runs once the temp file is fully written, which is why the swap
                            // happens here and not before the download.
                            replaceLoginFile();
                        }

                        @Override
                        public void downloadFailed(int error) {
                            Logger.printLog(TAG, "downloadFailed,: ");
                        }
                    });
                } else {
                    Logger.printLog(TAG, "run,downloadUrl: " + downloadUrl);
                }
            }
        }
    }

    /**
     * 控制台配置的 appHost
     * @return appHost 的 Scheme
     */
    public String getRedirectSchema() {
        String appHost = getAppPreference().getAppHost();
        String schema = Uri.parse(appHost).getScheme();
        Logger.printLog(TAG, "appHost = " + appHost);
        Logger.printLog(TAG, "scheme = " + schema);
        return schema;
    }
    /**
     * 控制台配置的 appHost
     * @return appHost 的 authority
     */
    public String getRedirectAuthority() {
        String appHost = getAppPreference().getAppHost();
        String authority = Uri.parse(appHost).getAuthority();
        Logger.printLog(TAG, "appHost = " + appHost);
        Logger.printLog(TAG, "authority = " + authority);
        return authority;
    }



    /**
     *
     * <pre>
     * 使用案例 1
     * </pre>
     *
     */
    private int exampleInt(){
        //如果房间级设置的请求 sdk 返回成功并且能获取到的有效的值，直接使用房间级的值
        //否则采用appId的值
        return getValue(IPreference.Base::getCameraEncodeResolutionHeight, IPreference::isIntValueValid);
    }

    /**
     *
     * <pre>
     * 使用案例 2
     * </pre>
     *
     */
    private boolean exampleBool(){
        //如果房间级设置的请求 sdk 返回成功并且能获取到的有效的值，直接使用房间级的值
        //否则采用appId的值
        return getValue(IPreference.Base::isCameraApplyMultilayer, IPreference::isBooleanValueValid);
    }
    /**
     * <pre>
     * 如果房间级设置的请求 sdk 返回成功并且能获取到的有效的值，直接使用房间级的值
     * 否则采用appId的值
     * </pre>
     *
     * @param function  function
     * @param predicate pre
     * @param <K>       泛型
     * @return 值
     */
    private <K> K getValue(Function<IPreference.Base, K> function, Predicate<K> predicate) {
        // Starts as null so that with neither model set, null is returned; callers that return a
        // primitive int or boolean need at least the app model.
        K value = null;
        if (getRoomPreference() != null) {
            value = function.apply(getRoomPreference());
            // The room value is used only if it passes the predicate; an invalid room value falls
            // through to the app model.
            if (predicate.test(value)) {
                Logger.printLog(TAG, "getValue : " + value);
                return value;
            }
        }
        if (getAppPreference() != null) {
            // The app value is returned as is, with no predicate check, because it is the last
            // fallback.
            value = function.apply(getAppPreference());
        }
        Logger.printLog(TAG, "getValue : " + value);
        return value;
    }

    /**
     * 根据宽高获取默认比特率
     * @param width 宽度
     * @param height 高度
     * @return 对应默认比特率
     */
    public int getVideoBitrate(int width,int height) {
        // The pixel count picks the first tier it reaches, from the largest down; for example
        // 1280x720 gives 921600, which meets the 1280*720 tier, so the result is 1500*1024 =
        // 1536000.
        int size = width * height;
        int bitrate;
        if (size >= 1920 * 1080) {
            bitrate = 3000 * 1024;  // 3 Mbps
        } else if (size >= 1280 * 720) {
            bitrate = 1500 * 1024; // 1.5 Mbps
        } else if (size >= 1024 * 768) {
            bitrate = 1200 * 1024; // 1.2 Mbps
        } else if (size >= 960 * 540) {
            bitrate = 1000 * 1024; // 1 Mbps
        } else if (size >= 640 * 360){
            bitrate =  800 * 1024; // 800 kbps
        } else if (size >= 480 * 320){
            bitrate =  500 * 1024; // 500 kbps
        } else if (size >= 320 * 180){
            bitrate =  300 * 1024; // 300 kbps
        } else {
            // Everything under 320*180 = 57600 pixels, including zero or negative sizes, falls
            // into this lowest tier.
            bitrate =  150 * 1024; // 150 kbps
        }
        return bitrate;
    }
}
