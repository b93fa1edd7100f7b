/*
 * Scales a page's virtual pages into display-sized items for one horizontal line and tracks the
 * line's width and height. setVirtualPages resets the state, then takes one of two paths. It
 * either cuts an oversized type-16 page into a grid of pieces, or maps each virtual page to one
 * image item. Both paths size items through getItemDisplaySize and pad the width with holder items
 * towards showMaxSize.width. Callers read itemDisplayInfos, displayHeight and displayExpectHeight
 * only after setVirtualPages has run.
 */
package com.zego.docsdk

import android.graphics.Color
import android.graphics.Rect

import com.zego.docs.model.ZegoDocsVirtualPageInfo
import com.zego.docs.model.ZegoSize
import com.zego.docsdk.CommonLayoutUtil.ImageItemDisplayInfo
import com.zego.docsdk.CommonLayoutUtil.ItemDisplayInfo
import com.zego.docsdk.CommonLayoutUtil.PieceItemDisplayInfo
import com.zego.docsdk.CommonLayoutUtil.contentMaxScaleFactor
import com.zego.docsdk.CommonLayoutUtil.fillupLineWidthWithHolder
import com.zego.docsdk.CommonLayoutUtil.imageDisplayMaxSize
import com.zego.docsdk.CommonLayoutUtil.makeHolderDisplayInfo

