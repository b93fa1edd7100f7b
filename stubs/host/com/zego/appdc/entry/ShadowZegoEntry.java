// Stand-in for the native side of com.zego.appdc.entry.ZegoEntry (library ZegoAppDC): the account service.
package com.zego.appdc.entry;

import com.zego.host.AppDcState;
import com.zego.host.HostState;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.security.SecureRandom;

@Implements(ZegoEntry.class)
public class ShadowZegoEntry {

    private IZegoEntryCallback callback;

    @Implementation
    protected void native_registerCallback(IZegoEntryCallback callback) {
        this.callback = callback;
    }

    @Implementation
    protected void native_setCountryConfigFile(String path) {
        AppDcState.countryConfigFile = path;
    }

    /** Session login: succeeds only while a session is held (after a login or sign-up). */
    @Implementation
    protected int native_login() {
        final int seq = AppDcState.nextSeq();
        final AppDcState.Account account = AppDcState.session;
        HostState.post(() -> {
            IZegoEntryCallback cb = callback;
            if (cb == null) {
                return;
            }
            if (account != null) {
                cb.onLogin(seq, 0, 0, "", account.account(), account.toJson());
            } else {
                cb.onLogin(seq, AppDcState.ERROR_NO_SESSION, 0, null, null, null);
            }
        });
        return seq;
    }

    // --- codes, passwords, log in / out (the minimum the person-center jobs need) ---

    static final int ERROR_CODE_WRONG = 3;
    static final int ERROR_PASSWORD_WRONG = 4;
    static final int ERROR_PHONE_TAKEN = 6;
    static final int ERROR_MAIL_TAKEN = 7;
    static final int ERROR_PHONE_UNKNOWN = 8;
    static final int ERROR_MAIL_UNKNOWN = 9;

    private static final SecureRandom RANDOM = new SecureRandom();

    /** Sends a 4-digit code by SMS (written to the log); method 1 (register / bind) needs a free number, 2 a registered one. */
    @Implementation
    protected int native_requestMobileVerificationCode(String countryCode, String phone, int method) {
        String cc = countryCode == null ? "" : countryCode.replace("+", "");
        boolean registered = AppDcState.findByPhone(cc, phone) != null;
        return sendCode(cc, phone, method, registered, ERROR_PHONE_TAKEN, ERROR_PHONE_UNKNOWN);
    }

    /** Sends a 4-digit code by e-mail (written to the log); method 1 needs a free address, 2 a registered one. */
    @Implementation
    protected int native_requestMailVerificationCode(String mail, int method) {
        boolean registered = AppDcState.findByMail(mail) != null;
        return sendCode(null, mail, method, registered, ERROR_MAIL_TAKEN, ERROR_MAIL_UNKNOWN);
    }

    private int sendCode(String cc, String account, int method, boolean registered, int takenError, int unknownError) {
        final int seq = AppDcState.nextSeq();
        int error = 0;
        if (method == 1 && registered) {
            error = takenError;
        } else if (method == 2 && !registered) {
            error = unknownError;
        } else {
            String code = String.format("%04d", RANDOM.nextInt(10000));
            AppDcState.verifications.put(seq, new AppDcState.Verification(cc, account, method, code, SystemClock.elapsedRealtime()));
            HostState.log("verification code " + code + " sent to " + (cc == null ? "" : "+" + cc + " ") + account
                    + " (request " + seq + ")");
        }
        final int err = error;
        HostState.post(() -> {
            if (callback != null) {
                callback.onVerificationCode(seq, err, "{}");
            }
        });
        return seq;
    }

    /** Seconds since the code request verifySeq (60 for an unknown one). */
    @Implementation
    protected int native_getVerifyRequestElapseTime(int verifySeq) {
        AppDcState.Verification v = AppDcState.verifications.get(verifySeq);
        return v == null ? 60 : (int) ((SystemClock.elapsedRealtime() - v.requestedAt) / 1000);
    }

