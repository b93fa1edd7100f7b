/*
 * Holds three Gson targets for the video_metadata object of a video module's content.
 * VideoModuleModel fills one of them by subtype: Camera for 0, Screen for 1 and Media for 2. The
 * Screen constants name the sharing_target_type values.
 */
package com.zego.zegosdk.manager.cmodule.videomodule;

/**
 * Description:     视频共享内容的信息
 */
public class VideoMetaData {

    /**
     * 摄像头（用户连麦）
     */
    public static class Camera {
        String user_id;
        String user_name;
        int user_role;
    }

    /**
     * 屏幕共享
     */
    public static class Screen {
        public int sharing_target_type;//共享目标类型
        public static final int SCREEN=1;
        public static final int REGION=2;
        public static final int WINDOW=3;
        public String sharing_target_name;//共享目标名称
        public int width;//视频宽度
        public int height;//视频高度
    }

    /**
     * 媒体播放
     */
    public static class Media {
        public String file_name;//视频名称
        public int width;//视频宽
        public int height;//视频高
        /**
         * Treated as audio-only only when exactly 1.
         */
        public int audio_only;//是否为纯音频
        public int duration;//	视频时长
    }



}
