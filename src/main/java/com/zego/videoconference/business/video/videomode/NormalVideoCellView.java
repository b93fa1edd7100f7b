/*
 * Adapts ZegoStreamView as the cell used in the normal video layout. At init it shrinks the close
 * control and hides the screen-share background and the weak-network icon. On every setSize it
 * chooses between filling the cell and a 16:9 texture area, and it ties the name/mic badge type to
 * the play state.
 */
package com.zego.videoconference.business.video.videomode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zego.videoconference.business.video.ZegoStreamView;
import com.zego.zegosdk.manager.preference.ZegoPreferenceManager;
import com.zego.zegosdk.utils.ZegoAndroidUtils;

public class NormalVideoCellView extends ZegoStreamView {
    public NormalVideoCellView(Context context) {
        super(context);
    }

    public NormalVideoCellView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NormalVideoCellView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        ViewGroup.LayoutParams layoutParams = close.getLayoutParams();
        // The close control is set to 18 by 14 dp, converted to pixels for the screen density.
        int width = ZegoAndroidUtils.dp2px(getContext(), 18.0f);
        int height = ZegoAndroidUtils.dp2px(getContext(), 14.0f);
        layoutParams.width = width;
        layoutParams.height = height;
        close.setLayoutParams(layoutParams);

        setVisibilityInternal(screenShareBg, false);
        setVisibilityInternal(mWeakNetworkIcon, false);
    }

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) textureLayout.getLayoutParams();
        // The fill-mode preference is read on every call, so a change takes effect on the next
        // setSize.
        if (ZegoPreferenceManager.getInstance().isVideoFillMode()) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // An empty ratio clears any 16:9 constraint left from an earlier non-fill call.
            layoutParams.dimensionRatio = "";
        }else {

            // Zero means match-constraint in ConstraintLayout, so the dimension ratio below
            // decides the texture area's size.
            layoutParams.width = 0;
            layoutParams.height = 0;
            layoutParams.dimensionRatio = "WH,16:9";
        }
        textureLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void setViewPlayState(boolean enable) {
        super.setViewPlayState(enable);
        updateNameMicView(enable);
    }

    @Override
    public void updateNameMicView(boolean enable) {
        // The badge type is 1 while video plays and 0 otherwise, so it switches whenever
        // setViewPlayState is called.
        mNameMicView.setType(enable ? 1 : 0);
    }
}
