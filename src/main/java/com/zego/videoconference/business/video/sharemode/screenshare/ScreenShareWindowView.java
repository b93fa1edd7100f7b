/*
 * Hosts the screen-share area of the meeting view. When the sharer is the local user it shows a
 * local panel with a close button; for anyone else it plays the shared stream in a
 * ScreenVideoCellView. startShare and stopShare switch between these states and keep the current
 * share's model, which stopShare needs in order to stop the right stream and which
 * isShareViewShowed reports on. setWaterMark tiles a text mark built from the account or user name
 * over the area. Touches are watched for a short tap, which is reported as a click on this view
 * while the touch still reaches the children.
 */
package com.zego.videoconference.business.video.sharemode.screenshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.videoconference.R;
import com.zego.videoconference.business.video.ZegoStreamBaseView;
import com.zego.videoconference.utils.ImageUtils;
import com.zego.videoconference.utils.ScreenUtils;
import com.zego.videoconference.widget.dialog.ZegoMeetingDialog;
import com.zego.zegosdk.analytics.ZegoAnalytics;
import com.zego.zegosdk.bean.AccountInfo;
import com.zego.zegosdk.manager.cmodule.videomodule.VideoModuleModel;
import com.zego.zegosdk.manager.entry.ZegoEntryManager;
import com.zego.zegosdk.manager.room.ZegoRoomManager;
import com.zego.zegosdk.manager.stream.ZegoStreamManager;
import com.zego.zegosdk.manager.user.UserModel;
import com.zego.zegosdk.manager.user.ZegoUserManager;

/**
 * 这是屏幕共享的外面展示的视图
 * <p>
 * 本地用户分享时显示本地分享视图，远端用户分享时拉流显示远端画面。
 */
public class ScreenShareWindowView extends FrameLayout {

    private static final String TAG = "ScreenShareWindowView";

    /**
     * Model of the share on display; set by startShare, cleared by stopShare, and null when
     * nothing is shown.
     */
    private VideoModuleModel mVideoModuleModel;
    private View screenShareLocal;
    private ScreenVideoCellView screenShareRemote;
    private View mWaterMark;

    public ScreenShareWindowView(Context context) {
        super(context);
        initView();
    }

    public ScreenShareWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ScreenShareWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflated into this view with attach set, so the returned view is this FrameLayout and
        // the lookups search its new children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.screen_share_window, this, true);
        screenShareLocal = view.findViewById(R.id.screen_share_local);
        screenShareRemote = view.findViewById(R.id.screen_share_remote);
        mWaterMark = view.findViewById(R.id.screen_share_watermark);
        View close = view.findViewById(R.id.screen_share_local_close);

        // Both panels stay hidden until startShare picks one.
        setLocalViewVisibility(false);
        setRemoteViewVisibility(false);

