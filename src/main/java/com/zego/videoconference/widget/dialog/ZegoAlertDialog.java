/*
 * Two-button alert dialog whose title, message, button labels and highlight side travel through
 * fragment arguments, plus two static helpers that build and show account notices about
 * organization membership. newInstance stores only non-empty strings. onViewCreated reads them
 * back, maps the DEFAULT_OK and DEFAULT_CANCEL sentinels to the localized confirm and cancel
 * strings, and hides any button whose label is missing. Each button dismisses the dialog and then
 * calls the optional DialogClickListener with this fragment. Back-press and outside touches are
 * disabled, so a button press is the only way to close it.
 */
package com.zego.videoconference.widget.dialog;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.videoconference.R;
import com.zego.videoconference.business.activity.entry.EntryActivity;
import com.zego.videoconference.business.activity.roomlist.MainActivity;
import com.zego.videoconference.utils.ActivityUtil;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.manager.entry.ZegoEntryManager;
import com.zego.zegosdk.manager.preference.ZegoPreferenceManager;
import com.zego.zegosdk.utils.ZegoAndroidUtils;
import com.zego.zegosdk.utils.ZegoJavaUtil;

public class ZegoAlertDialog extends ZegoBaseDialogFragment {

    /**
     * These are sentinel label values, not shown text: passing one as a button string makes
     * onViewCreated show the localized confirm or cancel text instead.
     */
    public static final String DEFAULT_OK     = "ZegoAlertDialog_DEFAULT_OK";
    public static final String DEFAULT_CANCEL = "ZegoAlertDialog_DEFAULT_CANCEL";
    /**
     * Package-visible and only kept in memory; when null, button presses just dismiss.
     */
    DialogClickListener dialogClickListener;
    private static final String TAG = "ZegoAlertDialog";

    /**
     * Show org changed dialog.
     *
     * @param activity the activity
     * @param status   the status
     * @param orgName  the org name
     */
    public static void showOrgChangedDialog(final AppCompatActivity activity, final int status, String orgName) {
        Logger.i(TAG, "showOrgChangedDialog() called with: activity = [" + activity + "], status = [" + status + "], orgName = [" + orgName + "]");
        String messages;
        String title;
        // There are two message layouts. With the personal version available, both known statuses
        // use the version-changed template; without it, status 1 uses the removed-by-host text
        // instead.
        if (ZegoPreferenceManager.getInstance().isPersonalVersionAvailable()) {
            String leaveCompany;
            String currentVersion;
            // Status 1 reports leaving the organization and falls back to the personal edition, so
            // the organization name is blanked before it fills the template.
            if (status == 1) {
                title = activity.getString(R.string.quit_company_alert_title);
                leaveCompany = activity.getString(R.string.company_action_remove);
                currentVersion = activity.getString(R.string.company_personal);
                orgName = "";
            } else if (status == 4) {
                title = activity.getString(R.string.company_join);
                leaveCompany = activity.getString(R.string.company_action_join);
                // The edition label follows the current account's version code: 2 gives the
                // professional label, and 4, 8 and every other value give the enterprise label.
                int version = ZegoEntryManager.getInstance().getCurrentAccountInfo().getVersion();
                switch (version) {
                    case 2:
                        currentVersion = activity.getString(R.string.company_professional);
                        break;
                    case 4:
                    case 8:
                        currentVersion = activity.getString(R.string.enterprise_edition);
                        break;
                    default:
                        currentVersion = activity.getString(R.string.enterprise_edition);
                }
            } else {
                // Any status other than 1 or 4 returns without building or showing a dialog.
                return;
            }
            messages = activity.getString(R.string.company_version_changed_placeholder, leaveCompany, orgName, currentVersion);
        } else {
            if (status == 1) {
                title = activity.getString(R.string.quit_company_alert_title);
                // An empty string fills the placeholder, so no organization name appears in this
                // message.
                messages = activity.getString(R.string.company_quit_by_host_alert_msg, "");
            } else if (status == 4) {
                title = activity.getString(R.string.company_join);
                String leaveCompany = activity.getString(R.string.company_action_join);
                String currentVersion;
                int version = ZegoEntryManager.getInstance().getCurrentAccountInfo().getVersion();
                switch (version) {
                    case 2:
                        currentVersion = activity.getString(R.string.company_professional);
                        break;
                    case 4:
                    case 8:
                        currentVersion = activity.getString(R.string.enterprise_edition);
                        break;
                    default:
                        currentVersion = activity.getString(R.string.enterprise_edition);
                }
                messages = activity.getString(R.string.company_version_changed_placeholder, leaveCompany, orgName, currentVersion);
            } else {
                return;
            }
        }


        // Only the left button is shown. Its label is the confirm sentinel, the null right label
        // hides the other button, and blueLeft true colors the left text blue.
        ZegoAlertDialog dialog = ZegoAlertDialog.newInstance(title, messages, DEFAULT_OK, null, true);
        dialog.setDialogClickListener(new DialogClickListener() {
            @Override
            public void onLeftClick(DialogFragment dialog) {
                // Without the personal version, status 1 logs the user out, broadcasts the
                // logout_account action and opens EntryActivity, returning before the tab switch
                // below. Every other case, including status 1 with the personal version, lands on
                // the conference tab.
                if (!ZegoPreferenceManager.getInstance().isPersonalVersionAvailable()) {
                    if (status == 1) {
                        // trans to login page
                        ZegoEntryManager.getInstance().logout();
                        Intent intentLogout = new Intent();
                        intentLogout.setAction("logout_account");
                        activity.sendBroadcast(intentLogout);
                        ActivityUtil.startActivity(activity, EntryActivity.class);
                        return;
                    }
                }
                // An already-open MainActivity switches tabs in place; any other activity starts
                // MainActivity through its intent factory.
                if (activity instanceof MainActivity){
                    ((MainActivity)activity).transformToConferenceTab();
                }else {
                    Intent intent = MainActivity.createMainActivityIntent(activity);
                    activity.startActivity(intent);
                }
            }

            @Override
            public void onRightClick(DialogFragment dialog) {

            }
        });
        // The base class show returns early if this same instance is already added, and falls back
        // to a state-loss commit if the normal show throws.
        dialog.show(activity.getSupportFragmentManager(), "");
    }

