/*
 * Shows a full-width sheet anchored at the bottom of the screen, with a clear action and a cancel
 * action, and reports a clear tap to a callback the caller supplies. The caller builds it with
 * newInstance, registers a ClickCallback through setClickCallback and shows it under
 * getFragmentTag. Every tap on either button closes the sheet, after any callback has run.
 */
package com.zego.videoconference.widget.dialog;

import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.videoconference.R;

/**
 * Clear cache dialog
 *
 */
public class ClearCacheDialog extends ZegoBaseDialogFragment implements View.OnClickListener {

    /**
     * Null until setClickCallback is called. A clear tap with no callback set just closes the
     * sheet.
     */
    private ClickCallback clickCallback;

    public static ClearCacheDialog newInstance() {
        Bundle bundle = new Bundle();
        ClearCacheDialog dialog = new ClearCacheDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Full screen width, with the height sized to the inflated layout.
     */
    @Override
    protected Point getDialogSize() {
        return new Point(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static String getFragmentTag() {
        return ClearCacheDialog.class.getSimpleName();
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        View rootView = inflater.inflate(R.layout.layout_dialog_clear_cache, container, false);
        rootView.findViewById(R.id.clear_cache_cancel).setOnClickListener(this);

        TextView clearView = rootView.findViewById(R.id.clear_cache_clear);
        clearView.setText(getContext().getString(R.string.system_settings_clear_cache));
        clearView.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View view) {
        // Only the clear button reaches the callback. Cancel falls straight through to dismiss, so
        // both buttons close the dialog.
        if (view.getId() == R.id.clear_cache_clear) {
            if (clickCallback != null) {
                clickCallback.onClearClicked();
            }
        }
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.BottomDialogFragmentStyle;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    public interface ClickCallback {
        /**
         * Clear clicked
         */
        void onClearClicked();
    }
}
