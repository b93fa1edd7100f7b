// Stand-in for the account / configuration server behind the AppDC library (com.zego.appdc.*): in-memory state.
package com.zego.host;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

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
        codeRequests.clear();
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
        /** False for an account the server created without a password (login answers 10013). */
        public boolean activated = true;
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
                        .put("short_name", shortName(name))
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
                        .put("activated", activated)
                        .put("session_id", "s-" + id)
                        .put("unread_message_count", 0)
                        .put("service", service)
                        .put("user_account", userAccount));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * What the avatar circle shows of a name (the app's examples: "张", "AB"): a Chinese name's first
     * character, else the initials of the first and last words, upper case.
     */
    public static String shortName(String name) {
        String n = name == null ? "" : name.trim();
        if (n.isEmpty()) {
            return "";
        }
        if (n.matches(".*[\\u4E00-\\u9FA5].*")) {
            return n.substring(0, 1);
        }
        String[] words = n.split("\\s+");
        String initials = words[0].substring(0, 1);
        if (words.length > 1) {
            initials += words[words.length - 1].substring(0, 1);
        }
        return initials.toUpperCase(java.util.Locale.ROOT);
    }

    // ---- account service: verification codes, look-ups, pushes to this device ----

    /** Verification-code requests by the request id that asked for them. */
    public static final Map<Integer, CodeRequest> codeRequests = new HashMap<>();

    private static final Random CODES = new Random();

    /** A code sent by SMS (phone) or mail; the gateway writes it to the log (HostState.log). */
    public static final class CodeRequest {
        /** Without "+"; null for a mail code. */
        public final String countryCode;
        public final String phone;
        public final String mail;
        public final int method;
        public final String code;
        /** SystemClock.elapsedRealtime() when sent. */
        public final long sentAt;
        public boolean verified;

        CodeRequest(String countryCode, String phone, String mail, int method, String code, long sentAt) {
            this.countryCode = countryCode;
            this.phone = phone;
            this.mail = mail;
            this.method = method;
            this.code = code;
            this.sentAt = sentAt;
        }

        /** The registered account this code was sent to, or null. */
        public Account account() {
            return mail != null ? findByMail(mail) : findByPhone(countryCode, phone);
        }
    }

    /** Sends a new random 4-digit code for request seq and logs it as the SMS/mail gateway. */
    public static synchronized CodeRequest sendCode(int seq, String countryCode, String phone, String mail,
                                                    int method, long now) {
        String code = String.format("%04d", CODES.nextInt(10000));
        CodeRequest request = new CodeRequest(countryCode, phone, mail, method, code, now);
        codeRequests.put(seq, request);
        String to = mail != null ? "mail " + mail : "SMS +" + countryCode + " " + phone;
        HostState.log(to + ": verification code " + code + " (request " + seq + ")");
        return request;
    }

    /** "+86" and "86" are the same code. */
    public static String plainCountryCode(String countryCode) {
        if (countryCode == null) {
            return "";
        }
        String cc = countryCode.trim();
        return cc.startsWith("+") ? cc.substring(1) : cc;
    }

    public static synchronized Account findByPhone(String countryCode, String phone) {
        String cc = plainCountryCode(countryCode);
        for (Account a : accounts.values()) {
            if (phone != null && phone.equals(a.phone) && (a.countryCode == null || cc.equals(plainCountryCode(a.countryCode)))) {
                return a;
            }
        }
        return null;
    }

    public static synchronized Account findByMail(String mail) {
        for (Account a : accounts.values()) {
            if (mail != null && a.email != null && mail.equalsIgnoreCase(a.email)) {
                return a;
            }
        }
        return null;
    }

    public static synchronized long nextUserId() {
        long id = 10000;
        for (long used : accounts.keySet()) {
            id = Math.max(id, used);
        }
        return id + 1;
    }

    /** Server pushes to this device (IZegoAPPDCSDKCallback.onAppError); set by the SDK stand-in. */
    public interface AppErrorPush {
        void onAppError(int code, String json);
    }

    public static AppErrorPush appErrorPush;

    /**
     * The account signs in on another device (pc: a computer, else a phone). If this device holds
     * that account's session, the session ends and the server tells this device: 20 (PC) or 19 (phone).
     */
    public static void loginOnOtherDevice(Account account, boolean pc) {
        AppErrorPush push;
        synchronized (AppDcState.class) {
            if (session == null || session.id != account.id) {
                return;
            }
            session = null;
            push = appErrorPush;
        }
        HostState.log("account " + account.account() + " signed in on another " + (pc ? "PC" : "phone"));
        if (push != null) {
            push.onAppError(pc ? 20 : 19, "{\"account\":\"" + account.account() + "\"}");
        }
    }
}
