/*
 * A load-more footer built on SmartRefresh's ClassicsFooter, with a loading drawable chosen by the
 * app-wide useCompatLoadingDrawable flag. In compat mode it uses a static drawable resource and
 * shrinks the progress view to 20×20 dp. Otherwise it uses a ZegoLoadingDrawable sized to 27 dp
 * and keeps the progress view's size. The one- and two-argument constructors both chain to the
 * three-argument one.
 */
package com.zego.videoconference.widget.smartRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.zego.videoconference.R;
import com.zego.videoconference.application.VideoConferenceApplication;
import com.zego.videoconference.custom.ZegoLoadingDrawable;
import com.zego.zegosdk.utils.ZegoAndroidUtils;

public class ZegoRefreshFooter extends ClassicsFooter {

    public ZegoRefreshFooter(Context context) {
        this(context, null);
    }

    public ZegoRefreshFooter(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZegoRefreshFooter(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (VideoConferenceApplication.getAppApplication().useCompatLoadingDrawable()) {
            setProgressDrawable(ContextCompat.getDrawable(this.getContext(), R.drawable
                    .drawable_clear_rotate));
            // mProgressView is inherited from ClassicsFooter. Its size is changed in place after
            // the drawable is set.
            ViewGroup.LayoutParams layoutParams = mProgressView.getLayoutParams();
            layoutParams.width = ZegoAndroidUtils.dp2px(getContext(), 20);
            layoutParams.height = ZegoAndroidUtils.dp2px(getContext(), 20);
            mProgressView.setLayoutParams(layoutParams);
        } else {
            ZegoLoadingDrawable progressDrawable = new ZegoLoadingDrawable(getContext());
            progressDrawable.setSize(ZegoAndroidUtils.dp2px(getContext(), 27));
            setProgressDrawable(progressDrawable);
        }
    }
}
