/*
 * A pull-to-refresh header built on SmartRefresh's ClassicsHeader. The useCompatLoadingDrawable
 * flag chooses either the static drawable resource or two 27 dp ZegoLoadingDrawables for the
 * progress and arrow views. setDrawables installs both and fixes both views at 20×20 dp. The title
 * gets a light gray color and a size from a dimension resource. onStateChanged hides the
 * last-update text, and on API 21 and above it sets the title and arrow visibility itself instead
 * of calling the superclass.
 */
package com.zego.videoconference.widget.smartRefresh;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.zego.videoconference.R;
import com.zego.videoconference.application.VideoConferenceApplication;
import com.zego.videoconference.custom.ZegoLoadingDrawable;
import com.zego.zegosdk.utils.ZegoAndroidUtils;

public class ZegoRefreshHeader extends ClassicsHeader {

    public ZegoRefreshHeader(Context context) {
        this(context, null);
    }

    public ZegoRefreshHeader(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZegoRefreshHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (VideoConferenceApplication.getAppApplication().useCompatLoadingDrawable()) {
            setDrawables(ContextCompat.getDrawable(this.getContext(), R.drawable
                            .drawable_clear_rotate),
                    ContextCompat.getDrawable(this.getContext(), R.drawable
                            .drawable_clear_rotate));
        } else {
            ZegoLoadingDrawable progressDrawable = new ZegoLoadingDrawable(getContext());
            progressDrawable.setSize(ZegoAndroidUtils.dp2px(getContext(), 27));
            ZegoLoadingDrawable arrowDrawable = new ZegoLoadingDrawable(getContext());
            arrowDrawable.setSize(ZegoAndroidUtils.dp2px(getContext(), 27));
            setDrawables(progressDrawable, arrowDrawable);
        }
        // getDimensionPixelSize already returns pixels, so the size is passed as COMPLEX_UNIT_PX
        // to avoid scaling it a second time.
        mTitleText.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_text_light));
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R
                .dimen.textSize_26));
    }


    /**
     * Both views are sized to 20 dp whatever the drawable's own size, including the 27 dp loading
     * drawables. The progress view is set first, then the arrow view, each with its own layout
     * params.
     */
    public void setDrawables(Drawable progress, Drawable arrow) {
        setProgressDrawable(progress);
        ViewGroup.LayoutParams layoutParams = mProgressView.getLayoutParams();
        layoutParams.width = ZegoAndroidUtils.dp2px(getContext(), 20);
        layoutParams.height = ZegoAndroidUtils.dp2px(getContext(), 20);
        mProgressView.setLayoutParams(layoutParams);

        setArrowDrawable(arrow);
        layoutParams = mArrowView.getLayoutParams();
        layoutParams.width = ZegoAndroidUtils.dp2px(getContext(), 20);
        layoutParams.height = ZegoAndroidUtils.dp2px(getContext(), 20);
        mArrowView.setLayoutParams(layoutParams);
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState
            newState) {
        // Runs on every state change, before either branch.
        mLastUpdateText.setVisibility(GONE);// 不显示上次更新时间
        // On API 21 and above the switch replaces the superclass handling: it changes only the
        // title text and the arrow visibility. A state without a case leaves both as they were.
        if (Build.VERSION.SDK_INT >= 21) {
            View arrowView = mArrowView;
            switch (newState) {
                case PullDownToRefresh:
                    mTitleText.setText(mTextPulling);
                    arrowView.setVisibility(VISIBLE);
                    break;
                case ReleaseToRefresh:
                    mTitleText.setText(mTextRelease);
                    break;
                // Both states show the refreshing text. INVISIBLE hides the arrow but keeps its
                // space, so the title does not shift.
                case Refreshing:
                case RefreshReleased:
                    mTitleText.setText(mTextRefreshing);
                    arrowView.setVisibility(INVISIBLE);
                    break;
                case ReleaseToTwoLevel:
                    mTitleText.setText(mTextSecondary);
                    break;
                case Loading:
                    arrowView.setVisibility(INVISIBLE);
                    mTitleText.setText(mTextLoading);
                    break;
            }
        } else {
            // Below API 21 the superclass handles the state. An arrow left GONE is then turned
            // into INVISIBLE, so it keeps its layout space.
            super.onStateChanged(refreshLayout, oldState, newState);
            if (mArrowView.getVisibility() == GONE) {
                mArrowView.setVisibility(INVISIBLE);
            }
        }
    }
}
