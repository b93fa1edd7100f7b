/*
 * Bitmap LRU cache measured in whole megabytes per bitmap, with bulk removal of keys sharing a
 * prefix and a helper for the heap headroom left to the process.
 */
package com.zego.docsdk

import android.graphics.Bitmap
import androidx.collection.LruCache
import kotlin.math.ceil

class VPLruCache(maxSize: Int) : LruCache<String, Bitmap>(maxSize) {

    override fun sizeOf(key: String, bitmap: Bitmap): Int {
        return sizeOf(bitmap)
    }

    /**
     * 移除所有以指定前缀开头的 key
     */
    fun removeKeyStartWith(prefix: String) {
        // The loop runs over a snapshot copy of the entries, so removing keys here does not change
        // the map being iterated.
        for (it in snapshot().keys) {
            if (it.startsWith(prefix)) {
                remove(it)
            }
        }
    }

    companion object {
        @JvmStatic
        public fun getFreeMemory(): Int {
            // Result is max heap minus used heap (total minus free), each shifted down to MB
            // before subtracting, so it is the MB the heap can still grow by.
            return ((Runtime.getRuntime().maxMemory() ushr 20) -
                    ((Runtime.getRuntime().totalMemory() ushr 20) -
                    (Runtime.getRuntime().freeMemory() ushr 20))).toInt()
        }

        @JvmStatic
        fun sizeOf(bitmap: Bitmap): Int {
            // Assumes 4 bytes per pixel, rounded up to MB: 1000x1000 is 4,000,000 bytes, giving 4;
            // non-empty bitmaps under 1 MB weigh 1.
            return ceil(bitmap.width.toDouble() * bitmap.height * 4 / (1 shl 20)).toInt()
        }
    }

}
