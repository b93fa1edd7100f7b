// Stand-in for the native side of com.zego.appdc.entry.ZegoEntry (library ZegoAppDC): the account service.
package com.zego.appdc.entry;

import android.os.SystemClock;

import com.zego.host.AppDcState;
import com.zego.host.AppDcState.Account;
import com.zego.host.AppDcState.CodeRequest;
import com.zego.host.HostState;
import com.zego.host.PersonState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Consumer;

/**
 * Accounts, sessions and verification codes from AppDcState. Every request returns a new id and
 * answers later on the main looper. Codes: method 1 = register (account must not exist: 6 phone /
 * 7 mail), 2 = code login / forgot password / activation (must exist: 8 / 9), others unchecked.
 * Errors: 3 wrong code, 4 wrong password, 8/9 unknown phone/mail, 10013 account not activated.
 */
@Implements(ZegoEntry.class)
public class ShadowZegoEntry {

    static final int ERR_CODE = 3;
    static final int ERR_PASSWORD = 4;
    static final int ERR_PHONE_TAKEN = 6;
    static final int ERR_MAIL_TAKEN = 7;
    static final int ERR_PHONE_UNKNOWN = 8;
    static final int ERR_MAIL_UNKNOWN = 9;
    static final int ERR_NOT_ACTIVATED = 10013;

    private IZegoEntryCallback callback;

    private void answer(Consumer<IZegoEntryCallback> result) {
        HostState.post(() -> {
            IZegoEntryCallback cb = callback;
            if (cb != null) {
                result.accept(cb);
            }
        });
    }

    @Implementation
    protected void native_registerCallback(IZegoEntryCallback callback) {
        this.callback = callback;
    }

    @Implementation
    protected void native_setCountryConfigFile(String path) {
        AppDcState.countryConfigFile = path;
    }

    /** Invitation link of a conference (ConferenceState.shareLink): onGenerateShareLink(seq, 0, url). */
    @Implementation
    protected int native_generateShareLink(String params, boolean shortUrl) {
        final int seq = AppDcState.nextSeq();
        final String link = com.zego.host.ConferenceState.shareLink(params);
        HostState.post(() -> {
            IZegoEntryCallback cb = callback;
            if (cb != null) {
                cb.onGenerateShareLink(seq, link != null ? 0 : com.zego.host.ConferenceState.ERR_NOT_EXIST, link != null ? link : "");
            }
        });
        return seq;
    }

    /** Session login: succeeds only while a session is held (after a login or sign-up). */
    @Implementation
    protected int native_login() {
        final int seq = AppDcState.nextSeq();
        final Account account = AppDcState.session;
        answer(cb -> {
            if (account != null) {
                cb.onLogin(seq, 0, 0, "", account.account(), account.toJson());
            } else {
                cb.onLogin(seq, AppDcState.ERROR_NO_SESSION, 0, null, null, null);
            }
        });
        return seq;
    }

    @Implementation
    protected void native_logout(String account) {
        synchronized (AppDcState.class) {
            if (AppDcState.session != null && AppDcState.session.account().equals(account)) {
                AppDcState.session = null;
            }
        }
    }

    @Implementation
    protected int native_loginWithMobile(String countryCode, String phone, String password) {
        int seq = AppDcState.nextSeq();
        passwordLogin(seq, AppDcState.findByPhone(countryCode, phone), ERR_PHONE_UNKNOWN, password);
        return seq;
    }

    @Implementation
    protected int native_loginWithMail(String mail, String password) {
        int seq = AppDcState.nextSeq();
        passwordLogin(seq, AppDcState.findByMail(mail), ERR_MAIL_UNKNOWN, password);
        return seq;
    }

    /**
     * A not activated account gets an activation code under the login's own id: the answer's
     * verifySeq is that id (checkVerificationCode, then resetPassword with it).
     */
    private void passwordLogin(int seq, Account account, int unknownError, String password) {
        if (account == null) {
            answer(cb -> cb.onLogin(seq, unknownError, 0, null, null, null));
        } else if (!account.activated) {
            AppDcState.sendCode(seq, account.countryCode, account.phone,
                    account.phone == null ? account.email : null, 2, SystemClock.elapsedRealtime());
            answer(cb -> cb.onLogin(seq, ERR_NOT_ACTIVATED, seq, null, account.account(), null));
        } else if (!Objects.equals(account.password, password)) {
            answer(cb -> cb.onLogin(seq, ERR_PASSWORD, 0, null, null, null));
        } else {
            startSession(seq, account);
        }
    }

    private void startSession(int seq, Account account) {
        AppDcState.session = account;
        answer(cb -> cb.onLogin(seq, 0, 0, "", account.account(), account.toJson()));
    }

