/*
 * Integer result codes. General, parameter, operation and service errors are small negatives
 * grouped by hundreds, network is -1000, and document errors run from -2000 to -2007. Large
 * positive module bases are products with 10000, and room codes add small steps to their base.
 */
package com.zego.videoconference.business.courseware.document;

public class ZegoLocalErrorCode {
  /** 通用错误定义 **/
  // 通用错误：没有初始化
  public static final int kZegoErrorNotInited = -1;
  // 通用错误：不在线
  public static final int kZegoErrorNotOnline = -2;


  /** 参数错误定义 **/
  // 错误参数
  public static final int kZegoErrorInvalidParams = -100;
  // 目标重复调用
  public static final int kZegoErrorDuplicatedParams = -101;
  // 目标不存在
  public static final int kZegoErrorTargetNotExists = -102;
  // 内容过长
  public static final int kZegoErrorContentTooLong = -103;


  /** 操作相关错误定义 **/
  // 操作过于繁忙
  public static final int kZegoErrorOperationBusying = -200;
  // 操作过于频繁
  public static final int kZegoErrorOperationTooOften = -201;
  // 操作不被允许
  public static final int kZegoErrorOperationNotAllowed = -202;
  // 操作发送失败
  public static final int kZegoErrorOperationSendFailed = -203;
  // 操作被中断
  public static final int kZegoErrorOperationAborted = -204;

  /** 功能性错误 **/
  // 服务异常
  public static final int kZegoErrorBadService = -300;
  // 服务器参数无效
  public static final int kZegoErrorInvalidServerParams = -301;
  /**
   * here is end of common error.
   **/


  public static final int kZegoSeqInvalid = 0;
  /**
   * It shares the value 0 with kZegoSeqInvalid, so the two cannot be told apart by value.
   */
  public static final int kZegoSucceed = 0;


  //网络异常
  public static final int kZegoErrorBadNetwork = -1000;

  /**
   * DocumentManager
   */
  public static final int kZegoErrorDocumentBase = 9000*10000;

  /**
   * documentblock convert文件尚未完成
   */
  public static final int kZegoErrorDocumentConvertPending = -2001;

  /**
   * document文件路径错误，localfilepath没有找到文件
   */
  public static final int kZegoErrorDocumentLocalFileNotExist = -2000;

  public static final int kZegoErrorDocumentAlreadyOpened = -2002;

  /**
   * document不存在
   */
  public static final int kZegoErrorDocumentNotExist = -2003;
  public static final int kZegoErrorDocumentAlreadyExist = -2004;
  public static final int kZegoErrorDocumentCreateModuleFailed = -2005;
  public static final int kZegoErrorDocumentExceededFileSizeLimit = -2006;
  /**
   * Document codes -2000 through -2007 are contiguous and are not derived from
   * kZegoErrorDocumentBase, which is 90,000,000.
   */
  public static final int kZegoErrorDocumentOpenFailed = -2007;

  /**
   * RoomManager
   */
  public static final int kZegoErrorRoomBase = 1000*10000;
  /**
   * room enter room过程中的abort
   */
  public static final int kZegoErrorRoomEnterAborted = kZegoErrorRoomBase + 1;
  /**
   * Room codes are the base plus a step: enter aborted is 10,000,001 and re-enter aborted is
   * 10,000,002.
   */
  public static final int kZegoErrorRoomReEnterAborted = kZegoErrorRoomBase + 2;

  /**
   * whiteboard
   */
  public static final int kZegoErrorWhiteboardBase = 8000*10000;

  /**
   * JoinLiveQueue
   */
  public static final int kZegoErrorJoinLiveQueueBase = 6000*10000;

  /**
   * qaa
   */
  public static final int kZegoErrorQAABase = 11000*10000;

  /**
   * Module
   */
  public static final int kZegoErrorModuleBase = 7000*10000;

  /** 企业版sdk错误码 **/
  // 组织ID错误
  public static final int kZegoAppDCErrorOrganizationInvadidID = -10201;
}
