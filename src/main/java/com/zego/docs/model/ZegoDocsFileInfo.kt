package com.zego.docs.model

/**
 * Stand-in for the docs SDK's file-info model (not in the sources): the size in bytes and the
 * document type (ZegoDocsConsts kZegoDocsType*) of an uploaded file.
 */
class ZegoDocsFileInfo(var fileSize: Long, var fileType: Long)
