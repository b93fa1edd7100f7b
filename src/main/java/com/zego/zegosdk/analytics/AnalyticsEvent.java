/*
 * Holds the string constants for analytics tracking: the top-level fields are event names,
 * Property holds the keys for event properties, and PropertyValue holds values to put under those
 * keys. Only the string values matter at runtime, because SensorsAnalytics.track passes the event
 * string straight to SensorsDataAPI. Editing a value therefore renames the recorded event or key,
 * while renaming the Java identifier does not. The class holds no state and makes no calls, and
 * nothing here ties a given value to a given key, so that pairing lives wherever the constants are
 * used.
 */
package com.zego.zegosdk.analytics;

/**
 * Final with a private constructor, so it is reached only through its static fields and nested
 * classes.
 */
public final class AnalyticsEvent {

    /**
     * Keeps the constant holder from being instantiated.
     */
    private AnalyticsEvent() {
    }

    /**
     * call_page事件
     */
    //会议室分享
    public static final String MEETINGROOM_SHARE_START = "Meetingroom_Share_Start";
    /**
     * Companion to MEETINGROOM_SHARE_START; the _Result suffix marks an event for the outcome of
     * an action rather than the action itself, and the two strings differ so they stay separate in
     * the recorded data.
     */
    public static final String MEETINGROOM_SHARE_START_RESULT = "Meetingroom_Share_Start_Result";
    //会议室分享结束
    public static final String MEETINGROOM_SHARE_END = "Meetingroom_Share_End";
    /**
     * Outcome event for ending a share, paired with MEETINGROOM_SHARE_END in the same way as the
     * start pair above.
     */
    public static final String MEETINGROOM_SHARE_END_RESULT = "Meetingroom_Share_End_Result";
    //会议室录制开始
    public static final String MEETINGROOM_RECORDING_START = "Meetingroom_Recording_Start";
    //会议室录制结束
    public static final String MEETINGROOM_RECORDING_END = "Meetingroom_Recording_End";
    //会议室仅主持人视频
    public static final String MEETINGROOM_BACK_VIDEO = "Meetingroom_Back_Video";
    /**
     * Outcome event paired with MEETINGROOM_BACK_VIDEO, following the same Name_Result pattern.
     */
    public static final String MEETINGROOM_BACK_VIDEO_RESULT = "Meetingroom_Back_Video_Result";
    //会议室仅主持人音频
    public static final String MEETINGROOM_AUDI_ONLY = "Meetingroom_Audi_Only";
    //会议室文件管理
    public static final String MEETINGROOM_FILES_OPERATION = "Meetingroom_Files_Operation";
    /**
     * Outcome event paired with MEETINGROOM_FILES_OPERATION; no specific file action is encoded in
     * the name, so any detail has to travel as event properties.
     */
    public static final String MEETINGROOM_FILES_OPERATION_RESULT = "Meetingroom_Files_Operation_Result";
    //会议室上传文件
    public static final String MEETINGROOM_FILES_UPLOAD = "Meetingroom_Files_Upload";
    /**
     * Outcome event paired with MEETINGROOM_FILES_UPLOAD.
     */
    public static final String MEETINGROOM_FILES_UPLOAD_RESULT = "Meetingroom_Files_Upload_Result";
    //会议室聊天
    public static final String MEETINGROOM_CHAT = "Meetingroom_Chat";
    /**
     * Outcome event paired with MEETINGROOM_CHAT; Property.CHAT_LENGTH is the key defined for a
     * chat length value.
     */
    public static final String MEETINGROOM_CHAT_RESULT = "Meetingroom_Chat_Result";
    //会议室管理操作
    public static final String MEETINGROOM_MANAGE = "Meetingroom_Manage";
    /**
     * Outcome event paired with MEETINGROOM_MANAGE; the comment on
     * Property.MEETINGROOM_MANAGE_OPERATION lists the values that key takes.
     */
    public static final String MEETINGROOM_MANAGE_RESULT = "Meetingroom_Manage_Result";
    //会议室设备操作
    public static final String MEETINGROOM_DEVICES = "Meetingroom_Devices";
    /**
     * Outcome event paired with MEETINGROOM_DEVICES; device values such as
     * PropertyValue.MICROPHONE_ON and CAMERA_OFF are defined in the nested value class.
     */
    public static final String MEETINGROOM_DEVICES_RESULT = "Meetingroom_Devices_Result";
    //会议室邀请PC
    public static final String MEETINGROOM_INVITE_PC = "Meetingroom_Invite_PC";
    //会议室邀请MOBILE
    public static final String MEETINGROOM_INVITE_MOBILE = "Meetingroom_Invite_Mobile";
    /**
     * Event named Meetingroom_Write; Property.MEETINGROOM_WRITE_OPERATION is the key with the
     * matching name.
     */
    public static final String MEETINGROOM_WRITE = "Meetingroom_Write";
    //会议室预定屏幕操作
    public static final String SCHEDULE= "Schedule";
    //会议创建成功/失败
    public static final String SCHEDULE_RESULT= "Schedule_Result";
    //会议室名称修改
    public static final String SCHEDULE_NAME= "Schedule_Name";
    //会议室是否有密码操作
    public static final String SCHEDULE_PASSWORD= "Schedule_Password";
    //会议室开放权限摄像头
    public static final String SCHEDULE_HOST_CAMERA= "Schedule_Host_Camera";
    //会议室开启权限麦克风
    public static final String SCHEDULE_HOST_MICROPHONE= "Schedule_Host_Microphone";
    //会议室参会者开放摄像头
    public static final String SCHEDULE_ATTENDEE_CAMERA= "Schedule_Attendee_Camera";
    //会议室参会者开放麦克风
    public static final String SCHEDULE_ATTENDEE= "Schedule_Attendee";
    //会议重复设置用户的操作
    public static final String SCHEDULE_WEEKLY= "Schedule_Weekly";
    //会议室参会者授权麦克风操作
    public static final String SCHEDULE_ATTENDEE_MICROPHONE= "Schedule_Attendee_Microphone";
    //设置中点击保存
    public static final String SCHEDULE_SAVE= "Schedule_Save";
    //登录页面点击[微信登录]
    public static final String LOGIN_WECHAT = "Login_Wechat";
    //登录页面点击[忽略此步]
    public static final String LOGIN_WECHAT_SKIP = "Login_Wechat_Skip";
    //登录页面选择[手机]或[邮箱]登录
    public static final String LOGIN_FIRSTPAGE = "Login_FirstPage";

