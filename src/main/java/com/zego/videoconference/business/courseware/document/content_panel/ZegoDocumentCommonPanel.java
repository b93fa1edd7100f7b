/*
 * Shows a loaded document file inside a DocContentView and keeps its position in step with the
 * shared courseware state. Loading starts in activeContent, but results arrive through the content
 * listener attached in viewDidBeAdd. onLoadDocInfo marks success, and onSwitchSubFile completes
 * the load by moving to the sub-file and offset packed in the wrapper's reserved value, then
 * calling loadFinished. Remote reserved changes switch sub-file or jump to the packed vertical
 * percent. Local flips and scrolls pack the current sub-file and percent into a reserved value and
 * publish it. Settled moves forward the scroll offset to the operate listener and report the page
 * number through ZegoMsgSender.
 */
package com.zego.videoconference.business.courseware.document.content_panel;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.zego.docsdk.DocContentView;
import com.zego.docsdk.VPRecyclerView;
import com.zego.videoconference.R;
import com.zego.videoconference.business.courseware.ZegoCoursewareView;
import com.zego.videoconference.business.courseware.document.doc_interface.ISyncContentPanelOperate;
import com.zego.videoconference.utils.ToastUtils;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.custom.ZegoMsgSender;
import com.zego.zegosdk.manager.cmodule.ZegoCustomModuleManager;
import com.zego.zegosdk.manager.cmodule.courseware.ZegoCoursewareWrapper;
import com.zego.zegosdk.manager.user.UserModel;
import com.zego.zegosdk.manager.user.ZegoUserManager;
import com.zego.zegosdk.utils.DisplayWindowUtils;
import com.zego.zegosdk.utils.ZegoAndroidUtils;
import com.zego.zegosdk.utils.ZegoJavaUtil;

import java.util.List;

public class ZegoDocumentCommonPanel extends BaseContentPanel {
    private static final String TAG = "ZegoDocumentCommonPanel docs-app";

    /**
     * 子文件切换类型
     * 来源于：不切换（0） 加载文件（1） 收到reserve（2） 本地切换（3）
     **/
    private static final int SWITCH_SUBFILE_FROM_INVALID = 0;
    private static final int SWITCH_SUBFILE_FROM_LOAD_FILE = 1;
    private static final int SWITCH_SUBFILE_FROM_RESERVED_CHANGED = 2;
    private static final int SWITCH_SUBFILE_FROM_LOCAL = 3;

    /**
     * Set to true only by onLoadDocInfo and cleared on failure. Page flips and gesture forwarding
     * are ignored until it is true, and activeContent does nothing once it is.
     */
    private boolean mIsLoadSuccess = false;
    private DocContentView mContentView;
    private ZegoCoursewareWrapper mCoursewareWrapper;

    /**
     * The last page number sent; syncPageIndexUpdate compares against it so that a message goes
     * out only when the page changes.
     */
    private int mCurPageNumber;

    private OnPdfListener mOnPdfListener;
    private ISyncContentPanelOperate mListenerOperate;

    /**
     * Starts as load-file so that the first onSwitchSubFile after loading is handled as finishing
     * the load. Each switch sets it before calling switchSubFile, and onSwitchSubFile resets it to
     * invalid once that switch is handled.
     */
    private int mSwitchSubfileFrom = SWITCH_SUBFILE_FROM_LOAD_FILE;

