/*
 * Maps one wallet trade from JSON with Gson; snake_case keys are bound through SerializedName. A
 * missing field keeps its default of zero, or null for description.
 */
package com.zego.videoconference.business.activity.wallet

import com.google.gson.annotations.SerializedName

/**
 * 交易详情的解析类
 */
data class TradeDetail(
    var id: Long = 0,
    @SerializedName("sub_id")
    var subId: Int = 0,
    var type: Int = 0,
    @SerializedName("delta_time")
    var deltaTime: Int = 0,
    var description: String? = null,
    @SerializedName("create_time")
    var createTime: Long = 0
) {
    /**
     * Known codes for the type field; nothing in this class checks that a parsed type is one of
     * them.
     */
    companion object {
        /**
         * 注册赠送交易
         */
        const val TRADE_TYPE_REGISTER_GIFT = 1

        /**
         * 老用户赠送交易
         */
        const val TRADE_TYPE_OLD_USER_GIFT = 2

        /**
         * 充值交易
         */
        const val TRADE_TYPE_PURCHASE = 3

        /**
         * 消费交易
         */
        const val TRADE_TYPE_CONSUME = 4
    }
}
