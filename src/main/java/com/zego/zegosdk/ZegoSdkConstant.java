/*
 * Shared constants: one-day and three-day spans in milliseconds, and numeric codes grouped in
 * nested interfaces for document conversion status, app and server errors, and meeting room
 * errors. Some names repeat across groups with different values. For example, ROOM_NOT_EXIST is
 * 20001 in AppDCError and 10020001 in MeetingRoomErrorCode, so a code must be compared against the
 * group that matches where it came from.
 */
package com.zego.zegosdk;

/**
 * @Desc: sdk 相关变量
 */
public final class ZegoSdkConstant {

    /**
     * The product 86,400,000 is computed in int arithmetic, fits, and then widens to long.
     */
    public static final long ONE_DAY_MILLS = 24 * 60 * 60 * 1000;
    /**
     * 3 × 86,400,000 = 259,200,000, computed as long because ONE_DAY_MILLS is long.
     */
    public static final long THREE_DAY_MILL_SECOND = 3 * ONE_DAY_MILLS; // 3Day, mill_Second

    /**
     * Conversion status values, each named by its comment; three of them are the powers of two
     * 128, 256 and 512.
     */
    public interface DocsErrorCode {
        /** 文档状态码：文件大小限制 */
        int DOCS_CONVERT_STATUS_SIZE_LIMIT = 256;
        /** 文档状态码：文件加密格式 */
        int DOCS_CONVERT_STATUS_ENCRYPT = 128;
        /** 文档状态码：Sheet个数超限 */
        int DOCS_CONVERT_STATUS_SHEET_LIMIT = 512;
        /** 文档状态码：txt 文件大小超限 */
        int DOCS_CONVERT_STATUS_TXT_SIZE_LIMIT = 31415926;
    }

    /**
     * Every constant here has a distinct value, so each code maps back to one name. Five-digit
     * codes fall into blocks by first digit, such as 1xxxx for login and account, 2xxxx for rooms
     * and 6xxxx for file operations.
     */
    public interface AppDCError {

        int CODE_FAILED = 3;
        int ERROR_PARAM = 4;

        //未验证
        int UNAUTHORIZED_NO_SESSION = 0X1;
        int UNAUTHORIZED_NO_PERMISSION = 0X2;
        //http 服务器错误
        int SUCCESS = 0;
        /**
         * Negative, unlike LIVE_ROOM_TIMEOUT which is 102, so the sign matters when matching
         * timeouts.
         */
        int TIME_OUT = -102;
        int REGISTER_WAIT_ADMIN = 10001;
        int RESET_PWD_FAILED = 10002;
        int LOGIN_FAILED = 10003;
        int COMPANY_NOT_BIND = 10004;
        int CANNOT_OPERATE = 10005;
        int LOGIN_CODE_ERROR = 10006;// 登录用户名，密码或验证码错误
        int LOGIN_NO_PERMISSION = 10007; //登录用户无权限
        int INVALID_CODE_SESSION = 10008;// 验证码错误
        int COMPANY_ALREADY_BIND = 10009;
        int NEED_FURTHER_VERIFY = 10010;
        int LOGIN_ACCOUNT_BLOCKED = 10011;
        int INVALID_LOGIN_SESSION = 10012;
        int ACCOUNT_NOT_ACTIVED = 10013;
        int MODIFY_ERROR_ACTIVED = 10014;
        int PHONE_BIND_WX_ALREADY = 10015;
        int INVALID_PWD_SESSION = 10016;
        int PHONE_BIND_EMAIL_ALREADY = 10017;
        /**
         * Negative, unlike the positive 1xxxx account codes around it.
         */
        int VERIFY_BUSY = -10001;


        // 注册结果返回
        int EMAIL_ALREADY_EXISTED = 7;
        int PHONE_ALREADY_EXISTED = 6;

        //微信登录
        int ACCOUNT_NOT_BIND_WX = 17;
        int WX_ALREADY_REGISTER = 16;

        int ACCOUNT_NO_PWD = 18;
        int REQUEST_COUNT_LIMIT = 30001;
        int REQUEST_CODE_ERROR = 30002;

        int ANOTHER_PHONE_ALREADY_LOGIN = 19;
        int ANOTHER_PC_ALREADY_LOGIN = 20;
        int ANOTHER_KICK_ME = 21;

        int APP_TRIAL_FINISHED = 13;
        int APP_STOPPED = 14;
        int APP_VERSION_OLD = 15;

        int REPLACE_BIND = 12;
        int PHONE_EMAIL_NOT_COMPARE = 11; // 邮箱手机不匹配
        int PHONE_NOT_BIND = 10;

        int USER_NOT_EXIST = 5;
        /**
         * Three values share one meaning by name, so a department check has to cover 50001 to
         * 50003; COMPANY_NOT_EXIST follows the same pattern with 40002 and 40003.
         */
        int PARTMENT_NOT_EXIST = 50001;
        int PARTMENT_NOT_EXIST_2 = 50002;
        int PARTMENT_NOT_EXIST_3 = 50003;

