package com.zego.custommodule;

import android.graphics.Point;

import com.zego.ZegoSDK;

/**
 * 自定义通用模块接口类。对应的向上引擎接口是ZegoCustomModuleCenter。<br/>
 * 该接口不要直接在应用层使用，应用层应该使用具体版型接口如：直播推流、直播拉流等版型接口。具体业务接口也会将ZegoCustomModuleCenter中的方法屏蔽，以免误接入。<br/>
 * 1. 通过getInstance()获取实例；<br/>
 * 2. 通过registerCallback()注册回调，可以接收收到的消息；<br/>
 * 3. 构建模块实例，创建后异步接收创建结果；<br/>
 * 4. 操作该实例，并异步接收结果。
 *
 * 【Custom Module interface class. Corresponds with ZegoCustomModuleCenter engine interface in libZegoLiveRoom.so】<br/>
 * 【Do not direct use this interface in APP, you should use push module interface、pull module interface、etc which can put
 * ZegoCustomModuleCenter to running】<br/>
 * 1. Use getInstance() get instance; <br/>
 * 2. Use registerCallback() register callback, so you can receive message; <br/>
 * 3. Create module instance, and receive asynchronous received create result;<br/>
 * 4. Operate this instance and receive asynchronous received result。<br/>
 *
 */
public final class ZegoCustomModule {

    private static ZegoCustomModule sInstance = null;

    private ZegoCustomModule() {
        // The result is discarded. The call only ensures the ZegoSDK singleton exists before any
        // native call here.
        ZegoSDK.getInstance();
    }

    /**
     * 获取自定义模块实例。【Get the instance of custom module】
     * @return 自定义指令实例。【The instance of custom module】
     */
    public static ZegoCustomModule getInstance() {
        if (sInstance == null) {
            // Created lazily on first use. Every later call returns the same object.
            sInstance = new ZegoCustomModule();
        }
        return sInstance;
    }

    /**
     * 注设置自定义模块的事件响应接口。【Set the event response interface】
     *
     * @param callback 自定义模块事件生成的消息回调接口【Custom module event generate message callback interface】
     * @see IZegoCustomModuleCallback
     */
    public void registerCallback(IZegoCustomModuleCallback callback) {
        // Passed straight to native code. Results of create, getList and the module operations
        // arrive through this callback.
        native_registerCallback(callback);
    }

    /**
     * 自定义模块类型枚举。PUBLIC（0-999）：为应用层预留的1000个类型；内部（1000-4095）：为即构保留
     * CUSTOM_BEGIN（>4095）:为应用层自定义（如扩展类型、自定义模块数据等）
     * 注意：如果模块是自定义类型，其模块内容必须为UTF8内容，否则会发生转成字符串转换失败（转JSON失败）<br/>
     *
     * 【Custom Module Type enumeration.PUBLIC (0-999): 1000 types reserved for application layer; interior (1000-4095) : object for customer】
     * Note: if the module is custom type, the module content must be UTF8 content.
     */
    public static final int kZegoModuleCustomTypeBegin = 1000;
    /**
     * One above kZegoModuleCustomTypeBegin (1000 + 1).
     */
    public static final int kZegoModuleCustomTypeLiveStreamPlayer = 1001;

