/*
 * A concrete stream tile built on ZegoStreamBaseView. It binds the views of zego_stream_view and
 * adds a name-and-mic view centered inside the texture layout. It also wires click handling for
 * the weak-network icon and the close button. Per-user data is pushed in through setters: a
 * screen-share waiting caption built from the user's name, a name with suffix, sound levels, mic
 * state and the weak-network flag. Each of these is forwarded to the matching child view, and
 * setSize resizes the tile through its layout params.
 */
package com.zego.videoconference.business.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.videoconference.R;
import com.zego.videoconference.utils.ToastUtils;
import com.zego.videoconference.utils.Utils;
import com.zego.zegosdk.manager.user.UserModel;
import com.zego.zegosdk.manager.user.ZegoUserManager;

/**
 * 视频流显示界面
 */
public class ZegoStreamView extends ZegoStreamBaseView {


    private static final String TAG = "ZegoStreamView";
    // 关闭控件
    protected ImageView close;
    // 屏幕共享等待视频流界面
    protected TextView screenShareBg;
    // 视频流、关闭控件、弱网标志 的Layout
    protected ViewGroup textureLayout;
    // 名字、麦克风二合一控件
    protected NameMicView mNameMicView;
    protected FrameLayout mWeakNetworkIcon;
    private OnCloseClickListener mOnCloseClickListener;

    public ZegoStreamView(Context context) {
        super(context);
    }

    public ZegoStreamView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZegoStreamView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        textureLayout = findViewById(R.id.base_video_layout_texture);
        texture = findViewById(R.id.base_video_texture);
        close = findViewById(R.id.base_video_righttop_iv);
        screenShareBg = findViewById(R.id.base_video_view_camera);
        mNameMicView = new NameMicView(getContext());
        // CENTER_IN_PARENT only takes effect when textureLayout is a RelativeLayout. If
        // textureLayout is missing, the name view is created but never attached.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        if (textureLayout != null) {
            textureLayout.addView(mNameMicView, layoutParams);
        }
        mWeakNetworkIcon = findViewById(R.id.weak_network_icon);
        mWeakNetworkIcon.setOnClickListener(v -> {
            ToastUtils.showTopWarning(R.string.network_remote_bad);
            // Each tap is also reported to the Sensors analytics helper.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        ((ViewGroup)close.getParent()).setOnClickListener(v -> {
            if (mOnCloseClickListener != null) {
                mOnCloseClickListener.onCloseClick(ZegoStreamView.this);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public void setUserId(String userId) {
        super.setUserId(userId);
        // 在屏幕共享等待提示中展示用户名
        UserModel userModel = ZegoUserManager.getInstance().getUserModel(userId);
        // An unknown user leaves the caption text unchanged.
        if (userModel != null) {
            String originStr = getContext().getString(R.string.share_screen_waiting_text, userModel.getUserName());
            // The caption is split just after the last occurrence of the name. For example,
            // "Waiting for Ann's screen" with the name Ann splits into "Waiting for Ann" and "'s
            // screen". Both halves are then passed to Utils.specificEllipsis.
            int userNameIndex = originStr.lastIndexOf(userModel.getUserName());
            String string1 = originStr.substring(0, userNameIndex + userModel.getUserName().length());
            String string2 = originStr.substring(userNameIndex + userModel.getUserName().length());
            String specificEllipsis = Utils.specificEllipsis(screenShareBg, string1, string2);
            screenShareBg.setText(specificEllipsis);
        }
    }

    /**
     * 设置名字，自动拼接后缀
     *
     * @param model 用户信息
     */
    public void setUserName(UserModel model) {
        String nameSuffix = Utils.getNameSuffix(mNameMicView.getContext(), model);
        String formattedName = model.getUserName();
        if (mNameMicView != null) {
            // The raw name and the suffix are passed separately rather than joined here.
            mNameMicView.setUserName(formattedName, nameSuffix);
        }
    }

    /**
     * 更新声音大小
     *
     * @param soundLevel 声音大小
     * @param threshHold 阈值
     */
    public void updateSoundLevel(float soundLevel, float threshHold) {
        // Level and threshold go to the name-and-mic view unchanged.
        mNameMicView.updateSoundLevel(soundLevel, threshHold);
    }

    public void updateNameMicView(boolean isOpen) {
    }

    public void showWeakNetworkIcon(boolean showWeakNetworkIcon) {
        setVisibilityInternal(mWeakNetworkIcon, showWeakNetworkIcon);
    }

    public void setMicEnable(boolean enable) {
        mNameMicView.setMicEnable(enable);

    }

    public void setSize(int width, int height) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Because initView assigns params when none exist, the existing object, and so its type,
        // is normally reused here.
        if (layoutParams == null) {
            layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.width = width;
        layoutParams.height = height;
        setLayoutParams(layoutParams);
    }

    public void setOnCloseClickListener(OnCloseClickListener onCloseClickListener) {
        this.mOnCloseClickListener = onCloseClickListener;
    }


    @Override
    protected int getLayoutResourceId() {
        // Supplies the layout that must hold every view id looked up in initView.
        return R.layout.zego_stream_view;
    }

    public interface OnCloseClickListener {
        void onCloseClick(ZegoStreamView v);
    }
}
