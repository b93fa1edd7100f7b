package com.zego.custommodule;

import android.graphics.Point;

/**
 * 自定义模块数据模型。<br/>
 * 1. 自定义模块包含所有子类型公有的数据。<br/>
 * 2. 子类型的数据不可见或不应该操作，也不能强制转换，避免因为版本差异或数据错乱导致的潜在崩溃风险<br/>
 * 3. 配合使用方法：可以外部创建使用，也可以使用管理类的创建使用<br/>
 * 【Custom module data model】<br/>
 * 【1. Custom module contains the public data of all sub type. 】<br/>
 * 【2. Sub type data is not visible or should not be operated, cannot be forced to transform, to avoid potential crash risk
 * caused by different version or data disorder】
 * 】<br/>
 */
public class ZegoCustomModuleModel {

    /*
     * 自定义模块删除标记。默认都不删除，删除后会通知所有相关人。
     * 【Custom module delete flag. Default dont delete, delete will notice all related persons】
     */
    public static final int kZegoModuleDeleteNone = 0;
    /**
     * Values stored through setDeleteFlag. 0 keeps the module, and 1 marks it for deletion when
     * its creator leaves.
     */
    public static final int kZegoModuleDeleteCreatorLeave = 1;

    /*
     * 自定义模块唯一性掩码。 包括三部分信息，可以使用或操作，黙认为掩码直接比较
     * 【Custom module unique mask. Include three parts’ information, may use or operation, 黙认 as mask directly to compare】
     */
    public static final int kZegoModuleUniqueMaskNone = 0;
    /**
     * Each mask is a separate bit so they can be combined. For example SubType | Title = 1 | 2 =
     * 3.
     */
    public static final int kZegoModuleUniqueMaskSubType = 1;
    public static final int kZegoModuleUniqueMaskTitle = 2;
    public static final int kZegoModuleUniqueMaskContent = 4;
    public static final int kZegoModuleUniqueMaskExtra = 8;
    public static final int kZegoModuleUniqueMaskReserve = 16;

    /*
    窗口状态: 比特位标识，比如，又可以最小化，又可以最大化
    【Mindow state:bit logo, such as minimize，maximize】
     */
    public static final int kZegoModuleWindowStateNormal = 0;
    /**
     * These are bits, not exclusive states. For example Minimize | FullScreen = 1 | 4 = 5, and
     * Normal (0) means no bit is set.
     */
    public static final int kZegoModuleWindowStateMinimize = 1;
    public static final int kZegoModuleWindowStateMaximize = 2;
    public static final int kZegoModuleWindowStateFullScreen = 4;

    //服务器标识，创建时不设置，系统自动设置，修改、删除等操作时必须设置，否则导致错误
    // 【Server identification, without setting automatically when creating, must be set when modifying,
    // deleting operation, otherwise will cause error】
    private long mId = 0;

    // 模块类型，包含主类型（需要明确枚举），子类型（可复用）。若跟结构体数据不一致将不被识别，值错乱或类型非法导致断言崩溃
    // 【Module type, include primary type（should identify), sub type（reused）. If not conform to the struct
    // type will not be identified, mess can't be tolerated or type is invaid, leading to assertion System crash】
    private int mType = 0;
    /**
     * Set only by the constructor, with no setter. Type and subType cannot change after the model
     * is built.
     */
    private int mSubType = 0;

    // 删除标记，操作员退出等。建议可以退出应用的都为可删除的
    // 【It is recommended that all of the quit can be deleted by the exit operator, if it is not
    // permanent for the creator, etc】
    private int mDeleteFlag = 0;

    // 创建时间。<br/>
    private long mCreateTime;

    // 模块标题。
    // 【Module title】
    private String mTitle;

    // 模块内容。公有，立即需要矫正的数据，支持UTF-8编码
    // 【Module contents. Public, you need to correct the data immediately. Support UTF-8 code】
    private String mContent;

    // 模块保留字段。公有，立即需要矫正的数据
    // 【Module retention field. Public, immediately corrective data】
    private int mReserved = 0;