    //首页点击[加入会议]按钮
    public static final String CLICK_FIRSTPAGE = "Click_FirstPage";
    //注册页面选择[手机]或[邮箱]注册
    public static final String JOIN_FIRSTPAGE = "Join_FirstPage";
    //点击登录[手机]或[邮箱]
    public static final String CLICK_LOGIN_TYPE = "Click_Login_Type";
    //点击注册[手机]或[邮箱]
    public static final String CLICK_SIGN_UP_TYPE = "Click_Sign_Up_Type";
    //点击忘记密码[手机]或[邮箱]
    public static final String CLICK_FORGOT_PASSWORD_TYPE = "Click_Forgot_Password_Type";
    //输入手机号
    public static final String FILL_PHONE_NUMBER = "Fill_Phone_Number";
    //输入邮箱
    public static final String FILL_EMAIL = "Fill_Email";
    //获取验证码
    public static final String GET_CODE = "Get_Code";
    //重新获取验证码
    public static final String GET_CODE_RESEND = "Get_Code_Resend";
    //点击按钮校验验证码
    public static final String GET_CODE_VERIFY = "Get_Code_Verify";
    //获取验证码成功/失败
    public static final String GET_CODE_RESULT = "Get_Code_Result";
    //输入用户信息
    public static final String FILL_SIGN_UP_INFO = "Fill_Sign_Up_Info";
    //点击[完成]注册
    public static final String SIGN_UP_FINISH = "Sign_Up_Finish";
    //注册成功/失败
    public static final String SIGN_UP_RESULT = "Sign_Up_Result";
    //输入手机号登录
    public static final String LOGIN_PHONE_NUMBER = "Login_Phone_Number";
    //输入邮箱号登录
    public static final String LOGIN_EMAIL = "Login_Email";
    //输入验证码登录
    public static final String LOGIN_VERIFICATION_CODE = "Login_Verification_Code";
    //登录成功/失败
    public static final String LOGIN_RESULT = "Login_Result";
    /**
     * Forgot-password entry event; the phone, email, finish and result events below share its
     * Forgot_Password prefix, so they group together when names are filtered by prefix.
     */
    public static final String FORGOT_PASSWORD = "Forgot_Password";
    //输入手机号重置密码
    public static final String FORGOT_PASSWORD_PHONE_NUMBER = "Forgot_Password_Phone_Number";
    //输入邮箱号重置密码
    public static final String FORGOT_PASSWORD_EMAIL = "Forgot_Password_Email";
    //点击重置密码按钮
    public static final String FORGOT_PASSWORD_FINISH = "Forgot_Password_Finish";
    //重置密码成功/失败
    public static final String FORGOT_PASSWORD_RESULT = "Forgot_Password_Result";
    //加入会议信息
    public static final String JOIN = "Join";
    //加入会议成功/失败
    public static final String JOIN_RESULT = "Join_Result";
    //客户端使用时长（启动到关闭）
    public static final String CLIENTSTART = "ClientStart";
    //客户端使用时长(启动到关闭)
    public static final String CLIENTEND = "ClientEnd";
    //会议详情页点击邀请pc及相关信息
    public static final String MEETING_DETAIL_INVITE_PC = "Meeting_Detail_Invite_PC";
    //会议详情页点击邀请MOBILE、及相关信息
    public static final String MEETING_DETAIL_INVITE_MOBILE = "Meeting_Detail_Invite_Mobile";
    //会议详情页点击、编辑、删除
    public static final String MEETING_DETAIL_CLICK = "Meeting_Detail_Click";
    /**
     * Outcome event for an invitation; unlike the pairs above, its value does not repeat the
     * Meeting_Detail prefix of the invite events before it.
     */
    public static final String MEETING_INVITE_RESULT = "Meeting_Invite_Result";

