package com.zego.videoconference.person;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.zego.host.AppDcState;
import com.zego.host.HostState;
import com.zego.host.PersonState;
import com.zego.videoconference.R;
import com.zego.videoconference.business.activity.person.PersonalActivity;
import com.zego.videoconference.business.activity.roomlist.MainActivity;
import com.zego.videoconference.widget.VerifyLayout;
import com.zego.videoconference.widget.contentview.ZegoContentView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import static com.zego.videoconference.person.PersonApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Person center (drawer → PersonalActivity): profile, name, phone, e-mail, password, organisation. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonCenterTest {

    private AppDcState.Account user;
    private ActivityController<MainActivity> home;

    @Before
    public void setUp() {
        HostState.reset();
        user = seedUser();
    }

    private PersonalActivity openCenter() {
        home = startHome();
        return open(home.get(), R.id.navigation_p_center_left, PersonalActivity.class).get();
    }

    private static Fragment page(PersonalActivity center) {
        return center.getSupportFragmentManager().findFragmentById(R.id.personal_container);
    }

    private static ZegoContentView content(PersonalActivity center, int id) {
        return page(center).getView().findViewById(id);
    }

    @Test
    public void centerShowsTheProfile() {
        PersonState.Company acme = PersonState.addCompany("Acme", "Bob");
        PersonState.Profile p = PersonState.profile(USER_ID);
        p.orgStatus = PersonState.ORG_MEMBER;
        p.company = acme;
        p.department = "Sales";
        p.edition = 8;
        PersonalActivity center = openCenter();

        assertEquals("Alice", text(center, R.id.person_center_name_right));
        assertEquals("+86-13800000001", text(center, R.id.person_center_mobile_right));
        assertEquals(string(R.string.user_center_bind_mail), text(center, R.id.person_center_email_right));
        assertEquals("Acme", text(center, R.id.person_center_org_right));
        assertEquals("Sales", text(center, R.id.person_center_department_right));
        assertEquals(View.VISIBLE, center.findViewById(R.id.person_center_department_right).getVisibility());
        assertEquals(string(R.string.enterprise_edition), text(center, R.id.person_center_version_right));
    }

    @Test
    public void changedNameShowsInCenterAndDrawer() {
        PersonalActivity center = openCenter();
        click(center, R.id.person_center_name_left);
        ZegoContentView form = content(center, R.id.modify_data_main);
        EditText name = form.getItemEditText(1);
        assertEquals("Alice", name.getText().toString());

        name.setText("");
        assertFalse("an empty name cannot be sent", form.getSubmitButton().isEnabled());
        name.setText("Alice Liddell");
        form.getSubmitButton().performClick();
        idle();

        assertEquals("Alice Liddell", AppDcState.accounts.get(USER_ID).name);
        assertEquals(string(R.string.modify_succeeded), topTip(center));
        assertEquals("Alice Liddell", text(center, R.id.person_center_name_right));
        center.finish();
        home.pause().stop().restart().resume();
        assertEquals("Alice Liddell", text(home.get(), R.id.navigation_header_name));
    }

    @Test
    public void bindPhoneWithCodeAndSetPasswordWhenNone() {
        user.phone = null;
        user.countryCode = null;
        user.email = "alice@example.com";
        user.password = "";
        PersonalActivity center = openCenter();
        assertEquals(string(R.string.user_center_bind_phone), text(center, R.id.person_center_mobile_right));
        click(center, R.id.person_center_mobile_left);

        ZegoContentView form = content(center, R.id.modify_data_main);
        form.getItemEditText(1).setText("13900000002");
        form.getSubmitButton().performClick();
        idle();
        VerifyLayout verify = page(center).getView().findViewById(R.id.modify_data_verify_layout);
        assertEquals(View.VISIBLE, verify.getVisibility());
        verify.getFirstFocusableWidget().setText(codeSentTo("13900000002"));
        idle();

        ZegoContentView pwd = content(center, R.id.modify_data_pwd);
        assertEquals("no password yet: one is asked for", View.VISIBLE, pwd.getVisibility());
        pwd.getItemEditText(1).setText("newpass123");
        pwd.getItemEditText(2).setText("newpass123");
        pwd.getSubmitButton().performClick();
        idle();

        assertEquals(string(R.string.bind_phone_success), latestToast());
        assertEquals("13900000002", user.phone);
        assertEquals("newpass123", user.password);
        assertEquals("+86-13900000002", text(center, R.id.person_center_mobile_right));
    }

    @Test
    public void bindEmailWithCode() {
        PersonalActivity center = openCenter();
        click(center, R.id.person_center_email_left);
        ZegoContentView form = content(center, R.id.modify_data_main);
        form.getItemEditText(1).setText("alice@example.com");
        form.getSubmitButton().performClick();
        idle();
        VerifyLayout verify = page(center).getView().findViewById(R.id.modify_data_verify_layout);
        verify.getFirstFocusableWidget().setText(codeSentTo("alice@example.com"));
        idle();

        assertEquals(string(R.string.bind_email_success), latestToast());
        assertEquals("alice@example.com", user.email);
        assertEquals("alice@example.com", text(center, R.id.person_center_email_right));
        assertFalse(center.findViewById(R.id.person_center_email_left).hasOnClickListeners());
    }
}
