/*
 * Computes tile sizes and top-left positions for a grid of video views inside a parent area of the
 * given width and height. Each public method dispatches on the mode: MODE_DEDUCE uses an
 * equal-share grid, and any other value uses a layout with one large first view plus smaller ones.
 * Results are two-element arrays, {width, height} or {x, y}, in the same units as the inputs. The
 * grid sizes and positions assume the same viewCount and viewIndex are passed to both calls.
 */
package com.zego.videoconference.business.video.videomeetingmode;

import com.zego.zegosdk.Logger.Logger;

public class VideoViewUtils {

    private static final String TAG = "VideoViewUtils";

    /**
     * Mode values compared against teacherMode; anything other than MODE_DEDUCE falls through to
     * the teacher layout.
     */
    public static final int MODE_DEDUCE = 1;  // 推演模式

    public static final int MODE_TEACHER = 2;  // 老师模式


    /**
     * 获取每一个item的大小
     *
     * @param viewCount 一共显示几个viewe
     * @param width     屏幕宽度
     * @param height    屏幕高度
     * @return 尺寸数组 //0位宽，1位高
     */
    public static double[] getViewSize(int viewCount, double width, double height, int viewIndex, int teacherMode) {

        // In deduce mode every tile has the same size, so viewIndex is ignored; this branch
        // returns null when viewCount is 0 or less.
        if (teacherMode == MODE_DEDUCE) {
            return getViewSize(viewCount, width, height);
        } else {

            return getViewSize(viewCount, width, height, viewIndex);

        }

    }


    /**
     * 获取某一个item 的位置
     *
     * @param viewCount 一共显示几个view
     * @param width     屏幕宽度
     * @param height    屏幕高度
     * @return 起始点位置
     */
    public static double[] getViewPosition(int viewCount, double width, double height, int viewIndex, int teacherMode) {
        // Pairs with getViewSize: the deduce branch uses the equal-grid size and the other branch
        // uses the teacher-mode sizes.
        if (teacherMode == VideoViewUtils.MODE_DEDUCE) {
            return getDeduceViewPosition(viewCount, width, height, viewIndex);
        } else {
            return getViewPosition(viewCount, width, height, viewIndex);
        }
    }


    private static double[] getViewSize(int viewCount, double width, double height) {

        Logger.printLog(TAG, "getViewSize() viewCount = " + viewCount + ", parentWidth = " + width + ", parentHeight = " + height);

        if (viewCount <= 0) {
            return null;
        }

        double resultWidth = width;
        double resultHeight = height;

        // Grid buckets: 2 views sit side by side as halves, 3–4 use a 2×2 grid, 5–6 use a 3×2
        // grid, and 7 or more use a 3×3 grid, so a parent of 900×600 with 5 views gives 300×300
        // tiles.
        switch (viewCount) {
            case 1:
                break;
            case 2:
                resultWidth = width / 2;
                break;
            case 3:
            case 4:
                resultWidth = width / 2;
                resultHeight = height / 2;
                break;
            case 5:
            case 6:
                resultWidth = width / 3;
                resultHeight = height / 2;
                break;
            default:
                resultWidth = width / 3;
                resultHeight = height / 3;
                break;
        }

        Logger.printLog(TAG, "getViewSize() width = " + resultWidth + ", height = " + resultHeight);

        return new double[]{resultWidth, resultHeight};
    }