    /**
     * Separate edit and delete events, distinct from MEETING_DETAIL_CLICK, whose comment covers
     * click, edit and delete under one name.
     */
    public static final String MEETING_DETAIL_EDIT = "Meeting_Detail_Edit";
    /**
     * Delete event, sharing the Meeting_Detail_ prefix with the edit event above.
     */
    public static final String MEETING_DETAIL_DELETE = "Meeting_Detail_Delete";


    /**
     * Account page click event; ACCOUNT_PAGE below is a different string, so the two are recorded
     * as distinct events.
     */
    public static final String CLICK_ACCOUNT_PAGE = "Click_Account_Page";

    //APP安装
    public static final String APPINSTALL = "AppInstall";
    //客户登录
    public static final String LOGIN = "Login";
    //客户注册
    public static final String SIGN_UP = "Sign_Up";
    /**
     * Sign-up events split by step; each shares the Sign_Up_ prefix with SIGN_UP above.
     */
    public static final String SIGN_UP_BUTTON_PC = "Sign_Up_Button_PC";
    public static final String SIGN_UP_EMAIL = "Sign_Up_Email";
    public static final String SIGN_UP_NAME = "Sign_Up_Name";
    public static final String SIGN_UP_PASSWORD = "Sign_Up_Password";
    public static final String SIGN_UP_PHONE_NUMBER = "Sign_Up_Phone_Number";
    //客户充值
    public static final String RECHARGE = "Recharge";
    /**
     * A bare name with no prefix, kept among the event names; the keyed recharge amount is
     * Property.RECHARGE_AMOUNT.
     */
    public static final String AMOUNT = "Amount";


    //客户账户相关页面
    public static final String ACCOUNT_PAGE = "Account_Page";
    //客户充值金额
    public static final String RECHARGE_PAGE = "Recharge_Page";
    //客户充值结果
    public static final String RECHARGE_RESULT = "Recharge_Result";


