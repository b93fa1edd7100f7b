/*
 * Tests sign-up. Both the phone path and the mail path end with a code screen and a profile
 * screen. The mail path first binds a phone and then verifies that phone with a second code. An
 * account already holding that phone is reused: it gets the mail bound, or it is completed if it
 * was not yet activated. Results are read from AppDcState, where the same Account objects are
 * kept.
 */
package com.zego.videoconference.account;

import android.widget.CheckBox;

import com.zego.host.AppDcState;
import com.zego.videoconference.R;
import com.zego.videoconference.business.activity.account.BindingPhoneActivity;
import com.zego.videoconference.business.activity.account.LoginActivity;
import com.zego.videoconference.business.activity.account.PerfectInfoActivity;
import com.zego.videoconference.business.activity.account.RegisterActivity;
import com.zego.videoconference.business.activity.account.VerifyCodeActivity;
import com.zego.videoconference.business.activity.roomlist.MainActivity;
import com.zego.videoconference.widget.contentview.ZegoContentView;
import com.zego.zegosdk.manager.entry.ZegoEntryManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 5 and 6: sign up with a phone, or with an e-mail and then a phone. */
public class RegisterTest extends AccountTestBase {

    /**
     * Login screen, then the register link, then the sign-up screen, whose phone form is shown
     * first.
     */
    private RegisterActivity startToRegister() {
        LoginActivity login = startToLogin();
        click(login, R.id.login_account_register);
        return next(RegisterActivity.class);
    }

    /**
     * The terms checkbox lives inside the form view, so it is found through the form.
     */
    private static void acceptTerms(ZegoContentView form) {
        ((CheckBox) form.findViewById(R.id.login_register_checkbox)).setChecked(true);
    }

    /** Code of the request just made → PerfectInfoActivity → name and password → signed up. */
    private void verifyAndCompleteProfile(String name) {
        // Takes the queued code screen, then enters the last code the gateway logged, whichever
        // request produced it.
        VerifyCodeActivity verify = next(VerifyCodeActivity.class);
        enterCode(verify, sentCode());
        PerfectInfoActivity info = next(PerfectInfoActivity.class);
        submit(info.findViewById(R.id.register_psinfo_content), name, "pass1234");
        // The success tip is read before the main screen's start intent is taken off the queue.
        assertEquals(str(R.string.register_succeeded), topTip(info));
        started(MainActivity.class);
        assertTrue(ZegoEntryManager.getInstance().isLogin());
        assertEquals(name, ZegoEntryManager.getInstance().getCurrentAccountInfo().getName());
    }

    @Test
    public void acceptedTermsAloneLeaveGetCodeDisabled() {
        RegisterActivity register = startToRegister();
        ZegoContentView phone = register.findViewById(R.id.register_phone_content);
        acceptTerms(phone);
        // Accepting the terms alone leaves the button disabled. It is enabled only while the phone
        // item has text, and clearing the text disables it again.
        assertFalse(phone.getSubmitButton().isEnabled());
        phone.getItemEditText(1).setText("13800000009");
        assertTrue(phone.getSubmitButton().isEnabled());
        phone.getItemEditText(1).setText("");
        assertFalse(phone.getSubmitButton().isEnabled());
    }

    @Test
    public void phoneSignUpLogsIn() {
        RegisterActivity register = startToRegister();
        ZegoContentView phone = register.findViewById(R.id.register_phone_content);
        acceptTerms(phone);
        submit(phone, "13800000009");
        verifyAndCompleteProfile("Carol");

        // The account is looked up under region "86", the default prefix of the phone form.
        AppDcState.Account carol = AppDcState.findByPhone("86", "13800000009");
        assertEquals("Carol", carol.name);
        assertEquals("pass1234", carol.password);
        assertEquals(carol, AppDcState.session);
    }

    @Test
    public void phoneSignUpNeedsTheTermsAndAFreePhone() {
        register("Alice", "13800000001", "", "abc12345");
        RegisterActivity register = startToRegister();
        ZegoContentView phone = register.findViewById(R.id.register_phone_content);
        // Without the terms, submit shows the agreement tip. With them, a phone that is already
        // registered is refused next.
        submit(phone, "13800000009");
        assertEquals(str(R.string.agreement_error_tip), topTip(register));
        acceptTerms(phone);
        submit(phone, "13800000001");
        assertEquals(str(R.string.phone_registered_already), topTip(register));
        // Neither refusal queued a start intent.
        assertNull(nextStarted());
    }

    /** Sign-up screen → e-mail → its code → bind phone → this phone; stops on the phone's code screen. */
    private void signUpByMailBindingPhone(String mail, String phone) {
        // The app bar's right text switches the sign-up screen to its mail form.
        RegisterActivity register = startToRegister();
        topRight(register, R.id.zego_appbar_layout);
        ZegoContentView email = register.findViewById(R.id.register_email_content);
        acceptTerms(email);
        submit(email, mail);
        VerifyCodeActivity verifyMail = next(VerifyCodeActivity.class);
        enterCode(verifyMail, sentCode());

        BindingPhoneActivity bind = next(BindingPhoneActivity.class);
        // Submitting the phone queues a second code screen, which the callers build themselves.
        submit(bind.findViewById(R.id.bind_phone_content), phone);
    }

    @Test
    public void emailSignUpBindsAPhone() {
        // verifyAndCompleteProfile then builds that phone's code screen, so Dave's account ends up
        // holding both the mail and the phone.
        signUpByMailBindingPhone("dave@example.com", "13800000010");
        verifyAndCompleteProfile("Dave");

        AppDcState.Account dave = AppDcState.findByMail("dave@example.com");
        assertEquals("13800000010", dave.phone);
        assertEquals("Dave", dave.name);
    }

    @Test
    public void emailSignUpWithThePhoneOfAnAccountBindsTheMailToItAndLogsIn() {
        // Erin is already active with a password, so after the phone code there is no profile
        // screen: the mail is bound to her account and she is logged in.
        AppDcState.Account erin = register("Erin", "13800000011", "", "abc12345");
        signUpByMailBindingPhone("erin@example.com", "13800000011");
        enterCode(next(VerifyCodeActivity.class), sentCode());
        idleFor(1000); // the bind's answer, then the login's

        started(MainActivity.class);
        assertTrue(ZegoEntryManager.getInstance().isLogin());
        assertEquals("erin@example.com", erin.email);
        assertEquals(erin, AppDcState.session);
        // A single account shows that no new one was made for the mail.
        assertEquals(1, AppDcState.accounts.size());
    }

    @Test
    public void emailSignUpWithThePhoneOfAnAccountNotActivatedCompletesThatAccount() {
        // A null password with activated set to false sends the flow to the profile screen. That
        // screen's name and password complete Frank's account instead of creating a new one.
        AppDcState.Account frank = register("Frank", "13800000012", "", null);
        frank.activated = false;
        signUpByMailBindingPhone("frank@example.com", "13800000012");
        enterCode(next(VerifyCodeActivity.class), sentCode());
        PerfectInfoActivity info = next(PerfectInfoActivity.class);
        submit(info.findViewById(R.id.register_psinfo_content), "Frank", "pass1234");
        idleFor(1000); // the bind's answer, then the login's

        started(MainActivity.class);
        assertTrue(ZegoEntryManager.getInstance().isLogin());

        assertEquals("frank@example.com", frank.email);
        assertEquals("pass1234", frank.password);
        assertTrue(frank.activated);
        // Again only one account exists, now holding the mail, the new password and the activated
        // flag.
        assertEquals(1, AppDcState.accounts.size());
    }
}
