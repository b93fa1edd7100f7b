/*
 * Grid layout manager for document items where each item's width sets how many columns it spans,
 * and vertical scrolling is switched off for display styles 2 and 3.
 */
package com.zego.docsdk

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

class VPLayoutManager(
    context: Context,
    spanCount: Int,
    val itemDisplayInfos: List<CommonLayoutUtil.ItemDisplayInfo>,
    private val displayStyle: Int
) : GridLayoutManager(context, spanCount) {

    init {
        // Each item spans as many columns as its display width, so with one column per width unit
        // an item 3 wide takes 3 of the grid's spanCount columns.
        spanSizeLookup = object : SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // 横向 size
                return itemDisplayInfos[position].displaySize.width
            }
        }
    }

    override fun canScrollVertically(): Boolean {
        // 显示样式 2 和 3 时禁止竖向滚动
        return if (displayStyle != 2 &&
            displayStyle != 3
        )
            super.canScrollVertically()
        else false
    }
}
