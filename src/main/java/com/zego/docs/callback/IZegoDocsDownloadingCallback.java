package com.zego.docs.callback;

import com.zego.docs.model.ZegoPdfProgress;

/**
 * 正在下载回调。
 */
public interface IZegoDocsDownloadingCallback {
	
	/**
	 * 正在下载回调。
	 * 
	 * @param errorCode 错误码，0表示正确，非0请参考错误码文档。
	 * @param requestId 请求号。
	 * @param progress 下载进度。
	 */
	void onDownloading(int errorCode, int requestId, ZegoPdfProgress progress);
}
