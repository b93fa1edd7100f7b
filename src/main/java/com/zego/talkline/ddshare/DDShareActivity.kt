/*
 * Declares one top-level string constant, DDSHARE_APPID, for use elsewhere in the package.
 */
package com.zego.talkline.ddshare

const val DDSHARE_APPID = "YOUR_DDSHARE_APPID"
