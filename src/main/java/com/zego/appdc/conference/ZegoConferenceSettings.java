package com.zego.appdc.conference;

/**
 * 会议配置
 */
public class ZegoConferenceSettings {
    /**
     * No constructor is declared, so the implicit no-argument one is the only way to build this.
     * All six switches start false: host and attendee camera and microphone are off, and both
     * recording options are off, until their setters are called.
     */
    private boolean mEnableHostCam;
    private boolean mEnableHostMic;
    private boolean mEnableAttendeeCam;
    private boolean mEnableAttendeeMic;
    private boolean mAutomaticRecording;
    private boolean mAllowAttendeeRecording;

    /**
     * 获取主播的摄像头开关
     * @return 返回主播的摄像头开关
     */
    public boolean enableHostCam() {
        return mEnableHostCam;
    }

    /**
     * 设置主播的摄像头开关
     * @param enable 主播的摄像头开关
     */
    public void setEnableHostCam(boolean enable) {
        mEnableHostCam = enable;
    }

    /**
     * 获取主播的麦克风开关
     * @return 返回主播的麦克风开关
     */
    public boolean enableHostMic() {
        return mEnableHostMic;
    }

    /**
     * 设置主播的麦克风开关
     * @param enable 主播的麦克风开关
     */
    public void setEnableHostMic(boolean enable) {
        mEnableHostMic = enable;
    }

    /**
     * 获取观众的摄像头开关
     * @return 返回观众的摄像头开关
     */
    public boolean enableAttendeeCam() {
        return mEnableAttendeeCam;
    }

    /**
     * 设置观众的摄像头开关
     * @param enable 观众的摄像头开关
     */
    public void setEnableAttendeeCam(boolean enable) {
        mEnableAttendeeCam = enable;
    }

    /**
     * 获取观众的麦克风开关
     * @return 返回观众的麦克风开关
     */
    public boolean enableAttendeeMic() {
        return mEnableAttendeeMic;
    }

    /**
     * 设置观众的麦克风开关
     * @param enable 观众是否能开关麦克风
     */
    public void setEnableAttendeeMic(boolean enable) {
        mEnableAttendeeMic = enable;
    }

    /**
     * 获取自动录制
     * @return 返回自动录制
     */
    public boolean automaticRecording() {
        return mAutomaticRecording;
    }

    /**
     * 设置是否自动录制
     * @param enable 是否自动录制
     */
    public void setAutomaticRecording(boolean enable) {
        mAutomaticRecording = enable;
    }

    /**
     * 获取是否允许录制
     * @return 返回是否允许录制
     */
    public boolean allowAttendeeRecording() {
        return mAllowAttendeeRecording;
    }

    /**
     * 设置是否允许录制
     * @param enable 是否允许录制
     */
    public void setAllowAttendeeRecording(boolean enable) {
        mAllowAttendeeRecording = enable;
    }
}
