/*
 * Base view for a video module that the user can move, resize by its edge handles and scale with
 * two fingers inside its parent. Its outer box is the content box plus fixed paddings (20 dp on
 * three sides, 31 dp at the bottom), and the public size and position setters take content values
 * and add those paddings. Layout changes go first into a pending object, tempLayoutParam, which
 * the touch handling edits. The Directly setters, or update (the ViewToControl hook it is
 * registered with in NativeDrawController while attached), copy it into the real layout params. On
 * finger up, the final content position and size go to the OnViewListener.
 */
package com.zego.videoconference.business.video.stagevideo;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zego.videoconference.R;
import com.zego.videoconference.model.user.ZegoUserManager;
import com.zego.videoconference.utils.ViewUtil;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.utils.DimenUtil;

/**
 * 可移动（拖动、缩放）View 的基类
 */
public class ModuleView extends FrameLayout implements NativeDrawController.ViewToControl {

    private static final String TAG = "ModuleView";
    /**
     * The modes are distinct bits but are only compared with ==, so one mode holds at a time.
     */
    private static final int MODE_NONE = 0x0; //监听无模式
    private static final int MODE_DOWN = 0x1; //监听到Down事件
    private static final int MODE_MOVE = 0x2; //监听当前为移动模式 - 平移
    private static final int MODE_UP = 0x8; //监听到Up事件
    private static final int MODE_SCALE = 0x4; //监听当前为缩放模式
    private static final int MODE_DRAG = 0x10; //监听当前为拖动边界模式

    /**
     * Edge codes returned by getDrag; only one edge is dragged per gesture.
     */
    private static final int DRAG_NONE = 0;  // 没拖动
    private static final int DRAG_LEFT = 1;  // 拖动左边界
    private static final int DRAG_TOP = 2; // 拖动上边界
    private static final int DRAG_RIGHT = 4;  // 拖动右边界
    private static final int DRAG_BOTTOM = 8; // 拖动下边界

    protected Context mContext;

    private int mEventMode = MODE_NONE;
    private int currentDrag = DRAG_NONE;
    /**
     * Raw screen point of the last handled step; each move branch advances it to the current
     * point, so every ACTION_MOVE applies only the delta since the previous one.
     */
    private float downX;
    private float downY;
    private float moveX;
    private float moveY;
    /**
     * Outer box snapshot taken at ACTION_DOWN and again at onScaleBegin; left and top edge drags
     * keep left and top updated as they move, and the scale listener sizes from these values.
     */
    private int left;
    private int top;
    private int width;
    private int height;
    /**
     * Parent size read at ACTION_DOWN and used as the limit for moves and edge drags.
     */
    private int parentWidth;
    private int parentHeight;
    /**
     * Stays true until the finger has moved at least touch slop times the square root of two from
     * the down point.
     */
    private boolean isClick;

    /**
     * Paddings in pixels around the content box: margins are stored as content position minus
     * padding, sizes as content size plus both paddings.
     */
    protected int leftPadding;
    protected int rightPadding;
    protected int topPadding;
    protected int bottomPadding;

    protected FrameLayout mSelectedLayout;
    protected FrameLayout mTopLayout;
    protected FrameLayout mBottomLayout;
    protected TextView mTopTitleView;
    protected ImageView mViewMask;
    private ImageView mLeftDrag;
    private ImageView mRightDrag;
    private ImageView mTopDrag;
    private ImageView mBottomDrag;
    private ImageView mCloseImageView;
    protected TextView mOperatorTextView;

    /**
     * Minimum outer size, paddings included, compared against tempLayoutParam.width and height
     * during drags and scaling.
     */
    protected int minHeight;
    protected int minWidth;
    private OnViewListener mOnViewListener;
    protected TextureView mVideoView;

    protected int mWindowState;
    protected boolean mIsSelected;

    /**
     * Pending outer layout (width, height, leftMargin, topMargin) that setCurrentLayoutParams
     * syncs with the view's real layout params.
     */
    private FrameLayout.LayoutParams tempLayoutParam;

