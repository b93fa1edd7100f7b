/*
 * An overlay panel chooses day or week view and toggles a show-all checkbox. Its option panel
 * slides down from above when shown and back up when hidden. setVisibility is overridden so that
 * every show or hide, including those its own buttons trigger, goes through the animation and
 * reports onVisibilityChanged. The panel's height is measured once at construction and serves as
 * the slide distance.
 */
package com.zego.videoconference.widget.calendar;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.videoconference.R;

/**
 * mlist_nav_extra_other_checkbox      --控制是否显示全部
 * layout_mlist_nav_extra_other        --带动画的选项面板
 * mlist_nav_extra_day_view            -- 布局 & 点击事件（日视图点击）
 * mlist_nav_extra_week_view           --布局 & 点击事件（周视图点击）
 * layout_mlist_nav_extra_bottom       --布局 & 点击事件（隐藏）
 */
public class PageOptionShadowView extends ConstraintLayout {
    private ConstraintLayout viewLayout;
    private View dayViewBtn;
    private View weekViewBtn;
    private CheckBox showAllCB;

    /**
     * Measured with UNSPECIFIED specs before any layout, so this is the panel's natural height.
     * For example, a 120 px panel slides between translationY -120 and 0.
     */
    private int mMeasuredHeight;
    private Callback callback;
    private ObjectAnimator hideAnimator;

    public PageOptionShadowView(Context context) {
        this(context, null);
    }

    ;

    public PageOptionShadowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    ;

    public PageOptionShadowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.page_option_shadow, this, true);
        dayViewBtn = view.findViewById(R.id.mlist_nav_extra_day_view);

        // The callback runs first, then the selection state is updated, then the overlay hides, so
        // picking an option always closes it.
        dayViewBtn.setOnClickListener(v -> {
            if (callback != null) {
                callback.onDayViewClicked();
            }
            selectDayView();
            setVisibility(GONE);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        weekViewBtn = view.findViewById(R.id.mlist_nav_extra_week_view);
        weekViewBtn.setOnClickListener(v -> {
            if (callback != null) {
                callback.onWeekViewClicked();
            }
            selectWeekView();
            setVisibility(GONE);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        showAllCB = view.findViewById(R.id.mlist_nav_extra_other_checkbox);
        // This also fires for setChecked calls made in code, which likewise hide the overlay.
        showAllCB.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (callback != null) {
                callback.onShowAllChanged(isChecked);
            }
            setVisibility(GONE);
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });

        View backgroundView = view.findViewById(R.id.layout_mlist_nav_extra_bottom);
        // Tapping the background area below the panel only dismisses the overlay.
        backgroundView.setOnClickListener(v -> {
            setVisibility(GONE);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        viewLayout = view.findViewById(R.id.layout_mlist_nav_extra_other);
        viewLayout.measure(
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        );
        mMeasuredHeight = viewLayout.getMeasuredHeight();
    }

    @Override
    public void setVisibility(int visibility) {
        // Anything other than VISIBLE, whether GONE or INVISIBLE, takes the animated hide path.
        if (visibility == VISIBLE) {
            animationShow(visibility);
        } else {
            animateHide(visibility);
        }


    }

    private void animateHide(int visibility) {
        // Only a visible overlay slides out. The real visibility change waits until the animation
        // reaches its end value, so the overlay stays on screen during the slide.
        if (getVisibility() == VISIBLE) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(viewLayout, "translationY", 0, -mMeasuredHeight);
            objectAnimator.addUpdateListener(animation -> {
                // The float value is truncated to an int. For a 120 px panel, the final frame
                // gives -120.0f, which becomes -120 and matches. A hide cancelled partway never
                // matches, so the view stays visible.
                int value = (int) ((float) animation.getAnimatedValue());
                if (value == -mMeasuredHeight) {
                    PageOptionShadowView.super.setVisibility(visibility);
                }
            });
            objectAnimator.setDuration(250);
            hideAnimator = objectAnimator;
            objectAnimator.start();
        } else {
            super.setVisibility(visibility);
        }

        if (callback != null) {
            // Reports hidden as soon as the hide starts, not when the animation ends.
            callback.onVisibilityChanged(false);
        }
    }

    private void animationShow(int visibility) {
        // A show during a running hide cancels it, so its deferred visibility change never fires,
        // and the panel snaps back to 0. The view is still VISIBLE then, so no slide-in follows.
        if (hideAnimator != null && hideAnimator.isRunning()) {
            hideAnimator.cancel();
            viewLayout.setTranslationY(0);
        }
        // Only a show from GONE slides in from -height. A show from INVISIBLE appears without
        // animation.
        if (getVisibility() == GONE) {
            viewLayout.setTranslationY(-mMeasuredHeight);
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(viewLayout, "translationY", -mMeasuredHeight, 0);
            objectAnimator.setDuration(250);
            objectAnimator.start();
        }

        // Visibility is set at once so the panel can be seen while it slides in.
        super.setVisibility(visibility);

        if (callback != null) {
            callback.onVisibilityChanged(true);
        }
    }

    /**
     * Keeps exactly one of the two view buttons selected; selectWeekView is the mirror image.
     */
    public void selectDayView() {
        dayViewBtn.setSelected(true);
        weekViewBtn.setSelected(false);
    }

    public void selectWeekView() {
        dayViewBtn.setSelected(false);
        weekViewBtn.setSelected(true);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onDayViewClicked();

        void onWeekViewClicked();

        void onShowAllChanged(boolean isShowAll);

        void onVisibilityChanged(boolean isShow);

    }

    /**
     * 刻意拦截事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true without calling super stops touches that no child handles from passing to
        // views behind the overlay.
        return true;
    }
}
