package com.zego.docs.callback;

/**
 * 取消上传回调
 */
public interface IZegoDocsCancelUploadCallback {
	
	/**
	 * 取消上传回调
	 * 
	 * @param errorCode 错误码，0表示正确转换，非0请参考错误码文档。
	 * @param requestId 请求号。
	 */
	void onCancelUpload(int errorCode, int requestId);
}
