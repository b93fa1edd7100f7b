/*
 * A translucent, rounded pill, centered horizontally near the top of a FrameLayout parent, that
 * shows how many present participants have opened a courseware file. setOpenCount reads the user
 * manager's total and waiting counts and treats total minus waiting as the present count, then
 * updates the text. When every present participant has opened the file, the view hides itself. It
 * also shows a completion toast once, gated by the showToast flag that setShowToast can re-arm.
 * Tapping the close icon only hides the view.
 */
package com.zego.videoconference.business.courseware;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.videoconference.R;
import com.zego.videoconference.utils.ToastUtils;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.manager.user.ZegoUserManager;
import com.zego.zegosdk.utils.ZegoAndroidUtils;

public class OpenCourseCountView extends ConstraintLayout {
    private TextView textview;
    private ImageView imageView;
    private boolean showToast = true;
    private static final String TAG = "OpenCourseCount";

    public OpenCourseCountView(@NonNull Context context) {
        this(context, null);
    }

    public OpenCourseCountView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OpenCourseCountView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // FrameLayout params mean the parent is expected to be a FrameLayout; the 28dp height
        // pairs with the 14dp corner radius below to give fully rounded ends.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ZegoAndroidUtils.dp2px(context, 28));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.topMargin = ZegoAndroidUtils.dp2px(context, 19);
        setLayoutParams(layoutParams);

        // With attachToRoot true, the returned view is this layout itself, so the lookups below
        // search its inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_open_course_count, this, true);

        textview = view.findViewById(R.id.open_course_count_tv);
        imageView = view.findViewById(R.id.open_course_count_iv);
        imageView.setOnClickListener(view1 -> {
            Logger.i(TAG, "OpenCourseCount,setOnClickListener: ");
            setVisible(false);
            SensorsDataAutoTrackHelper.trackViewOnClick(view1);
        });

        GradientDrawable gradientDrawable = new GradientDrawable();
        // Semi-transparent black behind the count text.
        gradientDrawable.setColor(Color.parseColor("#99000000"));
        gradientDrawable.setCornerRadius(ZegoAndroidUtils.dp2px(context, 14));
        setBackground(gradientDrawable);
    }

    /**
     * 课件总的打开次数
     */
    public void setOpenCount(int openCount) {
        // The present count excludes waiting users: 10 users with 2 waiting gives a denominator of
        // 8.
        int userCount = ZegoUserManager.getInstance().getUserCount();
        int waitUserCount = ZegoUserManager.getInstance().getWaitUserCount();
        Logger.i(TAG, "setOpenCount() called with: openCount = [" + openCount + "],userCount:" + userCount + ",isAttachedToWindow() :" + isAttachedToWindow());
        textview.setText(getContext().getString(R.string.file_opened_count_tips, openCount, (userCount - waitUserCount)));
        // Only exact equality hides the view: openCount 8 with 10 users and 2 waiting hides it,
        // while 7 or 9 leaves it visible.
        if (openCount == (userCount - waitUserCount)) {
            setVisible(false);
            // The flag is cleared before the toast, so later calls that reach the same count don't
            // repeat it; while detached, the toast is skipped but the flag stays true, so a later
            // attached call can still show it.
            if (showToast && isAttachedToWindow()) {
                showToast = false;
                ToastUtils.showTopTips(R.string.file_opened_finish_tips);
            }
        }
    }

    /**
     * Calling setOnClickListener on this view replaces the hide-on-click listener set in the
     * constructor.
     */
    public View getCloseView() {
        return imageView;
    }

    /**
     * GONE rather than INVISIBLE, so the hidden pill takes no layout space.
     */
    public void setVisible(boolean visible) {
        this.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Passing true re-arms the one-time completion toast for the next time the counts match.
     */
    public void setShowToast(boolean showToast) {
        this.showToast = showToast;
    }
}
