/*
 * Holds a document's conversion status, size, estimated conversion time and file identifiers.
 */
package com.zego.docs.model

class ZegoDocsConvertInfo(var convertStatus: Int, var fileSize: Long, var estCvtTime: Double, var fileName: String?, var fileId: String?, var fileHash: String?, var fileType: Long, var expectFileType: Long)
