/*
 * Frame layout that inflates a video tile and keeps the user and stream ids it shows. The tile
 * holds a texture surface, a camera placeholder, a close button, two name labels and a sound wave.
 * Size and position are both set through the view's layout params: width and height, then left and
 * top margins. enterFullscreenPlay stretches the tile over its parent and remembers the bounds it
 * had before the first fullscreen entry, and exitFullScreenPlay restores those bounds. Subclasses
 * reach the inflated child views through the protected fields.
 */
package com.zego.videoconference.business.video;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zego.videoconference.R;
import com.zego.videoconference.model.user.ZegoUserManager;
import com.zego.videoconference.utils.ViewUtil;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.utils.DimenUtil;

@Deprecated
public class BaseVideoView extends FrameLayout {

    private static final String TAG = "BaseVideoView";
    /**
     * 全屏状态
     */
    private volatile boolean isFullScreen = false;


    /** Data */
    protected String mUserId;
    private String mStreamId;

    /** View */
    protected Context mContext;
    protected FrameLayout mRootView;
    protected TextureView mVideoView;

    protected ImageView mDefaultCameraIcon;

    protected ImageView mClosedImageView;
    protected TextView mUserName;
    protected TextView mTopUserName;

    protected MicrophoneWaveView mSoundWaveView;

    public boolean isFullScreen() {
        return isFullScreen;
    }


    /**
     * Only flips the flag and leaves size and position alone; enterFullscreenPlay and
     * exitFullScreenPlay change the layout as well.
     */
    public void setFullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;
    }

    /**
     * 进入全屏播放。
     * 最大大小一定与父容器一致，并且位置为左上角（本色客户端视图坐标系为左上角）。
     */
    public void enterFullscreenPlay() {
        isFullScreen = true;

        // A non-zero height already set through setOriginSize also skips this capture, so exit
        // restores those preset values instead of the current bounds.
        if (mOriginHeight == 0) {
            // 在没有进入全屏之前才记录，因为本视图可能存在调用多次全屏的现象。在调用多次的情况下，后续进入时 -> 获取的尺寸-位置为全屏大小，而不是原始大小；
            // 所以在此之前需要对原始的宽高位置进行记录下，最后出全屏时，需要根据记录的信息设置
            mOriginWidth = getWidth();
            mOriginHeight = getHeight();
            mOriginX = getX();
            mOriginY = getY();
        }

        // The view must be attached to a ViewGroup parent, or this cast and the size read below
        // fail.
        ViewGroup parent = (ViewGroup) getParent();

        // For example, in a 1280x720 parent the tile becomes 1280x720 with both margins at 0.
        setSize(parent.getWidth(), parent.getHeight());

        setPosition(0, 0);

        // Moves the tile to the top of its siblings so the fullscreen tile covers the others.
        bringToFront();
    }

    public boolean isMovable() {
        // Any non-zero permission value allows dragging; only 0 blocks it.
        return ZegoUserManager.getInstance().getUserModel().getPermissions() != 0;
    }

    /** Origin Data */
    protected float mOriginX, mOriginY;
    protected int mParentWidth, mParentHeight;
    /**
     * Both stay 0 until the first fullscreen entry or a setOriginSize call, and a zero height is
     * what triggers the capture in enterFullscreenPlay.
     */
    protected int mOriginWidth, mOriginHeight;

    /**
     * 退出全屏播放
     */
    public void exitFullScreenPlay() {
        isFullScreen = false;
        // The saved values are not reset here, so a later entry keeps the first recorded bounds;
        // the stored float position is truncated to int.
        setSize(mOriginWidth, mOriginHeight);
        setPosition((int) mOriginX, (int) mOriginY);

    }

    public BaseVideoView(@NonNull Context context) {
        this(context, null);
    }

    public BaseVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;

        // Passing this as root attaches the inflated children directly to this view, so lookups
        // through rootView or this find the same views.
        View rootView = LayoutInflater.from(context).inflate(R.layout.video_view_layout, this);
        mRootView = rootView.findViewById(R.id.video_view_toot);
        mVideoView = rootView.findViewById(R.id.video_view);
        mDefaultCameraIcon = rootView.findViewById(R.id.default_camera);

        mClosedImageView = rootView.findViewById(R.id.close_image_view);
        // Enlarges the close button's touch target by 5 dp so it is easier to hit.
        ViewUtil.expandTouchArea(mClosedImageView, DimenUtil.dp2px(mContext, 5));
        mUserName = rootView.findViewById(R.id.base_video_user_name);
        mTopUserName = rootView.findViewById(R.id.top_user_name);
        mSoundWaveView = findViewById(R.id.sound_wave);
    }

    /**
     * 显示昵称在最顶端
     */
    public void setTopUserName(String userName) {
        // The top label replaces the bottom one; the bottom label is hidden, not just left empty.
        mTopUserName.setVisibility(VISIBLE);
        mUserName.setVisibility(View.GONE);
        mTopUserName.setText(userName);
    }

    public void setUserName(String userName) {
        Logger.printLog(TAG,"setUserName() userName = " + userName);
        mUserName.setVisibility(VISIBLE);
        mUserName.setText(userName);
    }

    public void setVideoData(String userId, String streamId) {
        mUserId = userId;
        mStreamId = streamId;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getStreamId() {
        return mStreamId;
    }

    public void setSize(int width, int height) {
        // Requires layout params to exist already, meaning the view has been added to a parent.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        setLayoutParams(layoutParams);
    }

    public void setOriginSize(int width, int height) {
        mOriginWidth = width;
        mOriginHeight = height;
    }

    public void setOriginPosition(int x, int y) {
        mOriginX = x;
        mOriginY = y;
    }

    public void setPosition(int left, int top) {
        Logger.printLog(TAG,"setPosition() left = " + left + ", top = " + top);
        // The cast requires a FrameLayout parent; the margins act as offsets from the parent's
        // top-left corner.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.leftMargin = left;
        params.topMargin = top;
        setLayoutParams(params);
    }

    public TextureView getVideoView() {
        return mVideoView;
    }

    public void setClosable(int show) {
        // show is passed straight to setVisibility, so it takes a View visibility constant such as
        // VISIBLE or GONE.
        mClosedImageView.setVisibility(show);
    }

    public void onPermissionChanged(boolean hasPermission) {
        Drawable img = getResources().getDrawable(R.mipmap.video_view_authority);
        // setCompoundDrawables draws nothing unless the drawable's bounds are set, so they are set
        // here to its minimum size.
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());

        if (hasPermission) {
            mUserName.setCompoundDrawables(img, null, null, null);
            // Keeps an 8 pixel gap between the permission icon and the name text.
            mUserName.setCompoundDrawablePadding(8);
        } else {
            mUserName.setCompoundDrawables(null, null, null, null);
        }
    }

    public void updateSoundLevel(float soundLevel, float refreshRate) {
        mSoundWaveView.updateSoundLevel(soundLevel, refreshRate);
    }

    public void setSoundWaveViewVisibility(int visibility) {
        mSoundWaveView.setVisibility(visibility);
    }

    @Override
    public String toString() {
        return "[VideoView userId = " + getUserId() + ",streamId =" + getStreamId() + "]";
    }
}
