/*
 * Holds one whiteboard's state: ID, name, aspect ratio, mode, scroll percentages, a create-time
 * flag and a list of operators with permission bit masks. ZegoWhiteboard.createModel builds it
 * with a mode, and ZegoWhiteboard.create passes it on; the ID, mode and scroll percentages have no
 * setters here. Operators are keyed by ID, ignoring case.
 */
package com.zego.whiteboard;

import java.util.ArrayList;

public final class ZegoWhiteboardModel {
    /**
     * The class of whiteboard operator information
     */
    public class WhiteboardOperator {
        private String mId;
        /**
         * Bit mask of ZegoWhiteboard permission flags; setOperator rewrites it in place.
         */
        private int mPermissions;

        WhiteboardOperator(final String idOperator, int permissions) {
            this.mId = idOperator;
            this.mPermissions = permissions;
        }

        public String id() {
            return mId;
        }

        public int permissions() {
            return mPermissions;
        }
    }

    private long mId = 0;
    private String mName;
    private int mAspectRatioWidth;
    private int mAspectRatioHeight;
    /**
     * Keeps insertion order; no method here removes entries.
     */
    private ArrayList<WhiteboardOperator> mOperators = new ArrayList<WhiteboardOperator>();
    private float mCanvasHorizontalScrollPercent = 0.0f;
    private float mCanvasVerticalScrollPercent = 0.0f;
    private int mMode;

    private boolean mUpdateCounterWhenCreated = false;

    ZegoWhiteboardModel(int mode) {
        mMode = mode;
    }

    public long id() {
        return mId;
    }

    public String name() {
        return mName;
    }

    public void setName(final String name) {
        mName = name;
    }

    public int aspectRatioWidth() {
        return mAspectRatioWidth;
    }

    public int aspectRatioHeight() {
        return mAspectRatioHeight;
    }

    public void setAspectRatio(int aspectRatioWidth, int aspectRatioHeight) {
        mAspectRatioWidth = aspectRatioWidth;
        mAspectRatioHeight = aspectRatioHeight;
    }

    public int operatorCount() {
        return mOperators.size();
    }

    /**
     * Returns null instead of throwing when the index is negative or not below operatorCount.
     */
    public WhiteboardOperator operatorAt(int index) {
        WhiteboardOperator result = null;

        try {
            result = mOperators.get(index);
        } catch (Exception e) {

        }

        return result;
    }

    /**
     * Updates an existing operator whose ID matches ignoring case, so "ABC" matches "abc" and the
     * stored spelling is kept; otherwise appends a new entry.
     */
    public void setOperator(final String id, int permissions) {
        for (WhiteboardOperator operator : mOperators) {
            // Stops at the first match, so only one entry is updated per call.
            if (operator.id().equalsIgnoreCase(id)) {
                operator.mPermissions = permissions;
                return;
            }
        }

        mOperators.add(new WhiteboardOperator(id, permissions));
    }

    public float canvasHorizontalScrollPercent() {
        return mCanvasHorizontalScrollPercent;
    }

    public float canvasVerticalScrollPercent() {
        return mCanvasVerticalScrollPercent;
    }

    public boolean isUpdateCounterWhenCreated() {
        return mUpdateCounterWhenCreated;
    }

    /**
     * Stored only; ZegoWhiteboard.create takes its own updateCounterWhenCreated argument
     * separately.
     */
    public void setUpdateCounterWhenCreated(boolean updateCounterWhenCreated) {
        mUpdateCounterWhenCreated = updateCounterWhenCreated;
    }
}
