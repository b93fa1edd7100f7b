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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 5 and 6: sign up with a phone, or with an e-mail and then a phone. */
public class RegisterTest extends AccountTestBase {

    private RegisterActivity startToRegister() {
        LoginActivity login = startToLogin();
        click(login, R.id.login_account_register);
        return next(RegisterActivity.class);
    }

    private static void acceptTerms(ZegoContentView form) {
        ((CheckBox) form.findViewById(R.id.login_register_checkbox)).setChecked(true);
    }

    /** Code of the request just made → PerfectInfoActivity → name and password → signed up. */
    private void verifyAndCompleteProfile(String name) {
        VerifyCodeActivity verify = next(VerifyCodeActivity.class);
        enterCode(verify, sentCode());
        PerfectInfoActivity info = next(PerfectInfoActivity.class);
        submit(info.findViewById(R.id.register_psinfo_content), name, "pass1234");
        assertEquals(str(R.string.register_succeeded), topTip(info));
        started(MainActivity.class);
        assertTrue(ZegoEntryManager.getInstance().isLogin());
        assertEquals(name, ZegoEntryManager.getInstance().getCurrentAccountInfo().getName());
    }

    @Test
    public void phoneSignUpLogsIn() {
        RegisterActivity register = startToRegister();
        ZegoContentView phone = register.findViewById(R.id.register_phone_content);
        acceptTerms(phone);
        submit(phone, "13800000009");
        verifyAndCompleteProfile("Carol");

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
        submit(phone, "13800000009");
        assertEquals(str(R.string.agreement_error_tip), topTip(register));
        acceptTerms(phone);
        submit(phone, "13800000001");
        assertEquals(str(R.string.phone_registered_already), topTip(register));
        assertNull(nextStarted());
    }

    @Test
    public void emailSignUpBindsAPhone() {
        RegisterActivity register = startToRegister();
        topRight(register, R.id.zego_appbar_layout);
        ZegoContentView email = register.findViewById(R.id.register_email_content);
        acceptTerms(email);
        submit(email, "dave@example.com");
        VerifyCodeActivity verifyMail = next(VerifyCodeActivity.class);
        enterCode(verifyMail, sentCode());

        BindingPhoneActivity bind = next(BindingPhoneActivity.class);
        submit(bind.findViewById(R.id.bind_phone_content), "13800000010");
        verifyAndCompleteProfile("Dave");

        AppDcState.Account dave = AppDcState.findByMail("dave@example.com");
        assertEquals("13800000010", dave.phone);
        assertEquals("Dave", dave.name);
    }
}
