/*
 * Shows a whiteboard with no document behind it, treating the whiteboard as a horizontal strip of
 * equal pages, each viewWidth wide. The shared courseware wrapper holds the page count and a
 * packed reserved value. The reserved value's horizontal percent times the page count gives the
 * current zero-based page. The panel scrolls the whiteboard to that page and reports it one-based
 * through ZegoMsgSender. Local flips pack the new position back into a reserved value, publish it
 * through ZegoCustomModuleManager and store it in the wrapper, so later activeContent,
 * onReservedChanged and updatePageIndex calls all read the same page.
 */
package com.zego.videoconference.business.courseware.document.content_panel;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.zego.videoconference.business.courseware.ZegoWhiteboardView;
import com.zego.videoconference.business.courseware.document.doc_interface.ISyncContentPanelOperate;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.custom.ZegoMsgSender;
import com.zego.zegosdk.manager.cmodule.ZegoCustomModuleManager;
import com.zego.zegosdk.manager.cmodule.courseware.ZegoCoursewareWrapper;

public class ZegoDocumentBlankPanel extends BaseContentPanel {
    private static final String TAG = "ZegoDocumentBlankPanel";
    private View mView;
    private ZegoWhiteboardView mWhiteboardView;
    ZegoCoursewareWrapper mCoursewareWrapper;


    /**
     * The placeholder view fills its parent and draws nothing; it only gives setPanelSize a view
     * to size.
     */
    public ZegoDocumentBlankPanel(Context context, ZegoCoursewareWrapper coursewareWrapper,
                                  ZegoWhiteboardView whiteboardView) {
        Logger.i(TAG, "ZegoDocumentBlankPanel() called with: pageCount = [" + context + "]");
        mCoursewareWrapper = coursewareWrapper;
        mView = new View(context);
        mView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        mWhiteboardView = whiteboardView;
    }

    @Override
    public void activeContent(String fileId, String remotePdfUrl, String contentName) {
        Logger.i(TAG, "activeContent() called with: pageCount = " + mCoursewareWrapper.getPageCount());
        // The page comes from the wrapper's stored reserved value, so activating restores the last
        // synced page. The whiteboard scrolls by whole page widths: a 1000-pixel-wide panel on
        // index 2 scrolls to x = 2000.
        int targetPageNumber = getWhiteboardPageIndex();
        mWhiteboardView.localFlipPage(viewWidth * targetPageNumber, 0);
        // The index is zero-based but the page number sent is one-based.
        ZegoMsgSender.getInstance().send(21005, targetPageNumber + 1);
        ZegoMsgSender.getInstance().send(21004, mCoursewareWrapper.getPageCount());
    }

    @Override
    public void viewDidBeAdd() {

    }

    @Override
    public void viewDidBeSwitch() {

    }

    @Override
    public void viewWillBeRemove() {

    }

    @Override
    public void onReservedChanged(int reserved) {
        Logger.i(TAG, "onReservedChanged() called with: reserved = [" + reserved + "]");
        // The reserved argument is only logged; the page is read back from the wrapper's stored
        // reserved value instead.
        int targetPageNumber = getWhiteboardPageIndex();
        mWhiteboardView.localFlipPage(viewWidth * targetPageNumber, 0);
        ZegoMsgSender.getInstance().send(21005, targetPageNumber + 1);
        mWhiteboardView.invalidate();
    }

    @Override
    public void localFlipPage(int pageNumber) {
        Logger.i(TAG, "localFlipPage() called with: targetPage = [" + pageNumber + "]");
        // Callers pass a one-based page number; it is made zero-based here before being used as a
        // scroll multiple and as a fraction.
        pageNumber--;
        mWhiteboardView.localFlipPage(viewWidth * pageNumber, 0);
        // The percent is the index divided by the page count: page 3 of 4 gives index 2 and 0.5,
        // which getWhiteboardPageIndex turns back into 0.5 * 4 = 2.
        int reserved = ZegoCoursewareWrapper.makeReserved(1.0f * pageNumber / mCoursewareWrapper.getPageCount(), 0, 0);
        ZegoCustomModuleManager.getInstance().setReserved(mCoursewareWrapper.getModuleId(), reserved);
        // Stored in the wrapper as well, so getWhiteboardPageIndex reads the new page from it.
        mCoursewareWrapper.setReserved(reserved);
    }

    @Override
    public void localFlipSubFile(int index) {
        Logger.i(TAG, "localFlipSubFile() called with: index = [" + index + "]");
    }

    @Override
    public View getPanelView() {
        return mView;
    }

    @Override
    public void correctViewPosition(MotionEvent ev) {

    }

    @Override
    public boolean supportHorizontalFlip() {
        return true;
    }

    @Override
    public void setOperateListener(ISyncContentPanelOperate listenerOperate) {

    }

    @Override
    public void onGestureTouchEvent(MotionEvent ev) {

    }

    @Override
    public float getContentHeight() {
        return viewHeight;
    }

    @Override
    public int getContentWidth() {
        // The content is the whole strip of pages laid side by side.
        return viewWidth * mCoursewareWrapper.getPageCount();
    }

    @Override
    public int getShowHeight() {
        return 0;
    }

    @Override
    public int getShowWidth() {
        return 0;
    }

    @Override
    public void updatePageIndex() {
        int targetPageNumber = getWhiteboardPageIndex();
        ZegoMsgSender.getInstance().send(21005, targetPageNumber + 1);
        ZegoMsgSender.getInstance().send(21004, mCoursewareWrapper.getPageCount());
    }

    private int getWhiteboardPageIndex() {
        int tatoalPageCount = mCoursewareWrapper.getPageCount();
        float percent = ZegoCoursewareWrapper.getHorizontalPercent(mCoursewareWrapper.getReserved());
        // The cast truncates, so a percent just short of a page boundary stays on the earlier
        // page: 0.49 with 4 pages gives 1.96, index 1.
        return (int) (percent * tatoalPageCount);
    }

    @Override
    public void onScaleChangeEnd(float scale) {

    }

    @Override
    public void onScrollEnd(MotionEvent e) {
        // The end of a scroll always reports a zero offset to the whiteboard, whatever the gesture
        // did.
        mWhiteboardView.scrollDone(0, 0);
    }

    @Override
    public void setPanelSize(int width, int height) {
        Logger.i(TAG, "setPanelSize() called with: width = [" + width + "], height = [" + height + "]");
        super.setPanelSize(width, height);
        // The background colour is set on the whiteboard view, not on the placeholder panel view.
        mWhiteboardView.setBackgroundColor(Color.parseColor("#1e1e1e"));
    }
}