        close.setOnClickListener(v -> {
            // Ending the local share asks for confirmation first; only the confirm action hides
            // the panel and stops the share.
            ZegoMeetingDialog dialog = ZegoMeetingDialog.newInstance(getContext().getString(R.string.share_screen_end_sharing_title), getContext().getString(R.string.share_screen_end_self_sharing_tips));
            dialog.setConfirmListener(() -> {
                ZegoAnalytics.track("Meetingroom_Share_End", new String[]{"share_type", "screen", "meeting_id", ZegoRoomManager.getInstance().getConferenceTokenId(), "role", ZegoUserManager.getInstance().getMyUserModel().getRoleName()});
                setLocalViewVisibility(false);
                ZegoRoomManager.getInstance().stopSelfScreenShare();
            });
            // The dialog needs a fragment manager, so when the context is not an AppCompatActivity
            // no dialog appears and the share goes on.
            if (getContext() instanceof AppCompatActivity) {
                dialog.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), null);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * 设置屏幕共享水印
     * 水印内容为：已登录时为name+手机尾号四位（无手机号时仅为name），未登录情况下展示为userName
     */
    public void setWaterMark() {
        UserModel userModel = ZegoUserManager.getInstance().getMyUserModel();
        boolean isLogin = ZegoEntryManager.getInstance().isLogin();
        AccountInfo accountInfo = ZegoEntryManager.getInstance().getCurrentAccountInfo();
        String waterMark;
        if (isLogin) {
            // For an 11-digit number the substring starts at index 7, so the mark is the name, a
            // space and the last four digits; a number shorter than four characters is kept whole.
            String cellphone = accountInfo.getCellphone();
            if (!TextUtils.isEmpty(cellphone)) {
                // 获取手机尾号四位数
                cellphone = accountInfo.getName() + " " + cellphone.substring(cellphone.length() - 4 >= 0 ? cellphone.length() - 4 : 0);
                waterMark = cellphone;
            } else {
                waterMark = accountInfo.getName();
            }
        } else {
            // When not logged in, the account info is not read and the in-room user name is used
            // instead.
            String userName = userModel.getUserName();
            waterMark = userName;
        }
        Bitmap waterMarkBitmap = ImageUtils.Companion.createWaterMarkBitmap(waterMark, ScreenUtils.Companion.dip2px(getContext(), 220), getContext());
        // Repeats the single mark over the watermark view's current width and height, which are
        // zero until that view has been laid out.
        Bitmap repeatBitmap = ImageUtils.Companion.createRepeater(mWaterMark.getWidth(), mWaterMark.getHeight(), waterMarkBitmap);
        // The single-mark bitmap is only needed to build the tiled one, so it is recycled straight
        // away.
        waterMarkBitmap.recycle();
        BitmapDrawable waterMarkDrawable = new BitmapDrawable(repeatBitmap);
        mWaterMark.setBackground(waterMarkDrawable);
        mWaterMark.setVisibility(View.VISIBLE);
    }

    /**
     * 设置本地分享View可见性
     *
     * @param visible true为可见，false为不可见
     */
    private void setLocalViewVisibility(boolean visible) {
        screenShareLocal.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 本地分享View当前可见性
     *
     * @return true为可见，false为不可见
     */
    private boolean getLocalViewVisibility() {
        return screenShareLocal.getVisibility() == VISIBLE;
    }

    /**
     * 设置远程屏幕分享View可见性
     *
     * @param visible true为可见，false为不可见
     */
    private void setRemoteViewVisibility(boolean visible) {
        screenShareRemote.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 开始屏幕分享拉流
     *
     * @param model 开启屏幕分享的流信息
     */
    private void startPlayRemoteShare(VideoModuleModel model) {
        // User id, stream id and play state are set on the cell before rendering starts on its
        // texture view.
        screenShareRemote.setUserId(model.getCreatorId());
        screenShareRemote.setStreamId(model.getStreamId());
        screenShareRemote.setViewPlayState(true);
        setRemoteViewVisibility(true);
        ZegoStreamManager.getInstance().startRenderVideo(model.getStreamId(), screenShareRemote.getTextureView(), 0);
    }

    /**
     * 结束屏幕分享拉流
     */
    private void stopPlayRemoteShare() {
        // Resets zoom so that a later share starts unscaled.
        screenShareRemote.resetScale();
        screenShareRemote.setViewPlayState(false);
        screenShareRemote.renewSurfaceTextureIfNeeds();
        // 隐藏远程屏幕分享的视图
        setRemoteViewVisibility(false);
        // 结束屏幕分享的拉流
        if (mVideoModuleModel != null) {
            // The stream id comes from the stored model, which is why stopShare calls this before
            // clearing mVideoModuleModel.
            ZegoStreamManager.getInstance().stopRenderVideo(mVideoModuleModel.getStreamId());
        }
    }

    /**
     * 处理屏幕分享开始事件
     *
     * @param model 开启屏幕分享的流信息
     */
    public void startShare(VideoModuleModel model) {
        // 分享流为自己时，显示本地分享视图
        if (ZegoUserManager.getInstance().isSelf(model.getCreatorId())) {
            // 显示自己的屏幕分享的视图
            setLocalViewVisibility(true);
        } else {
            // 开启拉流播放
            startPlayRemoteShare(model);
        }
        // Stored after the view is switched, whichever side is sharing, so isShareViewShowed is
        // true for local and remote shares alike.
        mVideoModuleModel = model;

        // 设置屏幕共享背景颜色
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.room_background));
    }

    /**
     * 处理屏幕分享停止事件
     *
     * @param model 停止屏幕分享的流信息
     */
    public void stopShare(VideoModuleModel model) {
        // 停止本地屏幕分享
        if (ZegoUserManager.getInstance().isSelf(model.getCreatorId())) {
            // 隐藏自己的屏幕分享视图
            setLocalViewVisibility(false);
        } else {
            // 停止远程屏幕视图的拉流与显示
            stopPlayRemoteShare();
        }
        // Cleared only after the stop path has used it.
        mVideoModuleModel = null;

        // 清除屏幕共享背景
        setBackground(null);
    }

    /**
     * 设置远端画面的debug监听
     *
     * @param debugListener debug监听
     */
    public void setDebugListener(ZegoStreamBaseView.DebugListener debugListener) {
        screenShareRemote.setDebugListener(debugListener);
    }

    /**
     * 获取屏幕共享视图是否展示
     *
     * @return true：展示 false：未展示
     */
    public boolean isShareViewShowed() {
        // True from startShare until stopShare, for a local or a remote share.
        return mVideoModuleModel != null;
    }

    /**
     * Tap-detection state: whether the current gesture still qualifies as a tap, plus where and
     * when it went down.
     */
    boolean isClick;

    float lastClickX;

    float lastCLickY;

    long lastClickTime;

    /**
     * System touch slop in pixels for this context. It is used both as the per-axis move limit and
     * as the tap distance limit.
     */
    int scaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastClickX = ev.getX();
                lastCLickY = ev.getY();
                lastClickTime = System.currentTimeMillis();
                isClick = true;
                break;
            case MotionEvent.ACTION_MOVE:
                float x = ev.getX() - lastClickX;
                float y = ev.getY() - lastCLickY;
                // Once either axis moves past the slop, the gesture stops being a tap for good,
                // even if the finger comes back.
                if (Math.abs(x) > scaledTouchSlop || Math.abs(y) > scaledTouchSlop) {
                    isClick = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // 移动距离和按下时长都在阈值内时视为一次点击
                if (isClick) {
                    float x1 = ev.getX() - lastClickX;
                    float y1 = ev.getY() - lastCLickY;
                    // For example, with a 24 px slop, lifting 10 px right and 10 px down is about
                    // 14 px away and passes. The elapsed time must also be under the double-tap
                    // timeout.
                    if (Math.sqrt(Math.pow(x1, 2) + Math.pow(y1, 2)) < scaledTouchSlop) {
                        if (System.currentTimeMillis() - lastClickTime < ViewConfiguration.getDoubleTapTimeout()) {
                            callOnClick();
                        }
                    }
                }
                break;
        }
        // Always passes the event on, so children see every touch and a detected tap is an extra
        // click on this view.
        return super.dispatchTouchEvent(ev);
    }
}
