/*
 * Collects integer result codes as constants and has no behaviour. General call results run from 0
 * to -1000, document errors from -2000 to -2007, and positive base values mark the whiteboard,
 * module, live-queue, room and business-layer ranges.
 */
package com.zego.documentplugin;

/**
 * SDK 结果码列表
 */

public class ZegoLocalErrorCode {


    ////// 通用
    public static final int kZegoSucceed = 0;                                          /// 成功, 函数调用成功
    /**
     * Has the same value, 0, as kZegoSucceed, so a returned 0 matches both, and one switch
     * statement cannot use both as case labels.
     */
    public static final int kZegoSeqInvalid = 0;                                       /// 无效序列号
    public static final int kZegoErrorNotInited = -1;                                 /// 未初始化, 请先调用 initSDK
    public static final int kZegoErrorNotOnline = -2;                                 /// 未登录,尚未调用 loginRoom 成功

    /**
     * Parameter errors sit in the -100 block, operation errors in the -200 block and server errors
     * in the -300 block.
     */
    public static final int kZegoErrorInvalidParams = -100;                           /// 输入参数无效
    public static final int kZegoErrorDuplicatedParams = -101;                        /// 输入参数重复
    public static final int kZegoErrorTargetNotExists = -102;                         /// 目标对象不存在
    public static final int kZegoErrorContentTooLong = -103;                          /// 输入内容过长
    public static final int kZegoErrorOperationBusying = -200;                        /// 操作繁忙
    public static final int kZegoErrorOperationTooOften = -201;                       /// 指令调用过于频繁,业务方应保证在一定时间间隔内只调用一次
    public static final int kZegoErrorOperationNotAllowed = -202;                     /// 指令不允许,当处于对应状态下时不允许执行的指令
    public static final int kZegoErrorOperationSendFailed = -203;                     /// 指令发送失败
    public static final int kZegoErrorOperationAborted = -204;                        /// 指令被中止（当被新的指令打断当前指令时,或重复指令时）
    /**
     * Its value, -1000, lies well outside the -100 to -301 blocks around it.
     */
    public static final int kZegoErrorBadNetwork = -1000;                             /// 网络异常
    public static final int kZegoErrorBadService = -300;                              /// 服务器内部错误
    public static final int kZegoErrorInvalidServerParams = -301;                     /// 服务器返回参数错误
    // Zego文档错误码
    public static final int kZegoErrorDocumentBase = 90000000;                        /// Zego文档错误基础错误码
    /**
     * The document codes are plain negative numbers and are not derived from
     * kZegoErrorDocumentBase; this one is just -2000.
     */
    public static final int kZegoErrorDocumentLocalFileNotExist = -2000;    /// 本地文档文件不存在
    public static final int kZegoErrorDocumentConvertPending = -2001;   /// 文档转码中
    public static final int kZegoErrorDocumentAlreadyOpened = -2002;     /// 文档已打开
    public static final int kZegoErrorDocumentNotExist = -2003;     /// 文档不存在
    public static final int kZegoErrorDocumentAlreadyExist = -2004;     /// 文档已存在
    public static final int kZegoErrorDocumentCreateModuleFailed = -2005;    /// 创建文档插件失败,请检查文档插件是否已经添加
    public static final int kZegoErrorDocumentExceededFileSizeLimit = -2006;     /// 文件超出大小限制
    public static final int kZegoErrorDocumentOpenFailed = -2007;     /// 打开文档服务器打开文档失败
    // Zego白板错误码
    public static final int kZegoErrorWhiteboardBase = 80000000;
    // Zego模块错误码
    public static final int kZegoErrorModuleBase = 70000000;
    // Zego排麦错误码
    public static final int kZegoErrorJoinLiveQueueBase = 60000000;
    // Zego房间错误码
    public static final int kZegoErrorRoomBase = 10000000;
    /**
     * Room codes are offsets from the room base: 10000000 + 1 gives 10000001 here, and the next
     * line gives 10000002.
     */
    public static final int kZegoErrorRoomEnterAborted = kZegoErrorRoomBase + 1;         /// 进房被取消
    public static final int kZegoErrorRoomReEnterAborted = kZegoErrorRoomBase + 2;       /// 重新进房被取消
    /**
     * The largest base in this class; no other constant here is derived from it.
     */
    public static final int kZegoErrorQAABase = 110000000;                   /// for 业务层

}