    /**
     * Values to send under the keys in Property; they are lower_snake_case, unlike the
     * Capitalized_Snake event names, and several of them, such as delete or text, are generic
     * enough to appear under different keys.
     */
    public static class PropertyValue {

        /**
         * Copy-method values: copying a link, the text, or the ID.
         */
        public static final String COPY_URL ="copy_url";
        public static final String COPY_TEXT ="copy_text";
        public static final String COPY_ID ="copy_id";

        //翻转摄像头
        public static final String CAMERA_REAR_FACE = "camera_rear_face";
        /**
         * Pairs with CAMERA_REAR_FACE to say which camera faces the user after a flip.
         */
        public static final String CAMERA_FRONT_FACE = "camera_front_face";

        //允许参会者授权麦克风
        public static final String ALLOW_ATTENDEE_MICROPHONE_ON_THEMSELVES = "allow_attendee_microphone_on_themselves";
        //禁止参会者授权麦克风
        public static final String FORBID_ATTENDEE_MICROPHONE_ON_THEMSELVES = "forbid_attendee_microphone_on_themselves";
        //允许参会者授权摄像头
        public static final String ALLOW_ATTENDEE_CAMERA_ON_THEMSELVES = "allow_attendee_camera_on_themselves";
        //禁止参会者授权摄像头
        public static final String FORBID_ATTENDEE_CAMERA_ON_THEMSELVES = "forbid_attendee_camera_on_themselves";


        //给非主持人开启摄像头
        public static final String ATTENDEE_CAMERA_ON = "attendee_camera_on";
        //给非主持人关闭摄像头
        public static final String ATTENDEE_CAMERA_OFF = "attendee_camera_off";
        //给非主持人开启麦克风
        public static final String ATTENDEE_MICROPHONE_ON = "attendee_microphone_on";
        //给非主持人关闭麦克风
        public static final String ATTENDEE_MICROPHONE_OFF = "attendee_microphone_off";
        //共享同事之间支持共享权限
        public static final String ATTENDEE_SHARE = "attendee_share";
        /**
         * Cancel counterpart to ATTENDEE_SHARE.
         */
        public static final String ATTENDEE_SHARE_CANCEL = "attendee_share_cancel";

        /**
         * Click values with a _click suffix for the back and audio-only buttons;
         * Property.AUDIO_ONLY_SOURCE is a key named for the source of audio-only.
         */
        public static final String BACK_CLICK = "back_click";
        public static final String AUDIO_ONLY_BUTTON_CLICK = "audio_only_button_click";

        //你确定要将所有摄像头全部关闭吗?
        public static final String TURN_OFF_CAMERA_ALL = "turn_off_camera_all";
        //你确定要将所有麦克风全部静音吗?
        public static final String MUTE_ALL = "mute_all";
        //你确定要[所有人]解除麦克风静音/全体静音吗?
        public static final String UNMUTE_ALL = "unmute_all";

        //关闭桌面背景
        public static final String SCREEN_DESKTOP = "screen_desktop";
        /**
         * Generic select value, with no prefix tying it to one key.
         */
        public static final String SELECT = "select";

        //仅主持人进行音视频（主持人开启视频才能发出，主持人开启屏幕才能发出屏幕内容）、浏览及操作文件、聊天和白板权限，参会者仅可接收文件、接收声音、视频、屏幕和聊天信息。
        public static final String ADMIN = "admin";
        //参会者进行音视频（需主持人开启音视频权限、或经主持人授权开启）、浏览和操作文件、聊天和白板权限，请谨慎操作，以免会议发生混乱。
        public static final String ATTENDEE = "attendee";
        //主持人和参会者均进行音视频（主持人开启视频才能发出，主持人开启屏幕才能发出屏幕内容，参会者发出终端麦克风声音，摄像头和屏幕需参会者分享媒体文件才可发出）、浏览和编辑文件、聊天和白板权限，会议室内数据对所有人均可见。
        public static final String HOST = "host";
        //上传本地文件
        public static final String UPLOAD_FILE = "upload_file";
        /**
         * File action values alongside UPLOAD_FILE: uploading a folder, creating a folder, and the
         * bare file value.
         */
        public static final String UPLOAD_FILE_FOLDER = "upload_file_folder";
        public static final String CREATE_FILE_FOLDER = "create_file_folder";
        public static final String FILE = "file";
        /**
         * Value for the account button.
         */
        public static final String ACCOUNT_BUTTON = "account_button";

