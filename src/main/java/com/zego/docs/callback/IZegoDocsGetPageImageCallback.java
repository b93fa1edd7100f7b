package com.zego.docs.callback;

import com.zego.docs.model.ZegoDocsPageReply;

/**
 * 获取文档当前页内容图片地址回调。
 */
public interface IZegoDocsGetPageImageCallback {

	/**
	 * 获取文档当前页内容图片地址回调。
	 * 
	 * @param errorCode			错误码，0表示正确，非0请参考错误码文档。
	 * @param requestId 		请求号。
	 * @param pageIndex 		页号。
	 * @param step 				数据步骤。
	 * @param reply 			回复信息。
	 */
	public void onGetPageImage(int errorCode, int requestId, int pageIndex, int step, ZegoDocsPageReply reply, Object obj);
}
