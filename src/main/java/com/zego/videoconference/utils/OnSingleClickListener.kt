/*
 * Wraps a click listener so that, once a click is forwarded, later clicks are dropped until a
 * callback posted on the clicked view reopens the gate after the interval (500 ms by default).
 */
package com.zego.videoconference.utils

import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import java.util.concurrent.atomic.AtomicBoolean

class OnSingleClickListener(private val clickListener: View.OnClickListener, private val intervalMs: Long = 500)
    : View.OnClickListener {

    private var canClick = AtomicBoolean(true)

    override fun onClick(v: View?) {
        if (canClick.getAndSet(false) && v != null) {
            v.postDelayed({ canClick.set(true) }, intervalMs)
            clickListener.onClick(v)
        }
        // Analytics tracking runs on every tap, including taps the gate dropped.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)

    }
}