        int UPDATE_COMPANY_FAILED = 40001;

        int COMPANY_NOT_EXIST = 40002;
        int COMPANY_NOT_EXIST_2 = 40003;
        int VERSION_OVERDUE = 40008;


        // 文件操作错误码
        int FILE_EXISTED = 60022;
        int PARENT_DIR_NOT_EXISTED = 60021;
        int ERROR_NOT_FILE = 60023;
        int ERROR_NOT_DIR = 60024;
        int INVALIDATE_FILE_TOKE = 60025;
        int UNSUPPORT_FILE_TYPE = 60026;

        // LiveRoom
        int LIVE_ROOM_TIMEOUT = 102;

        // room
        int ROOM_NOT_EXIST = 20001;
        int ROOM_ENDED = 20002;
        int ROOM_PWD_ERROR = 20003;
        int ROOM_TOKEN_EXPIRE = 20004;
        int ROOM_CANCEL_FAILED = 20005;
        int ROOM_CANCEN_ENDED = 20006;
        int ROOM_CANCELED = 20007;
        int ROOM_NOT_START = 20008;
        int ROOM_ING = 20009;
        int ROOM_NEEDPWD = 20010;
        int ROOM_LOCK = 20011;
        int ROOM_UNLOCK = 20012;
        int ATTEND_CONFERENCE_FAIL_TIME_EXHAUST = 20016;
        // 预约视讯调整
        int ATTEND_SELF_CONFERENCE_FAIL_TIME_EXHAUST = 20019; // 个人参加次数超限
        int CREATE_CONFERENCE_FAIL_TIME_EXHAUST = 20017; // 创建次数超限

        int SCHEDULE_ARRANGE_TIME_ERROR = 20022;
        int EDIT_CONFERENCE_FAIL_TIME_EXHAUST = 20020;
        int ENTER_ROOM_FAIL_ROOM_IS_OCCUPIED = 20015; // 进入直播间失败，表示ID已被占用
        int EDIT_CONFERENCE_WHILE_SOME_ONE_IN = 20024; // 表示编辑会议时有成员正在会议中


        int SET_ASSIST_TOP_LIMIT = 20026; //会控管理，设置协助人数超限

        // 创建直播间错误
        int CREATE_ROOM_FAIL_ROOM_IS_OCCUPIED2 = 40101; // 创建直播间失败，表示ID已被占用
        /**
         * Occupied-ID failures appear as 40101 and 40103 here, and as 20015 when entering a room.
         */
        int CREATE_ROOM_FAIL_ROOM_IS_OCCUPIED = 40103; // 创建直播间失败，表示ID已被占用
        int CREATE_ROOM_FAIL_ROOM_IS_MISS = 40105;  // 创建直播间失败，房间名字为 空
        int CREATE_ROOM_FAIL_ROOM_IS_NOT_EXISTED = 40108;  // 创建直播间失败，房间不存在
        int ROOM_VISIABLE_DISABLE = 40109; // 创建直播间失败，房间权限无效
        int ROOM_AUTHORITY_LIMIT = 40110; //权限问题
        int HTTP_REQUEST_BUSY = -107; // 请求太频繁


        /**
         * These negative room states parallel the 2xxxx room codes under other values, e.g.
         * needing a password is -10003 here and 20010 as ROOM_NEEDPWD.
         */
        int ROOM_NEED_PWD = -10003; //需要输入密码
        int ROOM_UNSTARTED = -10004; //房间未开始（可进入）
        int ROOM_CANCEL = -10005; //房间已取消
        int ROOM_END = -10006;  //房间已经结束
        int DIFF_ORG = -10008; // 不同企业（本地企业与文件企业不同）
        int UNBIND_ORG = -10007; // 未绑定企业

        //value from request body code
        int LOST_SESSION = -10002;

        int LOG_UPLOAD_FREQUENCY_LIMITED = -10601;   //app日志上传超限制
    }

    /**
     * Eight-digit room codes that never collide with AppDCError values; names such as ROOM_ENDED
     * carry different numbers here than there.
     */
    public interface MeetingRoomErrorCode {
        /**
         * 房间不存在/已销毁
         */
        int ROOM_NOT_EXIST = 10020001;
        /**
         * 房间已结束
         */
        int ROOM_ENDED = 10020006;
        /**
         * 房间未开始
         */
        int ROOM_NOT_START = 10020008;
        /**
         * 房间密码错误
         */
        int ROOM_PWD_ERROR = 10020003;
        /**
         * 动态码过期
         */
        int ROOM_TOKEN_EXPIRE = 10020004;
        /**
         * 会议已取消
         */
        int ROOM_CANCELED = 10020007;
        /**
         * 创建房间失败，超出房间人数上限
         */
        int ROOM_REACHES_TOPLIMIT = 52001105;
    }

}
