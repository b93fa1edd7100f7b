/*
 * Builds a simple popup menu: the constructor inflates a container layout, and addCommand,
 * addDivider and addSpace append rows to it in call order. showAtLocation then wraps that
 * container in a new PopupWindow and shows it. Rows use LinearLayout.LayoutParams, so the layout's
 * root should be a LinearLayout. The dismiss listener is only handed over inside showAtLocation,
 * so it has to be set before showing. Clicking a command runs its listener, then closes the popup
 * and reports the click to analytics.
 */
package com.zego.videoconference.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.videoconference.R;

/**
 * description: 通用 PopupWindow
 */
public class ZegoPopupWindow {

    /**
     * Null until the first showAtLocation, so command clicks and dismiss check it first.
     */
    private PopupWindow mPopupWindow;
    private ViewGroup mContainer;
    private PopupWindow.OnDismissListener mOnDismissListener;
    private int mWidth;
    private int mHeight;
    /**
     * Read when addCommand builds a row, so setItemHeight only changes commands added after it.
     */
    private int mItemHeight;
    private Context mContext;

    public ZegoPopupWindow(
            Context context,
            int layout_id,
            int width,
            int height,
            int itemHeight) {
        mContext = context;
        // Inflated without a parent, so the popup's size comes from mWidth and mHeight rather than
        // the root's layout attributes.
        mContainer = (ViewGroup) LayoutInflater.from(context).inflate(layout_id, null);
        mWidth = width;
        mHeight = height;
        mItemHeight = itemHeight;
    }

    public ZegoPopupWindow setItemHeight(int itemHeight) {
        mItemHeight = itemHeight;
        return this;
    }

    public ZegoPopupWindow addCommand(String text, ICommandListener listener) {
        TextView tv = new TextView(mContext);
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight);
        params.gravity = Gravity.CENTER;
        tv.setGravity(Gravity.CENTER);
        tv.setText(text);
        // Commands use an 11dp font and a fixed dark text colour.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        tv.setTextColor(Color.parseColor("#1f1f1f"));
        // The listener runs first, then the popup closes, then the click is tracked. The listener
        // must not be null or the click throws before the popup closes.
        tv.setOnClickListener(v -> {
            listener.onClickListener(v);
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mContainer.addView(tv, params);
        return this;
    }

    public void addDivider() {
        View divider = new View(mContext);
        // A one-pixel-high grey line across the full width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        divider.setBackgroundColor(Color.parseColor("#d9d9d9"));
        mContainer.addView(divider, params);
    }

    public ZegoPopupWindow addSpace(int space) {
        // An empty TextView used only as a vertical gap of the given height in pixels.
        TextView tv = new TextView(mContext);
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, space);
        mContainer.addView(tv, params);
        return this;
    }

    public ZegoPopupWindow setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
        return this;
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        mPopupWindow = new PopupWindow(mContainer,
                mWidth,
                mHeight);
        mPopupWindow.setOutsideTouchable(true);
        // The background drawable lets touches outside the popup close it; on older Android
        // versions outside touches are not handled without one.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The stored listener is attached here, so a listener set after this call never reaches
        // the window that is showing.
        mPopupWindow.setOnDismissListener(mOnDismissListener);
        mPopupWindow.setAnimationStyle(R.style.BottomDialogAnimation);
        mPopupWindow.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Does nothing before the first show.
     */
    public void dismiss(){
        if(mPopupWindow != null){
            mPopupWindow.dismiss();
        }
    }

    /**
     * Callback for one command row; it gets the clicked TextView.
     */
    public interface ICommandListener {
        void onClickListener(View view);
    }

}
