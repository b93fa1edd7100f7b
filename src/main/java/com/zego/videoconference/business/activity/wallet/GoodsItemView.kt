/*
 * Shows one purchasable item by inflating item_talkline_goods_view into itself: a price, a
 * duration number and an optional gift label. The init block looks up the child views once,
 * applies two bundled font assets and reads the price and gift format strings, so setGoods only
 * has to fill in text. setSelected mirrors the selection state onto the inner layout and three
 * text views so their selectors change together; the gift label is left out of that.
 */
package com.zego.videoconference.business.activity.wallet

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zego.videoconference.R

/**
 * 商品详情展示
 */
class GoodsItemView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attributeSet, defStyleAttr) {

    private val goodsPrice: TextView
    private val goodsName: TextView
    private val goodsNameUnit: TextView
    private val goodsLayout: ConstraintLayout
    private val giftLabelView: TextView
    private val priceFormat: String
    private val giftFormat: String

    init {
        val root: View =
            LayoutInflater.from(getContext()).inflate(R.layout.item_talkline_goods_view, this, true)
        giftLabelView = root.findViewById(R.id.gift_label)
        goodsLayout = root.findViewById(R.id.goods_layout)
        val typeface = Typeface.createFromAsset(context.assets, "fonts/manrope/semibold.otf")
        goodsName = root.findViewById(R.id.purchase_duration)
        goodsName.typeface = typeface
        goodsNameUnit = root.findViewById(R.id.purchase_duration_unit)
        goodsPrice = root.findViewById(R.id.purchase_price)
        goodsPrice.typeface = Typeface.createFromAsset(context.assets, "fonts/manrope/medium.otf")
        priceFormat = root.context.getString(R.string.iap_price_rmb)
        giftFormat = root.context.getString(R.string.iap_gift_duration)
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        // Reads isSelected after the super call, so it already holds the new selected value.
        goodsLayout.isSelected = isSelected
        goodsName.isSelected = isSelected
        goodsNameUnit.isSelected = isSelected
        goodsPrice.isSelected = isSelected
    }

    /**
     * 展示商品详情, 支持商品赠送
     *
     * @param price 价格
     * @param name 商品时长
     * @param gift 赠送时长, 为 0 时不显示赠送标签
     */
    fun setGoods(price: Int, name: Int, gift: Int) {
        // The price is passed as a String, so iap_price_rmb needs a string placeholder; for
        // example, price 30 fills in "30".
        goodsPrice.text = String.format(priceFormat, price.toString())

        goodsName.text = name.toString()

        // Only 0 hides the label, and GONE frees its space; any other value, including a negative
        // one, shows it.
        if (gift != 0) {
            giftLabelView.text = String.format(giftFormat, gift.toString())
            giftLabelView.visibility = VISIBLE
        } else {
            giftLabelView.visibility = GONE
        }
    }
}
