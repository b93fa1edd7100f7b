/*
 * Singleton that bridges the video SDK's stream notifications to the app. It records remote
 * streams reported by the stream-info notifier, binds them to users, starts their audio, and
 * forwards arrivals and removals to registered IStreamCallback listeners. startPlay and stopPlay
 * route the user's own publish id to the local camera preview and every other id to remote video.
 * A Timer task samples sound levels every 200 ms and hands them to the main thread, where
 * listeners are notified and the last level per stream is cached. init must run before listener
 * registration, and streams reach users only after bindStreamToUser; state codes outside fixed
 * sets make publish or play restart.
 */
package com.zego.videoconference.model.stream;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.TextureView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.zego.avkit.IZegoStreamPlayCallback;
import com.zego.avkit.IZegoStreamPublishCallback;
import com.zego.avkit.ZegoStreamPlay;
import com.zego.avkit.ZegoStreamPublish;
import com.zego.avkit.ZegoStreamPublishDetail;
import com.zego.avkit.ZegoStreamQuality;
import com.zego.avkit.ZegoVideoPreview;
import com.zego.avkit.ZegoVideoView;
import com.zego.streaminfo.IZegoStreamInfoNotify;
import com.zego.streaminfo.ZegoStreamInfo;
import com.zego.streaminfo.ZegoStreamInfoModel;
import com.zego.videoconference.application.VideoConferenceApplication;
import com.zego.videoconference.model.user.UserModel;
import com.zego.videoconference.model.user.ZegoUserManager;
import com.zego.videoconference.model.videomodule.VideoModuleModel;
import com.zego.videoconference.model.videomodule.ZegoVideoModuleManager;
import com.zego.zegosdk.Logger.LogDynamicProxy;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.manager.RoomBaseManager;
import com.zego.zegosdk.utils.DisplayWindowUtils;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class ZegoStreamManager extends RoomBaseManager {

    // debug调试用
    private final static boolean DEBUG = false;
    private final static String TAG = "ZegoStreamManager";

    /**
     * Guards startPublishing and stopPublishing against repeats; volatile because the publish
     * state callback also resets it.
     */
    private volatile boolean isPublishing = false;
    private Timer mTimer;
    private StreamSoundLevelUpdateTimerTask mTimerTask;
    private Gson mGson;
    /**
     * Remote streams keyed by stream id, filled by add notifications even before users are ready;
     * a concurrent map because the sound timer thread iterates it.
     */
    private ConcurrentHashMap<String, ZegoStreamInfoModel> playStreamInfoModels;
    private ArrayList<IStreamCallback> streamCallbacks;
    /**
     * True whenever no sound timer task is scheduled; also checked inside posted runnables, so
     * levels queued before a cancel are dropped.
     */
    private volatile boolean isCancel = true;
    /**
     * 流ID中区分主流和辅流的标识字符串
     */
    private final static String MAIN_STREAM_ID_FLAG = "main";
    private final static String AUX_STREAM_ID_FLAG = "aux";

    /**
     * False until bindStreamToUser runs; while false, added streams are only stored and removals
     * only forget them.
     */
    private boolean userReady = false;
    // 用于在子线程向主线程发送消息
    private Handler handler;
    // 用于暂存播放流的声浪大小, map方式
    private HashMap<String, Float> streamSounds;

    /**
     * Private so the only instance is the one Holder creates; the Timer made here is reused by
     * every start of the sound timer.
     */
    private ZegoStreamManager() {
        mTimer = new Timer();
        mGson = new Gson();
        streamSounds = new HashMap<>();
        playStreamInfoModels = new ConcurrentHashMap<>();
    }

    public static ZegoStreamManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Creates the listener list, so registerStreamCallback and stream events throw
     * NullPointerException if they come before this. In develop builds each SDK handler is swapped
     * for a java.lang.reflect.Proxy implementing the same interface around a LogDynamicProxy built
     * from that handler, and then all three are registered.
     */
    @Override
    public void init() {
        Logger.printLog(TAG, "init() ");
        streamCallbacks = new ArrayList<>();

        IZegoStreamInfoNotify notify = new ZegoStreamInfoNotify();
        IZegoStreamPlayCallback playCallback = new ZegoStreamPlayCallback();
        IZegoStreamPublishCallback publishCallback = new ZegoStreamPublishCallback();

        if (VideoConferenceApplication.getApplication().isDevelop()) {
            LogDynamicProxy logDynamicProxy = new LogDynamicProxy(notify);
            notify = (IZegoStreamInfoNotify) Proxy.newProxyInstance(logDynamicProxy.getClass().getClassLoader(),
                    new Class[]{IZegoStreamInfoNotify.class}, logDynamicProxy);

            logDynamicProxy = new LogDynamicProxy(playCallback);
            playCallback = (IZegoStreamPlayCallback) Proxy.newProxyInstance(logDynamicProxy.getClass().getClassLoader(),
                    new Class[]{IZegoStreamPlayCallback.class}, logDynamicProxy);

            logDynamicProxy = new LogDynamicProxy(publishCallback);
            publishCallback = (IZegoStreamPublishCallback) Proxy.newProxyInstance(logDynamicProxy.getClass().getClassLoader(),
                    new Class[]{IZegoStreamPublishCallback.class}, logDynamicProxy);
        }

        // 设置流信息状态通知回调
        ZegoStreamInfo.getInstance().registerNotify(notify);
        // 设置流状态回调
        ZegoStreamPlay.getInstance().registerCallback(playCallback);
        ZegoStreamPublish.getInstance().registerCallback(publishCallback);
    }

    /**
     * Resets per-room state: stops the sound timer, clears both flags and forgets tracked streams
     * and cached levels. Listeners and SDK registrations stay in place, unlike clearCallbacks.
     */
    @Override
    public void clearData() {
        Logger.printLog(TAG, "clearData() ");
        cancelSoundUpdateTimer();
        isPublishing = false;
        userReady = false;
        playStreamInfoModels.clear();
        streamSounds.clear();
    }

    /**
     * Unregisters all three SDK handlers by passing null and empties the listener list without
     * discarding it, so registerStreamCallback keeps working without another init.
     */
    @Override
    public void clearCallbacks() {
        Logger.printLog(TAG, "clearCallbacks() ");
        ZegoStreamInfo.getInstance().registerNotify(null);
        ZegoStreamPlay.getInstance().registerCallback(null);
        ZegoStreamPublish.getInstance().registerCallback(null);

        streamCallbacks.clear();
    }

    public void registerStreamCallback(IStreamCallback callback) {
        Logger.printLog(TAG, "registerStreamCallback() ");
        streamCallbacks.add(callback);
    }

    public void unRegisterStreamCallback(IStreamCallback callback) {
        Logger.printLog(TAG, "unRegisterStreamCallback() ");
        streamCallbacks.remove(callback);
    }

    /**
     * Replays every stream stored while users were not ready: it binds the stream, starts its
     * audio and notifies listeners. Setting userReady afterwards lets later add notifications do
     * the same at once.
     */
    public void bindStreamToUser(){
        for (ZegoStreamInfoModel model : playStreamInfoModels.values()) {
            addStreamToUser(model);
        }
        userReady = true;
    }

    /**
     * Returns the first tracked main stream whose owner matches userId. If there is none and
     * userId is the local user, it falls back to that user's video stream id; otherwise it returns
     * null. userId must be non-null because equals is called on it.
     */
    public String getMainStreamId(String userId){
        for(String streamId: playStreamInfoModels.keySet()){
            if(isMainStream(streamId) && userId.equals(playStreamInfoModels.get(streamId).userId())){
                return streamId;
            }
        }
        if(ZegoUserManager.getInstance().isSelf(userId)){
            return ZegoUserManager.getInstance().getUserModel().getVideoStreamId();
        }
        return null;
    }

    /**
     * Binding to the user comes first and playback second, so listeners told in onStreamAdd see a
     * bound, playing stream.
     */
    private void addStreamToUser(ZegoStreamInfoModel model) {
        ZegoUserManager.getInstance().bindStreamId(model);
        startPlayingAudioStream(model.streamId());
        onStreamAdd(model.streamId());
    }

    /**
     * 需要外部关注的流，分离出来，主要是主辅流逻辑
     *
     * @param streamId
     */
    private void onStreamAdd(String streamId) {
        // Seeds the level cache with the stream's current play level before listeners are notified
        // in registration order.
        float soundLevel = getSoundLevel(streamId, false);
        streamSounds.put(streamId, soundLevel);
        for (IStreamCallback callback : streamCallbacks) {
            callback.onStreamAdd(streamId);
        }
    }

    /**
     * 需要外部关注的流，分离出来，主要是主辅流逻辑
     *
     * @param streamId
     */
    private void onStreamRemove(String streamId) {
        // Drops the cached level before listeners hear of the removal; by then the stream has
        // already left playStreamInfoModels, so the timer stops reporting it.
        streamSounds.remove(streamId);
        for (IStreamCallback callback : streamCallbacks) {
            callback.onStreamRemove(streamId);
        }
    }

    /**
     * Publishes the local user's stream on channel 0 under their title and publish id, and does
     * nothing while already publishing. Whatever result the SDK returns, the publish id is then
     * recorded as the user's video stream id.
     */
    synchronized public void startPublishing() {
        Logger.printLog(TAG, "startPublishing() streamId = " + ZegoUserManager.getInstance().getUserModel().getPublishStreamId()
                + ", isPublishing = " + isPublishing);
        if (isPublishing) return;
        isPublishing = true;
        UserModel userModel = ZegoUserManager.getInstance().getUserModel();
        String streamTitle = userModel.getPublishStreamTitle();
        String streamId = userModel.getPublishStreamId();
        int result = ZegoStreamPublish.getInstance().startPublishing(0, streamTitle,
                streamId, 0, null);
        addPublishStream();
        Logger.printLog(TAG, "startPublish() result = " + result + ", streamId = " + streamId);
    }

    /**
     * Writes the publish id into both the current user model and the user-list entry found by the
     * same id, so lookups through either path reach the same video stream id.
     */
    private void addPublishStream() {
        UserModel userModel = ZegoUserManager.getInstance().getUserModel();
        userModel.setVideoStreamId(userModel.getPublishStreamId());
        ZegoUserManager.getInstance().getUserModel(userModel.getUserId()).setVideoStreamId(userModel.getPublishStreamId());
    }

    /**
     * Ignored when not publishing. It also stops the camera preview on channel 0, so a preview
     * started through startPlay ends too.
     */
    synchronized public void stopPublishing() {
        Logger.printLog(TAG, "stopPublishing() streamId = " + ZegoUserManager.getInstance().getUserModel().getPublishStreamId()
                + ", isPublishing = " + isPublishing);
        if (!isPublishing) return;
        isPublishing = false;
        ZegoStreamPublish.getInstance().stopPublishing(0, 0, "");
        ZegoVideoPreview.getInstance().stopPreview(0);
    }

    /**
     * Passes the default scale mode 1 to the three-argument form.
     */
    public void startPlay(String streamId, TextureView view) {
        startPlay(streamId, view, 1);
    }

    /**
     * The local user's own publish id is shown from the camera preview rather than pulled from the
     * network; any other id plays as remote video with the given mode.
     */
    public void startPlay(String streamId, TextureView view, int mode) {
        if (isPreview(streamId)) {
            // 预览页面
            startPreview(view);
        } else {
            startPlayVideoStream(streamId, view, mode);
        }
    }

    public void stopPlay(String streamId) {
        if (isPreview(streamId)) {
            stopPreview();
        } else {
            stopPlayVideoStream(streamId);
        }
    }

    /**
     * Returns false when no current user model exists, so every id then counts as remote; streamId
     * must be non-null.
     */
    private boolean isPreview(String streamId) {
        if (ZegoUserManager.getInstance().getUserModel() == null) return false;
        return streamId.equals(ZegoUserManager.getInstance().getUserModel().getPublishStreamId());
    }

    private void startPlayVideoStream(String streamId, TextureView videoView, int mode) {
        if (videoView != null) {
            Logger.printLog(TAG, "startPlayVideoStream() called with: streamId = [" + streamId
                    + "], videoView visibility = [" + (videoView.getVisibility() == View.VISIBLE) + "], scaleMode = [" + mode + "]");
            Logger.printLog(TAG, "startPlayVideoStream,videoView: " + videoView.toString());
        }
        // Clearing first detaches whatever view the stream had before the new one is attached. A
        // null videoView leaves the stream unbound while its video is still activated.
        ZegoVideoView.getInstance().update(null, streamId);
        ZegoVideoView.getInstance().update(videoView, streamId);
        // 外部自行判断能否够高清， 界面等比例要求
        int videoLayer = (videoView == null || videoView.getWidth() < DisplayWindowUtils.getDisplayWidth() * 0.75) ? 0 : -1;
        ZegoVideoView.getInstance().setMode(mode, streamId);
        ZegoStreamPlay.getInstance().setVideoActive(streamId, true, videoLayer);
    }

    /**
     * Detaches the view and turns video off; audio keeps playing because the stream itself is not
     * stopped.
     */
    private void stopPlayVideoStream(String streamId) {
        Logger.printLog(TAG, "stopPlayVideoStream() streamId = " + streamId);
        ZegoVideoView.getInstance().update(null, streamId);
        ZegoStreamPlay.getInstance().setVideoActive(streamId, false, 0);
    }


    /**
     * Does nothing when the camera is disabled; otherwise it sets mode 1 and starts preview on
     * channel 0 before attaching the view.
     */
    private void startPreview(TextureView view) {
        Logger.printLog(TAG, "startPreview() streamId = " + ZegoUserManager.getInstance().getUserModel().getPublishStreamId());
        if(ZegoUserManager.getInstance().getUserModel().isCameraEnable()) {
            ZegoVideoPreview.getInstance().setMode(1, 0);
            ZegoVideoPreview.getInstance().startPreview(0);
            ZegoVideoPreview.getInstance().update(view, 0);
        }
    }

    /**
     * Stops preview and detaches the view on channel 0, without touching publishing.
     */
    private void stopPreview() {
        ZegoVideoPreview.getInstance().stopPreview(0);
        ZegoVideoPreview.getInstance().update(null, 0);
    }

    public void setPlayVolume(int volume, String streamId) {
        Logger.printLog(TAG, "setPlayVolume() called with: volume = [" + volume + "], streamId = [" + streamId + "]");
        ZegoStreamPlay.getInstance().setPlayVolume(volume, streamId);
    }

    /**
     * A null or empty batch is logged and ignored. Type 2001 stores each stream and, once users
     * are ready, attaches it; 2002 forgets each stream and, once ready, notifies removal and stops
     * playback. Other types are only logged. A repeated add replaces the stored model under the
     * same id and, when ready, attaches it again.
     */
    private void onStreamCountUpdate(int type, ZegoStreamInfoModel[] zegoStreamInfoModels) {
        Logger.printLog(TAG, "onStreamCountUpdate() type = " + type + "zegoStreamInfoModels.length "
                + (zegoStreamInfoModels == null ? 0 : zegoStreamInfoModels.length));
        if (zegoStreamInfoModels == null || zegoStreamInfoModels.length == 0) {
            Logger.printLog(TAG, "no Stream info");
            return;
        }
        switch (type) {
            // 新增流
            case 2001:
                for (ZegoStreamInfoModel model:zegoStreamInfoModels){
                    playStreamInfoModels.put(model.streamId(), model);

                    if(userReady) {
                        addStreamToUser(model);
                    }
                }
                break;
            // 删除流
            case 2002:
                for (ZegoStreamInfoModel model:zegoStreamInfoModels){
                    playStreamInfoModels.remove(model.streamId());
                    if(userReady) {
                        onStreamRemove(model.streamId());
                        stopPlayingStream(model.streamId());
                    }
                }
                break;
            default:
                Logger.printLog(TAG, "onStreamCountUpdate() error type = " + type);
                break;
        }
    }

    /**
     * Starts playback with audio on. Video is activated at layer 0 only for aux streams, so main
     * streams stay audio-only until startPlay attaches a view. Returns the SDK's start result.
     */
    private int startPlayingAudioStream(String streamId) {
        int result = ZegoStreamPlay.getInstance().startPlayingStream(streamId, null, null);
        ZegoStreamPlay.getInstance().setAudioActive(streamId, true);
        ZegoStreamPlay.getInstance().setVideoActive(streamId, isAuxStream(streamId), 0);
        return result;
    }

    /**
     * Big views request layer -1 and small ones layer 0, the same values startPlayVideoStream
     * derives from view width; video is always switched on here.
     */
    public void setVideoLayer(String streamId, boolean isBigView){
        int videoLayer = isBigView?-1:0;
        ZegoStreamPlay.getInstance().setVideoActive(streamId, true, videoLayer);
    }

    /**
     * Stops the whole stream, audio included, unlike stopPlay, which only stops video.
     */
    private void stopPlayingStream(String streamId) {
        Logger.printLog(TAG, "stopPlayingStream() streamId = " + streamId);
        ZegoStreamPlay.getInstance().stopPlayingStream(streamId);
    }

    /**
     * 返回streamId的格式为usename_main_publishtarget_pubish-timestamp-lastfour_multiplestream-flag
     * 第二个字段为main的则为主的数据流，为aux的则是辅流；
     *
     * @param streamId
     * @return
     */
    public static boolean isAuxStream(String streamId) {
        // AUX流
        if (TextUtils.isEmpty(streamId)) {
            return false;
        }
        // Splits on underscores and requires exactly five fields. For example, "alice_aux_t_1_1"
        // gives five fields and tests "aux", while "a_b_c" has three and is rejected. split drops
        // trailing empty fields, so "a_b_c_d_" yields four fields.
        String[] arrays = streamId.split("_");
        if (arrays.length != 5) {
            return false;
        }
        return AUX_STREAM_ID_FLAG.endsWith(arrays[1]);
    }

    public static boolean isMainStream(String streamId) {
        // 主流
        if (TextUtils.isEmpty(streamId)) {
            return false;
        }
        // Applies the same five-field check as isAuxStream, testing the second field against the
        // main flag.
        String[] arrays = streamId.split("_");
        if (arrays.length != 5) {
            return false;
        }
        return MAIN_STREAM_ID_FLAG.endsWith(arrays[1]);
    }

    /**
     * Publish mode reads the capture level and ignores streamId; play mode asks the SDK for that
     * stream's level.
     */
    private float getSoundLevel(String streamId, boolean publish) {
        return publish ? ZegoStreamPublish.getInstance().captureSoundLevel() : ZegoStreamPlay.getInstance().soundLevel(streamId);
    }

    /**
     * Runs on the timer thread. The Handler is made lazily on the main looper, so listener calls
     * and the cache write happen on the main thread. isCancel is checked when the posted task
     * runs, so levels posted just before a cancel are discarded.
     */
    private void onStreamSoundUpdate(final String streamId, final float soundLevel) {
        if(handler == null){
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(isCancel) return;
                for (IStreamCallback callback : streamCallbacks) {
                    callback.onSoundLevelUpdate(streamId, soundLevel);
                }
                streamSounds.put(streamId, soundLevel);
            }
        });
    }

    /**
     * Schedules a fresh task with a 100 ms delay and 200 ms period. A new TimerTask is needed each
     * time because a cancelled TimerTask cannot be scheduled again. Calling this while already
     * running does nothing.
     */
    public void startSoundUpdateTimer() {
        if (isCancel) {
            isCancel = false;
            mTimerTask = new StreamSoundLevelUpdateTimerTask();
            mTimer.schedule(mTimerTask, 100, 200);
        }
    }

    /**
     * Cancels only the task and keeps mTimer for the next start.
     */
    public void cancelSoundUpdateTimer() {
        if (!isCancel) {
            isCancel = true;
            mTimerTask.cancel();
        }
    }

    /**
     * Restart is allowed for every state code outside this fixed set.
     */
    private boolean isAllowedRestartPlay(int stateCode) {
        return stateCode != 0
                && stateCode != 1
                && stateCode != 3
                && stateCode != 9
                && stateCode != 197612
                && stateCode != 197619
                && stateCode != 262145;
    }

    /**
     * Applies the same rule to publishing, with its own set of excluded codes.
     */
    private boolean isAllowedRestartPublish(int stateCode) {
        return stateCode != 0
                && stateCode != 1
                && stateCode != 9
                && stateCode != 66547
                && stateCode != 131073;
    }

    private class StreamSoundLevelUpdateTimerTask extends TimerTask {

        @Override
        public void run() {
            // Each tick posts one update per tracked main stream, leaving aux streams out, then
            // one for the local publish stream.
            if (playStreamInfoModels.size() > 0) {
                for (String streamId : playStreamInfoModels.keySet()) {
                    if (isMainStream(streamId)) {
                        float soundLevel = getSoundLevel(streamId, false);
                        onStreamSoundUpdate(streamId, soundLevel);
                    }
                }
            }

            UserModel userModel = ZegoUserManager.getInstance().getUserModel();
            String publishStreamId = userModel.getPublishStreamId();
            // A disabled microphone reports 0 instead of the captured level.
            float soundLevel = !userModel.isMicEnable() ? 0 : getSoundLevel(publishStreamId, true);
            onStreamSoundUpdate(publishStreamId, soundLevel);
        }
    }

    private class ZegoStreamPlayCallback implements IZegoStreamPlayCallback {
        @Override
        public void onStateUpdate(int stateCode, String streamId) {
            Logger.printLog(TAG, "play onStateUpdate() statecode = " + stateCode + ", streamId = " + streamId);
            if (isAllowedRestartPlay(stateCode)) {
                // The restart goes through startPlayingAudioStream, so video activity returns to
                // its aux-only default at layer 0.
                startPlayingAudioStream(streamId);
            }
        }

        @Override
        public void onQualityUpdate(String s, ZegoStreamQuality zegoStreamQuality) {

        }

        @Override
        public void onVideoResolutionChange(String streamId, int width, int height) {
            Logger.printLog(TAG, "play onVideoResolutionChange() streamId = " + streamId + ", " + width + "x" + height);
        }

        @Override
        public void onSnapshot(String streamId, Bitmap bitmap) {
            Logger.printLog(TAG, "play onStateUpdate() streamId = " + streamId);
        }
    }

    private class ZegoStreamPublishCallback implements IZegoStreamPublishCallback {

        @Override
        public void onStateUpdate(int stateCode, String streamId, ZegoStreamPublishDetail
                zegoStreamPublishDetail) {
            Logger.printLog(TAG, "publish onStateUpdate() stateCode = " + stateCode + ", streamId = " + streamId);
            // isPublishing is cleared first because startPublishing returns early while it is set;
            // the retry reads the current user's title and id again.
            if (isAllowedRestartPublish(stateCode)) {
                isPublishing = false;
                startPublishing();
            }
        }

        @Override
        public void onQualityUpdate(String streamId, ZegoStreamQuality zegoStreamQuality) {
        }

        @Override
        public void onMediaSide(String streamId, byte[] seibytes){
            // 跳过前4个字节后为Base64编码的JSON
            byte[] temp = Arrays.copyOfRange(seibytes, 4, seibytes.length);
            byte[] dataByte = Base64.decode(temp, Base64.DEFAULT);

            // new String decodes the Base64 output with the platform default charset before Gson
            // parses it.
            String jsonString = new String(dataByte);
            StreamSideInfo info = mGson.fromJson(jsonString, StreamSideInfo.class);
            // Only messages whose cmd equals MEDIA_STREAM_SIDE_INFO are acted on; Gson returns
            // null for empty input, which is skipped here.
            if(info != null && info.isMedia()){
                VideoModuleModel model = ZegoVideoModuleManager.getInstance().getVideoModule(streamId);
                // 仅在播放状态下同步内容
                if(model == null || model.getVideoPlayState() != 2) return;
                String content = info.getContent();
                boolean isSame = model.isSameContent(content);
                // Content goes to the module manager only when it is non-empty and differs from
                // what the module already holds, so repeated side info with the same content
                // triggers no update.
                if(!TextUtils.isEmpty(content) && !isSame){
                    ZegoVideoModuleManager.getInstance().onModuleContentUpdate(model.getModuleId(), content);
                }
            }

        }
    }

    /**
     * Only count updates are acted on; extra-info changes are just logged.
     */
    private class ZegoStreamInfoNotify implements IZegoStreamInfoNotify {

        @Override
        public void onUpdate(String s, int type, ZegoStreamInfoModel[] zegoStreamInfoModels) {
            onStreamCountUpdate(type, zegoStreamInfoModels);
        }

        @Override
        public void onExtraInfoChanged(String roomId, ZegoStreamInfoModel[] zegoStreamInfoModels) {
            Logger.printLog(TAG, "IZegoStreamInfoNotify onExtraInfoChanged()");
        }
    }

    /**
     * Gson maps the JSON keys "cmd" and "data" onto these fields.
     */
    private static class StreamSideInfo {
        private final static int MEDIA_STREAM_SIDE_INFO = 1002;

        @SerializedName("cmd")
        private int streamSideInfo;
        @SerializedName("data")
        private String content;

        public String getContent() {
            return content;
        }

        public boolean isMedia(){
            return MEDIA_STREAM_SIDE_INFO == streamSideInfo;
        }
    }

    /**
     * Holder idiom: the instance is created when getInstance first loads Holder, and class
     * initialization guarantees this happens once.
     */
    private static final class Holder {
        private static final ZegoStreamManager INSTANCE = new ZegoStreamManager();
    }
}
