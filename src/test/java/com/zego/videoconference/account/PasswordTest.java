/*
 * Tests account activation and password reset, each started from the login screen. register()
 * returns the same Account object it stores in AppDcState.accounts, so a test reads the result of
 * each flow straight from that object's fields. Verification codes are read back from the
 * gateway's log lines. The resend helper waits out the countdown and checks that exactly one new
 * message went out.
 */
package com.zego.videoconference.account;

import com.zego.host.AppDcState;
import com.zego.host.HostState;
import com.zego.videoconference.R;
import com.zego.videoconference.business.activity.account.ActiveActivity;
import com.zego.videoconference.business.activity.account.ForgetPwdActivity;
import com.zego.videoconference.business.activity.account.LoginActivity;
import com.zego.videoconference.business.activity.account.ResetPwdActivity;
import com.zego.videoconference.business.activity.account.VerifyCodeActivity;
import com.zego.videoconference.business.activity.roomlist.MainActivity;
import com.zego.videoconference.widget.contentview.ZegoContentView;
import com.zego.zegosdk.manager.entry.ZegoEntryManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 7 and 8: activate an account, reset a forgotten password. */
public class PasswordTest extends AccountTestBase {

    /** After the 60 s countdown, "resend" has a new code sent; returns it. */
    private static String resend(android.app.Activity a) {
        // Counts the gateway's log lines before the resend, so that exactly one new message can be
        // required afterwards.
        int sent = ShadowLog.getLogsForTag(HostState.LOG_TAG).size();
        // 60 000 ms covers the full countdown, so the resend control is offered again.
        idleFor(60_000);
        click(a, R.id.login_verify_resend);
        assertEquals(sent + 1, ShadowLog.getLogsForTag(HostState.LOG_TAG).size());
        // The newest log line now holds the resent code, not the first one.
        return sentCode();
    }

    @Test
    public void notActivatedAccountIsActivatedWithCodeAndPassword() {
        // A null password together with activated set to false makes this an account still waiting
        // for activation. Logging in with any password then leads to ActiveActivity instead of an
        // error.
        AppDcState.Account eve = register("Eve", "13800000005", "", null);
        eve.activated = false;
        LoginActivity login = startToLogin();
        submit(login.findViewById(R.id.account_login_content), "13800000005", "anything1");
        ActiveActivity active = next(ActiveActivity.class);
        assertTrue(active.findViewById(R.id.login_verify_layout).isShown());

        // The code entered is the one from the resend, which shows that the second code is
        // accepted.
        enterCode(active, resend(active));
        ZegoContentView password = active.findViewById(R.id.layout_active_password);
        assertTrue(password.isShown());
        // Both items hold the same password. Once it is accepted, the account is activated and
        // logged in without another login step.
        submit(password, "eve12345", "eve12345");
        started(MainActivity.class);
        assertTrue(eve.activated);
        assertEquals("eve12345", eve.password);
        assertTrue(ZegoEntryManager.getInstance().isLogin());
        assertEquals("Eve", ZegoEntryManager.getInstance().getCurrentAccountInfo().getName());
    }

    @Test
    public void notActivatedMailAccountIsActivatedWithCodeAndPassword() {
        // A null phone leaves the mail as the only way in, so the activation code goes by mail.
        AppDcState.Account gina = register("Gina", null, "gina@example.com", null);
        gina.activated = false;
        LoginActivity login = startToLogin();
        topRight(login, R.id.zego_appbar_layout);
        submit(login.findViewById(R.id.login_email_content), "gina@example.com", "anything1");
        ActiveActivity active = next(ActiveActivity.class);
        assertTrue(active.findViewById(R.id.login_verify_layout).isShown());

        // Here the first code is used, with no resend.
        enterCode(active, sentCode());
        ZegoContentView password = active.findViewById(R.id.layout_active_password);
        assertTrue(password.isShown());
        submit(password, "gina1234", "gina1234");
        started(MainActivity.class);
        assertTrue(gina.activated);
        assertEquals("gina1234", gina.password);
        assertTrue(ZegoEntryManager.getInstance().isLogin());
    }

    @Test
    public void forgottenPasswordIsResetByPhone() {
        register("Alice", "13800000001", "", "abc12345");
        LoginActivity login = startToLogin();
        click(login, R.id.login_account_forget_pwd_text);
        ForgetPwdActivity forget = next(ForgetPwdActivity.class);
        submit(forget.findViewById(R.id.login_forget_pwd_phone_content), "13800000001");
        VerifyCodeActivity verify = next(VerifyCodeActivity.class);
        enterCode(verify, sentCode());
        ResetPwdActivity reset = next(ResetPwdActivity.class);
        submit(reset.findViewById(R.id.layout_active_password), "new12345", "new12345");
        // The tip is read on the reset screen before the main screen's start intent is taken off
        // the queue.
        assertEquals(str(R.string.modify_succeeded), topTip(reset));
        started(MainActivity.class);

        // The login screen built at the start is still live. It is used again to show that the old
        // password is refused and the new one accepted.
        ZegoContentView phone = login.findViewById(R.id.account_login_content);
        submit(phone, "13800000001", "abc12345");
        assertEquals(str(R.string.account_or_pwd_error), topTip(login));
        submit(phone, "13800000001", "new12345");
        started(MainActivity.class);
    }

    @Test
    public void forgottenPasswordIsResetByMailAfterAResend() {
        AppDcState.Account bob = register("Bob", "13800000002", "bob@example.com", "abc12345");
        LoginActivity login = startToLogin();
        click(login, R.id.login_account_forget_pwd_text);
        ForgetPwdActivity forget = next(ForgetPwdActivity.class);
        // Switches the forget screen to its mail form.
        topRight(forget, R.id.zego_appbar_layout);
        submit(forget.findViewById(R.id.login_forget_pwd_email_content), "bob@example.com");
        VerifyCodeActivity verify = next(VerifyCodeActivity.class);
        enterCode(verify, resend(verify));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(HostState.LOG_TAG);
        // The last log line is the resent code, and it went to Bob's address by mail.
        assertTrue(logs.get(logs.size() - 1).msg.startsWith("mail bob@example.com"));

        ResetPwdActivity reset = next(ResetPwdActivity.class);
        ZegoContentView form = reset.findViewById(R.id.layout_active_password);
        // Two different entries are refused on the screen with the inconsistent-password tip, and
        // the stored password stays as it was.
        submit(form, "new12345", "new54321");
        assertEquals(str(R.string.pwd_inconsistent), topTip(reset));
        assertNotEquals("new12345", bob.password);
        submit(form, "new12345", "new12345");
        started(MainActivity.class);
        assertEquals("new12345", bob.password);
    }
}