    // 模块扩展信息。私有，可延后矫正的数据，比如存放指令箭头等，
    // 如需按数字比较，建议放在子类型数据区，以书写直观
    // 【Private, delayable data, such as storing instruction arrows,
    // if you need to compare by number, you should put it in the public, in order to write directly】
    private String mExtraInfo;

    //模块大小<br/>
    private int mWidth = 0;
    /**
     * Both start at 0 and change only through setWidth and setHeight. No range check is made.
     */
    private int mHeight = 0;

    //模块位置<br/>
    private Point mPosition;

    //模块层次<br/>
    private int mZOrder = 0;

    //是否启用<br/>
    private boolean mEnabled = false;

    //是否可见<br/>
    private boolean mVisible = false;

    //窗口状态<br/>
    private int mWindowState = 0;

    /**
     * 模块数据模型构造器。【Module data model constructor】
     *
     * @param type 模块类型。【module type】
     * @param subType 模块类型。【module sub type】
     */
    ZegoCustomModuleModel(int type, int subType) {
        // Package-private. Outside this package, models are obtained through
        // ZegoCustomModule.createModel.
        mType = type;
        mSubType = subType;
    }

    /**
     * 获取模块ID。【get module ID】
     *
     * @return 模块ID。【module ID】
     */
    public long id() {
        // 0 until setId is called. Modify and delete operations need the server id here.
        return mId;
    }

    /**
     * 设置模块ID（用于内部处理）。【set module ID (for internal processing) 】
     *
     * @param id 模块ID。【module ID】。
     */
    public void setId(long id) {
        // No check is made. Any long is stored as given.
        mId = id;
    }

    /**
     * 获取模块类型。【get the module type】
     *
     * @return 模块类型。【module type】
     */
    public int type() {
        return mType;
    }

    /**
     * 获取模块子类型。【get the module sub type】
     *
     * @return 模块子类型。【module sub type】
     */
    public int subType() {
        return mSubType;
    }

    /**
     * 设置模块的删除标记。【set the module delete mark】
     *
     * @param deleteFlag 模块删除标记。【module delete mark】
     */
    public void setDeleteFlag(int deleteFlag) {
        // There is no getter. Any int is accepted, though kZegoModuleDelete* values are the
        // defined ones.
        mDeleteFlag = deleteFlag;
    }

    /**
     * 获取模块的创建时间。【get the module creation time】
     *
     * @return 模块创建时间。【module creation time】
     * 注意，创建时，由服务器给出，不能设置。
     */
    public long createTime() {
        // This class never writes the field, so it keeps the default 0 unless it is filled in by
        // other means.
        return mCreateTime;
    }

    /**
     * 获取模块标题。【get module title】
     *
     * @return 模块标题。【module title】
     */
    public String title() {
        return mTitle;
    }

    /**
     * 设置模块的标题。【set module title】
     *
     * @param title 模块标题。【module title】
     */
    public void setTitle(String title) {
        // Setters in this model only store the value, including null. None of them calls native
        // code, so a change reaches a live module only through ZegoCustomModule.
        mTitle = title;
    }

    /**
     * 获取模块的内容（任意UTF8内容）。【get module content (any UTF8 content)】
     *
     * @return 模块内容。【module contents】
     */
    public String content() {
        // Null until setContent is called. The type comment requires UTF-8 content for custom
        // types.
        return mContent;
    }

    /**
     * 设置模块内容（任意UTF8内容）。【set module content (any UTF8 content)】
     *
     * @param content 模块内容。【module contents】
     */
    public void setContent(String content) {
        mContent = content;
    }

    /**
     * 获取具体模块类型的保留字段。【Gets the reserved field of the specific module type】
     *
     * @return 具体模块类型的保留字段。【reserved field】
     */
    public int reserved() {
        return mReserved;
    }

    /**
     * 设置具体模块类型的保留字段。【set reserved field of the specific module type】
     *
     * @param reserved 具体模块类型的保留字段。【reserved field】
     */
    public void setReserved(int reserved) {
        // Any int is stored, with no range check.
        mReserved = reserved;
    }

