/*
 * Drives the login screens with the helpers of AccountTestBase, whose setup resets HostState
 * before each test. Accounts are put straight into AppDcState.accounts, the app is walked from its
 * launcher to the login form, and each form is filled and submitted. Every step queues the next
 * activity as a start intent; started() or next() takes it off that queue in order, so each click
 * must be matched by one such check. Success is judged both on the app side, through
 * ZegoEntryManager, and on the server side, through AppDcState.session.
 */
package com.zego.videoconference.account;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.zego.host.AppDcState;
import com.zego.talkline.wxapi.WXEntryActivity;
import com.zego.talkline.wxapi.WXPayEntryActivity;
import com.zego.videoconference.R;
import com.zego.videoconference.business.activity.account.LoginActivity;
import com.zego.videoconference.business.activity.account.VerifyCodeActivity;
import com.zego.videoconference.business.activity.entry.EntryActivity;
import com.zego.videoconference.business.activity.quickjoin.QuickJoinActivity;
import com.zego.videoconference.business.activity.roomlist.MainActivity;
import com.zego.videoconference.widget.contentview.ZegoContentView;
import com.zego.videoconference.widget.dialog.ZegoAlertDialog;
import com.zego.zegosdk.bean.AccountInfo;
import com.zego.zegosdk.manager.entry.ZegoEntryManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 1-4 and 10: entry screen, password and code login, forced logout. */
public class LoginTest extends AccountTestBase {

    /**
     * Checks the app's view and the server's view of one login. getAccount() holds the phone even
     * after a mail login: the mail test passes "13800000002", not the address.
     */
    private static void assertLoggedIn(String name, String phoneOrMail) {
        assertTrue(ZegoEntryManager.getInstance().isLogin());
        AccountInfo info = ZegoEntryManager.getInstance().getCurrentAccountInfo();
        assertEquals(name, info.getName());
        assertEquals(phoneOrMail, info.getAccount());
        assertEquals(name, AppDcState.session.name);
    }

    @Test
    public void entryOffersLoginAndQuickJoinAndShowsVersion() {
        EntryActivity entry = startToEntry();
        assertEquals("v 2.9.1.37", ((TextView) entry.findViewById(R.id.version_code)).getText().toString());
        // The entry screen stays in front after each click, so both buttons can be pressed in
        // turn. Each started() call takes one start intent from the queue.
        click(entry, R.id.login_entry_join);
        started(QuickJoinActivity.class);
        click(entry, R.id.login_entry_login);
        started(LoginActivity.class);
    }

    @Test
    public void phoneAndPasswordLogsIn() {
        register("Alice", "13800000001", "", "abc12345");
        LoginActivity login = startToLogin();
        // The button's visibility is decided by the login screen itself, before any form is used.
        assertFalse(login.findViewById(R.id.login_account_wx).isShown()); // WeChat is not installed
        // Item 1 is the phone field and item 2 the password field; submit presses the form's
        // button and then idles.
        submit(login.findViewById(R.id.account_login_content), "13800000001", "abc12345");
        started(MainActivity.class);
        assertLoggedIn("Alice", "13800000001");
    }

    @Test
    public void emailAndPasswordLogsIn() {
        register("Bob", "13800000002", "bob@example.com", "abc12345");
        LoginActivity login = startToLogin();
        // The app bar's right text switches the login screen from the phone form to the mail form.
        topRight(login, R.id.zego_appbar_layout);
        ZegoContentView email = login.findViewById(R.id.login_email_content);
        assertTrue(email.isShown());
        submit(email, "bob@example.com", "abc12345");
        started(MainActivity.class);
        assertLoggedIn("Bob", "13800000002");
    }

    @Test
    public void loginErrorsShowTheirWarnings() {
        register("Alice", "13800000001", "alice@example.com", "abc12345");
        LoginActivity login = startToLogin();
        ZegoContentView phone = login.findViewById(R.id.account_login_content);

        // These two submits pass the screen's checks and are answered by the server state in
        // AppDcState, which picks the tip: a wrong password or an unknown phone.
        submit(phone, "13800000001", "wrong1234");
        assertEquals(str(R.string.account_or_pwd_error), topTip(login));
        submit(phone, "13900000000", "abc12345");
        assertEquals(str(R.string.phone_unregistered), topTip(login));

        // rejected by the screen: no request reaches the server
        int seq = AppDcState.nextSeq();
        // An empty phone fails the format check first, so the password is never looked at.
        submit(phone, "", "abc12345");
        assertEquals(str(R.string.phone_format_error), topTip(login));
        // A three-character password fails the length check on the screen.
        submit(phone, "13800000001", "abc");
        assertEquals(str(R.string.pwd_length_error), topTip(login));
        // Each nextSeq() call advances the counter by one, and the second read accounts for that
        // single step. Getting seq + 1 shows nothing else drew a number between the two reads.
        assertEquals(seq + 1, AppDcState.nextSeq());

        topRight(login, R.id.zego_appbar_layout);
        ZegoContentView email = login.findViewById(R.id.login_email_content);
        submit(email, "nobody@example.com", "abc12345");
        assertEquals(str(R.string.mail_unregistered), topTip(login));
        submit(email, "alice@example.com", "wrong1234");
        assertEquals(str(R.string.account_or_pwd_error), topTip(login));
        // None of the failed submits, phone or mail, queued a start intent.
        assertNull(nextStarted());
        assertFalse(ZegoEntryManager.getInstance().isLogin());
    }