class CommonLayoutLine(
    private val docType: Int,
    private val pageSize: ZegoSize,
    private val pageDisplayStyle: Int,
    private val pagesMaxWidth: Int,
    private val showMaxSize: ZegoSize,
    private val atPageBottom: Boolean
) {
    /**
     * Backing list exposed through itemDisplayInfos; both names refer to the same list, which
     * setVirtualPages clears and refills.
     */
    val mItemDisplayInfos: ArrayList<ItemDisplayInfo> = arrayListOf()
    val itemDisplayInfos: ArrayList<ItemDisplayInfo>
        get() = mItemDisplayInfos
    val displayHeight: Int
        get() = mDisplayHeight
    val displayExpectHeight : Float
        get() = mDisplayExpectHeight

    var mDisplayAccumWidth = 0
    var mDisplayHeight = 0
    /**
     * Unrounded height of the most recently sized item; in the non-split path displayHeight holds
     * its truncated Int form.
     */
    var mDisplayExpectHeight = 0.0f
    /**
     * Edge length in source units for both the width and height of each split piece; the Float
     * quotient is truncated toward zero.
     */
    private val kPieceWidthLimit = (imageDisplayMaxSize / contentMaxScaleFactor).toInt()

    /**
     * Rebuilds the line from scratch on each call. When docType is 16, vPages must hold at least
     * one entry, because vPages[0] is read to choose the branch; only that first page is used in
     * the split path.
     */
    fun setVirtualPages(vPages: Array<ZegoDocsVirtualPageInfo>) {
        itemDisplayInfos.clear()
        mDisplayAccumWidth = 0
        mDisplayHeight = 0
        mDisplayExpectHeight = 0.0f

        // Oversized pages of doc type 16 are split into a grid of pieces no larger than kPieceWidthLimit
        if (16 == docType && (vPages[0].size.width > kPieceWidthLimit || vPages[0].size.height > kPieceWidthLimit)) {
            val pageInfo = vPages[0]

            // Example: a width of 2500 with a limit of 1000 gives remainder 500 and cols 3, with
            // the last column 500 wide; an exact multiple such as 2000 gives remainder 0 and cols
            // 2.
            val widthRemainder = (pageInfo.size.width % kPieceWidthLimit)
            val cols = pageInfo.size.width / kPieceWidthLimit + (if (widthRemainder > 0) 1 else 0)
            val heightRemainder = (pageInfo.size.height % kPieceWidthLimit)
            val rows = pageInfo.size.height / kPieceWidthLimit + (if (heightRemainder > 0) 1 else 0)

            var pieceHeight: Int
            var pieceWidth: Int
            for (row in 0 until rows) {
                // Width is counted per row so that each row gets its own holder padding.
                mDisplayAccumWidth = 0
                pieceHeight = if (row == rows - 1 && heightRemainder > 0) {
                    heightRemainder
                } else {
                    kPieceWidthLimit
                }

                for (col in 0 until cols) {
                    pieceWidth = if (col == cols - 1 && widthRemainder > 0) {
                        widthRemainder
                    } else {
                        kPieceWidthLimit
                    }

                    val rect = Rect()

                    // The rect is the piece's region within the source page, offset by whole
                    // limit-sized steps even for the remainder column or row.
                    rect.left = col * kPieceWidthLimit
                    rect.top = row * kPieceWidthLimit

                    rect.right = rect.left + pieceWidth
                    rect.bottom = rect.top + pieceHeight

                    val displaySize = getItemDisplaySize(
                        ZegoSize(pieceWidth, pieceHeight),
                        pageSize,
                        pagesMaxWidth,
                        showMaxSize,
                        pageDisplayStyle
                    )
                    // Every piece in a row shares pieceHeight, so the last piece's height serves
                    // as the row height used below.
                    mDisplayExpectHeight = displaySize[1]
                    val displaySize2 =
                        ZegoSize(displaySize[0].toInt(), displaySize[1].toInt())
                    mDisplayAccumWidth += displaySize2.width
                    // Pieces are always flagged as not at the page bottom, so fixDeltaAtBottomItem
                    // leaves them alone; only the row holders carry atPageBottom.
                    val pieceDisplayInfo = PieceItemDisplayInfo(
                        displaySize2,
                        false,
                        -1,
                        pageInfo.virtualPageNumber,
                        rect

                    )
                    itemDisplayInfos.add(pieceDisplayInfo)
                }

                // Pads the row to showMaxSize.width; a row that is already as wide or wider gets
                // no holder.
                val holderWidth = showMaxSize.width - mDisplayAccumWidth
                if (holderWidth > 0) {
                    val holderDisplayInfo = makeHolderDisplayInfo(
                        holderWidth, mDisplayExpectHeight.toInt(), atPageBottom,
                        Color.BLACK
                    )
                    itemDisplayInfos.add(holderDisplayInfo)
                }
                // Rows stack vertically, so their heights add up; each row's Float height is
                // truncated before adding.
                mDisplayHeight += mDisplayExpectHeight.toInt()
            }
        } else {
            // Pages here sit side by side in one line.
            for (pageInfo in vPages) {
                val displaySize = getItemDisplaySize(
                    pageInfo.size, pageSize, pagesMaxWidth, showMaxSize, pageDisplayStyle
                )

                mDisplayExpectHeight = displaySize[1]
                // Assigned rather than summed: the line's height is that of the last page sized,
                // not the tallest.
                mDisplayHeight = mDisplayExpectHeight.toInt()

                val displaySize2 =
                    ZegoSize(displaySize[0].toInt(), displaySize[1].toInt())
                mDisplayAccumWidth += displaySize2.width

                val imageDisplayInfo = ImageItemDisplayInfo(
                    displaySize2,
                    atPageBottom,
                    -1,
                    pageInfo.virtualPageNumber,
                    pageInfo.size
                )
                itemDisplayInfos.add(imageDisplayInfo)
            }
            // The helper's return value replaces the accumulated width after it has had the chance
            // to append padding.
            mDisplayAccumWidth =
                fillupLineWidthWithHolder(
                    itemDisplayInfos,
                    mDisplayAccumWidth,
                    mDisplayHeight,
                    showMaxSize,
                    atPageBottom
                )
        }
    }

    /**
     * Returns [width, height] as Floats. Styles 1 and 2 fit by width: an item narrower than
     * pagesMaxWidth gets its share of showMaxSize.width, e.g. 1000 of 2000 on a 1080 width gives
     * 540. Height follows the item's aspect ratio, so 1000x500 becomes 540x270. Other styles fit
     * by height when the item is shorter than the page, e.g. item height 400 of page 800 on a 1920
     * display gives 960, with width following the aspect ratio; otherwise they fall back to the
     * width fit.
     */
    fun getItemDisplaySize(
        itemOrgSize: ZegoSize,
        pageSize: ZegoSize,
        pagesMaxWidth: Int,
        showMaxSize: ZegoSize,
        pageDisplayStyle: Int
    ): FloatArray {
        val displayWidth: Float
        val displayHeight: Float
        if (pageDisplayStyle == 1 || pageDisplayStyle == 2) {
            if (itemOrgSize.width < pagesMaxWidth) {
                displayWidth =
                    showMaxSize.width.toFloat() * itemOrgSize.width / pagesMaxWidth
            } else {
                displayWidth = showMaxSize.width.toFloat()
            }
            displayHeight = itemOrgSize.height * displayWidth / itemOrgSize.width
        } else if (itemOrgSize.height< pageSize.height){
            displayHeight =
                showMaxSize.height.toFloat() * itemOrgSize.height / pageSize.height
            displayWidth = itemOrgSize.width * displayHeight / itemOrgSize.height
        } else {
            if (itemOrgSize.width < pagesMaxWidth){
                displayWidth = showMaxSize.width.toFloat() * itemOrgSize.width / pagesMaxWidth
            }else{
                displayWidth = showMaxSize.width.toFloat()
            }
            displayHeight = itemOrgSize.height * displayWidth / itemOrgSize.width
        }
        return floatArrayOf(displayWidth, displayHeight)
    }
}
