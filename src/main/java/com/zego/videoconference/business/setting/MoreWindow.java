/*
 * Drawer menu that inflates its layout and maps taps on four areas (background, settings, about,
 * exit room) one to one onto the four MoreWindowCallBack methods. It holds no state besides the
 * callback and does no navigation itself. With no callback set, every tap is ignored.
 */
package com.zego.videoconference.business.setting;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zego.videoconference.R;

public class MoreWindow extends LinearLayout implements View.OnClickListener {


    /**
     * The single receiver for all four actions; it is null until setCallBack is called.
     */
    private MoreWindowCallBack mCallback;

    public interface MoreWindowCallBack {

        void onBackgroundClick();

        void enterSetting();

        void enterAbout();

        void exitRoom();
    }

    public MoreWindow(Context context) {
        this(context, null);
    }

    public MoreWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoreWindow(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.drawer_more_content, this);
        initView();
    }

    private void initView() {

        RelativeLayout abRelativeLayout = (RelativeLayout) findViewById(R.id.rlMoreWindow);
        // The root layout is clickable, so taps outside the menu items report onBackgroundClick; a
        // tap on an item is handled by that item's own listener and does not also reach the root.
        abRelativeLayout.setOnClickListener(this);

        // 设置
        LinearLayout rlSetting = (LinearLayout) findViewById(R.id.rlSetting);
        rlSetting.setOnClickListener(this);

        // 关于
        LinearLayout rlAbout = (LinearLayout) findViewById(R.id.rlAbout);
        rlAbout.setOnClickListener(this);

        // 退出房间
        LinearLayout rlExitRoom = (LinearLayout) findViewById(R.id.rlExitRoom);
        rlExitRoom.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Each id goes to its own callback method, and the null check in every case makes taps
        // before setCallBack do nothing.
        switch (view.getId()) {
            case R.id.rlMoreWindow:

                if (mCallback != null) {
                    mCallback.onBackgroundClick();
                }
                break;
            case R.id.rlSetting:

                if (mCallback != null) {
                    mCallback.enterSetting();
                }
                break;
            case R.id.rlAbout:

                if (mCallback != null) {
                    mCallback.enterAbout();
                }
                break;
            case R.id.rlExitRoom:

                if (mCallback != null) {
                    mCallback.exitRoom();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Replaces any earlier callback; passing null turns every tap into a no-op.
     */
    public void setCallBack(MoreWindowCallBack callback) {
        mCallback = callback;
    }


}
