/*
 * Pairs a virtual page number with that virtual page's size.
 */
package com.zego.docs.model

class ZegoDocsVirtualPageInfo(var virtualPageNumber: Int, var size: ZegoSize)
