/*
 * Declares test-environment settings: queries for three environment-type flags, a numeric test
 * type, host and feedback site URLs and transient noise suppression, matching setters, a
 * channel-count setter, and write and load methods whose behavior lies with implementers.
 */
package com.zego.zegosdk.config;

public interface ITestConfig {
    /**
     * 检测配置
     *
     */
    boolean isAlphaForMeetingRoom();

    boolean isTestType();

    boolean isAlphaType();

    boolean isCustomType();

    int getTestType();

    String getMainHostSite();

    String getFeedbackSite();

    String getDocsHostSite();

    boolean isTransientNoiseSuppress();

    /**
     * 配置设置
     */

    void setAlphaForMeetingRoom(boolean status);

    void writeTestConfig();

    void loadTestConfig();

    void setTestType(int testType);

    void setMainHostSite(String siteUrl);

    void setFeedbackSite(String siteUrl);

    void setDocsHostSite(String docsUrl);

    void setConfigMaxChannels(int maxNumber);

    void setTransientNoiseSuppress(boolean enable);
}