    @Implementation
    protected int native_loginWithVerificationCode(int verifySeq, String code) {
        int seq = AppDcState.nextSeq();
        CodeRequest request = AppDcState.codeRequests.get(verifySeq);
        if (request == null || !request.code.equals(code)) {
            answer(cb -> cb.onLogin(seq, ERR_CODE, 0, null, null, null));
            return seq;
        }
        request.verified = true;
        Account account = request.account();
        if (account == null) {
            int err = request.mail != null ? ERR_MAIL_UNKNOWN : ERR_PHONE_UNKNOWN;
            answer(cb -> cb.onLogin(seq, err, 0, null, null, null));
        } else if (!account.activated) {
            answer(cb -> cb.onLogin(seq, ERR_NOT_ACTIVATED, verifySeq, null, account.account(), null));
        } else {
            AppDcState.codeRequests.remove(verifySeq);
            startSession(seq, account);
        }
        return seq;
    }

    @Implementation
    protected int native_requestMobileVerificationCode(String countryCode, String phone, int method) {
        int seq = AppDcState.nextSeq();
        String cc = AppDcState.plainCountryCode(countryCode);
        requestCode(seq, AppDcState.findByPhone(cc, phone) != null, method, ERR_PHONE_TAKEN, ERR_PHONE_UNKNOWN,
                () -> AppDcState.sendCode(seq, cc, phone, null, method, SystemClock.elapsedRealtime()));
        return seq;
    }

    @Implementation
    protected int native_requestMailVerificationCode(String mail, int method) {
        int seq = AppDcState.nextSeq();
        requestCode(seq, AppDcState.findByMail(mail) != null, method, ERR_MAIL_TAKEN, ERR_MAIL_UNKNOWN,
                () -> AppDcState.sendCode(seq, null, null, mail, method, SystemClock.elapsedRealtime()));
        return seq;
    }

    private void requestCode(int seq, boolean registered, int method, int takenError, int unknownError, Runnable send) {
        int err = 0;
        if (registered && (method == 1 || (method == 128 && takenError == ERR_MAIL_TAKEN))) {
            err = takenError;
        } else if (!registered && method == 2) {
            err = unknownError;
        }
        if (err == 0) {
            send.run();
        }
        final int error = err;
        answer(cb -> cb.onVerificationCode(seq, error, "{}"));
    }

    /**
     * Returns a new id; the answer carries the checked request's id, the bind status of its account
     * (as ZegoUserInfo gives it; 0 when there is none) and whether that account is active. The phone
     * code of an e-mail sign-up (method 128) proves the phone: its account, if any, takes the session,
     * so the e-mail can be bound to it and the session logged in.
     */
    @Implementation
    protected int native_checkVerificationCode(int verifySeq, String code) {
        int seq = AppDcState.nextSeq();
        CodeRequest request = AppDcState.codeRequests.get(verifySeq);
        if (request == null || !request.code.equals(code)) {
            answer(cb -> cb.onCheckVerificationCode(seq, ERR_CODE, -1, 0, false));
            return seq;
        }
        request.verified = true;
        Account account = request.account();
        boolean activated = account != null && account.activated;
        int bindStatus = account == null ? 0 : PersonState.profile(account.id).orgStatus;
        if (account != null && request.phone != null && request.method == 128) {
            AppDcState.session = account;
        }
        answer(cb -> cb.onCheckVerificationCode(seq, 0, verifySeq, bindStatus, activated));
        return seq;
    }

    @Implementation
    protected int native_getVerifyRequestElapseTime(int verifySeq) {
        CodeRequest request = AppDcState.codeRequests.get(verifySeq);
        if (request == null) {
            return 60;
        }
        return (int) ((SystemClock.elapsedRealtime() - request.sentAt) / 1000);
    }

    /**
     * New account for the phone (or mail) the code of verifySeq went to; email, if given, must be
     * an address verified by an earlier mail code.
     */
    @Implementation
    protected int native_signUp(int verifySeq, String code, String name, String password, String email) {
        int seq = AppDcState.nextSeq();
        CodeRequest request = AppDcState.codeRequests.get(verifySeq);
        boolean withMail = email != null && !email.isEmpty();
        int err = 0;
        if (request == null || !request.code.equals(code) || (withMail && !mailVerified(email))) {
            err = ERR_CODE;
        } else if (request.account() != null) {
            err = request.mail != null ? ERR_MAIL_TAKEN : ERR_PHONE_TAKEN;
        } else if (withMail && AppDcState.findByMail(email) != null) {
            err = ERR_MAIL_TAKEN;
        }
        if (err != 0) {
            final int error = err;
            answer(cb -> cb.onSignUp(seq, error, verifySeq, null, null, false));
            return seq;
        }
        Account account;
        synchronized (AppDcState.class) {
            account = new Account(AppDcState.nextUserId(), name, request.countryCode, request.phone,
                    request.mail != null ? request.mail : (withMail ? email : ""), password);
            AppDcState.accounts.put(account.id, account);
            AppDcState.codeRequests.remove(verifySeq);
            AppDcState.session = account;
        }
        HostState.log("signed up " + account.account() + " (user " + account.id + ")");
        answer(cb -> cb.onSignUp(seq, 0, verifySeq, account.toJson(), account.account(), true));
        return seq;
    }

