/*
 * Picks a whiteboard offset strategy from a document type, using the same three-way split as
 * CoursewareInfo.map(). ZegoCoursewareWrapper.getWhiteboardOffsetStrategy() caches the result. The
 * canvas puts the offset on the x axis, and PDF and all other types put it on the y axis. PPT
 * leaves the point alone and clears the active whiteboard.
 */
package com.zego.videoconference.model.courseware;

import android.graphics.PointF;

import com.zego.whiteboardplugin.ZegoWhiteboardManager;
import com.zego.whiteboardplugin.ZegoWhiteboardView;
import com.zego.zegosdk.Logger.Logger;

class WhiteboardFlipStrategyFactory {

    public static ZegoWhiteboardView.OffsetStrategy create(int type) {
        switch (type) {
            case ZegoCoursewareViewModel.TYPE_UNKNOWN:  // 画布课件
                return new BlankOffsetStrategy();
            case ZegoCoursewareViewModel.TYPE_PPT:
                return new PPTOffsetStrategy();
            default:
                return new PdfOffsetStrategy();
        }
    }

    static class PdfOffsetStrategy implements ZegoWhiteboardView.OffsetStrategy {
        @Override
        public void offset(PointF offsetPoint, float offset) {
            // For example, an offset of 300 gives the point (0, 300), which is a vertical scroll.
            offsetPoint.set(0f, offset);
        }
    }

    static class PPTOffsetStrategy implements ZegoWhiteboardView.OffsetStrategy {

        private static final String TAG = "PPTOffsetStrategy";

        @Override
        public void offset(PointF offsetPoint, float offset) {
            Logger.printLog(TAG, "offset() called with: offsetPoint = [" + offsetPoint + "], offset = [" + offset + "]");
            // The point is not written here, and every offset call clears the whiteboard that is
            // currently active.
            ZegoWhiteboardManager.getInstance().getActiveWhiteboard().clear();
        }
    }

    static class BlankOffsetStrategy implements ZegoWhiteboardView.OffsetStrategy {

        @Override
        public void offset(PointF offsetPoint, float offset) {
            // For example, an offset of 120 gives the point (120, 0), which is horizontal
            // movement.
            offsetPoint.set(offset, 0f);
        }
    }
}