    /**
     *  自定义模块权限常量定义。注意：其中ALL表示所有操作，NONE表示不操作。
     *  自定义操作所处阶段，可以用|进行组合：（CUSTOM_BEGIN > 0x1000）<br/>
     *
     *  【Custom module permissions constant definition. ALL：All kinds of actions；NONE：NONE】
     *  【for custom operation, | can zoom: （CUSTOM_BEGIN > 0x1000）】
     */
    public static final int kZegoModulePermissionChangeOperator = 0x00000001;
    /**
     * Each change permission is a single bit, so they combine with |. For example Title | Content
     * = 0x10 | 0x80 = 0x90.
     */
    public static final int kZegoModulePermissionChangeTitle = 0x00000010;
    public static final int kZegoModulePermissionChangeContent = 0x00000080;
    public static final int kZegoModulePermissionChangeReseved = 0x00000200;
    public static final int kZegoModulePermissionChangeExtraInfo = 0x00000100;
    public static final int kZegoModulePermissionChangeStatus = 0x00000040;
    public static final int kZegoModulePermissionChangePosition = 0x00000020;
    /**
     * As a Java int this is -1, with all 32 bits set. That includes every bit from
     * kZegoModulePermissionCustomBegin upward.
     */
    public static final int kZegoModulePermissionAll = 0xFFFFffff;
    public static final int kZegoModulePermissionNone = 0x00000000;
    /**
     * The union of the six change bits other than Operator: 0x10 + 0x20 + 0x40 + 0x80 + 0x100 +
     * 0x200 = 0x3f0.
     */
    public static final int kZegoModulePermissionGeneral = 0x000003f0;
    /**
     * 0x1000 lies above every predefined bit (the highest is 0x200), so custom bits from here do
     * not overlap them.
     */
    public static final int kZegoModulePermissionCustomBegin = 0x00001000;

    /**
     * 创建自定义模块实例。【Create custom module, and receive the asynchronous result】
     *
     * @param moduleId 用于构建初始化模块的模块Model标识自定义模块。【Identify custom module used to build initialization module Model】
     *                 如果自行构造数据，请确保subType为统一值，以免向上引擎数据对比失败
     *                  【if you create data, please make sure subType is unified value,
     *                  to avoid failure of comparison up data engine】
     * @param enableVisible 初始创建时可见性。【Visibility when creating at initial】
     * @return 创建自定义模块结果，成功返回0，失败返回负值。【0 succeed；FAILED negative】
     */
    public int create(ZegoCustomModuleModel moduleId, boolean enableVisible) {
        // createModel leaves the model's id at 0. Per the model's field rules, the server assigns
        // the id on creation and later calls need it.
        return native_create(moduleId, enableVisible);
    }

    /**
     * 销毁自定义自定义模块。【destroy custom module】
     *
     * @param moduleId 模块ID。【Module ID】
     * @return 成功返回0，失败返回负值。【0 succeed；FAILED negative】
     */
    public int destroy(long moduleId) {
        // moduleId is the server id of the module, not a model object. The result is 0, or a
        // negative error.
        return native_destroy(moduleId);
    }

    /**
     *  获取指定类型的模块列表。注意：该列表数据过多时会导致卡顿，请注意
     *  请慎将ALL权限添加到所有人，这样将导致可以直接删除、修改其他人可操作模块；而对于特殊人员过少或默认不包含某一权限，将导致无法加入或操作，极易导致信令错误
     *
     *  【To get a list of designate types of module data: 【if data is too much, will cause lag, pay attention to it】
     *  pls add permissions to everyone carefully, which will lead to delete and modify directly to operate
     *  other module, otherwise too few special-purpose, or default without any permission,
     *  will lead to failure to join or operate, 【extremely easy to cause signaling error】
     *
     * @param type 指定模块类型。【identify module type】
     * @return -1:无效值、其他负值：错误码、非负值作为入参调用回调接口。【0： 人数当前为0人；-1：值无效；错误码失败 ； 成功：非负值为数据个数，在回调总被调用】
     * @return error code【-1:unintialized, others FAILED, greater than or equal zero as parameter call back API】
     * 【0:0 users now; -1 invalid value】
     */
    public int getList(int type) {
        // A non-negative return is a count, and the list itself arrives through the callback. -1
        // and other negative values are errors.
        return native_getList(type);
    }

    /**
     * 设置自定义模块标题（UTF-8编码），权限必须大于0。【set the title of custom module(UTF-8)】
     *
     * @param moduleId 模块标识。【Module ID】
     * @param title 模块标题。【Module title】
     * @return 成功返回0，失败返回负值。【0 succeed；FAILED negative】
     */
    public int setTitle(long moduleId, String title) {
        return native_setTitle(moduleId, title);
    }

