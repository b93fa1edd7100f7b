/*
 * Shows a user's name and a mic wave in one of four arrangements (large or small window, centered
 * or at the bottom) within a single inflated layout. The root holds one child per TYPE constant,
 * and the child's index is the type. Each child is a LinearLayout with the name TextView at index
 * 0 and, at index 1, a LinearLayout whose first child is a WaveImageView. setType shows only the
 * matching child. Sound levels go to the visible variant, while the mic state and the name go to
 * every variant so that switching type shows the same data.
 */
package com.zego.videoconference.business.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zego.videoconference.R;
import com.zego.videoconference.utils.Utils;

/**
 * 用于Video界面上的name 和 麦克风
 * 根据TYPE显示对应的布局，然后GONE其他布局
 */
public class NameMicView extends LinearLayout {

    /**
     * 大窗口中间
     **/
    public static final int TYPE_VIDEO_CENTER = 0;
    /**
     * 大窗口底部
     **/
    public static final int TYPE_VIDEO_BOTTOM = 1;
    /**
     * 小窗口中间
     **/
    public static final int TYPE_BENCH_CENTER = 2;
    /**
     * 小窗口底部
     **/
    public static final int TYPE_BENCH_BOTTOM = 3;

    /**
     * Index of the root child that receives sound level updates; it starts at the large-window
     * centered layout.
     */
    private int mType = TYPE_VIDEO_CENTER;

    private RelativeLayout mRoot;

    public NameMicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.name_mic_video_center, this, true);

        mRoot = findViewById(R.id.root);


    }

    public NameMicView(Context context) {
        this(context, null);
    }

    public NameMicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only the wave in the current type's child is updated; the hidden variants keep their last
     * level.
     */
    public void updateSoundLevel(float soundLevel, float threshHold) {

        LinearLayout layout = (LinearLayout) mRoot.getChildAt(mType);

        LinearLayout content = (LinearLayout) layout.getChildAt(1);

        WaveImageView wave_image = (WaveImageView) content.getChildAt(0);

        wave_image.updateSoundLevel(soundLevel, threshHold);

    }

    /**
     * Updates every variant, so a later setType shows the right mic state.
     */
    public void setMicEnable(boolean micEnable) {

        for (int i = 0; i < mRoot.getChildCount(); i++) {
            LinearLayout layout = (LinearLayout) mRoot.getChildAt(i);
            LinearLayout content = (LinearLayout) layout.getChildAt(1);
            WaveImageView wave_image = (WaveImageView) content.getChildAt(0);
            wave_image.setWaveEnable(micEnable);
        }

    }

    /**
     * A type outside 0 to childCount-1 matches no child and hides them all, and updateSoundLevel
     * would then fail on getChildAt.
     */
    public void setType(int type) {
        this.mType = type;
        for (int i = 0; i < mRoot.getChildCount(); i++) {
            View child = mRoot.getChildAt(i);
            child.setVisibility(i == type ? VISIBLE : GONE);
        }
    }

    /**
     * Every variant gets the name, which is shortened through Utils.specificEllipsis using that
     * TextView and the suffix.
     */
    public void setUserName(String userName, String suffix) {
        for (int i = 0; i < mRoot.getChildCount(); i++) {
            LinearLayout layout = (LinearLayout) mRoot.getChildAt(i);
            TextView tv_name = (TextView) layout.getChildAt(0);
            tv_name.setText(userName);
            tv_name.setText(Utils.specificEllipsis(tv_name, userName, suffix));
        }
    }

}