    private static double[] getDeduceViewPosition(int viewCount, double width, double height, int viewIndex) {

        Logger.printLog(TAG, "getDeduceViewPosition() viewCount = " + viewCount + ", parentWidth = " + width + ", parentHeight = " + height + ", viewIndex = " + viewIndex);

        // An index outside the count returns the origin rather than failing.
        if (viewCount <= viewIndex) {
            return new double[]{0, 0};
        }

        double left = 0;
        double top = 0;

        // Rows fill left to right: with 5 views on 900×600, index 4 gives left 900/3*1 = 300 and
        // top 600/2*1 = 300.
        if (viewCount >= 7) {
            left = width / 3 * (viewIndex % 3);
            top = height / 3 * (viewIndex / 3);
        } else if (viewCount == 6 || viewCount == 5) {
            left = width / 3 * (viewIndex % 3);
            top = height / 2 * (viewIndex / 3);
        } else if (viewCount == 4) {
            left = width / 2 * (viewIndex % 2);
            top = height / 2 * (viewIndex / 2);
        } else if (viewCount == 3) {
            // With 3 half-size tiles the third is centred below the first two: on 900×600, left =
            // 225 and top = 600/2*1 = 300.
            if (viewIndex == 2) {
                top = height / 2 * (viewIndex / 2);
                left = width / 4;
            } else {
                left = width / 2 * (viewIndex % 2);
                top = height / 2 * (viewIndex / 2);

            }

        } else if (viewCount == 2) {
            left = width / 2 * viewIndex;
        }

        Logger.printLog(TAG, "getDeduceViewPosition() left = " + left + ", top = " + top);


        return new double[]{left, top};

    }


    /**
     * Index 0 is always placed at the top-left corner, where getViewSize gives it the large size.
     */
    private static double[] getViewPosition(int viewCount, double width, double height, int viewIndex) {
        double x = 0;
        double y = 0;
        if (viewIndex == 0) {  // 第一个就在左上角
            x = 0;
            y = 0;
        } else {

            if (viewCount >= 7) {
                // Other views are paired into 0.25-sized cells: index 1 maps to x 0.25w, y 0;
                // index 3 to x 0.5w, y 0.25h; index 4 to x 0.75w, y 0.25h.
                x = (0.5f + 0.25 * (viewIndex / 2 - 1)) * width;
                y = 0.25 * ((viewIndex - 1) / 2) * height;
            } else if (viewCount == 6 || viewCount == 5) {
                switch (viewIndex) {
                    case 2:
                        x = 0 * width;
                        y = 0 * height;
                        break;
                    case 3:
                        y = 0 * height;
                        break;
                    case 4:
                        x = 0 * width;
                        y = 0 * height;
                        break;
                    case 5:
                        x = 0 * width;
                        y = 0 * height;
                        break;
                    default:
                        break;
                }
            } else if (viewCount == 4) {
                y = 0 * height;
                switch (viewIndex) {
                    case 2:
                        x = 0 * width;
                        break;
                    case 3:
                        x = 0 * width;
                        break;
                    default:
                        break;
                }
            } else if (viewCount == 3) {
                // With 3 views the two side tiles (0.4w×0.5h) stack in the column to the right of
                // the 0.6w main view.
                x = 0.6 * width;
                if (viewIndex == 1) {
                    y = 0;
                } else {
                    y = 0.5 * height;
                }
            } else if (viewCount == 2) {
                // With 2 views the second tile (0.3 of each side) overlays the full-size first
                // view near the bottom-right, inset by 10 units.
                y = 0.7 * height - 10;
                x = 0.7 * width - 10;
            }
        }

        return new double[]{x, y};//位置参数

    }


    private static double[] getViewSize(int viewCount, double width, double height, int viewIndex) {

        double resultWidth = width;
        double resultHeight = height;
        // Non-first views get a reduced size that depends only on viewCount; a count of 1 with a
        // nonzero index falls to the 0.25 case.
        if (viewIndex != 0) {
            if (viewCount == 2) {
                resultWidth = width * 0.3;
                resultHeight = height * 0.3;
            } else if (viewCount == 3) {
                resultWidth = width * 0.4;
                resultHeight = height * 0.5;
            } else if (viewCount >= 4 && viewCount <= 6) {
                resultWidth = width / 3;
                resultHeight = height / 3;
            } else {
                resultWidth = width * 0.25;
                resultHeight = height * 0.25;
            }

        } else {
            switch (viewCount) {
                case 1:
                    break;
                case 2:
                    break;
                case 3:
                    resultWidth = width * 0.6;
                    break;
                case 4:
                    resultHeight = height * 0.6;
                    break;
                // Case 5 falls through to case 6, so both give the main view 0.6 of the width and
                // height.
                case 5:

                case 6:
                    resultWidth = width * 0.6;
                    resultHeight = height * 0.6;
                    break;
                default:
                    resultWidth = width * 0.5;
                    break;
            }
        }


        return new double[]{resultWidth, resultHeight};

    }
}
