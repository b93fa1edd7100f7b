/*
 * Hosts one document content panel inside a FrameLayout and makes the view as large as fits in its
 * parent for the document's width/height rate. setZegoDocumentWrapper stores the wrapper,
 * optionally activates it and resizes the view. activeContent() swaps in the wrapper's panel,
 * connects its swipe events to the outer listener, then loads the URL. Touch handling depends on
 * scrollMode and panelEnable, which are static and so shared by every instance, and on the
 * per-view reloadFileMode. Paging and scroll calls are passed to the current panel and do nothing
 * while no panel is set.
 */
package com.zego.documentplugin.content_panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zego.documentplugin.ZegoDocumentWrapper;
import com.zego.zegosdk.Logger.Logger;

public class ZegoDocumentView extends FrameLayout implements ILocalContentPanelOperate {

    private static final String TAG = "ZegoDocumentView";

    private ILocalContentPanelOperate mContentPanel;

    /**
     * Static, so setScrollMode changes touch handling for every instance; while true,
     * onInterceptTouchEvent takes all touches away from child views.
     */
    private static boolean scrollMode = true;
    /**
     * When true, onInterceptTouchEvent returns false before any other check, so child views
     * receive every touch.
     */
    private boolean reloadFileMode = false;
    private ZegoDocumentWrapper mZegoDocumentWrapper;
    /**
     * Static even though its setter is an instance method; it starts false, so touches are not
     * passed to the panel until it is enabled.
     */
    private static boolean panelEnable;

    private String mDocumentId;

    public void setDocumentId(String documentId) {
        mDocumentId = documentId;
    }

    public String getDocumentId() {
        return mDocumentId;
    }

    private OnDocumentTouchListener mOnDocumentTouchListener;

    public void setOnDocumentTouchListener(OnDocumentTouchListener onDocumentTouchListener) {
        mOnDocumentTouchListener = onDocumentTouchListener;
    }

    public ZegoDocumentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZegoDocumentView(Context context) {
        this(context, null);
    }

    /**
     * Needs a parent View and layout params to already exist, because both are read below; with
     * needActive false the panel is not replaced and only the stored wrapper and the size change.
     */
    public void setZegoDocumentWrapper(ZegoDocumentWrapper zegoDocumentWrapper, boolean needActive) {
        Logger.printLog(TAG, "setZegoDocumentWrapper() called with: zegoDocumentWrapper = [" + zegoDocumentWrapper + "]");
        mZegoDocumentWrapper = zegoDocumentWrapper;
        if (needActive) {
            activeContent();
        }

        // local content view resize
        float currentWidthHeightRate = zegoDocumentWrapper.getWidthHeightRate();
        float parentWidth = ((View) getParent()).getWidth();
        float parentHeight = ((View) getParent()).getHeight();

        float viewFitWidth;
        float viewFitHeight;

        // cal fit width and height
        if ((parentWidth / parentHeight) > currentWidthHeightRate) {
            // Parent is wider than the document rate, so height is the limit: a 1000×500 parent
            // (2.0) with rate 1.5 gives 750×500.
            viewFitWidth = parentHeight * currentWidthHeightRate;
            viewFitHeight = parentHeight;
        }
        else
        {
            // Parent is narrower or equal, so width is the limit: a 600×800 parent with rate 1.5
            // gives 600×400.
            viewFitWidth = parentWidth;
            viewFitHeight = parentWidth / currentWidthHeightRate;
        }

        // cal view final width and height
        if (zegoDocumentWrapper.isPPT()) {
            if ((zegoDocumentWrapper.getDocumentModel().aspectRatioWidth() / zegoDocumentWrapper.getDocumentModel().aspectRatioHeight()) > currentWidthHeightRate) {
                // For PPT the fitted box is trimmed again to the slide's aspect ratio: a 16:9
                // model with fit width 750 gives height 9/16 × 750 = 421.875.
                viewFitHeight = (float) (1.0 * zegoDocumentWrapper.getDocumentModel().aspectRatioHeight() / zegoDocumentWrapper.getDocumentModel().aspectRatioWidth() * viewFitWidth);
            } else {
                viewFitWidth = (float) (1.0 * zegoDocumentWrapper.getDocumentModel().aspectRatioWidth() / zegoDocumentWrapper.getDocumentModel().aspectRatioHeight() * viewFitHeight);
            }
        }

        // update view size
        ViewGroup.LayoutParams params = getLayoutParams();
        // The casts truncate, so 421.875 becomes 421.
        params.width = (int) viewFitWidth;
        params.height = (int) viewFitHeight;
        setLayoutParams(params);
    }