    /**
     * 设置自定义模块内容（自定义），权限必须大于0。【Set custom module content(UTF-8)】
     *
     * @param moduleId 模块标识。【Module ID】
     * @param content 模块内容（UTF-8编码）。【module content(UTF-8)】
     * @return 成功返回0，失败返回负值。【0 succeed；FAILED negative】
     */
    public int setContent(long moduleId, String content) {
        return native_setContent(moduleId, content);
    }

    /**
     * 设置自定义模块保留字段，权限必须大于0。【Set custom module reserved】
     *
     * @param moduleId 模块标识。【Module ID】
     * @param reserved 模块保留字段。【Module reserved】
     * @return 成功返回0，失败返回负值。【0 succeed；FAILED negative】
     */
    public int setReserved(long moduleId, int reserved) {
        return native_setReserved(moduleId, reserved);
    }

    /**
     * 设置自定义模块扩展信息，权限必须大于0。【Set custom module extension(UTF-8)】
     *
     * @param moduleId 模块标识。【Module ID】
     * @param extraInfo 模块扩展信息（UTF-8编码）。【module extension(UTF-8)】
     * @return 成功返回0，失败返回负值。【0 succeed；FAILED negative】
     */
    public int setExtraInfo(long moduleId, String extraInfo) {
        return native_setExtraInfo(moduleId, extraInfo);
    }

    /**
     * 改变自定义模块的宽高。【Change the width and height】
     *
     * @param moduleId 模块标识。【Module ID】
     * @param width 宽度。【width】
     * @param height 高度。【height】
     * @return 成功返回0，失败返回负值。【0 succeed；FAILED negative】
     */
    public int resize(long moduleId, int width, int height) {
        return native_resize(moduleId, width, height);
    }

    /**
     * 移动自定义模块的位置。【move the position of custom model】
     *
     * @param moduleId 模块标识。【Module ID】
     * @param position 当前的位置。【current position】
     * @return 成功返回0，失败返回负值。【0 succeed；FAILED negative】
     */
    public int move(long moduleId, Point position) {
        // The point is the module's top-left corner, with x growing to the right and y growing
        // downward.
        return native_move(moduleId, position);
    }

    /**
     * 设置自定义模块的Z序。【set the Z-Order of custom module】
     *
     * @param moduleId 模块标识。【Module ID】
     * @param zOrder 模块Z序。【Z-Order】
     * @return 成功返回0，失败返回负值。【0 succeed；FAILED negative】
     */
    public int setZOrder(long moduleId, int zOrder) {
        return native_setZOrder(moduleId, zOrder);
    }

    /**
     * 启用自定义模块，该方式不刷入服务器。用于辅助调试开关。【Enable custom module, not flush to server. For auxiliary debug switch】
     *
     * @param moduleId 模块标识。【Module ID】
     * @param enableModule 是否启用该模块功能。【enable or not】
     * @return 成功返回0，失败返回负值。【0 succeed；FAILED negative】
     */
    public int setEnable(long moduleId, boolean enableModule) {
        // Only the local switch changes. Unlike setVisible, nothing is written to the server.
        return native_setEnable(moduleId, enableModule);
    }

    /**
     * 设置自定义模块是否可见，权限必须大于0。【setting whether the custom module is Automation, privilege must be greater than 0】
     *
     * @param moduleId 模块标识。【Module ID】
     * @param enableModule 是否设置可见。【whether to set visible】
     * @return 成功返回0，失败返回负值。【0 succeed；FAILED negative】
     */
    public int setVisible(long moduleId, boolean enableModule) {
        return native_setVisible(moduleId, enableModule);
    }