    /**
     * Show kick off dialog.
     *
     * @param activity the activity
     * @param orgName  the org name
     */
    public static void showKickOffDialog(final AppCompatActivity activity, String orgName) {
        String title = activity.getString(R.string.quit_company_alert_title);

        String msgs = activity.getString(R.string.company_removed_by_admin_a, orgName);
        ZegoAlertDialog dialog = ZegoAlertDialog.newInstance(title, msgs, DEFAULT_OK, null, true);
        dialog.setDialogClickListener(new DialogClickListener() {
            @Override
            public void onLeftClick(DialogFragment dialog) {
                // Unlike the org-changed dialog, confirming here always logs out, broadcasts
                // logout_account and returns to EntryActivity, whatever the personal-version
                // setting.
                ZegoEntryManager.getInstance().logout();
                Intent intent = new Intent();
                intent.setAction("logout_account");
                activity.sendBroadcast(intent);
                ActivityUtil.startActivity(activity, EntryActivity.class);
            }

            @Override
            public void onRightClick(DialogFragment dialog) {

            }
        });
        dialog.show(activity.getSupportFragmentManager(), "");
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        // Only inflates the layout; all text, colors and click handlers are set later in
        // onViewCreated.
        return inflater.inflate(R.layout.dialog_alert_layout, container, false);
    }

    /**
     * The interface Dialog click listener.
     */
    public interface DialogClickListener {
        /**
         * On left click.
         *
         * @param dialog the dialog
         */
        void onLeftClick(DialogFragment dialog);

        /**
         * On right click.
         *
         * @param dialog the dialog
         */
        void onRightClick(DialogFragment dialog);
    }

    /**
     * New instance
     *
     * @param title    the title
     * @param messages the messages
     * @return the zego alert dialog
     */
    public static ZegoAlertDialog newInstance(String title, String messages) {
        // Defaults to Cancel on the left and Confirm on the right, with the right label blue
        // because blueLeft is false.
        return newInstance(title, messages, DEFAULT_CANCEL, DEFAULT_OK, false);
    }

