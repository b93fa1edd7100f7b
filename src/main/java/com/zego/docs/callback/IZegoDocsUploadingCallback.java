package com.zego.docs.callback;

import com.zego.docs.model.ZegoPdfProgress;

/**
 * 上传过程中的进度回调
 */
public interface IZegoDocsUploadingCallback {
	
	/**
     * 上传过程中的进度回调。
	 *
	 * @param errorCode	错误码，0表示正确转换，非0请参考错误码文档。
	 * @param requestId 请求号。
	 * @param fileId 	文件id。
	 * @param progress  进度。
	 */
	void onUploading(int errorCode, int requestId, String fileId, ZegoPdfProgress progress);
}
