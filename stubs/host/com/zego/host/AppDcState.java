// Stand-in for the account / configuration server behind the AppDC library (com.zego.appdc.*): in-memory state.
package com.zego.host;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request ids of the AppDC library (one counter for all its wrappers, ids never collide),
 * registered accounts, the current session, and the configuration the server hands out.
 */
public final class AppDcState {

    /** Error of a session login when no session is stored (not 1 / 10012, which the app swallows). */
    public static final int ERROR_NO_SESSION = -1;

    /** Registered accounts by user id. */
    public static final Map<Long, Account> accounts = new LinkedHashMap<>();
    /** Account of the current session; null when logged out. */
    public static Account session;
    /** Country list file given by the app (ZegoEntry.setCountryConfigFile). */
    public static String countryConfigFile;

    private static int lastSeq;

    private AppDcState() {
    }

    public static synchronized int nextSeq() {
        return ++lastSeq;
    }

    static synchronized void reset() {
        accounts.clear();
        session = null;
        countryConfigFile = null;
    }

    /** Server configuration (onGetConfig), keys of the app's AppDcSdkConfig. */
    public static String configJson() {
        return "{\"conference_begin_time_threshold\":30,\"max_file_size\":104857600,"
                + "\"show_company_cell_phone\":1,\"allow_use_camera\":1,\"allow_use_mic\":1,"
                + "\"enable_employee_download_company_file\":1,\"enable_analytics_data_upload\":0}";
    }

    private static final Map<String, String> PREFERENCES = new HashMap<>();

    static {
        PREFERENCES.put("service_protocol_link", "https://example.com/terms-of-service");
        PREFERENCES.put("privacy_policy_link", "https://example.com/privacy-policy");
        PREFERENCES.put("pricing_link", "https://example.com/pricing");
        PREFERENCES.put("purchase_question_link", "https://example.com/purchase-help");
        PREFERENCES.put("apply_enterprise_trial_version_link", "https://example.com/enterprise-trial");
        PREFERENCES.put("copyright_en_string", "Copyright © Video Conference. All rights reserved.");
        PREFERENCES.put("copyright_ch_string", "版权所有 © 视频会议");
        // not served: crash_report_* (crash keys off), advertising (no banner)
    }

    /** App preference value (ZegoPreference.getConfig); null when the server has none. */
    public static String preference(String key) {
        return PREFERENCES.get(key);
    }

    /** A registered user. account() is the login identifier: the phone number, else the e-mail. */
    public static final class Account {
        public final long id;
        public String name;
        /** Without "+", e.g. "86". */
        public String countryCode;
        public String phone;
        public String email;
        public String password;

        public Account(long id, String name, String countryCode, String phone, String email, String password) {
            this.id = id;
            this.name = name;
            this.countryCode = countryCode;
            this.phone = phone;
            this.email = email;
            this.password = password;
        }

        public String account() {
            return phone != null && !phone.isEmpty() ? phone : email;
        }

        /** Account info as the app's AccountInfo reads it: personal, or with its company part (Organizations). */
        public String toJson() {
            try {
                JSONObject service = new JSONObject().put("mode", 1).put("edition", 1);
                JSONObject userAccount = new JSONObject().put("conference_time", 600);
                return Organizations.withOrganization(id, new JSONObject()
                        .put("id", id)
                        .put("name", name)
                        .put("short_name", name)
                        .put("country_code", countryCode == null ? "" : "+" + countryCode)
                        .put("cellphone", phone == null ? "" : phone)
                        .put("email", email == null ? "" : email)
                        .put("status", 1)
                        .put("company_id", 0)
                        .put("company_name", "")
                        .put("department_id", 0)
                        .put("department_name", "")
                        .put("is_admin", false)
                        .put("can_modify", true)
                        .put("activated", true)
                        .put("session_id", "s-" + id)
                        .put("unread_message_count", 0)
                        .put("service", service)
                        .put("user_account", userAccount));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