    /**
     * New instance zego alert dialog.
     *
     * @param title       the title
     * @param messages    the messages
     * @param leftString  the left string
     * @param rightString the right string
     * @param blueLeft    the blue left
     * @return the zego alert dialog
     */
    public static ZegoAlertDialog newInstance(String title, String messages, String leftString, String rightString, boolean blueLeft) {
        // Strings rejected by ZegoJavaUtil.strHasContent are left out of the bundle, so getString
        // returns null for those keys in onViewCreated. blueLeft is always stored.
        Bundle bundle = new Bundle();
        if (ZegoJavaUtil.strHasContent(title)) {
            bundle.putString("title", title);
        }
        if (ZegoJavaUtil.strHasContent(messages)) {
            bundle.putString("messages", messages);
        }
        if (ZegoJavaUtil.strHasContent(leftString)) {
            bundle.putString("leftString", leftString);
        }
        if (ZegoJavaUtil.strHasContent(rightString)) {
            bundle.putString("rightString", rightString);
        }
        bundle.putBoolean("blueLeft", blueLeft);
        ZegoAlertDialog fragment = new ZegoAlertDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        TextView dialogTitle = view.findViewById(R.id.dialog_account_title);
        TextView dialogMessage = view.findViewById(R.id.dialog_account_message);
        TextView dialogRight = view.findViewById(R.id.dialog_account_right);
        TextView dialogleft = view.findViewById(R.id.dialog_account_left);
        // With no arguments, no text or colors are applied and the layout's own values remain; the
        // click handlers below are still attached.
        Bundle b = getArguments();
        if (b != null) {
            String messages = b.getString("messages");
            String title = b.getString("title");
            String leftString = b.getString("leftString");
            String rightString = b.getString("rightString");
            boolean blueLeft = b.getBoolean("blueLeft");
            // The title row is collapsed rather than left blank when no title was given.
            if (ZegoJavaUtil.strHasContent(title)) {
                dialogTitle.setText(title);
                dialogTitle.setVisibility(View.VISIBLE);
            } else {
                dialogTitle.setVisibility(View.GONE);
            }

            if (ZegoJavaUtil.strHasContent(messages)) {
                dialogMessage.setText(messages);
            }
            //右侧文案
            if (DEFAULT_OK.equals(rightString)) {
                dialogRight.setText(R.string.confirm);
            } else if (DEFAULT_CANCEL.equals(rightString)) {
                dialogRight.setText(R.string.cancel);
            } else if (ZegoJavaUtil.strHasContent(rightString)) {
                dialogRight.setText(rightString);
            } else {
                dialogRight.setVisibility(View.GONE);
            }
            //左侧文案
            if (DEFAULT_OK.equals(leftString)) {
                dialogleft.setText(R.string.confirm);
            } else if (DEFAULT_CANCEL.equals(leftString)) {
                dialogleft.setText(R.string.cancel);
            } else if (ZegoJavaUtil.strHasContent(leftString)) {
                dialogleft.setText(leftString);
            } else {
                dialogleft.setVisibility(View.GONE);
            }
            // One button gets the blue color and the other the gray tint; blueLeft picks which
            // side is blue.
            if (blueLeft) {
                dialogleft.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_text));
                dialogRight.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_text_tint));
            } else {
                dialogleft.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_text_tint));
                dialogRight.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_text));
            }
        }
        // Both handlers dismiss before calling the listener and pass this fragment, so the
        // listener receives a dialog that is already dismissing.
        dialogleft.setOnClickListener(v -> {
            dismiss();
            if (dialogClickListener != null) {
                dialogClickListener.onLeftClick(ZegoAlertDialog.this);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        dialogRight.setOnClickListener(v -> {
            dismiss();
            if (dialogClickListener != null) {
                dialogClickListener.onRightClick(ZegoAlertDialog.this);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Sets dialog click listener.
     *
     * @param dialogClickListener the dialog click listener
     */
    public void setDialogClickListener(DialogClickListener dialogClickListener) {
        // Set this before a button can be pressed; it is not saved with the fragment state.
        this.dialogClickListener = dialogClickListener;
    }

    @Override
    protected Point getDialogSize() {
        // The width is fixed at 270 dp, converted to pixels, and the height wraps the content; the
        // base class applies this size to the window in onStart.
        return new Point(ZegoAndroidUtils.dp2px(getContext(), 270f),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Get fragment tag.
     *
     * @return fragment tag
     */
    public static String getFragmentTag() {
        // Returns the simple class name, for callers that want one shared tag for this dialog
        // type.
        return ZegoAlertDialog.class.getSimpleName();
    }

    /**
     * Together with cancelable below, this overrides the base defaults of true, so outside taps
     * and back-press leave the dialog open.
     */
    @Override
    protected boolean canceledOnTouchOutside() {
        return false;
    }

    @Override
    protected boolean cancelable() {
        return false;
    }
}
