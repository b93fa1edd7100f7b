/*
 * Holds the log tag shared by the wallet trade classes.
 */
@file:JvmName("TradeDetailActivityKt")

package com.zego.videoconference.business.activity.wallet

internal const val TAG = "TradeDetailActivity"
