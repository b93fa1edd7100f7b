package com.zego.docs.callback;

import com.zego.docs.model.ZegoDocsConvertInfo;

/**
 * 查看转换状态回调。
 */
public interface IZegoDocsConvertStatusCallback {
	
	/**
	 * 查看转换状态回调。
	 * 
	 * @param errorCode 错误码，0表示正确，非0请参考错误码文档。
	 * @param requestId 请求号。
	 * @param docsConvertInfo 转换信息。
	 */
	void onConvertStatus(int errorCode, int requestId, ZegoDocsConvertInfo docsConvertInfo);
}