    private static boolean mailVerified(String email) {
        for (CodeRequest r : AppDcState.codeRequests.values()) {
            if (r.verified && email.equalsIgnoreCase(r.mail)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the password of the account the code of verifySeq went to (code given, or checked
     * before when null), activates it and logs it in.
     */
    @Implementation
    protected int native_resetPassword(int verifySeq, String code, String newPassword) {
        int seq = AppDcState.nextSeq();
        CodeRequest request = AppDcState.codeRequests.get(verifySeq);
        boolean codeOk = request != null && (code == null ? request.verified : request.code.equals(code));
        Account account = codeOk ? request.account() : null;
        if (account == null) {
            int err = !codeOk ? ERR_CODE : request.mail != null ? ERR_MAIL_UNKNOWN : ERR_PHONE_UNKNOWN;
            answer(cb -> cb.onResetPassword(seq, err, verifySeq, null, null, false));
            return seq;
        }
        synchronized (AppDcState.class) {
            account.password = newPassword;
            account.activated = true;
            AppDcState.codeRequests.remove(verifySeq);
            AppDcState.session = account;
        }
        answer(cb -> cb.onResetPassword(seq, 0, verifySeq, account.toJson(), account.account(), true));
        return seq;
    }

    /** Checks the session account's password; 4 when wrong. */
    @Implementation
    protected int native_verifyPassword(String password) {
        int seq = AppDcState.nextSeq();
        Account account = AppDcState.session;
        int err = account != null && Objects.equals(account.password, password) ? 0 : ERR_PASSWORD;
        answer(cb -> cb.onVerifyPassword(seq, err));
        return seq;
    }

    /** New password for the session account (after verifyPassword). */
    @Implementation
    protected int native_modifyPassword(int verifySeq, String newPassword) {
        int seq = AppDcState.nextSeq();
        Account account = AppDcState.session;
        if (account == null) {
            answer(cb -> cb.onResetPassword(seq, AppDcState.ERROR_NO_SESSION, verifySeq, null, null, false));
        } else {
            account.password = newPassword;
            answer(cb -> cb.onResetPassword(seq, 0, verifySeq, account.toJson(), account.account(), true));
        }
        return seq;
    }

    /**
     * Country groups from the file the app handed over: all for an empty keyword, else the
     * countries whose name contains it or whose code starts with it (without the "hot" group).
     */
    @Implementation
    protected int native_searchCountryConfig(String keyword) {
        int seq = AppDcState.nextSeq();
        String path = AppDcState.countryConfigFile;
        String json;
        int err = 0;
        try {
            json = searchCountries(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8),
                    keyword == null ? "" : keyword.trim());
        } catch (Exception e) {
            HostState.log("country file " + path + " unreadable: " + e);
            json = "[]";
            err = -1;
        }
        final String result = json;
        final int error = err;
        answer(cb -> cb.onSearchCountryConfig(seq, error, result));
        return seq;
    }

    private static String searchCountries(String file, String keyword) throws JSONException {
        JSONArray groups = new JSONArray(file);
        if (keyword.isEmpty()) {
            return groups.toString();
        }
        String word = keyword.toLowerCase(Locale.ROOT);
        String code = AppDcState.plainCountryCode(keyword);
        JSONArray out = new JSONArray();
        for (int i = 0; i < groups.length(); i++) {
            JSONObject group = groups.getJSONObject(i);
            if ("hot".equals(group.optString("key"))) {
                continue;
            }
            JSONArray data = group.getJSONArray("data");
            JSONArray hits = new JSONArray();
            for (int j = 0; j < data.length(); j++) {
                JSONObject country = data.getJSONObject(j);
                if (country.optString("countryName").toLowerCase(Locale.ROOT).contains(word)
                        || (!code.isEmpty() && country.optString("phoneCode").startsWith(code))) {
                    hits.put(country);
                }
            }
            if (hits.length() > 0) {
                out.put(new JSONObject().put("key", group.getString("key")).put("data", hits));
            }
        }
        return out.toString();
    }
}
