/*
 * Describes one document page: number, size, orientation and optional virtual pages.
 */
package com.zego.docs.model

class ZegoDocsPageInfo(var pageNumber: Int, var size: ZegoSize, var orientation: Int, var virtualPageInfos: Array<ZegoDocsVirtualPageInfo>?)
