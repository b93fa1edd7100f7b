/*
 * Converts between dp and pixel values using a context's display density, and converts a size in
 * any TypedValue unit to pixels.
 */
package com.zego.videoconference.utils

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue

class ScreenUtils {
    companion object {
        fun dip2px(context: Context, dpValue: Float): Float {
            val scale = context.resources.displayMetrics.density
            // Adding half a pixel rounds up the result, so at density 2.0, 10 dp gives 20.5.
            return dpValue * scale + 0.5f
        }


        /**
         * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
         */
        fun px2dip(context: Context, pxValue: Float): Float {
            val scale = context.resources.displayMetrics.density
            return pxValue / scale + 0.5f
        }

        fun getRawSize(c: Context?, unit: Int, size: Float): Float {
            // A null context falls back to the system resources' display metrics.
            val r = c?.resources ?: Resources.getSystem()
            return TypedValue.applyDimension(unit, size, r.displayMetrics)
        }
    }


}
