/*
 * Holds only a private log tag, exposed to Java as PurchaseActivityKt.
 */
@file:JvmName("PurchaseActivityKt")

package com.zego.videoconference.business.activity.wallet

private const val TAG = "PurchaseActivity"
