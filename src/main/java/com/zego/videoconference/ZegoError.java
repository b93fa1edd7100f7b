/*
 * Maps numeric error codes from the server, the open API and document handling to string
 * resources, and a few codes to a display style. Both tables are filled once in the static block
 * and only read afterwards, through the two lookups. SparseIntArray answers 0 for a missing key,
 * so a code stored with 0 and a code never stored give the same result. getErrorStringID turns
 * that 0 into the caller's fallback string; getErrorType hands the 0 back, and 0 is not one of the
 * ErrorType constants.
 */
package com.zego.videoconference;

import android.util.SparseIntArray;

import androidx.annotation.IntDef;
import androidx.annotation.StringRes;

import com.zego.videoconference.R;
import com.zego.zegosdk.Logger.Logger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ZegoError {

    private static final String TAG = "ZegoError";

    /**
     * Source-only int annotation, so lint can check that values passed as an error type are one of
     * the six constants below.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TOAST, ERROR_TIPS, TOP_SUCCESS, TOP_FAIL, DIALOG,LOADING})
    public @interface ErrorType {}

    public static final int TOAST = 1;
    public static final int ERROR_TIPS = 2;
    public static final int TOP_SUCCESS = 3;
    public static final int TOP_FAIL = 4;
    public static final int DIALOG = 5;
    public static final int LOADING = 6;

    /**
     * Error code to string resource id; a value of 0 means use the caller's default text.
     */
    static SparseIntArray codeMap = new SparseIntArray();
    /**
     * Error code to ErrorType; only three codes are listed, so most codes come back as 0.
     */
    static SparseIntArray typeMap = new SparseIntArray();
    static {
        //toast 错误
        typeMap.put(-10008, TOAST);
        typeMap.put(20003, TOAST);
        typeMap.put(10020003, TOAST);

        //open api
        codeMap.put(-102, R.string.network_failure);
        codeMap.put(102, R.string.network_failure);
        codeMap.put(-10001, R.string.operation_too_frequent);
        // Stored as 0 on purpose: getErrorStringID then returns the caller's default, exactly as
        // for an unknown code.
        codeMap.put(-10003, 0);
        codeMap.put(-107, R.string.operation_too_frequent);
        codeMap.put(-10004, R.string.conference_not_started);
        codeMap.put(-10005, R.string.conference_delete_already);
        codeMap.put(-10006, R.string.conference_ended_already);
        codeMap.put(-10007, R.string.not_in_a_company);
        codeMap.put(-10008, R.string.conference_join_failed_other_company);

        //5min rtc server
        codeMap.put(1, 0);
        codeMap.put(2, R.string.join_unauthorized);
        codeMap.put(3, R.string.verification_code_error);
        codeMap.put(4, R.string.invalid_param);
        codeMap.put(5, R.string.this_account_not_existed);
        codeMap.put(6, R.string.phone_registered_already);
        codeMap.put(7, R.string.mail_registered_already);
        codeMap.put(8, R.string.phone_unregistered);
        codeMap.put(9, R.string.mail_unregistered);
        codeMap.put(10, R.string.phone_unbind);
        codeMap.put(11, R.string.phone_mail_not_consistency);
        codeMap.put(13, R.string.trial_expire_alert_title);
        codeMap.put(14, R.string.service_disable_alert_title);
        codeMap.put(15, R.string.this_version_disable);
        codeMap.put(16, R.string.wechat_bind_already);
        codeMap.put(18, R.string.account_without_pwd);
        codeMap.put(10001, R.string.await_admin_approve);
        codeMap.put(10002, R.string.modify_failed);
        codeMap.put(10003, R.string.account_or_pwd_error);
        codeMap.put(10004, R.string.not_in_a_company);
        codeMap.put(10006, R.string.verification_code_error);
        codeMap.put(10008, R.string.verification_code_error);
        codeMap.put(10009, R.string.cancel_failed_in_company_already);
        codeMap.put(10011, R.string.account_frozen);
        codeMap.put(10010, 0);
        codeMap.put(10012, 0);
        codeMap.put(10014, R.string.modify_user_info_failed_acitivated);
        codeMap.put(10015, R.string.phone_binded_already);
        codeMap.put(10017, R.string.bind_phone_fail_binded);
        codeMap.put(10016, R.string.verification_code_error);

        //online conference
        codeMap.put(20001, R.string.conference_not_existed);
        codeMap.put(20002, R.string.conference_ended_already);
        codeMap.put(20003, R.string.conference_pwd_error);
        codeMap.put(20004, R.string.join_unauthorized);
        codeMap.put(20007, R.string.conference_delete_already);
        codeMap.put(20008, R.string.conference_not_started);
        codeMap.put(20009, R.string.edit_failed_inprogress);

        //tool
        codeMap.put(30001, R.string.operation_too_frequent);
        codeMap.put(30002, R.string.verification_code_sent_failed);

        //company server
        codeMap.put(40002, R.string.company_not_existed);

        //new state server error
        codeMap.put(20015, R.string.conference_room_is_occupied);
        codeMap.put(40103, R.string.arrange_conference_failed_room_occupied);
        codeMap.put(40101, R.string.arrange_conference_failed_room_occupied);
        codeMap.put(40108, R.string.arrange_conference_failed_room_not_existed);
        codeMap.put(40109, R.string.conference_option_disable);
        codeMap.put(40110, R.string.conference_authority_limit);
        codeMap.put(40105, R.string.only_select_cloud_room);
        codeMap.put(20017, R.string.iap_low_balance_arrange_fail_alert_msg);
        codeMap.put(20020, R.string.iap_low_balance_edit_fail_alert_msg);
        codeMap.put(20022, R.string.arrange_conference_time_failed);

        //file error
        codeMap.put(60021, R.string.upload_file_failed);
        codeMap.put(60022, R.string.file_existed);
        codeMap.put(60023, R.string.upload_file_failed);
        codeMap.put(60024, R.string.upload_file_failed);
        codeMap.put(60025, R.string.upload_file_failed);
        codeMap.put(60026, R.string.upload_file_failed);

        codeMap.put(60021, R.string.upload_file_failed);
        codeMap.put(60022, R.string.file_existed);
        codeMap.put(60023, R.string.upload_file_failed);
        codeMap.put(60024, R.string.upload_file_failed);
        codeMap.put(60025, R.string.upload_file_failed);
        codeMap.put(60026, R.string.upload_file_failed);

        //new open api added
        codeMap.put(10020001, R.string.conference_not_existed);
        codeMap.put(10020003, R.string.conference_pwd_error);
        codeMap.put(10020004, R.string.join_unauthorized);
        codeMap.put(10020006, R.string.conference_ended_already);
        codeMap.put(10020007, R.string.conference_delete_already);
        codeMap.put(10020008, R.string.conference_not_started);

        codeMap.put(52001105, R.string.join_failed_conference_room_reaches_toplimit);

        //document
        codeMap.put(0x80, R.string.file_password_protection);
        codeMap.put(0x100, R.string.file_excel_size_limit);
        codeMap.put(0x1df5e76, R.string.file_txt_size_limit);
        codeMap.put(0x200, R.string.file_excel_sheet_limit);
    }

    @StringRes
    private static int getErrorStringID(int errorCode) {
        return codeMap.get(errorCode);
    }

    @StringRes
    public static int getErrorStringID(int errorCode, @StringRes int defaultRes) {
        int errorIdRes = getErrorStringID(errorCode);
        return errorIdRes != 0 ? errorIdRes : defaultRes;
    }

    @ErrorType
    public static int getErrorType(int errorCode) {
        Logger.i(TAG, "getErrorType() called with: errorCode = [" + errorCode + "]");
        return typeMap.get(errorCode);
    }
}
