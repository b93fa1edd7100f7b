package com.zego.docs.callback;

/**
 * 查询本地缓存是否存在回调。
 */
public interface IZegoDocsQueryCacheExistCallback {
	
	/**
	 * 查询本地缓存是否存在回调。
	 * 
	 * @param errorCode 错误码，0表示正确，非0请参考错误码文档。
	 * @param requestId 请求号。
	 * @param isExist 缓存是否存在。
	 */
	void onQueryCacheExist(int errorCode, int requestId, boolean isExist);
}
