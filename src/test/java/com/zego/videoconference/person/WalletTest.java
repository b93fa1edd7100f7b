/*
 * Drives the wallet screens under Robolectric. Each test resets the host fakes, seeds a user,
 * opens home and taps the drawer's account entry to reach WalletActivity. Data is arranged in
 * PersonState or on the seeded account before the screen opens, and results are read back from
 * views, tips, toasts and PersonState. The tests cover the minutes balance, the paged trade list
 * with load-more, the help and trial pages, the product list and purchase button, pay results, and
 * the phone-binding detour for accounts without a phone.
 */
package com.zego.videoconference.person;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.zego.host.AppDcState;
import com.zego.host.HostState;
import com.zego.host.PersonState;
import com.zego.videoconference.R;
import com.zego.videoconference.business.activity.person.PersonalActivity;
import com.zego.videoconference.business.activity.roomlist.BindPhoneActivity;
import com.zego.videoconference.business.activity.roomlist.MainActivity;
import com.zego.videoconference.business.activity.wallet.PurchaseActivity;
import com.zego.videoconference.business.activity.wallet.SimpleWebViewActivity;
import com.zego.videoconference.business.activity.wallet.TradeDetailActivity;
import com.zego.videoconference.business.activity.wallet.WalletActivity;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wallet (drawer → WalletActivity): minutes, trade details, help pages, purchase. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WalletTest {

    /**
     * The seeded account; a test may change its fields before openWallet so the screens see the
     * new values.
     */
    private AppDcState.Account user;
    private ActivityController<MainActivity> home;

    @Before
    public void setUp() {
        HostState.reset();
        user = seedUser();
    }

    /**
     * Also sets home, which later taps on the wallet rely on.
     */
    private WalletActivity openWallet() {
        home = startHome();
        return open(home.get(), R.id.navigation_account_layout, WalletActivity.class).get();
    }

    /**
     * The URL last loaded in the page's WebView, compared with the links stored in host
     * preferences.
     */
    private static String loadedUrl(SimpleWebViewActivity page) {
        return shadowOf((WebView) page.findViewById(R.id.simple_web_view)).getLastLoadedUrl();
    }

    @Test
    public void walletShowsMinutesTradesWithLoadMoreAndHelpPages() {
        long day = 86_400_000L;
        // One credit of 600 from 30 days ago and 24 debits of -30, trade i dated 30 - i days ago.
        // That makes Meeting 24 the newest (6 days ago) and the credit the oldest, 25 trades in
        // all.
        PersonState.addTrade(USER_ID, 1, 600, null, System.currentTimeMillis() - 30 * day);
        for (int i = 1; i <= 24; i++) {
            PersonState.addTrade(USER_ID, 4, -30, "Meeting " + i, System.currentTimeMillis() - (30 - i) * day);
        }
        PersonState.profile(USER_ID).conferenceMinutes = 1234;
        WalletActivity wallet = openWallet();
        // 1234 minutes are shown with a grouping separator.
        assertEquals("1,234", text(wallet, R.id.wallet));

        TradeDetailActivity trades = open(wallet, R.id.trade_detail, TradeDetailActivity.class).get();
        RecyclerView list = trades.findViewById(R.id.trade_detail_list);
        // The first page holds 20 trades, newest first.
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("Meeting 24", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.title));
        assertEquals("-30", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.trade));
        // Scrolls to the last loaded row so the pull-up happens at the list's end, where load-more
        // starts.
        list.scrollToPosition(19);
        idle();
        pullUp(trades.findViewById(R.id.trade_details_list_recycler_layout));
        assertEquals("load more brings the older ones", 25, list.getAdapter().getItemCount());
        list.scrollToPosition(24);
        idle();
        // The oldest trade, the 600 credit, comes last at index 24.
        assertEquals("600", text(list.findViewHolderForAdapterPosition(24).itemView, R.id.trade));

        SimpleWebViewActivity help = open(wallet, R.id.help, SimpleWebViewActivity.class).get();
        assertEquals(AppDcState.preference("purchase_question_link"), loadedUrl(help));
        assertEquals(string(R.string.iap_question_answer), text(help, R.id.zego_appbar_center_textview));
        SimpleWebViewActivity trial = open(wallet, R.id.apply_enterprise_free_version, SimpleWebViewActivity.class).get();
        assertEquals(AppDcState.preference("apply_enterprise_trial_version_link"), loadedUrl(trial));
    }

    @Test
    public void purchaseListsGoodsAndStopsWithoutWeChat() {
        WalletActivity wallet = openWallet();
        PurchaseActivity purchase = open(wallet, R.id.purchase, PurchaseActivity.class).get();
        RecyclerView goods = purchase.findViewById(R.id.products_list_view);
        // One row per product. The button's number follows the chosen product: 10 for the default
        // and 45 after tapping row 1.
        assertEquals(PersonState.products().size(), goods.getAdapter().getItemCount());
        assertEquals(string(R.string.iap_purchase_button_title, 10), text(purchase, R.id.purchase));
        goods.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        assertEquals(string(R.string.iap_purchase_button_title, 45), text(purchase, R.id.purchase));

        // With the payment app not installed, purchase stops with a tip and places no order.
        click(purchase, R.id.purchase);
        assertEquals(string(R.string.login_not_install_wechat), topTip(purchase));
        assertTrue("no order reached the order service", PersonState.orders.isEmpty());
    }

    @Test
    public void payResultIsNeverCountedAsPaid() {
        ActivityController<PurchaseActivity> purchase = openPurchase();
        // the pay result WeChat would hand back (WXPayEntryActivity → PurchaseActivity, errCode 0)
        purchase.newIntent(new Intent(app(), PurchaseActivity.class).putExtra("payRespCode", 0));
        idle();
        // A pay result with code 0 still shows the purchase-failed tip, and minutes stay at 600 in
        // both PersonState and the wallet view.
        assertEquals(string(R.string.iap_purchase_fail), topTip(purchase.get()));
        assertEquals(600, PersonState.profile(USER_ID).conferenceMinutes);
        assertEquals("600", text(purchase.get(), R.id.wallet));
    }

    /**
     * Opens the wallet and returns the PurchaseActivity its purchase button started.
     */
    private ActivityController<PurchaseActivity> openPurchase() {
        WalletActivity wallet = openWallet();
        click(wallet, R.id.purchase);
        return next(PurchaseActivity.class);
    }

    @Test
    public void withoutPhonePurchaseAsksToBindOneFirst() {
        // With no phone or country code and only an email, purchase first asks for a phone to be
        // bound, and the dialog's right button opens BindPhoneActivity.
        user.phone = null;
        user.countryCode = null;
        user.email = "alice@example.com";
        WalletActivity wallet = openWallet();
        click(wallet, R.id.purchase);
        pressAlert(wallet, R.id.dialog_account_right);
        BindPhoneActivity bind = next(BindPhoneActivity.class).get();

        ZegoContentView form = bind.findViewById(R.id.modify_data_main);
        // The number goes into the form's item at index 1, and submitting sends a code, which
        // codeSentTo then returns for that number.
        form.getItemEditText(1).setText("13900000002");
        form.getSubmitButton().performClick();
        idle();
        VerifyLayout verify = bind.findViewById(R.id.modify_data_verify_layout);
        // Typing the code into the verify layout's first box finishes the binding with no further
        // button press.
        verify.getFirstFocusableWidget().setText(codeSentTo("13900000002"));
        idle();

        assertEquals(string(R.string.bind_phone_success), latestToast());
        assertEquals("13900000002", user.phone);
        assertTrue(bind.isFinishing());
        // After binding, the personal screen is started, and a second purchase tap now opens
        // PurchaseActivity directly.
        next(PersonalActivity.class);
        click(wallet, R.id.purchase);
        next(PurchaseActivity.class);
    }

    /** The user drags the list up at its end. */
    private static void pullUp(View layout) {
        long t = android.os.SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() - 10;
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10 * i, android.view.MotionEvent.ACTION_MOVE, x, y - 60 * i, 0));
        }
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, android.view.MotionEvent.ACTION_UP, x, y - 600, 0));
        idle();
    }

    /**
     * Text of a TextView found under a view, used for list rows.
     */
    private static String text(View v, int id) {
        return ((android.widget.TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Declaring text here hides the static import of PersonApp.text, so this overload forwards
     * activity lookups to it.
     */
    private static String text(android.app.Activity a, int id) {
        return PersonApp.text(a, id);
    }
}
