/*
 * Non-cancelable spinner dialog whose image shows one of two loading drawables, chosen by an
 * application flag. In compat mode an ObjectAnimator started in createView runs the drawable's
 * level from 0 to 10000 over and over. Otherwise a ZegoLoadingDrawable is started in onResume and
 * stopped in onPause. onDestroyView cancels the animator and clears the image and drawable, so
 * nothing keeps animating after the view is gone.
 */
package com.zego.videoconference.widget.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.zego.videoconference.R;
import com.zego.videoconference.application.VideoConferenceApplication;
import com.zego.videoconference.custom.ZegoLoadingDrawable;

public class ZegoLoadingDialog extends ZegoBaseDialogFragment {

    private ImageView mZegoLoading;
    private Drawable mDrawable;
    /**
     * Set only in compat mode and null otherwise; it is cleared in onDestroyView.
     */
    private ObjectAnimator mObjectAnimator;

    public static ZegoLoadingDialog newInstance() {
        return new ZegoLoadingDialog();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parentView) {
        View view = inflater.inflate(R.layout.layout_zego_loading, parentView, false);
        mZegoLoading = view.findViewById(R.id.zego_loading_image);

        if (VideoConferenceApplication.getAppApplication().useCompatLoadingDrawable()) {
            mDrawable = ContextCompat.getDrawable(getContext(), R.drawable.drawable_loading_compat);
            //设置动画
            ObjectAnimator objectAnimator = ObjectAnimator.ofInt(mDrawable, "level", 0, 10000);
            //时长
            objectAnimator.setDuration(1500);
            //先加速后减速
            objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            //重复次数
            objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
            // RESTART jumps back to level 0 at the end of each cycle instead of running in
            // reverse.
            objectAnimator.setRepeatMode(ValueAnimator.RESTART);
            // Started right away rather than in onResume, so pausing the fragment does not stop
            // it.
            objectAnimator.start();
            mObjectAnimator = objectAnimator;
        } else {
            mDrawable = new ZegoLoadingDrawable(getContext());
        }

        mZegoLoading.setImageDrawable(mDrawable);

        return view;
    }

    @Override
    protected float backgroundDimAmount() {
        // A near-zero dim leaves the screen behind almost unchanged.
        return 0.01f;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only the custom drawable follows the resume and pause calls; the compat animator is left
        // running.
        if (mDrawable instanceof ZegoLoadingDrawable) {
            ((ZegoLoadingDrawable) mDrawable).start();
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        if (mDrawable instanceof ZegoLoadingDrawable) {
            ((ZegoLoadingDrawable) mDrawable).stop();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Null-checked because only the compat path creates an animator.
        if (mObjectAnimator != null) {
            mObjectAnimator.cancel();
            mObjectAnimator = null;
        }
        mZegoLoading.setImageDrawable(null);
        mDrawable = null;
    }


    /**
     * The user cannot close it, so the caller must dismiss it when loading ends.
     */
    @Override
    protected boolean cancelable() {
        return false;
    }

    @Override
    protected boolean canceledOnTouchOutside() {
        return false;
    }

}
