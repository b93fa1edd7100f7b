/*
 * Groups a named sub-file with its optional array of page descriptions.
 */
package com.zego.docs.model

class ZegoDocsSubFile(var pageInfos: Array<ZegoDocsPageInfo>?, var fileName: String)
