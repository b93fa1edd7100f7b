/*
 * Callback told of a wheel's change, with old and new values.
 */
package com.zego.videoconference.widget.wheel.listener;

import com.zego.videoconference.widget.wheel.view.WheelView;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheelView, int oldValue, int newValue);
}
