/*
 * Gathers the integer constants used with the docs callbacks: result codes, page-image steps, file
 * download states, conversion statuses, log levels, document types and split directions.
 * Conversion statuses run 1, 2, 4 up to 512 and document types run 1 up to 32, each a distinct
 * power of two, so no two members of either group share a bit; unknown type is 0 and has no bit.
 * The same number recurs across groups; for example, 1 is an image step, a ready file and a
 * not-uploaded status, so a value only has meaning next to the parameter it arrives in.
 */
package com.zego.docs.model;

/**
 * 常量列表。
 */
public class ZegoDocsConsts {

    /**
	 * 成功。
	 */
	public static final int kZegoDocsSuccess = 0;
	
	/**
	 * Error codes here are negative, apart from kZegoDocsSuccess at 0, and are compared as plain
	 * ints against the errorCode passed to each docs callback.
	 */
	public static final int kZegoDocsErrorFilePathNotAccess = -110;
	
	/**
	 * 缓存不存在。
	 */
	public static final int kZegoDocsCacheNotExist = -112;
	
	public static final int kZegoDocsFreeSpaceLimit = -115;
	
	/**
	 * Sits at -999999, well outside the -1xx range of the other error codes, so it cannot collide
	 * with them.
	 */
	public static final int kZegoDocsCallbackParamError = -999999;
	
	/**
	 * 获取页图片步骤：从pdf渲染得到图片。
	 */
	public static final int kZegoDocsFromRender = 0;
	
	/**
	 * 获取页图片步骤：从原始图片目录读取文件。
	 */
	public static final int kZegoDocsFromOriginImage = 1;
	
	/**
	 * 获取页图片步骤：从原始图片小图目录读取。
	 */
	public static final int kZegoDocsFromOriginSmallImage = 2;
	
	
	/**
	 * Download states start at 0, so an int field left at its default reads as downloading rather
	 * than ready.
	 */
	public static final int kZegoDocsFileDownloading                    = 0;          // 正在下载中
    public static final int kZegoDocsFileReady                          = 1;          // 文件资源齐备,可以预览
   
	/**
	 * 未上传到文档服务器。
	 */
	public static final int kZegoDocsConvertStatusNotUploaded 				= 1;
	/**
	 * 上传到文档服务器，未转换支持预览的格式。
	 */
	public static final int kZegoDocsConvertStatusUploaded 				    = 2;
	/**
	 * 待转换。
	 */
	public static final int kZegoDocsConvertStatusPending    			    = 4;
	/**
	 * 转换中。
	 */
	public static final int kZegoDocsConvertStatusConverting    			= 8;
	/**
	 * 已转换可以进行预览。
	 */
	public static final int kZegoDocsConvertStatusFinish  					= 16;
	/**
	 * 转换失败。
	 */
	public static final int kZegoDocsConvertStatusFailed 					= 32;
	/**
	 * 任务被取消。
	 */
	public static final int kZegoDocsConvertStatusCancel    				= 64;
	/**
	 * 文件已加密。
	 */
	public static final int kZegoDocsConvertStatusEncrypt    				= 128;
	/**
	 * 文件大小超过限制。
	 */
	public static final int kZegoDocsConvertStatusSizeLimit    				= 256;
	/**
	 * sheet的张数超过限制。
	 */
	public static final int kZegoDocsConvertStatusSheetLimit    			= 512;
	
	
	/**
	 * 日志等级：禁用日志。
	 */
	public static final int kZegoDocsLogLevelGrievous   		            = 0;
	/**
	 * 日志等级：只输出error日志。
	 */
	public static final int kZegoDocsLogLevelError						    = 1;
	/**
	 * 日志等级：输出error和warning日志。
	 */
	public static final int kZegoDocsLogLevelWarning   		                = 2;
	/**
	 * 日志等级：输出error、warning和generic等级日志（默认）。
	 */
	public static final int kZegoDocsLogLevelGeneric   		                = 3;
	/**
	 * 日志等级：输出error、warning、generic、debug全等级日志。
	 */
	public static final int kZegoDocsLogLevelDebug   		                = 4;
	
	/**
	 * 文档类型：未知。
	 */
	public static final int kZegoDocsTypeUnknown					        = 0;
	/**
	 * 文档类型：PPT类。
	 */
	public static final int kZegoDocsTypePPT   		                        = 1;
	/**
	 * 文档类型：DOC类。
	 */
	public static final int kZegoDocsTypeDOC			                    = 2;
	/**
	 * 文档类型：ELS类。
	 */
	public static final int kZegoDocsTypeELS   		                        = 4;
	/**
	 * 文档类型：PDF类。
	 */
	public static final int kZegoDocsTypePDF   		                        = 8;
	/**
	 * 文档类型：IMG类。
	 */
	public static final int kZegoDocsTypeIMG   		                        = 16;
	/**
	 * 文档类型：TXT类。
	 */
	public static final int kZegoDocsTypeTXT   		                        = 32;
	
	
	
	/**
	 * 竖向切分。
	 */
	public static final int kZegoDocsSplitVertical   		         = 0;
	/**
	 * 横向切分。
	 */
	public static final int kZegoDocsSplitHorizontal   		         = 1;
}
