/*
 * Wraps a courseware custom module. Its extra info is parsed into sharing parameters and its
 * content into file or whiteboard metadata, and size, page count, title and type are answered from
 * whichever of the two applies. Whether file metadata is present decides the share type, and most
 * getters fall back to whiteboard data when it is absent. Scroll state is packed into the module's
 * reserved int by the static makeReserved and read back by the static decoders. When the local
 * user created the module, it also collects the users whose open command arrives for this module
 * and reports a count to a listener.
 */
package com.zego.zegosdk.manager.cmodule.courseware;

import com.zego.custommodule.ZegoCustomModuleModel;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.manager.ZegoSdkManager;
import com.zego.zegosdk.manager.cmodule.ZegoCustomModuleManager;
import com.zego.zegosdk.manager.cmodule.ZegoShareData;
import com.zego.zegosdk.manager.command.ICommand;
import com.zego.zegosdk.manager.command.OpenCourseCommand;
import com.zego.zegosdk.manager.command.ZegoCommandManager;
import com.zego.zegosdk.manager.user.UserModel;
import com.zego.zegosdk.manager.user.ZegoUserManager;
import com.zego.zegosdk.utils.ZegoJavaUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:     课件的wrapper
 */
public class ZegoCoursewareWrapper extends ZegoShareData {
    private static final String TAG = "ZegoCoursewareWrapper";

    /**
     * Shared by every wrapper and set only through initWbName; getTitle puts it in place of
     * "Canvas_" for modules without file metadata.
     */
    private static String WB_NAME;
    /**
     * Bit fields of the reserved int: this mask covers bits 0-16 (vertical percent times 100000,
     * up to 131071), the next covers bits 17-21 (horizontal page, 0-31), and the last covers bits
     * 22-31 (horizontal percent times 1000, up to 1023), which is why that one is negative.
     */
    public static final int RESERVED_VERTICAL_PERCENT = 131071;
    public static final int RESERVED_HORIZONTAL_PAGE = 4063232;
    public static final int RESERVED_HORIZONTAL_PERCENT = -4194304;

    private CourseSharingParam mCourseSharingParam;
    private CourseMetaData mCourseMetaData;

    /**
     * Filled from outside through setSheetListNames and handed out by getExcelSheetNames only
     * while the document type is Excel (4).
     */
    private List<String> subFileNames;

    @Override
    protected void parseExtraInfo(String extraInfo) {
        try {
            // On a parse failure the field keeps its earlier value, and the stack trace is logged
            // one frame per line.
            mCourseSharingParam = ZegoSdkManager.gson.fromJson(extraInfo, CourseSharingParam.class);
        } catch (Exception e) {
            e.printStackTrace();
            StackTraceElement[] stackTraceElements = e.getStackTrace();
            for (int i = 0; i < stackTraceElements.length; i++) {
                Logger.i(TAG, "parseExtraInfo,"+"error: " + stackTraceElements[i].toString());
            }
        }
    }

    /**
     * hasDocument reads mCourseMetaData, so the content must already be parsed when this runs;
     * file metadata selects SHARE_FILE, and its absence selects SHARE_WB.
     */
    public ZegoCoursewareWrapper(ZegoCustomModuleModel customModuleModel) {
        super(customModuleModel);
        if (hasDocument()) {
            setShareDataType(SHARE_FILE);
        } else {
            setShareDataType(SHARE_WB);
        }

        openUsers = new ArrayList<>();
        // Only the creator collects open users. Each received open command for this module appends
        // its sender unless already listed, and waiting users are left out of the count given to
        // the listener.
        if (ZegoUserManager.getInstance().isSelf(getCreatorId())) {
            ZegoCustomModuleManager.getInstance().registerReceiveCommand((fromRoomID, fromUserID, ZEGOModuleSignal, contents) -> {
                // The command carries its module id as a string, so the ids are compared as
                // strings; other command types and other modules are ignored.
                if (!(contents instanceof OpenCourseCommand) || !String.valueOf(getModuleId()).equals(((OpenCourseCommand) contents).getModule_id())) {
                    return;
                }
                if (!openUsers.contains(fromUserID)) {
                    openUsers.add(fromUserID);
                }

                if (openUserCountListener != null) {
                    // Users with no known user model still count; only users whose model reports
                    // waiting are subtracted.
                    int openUserCount = openUsers.size();
                    for (String openUser : openUsers) {
                        UserModel userModel = ZegoUserManager.getInstance().getUserModel(openUser);
                        if (userModel != null && userModel.isWaiting()) {
                            openUserCount--;
                        }
                    }
                    openUserCountListener.onOpenUserCountChanged(openUserCount);
                }
            });
        }
    }

    @Override
    protected void parseContent(String content) {
        try {
            mCourseMetaData = ZegoSdkManager.gson.fromJson(content, CourseMetaData.class);
        } catch (Exception e) {
            e.printStackTrace();
            StackTraceElement[] stackTraceElements = e.getStackTrace();
            for (int i = 0; i < stackTraceElements.length; i++) {
                Logger.i(TAG, "parseContent,"+"error: " + stackTraceElements[i].toString());
            }
        }
    }

