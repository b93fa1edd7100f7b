/*
 * Immutable width and height pair; zegoZeroSize is a shared 0x0 instance that can be reassigned.
 */
package com.zego.docs.model

class ZegoSize(val width: Int, val height: Int) {
    companion object {
        var zegoZeroSize = ZegoSize(0, 0)
    }
}
