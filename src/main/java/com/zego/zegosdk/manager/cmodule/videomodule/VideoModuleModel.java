/*
 * Wraps a video custom module and exposes its sharing parameters, the video metadata for its
 * subtype, and its layout and playback state. The subtype (0 camera, 1 screen share, 2 media)
 * decides which metadata class parseContent fills and whether the share type is media or screen.
 * Position and size are read from the module model and converted to local values, while the
 * setters write raw values back. The reserved int packs the play state in its top byte and the
 * play position in its low 24 bits. setContent reparses the content and tells the resolution
 * listener when the above-1080p status flips.
 */
package com.zego.zegosdk.manager.cmodule.videomodule;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zego.custommodule.ZegoCustomModuleModel;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.manager.ZegoSdkManager;
import com.zego.zegosdk.manager.cmodule.ZegoShareData;
import com.zego.zegosdk.utils.DisplayWindowUtils;

public class VideoModuleModel extends ZegoShareData {
    private static final String TAG = "VideoModuleModel";

    public static final int ZEGO_MODULE_WINDOW_STATE_NORMAL = 0;
    public static final int ZEGO_MODULE_WINDOW_STATE_MIN_SIZE = 1;
    public static final int ZEGO_MODULE_WINDOW_STATE_MAX_SIZE = 2;
    public static final int ZEGO_MODULE_WINDOW_STATE_FULL_SCREEN = 4;

    public static final int CAMERA = 0;
    public static final int SCREEN = 1;
    public static final int MEDIA = 2;


    /**
     * Play states stored in the top byte of the reserved int and read by getPlayState.
     */
    public static final int ZEGO_PLAYER_PLAY_STATE_NOTAVAILABLE = 0;
    public static final int ZEGO_PLAYER_PLAY_STATE_STOP = 1;
    public static final int ZEGO_PLAYER_PLAY_STATE_PLAYING = 2;
    public static final int ZEGO_PLAYER_PLAY_STATE_SUSPEND = 3;

    private StreamResolutionListener mStreamResolutionListener;


    private VideoSharingParam mVideoSharingParam;
    private VideoMetaData.Screen mScreen;
    private VideoMetaData.Camera mCamera;
    private VideoMetaData.Media mMedia;

    public static VideoModuleModel newInstance(ZegoCustomModuleModel customModuleModel){
        return new VideoModuleModel(customModuleModel);
    }

    /**
     * Private, so instances come from newInstance; the camera subtype also gets SHARE_SCREEN,
     * because only media is singled out.
     */
    private VideoModuleModel(ZegoCustomModuleModel customModuleModel) {
        super(customModuleModel);
        if(isMedia()){
            setShareDataType(SHARE_MEDIA);
        }else{
            setShareDataType(SHARE_SCREEN);
        }
    }

    @Override
    protected void parseExtraInfo(String extraInfo) {
        try {
            mVideoSharingParam = ZegoSdkManager.gson.fromJson(extraInfo, VideoSharingParam.class);
        } catch (Exception e) {
            e.printStackTrace();
            StackTraceElement[] stackTraceElements = e.getStackTrace();
            for (int i = 0; i < stackTraceElements.length; i++) {
                Logger.i(TAG, "VideoModuleModel,"+"error: " + stackTraceElements[i].toString());
            }
        }
    }

