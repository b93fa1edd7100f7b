/*
 * Holds the layout constants and the item display info types that layouts produce. It also has
 * helpers that center a row or column by padding the given list with placeholder items at its
 * start and end. sdkLayoutLog forwards text to the log of the ZegoDocsSDK singleton.
 */
package com.zego.docsdk

import android.graphics.Color
import android.graphics.Rect
import com.zego.docs.ZegoDocsSDK
import com.zego.docs.model.ZegoSize

object CommonLayoutUtil {

    const val kDisplayStyleLikePDF = 1 // 垂直滚动
    const val kDisplayStyleLikePPTFillupWidth = 2  // 补满横向翻页
    const val kDisplayStyleLikePPTFillupHeight = 3 // 补满竖向翻页
    const val kDisplayStyleLikePPTFillupUndefine = 4 // 不可翻页

    const val kItemDisplayTypeImage = 1 // 如图片
    const val kItemDisplayTypePiece = 2 // 分片显示的, 根据 view/bitmap 大小 显示到 gl global矩阵
    const val kItemDisplayTypePlaceholder = 3 // 占位

    var imageDisplayMaxSize = 2048
    /**
     * 外部显示时 对内容最大尺寸限制
     */
    var contentMaxScaleFactor = 3f

    /**
     * Base record for one laid-out item, where type is a kItemDisplayType constant; the subclasses
     * override the properties but pass the same values to this constructor.
     */
    open class ItemDisplayInfo(val type: Int, open var displaySize: ZegoSize, open val atPageBottom: Boolean, open val backgroundColor: Int) {
        /**
         * A mutable counter that starts at 0; nothing here changes it.
         */
        var retryCount = 0

        open fun getDisplayRate(): Float {
            return 1f
        }
    }

    class HolderItemDisplayInfo(
        override var displaySize: ZegoSize,
        override val atPageBottom: Boolean,
        override val backgroundColor: Int
    ) : ItemDisplayInfo(CommonLayoutUtil.kItemDisplayTypePlaceholder, displaySize, atPageBottom, backgroundColor)

    class ImageItemDisplayInfo(
        override var displaySize: ZegoSize,
        override val atPageBottom: Boolean,
        override val backgroundColor: Int,
        val virtualPageNumber: Int,
        val orgSize: ZegoSize
    ) : ItemDisplayInfo(CommonLayoutUtil.kItemDisplayTypeImage, displaySize, atPageBottom, backgroundColor) {

        /**
         * Displayed width over original width, so 540 over 1080 gives 0.5; the base and
         * placeholder items report 1.
         */
        override fun getDisplayRate(): Float {
            return displaySize.width.toFloat() / orgSize.width
        }

    }

    class PieceItemDisplayInfo(
        override var displaySize: ZegoSize,
        override val atPageBottom: Boolean,
        override val backgroundColor: Int, val virtualPageNumber: Int, val rect: Rect
    ) : ItemDisplayInfo(
        CommonLayoutUtil.kItemDisplayTypePiece,
        displaySize,
        atPageBottom,
        backgroundColor
    )

    fun makeHolderDisplayInfo(
        width: Int,
        height: Int,
        atPageBottom: Boolean,
        backgroundColor: Int
    ): CommonLayoutUtil.ItemDisplayInfo {
        return CommonLayoutUtil.HolderItemDisplayInfo(
            ZegoSize(width, height),
            atPageBottom,
            backgroundColor
        )
    }

    fun fillupLineWidthWithHolder(
        itemDisplayInfos: ArrayList<CommonLayoutUtil.ItemDisplayInfo>,
        lineWidth: Int,
        lineHeight: Int,
        displaySize: ZegoSize,
        atPageBottom: Boolean,
    ): Int {
        // Integer division puts the extra pixel of an odd gap on the right: a width of 1080 and a
        // line of 1001 give 39 on the left and 40 on the right. The black placeholders go at index
        // 0 and at the end of the whole list, so the list must hold only this line.
        val leftFillupWidth = (displaySize.width - lineWidth) / 2
        val rightFillupWidth = displaySize.width - leftFillupWidth - lineWidth
        if (leftFillupWidth > 0) {
            itemDisplayInfos.add(
                0, CommonLayoutUtil.makeHolderDisplayInfo(
                    leftFillupWidth,
                    lineHeight, atPageBottom, Color.BLACK
                )
            )
        }
        if (rightFillupWidth > 0) {
            itemDisplayInfos.add(
                CommonLayoutUtil.makeHolderDisplayInfo(
                    rightFillupWidth,
                    lineHeight, atPageBottom, Color.BLACK
                )
            )
        }
        // This always equals displaySize.width, even when the line is wider and no placeholders
        // are added.
        return lineWidth + leftFillupWidth + rightFillupWidth
    }

    fun fillupDisplayHeightWithHolder(
        itemDisplayInfos: ArrayList<CommonLayoutUtil.ItemDisplayInfo>,
        alreadyHeight: Int,
        displaySize: ZegoSize
    ): Int {
        // The same split done vertically with white full-width placeholders, where only the bottom
        // one is marked atPageBottom; the return value always equals displaySize.height.
        val topFillupHeight = (displaySize.height - alreadyHeight) / 2
        val bottomFillupHeight = displaySize.height - topFillupHeight - alreadyHeight
        if (topFillupHeight > 0) {
            itemDisplayInfos.add(
                0, CommonLayoutUtil.makeHolderDisplayInfo(
                    displaySize.width,
                    topFillupHeight, false, Color.WHITE
                )
            )
        }
        if (bottomFillupHeight > 0) {
            itemDisplayInfos.add(
                CommonLayoutUtil.makeHolderDisplayInfo(
                    displaySize.width,
                    bottomFillupHeight, true, Color.WHITE
                )
            )
        }
        return alreadyHeight + topFillupHeight + bottomFillupHeight
    }

    fun sdkLayoutLog(content: String) {
        ZegoDocsSDK.getInstance().log(content)
    }
}
