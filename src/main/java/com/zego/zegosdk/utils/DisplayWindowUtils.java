/*
 * Converts positions between a normalized space whose width is 100000 and the local course
 * display, whose width and height are settable static values defaulting to 1280 by 614. It also
 * stores the device's available size, lays out stage videos in groups of five, and compares two
 * points within a fixed tolerance. All state is static, so a setter affects every later
 * conversion.
 */
package com.zego.zegosdk.utils;

import android.graphics.Point;

import com.zego.zegosdk.Logger.Logger;

public final class DisplayWindowUtils {
    private static final String TAG = "DisplayWindowUtils";
    //云平台将屏幕规范化的宽度，高度根据比例换算
    private static final double STANDARD_WIDTH = 1.0e5;
    private static final double DISPLAY_WINDOW_WIDTH = 1334;
    private static final double DISPLAY_WINDOW_HEIGHT = 640;

    private static final double RATE = DISPLAY_WINDOW_WIDTH / DISPLAY_WINDOW_HEIGHT;
    private static final double ANDROID_STANDARD_WIDTH_XHDPI = 1280;
    private static final double ANDROID_STANDARD_HEIGHT_XHDPI = 720;

    private static double courseDisplayWidth = ANDROID_STANDARD_WIDTH_XHDPI;
    /**
     * Default height is 720 minus 106, i.e. 614.
     */
    private static double courseDisplayHeight = ANDROID_STANDARD_HEIGHT_XHDPI - 106;

    public static final double STAGE_VIDEO_WIDTH_DEFAULT = STANDARD_WIDTH / 4;
    /**
     * The default stage video is a quarter of the standard width, 25000 wide, with a 16:9 height
     * of 14062.5.
     */
    public static final double STAGE_VIDEO_HEIGHT_DEFAULT = STAGE_VIDEO_WIDTH_DEFAULT / 16 * 9.0;
    public static final double SCREEN_WIDTH_DEFAULT = STANDARD_WIDTH;
    public static final double SCREEN_HEIGHT_DEFAULT = 47968.75;

    private static final double STAGE_VIDEO_FIRST_LEFT = STANDARD_WIDTH / 4.0;
    private static final double STAGE_VIDEO_FIRST_TOP = 9595.202398800599;

    private static int deviceAvailableWidth;

    private static int deviceAvailableHeight;
    //屏幕显示的位置粗略判断是否一致
    private static final int TOLERANCE = 156;

    public static int getDeviceAvailableWidth() {
        return deviceAvailableWidth;
    }

    public static int getDeviceAvailableHeight() {
        return deviceAvailableHeight;
    }

    public static void setDeviceAvailableHeight(int deviceAvailableHeight) {
        DisplayWindowUtils.deviceAvailableHeight = deviceAvailableHeight;
    }

    public static void setDeviceAvailableWidth(int deviceAvailableWidth) {
        DisplayWindowUtils.deviceAvailableWidth = deviceAvailableWidth;
    }

    public static int AndroidLength2LocalLength(int length) {
        // Scales by courseDisplayWidth / 1280, so at the default width a length is unchanged and
        // at a width of 640 it is halved.
        return (int) (1.0 * length * courseDisplayWidth / ANDROID_STANDARD_WIDTH_XHDPI);
    }

    public static int getLocalValue(double position) {
        // Maps a normalized position to local pixels, rounding up; at width 1280, 50000 becomes
        // 640, and getStandardValue(640) turns it back into 50000.
        return (int) (Math.ceil(position * (courseDisplayWidth / STANDARD_WIDTH)));
    }

    public static int getStandardValue(double position) {
        return (int) (Math.ceil(position * (STANDARD_WIDTH / courseDisplayWidth)));
    }

    public static float getCourseDisplayRate() {
        return 1.7777778F;
    }

    public static double getCourseDisplayWidth() {
        return courseDisplayWidth;
    }

    public static void setCourseDisplayWidth(double courseDisplayWidth) {
        DisplayWindowUtils.courseDisplayWidth = courseDisplayWidth;
    }

    public static double getCourseDisplayHeight() {
        return courseDisplayHeight;
    }

    public static void setCourseDisplayHeight(double courseDisplayHeight) {
        DisplayWindowUtils.courseDisplayHeight = courseDisplayHeight;
    }

    public static Point getStageVideoPosition(int streamNum) {
        // streamNum mod 5 picks the step within a group and streamNum / 5 the group. E.g. stream
        // 7: left = 25000 + 2*2500 + 1*5000 = 35000 and top = 9595.2 + 2*2812.5, about 15220; the
        // group index moves only left.
        int posHorizontal = streamNum % 5;
        int posVertical = streamNum / 5;
        double left = STAGE_VIDEO_FIRST_LEFT + posHorizontal * (STAGE_VIDEO_WIDTH_DEFAULT / 10) + posVertical * (STAGE_VIDEO_WIDTH_DEFAULT * 0.2);
        double top = STAGE_VIDEO_FIRST_TOP + posHorizontal * (STAGE_VIDEO_HEIGHT_DEFAULT * 0.2);
        return new Point((int) left, (int) top);
    }

    public static boolean isSamePosition(Point point, Point another) {
        // Each axis may differ by at most 156 units, checked separately, so (0,0) and (150,150)
        // count as the same position.
        Logger.i(TAG, "point.x = " + point.x + ", point.y = " + point.y + ", another.x = " + another.x + ", anther.y = " + another.y);
        return (Math.abs(point.x - another.x) <= TOLERANCE &&
                Math.abs(point.y - another.y) <= TOLERANCE);
    }
}