    /**
     * 设置模块窗口状态，权限必须大于0。【Setup the module state】
     *
     * @param moduleId 模块标识。【module ID】
     * @param windowState 窗口状态：0 无状态、1 最小化、2 最大化、4 全屏、比特位标识，可与【Window state: bit logo, can use |】
     * @return 成功返回0，失败返回负值。【0 succeed；FAILED negative】
     */
    public int setWindowState(long moduleId, int windowState) {
        // The value is a bit set of kZegoModuleWindowState* constants. For example Minimize |
        // Maximize = 1 | 2 = 3.
        return native_setWindowState(moduleId, windowState);
    }

    /**
     * 为自定义模块添加操作员。【Add operator for custom module】
     *
     * @param moduleId 模块标识。【module Id】
     * @param user 操作员用户。【operator user】
     * @param permission 为操作员添加的权限。【add the authority for the operator】
     * @return 成功返回0，失败返回负值。【0 succeed；FAILED negative】
     */
    public int addOperator(long moduleId, String user, int permission) {
        // permission is a bit set of kZegoModulePermission* values. kZegoModulePermissionNone (0)
        // grants nothing.
        return native_addOperator(moduleId, user, permission);
    }

    /**
     * 将指定操作者的操作员权质。【clear specified operator's permission】
     *
     * @param moduleId 指令标识。【module id】
     * @param user 操作者用户标识。【user id】
     * @return 成功返回0，失败返回负值。【0 succeed；FAILED negative】
     */
    public int removeOperator(long moduleId, String user) {
        return native_removeOperator(moduleId, user);
    }

    /**
     * 为自定义模块设置操作员权限。【Setting permissions for custom module operator】
     *
     * @param moduleId 模块标识。【module ID】
     * @param operUser 操作员用户。【operator user】
     * @param permission 权限。【permission】
     * @return 成功返回0，失败返回负值。【0 succeed；FAILED negative】
     */
    public int setOperatorPermissions(long moduleId, String operUser, int permission) {
        // permission is a bit set as in addOperator. For example kZegoModulePermissionGeneral
        // (0x3f0) gives every change bit except Operator.
        return native_setOperatorPermissions(moduleId, operUser, permission);
    }

    /**
     * 根据自定义模块类型零时构建模块，供创建数据使用。【According to custom module type 0 of the building module, for creating data use】
     *
     * @param type 模块类型，包括自定义模块类型、通用模块类型、权限、删除标记。【module Type, including custom modules, general module type、permissions、delete tag】
     * @param subType 子类型、或模块子类型。【subType】
     * @return 零时构建模块。【zero structure module】
     * @see ZegoCustomModuleModel
     */
    public ZegoCustomModuleModel createModel(int type, int subType) {
        // Built in Java only. Nothing is sent until create is called, and id, title, content and
        // position stay at 0 or null until they are set.
        return new ZegoCustomModuleModel(type, subType);
    }

    /**
     * Implemented in native code. Each declaration must match the native side, or the call throws
     * UnsatisfiedLinkError.
     */
    native void native_registerCallback(IZegoCustomModuleCallback callback);
    native int native_create(ZegoCustomModuleModel moduleId, boolean enableVisible);
    native int native_destroy(long moduleId);
    native int native_getList(int type);
    native int native_setTitle(long moduleId, String title);
    native int native_setContent(long moduleId, String content);
    native int native_setReserved(long moduleId, int reserved);
    native int native_setExtraInfo(long moduleId, String extraInfo);
    native int native_resize(long moduleId, int width, int height);
    native int native_move(long moduleId, Point position);
    native int native_setZOrder(long moduleId, int zOrder);
    native int native_setEnable(long moduleId, boolean enable);
    native int native_setVisible(long moduleId, boolean visible);
    native int native_setWindowState(long moduleId, int windowState);
    native int native_addOperator(long moduleId, String user, int permission);
    native int native_removeOperator(long moduleId, String user);
    native int native_setOperatorPermissions(long moduleId, String operUser, int permission);
}
