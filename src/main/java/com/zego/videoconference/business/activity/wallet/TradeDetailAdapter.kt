/*
 * Holds the loaded TradeDetail rows in load order and binds each row to a TradeViewHolder. The
 * activity appends pages with addData and reads the last row's subId to ask for the next page.
 */
package com.zego.videoconference.business.activity.wallet

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zego.videoconference.R
import com.zego.zegosdk.Logger.Logger

class TradeDetailAdapter : RecyclerView.Adapter<TradeViewHolder>() {
    /**
     * Page size sent with every trade request from the activity.
     */
    val pageSize = 20
    private var tradeDetails = ArrayList<TradeDetail>()

    fun addData(data: ArrayList<TradeDetail>) {
        // An empty page is logged and ignored, so the list is never changed by it.
        if (data.size == 0) {
            Logger.e("TradeDetailActivity", "addData()")
            return
        }
        tradeDetails.addAll(data)
    }

    fun setData(data: ArrayList<TradeDetail>) {
        tradeDetails.clear()
        tradeDetails.addAll(data)
    }

    fun getNewestSubId(): Int {
        // Returns 0 when empty, which the activity treats as "no more trades" and so sends no
        // request.
        return if (tradeDetails.size == 0) {
            0
        } else {
            tradeDetails.last().subId
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TradeViewHolder {
        val inflate = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_trade_detail, parent, false)
        return TradeViewHolder(inflate)
    }

    override fun getItemCount(): Int {
        return tradeDetails.size
    }

    override fun onBindViewHolder(holder: TradeViewHolder, position: Int) {
        holder.bindData(tradeDetails[position])
    }
}
