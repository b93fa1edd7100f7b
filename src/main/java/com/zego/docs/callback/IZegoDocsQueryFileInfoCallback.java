package com.zego.docs.callback;

import com.zego.docs.model.ZegoDocsFileInfo;

/**
 * 查询文档信息回调。
 */
public interface IZegoDocsQueryFileInfoCallback {
	
	/**
	 * 查询文档信息回调。
	 * 
	 * @param errorCode 错误码，0表示正确，非0请参考错误码文档。
	 * @param requestId 请求号。
	 * @param docsFileInfo 文档信息。
	 */
	void onQueryFileInfo(int errorCode, int requestId, ZegoDocsFileInfo docsFileInfo);
}
