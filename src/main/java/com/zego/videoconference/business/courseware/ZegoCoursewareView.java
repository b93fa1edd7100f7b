/*
 * Hosts one courseware and keeps its layers in step: a content panel, a whiteboard layered above
 * it, and above both a reload overlay, a load progress bar and a count of users who opened the
 * file. bindCoursewareWrapper must run first; it picks the panel type, and activeContent then
 * inserts the panel at index 0 and starts loading. The panel's load callbacks set renderSuccess,
 * the progress bar, the reload overlay and the open-user counts, and calcOriginSize then sizes the
 * whiteboard and the panel. Gestures are ignored until rendering succeeds. After that, pan and
 * zoom go through zegoScaleHelper, and for users with permission the transformed event goes to the
 * whiteboard or to the panel, chosen by needTouchEvent.
 */
package com.zego.videoconference.business.courseware;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import com.zego.videoconference.business.courseware.document.content_panel.BaseContentPanel;
import com.zego.videoconference.business.courseware.document.content_panel.ZegoDocumentBlankPanel;
import com.zego.videoconference.business.courseware.document.content_panel.ZegoDocumentCommonPanel;
import com.zego.videoconference.business.courseware.document.content_panel.ZegoScaleHelper;
import com.zego.videoconference.widget.OpenFileProgressBar;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.manager.cmodule.courseware.ZegoCoursewareWrapper;
import com.zego.zegosdk.manager.user.UserModel;
import com.zego.zegosdk.manager.user.ZegoUserManager;
import com.zego.zegosdk.manager.whiteboard.DrawTools;
import com.zego.zegosdk.utils.DisplayWindowUtils;

/**
 * 将白板View和Content的View统一管理
 *
 * 1. 处理手势事件分发到指定的View
 * 2. 处理原始大小的计算
 * 3. UI状态变更
 */
public class ZegoCoursewareView extends ZegoScaleView {

    private final static String TAG = "ZegoCoursewareView";

    // 最小缩放系数
    public static float MINIMUM_ZOOM = 1F;
    // 最大缩放系数
    public static float MAXIMUM_ZOOM = 3F;

    /**
     * Null until bindCoursewareWrapper gives a wrapper; most gesture and accessor methods return
     * early or return defaults while it is null.
     */
    private ZegoCoursewareWrapper mZegoCoursewareWrapper;
    /**
     * Set only by calcOriginSize; both stay 0 until then, including when the constructor passes
     * them to zegoScaleHelper.
     */
    private float mOriginWidth;
    private float mOriginHeight;
    /**
     * Product of every pinch step, clamped to [MINIMUM_ZOOM, MAXIMUM_ZOOM]; for example 1 × 1.5 ×
     * 2.5 = 3.75 is clamped to 3. It is set back to 1 by resetScaleFactor and by page changes on
     * blank documents.
     */
    private float currentScaleFactor = 1f;
    private OnDocumentSwipeListener mOnDocumentSwipeListener;
    private OnDocTouchListener onDocTouchListener;
    /**
     * Created lazily in bindCoursewareWrapper and set to null on detach; its concrete type follows
     * the wrapper's canLoadWithPdf at creation time.
     */
    private BaseContentPanel mContentPanel;
    ZegoScaleHelper zegoScaleHelper;
    // 请求触摸事件默认为false
    // true 所有事件交由ZegoWhiteboardView来处理
    // false 交由Content来处理
    private boolean needTouchEvent = false;
    private ZegoWhiteboardView mWhiteboardView;
    // 加载失败Dialog
    private ReloadFileLayout mReloadFileLayout;
    // 进度条
    private OpenFileProgressBar mOpenFileProgressBar;
    // 打开文档的人数显示
    private OpenCourseCountView openCourseCountView;

    /**
     * Cleared by activeContent and by progress or failure callbacks, and set by
     * onInitiallyRendered or by a successful non-PDF load; isRenderSuccess gates every gesture
     * path on it.
     */
    private boolean renderSuccess;

    public ZegoCoursewareView(Context context) {
        this(context, null);
    }

    public ZegoCoursewareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Children are added in stacking order: whiteboard, reload overlay, progress bar, count
        // view. The content panel is later inserted at index 0 so it draws beneath all of them.
        mWhiteboardView = new ZegoWhiteboardView(getContext());
        mWhiteboardView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(mWhiteboardView);