    @Override
    protected void parseContent(String content) {
        // Parsing and the object cast sit outside the try, so malformed JSON or non-object content
        // throws to the caller; a missing video_metadata key gives a null element.
        JsonElement jsonElement = JsonParser.parseString(content);
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        JsonElement videoContent = jsonObject.get("video_metadata");

        try {
            // Only the field for the current subtype is replaced; the other two keep earlier
            // values, and getStreamWidth and getStreamHeight go by their nullness.
            if (isMedia()) {
                mMedia = ZegoSdkManager.gson.fromJson(videoContent, VideoMetaData.Media.class);
            } else if (isShareScreen()) {
                mScreen = ZegoSdkManager.gson.fromJson(videoContent, VideoMetaData.Screen.class);
            } else if (isCamera()) {
                mCamera = ZegoSdkManager.gson.fromJson(videoContent, VideoMetaData.Camera.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            StackTraceElement[] stackTraceElements = e.getStackTrace();
            for (int i = 0; i < stackTraceElements.length; i++) {
                Logger.i(TAG, "setContent,"+"error: " + stackTraceElements[i].toString());
            }
        }
    }

    /**
     * 获得创建者用户名
     */
    @Override
    public String getCreatorName() {
        return mVideoSharingParam.sharing_params.creator_name;
    }

    public void setStandardWidth(int width) {
        customModuleModel.setWidth(width);
    }

    public void setStandardHeight(int height) {
        customModuleModel.setHeight(height);
    }

    public void setStandardLeft(int left) {
        customModuleModel.position().x = left;
    }

    public void setStandardTop(int top) {
        customModuleModel.position().y = top;
    }

    /**
     * 内容更新的时候
     */
    public void setContent(String content) {
        Logger.i(TAG,"updateContent() called with: content = [" + content + "]");
        // The old flag must be read before the content is replaced. For example, media at
        // 1920x1080 (2073600 pixels, not high) updated to 2560x1440 (3686400) flips the flag, and
        // the listener receives true.
        boolean isHighResolution = isHighResolution();
        customModuleModel.setContent(content);
        parseContent(content);
        if (isHighResolution() != isHighResolution) {
            onResolutionChanged(isHighResolution());
        }
    }

    public void onResolutionChanged(boolean isHighResolution) {
        Logger.i(TAG,"onResolutionChanged() called with: highResolution = [" + isHighResolution + "]");
        if (mStreamResolutionListener != null) {
            Logger.i(TAG,"onResolutionChanged() ");
            // Does nothing without a listener; the stream id comes from the sharing params.
            mStreamResolutionListener.onResolutionChanged(mVideoSharingParam.sharing_params.stream_id, isHighResolution);
        }

    }

    public VideoMetaData.Media getMedia() {
        return mMedia;
    }

    public VideoMetaData.Screen getScreen() {
        return mScreen;
    }

    public VideoMetaData.Camera getCamera() {
        return mCamera;
    }

    //================================
    //========  对外提供的函数 ========
    //================================
    public boolean isCamera() {
        return getSubType() == 0;
    }

    public boolean isShareScreen() {
        return getSubType() == 1;
    }

    public boolean isMedia() {
        return getSubType() == 2;
    }



    public int getWidth() {
        // Stored values are converted to local ones on read, while the setStandard methods write
        // raw values, so a setter followed by a getter need not return the same number.
        return DisplayWindowUtils.getLocalValue(customModuleModel.width());
    }

    public int getHeight() {
        return DisplayWindowUtils.getLocalValue(customModuleModel.height());
    }

    public int getLeft() {
        return DisplayWindowUtils.getLocalValue(customModuleModel.position().x);
    }

    public int getTop() {
        return DisplayWindowUtils.getLocalValue(customModuleModel.position().y);
    }

    public String getStreamId() {
        return mVideoSharingParam.sharing_params.stream_id;
    }

    @Override
    public String getCreatorId() {
        return mVideoSharingParam.sharing_params.creator_id;
    }

    public static int compareZOrder(VideoModuleModel left, VideoModuleModel right) {
        // Negative when left has the lower order, so sorting with it puts lower orders first.
        return left.getOrder() - right.getOrder();
    }


    @Override
    public String getContentName() {
        // Reads mMedia, so for media the content must already be parsed.
        if (isMedia()){
            return mMedia.file_name;
        }
        return "";
    }

    public int getPlayState() {
        // Example: reserved 0x02000BB8 gives state 2 (playing) and, from the low 24 bits, position
        // 3000; the signed shift does no harm for the defined states 0-3.
        int playStateMask = 0xff000000;
        int playStateShift = 24;
        return (customModuleModel.reserved() & playStateMask) >> playStateShift;
    }

    public int getPlayCurrentPosition() {
        // Low 24 bits, so the largest position is 16777215.
        return customModuleModel.reserved() & 0x00ffffff;
    }

    public boolean isPlaying() {
        return isMedia() && getPlayState() == ZEGO_PLAYER_PLAY_STATE_PLAYING;
    }
    public boolean isMediaAudioOnly() {
        return isMedia() && mMedia.audio_only == 1;
    }

    public int getMediaDuration() {
        return isMedia() ? mMedia.duration : 0;
    }

    public int getStreamWidth() {
        // Chosen by which metadata is non-null rather than by subtype, with media first; a camera
        // gives 0.
        return mMedia != null ? mMedia.width : mScreen != null ? mScreen.width : 0;
    }

    public int getStreamHeight() {
         return mMedia != null ? mMedia.height : mScreen != null ? mScreen.height : 0;
    }

    public void setStreamResolutionListener(StreamResolutionListener listener) {
        mStreamResolutionListener = listener;
    }
    public boolean isHighResolution() {
        Logger.i(TAG,"isHighResolution() called width = "+getStreamWidth()+", height = "+ getStreamHeight());
        // Strictly greater, so exactly 1920x1080 is not high resolution, and the 0 of a camera
        // never is.
        return getStreamWidth() * getStreamHeight() > 1920 * 1080;
    }

    @Override
    public String getTitle() {
        // Camera modules get an empty title.
        if (isMedia() || isShareScreen()) {
            return customModuleModel.title();
        }
        return "";
    }

    @Override
    public String getSimpleMessage() {
        return "VideoModuleModel{" +
                "moduleId=" + customModuleModel.id() +
                ", subType=" + customModuleModel.subType() +
                ", title='" + getTitle() + '\'' +
                ",getStreamId = " + getStreamId()+
                '}';
    }
}