        /**
         * Home page values: the page itself, its default and detail states, and joining from the
         * detail view or from the list.
         */
        public static final String HOME_PAGE = "home_page";
        public static final String HOME_PAGE_DEFAULT = "home_page_default";
        public static final String HOME_PAGE_DETAIL = "home_page_detail";
        public static final String HOME_PAGE_DETAIL_JOIN = "home_page_detail_join";
        public static final String HOME_PAGE_LIST_JOIN = "home_page_list_join";

        /**
         * Same five-way split as the home page group, applied to the meeting page.
         */
        public static final String MEETING_PAGE = "meeting_page";
        public static final String MEETING_PAGE_DEFAULT = "meeting_page_default";
        public static final String MEETING_PAGE_DETAIL = "meeting_page_detail";
        public static final String MEETING_PAGE_DETAIL_JOIN = "meeting_page_detail_join";
        public static final String MEETING_PAGE_LIST_JOIN = "meeting_page_list_join";

        //package_panel
        public static final String BASIC = "basic";
        /**
         * Further package tiers after BASIC under the package_panel comment; the strings are plain
         * tier names.
         */
        public static final String CACHE = "cache";
        public static final String PRO = "pro";

        //click_join
        public static final String CELLPHONE_RETRIEVE = "cellphone_retrieve";
        /**
         * More values from the click_join group: retrieval by email, the network error, FAQ,
         * transaction and recharge clicks, and quick join from login.
         */
        public static final String EMAIL_RETRIEVE = "email_retrieve";
        public static final String NETWORK_ERROR_CLICK = "network_error_click";
        public static final String FAQ_CLICK = "faq_click";
        public static final String TRANSACTION_CLICK = "transaction_click";
        public static final String RECHARGE_CLICK = "recharge_click";
        public static final String LOGIN_QUCIK_JOIN = "login_qucik_join";

        //cellphone_join
        public static final String CELLPHONE_SIGNUP = "cellphone_signup";
        /**
         * Code login and password login values for the phone path, next to CELLPHONE_SIGNUP.
         */
        public static final String CELLPHONE_CODE_LOGIN = "cellphone_code_login";
        public static final String CELLPHONE_PWD_LOGIN = "cellphone_pwd_login";

        /**
         * Phone code and find-password values; EMAIL_FIND_PWD below is the email counterpart.
         */
        public static final String CELLPHONE_CODE = "cellphone_code";
        public static final String CELLPHONE_FIND_PWD = "cellphone_find_pwd";

        //email_join
        public static final String EMAIL_SIGNUP = "email_signup";
        /**
         * Email path values: sign-up with phone binding, login, and find-password.
         */
        public static final String EMAIL_SIGNUP_BIND_CELLPHONE = "email_signup_bind_cellphone";
        public static final String EMAIL_LOGIN = "email_login";
        public static final String EMAIL_FIND_PWD = "email_find_pwd";

