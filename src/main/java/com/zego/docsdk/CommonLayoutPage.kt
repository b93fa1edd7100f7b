/*
 * Lays out one document page as a vertical stack of CommonLayoutLine results and keeps the page's
 * combined item list and heights. setPageInfo builds the lines and sums them. fixDeltaAtBottomItem
 * can then adjust the bottom items and the integer height by a given amount.
 */
package com.zego.docsdk

import com.zego.docs.model.ZegoDocsPageInfo
import com.zego.docs.model.ZegoSize
import com.zego.docsdk.CommonLayoutUtil.ItemDisplayInfo

class CommonLayoutPage(
    val docType: Int,
    val pagesMaxWidth: Int,
    val showMaxSize: ZegoSize,
    val displayStyle: Int
) {
    val itemDisplayInfos: ArrayList<ItemDisplayInfo>
        get() = mItemDisplayInfos
    val displayHeight: Int
        get() = mDisplayHeight
    val displayExpectHeight : Float
        get() = mDisplayExpectHeight

    val mItemDisplayInfos: ArrayList<ItemDisplayInfo> = arrayListOf()
    var mDisplayHeight = 0
    var mDisplayExpectHeight = 0.0f


    /**
     * Resets everything; a page whose virtualPageInfos is null ends with no items and zero
     * heights.
     */
    fun setPageInfo(pageInfo: ZegoDocsPageInfo) {
        mItemDisplayInfos.clear()
        val pageSize = pageInfo.size
        val pageDepth = pageInfo.orientation
        val vPages = pageInfo.virtualPageInfos
        var displayStyle = displayStyle
        // Style 4 picks 2 when the page is proportionally wider than the display, else 3; e.g. a
        // 1920x1080 page on a 1080x1920 display compares 1.78 with 0.56 and picks 2.
        if (4 == displayStyle) {
            displayStyle =
                if (1.0f * pageSize.width / pageSize.height > 1.0f * showMaxSize.width / showMaxSize.height) {
                    2
                } else {
                    3
                }
        }
        val lines = arrayListOf<CommonLayoutLine>()
        val pagesMaxWidth = pagesMaxWidth

        if (vPages != null) {
            // Orientation 0 gives each virtual page its own line and flags only the last line as
            // at the page bottom; any other value puts all virtual pages on one line flagged true.
            if (pageDepth == 0) {
                for (index in vPages.indices) {
                    val pageElement = vPages[index]
                    val anchorLine = CommonLayoutLine(
                        docType,
                        pageSize,
                        displayStyle,
                        pagesMaxWidth,
                        showMaxSize,
                        index == vPages.size - 1
                    )
                    anchorLine.setVirtualPages(arrayOf(pageElement))
                    lines.add(anchorLine)
                }
            } else {
                val anchorLine = CommonLayoutLine(
                    docType,
                    pageSize,
                    displayStyle,
                    pagesMaxWidth,
                    showMaxSize,
                    true
                )
                anchorLine.setVirtualPages(vPages)
                lines.add(anchorLine)
            }
        }
        mItemDisplayInfos.clear()
        mDisplayHeight = 0
        mDisplayExpectHeight = 0.0f
        for (line in lines) {
            // The Int total sums each line's truncated height while the Float total keeps
            // fractions, so the two can drift apart by up to nearly one unit per line.
            mDisplayHeight += line.displayHeight
            mDisplayExpectHeight += line.displayExpectHeight
            mItemDisplayInfos.addAll(line.itemDisplayInfos)
        }
    }

    /**
     * Adds delta to the height of every item flagged atPageBottom and to displayHeight, while
     * displayExpectHeight stays unchanged; a negative delta shrinks them.
     */
    fun fixDeltaAtBottomItem(delta: Int) {
        for (itemDisplayInfo in mItemDisplayInfos) {
            if (itemDisplayInfo.atPageBottom) {
                itemDisplayInfo.displaySize = ZegoSize(
                    itemDisplayInfo.displaySize.width,
                    itemDisplayInfo.displaySize.height + delta
                )
            }
        }
        mDisplayHeight += delta
    }


}