    public String getFileId() {
        // Null when the content has no file metadata; getDocsFileId follows the same rule.
        return hasDocument() ? mCourseMetaData.file_metadata.file_id : null;
    }

    public String getDocsFileId() {
        return hasDocument() ? mCourseMetaData.file_metadata.docs_file_id : null;
    }

    /**
     * 获得课件（白板）的宽
     */
    public int getCourseWidth() {
        // File dimensions win whenever file metadata exists; otherwise the whiteboard dimensions
        // are read, which needs whiteboard metadata.
        if (hasDocument()) {
            return mCourseMetaData.file_metadata.width;
        }
        return mCourseMetaData.whiteboard_metadata.width;
    }

    /**
     * 获得课件（白板）的高
     */
    public int getCourseHeight() {
        if (hasDocument()){
            return mCourseMetaData.file_metadata.height;
        }
        return mCourseMetaData.whiteboard_metadata.height;
    }

    /**
     * 白板 ID
     */
    public long getWhiteboardId() {
        // The id is stored as a string, and Long.parseLong throws NumberFormatException if it is
        // not a decimal number.
        return Long.parseLong(mCourseMetaData.whiteboard_metadata.whiteboard_id);
    }

    public String getWhiteboardName() {
        return mCourseMetaData.whiteboard_metadata.canvas_name;
    }

    public List<String> getExcelSheetNames () {
        // Null for every non-Excel type, even if a list was set earlier.
        if (isExcel()) {
           return subFileNames;
        }
        return null;
    }

    public void setSheetListNames(List<String> subFileNames) {
        this.subFileNames = subFileNames;
    }

    /**
     * Static, so one call sets the name for all wrappers; it has to run before getTitle on a
     * module without file metadata, because String.replace throws on a null replacement.
     */
    public static void initWbName(String canvas_name) {
        ZegoCoursewareWrapper.WB_NAME = canvas_name;
    }
    public int getModuleType() {
        return customModuleModel.type();
    }

    public int getDocType() {
        // 0 stands for no document; it matches the blank value of the file type list and is
        // rejected by canLoadWithPdf.
        return hasDocument()?mCourseMetaData.file_metadata.file_type:0;
    }

    public boolean canLoadWithPdf() {
        return canLoadWithPdf(getDocType());
    }

    public boolean isExcel() {
        return isExcel(getDocType());
    }

    public boolean isPPT() {
        return isPPT(getDocType());
    }

    public boolean isBlank() {
        // Goes by the file id rather than by hasDocument, so content with file metadata but an
        // empty file id can be blank while hasDocument is true.
        return ZegoJavaUtil.isStringEmpty(getFileId());
    }

    public boolean isDoc() {
        return !isBlank();
    }

    public boolean isImg() {
        return isIMG(getDocType());
    }

    public boolean hasDocument() {
        return mCourseMetaData.file_metadata != null;
    }

    @Override
    public String getTitle() {
        // Whiteboard-only titles have every "Canvas_" replaced by WB_NAME, so "Canvas_2" becomes
        // WB_NAME followed by "2".
        return hasDocument()?customModuleModel.title():customModuleModel.title().replace("Canvas_", WB_NAME);
    }

    public String getShareToken() {
        String str = hasDocument()?mCourseMetaData.file_metadata.share_token:null;
        // Never null: both a missing file and a missing token give the empty string.
        return str == null ? "" : str;
    }

    public void setPageCount(int pageCount) {
        // The file page count is updated only when file metadata exists, but the whiteboard count
        // is always written, so whiteboard metadata is required in both cases.
        if (hasDocument()) {
            mCourseMetaData.file_metadata.page_count = pageCount;
        }
        mCourseMetaData.whiteboard_metadata.page_count = pageCount;
    }

    private int getScrollMode() {
        return mCourseSharingParam.sharing_params.default_style.scroll_mode;
    }

    @Override
    public String getCreatorId() {
        return mCourseSharingParam.sharing_params.creator_id;
    }

    @Override
    public String getCreatorName() {
        return mCourseSharingParam.sharing_params.creator_name;
    }

    /**
     * Example: horizontal 0.5, page 3 and vertical 0.25 give (500 << 22) | (3 << 17) | 25000 =
     * 2097152000 + 393216 + 25000 = 2097570216, and the static getters recover 0.5, 3 and 0.25.
     */
    public static int makeReserved(float horizontal_percent, int horizontal_page, float vertical_percent) {
        Logger.i(TAG, "makeReserved() called with: horizontalPercent = [" + horizontal_percent + "], horizontalPage = [" + horizontal_page + "], verticalPercent = [" + vertical_percent + "]");
        int horizontal_percent_mask = RESERVED_HORIZONTAL_PERCENT;
        int horizontal_percent_shift = 22;
        float horizontal_percent_factor = CourseSharingParam.SharingParam.Style.PLATFORM_FACTOR_HORIZONTAL;
        // The cast truncates toward zero and keeps three decimals; 1.0 maps to 1000, which still
        // fits the 10-bit field.
        int horizontal_percent_reserved = (((int) (horizontal_percent * horizontal_percent_factor) << horizontal_percent_shift) & horizontal_percent_mask);

        int horizontal_page_mask = RESERVED_HORIZONTAL_PAGE;
        int horizontal_page_shift = 17;
        // Only the low five bits of the page survive the mask, so page 33 is stored as 1.
        int horizontal_page_reserved = ((horizontal_page << horizontal_page_shift) & horizontal_page_mask);

        int vertical_percent_mask = RESERVED_VERTICAL_PERCENT;
        int vertical_percent_shift = 0;
        float vertical_percent_factor = CourseSharingParam.SharingParam.Style.PLATFORM_FACTOR_VERTICAL;
        // Keeps five decimals; 1.0 becomes 100000, within the 17-bit limit of 131071.
        int vertical_percent_reserved = (((int) (vertical_percent * vertical_percent_factor) << vertical_percent_shift) & vertical_percent_mask);

        return horizontal_percent_reserved | horizontal_page_reserved | vertical_percent_reserved;
    }