    @Test
    public void smsCodeLogsInAfterAWrongCodeAndCountsDown() {
        register("Alice", "13800000001", "", "abc12345");
        LoginActivity login = startToLogin();
        ZegoContentView account = login.findViewById(R.id.account_login_content);
        // The form's describe text switches the screen to the code form, which has only a phone
        // item.
        account.getDescribeTextView().performClick();
        idle();
        submit(login.findViewById(R.id.login_code_content), "13800000001");
        VerifyCodeActivity verify = next(VerifyCodeActivity.class);
        TextView resend = verify.findViewById(R.id.login_verify_resend);
        // The countdown starts at 60 s and the button stays disabled while it runs; after 15 000
        // ms of idling it reads 45 s.
        assertEquals("Resend in 60s", resend.getText().toString());
        assertFalse(resend.isEnabled());
        idleFor(15_000);
        assertEquals("Resend in 45s", resend.getText().toString());

        // sentCode reads the newest gateway log line for the code just sent.
        String code = sentCode();
        // Picks a code that is sure to differ from the sent one: "1111" when the sent code is
        // "0000", otherwise "0000".
        enterCode(verify, code.equals("0000") ? "1111" : "0000");
        assertEquals(str(R.string.verification_code_error), topTip(verify));
        // enterCode clears the boxes first, so the wrong code typed earlier leaves no digits
        // behind.
        enterCode(verify, code);
        started(MainActivity.class);
        assertLoggedIn("Alice", "13800000001");
    }

    @Test
    public void loginElsewhereForcesLogoutToEntry() {
        AppDcState.Account alice = register("Alice", "13800000001", "", "abc12345");
        LoginActivity login = startToLogin();
        submit(login.findViewById(R.id.account_login_content), "13800000001", "abc12345");
        MainActivity main = next(MainActivity.class);

        // Changes the server side while the main screen is open; the idle lets the app notice it
        // and show its dialog.
        AppDcState.loginOnOtherDevice(alice, false);
        idle();
        ZegoAlertDialog dialog = fragment(main, ZegoAlertDialog.class);
        assertNotNull(dialog);
        TextView message = dialog.getDialog().findViewById(R.id.dialog_account_message);
        assertEquals(str(R.string.logout_another_phone_login), message.getText().toString());

        // The left button confirms the logout. The session is then cleared on both sides and the
        // main screen finishes on its way back to the entry screen.
        dialog.getDialog().findViewById(R.id.dialog_account_left).performClick();
        idle();
        assertFalse(ZegoEntryManager.getInstance().isLogin());
        assertNull(AppDcState.session);
        started(EntryActivity.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void weChatAnswersReachTheEntryActivitiesThroughTheAppPackage() throws Exception {
        // aliasTarget resolves a name under the package the messenger calls, and reads the real
        // class from the alias's targetActivity.
        assertEquals(WXPayEntryActivity.class.getName(), aliasTarget("WXPayEntryActivity"));
        // WeChat starts <package>.wxapi.WXEntryActivity with its answer
        Intent answer = new Intent().setClassName(app, "com.migucloud.videoconference.wxapi.WXEntryActivity");
        // The class to launch comes from the manifest mapping rather than from a direct reference,
        // so a broken alias fails this test.
        Class<? extends Activity> target = Class.forName(aliasTarget("WXEntryActivity")).asSubclass(Activity.class);
        Activity entry = Robolectric.buildActivity(target, answer).setup().get();
        assertTrue(entry instanceof WXEntryActivity);
        assertTrue(entry.isFinishing()); // no SDK message in it: handled and closed
    }

    /**
     * A null resolve result means no activity entry exists for that name; the name is used as the
     * assertion message.
     */
    private String aliasTarget(String name) {
        Intent intent = new Intent().setClassName(app, "com.migucloud.videoconference.wxapi." + name);
        ResolveInfo resolved = app.getPackageManager().resolveActivity(intent, 0);
        assertNotNull(name, resolved);
        return resolved.activityInfo.targetActivity;
    }
}