        //wechat_login_bind_cellphone
        public static final String WECHAT_LOGIN_BIND_CELLPHONE = "wechat_login_bind_cellphone";
        //cellphone
        public static final String CELLPHONE = "cellphone";
        /**
         * Channel values SMS and email, completing the set with CELLPHONE above.
         */
        public static final String SMS = "sms";
        public static final String EMAIL = "email";
        /**
         * Values for running short of time when scheduling or when joining; the two differ only in
         * their suffix.
         */
        public static final String INSUFFICENT_TIME_SCHEDULE = "insufficent_time_schedule";
        public static final String INSUFFICENT_TIME_JOIN = "insufficent_time_join";
        /**
         * Quick-join values: joining without login and clicking the quick-join button.
         */
        public static final String WITHOUT_LOGIN_QUICK_JOIN = "without_login_quick_join";
        public static final String CLICK_QUICK_JOIN_BUTTON = "click_quick_join_button";
        /**
         * Login click values by channel: phone, email and SMS code.
         */
        public static final String CLICK_LOGIN_CELLPHONE = "click_login_cellphone";
        public static final String CLICK_LOGIN_EMAIL = "click_login_email";
        public static final String CLICK_LOGIN_SMS_CODE = "click_login_sms_code";
        //注册页面选择企业还是个人
        public static final String ENTERPRISE = "enterprise";
        /**
         * Value placed next to ENTERPRISE with no comment of its own; WECHAT_LOGIN_BIND_CELLPHONE
         * above uses the same prefix.
         */
        public static final String WECHAT = "wechat";
        //click_login_button
        public static final String CLICK_LOGIN_BUTTON = "click_login_button";
        //input_name
        public static final String INPUT_NAME = "input_name";
        //input_password
        public static final String INPUT_PASSWORD = "input_password";

        /**
         * Sign-up button click values for phone and email.
         */
        public static final String CLICK_SIGNUP_CELLPHONE_BUTTON = "click_signup_cellphone_button";
        public static final String CLICK_SIGNUP_EMAIL_BUTTON = "click_signup_email_button";

        /**
         * Retrieve button click values for phone and email, matching CELLPHONE_RETRIEVE and
         * EMAIL_RETRIEVE with click_ and _button added around them.
         */
        public static final String CLICK_CELLPHONE_RETRIEVE_BUTTON = "click_cellphone_retrieve_button";
        public static final String CLICK_EMAIL_RETRIEVE_BUTTON = "click_email_retrieve_button";

        //开启麦克风
        public static final String MICROPHONE_ON = "microphone_on";
        //关闭麦克风
        public static final String MICROPHONE_OFF = "microphone_off";
        //开启摄像头
        public static final String CAMERA_ON = "camera_on";
        //关闭摄像头
        public static final String CAMERA_OFF = "camera_off";
        /**
         * Boolean flags as strings for the is_ keys; because they are text, a consumer comparing
         * against a JSON boolean true would not match them.
         */
        public static final String TRUE = "true";
        public static final String FALSE = "false";

        //MOVE_TO
        public static final String MOVE_TO = "move_to";

        //锁定／取消锁定会议室
        public static final String LOCK_MEETING="lock_meeting";
        /**
         * Counterpart to LOCK_MEETING.
         */
        public static final String UNLOCK_MEETING="unlock_meeting";

        /**
         * File location values for company files and my files, the two sources named in the
         * comment on Property.MEETINGROOM_MANAGE_OPERATION.
         */
        public static final String COMPANY_FILES = "company_files";
        public static final String MY_FILES = "my_files";

        /**
         * Payment method values; Property.PAYMENT_METHOD is the key of that name.
         */
        public static final String WECHAT_PAY = "wechat_pay";
        public static final String APPLE_IAP = "apple_iap";

        /**
         * Shape, link, text, eraser, brush, revoke and color values, grouped together as drawing
         * tools.
         */
        public static final String OVAL = "oval";
        public static final String RECTANGLE = "rectangle";
        public static final String LINK = "link";
        public static final String TEXT = "text";
        public static final String ERASER = "eraser";
        public static final String BRUSH = "brush";
        public static final String REVOKE = "revoke";
        public static final String COLOR = "color";


        /**
         * Recording format values, matching Property.RECORD_FORMAT, whose comment names the
         * recording file format.
         */
        public static final String FLV = "flv";
        public static final String MP4 = "mp4";

        //窗口
        public static final String SOFTWARE_WINDOW = "software_window";
        /**
         * Source values grouped with SOFTWARE_WINDOW; SCREEN and SOFTWARE_WINDOW match the
         * screen-or-window choice in the comment on Property.RECORD_TYPE.
         */
        public static final String WHITEBOARD = "whiteboard";
        public static final String MEDIA_FILE = "media_file";
        public static final String SCREEN = "screen";