    /** Answers with a new seq; on a match the 3rd argument is the code request's seq, the token for bind / reset. */
    @Implementation
    protected int native_checkVerificationCode(int verifySeq, String code) {
        final int seq = AppDcState.nextSeq();
        final AppDcState.Verification v = AppDcState.verifications.get(verifySeq);
        final boolean ok = v != null && v.code != null && v.code.equals(code);
        if (ok) {
            v.verified = true;
        }
        final boolean activated = ok && v.owner() != null;
        HostState.post(() -> {
            if (callback != null) {
                if (ok) {
                    callback.onCheckVerificationCode(seq, 0, verifySeq, 0, activated);
                } else {
                    callback.onCheckVerificationCode(seq, ERROR_CODE_WRONG, -1, 0, false);
                }
            }
        });
        return seq;
    }

    /** Checks the password of the session's account; a match is recorded under the returned seq for modifyPassword. */
    @Implementation
    protected int native_verifyPassword(String password) {
        final int seq = AppDcState.nextSeq();
        final AppDcState.Account a = AppDcState.session;
        final int error = a == null ? AppDcState.ERROR_NO_SESSION
                : password != null && password.equals(a.password) ? 0 : ERROR_PASSWORD_WRONG;
        if (error == 0) {
            AppDcState.Verification check = new AppDcState.Verification(a.countryCode, a.account(), 0, null,
                    SystemClock.elapsedRealtime());
            check.verified = true;
            AppDcState.verifications.put(seq, check);
        }
        HostState.post(() -> {
            if (callback != null) {
                callback.onVerifyPassword(seq, error);
            }
        });
        return seq;
    }

    /** verifySeq: the seq of a passed verifyPassword. */
    @Implementation
    protected int native_modifyPassword(int verifySeq, String newPassword) {
        AppDcState.Verification check = AppDcState.verifications.get(verifySeq);
        AppDcState.Account a = AppDcState.session;
        boolean ok = a != null && check != null && check.verified && check.code == null;
        if (ok) {
            a.password = newPassword;
        }
        return answerReset(verifySeq, ok ? a : null, ERROR_PASSWORD_WRONG);
    }

    /** verifySeq: a verified code request (method 2) of the account whose password is set; that account is logged in. */
    @Implementation
    protected int native_resetPassword(int verifySeq, String code, String newPassword) {
        AppDcState.Verification v = AppDcState.verifications.get(verifySeq);
        AppDcState.Account a = v != null && v.verified && v.code != null && v.code.equals(code) ? v.owner() : null;
        if (a != null) {
            a.password = newPassword;
            AppDcState.session = a;
        }
        return answerReset(verifySeq, a, ERROR_CODE_WRONG);
    }

    private int answerReset(int verifySeq, AppDcState.Account a, int error) {
        final int seq = AppDcState.nextSeq();
        if (a != null) {
            HostState.log("password of user " + a.id + " changed");
        }
        final String json = a == null ? null : a.toJson();
        final String account = a == null ? null : a.account();
        HostState.post(() -> {
            if (callback != null) {
                callback.onResetPassword(seq, a == null ? error : 0, verifySeq, json, account, a != null);
            }
        });
        return seq;
    }

    @Implementation
    protected void native_logout(String account) {
        AppDcState.session = null;
    }

    @Implementation
    protected int native_loginWithMobile(String countryCode, String phone, String password) {
        return login(AppDcState.findByPhone(countryCode, phone), password, ERROR_PHONE_UNKNOWN);
    }

    @Implementation
    protected int native_loginWithMail(String mail, String password) {
        return login(AppDcState.findByMail(mail), password, ERROR_MAIL_UNKNOWN);
    }

    private int login(AppDcState.Account a, String password, int unknownError) {
        final int seq = AppDcState.nextSeq();
        final int error = a == null ? unknownError : a.password != null && a.password.equals(password) ? 0 : ERROR_PASSWORD_WRONG;
        if (error == 0) {
            AppDcState.session = a;
        }
        HostState.post(() -> {
            if (callback != null) {
                if (error == 0) {
                    callback.onLogin(seq, 0, 0, "", a.account(), a.toJson());
                } else {
                    callback.onLogin(seq, error, 0, null, null, null);
                }
            }
        });
        return seq;
    }
}