    public ZegoDocumentCommonPanel(Context context, ZegoCoursewareWrapper coursewareWrapper, OnPdfListener listener) {
        Logger.i(TAG, "ZegoDocumentCommonPanel() called with: pageCount = [" + context + "]");
        mCoursewareWrapper = coursewareWrapper;
        mOnPdfListener = listener;

        mContentView = (DocContentView) LayoutInflater.from(context).inflate(R.layout.layout_doc_common_view, null);
        mContentView.setSplitSize((int) DisplayWindowUtils.getCourseDisplayWidth(), (int) DisplayWindowUtils.getCourseDisplayHeight());
        mContentView.setImageDisplayMaxSize(ZegoAndroidUtils.getMaxHeight());
        mContentView.setRecyclerView((VPRecyclerView) mContentView.findViewById(R.id.vpListview));
        // getZoomView reads the RecyclerView set on the line above, so this call has to come after
        // setRecyclerView.
        mContentView.setContentMaxScaleFactor(getZoomView().getMaxScaleFactor());
        mContentView.setScrollDefaultCallback(docScrollDefaultCallback);
        // Rendered bitmaps go to the process-wide ZegoDocCommonCacheManager singleton, keyed by
        // strings the content view supplies; removeAllImageWithKey clears every entry whose key
        // starts with the given prefix.
        mContentView.setImageCacheInterface(new DocContentView.IImageCacheInterface() {
            @Override
            public Bitmap getImage(String s) {
                return ZegoDocCommonCacheManager.getInstance().getImage(s);
            }

            @Override
            public void putImage(String s, Bitmap bitmap) {
                ZegoDocCommonCacheManager.getInstance().putImage(s, bitmap);
            }

            @Override
            public void removeImage(String s) {
                ZegoDocCommonCacheManager.getInstance().removeImage(s);
            }

            @Override
            public void removeAllImageWithKey(String s) {
                ZegoDocCommonCacheManager.getInstance().removeImageWithKeyPrefix(s);
            }
        });
    }

    @Override
    public void viewDidBeAdd() {
        Logger.i(TAG, "viewDidBeAdd()");
        // The content listener is attached here rather than in the constructor, and detached again
        // in viewWillBeRemove.
        regDocContentListener();
    }

