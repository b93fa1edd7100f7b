package com.zego.docs.model

/**
 * File info of the docs SDK: an uploaded file's size in bytes and document type.
 * The type is one of ZegoDocsConsts kZegoDocsType*.
 */
class ZegoDocsFileInfo(var fileSize: Long, var fileType: Long)
