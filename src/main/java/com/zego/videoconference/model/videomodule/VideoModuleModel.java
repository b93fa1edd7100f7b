/*
 * Holds one video window's identity and layout, copied from a ZegoCustomModuleModel by
 * newInstance, which also attaches the display name. Position and size are stored in standard
 * units. The width, height, left and top getters convert them with
 * DisplayWindowUtils.getLocalValue on every call and cache the result, so the standard setters are
 * the ones that drive layout. The reserved value classifies the window through isMain,
 * isShareScreen and isMedia, and order supports sorting through compareZOrder. The inner Content
 * class mirrors the JSON kept in contentJson, with its keys fixed by Gson SerializedName
 * annotations.
 */
package com.zego.videoconference.model.videomodule;

import com.google.gson.annotations.SerializedName;
import com.zego.custommodule.ZegoCustomModuleModel;
import com.zego.zegosdk.utils.DisplayWindowUtils;

public class VideoModuleModel {
    /**
     * Values for reserved, matched one each by isMain, isShareScreen and isMedia.
     */
    public static final int RESERVED_MAIN = 0;
    public static final int RESERVED_SCREENSHARE = 1;
    public static final int RESERVED_MEDIA = 2;
    /**
     * Values for windowState; full screen is 4 rather than 3, so the set is not contiguous and
     * checks should compare against these constants by equality.
     */
    public static final int ZEGO_MODULE_WINDOW_STATE_NORMAL = 0;
    public static final int ZEGO_MODULE_WINDOW_STATE_MIN_SIZE = 1;
    public static final int ZEGO_MODULE_WINDOW_STATE_MAX_SIZE = 2;
    public static final int ZEGO_MODULE_WINDOW_STATE_FULL_SCREEN = 4;
    /**
     * Values for videoPlayState, which the constructor never sets, so a new instance starts at 0,
     * the not-available state, until setVideoPlayState is called.
     */
    public static final int ZEGO_PLAYER_PLAY_STATE_NOTAVAILABLE = 0;
    public static final int ZEGO_PLAYER_PLAY_STATE_STOP = 1;
    public static final int ZEGO_PLAYER_PLAY_STATE_PLAYING = 2;
    public static final int ZEGO_PLAYER_PLAY_STATE_SUSPEND = 3;

    /**
     * Local-unit geometry caches; each of width, height, left and top is overwritten from its
     * standard counterpart whenever its getter runs, so a value passed to setWidth and the like
     * lasts only until that getter is next called.
     */
    private long moduleId;
    private int width;
    private int height;
    private int left;
    private int top;
    private int standardWidth;//标准宽
    private int standardHeight;//标准高
    private int standardLeft;//标准横坐标
    private int standardTop;//标准纵坐标
    private String streamId;//流ID
    private String userId;//User的ID
    private int order;//窗口层级
    private int reserved;//窗口类型
    private int windowState;//窗口状态
    private String userName;//用户名
    private String contentJson;//content 内容

    public int getVideoPlayState() {
        return videoPlayState;
    }

    public void setVideoPlayState(int videoPlayState) {
        this.videoPlayState = videoPlayState;
    }

    // ZEGO_PLAYER_PLAY_STATE_* 之一
    private int videoPlayState;

    public void setReserved(int reserved) {
        this.reserved = reserved;
    }

    public String getContentJson() {
        return contentJson;
    }

