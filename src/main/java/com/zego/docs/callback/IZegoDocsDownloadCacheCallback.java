package com.zego.docs.callback;

/**
 * 下载缓存回调。
 */
public interface IZegoDocsDownloadCacheCallback {
	
	/**
	 * 下载缓存回调。
	 * 
	 * @param errorCode 错误码，0表示正确，非0请参考错误码文档。
	 * @param requestId 请求号。
	 */
	void onDownloadCache(int errorCode, int requestId);
}