        /**
         * Download value, followed by on/off pairs for chat banning and for the speaker.
         */
        public static final String DOWNLOAD = "download";
        public static final String CHAT_UNBANNED = "chat_unbanned";
        public static final String CHAT_BANNED = "chat_banned";
        public static final String SPEAKER_ON = "speaker_on";
        public static final String SPEAKER_OFF = "speaker_off";

        /**
         * Session ID value, written as one word unlike most multi-word values here.
         */
        public static final String SESSIONID = "sessionid";

        /**
         * Delete and reload values.
         */
        public static final String DELETE = "delete";
        public static final String RELOAD = "reload";

        /**
         * Invite channel values for third-party apps, with casing kept as given: QQ is upper case
         * while the others are lower snake case.
         */
        public static final String WECHAT_WORK = "wechat_work";
        public static final String QQ = "QQ";
        public static final String DINGTALK = "dingtalk";

    }

    /**
     * Property keys used as JSON keys on tracked events; SensorsAnalytics itself uses VERSION as
     * both a super property and a profile key, and COMPANY_ID as a profile key.
     */
    public static class Property{
        /**
         * Key for what is being shared.
         */
        public static final String SHARE_TYPE ="share_type";
        /**
         * Operation keys for the login and sign-up flows.
         */
        public static final String LOGIN_OPERATION = "login_operation";
        public static final String SIGN_UP_OPERATION = "sign_up_operation";
        //填写注册信息
        public static final String FILL_INFO_OPERATION = "fill_info_operation";
        //操作名称 (点击登录或注册或忘记密码的邮箱、手机)
        public static final String OPERATION_NAME ="operation_name";
        /**
         * Type keys for sign-up and login, plus the forgot-password operation key.
         */
        public static final String SIGN_UP_TYPE = "sign_up_type";
        public static final String LOGIN_TYPE = "login_type";
        public static final String FORGOT_PASSWORD_OPERATION = "forgot_password_operation";
        /**
         * Duration keys, one for an event and one for a page.
         */
        public static final String EVENT_DURATION = "event_duration";
        public static final String PAGE_DURATION = "page_duration";
        /**
         * Generic on/off flag key, able to hold PropertyValue.TRUE or FALSE.
         */
        public static final String IS_ON = "is_on";

        //声音／视频
        public static final String IS_CAMERA_JOIN = "is_camera_join";
        /**
         * Join-time flags for microphone, mirror and padding, alongside IS_CAMERA_JOIN above.
         */
        public static final String IS_MICROPHONE_JOIN = "is_microphone_join";
        public static final String IS_MIRROR_JOIN = "is_mirror_join";
        public static final String IS_PADDING_JOIN = "is_padding_join";

        /**
         * Flag keys outside the join context; IS_PASSWORD and IS_WEEKLY line up with the
         * SCHEDULE_PASSWORD and SCHEDULE_WEEKLY events.
         */
        public static final String IS_CAMERA ="is_camera";
        public static final String IS_MICROPHONE ="is_microphone";
        public static final String IS_MIRROR ="is_mirror";
        public static final String IS_MOBILE ="is_mobile";
        public static final String IS_PASSWORD ="is_password";
        public static final String IS_WEEKLY = "is_weekly";
        //录制文件格式
        public static final String RECORD_FORMAT ="record_format";
        //屏幕录制or窗口录制
        public static final String RECORD_TYPE = "record_type";
        /**
         * Identity keys for meeting, company and user IDs; SensorsAnalytics.initUserProperty sets
         * company_id to 0 at init.
         */
        public static final String MEETING_ID = "meeting_id";
        public static final String COMPANY_ID="company_id";
        public static final String UID = "uid";
        /**
         * Invite keys: one plain key and two with the meetingroom_ prefix, for method and
         * operation.
         */
        public static final String INVITE_METHOD = "invite_method";
        public static final String MEETINGROOM_INVITE_METHOD = "meetingroom_invite_method";
        public static final String MEETINGROOM_INVITE_OPERATION = "meetingroom_invite_operation";
        /**
         * Meeting-room operation keys for writing, devices and files.
         */
        public static final String MEETINGROOM_WRITE_OPERATION = "meetingroom_write_operation";
        public static final String MEETINGROOM_DEVICE_OPERATION = "meetingroom_device_operation";
        public static final String MEETINGROOM_FILE_OPERATION = "meetingroom_file_operation";
        /**
         * File keys for the current location, the original location and the format.
         */
        public static final String FILE_LOCATION = "file_location";
        public static final String ORIGINAL_LOCATION = "original_location";
        public static final String FILE_FORMAT = "file_format";
        //detail点击叉按钮
        public static final String  DETAIL_INVITE_OPERATION = "detail_invite_operation";
        //detail分享
        public static final String DETAIL_INVITE_METHOD = "detail_invite_method";