    /**
     * Does nothing without a wrapper; the listener is read each time a swipe fires, so it may be
     * set before or after this call.
     */
    public void activeContent(){
        if (mZegoDocumentWrapper != null) {
            refreshContentPanel(mZegoDocumentWrapper.getDocumentContentPanel(getContext()));
            if (mZegoDocumentWrapper.isPPT()) {
                ((ZegoDocumentPPTPanel) mContentPanel).setOnPPTPanelSwipeListener(new ZegoDocumentPPTPanel.OnPPTPanelSwipeListener() {

                    @Override
                    public void onPPTPanelSwipeLeft() {
                        if (mOnDocumentTouchListener != null) {
                            mOnDocumentTouchListener.onPanelSwipeLeft();
                        }
                    }

                    @Override
                    public void onPPTPanelSwipeRight() {
                        if (mOnDocumentTouchListener != null) {
                            mOnDocumentTouchListener.onPanelSwipeRight();
                        }
                    }
                });
            } else if (mZegoDocumentWrapper.isBlank()) {
                ((ZegoDocumentBlankPanel) mContentPanel).setOnBlankPanelSwipeListener(new ZegoDocumentBlankPanel.OnBlankPanelSwipeListener() {

                    @Override
                    public void onBlankPanelSwipeLeft() {
                        if (mOnDocumentTouchListener != null) {
                            mOnDocumentTouchListener.onPanelSwipeLeft();
                        }
                    }

                    @Override
                    public void onBlankPanelSwipeRight() {
                        if (mOnDocumentTouchListener != null) {
                            mOnDocumentTouchListener.onPanelSwipeRight();
                        }
                    }
                });
            }

            // Loading happens only after the panel is attached and its swipe relay is set.
            mContentPanel.activeContent(mZegoDocumentWrapper.getUrl());

        }
    }

    /**
     * contentPanel must not be null. The new view goes in at index 0, below other children; if it
     * already has a parent it is only logged, yet it still becomes the current panel.
     */
    private void refreshContentPanel(ILocalContentPanelOperate contentPanel) {
        if (mContentPanel != null) {
            removeView(mContentPanel.asView());
        }

        mContentPanel = contentPanel;
        if (mContentPanel.asView() != null) {
            if (mContentPanel.asView().getParent() == null) {
                addView(mContentPanel.asView(), 0);
            } else {
                Logger.printLog(TAG, "mContentPanel.asView() has Parent");
            }
        }
    }

    /**
     * Needs a content panel to have been set through activeContent().
     */
    @Override
    public int getViewWidth() {
        return mContentPanel.getViewWidth();
    }

    /**
     * Empty here; loading goes through the no-argument activeContent(), which calls this method on
     * the panel.
     */
    @Override
    public void activeContent(String url) {

    }

    public void setPanelEnable(boolean panelEnable) {
        ZegoDocumentView.panelEnable = panelEnable;
    }

    @Override
    public View asView() {
        return this;
    }

    public static void setScrollMode(boolean scrollMode) {
        ZegoDocumentView.scrollMode = scrollMode;
    }

    public void setReloadFileMode(boolean reloadFileMode) {
        this.reloadFileMode = reloadFileMode;
    }

    /**
     * With scrollMode off, ACTION_DOWN also goes to onTouchEvent before normal dispatch, so the
     * panel sees the start of the gesture even when a child handles it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!scrollMode) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                onTouchEvent(ev);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (reloadFileMode) {
            return false;
        }

        // Gestures with two or more pointers, such as a pinch, are always intercepted; this event
        // goes to the panel only while it is enabled.
        if (ev.getPointerCount() >= 2) {
            if (panelEnable) {
                this.onDocumentViewTouch(ev);
            }
            return true;
        }

        if (scrollMode) {
            return true;
        } else {
            // With scrollMode off, children keep the touch only while the panel is enabled.
            return !panelEnable;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A PDF with content length 0 drops the event, yet the gesture is still consumed. With no
        // wrapper set, the event is dropped as well.
        if (panelEnable && mZegoDocumentWrapper != null
                && (!mZegoDocumentWrapper.isPdf() || !(this.getContentLength() == 0))) {
            onDocumentViewTouch(event);
        }
        return true;
    }

    @Override
    public boolean onDocumentViewTouch(MotionEvent event) {
        // Returns false when no panel is set.
        return mContentPanel != null && mContentPanel.onDocumentViewTouch(event);
    }

    @Override
    public void localFlipPage(int page) {
        Logger.printLog(TAG, "localFlipPage() called with: targetPage = [" + page + "]");
        if (mContentPanel != null) {
            mContentPanel.localFlipPage(page);
        }
    }

    @Override
    public void scrollTo(float scrolledRatio) {
        Logger.printLog(TAG, "scrollTo() called with: offset = [" + scrolledRatio + "]");
        if (mContentPanel != null) {
            mContentPanel.scrollTo(scrolledRatio);
        }
    }

    @Override
    public void scrollDone(float scrolledRatio) {
        if (mContentPanel != null) {
            mContentPanel.scrollDone(scrolledRatio);
        }
    }

    @Override
    public int getContentLength() {
        // Returns 0 with no panel, which onTouchEvent treats the same as an empty PDF.
        return mContentPanel == null ? 0 : mContentPanel.getContentLength();
    }

    /**
     * Receives the left and right swipes relayed from PPT and blank panels in activeContent().
     */
    public interface OnDocumentTouchListener {
        void onPanelSwipeLeft();

        void onPanelSwipeRight();
    }

}