    @Override
    public void viewDidBeSwitch() {
        Logger.i(TAG, "viewDidBeSwitch() fileId:" + (mContentView != null ? mContentView.getDocFileId() : null));
        // Posted to the main looper so the update runs on the UI thread. The null check covers a
        // removal that happens before the post runs.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mContentView != null) {
                mContentView.updateVisableItems();
            }
        });
    }

    @Override
    public void viewWillBeRemove() {
        Logger.i(TAG, "viewWillBeRemove() fileId:" + (mContentView != null ? mContentView.getDocFileId() : null));
        // Callbacks are cleared before unloading, then the view is dropped. Methods below that use
        // mContentView without a null check must not run after this.
        unregDocContentListener();
        mContentView.setScrollDefaultCallback(null);
        mContentView.setRecyclerView(null);
        mContentView.unloadFile();
        mContentView = null;
    }

    @Override
    public void activeContent(String fileId, String remotePdfUrl, String contentName) {
        Logger.i(TAG, "activeContent() called with: docFileId = [" + fileId + "] contentName: " + contentName);
        // Once the document has loaded, further activation does not reload it.
        if (mIsLoadSuccess) {
            return;
        }

        // A removed view or an empty file id fails at once through loadFinished(false). Otherwise
        // success or failure is reported later by the content listener.
        if (mContentView == null || ZegoJavaUtil.isStringEmpty(fileId)) {
            mIsLoadSuccess = false;
            if (mOnPdfListener != null)
                mOnPdfListener.loadFinished(false);
        } else {
            mContentView.loadFile(fileId, remotePdfUrl);
        }
    }

    @Override
    public void onReservedChanged(int reserved) {
        Logger.i(TAG, "onReservedChanged() called with: reserved = [" + reserved + "]");
        // Reserved changes are dropped while the content view has no RecyclerView.
        if (mContentView.getRecyclerView() == null) {
            Logger.i(TAG, "ignore onReservedChanged for RecyclerView is null");
            return;
        }
        // The horizontal part of reserved selects the sub-file. A different sub-file resets the
        // zoom and switches, and its vertical offset is applied later in onSwitchSubFile; the same
        // sub-file jumps straight to the reserved offset.
        int targetSubFileIdx = ZegoCoursewareWrapper.getHorizontalPage(reserved);
        if (mContentView.getCurSubFileIdx() != targetSubFileIdx) {
            resetScaleFactor();
            mSwitchSubfileFrom = SWITCH_SUBFILE_FROM_RESERVED_CHANGED;
            mContentView.switchSubFile(targetSubFileIdx);
        } else {
            applyReserved(reserved);
        }
    }

    @Override
    public void localFlipPage(int pageNumber) {
        Logger.i(TAG, "localFlipPage() called with: targetPage = [" + pageNumber + "]");
        if (!mIsLoadSuccess) {
            return;
        }
        // Page numbers run from 1 to getPageCount; requests outside that range are ignored.
        if (pageNumber < 1 || pageNumber > mContentView.getPageCount()) {
            return;
        }
        // Once the flip completes, the panel forwards the scroll to the listener and publishes the
        // new reserved value if permitted. It also resets the zoom for horizontally flipped
        // documents and reports the page if it changed.
        mContentView.flipPage(pageNumber, true, () -> {
            syncListenerScrollDone();
            sdkSendReserved();
            if (mContentView.supportHorizontalFlip()) {
                resetScaleFactor();
            }
            syncPageIndexUpdate();
        });
    }

    @Override
    public void localFlipSubFile(int index) {
        Logger.i(TAG, "localFlipSubFile() called with: index = [" + index + "]");
        // Choosing the current sub-file does nothing. The reserved value is published with a zero
        // vertical percent because onSwitchSubFile scrolls a local switch to the top; the
        // wrapper's own reserved value is not updated here.
        if (index != mContentView.getCurSubFileIdx()) {
            resetScaleFactor();
            mSwitchSubfileFrom = SWITCH_SUBFILE_FROM_LOCAL;
            mContentView.switchSubFile(index);
            int reserved = ZegoCoursewareWrapper.makeReserved(0, index, 0);
            ZegoCustomModuleManager.getInstance().setReserved(mCoursewareWrapper.getModuleId(), reserved);
            Logger.i(TAG, "localFlipSubFile setReserved moduleId: " + mCoursewareWrapper.getModuleId()
                    + "  reserved: " + reserved);
        }
    }

    @Override
    public View getPanelView() {
        return mContentView;
    }

    @Override
    public void setOperateListener(ISyncContentPanelOperate listenerOperate) {
        this.mListenerOperate = listenerOperate;
    }

    @Override
    public float getContentHeight() {
        return mContentView.getContentSize().getHeight();
    }

    @Override
    public int getContentWidth() {
        return mContentView.getContentSize().getWidth();
    }

    @Override
    public int getShowWidth() {
        return mContentView.getShowSize().getWidth();
    }

    @Override
    public int getShowHeight() {
        return mContentView.getShowSize().getHeight();
    }

    @Override
    public void updatePageIndex() {
        float percent = mCoursewareWrapper.getVerticalPercent();
        // Finds the page under the vertical centre: percent 0.25 of 4000-pixel content in an
        // 800-pixel view gives 1000 + 400 = 1400. Unlike syncPageIndexUpdate, this reads the
        // position from the wrapper and always sends the page number.
        int offsetY = (int) Math.ceil(percent * getContentHeight()) + mContentView.getHeight() / 2;
        mCurPageNumber = mContentView.getPageIndex(offsetY);

        ZegoMsgSender.getInstance().send(21005, mCurPageNumber);
        ZegoMsgSender.getInstance().send(21004, mCoursewareWrapper.getPageCount());
    }

    @Override
    public boolean supportHorizontalFlip() {
        return mContentView.supportHorizontalFlip();
    }

    @Override
    public void onGestureTouchEvent(MotionEvent ev) {
        if (mIsLoadSuccess) {
            // Gestures reach the zoom view only after a successful load.
            getZoomView().onGestureTouchEvent(ev);
        }
    }

    @Override
    public void correctViewPosition(MotionEvent ev) {
        if (mIsLoadSuccess) {
            getZoomView().correctViewPosition(ev);
        }
    }

    @Override
    public void onScaleChangeEnd(float scale) {
        mContentView.setOutsideScale(scale);
    }

    @Override
    public void onScrollEnd(MotionEvent e) {

    }

    private void unregDocContentListener() {
        mContentView.setDocContentListener(null);
    }

    private void regDocContentListener() {
        // These callbacks from the content view drive the load state and the sub-file switching
        // described on the switch-source field.
        mContentView.setDocContentListener(new DocContentView.IDocContentInterface() {
            @Override
            public void onUpdateProgress(int progress) {
                if (mOnPdfListener != null) {
                    mOnPdfListener.onUpdateProgress(progress);
                }
            }

            @Override
            public void onLoadFileSuccess(int code) {
                // Code -115 only shows a tip; success itself is marked in onLoadDocInfo, not here.
                if (-115 == code) {
                    ToastUtils.showTopTips(R.string.file_open_warning_free_space_limit);

                }
            }

            @Override
            public void onLoadFileFail(int code, int subCode) {
                mIsLoadSuccess = false;
                if (mOnPdfListener != null) {
                    mOnPdfListener.loadFinished(false);
                }
            }

            @Override
            public void onLoadDocInfo() {
                // Sub-file names are stored in the wrapper before the load is marked successful.
                mCoursewareWrapper.setSheetListNames(getSubFileNameList());
                mIsLoadSuccess = true;
            }

            @Override
            public void onSwitchSubFile() {
                // Read once and captured by the lambdas below, so applyReserved uses the value as
                // it stood when the switch finished.
                int reserved = mCoursewareWrapper.getReserved();
                // A remote switch scrolls the new sub-file to the top, syncs, then applies the
                // vertical offset from reserved.
                if (mSwitchSubfileFrom == SWITCH_SUBFILE_FROM_RESERVED_CHANGED) {
                    mSwitchSubfileFrom = SWITCH_SUBFILE_FROM_INVALID;
                    mContentView.scrollToTop(() -> {
                        syncListenerScrollDone();
                        mListenerOperate.localSwitchSubFileDone();
                        syncPageIndexUpdate();
                        applyReserved(reserved);
                    });
                } else if (mSwitchSubfileFrom == SWITCH_SUBFILE_FROM_LOCAL) {
                    mSwitchSubfileFrom = SWITCH_SUBFILE_FROM_INVALID;
                    mContentView.scrollToTop(() -> {
                        syncListenerScrollDone();
                        mListenerOperate.localSwitchSubFileDone();
                        syncPageIndexUpdate();
                    });
                } else if (mSwitchSubfileFrom == SWITCH_SUBFILE_FROM_LOAD_FILE) {
                    // On first load the view may open a different sub-file than reserved names, so
                    // it switches again and returns. The messages and loadFinished then run only
                    // on the matching callback. For example, if reserved names sub-file 2 but
                    // sub-file 0 opened, the first callback switches and the second applies the
                    // offset.
                    int subFileIdx = ZegoCoursewareWrapper.getHorizontalPage(reserved);
                    if (mContentView.getCurSubFileIdx() != subFileIdx) {
                        mContentView.switchSubFile(subFileIdx);
                        return;
                    }
                    mSwitchSubfileFrom = SWITCH_SUBFILE_FROM_INVALID;
                    applyReserved(reserved);
                }
                // Reached on every path except the early return above, so loadFinished(true)
                // follows each handled sub-file switch, not only the first load.
                ZegoMsgSender.getInstance().send(21006, mContentView.getCurSubFileIdx());

                int pageCount = mContentView.getPageCount();
                ZegoMsgSender.getInstance().send(21004, pageCount);
                mCoursewareWrapper.setPageCount(pageCount);
                if (mOnPdfListener != null) {
                    mOnPdfListener.loadFinished(true);
                }
            }

            @Override
            public void onGetFirstImage() {
                Logger.i(TAG, "onGetFirstImage");
                if (mOnPdfListener != null) {
                    mOnPdfListener.onInitiallyRendered();
                }
            }

            @Override
            public void onAvoidOOM() {
                // The warning text depends on whether the local user created the courseware.
                if (ZegoUserManager.getInstance().isSelf(mCoursewareWrapper.getCreatorId())) {
                    ToastUtils.showTopWarning(R.string.file_ram_usage_limit_sharing_a);
                } else {
                    ToastUtils.showTopWarning(R.string.file_ram_usage_limit_shared_a);
                }
            }
        });
    }

    private void syncListenerScroll() {
        if (mListenerOperate != null && mContentView != null) {
            // The listener receives the vertical offset negated, while scrollDone below receives
            // it unnegated.
            mListenerOperate.scrollToOffset(mContentView.getHorizontalScrollOffset(), -mContentView.getVerticalScrollOffset());
        }
    }

    private void syncListenerScrollDone() {
        if (mContentView != null) {
            syncListenerScroll();
            scrollDone(mContentView.getHorizontalScrollOffset(), mContentView.getVerticalScrollOffset());
        }
    }

    private void syncPageIndexUpdate() {
        int curPageIndex = mCurPageNumber;
        // Looks up the page under the centre of the view: an offset of 1200 in an 800-pixel view
        // looks up position 1600.
        mCurPageNumber = mContentView.getPageIndex((int) mContentView.getVerticalScrollOffset() + mContentView.getHeight() / 2);
        if (curPageIndex != mCurPageNumber) {
            ZegoMsgSender.getInstance().send(21005, mCurPageNumber);
        }
    }

    private int getTargetOffsetYWithReserved(int reserved) {
        // Percent times content height, rounded up: 0.3 of 1000 gives 300, and 0.3333 of 1000
        // gives 334.
        return (int) Math.ceil(ZegoCoursewareWrapper.getVerticalPercent(reserved) * getContentHeight());
    }

    private void applyReserved(int reserved) {
        int offsetY = getTargetOffsetYWithReserved(reserved);
        // Vertically scrolling documents jump straight to the offset. Paged documents flip to the
        // nearest page, so a fractional index of 2.6 becomes 3, and they sync in the flip
        // callback.
        if (mContentView.supportVerticallyScroll()) {
            mContentView.scrollToOffsetY(offsetY, false);
        } else {
            float pageIndex = mContentView.getFloatPageIndex(offsetY);
            mContentView.flipPage(Math.round(pageIndex), false, () -> {
                syncListenerScrollDone();
                if (mContentView.supportHorizontalFlip()) {
                    resetScaleFactor();
                }
                syncPageIndexUpdate();
            });
        }
    }

    private void resetScaleFactor() {
        // The zoom is reset only when the view sits directly in a ZegoCoursewareView; otherwise
        // nothing happens.
        if (mContentView.getParent() instanceof ZegoCoursewareView) {
            ((ZegoCoursewareView) mContentView.getParent()).resetScaleFactor();
        }
    }

    private void scrollDone(float scrollX, float scrollY) {
        if (mListenerOperate != null) {
            mListenerOperate.scrollDone(scrollX, scrollY);
        }
    }

    private void sdkSendReserved() {
        // Without a user model or without permission nothing is published, so the move stays
        // local.
        UserModel user = ZegoUserManager.getInstance().getMyUserModel();
        if (user == null)
            return;
        if (user.hasPermission()) {
            // Percent is offset over content height: 500 of 2000 gives 0.25. The horizontal part
            // is 0 and the sub-file index goes in the middle.
            float percent = mContentView.getVerticalScrollOffset() / getContentHeight();
            int reserved = ZegoCoursewareWrapper.makeReserved(0, mContentView.getCurSubFileIdx(), percent);
            ZegoCustomModuleManager.getInstance().setReserved(mCoursewareWrapper.getModuleId(), reserved);
            Logger.i(TAG, "sdkSendReserved setReserved moduleId: " + mCoursewareWrapper.getModuleId()
                    + "  reserved: " + reserved);
        }
    }

    private ZoomRecyclerView getZoomView() {
        return (ZoomRecyclerView) mContentView.getRecyclerView();
    }

    private List<String> getSubFileNameList() {
        return mContentView.getSubFileNameList();
    }

    /**
     * While a scroll is in progress this only forwards the offset. At the end it also reports
     * scrollDone and publishes reserved if asked to. The page number is checked in both cases.
     */
    private DocContentView.IDocScrollDefaultCallback docScrollDefaultCallback = ((shouldSendReserved, isEnd) -> {
        if (!isEnd) {
            syncListenerScroll();
        } else {
            syncListenerScrollDone();
            if (shouldSendReserved) {
                sdkSendReserved();
            }
        }
        syncPageIndexUpdate();
    });

    /**
     * Lets the panel's owner learn the load outcome, the load progress and when the first image
     * has rendered.
     */
    public interface OnPdfListener {
        void loadFinished(boolean isSuccess);

        void onUpdateProgress(int progress);

        void onInitiallyRendered();
    }
}
