/*
 * Fills one trade row from a TradeDetail. It sets a title chosen by type, the creation time, and
 * the deltaTime amount, whose colour depends on the type and whose size depends on its length.
 */
package com.zego.videoconference.business.activity.wallet

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zego.videoconference.R

import java.text.SimpleDateFormat
import java.util.Date

class TradeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Formats createTime as epoch milliseconds, with two spaces between date and time, e.g.
     * "2020-01-02  13:45".
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd  HH:mm")

    private val titleView = itemView.findViewById<TextView>(R.id.title)
    private val timeView = itemView.findViewById<TextView>(R.id.time)

    private val tradeDurationView = itemView.findViewById<TextView>(R.id.trade)
    private val tradeDurationUnitView = itemView.findViewById<TextView>(R.id.trade_unit)

    private val black = Color.parseColor("#000000")
    private val blue = Color.parseColor("#2953ff")

    fun bindData(tradeDetail: TradeDetail) {
        val context = titleView.context

        titleView.text = getTradeTitle(tradeDetail, context)
        timeView.text = getTradeTime(tradeDetail)

        // The font is loaded from assets on every bind.
        val typeface = Typeface.createFromAsset(
            tradeDurationView.context.assets,
            "fonts/manrope/medium.otf"
        )
        tradeDurationView.typeface = typeface

        setDuration(tradeDetail)

    }

    private fun setDuration(tradeDetail: TradeDetail) {
        tradeDurationView.text = tradeDetail.deltaTime.toString()

        // Type 4 shows the amount and its unit in black; every other type shows them in blue.
        when (tradeDetail.type) {
            4 -> {
                tradeDurationView.setTextColor(black)
                tradeDurationUnitView.setTextColor(black)
            }
            else -> {
                tradeDurationView.setTextColor(blue)
                tradeDurationUnitView.setTextColor(blue)
            }
        }

        // More than six characters shrinks the text, e.g. "1234567" gets 14sp while "123456" keeps
        // 19sp.
        if (tradeDurationView.text.length > 6) {
            tradeDurationView.textSize = 14F
        } else {
            tradeDurationView.textSize = 19F
        }

    }

    private fun getTradeTime(tradeDetail: TradeDetail): String {
        val date = Date(tradeDetail.createTime)
        return dateFormat.format(date)
    }

    private fun getTradeTitle(tradeDetail: TradeDetail, context: Context): String {
        // Types 1 and 2 insert deltaTime into a gift string, and type 3 uses a fixed charge
        // string. Any other type shows description, and the !! throws if that is null.
        return when (tradeDetail.type) {
            1 -> {
                context.getString(
                    R.string.iap_transaction_details_new_user_gift,
                    tradeDetail.deltaTime
                )
            }
            2 -> {
                context.getString(
                    R.string.iap_transaction_details_old_user_gift,
                    tradeDetail.deltaTime
                )
            }
            3 -> {
                context.getString(R.string.iap_transaction_details_charge)
            }
            else -> {
                tradeDetail.description!!
            }
        }
    }

}
