/*
 * Walks the person center as a logged-in user would, against in-memory server state. AppDcState
 * holds accounts, the session and sent codes; PersonState holds profiles and companies. setUp
 * resets host state and seeds Alice. openCenter goes from launcher to home and opens
 * PersonalActivity from the drawer, and each sub-page is read from the fragment in
 * personal_container. Tests edit name, phone, e-mail, password and organisation, then check both
 * the server state and what the screens show.
 */
package com.zego.videoconference.person;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.zego.host.AppDcState;
import com.zego.host.HostState;
import com.zego.host.PersonState;
import com.zego.videoconference.R;
import com.zego.videoconference.business.activity.entry.EntryActivity;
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

    /**
     * Alice's account as seeded; tests change its fields before openCenter to set up other cases,
     * and read them afterwards to see what the server stored.
     */
    private AppDcState.Account user;
    /**
     * Kept by openCenter so a test can return home after finishing the center, to read the drawer
     * or reopen the center.
     */
    private ActivityController<MainActivity> home;

    @Before
    public void setUp() {
        // Reset comes first, so seeding is not wiped.
        HostState.reset();
        user = seedUser();
    }

    private PersonalActivity openCenter() {
        home = startHome();
        return open(home.get(), R.id.navigation_p_center_left, PersonalActivity.class).get();
    }

    /**
     * Sub-pages for data, password and organisation are fragments swapped into personal_container;
     * this returns the one now showing.
     */
    private static Fragment page(PersonalActivity center) {
        return center.getSupportFragmentManager().findFragmentById(R.id.personal_container);
    }

    /**
     * Searches the current page's view rather than the whole activity.
     */
    private static ZegoContentView content(PersonalActivity center, int id) {
        return page(center).getView().findViewById(id);
    }

    @Test
    public void centerShowsTheProfile() {
        // The profile is filled before openCenter so the first render shows it; with edition 8 the
        // version row reads the enterprise edition string.
        PersonState.Company acme = PersonState.addCompany("Acme", "Bob");
        PersonState.Profile p = PersonState.profile(USER_ID);
        p.orgStatus = PersonState.ORG_MEMBER;
        p.company = acme;
        p.department = "Sales";
        p.edition = 8;
        PersonalActivity center = openCenter();

        assertEquals("Alice", text(center, R.id.person_center_name_right));
        // The phone row joins country code and number as +code-number; with no e-mail set, the
        // e-mail row shows the bind prompt.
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
        // The name row opens the modify-data page prefilled with the current name.
        click(center, R.id.person_center_name_left);
        ZegoContentView form = content(center, R.id.modify_data_main);
        EditText name = form.getItemEditText(1);
        assertEquals("Alice", name.getText().toString());

        name.setText("");
        // An empty name only disables submit; no request is made.
        assertFalse("an empty name cannot be sent", form.getSubmitButton().isEnabled());
        name.setText("Alice Liddell");
        form.getSubmitButton().performClick();
        idle();

        assertEquals("Alice Liddell", AppDcState.accounts.get(USER_ID).name);
        assertEquals(string(R.string.modify_succeeded), topTip(center));
        assertEquals("Alice Liddell", text(center, R.id.person_center_name_right));
        center.finish();
        // After the restart cycle home shows the new name in the drawer header, and the avatar
        // takes initials: "Alice Liddell" gives "AL".
        home.pause().stop().restart().resume();
        assertEquals("Alice Liddell", text(home.get(), R.id.navigation_header_name));
        assertEquals("AL", text(home.get(), R.id.roomlist_appbar_usericon));
    }

    @Test
    public void bindPhoneWithCodeAndSetPasswordWhenNone() {
        // With no phone and no password, the mobile row offers binding, and once the code is
        // accepted a password form follows.
        user.phone = null;
        user.countryCode = null;
        user.email = "alice@example.com";
        user.password = "";
        PersonalActivity center = openCenter();
        assertEquals(string(R.string.user_center_bind_phone), text(center, R.id.person_center_mobile_right));
        click(center, R.id.person_center_mobile_left);

        ZegoContentView form = content(center, R.id.modify_data_main);
        // Entered without a country code, yet the row later shows it with +86.
        form.getItemEditText(1).setText("13900000002");
        form.getSubmitButton().performClick();
        idle();
        VerifyLayout verify = page(center).getView().findViewById(R.id.modify_data_verify_layout);
        assertEquals(View.VISIBLE, verify.getVisibility());
        // codeSentTo takes the code from the server's record of requests; typing it into the
        // verify field is enough to move on, without a button press.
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
        // Once an address is bound the e-mail row loses its click listener, so it cannot be
        // changed here.
        assertFalse(center.findViewById(R.id.person_center_email_left).hasOnClickListeners());
    }

    @Test
    public void changePasswordAfterCheckingTheOldOne() {
        PersonalActivity center = openCenter();
        click(center, R.id.person_center_pwd_left);
        View pageView = page(center).getView();
        ((EditText) pageView.findViewById(R.id.modify_pwd_item)).setText("wrongpass1");
        // A wrong old password only shows pwd_error; the right one then reveals the new-password
        // form.
        pageView.findViewById(R.id.modify_pwd_submit).performClick();
        idle();
        assertEquals(string(R.string.pwd_error), topTip(center));

        ((EditText) pageView.findViewById(R.id.modify_pwd_item)).setText(PASSWORD);
        pageView.findViewById(R.id.modify_pwd_submit).performClick();
        idle();
        ZegoContentView newPwd = pageView.findViewById(R.id.modify_pwd_new_pwd);
        assertEquals(View.VISIBLE, newPwd.getVisibility());
        newPwd.getItemEditText(1).setText("brandnew42");
        newPwd.getItemEditText(2).setText("brandnew42");
        newPwd.getSubmitButton().performClick();
        idle();

        assertEquals(string(R.string.modify_succeeded), topTip(center));
        assertEquals("brandnew42", user.password);
        // Logging in again from the entry screen shows the server accepts the new password and
        // refuses the old one.
        Activity entry = start(new Intent(app(), EntryActivity.class)).get();
        assertFalse("the old password no longer logs in", logIn(entry, "13800000001", PASSWORD));
        assertTrue(logIn(entry, "13800000001", "brandnew42"));
    }

    @Test
    public void forgotOldPasswordResetsItThroughACode() {
        PersonalActivity center = openCenter();
        click(center, R.id.person_center_pwd_left);
        View pageView = page(center).getView();
        // Forgetting the old password offers phone or e-mail recovery; with no e-mail seeded, the
        // e-mail choice is hidden.
        pageView.findViewById(R.id.modify_pwd_forget).performClick();
        idle();
        Fragment choice = center.getSupportFragmentManager().findFragmentByTag("FindOriginPwdDialog");
        assertEquals(View.GONE, ((androidx.fragment.app.DialogFragment) choice).getDialog()
                .findViewById(R.id.find_originpwd_email).getVisibility());
        ((androidx.fragment.app.DialogFragment) choice).getDialog().findViewById(R.id.find_originpwd_phone).performClick();
        idle();

        VerifyLayout verify = pageView.findViewById(R.id.modify_pwd_verify_layout);
        verify.getFirstFocusableWidget().setText(codeSentTo("13800000001"));
        idle();
        ZegoContentView newPwd = pageView.findViewById(R.id.modify_pwd_new_pwd);
        newPwd.getItemEditText(1).setText("brandnew42");
        newPwd.getItemEditText(2).setText("brandnew42");
        newPwd.getSubmitButton().performClick();
        idle();

        assertEquals(string(R.string.modify_succeeded), topTip(center));
        assertEquals("brandnew42", user.password);
        // Resetting through a code keeps the session.
        assertTrue("still logged in", com.zego.zegosdk.manager.entry.ZegoEntryManager.getInstance().isLogin());
    }

    @Test
    public void joinCompanyApprovedByServerThenQuit() {
        PersonState.addCompany("Acme", "Bob");
        PersonalActivity center = openCenter();
        click(center, R.id.person_center_org_left);
        // Applying by company name moves the profile to pending and the org row to
        // company_applying until the server decides.
        ZegoContentView join = content(center, R.id.modify_org_content_join);
        join.getItemEditText(1).setText("Acme");
        join.getSubmitButton().performClick();
        idle();
        assertEquals(string(R.string.application_submitted), topTip(center));
        assertEquals(PersonState.ORG_PENDING, PersonState.profile(USER_ID).orgStatus);
        assertEquals(string(R.string.company_applying), text(center, R.id.person_center_org_right));

        // Approval reaches the open center as an alert naming the company.
        PersonState.decideApplication(USER_ID, true);
        idle();
        assertTrue("the org-change notice", ((android.widget.TextView) alert(center).getDialog()
                .findViewById(R.id.dialog_account_message)).getText().toString().contains("Acme"));
        pressAlert(center, R.id.dialog_account_right);

        click(center, R.id.person_center_org_left);
        assertEquals("Acme", text(center, R.id.org_card_company));
        // Quitting is confirmed through the alert's right button.
        content(center, R.id.modify_org_content_quit).getSubmitButton().performClick();
        idle();
        pressAlert(center, R.id.dialog_account_right);
        assertEquals(string(R.string.quit_company_succeeded), topTip(center));
        assertEquals(PersonState.ORG_NONE, PersonState.profile(USER_ID).orgStatus);
        assertEquals(string(R.string.company_join), text(center, R.id.person_center_org_right));
    }

    @Test
    public void withdrawApplicationAndReapplyAfterRefusal() {
        PersonState.Profile p = PersonState.profile(USER_ID);
        p.company = PersonState.addCompany("Acme", "Bob");
        p.orgStatus = PersonState.ORG_PENDING;
        PersonalActivity center = openCenter();
        click(center, R.id.person_center_org_left);
        // The pending-application page offers withdrawal, confirmed through the alert.
        content(center, R.id.modify_org_content_join_request).getSubmitButton().performClick();
        idle();
        pressAlert(center, R.id.dialog_account_right);
        assertEquals(string(R.string.cancel_succeeded), topTip(center));
        assertEquals(PersonState.ORG_NONE, p.orgStatus);

        // The withdrawal cleared the company, so company and pending status are set again before
        // the server refuses.
        p.company = PersonState.company("Acme");
        p.orgStatus = PersonState.ORG_PENDING;
        PersonState.decideApplication(USER_ID, false);
        // The refused state is read on a center opened again from home.
        center.finish();
        center = open(home.get(), R.id.navigation_p_center_left, PersonalActivity.class).get();
        assertEquals(string(R.string.compnay_rejected), text(center, R.id.person_center_org_right));
        click(center, R.id.person_center_org_left);
        ZegoContentView reject = content(center, R.id.modify_org_content_join_reject);
        // The refusal page prefills the company, so submitting reapplies to it without typing.
        assertEquals("Acme", reject.getItemText(1));
        reject.getSubmitButton().performClick();
        idle();
        assertEquals(string(R.string.application_submitted), topTip(center));
        assertEquals(PersonState.ORG_PENDING, p.orgStatus);
    }

    @Test
    public void withoutPhoneOrgAndPasswordRowsAskToBindOne() {
        // Without a phone, the password and organisation rows ask to bind one: left dismisses,
        // right opens the mobile-binding page.
        user.phone = null;
        user.countryCode = null;
        PersonalActivity center = openCenter();
        click(center, R.id.person_center_pwd_left);
        assertEquals(string(R.string.bind_phone_alert_title), ((android.widget.TextView) alert(center).getDialog()
                .findViewById(R.id.dialog_account_title)).getText().toString());
        pressAlert(center, R.id.dialog_account_left);
        click(center, R.id.person_center_org_left);
        pressAlert(center, R.id.dialog_account_right);
        assertTrue(page(center) instanceof com.zego.videoconference.business.activity.person.ModifyMobileFragment);
    }
}
