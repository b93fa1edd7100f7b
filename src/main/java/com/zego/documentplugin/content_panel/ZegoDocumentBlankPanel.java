/*
 * Serves as the panel for blank documents. It has no View of its own and passes flips, scrolls,
 * width and content length on to the outer operator given through addListenerOperate, turning a
 * page index into a pixel position by multiplying it by that operator's view width. Page changes
 * are also reported through ZegoDocumentMsgSender as messages 1004 to 1006. Touch handling only
 * detects horizontal swipes of pointer 0 and reports them to an optional swipe listener.
 * addListenerOperate must be called before any flip, scroll or activeContent call, since those
 * calls use the operator without a null check.
 */
package com.zego.documentplugin.content_panel;

import android.view.MotionEvent;
import android.view.View;

import com.zego.document.ZegoDocumentModel;
import com.zego.documentplugin.ZegoDocumentMsgSender;
import com.zego.zegosdk.Logger.Logger;

public class ZegoDocumentBlankPanel implements IFullContentPanelOperate {
    private final static String TAG = "ZegoDocumentBlankPanel";
    private int pageCount;
    /**
     * The page shown, counted from 1; it is sent as currentPage - 1 in message 1005.
     */
    private int currentPage = 1;
    private ZegoDocumentModel documentModel;

    private IFullContentPanelOperate mListenerOperate;

    /**
     * Minimum horizontal travel, in MotionEvent x units, before a touch counts as a swipe.
     */
    private static final int SWIPE_DISTANCE_THRESHOLD = 200;
    private float beginX;

    public void setOnBlankPanelSwipeListener(OnBlankPanelSwipeListener mOnBlankPanelSwipeListener) {
        this.mOnBlankPanelSwipeListener = mOnBlankPanelSwipeListener;
    }

    private OnBlankPanelSwipeListener mOnBlankPanelSwipeListener;

    public ZegoDocumentBlankPanel(int pageCount, ZegoDocumentModel documentModel) {
        Logger.printLog(TAG, "ZegoDocumentBlankPanel() called with: pageCount = [" + pageCount + "]");

        this.pageCount = pageCount;
        this.documentModel = documentModel;
    }

    @Override
    public void addListenerOperate(IFullContentPanelOperate listenerOperate) {
        this.mListenerOperate = listenerOperate;

    }

    /**
     * The panel has no view of its own: it returns null here and 0 from getViewWidth, and
     * positions come from the outer operator's width.
     */
    @Override
    public View asView() {
        return null;
    }

    @Override
    public int getViewWidth() {
        return 0;
    }


    /**
     * Sends the page count, then replays through sdkFlipPage the page stored in the shared
     * document model.
     */
    @Override
    public void activeContent(String tag) {
        Logger.printLog(TAG, "activeContent() called with: pageCount = [" + pageCount + "], currentPage = [" + currentPage + "]");
        ZegoDocumentMsgSender.getInstance().send(1004, pageCount);

        sdkFlipPage(documentModel.currentPage());
    }

    /**
     * With targetPage 40000 and an outer width of 1080: pageOffset is 2.0, currentPage becomes 3,
     * position 2160 is passed on, and message 1005 carries 2. A value of 30000 gives offset 1 and
     * page 2.
     */
    @Override
    public void sdkFlipPage(int targetPage) {
        Logger.printLog(TAG, "sdkFlipPage() called with: targetPage = [" + targetPage + "]");

        // integer division: whole pages only
        float pageOffset = targetPage / 20000;
        currentPage = (int) (1 + pageOffset);
        int position = (int) (pageOffset * mListenerOperate.getViewWidth());

        mListenerOperate.sdkFlipPage(position);
        ZegoDocumentMsgSender.getInstance().send(1005, currentPage - 1);
    }

    @Override
    public void localFlipPage(int targetPage) {  // targetPage starts from 1
        Logger.printLog(TAG, "localFlipPage() called with: targetPage = [" + targetPage + "]");

        // Given page 3 and width 1080: position 2160 goes to the operator, message 1006 carries
        // 40000 in the unit sdkFlipPage takes, and message 1005 carries 2.
        currentPage = targetPage;
        targetPage--;
        int position = targetPage * mListenerOperate.getViewWidth();
        mListenerOperate.localFlipPage(position);
        ZegoDocumentMsgSender.getInstance().send(1006, "", targetPage * 20000);
        ZegoDocumentMsgSender.getInstance().send(1005, currentPage - 1);
    }

    @Override
    public void scrollTo(float offset) {
        Logger.printLog(TAG, "scrollTo() called with: offset = [" + offset + "]");

        mListenerOperate.scrollTo(offset);
    }

    @Override
    public boolean onDocumentViewTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only pointer id 0 sets the start x, so additional fingers do not move it.
                if (0 == event.getPointerId(event.getActionIndex())) {
                    beginX = event.getX();
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A cancel is measured the same way as a lift.
                if (0 == event.getPointerId(event.getActionIndex())) {
                    float deltaX;

                    // Down at x 100 and up at 350 gives 250, which is above 200, so
                    // onBlankPanelSwipeLeft fires; up at 250 gives 150 and nothing fires. A
                    // positive delta calls the Left method and a negative one calls the Right
                    // method.
                    deltaX = event.getX(event.findPointerIndex(0)) - beginX;
                    if (deltaX > SWIPE_DISTANCE_THRESHOLD) {
                        if (mOnBlankPanelSwipeListener != null) {
                            mOnBlankPanelSwipeListener.onBlankPanelSwipeLeft();
                        }
                    } else if (deltaX < -SWIPE_DISTANCE_THRESHOLD) {
                        if (mOnBlankPanelSwipeListener != null) {
                            mOnBlankPanelSwipeListener.onBlankPanelSwipeRight();
                        }
                    }
                }
                break;

            default:
                break;
        }

        // Returns true for every event, including the ones it ignores.
        return true;
    }

    @Override
    public void scrollDone(float offset) {
        Logger.printLog(TAG, "scrollDone() called with: offset = [" + offset + "]");
        mListenerOperate.scrollDone(offset);
    }

    @Override
    public int getContentLength() {
        return mListenerOperate.getContentLength();
    }

    public interface OnBlankPanelSwipeListener {
        void onBlankPanelSwipeLeft();
        void onBlankPanelSwipeRight();
    }
}
