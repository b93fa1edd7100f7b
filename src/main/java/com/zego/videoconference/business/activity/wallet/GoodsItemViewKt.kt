/*
 * Holds only a private log tag, exposed to Java as GoodsItemViewKt.
 */
@file:JvmName("GoodsItemViewKt")

package com.zego.videoconference.business.activity.wallet

private const val TAG = "GoodsItemView"