    public int getPageCount() {
        if (hasDocument()){
            return mCourseMetaData.file_metadata.page_count;
        }
        return mCourseMetaData.whiteboard_metadata.page_count;
    }

    public int getHorizontalPage() {
        return ZegoCoursewareWrapper.getHorizontalPage(getReserved());
    }

    public static int getHorizontalPage(int reserved) {
        int horizontalPageMask = RESERVED_HORIZONTAL_PAGE;
        int horizontalPageShift = 17;
        return (reserved & horizontalPageMask) >> horizontalPageShift;
    }

    public float getHorizontalPercent() {
        return ZegoCoursewareWrapper.getHorizontalPercent(getReserved());
    }

    public static float getHorizontalPercent(int reserved) {
        int horizontalPercentMask = RESERVED_HORIZONTAL_PERCENT;
        int horizontalPercentShift = 22;
        float horizontalPercentFactor = CourseSharingParam.SharingParam.Style.PLATFORM_FACTOR_HORIZONTAL;

        // An unsigned shift is needed because this field includes bit 31: 1000 << 22 sets that
        // bit, and a signed shift would give a negative percent.
        return ((reserved & horizontalPercentMask) >>> horizontalPercentShift) / horizontalPercentFactor;
    }

    public float getVerticalPercent() {
        return ZegoCoursewareWrapper.getVerticalPercent(getReserved());
    }

    public static float getVerticalPercent(int reserved) {
        int verticalPercentMask = RESERVED_VERTICAL_PERCENT;
        int verticalPercentShift = 0;
        float verticalPercentFactor = CourseSharingParam.SharingParam.Style.PLATFORM_FACTOR_VERTICAL;

        // The shift is zero, so this is the low 17 bits divided by 100000; for example, 25000
        // gives 0.25.
        return ((reserved & verticalPercentMask) >> verticalPercentShift) / verticalPercentFactor;
    }

    @Override
    public String getContentName() {
        // Without file metadata the name falls back to the title, including its "Canvas_"
        // substitution.
        return hasDocument()?mCourseMetaData.file_metadata.file_name:getTitle();
    }

    public static boolean canLoadWithPdf(int type) {
        // Each accepted type is a single power of two tested for equality, so 0 and combined
        // values such as 3 return false.
        return type == 1
                || type == 2
                || type == 4
                || type == 8
                || type == 16
                || type == 32;
    }

    public static boolean isExcel(int type) {
        return type == 4;
    }

    public static boolean isIMG(int type) {
        return type == 16;
    }

    public static boolean isPPT(int type) {
        return type == 1;
    }

    public interface OpenUserCountListener {
        void onOpenUserCountChanged(int count);
    }

    /**
     * Called only from the receive handler set up in the constructor, which is registered only for
     * the creator.
     */
    private OpenUserCountListener openUserCountListener;
    /**
     * User ids without duplicates: added by received open commands or addOpenUserCount, and
     * removed by onUserExit or clearOpenUsers.
     */
    private List<String> openUsers;

    public void setOpenUserCountListener(OpenUserCountListener listener) {
        this.openUserCountListener = listener;
    }

    public void sendLoadSuccessCommand() {
        // Sent to the module's creator with this module's id; the send result is ignored.
        ZegoCustomModuleManager.getInstance().sendLoadSuccessCommand(getCreatorId(), getModuleId(), new ZegoCommandManager.SendCommandCallback() {
            @Override
            public void onSendCommand(int seq, int errorCode, String roomId) {

            }
        });
    }

    public void onUserExit(String userId) {
        // Each user is listed at most once, so this removes the user. The listener is not
        // notified here.
        openUsers.remove(userId);
    }

    public void clearOpenUsers() {
        // The listener is not told about the reset.
        Logger.i(TAG, "clearOpenUsers() called");
        openUsers.clear();
    }

    public void addOpenUserCount(String fromUserId) {
        // Uses the same duplicate check as the receive handler, but no listener call follows.
        if (!openUsers.contains(fromUserId)) {
            openUsers.add(fromUserId);
        }
    }

    public int getOpenUserCount() {
        // Raw list size, so unlike the count given to the listener it includes waiting users.
        return openUsers.size();
    }
}
