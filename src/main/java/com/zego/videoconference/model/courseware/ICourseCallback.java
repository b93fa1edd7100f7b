/*
 * Implementers receive the affected ZegoCoursewareWrapper, and guide-window show or hide requests
 * that take no arguments.
 */
package com.zego.videoconference.model.courseware;

/**
 * 课件激活、删除等事件的回调
 */
public interface ICourseCallback {
    void onRemoveCourseware(ZegoCoursewareWrapper courseware);

    void onActiveCourseware(ZegoCoursewareWrapper current);

    void showGuideWindow();

    void hideGuideWindow();
}