    /**
     * 获取模块扩展信息。【get module extension information】
     *
     * @return 模块扩展信息。【module extension information】
     */
    public String extraInfo() {
        return mExtraInfo;
    }

    /**
     * 设置模块的扩展信息，比如箭头位置、方向等<br/>
     * 注意：应当尽量避免使用或在使用中立即矫正
     *
     * @param extraInfo 模块的扩展信息。【module extension information】
     */
    public void setExtraInfo(String extraInfo) {
        mExtraInfo = extraInfo;
    }

    /**
     * 获取模块的宽度。【get module width】
     *
     * @return 宽度。【width】
     */
    public int width() {
        return mWidth;
    }

    /**
     * 获取模块的高度。【get module height】
     *
     * @return 高度。【height】
     */
    public int height() {
        return mHeight;
    }

    /**
     * 设置模块的宽度。【set module width】
     *
     * @param width 宽度。【width】
     */
    public void setWidth(int width) {
        mWidth = width;
    }

    /**
     * 设置模块的高度。【set module height】
     *
     * @param height 高度。【height】
     */
    public void setHeight(int height) {
        mHeight = height;
    }

    /**
     * 获取模块左上角的位置（定点Point左上角为原点坐标，移动方向向下向右为正方向）。【Get the module upper left position】
     *
     * @return 模块左上角的位置。【Position】
     */
    public Point position() {
        // Returns the stored Point itself, not a copy. Changing its x or y changes this model.
        return mPosition;
    }

    /**
     * 设置模块左上角的位置，（定点Point左上角为原点坐标，移动方向向下向右为正方向）。【Set the module upper left position】
     *
     * @param position 模块左上角的位置。【position】
     */
    public void setPosition(Point position) {
        // Keeps the caller's Point reference, so later changes to that Point show up here. The
        // field is null until this is called.
        mPosition = position;
    }

    /**
     * 模块的Z序。【Module Z-order】
     *
     * @return 模块的Z序。【Z-order】
     */
    public int zOrder() {
        return mZOrder;
    }

    /**
     * 设置模块的Z序，Z序越大，在上部。【set module Z-Order, the larger the Z-order, first the upper】
     *
     * @param zOrder 模块的Z序。【module Z-order】
     */
    public void setZOrder(int zOrder) {
        // No range check is made. Higher values are drawn above lower ones.
        mZOrder = zOrder;
    }

    /**
     * 获取模块是否被全局启用。【Get module whether is enable】
     *
     * @return 模块是否被全局启用。【whether is enable】
     */
    public boolean isEnabled() {
        return mEnabled;
    }

    /**
     * 设置模块是否被全局启用。【set module whether is enable】
     *
     * @param enabled 模块是否被全局启用。【whether is enable】
     */
    public void setEnabled(boolean enabled) {
        // Only the field changes. No native call is made.
        mEnabled = enabled;
    }

    /**
     * 获取模块是否可见。【get module visible or not】
     *
     * @return 模块是否可见。【visible or not】
     */
    public boolean isVisible() {
        return mVisible;
    }

    /**
     * 设置模块是否可见。【set module visible or not】
     *
     * @param visible 模块是否可见。【visible or not】
     */
    public void setVisible(boolean visible) {
        this.mVisible = visible;
    }

    /**
     * 获取模块窗口状态。【get module window state】
     *
     * @return 模块窗口状态。【module window state】
     */
    public int windowState() {
        return mWindowState;
    }

    /**
     * 设置模块窗口状态。【set module window state】
     *
     * @param windowState 窗口状态：0 无状态、1 最小化、2 最大化、4 全屏、比特位标识，可与</br>
     *                    Window state: bit logo, can use |</br>
     */
    public void setWindowState(int windowState) {
        // Any int is accepted. Combine kZegoModuleWindowState* bits, for example Maximize |
        // FullScreen = 2 | 4 = 6.
        mWindowState = windowState;
    }

}
