package com.zego.docs.callback;

import com.zego.docs.model.ZegoDocsSubFile;

/**
 * 文档加载回调。
 */
public interface IZegoDocsLoadCallback {
	
	/**
	 * 文档加载回调。
	 * 
	 * @param errorCode 错误码，0表示正确，非0请参考错误码文档。
	 * @param requestId 请求号。
	 * @param status 文档状态。
	 * @param docsSubFileList 文档子文件列表。如未转换支持预览，子文件列表为null。
	 */
	void onLoad(int errorCode, int requestId, int status, ZegoDocsSubFile[] docsSubFileList);
}
