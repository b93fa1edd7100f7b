/*
 * Feeds a RecyclerView from a fixed list of display items, each with a type, a display size, a
 * background colour and a page-bottom flag. Types 1 and 2 inflate the image layout, and every
 * other type inflates the placeholder layout. A full bind resizes the item view, asks
 * vpAdapterListener for a bitmap, and sets the split line and background; a bind with payloads
 * only retries the image. onSetValidBitmap fires after each bitmap is shown, and recycled views
 * have their image cleared so a late-loading page never shows a stale bitmap.
 */
package com.zego.docsdk

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.recyclerview.widget.RecyclerView

class VPAdapter(
    val itemDisplayList: List<CommonLayoutUtil.ItemDisplayInfo>,
    val needsDisplaySplitLine: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class VPImageHolder(val view: View) : RecyclerView.ViewHolder(view)
    class VPSplitHolder(val view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int = itemDisplayList.size

    /**
     * The view type is the item's own type field, so onCreateViewHolder and updateImage must agree
     * on which values mean image items.
     */
    override fun getItemViewType(position: Int): Int {
        return getItemDisplayInfo(position).type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // types 1 and 2 hold page images, everything else is a placeholder
        return if (viewType == 1 || viewType == 2) {
            VPImageHolder(LayoutInflater.from(parent.context).inflate(R.layout.vpage_image_item, parent, false))
        } else {
            VPSplitHolder(LayoutInflater.from(parent.context).inflate(R.layout.vpage_placeholder_item, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemDisplayInfo = getItemDisplayInfo(position)
        updateLayout(holder, position, itemDisplayInfo)
        updateImage(holder, position, itemDisplayInfo)
        updateOthers(holder, position, itemDisplayInfo)
    }

    /**
     * A non-empty payload list skips the layout and decoration steps and refreshes only the image;
     * an empty list falls back to the full bind through super.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            updateImage(holder, position, getItemDisplayInfo(position))
        }
    }

    /**
     * onViewRecycled: 在view被holder回收了的时候，清除掉ImageView里面的bitmap，防止出现bitmap暂时没有加载进来，所以显示上一次缓存图片的情况
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        (holder.itemView.findViewById(R.id.vPageImageView) as ImageView?)?.setImageBitmap(null)
    }

    fun getItemDisplayInfo(position: Int): CommonLayoutUtil.ItemDisplayInfo {
        return itemDisplayList[position]
    }

    fun updateLayout(holder: RecyclerView.ViewHolder, position: Int, itemDisplayInfo: CommonLayoutUtil.ItemDisplayInfo) {
        // Assigning the params back, rather than only changing their fields, makes the view lay
        // itself out again at the item's display size.
        holder.itemView.layoutParams = holder.itemView.layoutParams.apply {
            width = itemDisplayInfo.displaySize.width
            height = itemDisplayInfo.displaySize.height
        }
    }

    fun updateImage(holder: RecyclerView.ViewHolder, position: Int, itemDisplayInfo: CommonLayoutUtil.ItemDisplayInfo) {
        when (itemDisplayInfo.type) {
            1, 2 -> {
                // Type 1 must be an ImageItemDisplayInfo and type 2 a PieceItemDisplayInfo, or
                // this cast throws.
                val vPageNumber = if (itemDisplayInfo.type == 1) {
                    (itemDisplayInfo as CommonLayoutUtil.ImageItemDisplayInfo).virtualPageNumber
                } else {
                    (itemDisplayInfo as CommonLayoutUtil.PieceItemDisplayInfo).virtualPageNumber
                }
                val bitmap: Bitmap? = vpAdapterListener?.requestImage(position, vPageNumber, itemDisplayInfo.getDisplayRate())
                // A null listener or null bitmap leaves the image and the progress bar as they
                // were and skips onSetValidBitmap.
                if (bitmap != null) {
                    // 如果加载到了bitmap才需要设置，bitmap为空的情况需要上层自己设置一个默认的占位图，滑动一下就有，这种情况会很少
                    (holder.itemView.findViewById(R.id.vPageImageView) as ImageView?)?.setImageBitmap(bitmap)
                    (holder.itemView.findViewById(R.id.progress) as ProgressBar?)?.visibility = View.INVISIBLE
                    vpAdapterListener?.onSetValidBitmap()
                }
            }
        }
    }

    fun updateOthers(holder: RecyclerView.ViewHolder, position: Int, itemDisplayInfo: CommonLayoutUtil.ItemDisplayInfo) {
        // When enabled for the adapter, the split line shows only on items at a page bottom;
        // layouts without coverSplitLine are skipped.
        if (needsDisplaySplitLine) {
            (holder.itemView.findViewById(R.id.coverSplitLine) as View?)?.run {
                if (itemDisplayInfo.atPageBottom) {
                    this.visibility = View.VISIBLE
                } else {
                    this.visibility = View.INVISIBLE
                }
            }
        }
        holder.itemView.setBackgroundColor(itemDisplayInfo.backgroundColor)
    }

    interface IVPAdapterListener {
        fun requestImage(position: Int, vPageNumber: Int, rate: Float): Bitmap?
        fun onSetValidBitmap()
    }
    var vpAdapterListener: IVPAdapterListener? = null

}