    public ModuleView(@NonNull Context context) {
        this(context, null);
    }

    public ModuleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ModuleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Values are device pixels; with 1 dp = 1 px the default minimum outer size is 200 by 141.
        leftPadding = DimenUtil.dp2px(mContext, 20);
        rightPadding = DimenUtil.dp2px(mContext, 20);
        topPadding = DimenUtil.dp2px(mContext, 20);
        bottomPadding = DimenUtil.dp2px(mContext, 31);
        minWidth = DimenUtil.dp2px(mContext, 160) + leftPadding + rightPadding;
        minHeight = DimenUtil.dp2px(mContext, 90) + topPadding + bottomPadding;
        LayoutInflater.from(context).inflate(R.layout.move_view, this);
        mScaleGestureDetector = new ScaleGestureDetector(mContext, new StageScaleGestureDetectorListener());
        // Seeding the pending layout with WRAP_CONTENT and applying it at once gives the view real
        // layout params before any setter runs.
        tempLayoutParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCurrentLayoutParams(tempLayoutParam);
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // While attached, NativeDrawController holds this view through the ViewToControl
        // interface; detaching removes it.
        NativeDrawController.getInstance().addControlView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NativeDrawController.getInstance().removeControlView(this);
    }

    /**
     * 最小宽&高 不包含 padding
     *
     * @param width
     * @param height
     */
    public void setMinSize(int width, int height) {
        // Example with 1 dp = 1 px: setMinSize(160, 90) stores 200 and 141.
        minWidth = width + leftPadding + rightPadding;
        minHeight = height + topPadding + bottomPadding;
    }

    private void initView() {
        mSelectedLayout = findViewById(R.id.selected_layout);
        mTopLayout = findViewById(R.id.top_layout);
        mBottomLayout = findViewById(R.id.bottom_layout);
        mTopTitleView = findViewById(R.id.player_title);
        mViewMask = findViewById(R.id.view_mask);
        mVideoView = findViewById(R.id.video_view);
        mLeftDrag = findViewById(R.id.left_drag);
        mRightDrag = findViewById(R.id.right_drag);
        mTopDrag = findViewById(R.id.top_drag);
        mBottomDrag = findViewById(R.id.bottom_drag);
        mOperatorTextView = findViewById(R.id.operator_text_view);
        mCloseImageView = findViewById(R.id.close_image_view);
        // 扩大触摸区域
        ViewUtil.expandTouchArea(mCloseImageView, DimenUtil.dp2px(mContext, 5));
        // Handles start hidden and the frame unselected until setIsSelected shows them.
        disMissDrags();
        initListener();
    }

    public void init(int width, int height, int left, int top) {
        // Applies content size and position at once. Example with 1 dp = 1 px: content 320x180 at
        // (100, 50) gives outer 360x231 with margins 80 and 30.
        FrameLayout.LayoutParams layoutParams = getCurrentLayoutParams();
        layoutParams.width = width + leftPadding + rightPadding;
        layoutParams.height = height + topPadding + bottomPadding;
        layoutParams.leftMargin = left - leftPadding;
        layoutParams.topMargin = top - topPadding;
        setCurrentLayoutParams(layoutParams);
    }

    private void initListener() {
        mOperatorTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnViewListener != null) {
                    mOnViewListener.onOperatorClick();
                }
            }
        });


        // Going through the protected onClosed lets a subclass override what the close button
        // does.
        mCloseImageView.setOnClickListener((v) -> {
            ModuleView.this.onClosed();
        });
    }

    // 这里可能会把 SDK 加载的资源隐藏
    public void pause() {
        mViewMask.setVisibility(VISIBLE);
    }

    // 开始走 SDK 绘制， Mask 进行隐藏
    public void play() {
        mViewMask.setVisibility(INVISIBLE);
    }

    /**
     * 设置 size，缓存起来准备应用，不立即修改布局
     *
     * @param width
     * @param height
     */
    public void setSize(int width, int height) {
        Logger.printLog(TAG, "setSize() width = " + width + ", height = " + height);
        // Only the pending layout changes. A later setPositionDirectly or update also applies this
        // size, since both push all four pending fields.
        FrameLayout.LayoutParams layoutParams = tempLayoutParam;
        layoutParams.width = width + leftPadding + rightPadding;
        layoutParams.height = height + topPadding + bottomPadding;
    }

    /**
     * 设置 size，立即修改布局
     *
     * @param width
     * @param height
     */
    public void setSizeDirectly(int width, int height) {
        Logger.printLog(TAG, "setSizeDirectly() width = " + width + ", height = " + height);
        // The pending position is applied together with the new size.
        FrameLayout.LayoutParams layoutParams = tempLayoutParam;
        layoutParams.width = width + leftPadding + rightPadding;
        layoutParams.height = height + topPadding + bottomPadding;
        setCurrentLayoutParams(layoutParams);
    }

    /**
     * 设置 position，缓存起来准备应用，不立即修改布局
     *
     * @param left
     * @param top
     */
    public void setPosition(int left, int top) {
        Logger.printLog(TAG, "setPosition() left = " + left + ", top = " + top);
        // Only the pending layout changes; a later setSizeDirectly or update also applies this
        // position.
        FrameLayout.LayoutParams layoutParams = tempLayoutParam;
        layoutParams.leftMargin = left - leftPadding;
        layoutParams.topMargin = top - topPadding;
    }

    /**
     * 设置 position，立即修改布局
     *
     * @param left
     * @param top
     */
    public void setPositionDirectly(int left, int top) {
        Logger.printLog(TAG, "setPositionDirectly() left = " + left + ", top = " + top);
        // The pending size is applied together with the new position.
        FrameLayout.LayoutParams layoutParams = tempLayoutParam;
        layoutParams.leftMargin = left - leftPadding;
        layoutParams.topMargin = top - topPadding;
        setCurrentLayoutParams(layoutParams);
    }


    // 获取当前的布局属性
    private LayoutParams getCurrentLayoutParams() {
        // Before the view has layout params, a fresh WRAP_CONTENT object is returned; it is
        // attached only when setLayoutParams is called with it. The cast assumes
        // FrameLayout.LayoutParams.
        LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return layoutParams;
    }

    // 设置当前的布局属性
    private void setCurrentLayoutParams(FrameLayout.LayoutParams layoutParams) {
        // Copying into the pending layout first leaves pending and real params equal afterwards;
        // when the argument is tempLayoutParam itself, this step changes nothing. Only width,
        // height, leftMargin and topMargin are synced; other margins and gravity keep what the
        // real params held.
        tempLayoutParam.width = layoutParams.width;
        tempLayoutParam.height = layoutParams.height;
        tempLayoutParam.topMargin = layoutParams.topMargin;
        tempLayoutParam.leftMargin = layoutParams.leftMargin;
        layoutParams = getCurrentLayoutParams();
        layoutParams.width = tempLayoutParam.width;
        layoutParams.height = tempLayoutParam.height;
        layoutParams.topMargin = tempLayoutParam.topMargin;
        layoutParams.leftMargin = tempLayoutParam.leftMargin;
        // setLayoutParams is needed even when the same object was edited in place, because it
        // requests the new layout.
        setLayoutParams(layoutParams);
    }


    private void setSizeAndPositionInternal(FrameLayout.LayoutParams layoutParams) {
        Logger.printLog(TAG, "setSizeAndPositionInternal called");
        // The post runs later on the view's message queue; since tempLayoutParam is passed by
        // reference, the values applied are the pending ones when it runs, not when it was posted.
        post(()->{
            ModuleView.this.setCurrentLayoutParams(layoutParams);
        });
    }

    @Override
    public void update() {
        // Applies only when one of the four pending fields differs from the real params. Example:
        // a move sets tempLayoutParam.leftMargin from 80 to 120, paramChanged returns true and the
        // post applies it.
        if (paramChanged()) {
            setSizeAndPositionInternal(tempLayoutParam);
        }
    }

    private boolean paramChanged() {
        FrameLayout.LayoutParams layoutParams = getCurrentLayoutParams();
        return layoutParams.leftMargin != tempLayoutParam.leftMargin
                || layoutParams.topMargin != tempLayoutParam.topMargin
                || layoutParams.width != tempLayoutParam.width
                || layoutParams.height != tempLayoutParam.height;
    }

    // 派生类需判断什么情况 可移动
    protected boolean isMovable() {
        return hasPermission();
    }

    // 是否有权限操作，可进行拖动或缩放等操作
    protected boolean hasPermission() {
        // Any nonzero permission value counts, whatever its bits.
        return ZegoUserManager.getInstance().getUserModel().getPermissions() != 0;
    }

    public void setWindowState(int windowState) {
        mWindowState = windowState;
    }

    private int getDrag(int x, int y) {
        int direction = DRAG_NONE;

        // Hit tests use the raw screen point from ACTION_DOWN; where handles overlap, the first
        // match in the order left, top, right, bottom wins.
        if (ViewUtil.isTouchPointInView(mLeftDrag, x, y)) {
            direction = DRAG_LEFT;
        } else if (ViewUtil.isTouchPointInView(mTopDrag, x, y)) {
            direction = DRAG_TOP;
        } else if (ViewUtil.isTouchPointInView(mRightDrag, x, y)) {
            direction = DRAG_RIGHT;
        } else if (ViewUtil.isTouchPointInView(mBottomDrag, x, y)) {
            direction = DRAG_BOTTOM;
        }

        return direction;
    }

    public void setIsSelected(boolean isSelected) {

        mIsSelected = isSelected;
        // Handles show only when selected and movable; a selected view that is not movable still
        // gets the unselected look.
        if (isSelected && isMovable()) {
            showDrags();
        } else {
            disMissDrags();
        }
    }

    protected void disMissDrags() {
        mLeftDrag.setVisibility(GONE);
        mTopDrag.setVisibility(GONE);
        mRightDrag.setVisibility(GONE);
        mBottomDrag.setVisibility(GONE);
        mSelectedLayout.setBackground(getResources().getDrawable(R.drawable.movable_view_unselected_bg));
    }

    protected void showDrags() {
        mLeftDrag.setVisibility(VISIBLE);
        mTopDrag.setVisibility(VISIBLE);
        mRightDrag.setVisibility(VISIBLE);
        mBottomDrag.setVisibility(VISIBLE);
        mSelectedLayout.setBackground(getResources().getDrawable(R.drawable.movable_view_bg));
    }

    protected void onViewTouch(boolean isSelected) {
        setIsSelected(isSelected);
    }

    public void setTitle(String title) {
        mTopTitleView.setVisibility(VISIBLE);
        mTopTitleView.setText(title);
    }

    public TextureView getVideoView() {
        return mVideoView;
    }

    public void setCloseVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        mCloseImageView.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    private ScaleGestureDetector mScaleGestureDetector;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any event with more than one pointer on a movable view switches to scale mode, selects
        // the view and goes to the ScaleGestureDetector, skipping the single-pointer handling. A
        // view that is not movable passes such events to the switch below.
        if (isMovable() && event.getPointerCount() > 1) {
            mEventMode = MODE_SCALE;
            onViewTouch(true);
            mScaleGestureDetector.onTouchEvent(event);
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each down starts as a possible click and records the raw point that later moves
                // measure from.
                isClick = true;
                downX = event.getRawX();
                downY = event.getRawY();
                mEventMode = MODE_DOWN;
                // Raising needs only permission, not movability, so a view whose isMovable returns
                // false can still be brought to front.
                if (hasPermission()) {
                    onBringToFront();
                }
                // 不可移动
                if (!isMovable()) {
                    // Returning here leaves mEventMode at MODE_DOWN, so ACTION_UP treats the
                    // gesture as a tap.
                    return true;
                }
                // 判断点击的部位
                currentDrag = getDrag((int) downX, (int) downY);
                // Parent size and the pending outer box are snapshotted for clamping during this
                // gesture.
                parentWidth = ((View) getParent()).getWidth();
                parentHeight = ((View) getParent()).getHeight();
                width = tempLayoutParam.width;
                height = tempLayoutParam.height;
                left = tempLayoutParam.leftMargin;
                top = tempLayoutParam.topMargin;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = event.getRawX() - downX;
                float deltaY = event.getRawY() - downY;

                int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // The squared distance is compared with twice the squared slop. Example: slop 8
                // gives 128, so a move of (8, 8) reaches it and the gesture stops being a click.
                if ((deltaX * deltaX + deltaY * deltaY) >= (touchSlop * 2 * touchSlop)) {
                    isClick = false;
                }

                // 不可移动
                if (!isMovable()) {
                    return true;
                }
                // scale 模式下，忽略掉 move 事件
                if (mEventMode == MODE_SCALE) {
                    return true;
                }

                // Any move on a movable view selects it.
                onViewTouch(true);
                moveX = event.getRawX();
                moveY = event.getRawY();
                if (currentDrag == DRAG_LEFT) {
                    mEventMode = MODE_DRAG;
                    int changex = (int) (moveX - downX);
                    // At minimum width the left edge cannot move right, and it cannot move left
                    // once left is already past minus leftPadding.
                    if (tempLayoutParam.width <= minWidth && changex > 0) {
                        return true;
                    }
                    if (changex < 0 && left < 0 - leftPadding) {
                        return true;
                    }
                    // The step right is capped at the spare width, then left is clamped between
                    // minus leftPadding and the parent's right side. Example: width 400, minWidth
                    // 300, left 50, step +150: min(150, 100) = 100, so left becomes 150 and width
                    // 300.
                    left += Math.min(changex, tempLayoutParam.width - minWidth);
                    left = Math.min(parentWidth + rightPadding - tempLayoutParam.width, Math.max(0 - leftPadding, left));
                    // The width changes only by what the left edge really moved.
                    changex = left - tempLayoutParam.leftMargin;
                    tempLayoutParam.leftMargin = left;
                    tempLayoutParam.width -= changex;
                    downX = moveX;
                } else if (currentDrag == DRAG_RIGHT) {
                    mEventMode = MODE_DRAG;
                    int changex = (int) (moveX - downX);
                    // Shrinking stops at minimum width; growing stops once the content's right
                    // edge (width + left - rightPadding) is past the parent width.
                    if (tempLayoutParam.width <= minWidth && changex < 0) {
                        return true;
                    }
                    if (changex > 0 && tempLayoutParam.width + left - rightPadding > parentWidth) {
                        return true;
                    }
                    // leftMargin is reset to the down-time left so that side stays put; width is
                    // then clamped between minWidth and the room up to the parent's right.
                    // Example: parent 1000, left 80, rightPadding 20: width is capped at 940,
                    // putting the content's right edge at 1000.
                    tempLayoutParam.leftMargin = left;
                    tempLayoutParam.width += changex;
                    tempLayoutParam.width = Math.max(tempLayoutParam.width, minWidth);
                    tempLayoutParam.width = Math.min(tempLayoutParam.width, parentWidth - left + rightPadding);
                    downX = moveX;
                } else if (currentDrag == DRAG_TOP) {
                    mEventMode = MODE_DRAG;
                    int changey = (int) (moveY - downY);
                    // The top edge works like the left edge: the step down is capped at the spare
                    // height and top is clamped between minus topPadding and the parent's bottom
                    // side.
                    if (tempLayoutParam.height <= minHeight && changey > 0) {
                        return true;
                    }
                    top += Math.min(changey, tempLayoutParam.height - minHeight);
                    top = Math.min(parentHeight + bottomPadding - tempLayoutParam.height, Math.max(0 - topPadding, top));
                    // The height changes only by what the top edge really moved.
                    changey = top - tempLayoutParam.topMargin;
                    tempLayoutParam.topMargin = top;
                    tempLayoutParam.height -= changey;
                    downY = moveY;
                } else if (currentDrag == DRAG_BOTTOM) {
                    mEventMode = MODE_DRAG;
                    int changey = (int) (moveY - downY);
                    // The bottom edge works like the right edge, kept at the down-time top and
                    // clamped between minHeight and the room down to the parent's bottom.
                    if (tempLayoutParam.height <= minHeight && changey < 0) {
                        return true;
                    }
                    if (changey > 0 && tempLayoutParam.height + top - bottomPadding > parentHeight) {
                        return true;
                    }
                    tempLayoutParam.topMargin = top;
                    tempLayoutParam.height += changey;
                    tempLayoutParam.height = Math.max(tempLayoutParam.height, minHeight);
                    tempLayoutParam.height = Math.min(tempLayoutParam.height, parentHeight - top + bottomPadding);
                    downY = moveY;
                } else {
                    mEventMode = MODE_MOVE;
                    // A plain move adds the step to the pending margins and clamps them so the
                    // content box, not the padded box, stays inside the parent. Example: parent
                    // width 1000, padding 20 per side, outer width 400: x stays in -20..620, so
                    // the content spans at most 0..1000.
                    int x = (int) (tempLayoutParam.leftMargin + (moveX - downX));
                    int y = (int) (tempLayoutParam.topMargin + (moveY - downY));
                    x = Math.min(parentWidth + rightPadding - width, Math.max(0 - leftPadding, x));
                    y = Math.min(parentHeight + bottomPadding - height, Math.max(0 - topPadding, y));
                    tempLayoutParam.leftMargin = x;
                    tempLayoutParam.topMargin = y;
                    downX = moveX;
                    downY = moveY;
                }
                break;
            case MotionEvent.ACTION_UP:
                // MODE_DOWN at up means no move step ran: the tap toggles selection, and a view
                // that is not movable reports an operator click if the finger stayed within the
                // click radius.
                if (mEventMode == MODE_DOWN) {
                    onViewTouch(!mIsSelected);
                    if (!isMovable() && isClick) {
                        if (mOnViewListener != null) {
                            mOnViewListener.onOperatorClick();
                        }
                    }
                } else if (mEventMode == MODE_DRAG || mEventMode == MODE_SCALE) {
                    // The pending box is reported in content coordinates (leftMargin 80 with
                    // padding 20 reports 100); the real layout is not applied here.
                    onMove(tempLayoutParam.leftMargin + leftPadding, tempLayoutParam.topMargin + topPadding);
                    onSizeChanged(tempLayoutParam.width - (leftPadding + rightPadding), tempLayoutParam.height - (topPadding + bottomPadding));
                } else if (mEventMode == MODE_MOVE) {
                    onMove(tempLayoutParam.leftMargin + leftPadding, tempLayoutParam.topMargin + topPadding);
                    onSizeChanged(tempLayoutParam.width - (leftPadding + rightPadding), tempLayoutParam.height - (topPadding + bottomPadding));
                }
                // MODE_UP ends the gesture; the next ACTION_DOWN sets MODE_DOWN again.
                mEventMode = MODE_UP;
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel is only logged: the pending box keeps what the gesture last wrote and the
                // listener is not told.
                Logger.printLog(TAG, "onTouchEvent ACTION_CANCEL called");
            default:
                break;
        }
        return true;
    }

    // 置顶
    private void onBringToFront() {
        bringToFront();
        if (mOnViewListener != null) {
            mOnViewListener.onBringToFront();
        }
    }

    // 移动回调
    protected void onMove(int left, int top) {
        Logger.printLog(TAG, "mOnViewListener onMove() called with: left = [" + left + "], top = [" + top + "]");
        if (mOnViewListener != null) {
            mOnViewListener.onMove(left, top);
        }
    }

    // 缩放回调
    protected void onSizeChanged(int width, int height) {
        Logger.printLog(TAG, "mOnViewListener onSizeChanged() called with: width = [" + width + "], height = [" + height + "]");
        if (mOnViewListener != null) {
            mOnViewListener.onSizeChanged(width, height);
        }
    }

    // 关闭回调
    protected void onClosed() {
        if (mOnViewListener != null) {
            mOnViewListener.onClosed();
        }
    }

    public void leaveStage() {
        // Reports onClosed to the listener directly, bypassing the overridable onClosed method.
        if (mOnViewListener != null) {
            mOnViewListener.onClosed();
        }
    }

    public interface OnViewListener {
        /**
         * Declared with floats, but this class passes int content coordinates.
         */
        void onMove(float left, float top);

        void onSizeChanged(int width, int height);

        void onClosed();

        void onBringToFront();

        void onOperatorClick();
    }

    public void setOnViewListener(OnViewListener onViewListener) {
        mOnViewListener = onViewListener;
    }

    public void onPermissionChanged(boolean hasPermission) {
        Logger.printLog(TAG, "onPermissionChanged() called with: hasPermission = [" + hasPermission + "]");
        // Losing permission deselects the view and hides its handles; regaining it changes nothing
        // until the next touch.
        if (!hasPermission) {
            setIsSelected(false);
        }
    }

    /**
     * 多指操作：缩放 & 移动
     */
    private class StageScaleGestureDetectorListener implements ScaleGestureDetector.OnScaleGestureListener {
        /**
         * Cumulative scale since onScaleBegin, applied to the snapshot box rather than to the
         * previous frame, so rounding does not build up between frames.
         */
        float scale = 1;
        int endWidth;
        int endHeight;
        int endLeft;
        int endTop;


        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scaleFactor = detector.getScaleFactor();
            scale *= detector.getScaleFactor();
            Logger.printLog(TAG, "onScale() scaleFactor = " + scaleFactor + ", scale = " + scale);
            // Size is scale times the snapshot, capped at the parent size plus paddings and then
            // raised to the minimum. Example: width 400 at scale 1.5 gives 600.
            endWidth = (int) (scale * width);
            endHeight = (int) (scale * height);
            endWidth = Math.min(endWidth, parentWidth + leftPadding + rightPadding);
            endHeight = Math.min(endHeight, parentHeight + topPadding + bottomPadding);
            endWidth = Math.max(endWidth, minWidth);
            endHeight = Math.max(endHeight, minHeight);


            // 居中缩放
            endLeft = left - (endWidth - width) / 2;
            endTop = top - (endHeight - height) / 2;

            endLeft = Math.max(0 - leftPadding, endLeft);
            endTop = Math.max(0 - topPadding, endTop);

            // 越界处理
            int parentRight = ((View) getParent()).getRight();
            int parentBottom = ((View) getParent()).getBottom();
            if (endLeft + endWidth - rightPadding > parentRight) {
                endWidth = parentRight - endLeft + rightPadding;
            }
            if (endTop + endHeight - bottomPadding > parentBottom) {
                endHeight = parentBottom - endTop + bottomPadding;
            }
            // The result goes only into the pending layout; left, top, width and height keep their
            // begin values, so each onScale starts from the snapshot.
            tempLayoutParam.leftMargin = endLeft;
            tempLayoutParam.topMargin = endTop;
            tempLayoutParam.width = endWidth;
            tempLayoutParam.height = endHeight;
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            Logger.printLog(TAG, "onScaleBegin() called with: detector = [" + detector + "]");
            // Resetting scale and snapshotting the pending box makes each gesture scale from the
            // box as it was when that gesture began.
            scale = 1;
            left = tempLayoutParam.leftMargin;
            top = tempLayoutParam.topMargin;
            width = tempLayoutParam.width;
            height = tempLayoutParam.height;
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            Logger.printLog(TAG, "onScaleEnd() endWidth = " + endWidth + ", endHeight = " + endHeight + ", minWidth = " + minWidth + ", minHeight = " + minHeight);
        }
    }
}