        mReloadFileLayout = new ReloadFileLayout(getContext());
        FrameLayout.LayoutParams lp
                = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        mReloadFileLayout.setLayoutParams(lp);
        mReloadFileLayout.setOnReloadClickListener(() -> {
            // Passes reloadWeb as true, so the open-user list survives a retry after a failed
            // load.
            activeContent(true);
            mReloadFileLayout.setVisibility(GONE);
        });
        mReloadFileLayout.setVisibility(GONE);
        mReloadFileLayout.setGravity(Gravity.CENTER);
        mReloadFileLayout.setBackgroundColor(0x88FFFFFF);
        addView(mReloadFileLayout);

        mOpenFileProgressBar = new OpenFileProgressBar(getContext());
        mOpenFileProgressBar.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT
                , FrameLayout.LayoutParams.MATCH_PARENT));
        mOpenFileProgressBar.setVisibility(GONE);
        addView(mOpenFileProgressBar);

        // 打开课件的人数View
        openCourseCountView = new OpenCourseCountView(getContext());
        addView(openCourseCountView);
        openCourseCountView.setVisible(false);

        // Both sizes are still 0 at this point; the helper gets real dimensions later through
        // setSize in calcOriginSize.
        zegoScaleHelper = new ZegoScaleHelper(mOriginWidth, mOriginHeight, this);
    }

    // 绑定课件
    public void bindCoursewareWrapper(ZegoCoursewareWrapper zegoCoursewareWrapper, boolean newCreateCourse) {
        Logger.i(TAG, "bindCoursewareWrapper() called with: zegoCoursewareWrapper = [" + zegoCoursewareWrapper + "], newCreateCourse = [" + newCreateCourse + "]");
        // The field is assigned before the null check, so binding null also unbinds the previous
        // wrapper.
        mZegoCoursewareWrapper = zegoCoursewareWrapper;
        if (mZegoCoursewareWrapper == null) {
            return;
        }
        // PDF 白板不可见
        if (zegoCoursewareWrapper.canLoadWithPdf()) {
            // The whiteboard stays hidden for PDF-capable documents until onInitiallyRendered
            // makes it visible again.
            mWhiteboardView.setVisibility(GONE);
        }
        mZegoCoursewareWrapper.setOpenUserCountListener(new ZegoCoursewareWrapper.OpenUserCountListener() {
            @Override
            public void onOpenUserCountChanged(int openUserCount) {
                // Count updates that arrive while detached are dropped. loadFinished and
                // onUserEnterOrExit refresh the count from the wrapper later.
                if (!isAttachedToWindow()) {
                    return;
                }
                Logger.i(TAG, "onOpenUserCountChanged() called with: openUserCount = [" + openUserCount + "]");
                openCourseCountView.setOpenCount(openUserCount);
            }
        });

        boolean self = ZegoUserManager.getInstance().isSelf(mZegoCoursewareWrapper.getCreatorId());
        // 判断文档是否存在
        boolean hasDocument = mZegoCoursewareWrapper.hasDocument();
        // 只有自己新建的课件才显示打开人数
        if (newCreateCourse && self && hasDocument) {
            openCourseCountView.setOpenCount(mZegoCoursewareWrapper.getOpenUserCount());
            openCourseCountView.setVisible(true);
        } else {
            openCourseCountView.setShowToast(false);
        }

        // 绑定白板
        mWhiteboardView.setWhiteboardId(mZegoCoursewareWrapper.getWhiteboardId());
        mWhiteboardView.setPanelType(mZegoCoursewareWrapper.getDocType());
        // 构建content
        if (mContentPanel == null) {
            mContentPanel = getDocumentContentPanel(getContext());
            // The whiteboard receives the panel's operations, which ties the two layers together.
            mContentPanel.setOperateListener(mWhiteboardView);
        }
        if (mZegoCoursewareWrapper.isBlank()) {
            // Blank documents have no load callback to size them, so they are sized here at bind
            // time; the course height is passed for both height and showHeight.
            calcOriginSize(mZegoCoursewareWrapper.getCourseWidth(), mZegoCoursewareWrapper.getCourseHeight(), mZegoCoursewareWrapper.getCourseHeight(), mZegoCoursewareWrapper.getDocType());
        }
    }

    public void onBeSwitch() {
        if (mContentPanel != null) {
            mContentPanel.viewDidBeSwitch();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Removes the panel and drops both references, so a later bind on this view builds a new
        // panel.
        if (mZegoCoursewareWrapper != null && mContentPanel != null) {
            removeView(mContentPanel.getPanelView());
            mContentPanel.setOperateListener(null);
            mContentPanel.viewWillBeRemove();
            mContentPanel = null;
        }
        super.onDetachedFromWindow();
    }

    public boolean isOriginalSize() {
        // An exact float comparison works because the clamp in onScale yields exactly MINIMUM_ZOOM
        // (1) when the user pinches back past the original size.
        return currentScaleFactor == 1;
    }

    public boolean isRenderSuccess() {
        if (mZegoCoursewareWrapper == null) {
            return false;
        }
        // Blank documents count as rendered at once, since they load no content.
        if (mZegoCoursewareWrapper.isBlank()) {
            return true;
        }
        return renderSuccess;
    }

    /**
     * 原始大小的计算
     */
    public void calcOriginSize(float width, float height, float showHeight, int docType) {
        Logger.i(TAG, "calcOriginSize() called with: width = [" + width + "], height = [" + height + "], showHeight = [" + showHeight + "], docType = [" + docType + "]");
        // 白板显示的屏幕大小
        float displayWidth = (float) DisplayWindowUtils.getCourseDisplayWidth();
        float displayHeight = (float) DisplayWindowUtils.getCourseDisplayHeight();
        mOriginWidth = displayWidth;
        mOriginHeight = displayHeight;
        Logger.i(TAG, "calcOriginSize,DisplayWindowUtils.getDisplayWidth(): " + displayWidth + ",getDisplayHeight():" + displayHeight);
        if (ZegoCoursewareWrapper.canLoadWithPdf(docType)) {
            mOriginWidth = width;
            mOriginHeight = Math.min(showHeight, mOriginHeight);
        }

        // Narrow content doubles the drawing pixel ratio. A width of 600 on a 1920 display gives
        // 600/1920 ≈ 0.31 < 0.5, so the ratio is 600/1280×2 = 0.9375; a width of 1600 gives
        // 1600/1280 = 1.25.
        if (mOriginWidth / DisplayWindowUtils.getCourseDisplayWidth() < 0.5) {
            DrawTools.setZegoPxRadio(mOriginWidth / 1280.0f * 2);
        } else {
            DrawTools.setZegoPxRadio(mOriginWidth / 1280.0f);
        }
        // Needs a bound wrapper and an existing panel. Both callers, bindCoursewareWrapper after
        // its null check and loadFinished, provide them.
        if (mZegoCoursewareWrapper.isBlank()) {
            // 空白文档的白板宽度为5倍
            getWhiteboardView().setWhiteboardSize(((int) mOriginWidth * 5), (int) mOriginHeight);
        } else {
            // Non-blank whiteboards use the full unclamped content height, so drawing can cover
            // pages beyond the visible origin height.
            getWhiteboardView().setWhiteboardSize(((int) mOriginWidth), (int) height);
            Logger.i("docs-app", String.format("setSize Whiteboard width:%d height:%d", (int) mOriginWidth, (int) height));
        }
        mContentPanel.setPanelSize((int) mOriginWidth, (int) mOriginHeight);
        Logger.i("docs-app", String.format("setSize ContentView width:%d height:%d", (int) mOriginWidth, (int) mOriginHeight));
        getWhiteboardView().setWhiteboardViewSize((int) mOriginWidth, (int) mOriginHeight);
        // The helper gets the display size and not the origin size; it bounds pan and zoom against
        // the visible window.
        zegoScaleHelper.setSize(displayWidth, displayHeight);
    }

    public void activeContent(boolean reloadWeb) {
        Logger.i(TAG, "activeContent() called with: reloadWeb = [" + reloadWeb + "]");
        if (mZegoCoursewareWrapper == null) {
            return;
        }
        // Gestures stay blocked from here until a load callback sets the flag again.
        renderSuccess = false;
        if (!reloadWeb) {
            // A fresh activation clears the open-user list; a reload keeps it.
            mZegoCoursewareWrapper.clearOpenUsers();
        }
        // Relies on mContentPanel created in bindCoursewareWrapper.
        refreshContentPanel();
        mContentPanel.activeContent(mZegoCoursewareWrapper.getDocsFileId()
                , mZegoCoursewareWrapper.getShareToken()
                , mZegoCoursewareWrapper.getContentName());
    }

    // 刷新页码
    public void updatePageIndex() {
        mContentPanel.updatePageIndex();
    }

    /**
     * 有用户进入或退出房间
     *
     * @param userId
     * @param isEnter true:有用户进入  false:有用户退出
     */
    public void onUserEnterOrExit(String userId, boolean isEnter) {
        if (mZegoCoursewareWrapper == null) {
            return;
        }
        // Only exits change the wrapper's open users; an entering user just triggers a refresh of
        // the displayed count.
        if(!isEnter){
            mZegoCoursewareWrapper.onUserExit(userId);
        }
        // 更新打开课件的人数
        openCourseCountView.setOpenCount(mZegoCoursewareWrapper.getOpenUserCount());
    }

    private void refreshContentPanel() {
        // Removing the panel first lets addView succeed whether or not the panel already has this
        // parent, because Android's addView throws for a child that still has one. Index 0 keeps
        // it under the whiteboard and the overlays.
        removeView(mContentPanel.getPanelView());
        addView(mContentPanel.getPanelView(), 0);
        mContentPanel.viewDidBeAdd();
    }

    // 请求手势事件
    public void requestTouchEvent(boolean needTouchEvent) {
        Logger.i(TAG, "requestTouchEvent() called with: needTouchEvent = [" + needTouchEvent + "]");
        this.needTouchEvent = needTouchEvent;
    }

    @Override
    public void onGestureTouchEvent(MotionEvent motionEvent) {
        if (mZegoCoursewareWrapper == null) {
            return;
        }

        if(!isRenderSuccess()){
            return;
        }

        // The event is changed in place and its offsets add up: first into this view's space, then
        // through transformEvent, then into the target child's space.
        motionEvent.offsetLocation(-getLeft(), -getTop());
        // 是否持有权限
        boolean hasPermission = ZegoUserManager.getInstance().getMyUserModel().hasPermission();

        // 无白板权限、不是在画状态  则进行移动或收到取消，放大走这里
        if(!hasPermission || !needTouchEvent) {
            // View的移动、缩放事件最先处理
            zegoScaleHelper.onGestureTouchEvent(motionEvent);
            if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP || motionEvent.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                // On release or cancel the helper snaps the view back into bounds.
                zegoScaleHelper.correctViewPosition(motionEvent);
            }
        }

        // 持有白板权限才继续往下走
        if (!hasPermission) {
            // Users without permission stop here, so they can only pan and zoom.
            return;
        }

        // 经过ZegoScaleView进行转换事件以后，可以获得最终缩放的View的矩形位置，根据这个矩形进行再次变换手势事件的位置，分发到指定的View
        zegoScaleHelper.transformEvent(motionEvent);
        if (needTouchEvent) {
            // needTouchEvent为true 都交由白板处理
            // 当是一指可以画画，多指不给画画
            if (motionEvent.getPointerCount() == 1) {
                motionEvent.offsetLocation(-mWhiteboardView.getLeft(), -mWhiteboardView.getTop());
                mWhiteboardView.onGestureTouchEvent(motionEvent);
            }
        } else {
            // needTouchEvent为false 则交由Content处理
            if (mContentPanel != null) {
                motionEvent.offsetLocation(-mContentPanel.getPanelView().getLeft(), -mContentPanel.getPanelView().getTop());
                // 空白文档不走这里
                if(!mZegoCoursewareWrapper.isBlank()) {
                    mContentPanel.onGestureTouchEvent(motionEvent);
                }
            }
        }

        // 如果是抬手，则校正位置
        if(motionEvent.getActionMasked() == MotionEvent.ACTION_UP || motionEvent.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            if(mContentPanel != null) {
                mContentPanel.correctViewPosition(motionEvent);
            }
        }
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        if (mZegoCoursewareWrapper == null) {
            return;
        }

        if(!isRenderSuccess()){
            return;
        }

        // Subtracting left and top turns the focus point into this view's coordinates; the helper
        // receives the final clamped factor.
        zegoScaleHelper.onScaleEnd(detector.getFocusX() - getLeft(), detector.getFocusY() - getTop(), currentScaleFactor);
        mContentPanel.onScaleChangeEnd(currentScaleFactor);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (mZegoCoursewareWrapper == null) {
            return false;
        }

        if(!isRenderSuccess()){
            return false;
        }

        // Returning true below makes the detector report each factor relative to the previous
        // event, which is why multiplying builds the total zoom.
        currentScaleFactor *= detector.getScaleFactor();
        currentScaleFactor = Math.max(MINIMUM_ZOOM, Math.min(currentScaleFactor, MAXIMUM_ZOOM));
        zegoScaleHelper.onScale(detector.getFocusX() - getLeft(), detector.getFocusY() - getTop(), currentScaleFactor);
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (mZegoCoursewareWrapper == null || mContentPanel == null) {
            return false;
        }

        if(!isRenderSuccess()){
            return false;
        }

        if (needTouchEvent) {
            return false;
        }
        // Page swipes apply only to users with permission, at original size, on panels that
        // support horizontal flipping.
        if (ZegoUserManager.getInstance().getMyUserModel().hasPermission() && isOriginalSize()) {
            if (mContentPanel.supportHorizontalFlip()) {
                boolean consume = false;
                if (e2 == null || e1 == null) {
                    return consume;
                }
                // The finger must move more than 200 px with |velocityX| above 50. A drag from
                // x=100 to x=400 gives 300, so onPanelSwipeLeft fires; a drag the other way fires
                // onPanelSwipeRight.
                if (e2.getX() - e1.getX() > 200 && Math.abs(velocityX) > 50) {
                    if (mOnDocumentSwipeListener != null) {
                        mOnDocumentSwipeListener.onPanelSwipeLeft();
                    }
                    consume = true;
                }

                if (e2.getX() - e1.getX() < -200 && Math.abs(velocityX) > 50) {
                    if (mOnDocumentSwipeListener != null) {
                        mOnDocumentSwipeListener.onPanelSwipeRight();
                    }
                    consume = true;
                }
                return consume;
            }
        }
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        if (onDocTouchListener != null) {
            // Touch start is reported before the superclass handles the down event.
            onDocTouchListener.startTouch();
        }
        return super.onDown(e);
    }

    @Override
    public void onActionFinish(MotionEvent motionEvent) {
        if (onDocTouchListener != null) {
            onDocTouchListener.endTouch();
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public void onScrollEnd(MotionEvent event) {
        // Scroll-end snapping is skipped until content has rendered.
        if (mContentPanel == null || !isRenderSuccess()) {
            return;
        }
        mContentPanel.onScrollEnd(event);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        boolean result = false;
        // The reload button is checked before the close button; a hit reloads exactly as the
        // overlay's own click listener does.
        if (inRangeOfView(getReloadFileDialog().getReloadButton(), motionEvent)) {
            activeContent(true);
            mReloadFileLayout.setVisibility(GONE);
            result = true;
        } else if (inRangeOfView(getOpenCountView().getCloseView(), motionEvent)) {
            getOpenCountView().setVisible(false);
            result = true;
        }

        return result;
    }

    private boolean inRangeOfView(View view, MotionEvent ev) {
        int[] location = new int[2];
        // Hidden views never match. Otherwise the raw screen position is tested against the view's
        // on-screen rectangle, with the edges counting as inside.
        if (view.getVisibility() != VISIBLE) {
            return false;
        }
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        return !(ev.getRawX() < x || ev.getRawX() > (x + view.getWidth()) || ev.getRawY() < y || ev.getRawY() > (y + view.getHeight()));
    }

    public void localFlipPage(int fileId) {
        Logger.i(TAG, "localFlipPage() called with: targetPage = [" + fileId + "]");
        // 空白文档重置白板、contentView位置和放大倍数
        if (mZegoCoursewareWrapper.isBlank()) {
            // 1.重置内部的缩放比例 2. 重置当前文档之前滑动的距离
            currentScaleFactor = 1f;
            mWhiteboardView.resetScaleFactor();
            zegoScaleHelper.resetScaleFactor();
        }
        if (mContentPanel != null) {
            mContentPanel.localFlipPage(fileId);
        }
        invalidate();
    }

    public void onReservedChanged(int reserved) {
        // 空白文档重置白板、contentView位置和放大倍数
        if (mZegoCoursewareWrapper.isBlank()) {
            // 1.重置内部的缩放比例 2. 重置当前文档之前滑动的距离
            currentScaleFactor = 1f;
            mWhiteboardView.resetScaleFactor();
            zegoScaleHelper.resetScaleFactor();
        }
        if (mContentPanel != null) {
            mContentPanel.onReservedChanged(reserved);
        }
    }

    public float getContentLength() {
        if (mContentPanel == null) {
            // Returns 0 when no panel exists, such as before bind or after detach.
            return 0;
        }
        return mContentPanel.getContentHeight();
    }

    public int getContentWidth() {
        if (mContentPanel == null) {
            return 0;
        }
        return mContentPanel.getContentWidth();
    }

    // coursewareId
    public long getCoursewareId() {
        // Returns 0 and an empty title while unbound, which keeps toString usable.
        if (mZegoCoursewareWrapper == null) {
            return 0;
        }
        return mZegoCoursewareWrapper.getModuleId();
    }

    // coursewareTitle
    public String getCoursewareTitle() {
        if (mZegoCoursewareWrapper == null) {
            return "";
        }
        return mZegoCoursewareWrapper.getTitle();
    }

    public ZegoCoursewareWrapper getZegoCoursewareWrapper() {
        return mZegoCoursewareWrapper;
    }

    public ZegoWhiteboardView getWhiteboardView() {
        return mWhiteboardView;
    }

    public ReloadFileLayout getReloadFileDialog() {
        return mReloadFileLayout;
    }

    public OpenFileProgressBar getOpenFileProgressBar() {
        return mOpenFileProgressBar;
    }

    public OpenCourseCountView getOpenCountView() {
        return openCourseCountView;
    }

    /**
     * 重设放大系数
     */
    public void resetScaleFactor() {
        // Resets all three zoom states together; resetting only some of them would let drawing and
        // content drift apart.
        currentScaleFactor = 1f;
        mWhiteboardView.resetScaleFactor();
        zegoScaleHelper.resetScaleFactor();
    }

    public void setOnDocumentSwipeListener(OnDocumentSwipeListener listener) {
        mOnDocumentSwipeListener = listener;
    }

    public void setOnDocTouchListener(OnDocTouchListener listener) {
        onDocTouchListener = listener;
    }

    private OnContentLoadListener onContentLoadListener;
    public void setOnContentLoadListener(OnContentLoadListener onContentLoadListener) {
        this.onContentLoadListener = onContentLoadListener;
    }

    // 处理excel打开子文件事件
    public void onExcelSheetClick(int fileId) {
        mContentPanel.localFlipSubFile(fileId);
    }

    // 获取文档的内容渲染器
    public BaseContentPanel getDocumentContentPanel(Context context) {
        // Requires a bound wrapper. PDF-capable documents get a panel whose callbacks drive
        // progress, reload and sizing; all others get a blank panel drawn by the whiteboard.
        if(mZegoCoursewareWrapper.canLoadWithPdf()) {
            return new ZegoDocumentCommonPanel(context, mZegoCoursewareWrapper, new ZegoDocumentCommonPanel.OnPdfListener() {
                @Override
                public void onUpdateProgress(int percent) {
                    // While detached only the bar's value is stored, and the bar is not shown.
                    renderSuccess = false;
                    // 如果 当前View不处于显示的窗口 则不处理
                    if (!isAttachedToWindow() || getParent() == null) {
                        getOpenFileProgressBar().setProgressBarProgress(percent);
                        return;
                    }

                    getOpenFileProgressBar().setVisibility(VISIBLE);
                    // A report of 100 is shown as 99, so the bar never looks complete before
                    // loadFinished sets 100 and hides it.
                    final int progress = (percent == 100 ? percent - 1 : percent);
                    getOpenFileProgressBar().setProgressBarProgress(progress);
                }

                /**
                 * 文档加载完成
                 * @param success 是否加载成功
                 */
                @Override
                public void loadFinished(boolean success) {
                    if(success) {
                        // Open-user bookkeeping runs even while detached. The creator records
                        // their own user id; other users send the load-success command only when
                        // the creator's model is known locally.
                        if (ZegoUserManager.getInstance().isSelf(mZegoCoursewareWrapper.getCreatorId())) {
                            UserModel userModel = ZegoUserManager.getInstance().getMyUserModel();
                            if (userModel != null) {
                                mZegoCoursewareWrapper.addOpenUserCount(userModel.getUserId());
                            }
                        } else {
                            // 创建者的用户model存在时才发送加载成功信令
                            UserModel userModel = ZegoUserManager.getInstance().getUserModel(mZegoCoursewareWrapper.getCreatorId());
                            if (userModel != null) {
                                mZegoCoursewareWrapper.sendLoadSuccessCommand();
                            }
                        }
                    }
                    // 如果 当前View不处于显示的窗口 则不处理
                    if(!isAttachedToWindow()) {
                        return;
                    }
                    getOpenFileProgressBar().setProgressBarProgress(100);
                    getOpenFileProgressBar().setVisibility(GONE);
                    // A failed load shows the reload overlay and reports failure.
                    if (!success) {
                        renderSuccess = false;
                        getReloadFileDialog().setVisibility(VISIBLE);
                        if(onContentLoadListener != null) {
                            onContentLoadListener.onContentLoadFinished(mZegoCoursewareWrapper, false);
                        }
                    } else {
                        if (mZegoCoursewareWrapper.canLoadWithPdf()) {
                            // PDF loads are sized here, and renderSuccess is left to
                            // onInitiallyRendered, which also informs the listener. Other loads
                            // are reported and marked rendered at once.
                            calcOriginSize(mContentPanel.getContentWidth(), mContentPanel.getContentHeight(), mContentPanel.getShowHeight(), mZegoCoursewareWrapper.getDocType());
                        } else {
                            if(onContentLoadListener != null) {
                                onContentLoadListener.onContentLoadFinished(mZegoCoursewareWrapper, success);
                            }
                            renderSuccess = true;
                        }
                    }
                    // Refreshes the badge after the bookkeeping above may have changed the count.
                    openCourseCountView.setOpenCount(mZegoCoursewareWrapper.getOpenUserCount());
                }

                /**
                 * 首页渲染完成
                 */
                @Override
                public void onInitiallyRendered() {
                    Logger.i(TAG, "onInitiallyRendered() called with: zegoDocumentWrapper = [" + mZegoCoursewareWrapper + "]");
                    // Set before the attach check, so gestures are allowed even if the first page
                    // rendered while detached.
                    renderSuccess = true;
                    // 如果 当前View不处于显示的窗口 则不处理
                    if (!isAttachedToWindow()) {
                        return;
                    }
                    // Shows again the whiteboard that bindCoursewareWrapper hid for PDF-capable
                    // documents.
                    getWhiteboardView().setVisibility(VISIBLE);
                    if (onContentLoadListener != null) {
                        onContentLoadListener.onContentLoadFinished(mZegoCoursewareWrapper, true);
                    }
                }
            });
        } else {
            return new ZegoDocumentBlankPanel(context, mZegoCoursewareWrapper, mWhiteboardView);
        }
    }

    public interface OnDocumentSwipeListener {
        void onPanelSwipeLeft();
        void onPanelSwipeRight();
    }

    // 文档触摸事件的回调
    public interface OnDocTouchListener {
        // 开始触摸
        void startTouch();
        // 结束触摸
        void endTouch();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The helper gets the canvas before the children are drawn.
        zegoScaleHelper.dispatchDraw(canvas);
        super.dispatchDraw(canvas);
    }

    public interface OnContentLoadListener {
        void onContentLoadFinished(ZegoCoursewareWrapper wrapper, boolean isSuccess);
    }

    @Override
    public String toString() {
        return "ZegoCoursewareView{" +
                "getCoursewareId=" + getCoursewareId() +
                "getTitle=" + getCoursewareTitle() +
                ", renderSuccess=" + renderSuccess +
                '}';
    }
}
