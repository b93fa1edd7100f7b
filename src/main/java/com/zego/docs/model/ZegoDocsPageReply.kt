/*
 * Carries one rendered virtual page as its size, format, and image bytes or path.
 */
package com.zego.docs.model

class ZegoDocsPageReply(var vPageNumber: Int, var size: ZegoSize, var len: Int, var format: Int, var imageData: ByteArray?, var fileId: String?, var imagePath: String?)