        //选避选择后的下一步操作(账户充值/创建会议)
        public static final String NEXT_STEP = "next_step";
        //当前所处页面: 注册／登录／关联／忘记密码
        public static final String CURRENT_PAGE = "current_page";
        //充值金额
        public static final String RECHARGE_AMOUNT = "recharge_amount";
        //支付方式
        public static final String PAYMENT_METHOD = "payment_method";
        /**
         * Key for an operation on the account page.
         */
        public static final String ACCOUNT_OPERATION = "account_operation";

        /**
         * Key for an operation on the first page.
         */
        public static final String FIRST_PAGE_OPERATION = "first_page_operation";
        //是否是邮箱操作
        public static final String IS_EMAIL = "is_email";
        /**
         * Key named is_active.
         */
        public static final String IS_ACTIVE = "is_active";
        //	是否是第一次进入
        public static final String IS_FIRST_TIME="is_first_time";
        /**
         * Version key; SensorsAnalytics registers it with the value base both as a super property
         * and as a profile field.
         */
        public static final String VERSION = "version";

        /**
         * Outcome key for result events, plus a recording time key.
         */
        public static final String IS_SUCCESS = "is_success";
        public static final String RECORD_TIME = "record_time";

        /**
         * Attendee count keys, one for the meeting and one at scheduling time.
         */
        public static final String ATTENDEE_AMOUNT = "attendee_amount";
        public static final String ATTENDEE_AMOUNT_SCHEDULE= "attendee_amount_schedule";
        /**
         * Failure keys: a reason text and an error code.
         */
        public static final String FAIL_REASON= "fail_reason";
        public static final String ERROR_CODE = "error_code";
        /**
         * Role key; PropertyValue.ADMIN, ATTENDEE and HOST hold the role strings.
         */
        public static final String ROLE = "role";

        /**
         * Key for the source of audio-only mode, and a key for chat length.
         */
        public static final String AUDIO_ONLY_SOURCE ="audio_only_source";
        public static final String CHAT_LENGTH="chat_length";



        /**
         * Host and attendee permission flags, each with a _schedule variant; the pairs are not
         * declared in a fixed order, so match them by name.
         */
        public static final String IS_HOST_MICROPHONE = "is_host_microphone";
        public static final String IS_HOST_CAMERA = "is_host_camera";
        public static final String IS_ATTENDEE_CAMERA = "is_attendee_camera";
        public static final String IS_HOST_MICROPHONE_SCHEDULE = "is_host_microphone_schedule";
        public static final String IS_ATTENDEE_MICROPHONE = "is_attendee_microphone";
        public static final String IS_HOST_CAMERA_SCHEDULE = "is_host_camera_schedule";
        public static final String IS_ATTENDEE_CAMERA_SCHEDULE = "is_attendee_camera_schedule";
        public static final String IS_ATTENDEE_MICROPHONE_SCHEDULE = "is_attendee_microphone_schedule";
        //取值：仅主持人、企业文件、我的文件
        public static final String MEETINGROOM_MANAGE_OPERATION = "meetingroom_manage_operation";

    }
}