    public void setContentJson(String contentJson) {
        this.contentJson = contentJson;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getStandardWidth() {
        return standardWidth;
    }

    public void setStandardWidth(int standardWidth) {
        this.standardWidth = standardWidth;
    }

    public int getStandardHeight() {
        return standardHeight;
    }

    public void setStandardHeight(int standardHeight) {
        this.standardHeight = standardHeight;
    }

    public void setStandardLeft(int StandardLeft) {
        this.standardLeft = StandardLeft;
    }

    public void setStandardTop(int Standardtop) {
        this.standardTop = Standardtop;
    }

    public int getStandardLeft() {
        return standardLeft;
    }

    public int getStandardTop() {
        return standardTop;
    }

    public int getReserved() {
        return reserved;
    }

    public int getWindowState() {
        return windowState;
    }

    public void setWindowState(int windowState) {
        this.windowState = windowState;
    }

    /**
     * Copies the SDK model's fields; the module title becomes userId and the extra info becomes
     * streamId. Local geometry, userName and videoPlayState keep their defaults here.
     */
    private VideoModuleModel(ZegoCustomModuleModel moduleModel) {
        /**
         * RESERVED_MAIN是主视频窗
         * RESERVED_SCREENSHARE是屏幕分享窗，
         * RESERVED_MEDIA是媒体窗
         */
        this.moduleId = moduleModel.id();
        this.standardWidth = moduleModel.width();
        this.standardHeight = moduleModel.height();
        this.standardLeft = moduleModel.position().x;
        this.standardTop = moduleModel.position().y;
        this.userId = moduleModel.title();
        this.order = moduleModel.zOrder();
        this.streamId = moduleModel.extraInfo();
        this.reserved = moduleModel.reserved();
        this.windowState = moduleModel.windowState();
        this.contentJson = moduleModel.content();
    }

    /**
     * The only way to build an instance, because the constructor is private; userName is supplied
     * by the caller and is not read from the module model.
     */
    public static VideoModuleModel newInstance(ZegoCustomModuleModel moduleModel, String userName) {
        VideoModuleModel videoModuleModel = new VideoModuleModel(moduleModel);
        videoModuleModel.setUserName(userName);
        return videoModuleModel;
    }

    public void setModuleId(long moduleId) {
        this.moduleId = moduleId;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getModuleId() {
        return moduleId;
    }


    /**
     * reserved comes from the module model in the constructor and changes only through
     * setReserved, so these three checks follow that value.
     */
    public boolean isMain() {
        return getReserved() == RESERVED_MAIN;
    }

    public boolean isShareScreen() {
        return getReserved() == RESERVED_SCREENSHARE;
    }

    public boolean isMedia() {
        return getReserved() == RESERVED_MEDIA;
    }

    public int getWidth() {
        // Recomputed from standardWidth on each call, so a change made through setStandardWidth
        // shows up here at once, and the result also replaces the cached width.
        width = DisplayWindowUtils.getLocalValue(standardWidth);
        return width;
    }

    public int getHeight() {
        height = DisplayWindowUtils.getLocalValue(standardHeight);
        return height;
    }

    public int getLeft() {
        left = DisplayWindowUtils.getLocalValue(standardLeft);
        return left;
    }

    public int getTop() {
        top = DisplayWindowUtils.getLocalValue(standardTop);
        return top;
    }

    public String getStreamId() {
        return streamId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * 判断是否为同样的 content 内容
     */
    public boolean isSameContent(String strContext) {
        // A null argument returns false even when contentJson is also null, so missing content
        // never counts as unchanged.
        return strContext != null && strContext.equals(contentJson);
    }

    public static int compareZOrder(VideoModuleModel videoModuleModel1, VideoModuleModel videoModuleModel2) {
        // Subtracts the second order from the first: negative when the first window is lower, so
        // using this as a comparator sorts ascending by z-order; orders 3 and 5 give -2.
        return videoModuleModel1.getOrder() - videoModuleModel2.getOrder();
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * Shorter log form that leaves out geometry, window state and content.
     */
    public String getSimpleMessage() {
        return "VideoModuleModel{" +
                "moduleId=" + moduleId +
                ", reserved=" + reserved +
                ", streamId='" + streamId + '\'' +
                ", userId='" + userId + '\'' +
                ", userName='" + userName +
                ",zorder = " + order +
                "}";
    }

    @Override
    public String toString() {
        // Prints the cached local geometry, which stays 0 until a getter or setter has filled it,
        // alongside the standard values it is derived from.
        return "VideoModuleModel{" +
                "moduleId=" + moduleId +
                ", width=" + width +
                ", height=" + height +
                ", left=" + left +
                ", top=" + top +
                ", standardWidth=" + standardWidth +
                ", standardHeight=" + standardHeight +
                ", standardLeft=" + standardLeft +
                ", standardTop=" + standardTop +
                ", streamId='" + streamId + '\'' +
                ", userId='" + userId + '\'' +
                ", order=" + order +
                ", reserved=" + reserved +
                ", windowState=" + windowState +
                ", userName='" + userName + '\'' +
                ", contentJson='" + contentJson + '\'' +
                '}';
    }

    /**
     * content 的json结构
     */
    public class Content {
        /**
         * Gson matches these fields to JSON keys through the SerializedName values, so a Java
         * field can be renamed without changing parsing as long as its key stays the same.
         */
        @SerializedName("media_audioonly")
        private boolean mediaAudioOnly;
        @SerializedName("media_duration")
        private int mediaDuration;
        @SerializedName("media_h")
        private int mediaHeight;
        @SerializedName("media_name")
        private String mediaName;
        @SerializedName("media_playstate")
        private int mediaPlayState;
        @SerializedName("media_pos")
        private int mediaPosition;
        @SerializedName("media_w")
        private int mediaWidth;
        @SerializedName("module_id")
        private long moduleId;
        @SerializedName("stream_id")
        private String streamId;
        @SerializedName("user_id")
        private String userId;
        @SerializedName("user_name")
        private String userName;


        /**
         * Divides the stored value by 1000 with integer truncation, so 90500 returns 90; the
         * setter stores its argument unscaled, so setMediaDuration(90) followed by this getter
         * returns 0.
         */
        public int getMediaDuration() {
            return mediaDuration / 1000;
        }

        public void setMediaDuration(int mediaDuration) {
            this.mediaDuration = mediaDuration;
        }

        public int getMediaHeight() {
            return mediaHeight;
        }

        public void setMediaHeight(int mediaHeight) {
            this.mediaHeight = mediaHeight;
        }

        public String getMediaName() {
            return mediaName;
        }

        public void setMediaName(String mediaName) {
            this.mediaName = mediaName;
        }

        public int getMediaPlayState() {
            return mediaPlayState;
        }

        public void setMediaPlayState(int mediaPlayState) {
            this.mediaPlayState = mediaPlayState;
        }

        /**
         * Uses the same division by 1000 as the duration, so 12999 returns 12 and position and
         * duration come back in the same unit.
         */
        public int getMediaPosition() {
            return mediaPosition / 1000;
        }

        public void setMediaPosition(int mediaPosition) {
            this.mediaPosition = mediaPosition;
        }

        public int getMediaWidth() {
            return mediaWidth;
        }

        public void setMediaWidth(int mediaWidth) {
            this.mediaWidth = mediaWidth;
        }

        public long getModuleId() {
            return moduleId;
        }

        public void setModuleId(long moduleId) {
            this.moduleId = moduleId;
        }

        public String getStreamId() {
            return streamId;
        }

        public void setStreamId(String streamId) {
            this.streamId = streamId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }


        public boolean isMediaAudioOnly() {
            return mediaAudioOnly;
        }

        public void setMediaAudioOnly(boolean mediaAudioOnly) {
            this.mediaAudioOnly = mediaAudioOnly;
        }
    }
}
