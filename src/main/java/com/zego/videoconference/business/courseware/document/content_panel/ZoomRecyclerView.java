package com.zego.videoconference.business.courseware.document.content_panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zego.docsdk.VPRecyclerView;
import com.zego.videoconference.business.courseware.ZegoCoursewareView;

/**
 * Page list of the document panel (R.id.vpListview in layout_doc_common_view).
 * ZegoGestureDetectorLayout takes every touch, so the list scrolls only
 * through onGestureTouchEvent; zoom is done outside by ZegoScaleHelper.
 */
public class ZoomRecyclerView extends VPRecyclerView {
    /**
     * True between a down that reached the list and the end of that gesture. Moves of a gesture
     * whose down the list never saw are dropped, so the list does not jump to them.
     */
    private boolean mInGesture;

    public ZoomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The largest zoom of the courseware view; page images are requested up to this scale.
     */
    public float getMaxScaleFactor() {
        return ZegoCoursewareView.MAXIMUM_ZOOM;
    }

    /**
     * Scrolls the list with a touch already moved into its coordinates.
     */
    public void onGestureTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mInGesture = true;
        }
        if (!mInGesture) {
            return;
        }
        onTouchEvent(ev);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mInGesture = false;
        }
    }

    /**
     * Called at the end of a gesture. A drag still open then (its up did not reach the list) is
     * cancelled, so the list settles and reports the scroll end.
     */
    public void correctViewPosition(MotionEvent ev) {
        if (getScrollState() != SCROLL_STATE_DRAGGING) {
            return;
        }
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        onTouchEvent(cancel);
        cancel.recycle();
        mInGesture = false;
    }
}
