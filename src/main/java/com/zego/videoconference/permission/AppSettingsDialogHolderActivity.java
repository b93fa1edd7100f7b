package com.zego.videoconference.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.zego.videoconference.R;
import com.zego.videoconference.application.VideoConferenceApplication;
import com.zego.videoconference.widget.dialog.ZegoAlertDialog;
import com.zego.videoconference.widget.dialog.ZegoBaseDialogFragment;
import com.zego.videoconference.widget.dialog.ZegoMeetingDialog;

/**
 * An {@link AppCompatActivity} that holds the settings dialog and opens the app details
 * settings when the user clicks the positive button.
 */
public class AppSettingsDialogHolderActivity extends AppCompatActivity {

  private static final String TITLE_EXTRA = "title";
  private static final String RATIONALE_EXTRA = "rationale";
  private static final String POSITIVE_EXTRA = "positiveText";
  private static final String NEGATIVE_EXTRA = "negativeText";
  private static final String IS_MEETING_STYLE_EXTRA = "is_meeting_style";

  /**
   * This is the request code for the system settings screen. onActivityResult() does not check it.
   */
  private static final int APP_SETTINGS_RC = 7534;

  private ZegoBaseDialogFragment mDialog;

  /**
   * The short overload uses this code, so the caller's onActivityResult must match it.
   */
  public static final int DEFAULT_SETTINGS_REQ_CODE = 16061;

  /**
   * Starts {@link AppSettingsDialogHolderActivity} to display the settings dialog.
   *
   * @param activityOrFragment Activity or Fragment starting the settings screen.
   * @param title              dialog title
   * @param rationale          dialog rationale for opening system settings
   * @param positiveText       positive button to show to open settings
   * @param negativeText       negative button to show to not open settings
   * @param isMeetingStyle     whether to use the meeting style dialog
   * @param requestCode        request code used to start the activity
   */
  public static void startSettingActivity(Object activityOrFragment,
                                          String title,
                                          String rationale,
                                          String positiveText,
                                          String negativeText,
                                          boolean isMeetingStyle,
                                          int requestCode) {

  // Do not start again while this activity is already in front.
  Activity currentActivity = VideoConferenceApplication.getAppApplication().getCurrentActivity();
  // Returning here starts nothing, so the caller gets no activity result for this request.
  if (currentActivity != null && currentActivity instanceof AppSettingsDialogHolderActivity)
      return;

    // Get the context from the object before constructing intent
    Context context;
    if (activityOrFragment instanceof Activity) {
      context = (Activity) activityOrFragment;
    } else if (activityOrFragment instanceof Fragment) {
      context = ((Fragment) activityOrFragment).getContext();
    } else {
      // Anything other than an Activity or Fragment fails here, before an intent is built. This
      // means startForResult() never sees an unknown type from this path.
      throw new IllegalStateException("Unknown object: " + activityOrFragment);
    }

    // Start activity for result
    Intent intent = new Intent(context, AppSettingsDialogHolderActivity.class);
    intent.putExtra(TITLE_EXTRA, title);
    intent.putExtra(RATIONALE_EXTRA, rationale);
    intent.putExtra(POSITIVE_EXTRA, positiveText);
    intent.putExtra(NEGATIVE_EXTRA, negativeText);
    intent.putExtra(IS_MEETING_STYLE_EXTRA, isMeetingStyle);
    startForResult(activityOrFragment, intent, requestCode);
  }

  public static void startSettingActivity(Object activityOrFragment, String title,
      String rationale, String positiveText, String negativeText) {
    // The short overload always uses the standard dialog style.
    startSettingActivity(activityOrFragment, title, rationale, positiveText, negativeText, false, DEFAULT_SETTINGS_REQ_CODE);
  }

  private static void startForResult(Object object, Intent intent, int requestCode) {
    if (object instanceof Activity) {
      ((Activity)object).startActivityForResult(intent, requestCode);
    } else if (object instanceof Fragment) {
      ((Fragment)object).startActivityForResult(intent, requestCode);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Show the dialog. The positive and negative buttons can be user defined.
    String title = getIntent().getStringExtra(TITLE_EXTRA);
    String rationale = getIntent().getStringExtra(RATIONALE_EXTRA);
    String positiveButton = getIntent().getStringExtra(POSITIVE_EXTRA);
    String negativeButton = getIntent().getStringExtra(NEGATIVE_EXTRA);
    boolean isMeetingStyle = getIntent().getBooleanExtra(IS_MEETING_STYLE_EXTRA, false);

    // Fall back to defaults for missing texts
    if (TextUtils.isEmpty(title)) title = "";
    // Empty title and rationale stay empty. Only the two button labels get real defaults.
    if (TextUtils.isEmpty(rationale)) rationale = "";
    if (TextUtils.isEmpty(positiveButton))
      positiveButton = getString(R.string.device_privacy_setting_button);
    if (TextUtils.isEmpty(negativeButton)) negativeButton = getString(android.R.string.cancel);

    // Both dialog styles send their clicks to onClick(): left or cancel becomes BUTTON_NEGATIVE,
    // and right or confirm becomes BUTTON_POSITIVE.
    if (!isMeetingStyle) {
      mDialog = AppSettingDialog.showDialog(getSupportFragmentManager(), title, rationale,
          positiveButton, negativeButton, new ZegoAlertDialog.DialogClickListener() {
            @Override
            public void onLeftClick(DialogFragment dialogFragment) {
              AppSettingsDialogHolderActivity.this.onClick(Dialog.BUTTON_NEGATIVE);
            }

            @Override
            public void onRightClick(DialogFragment dialogFragment) {
              AppSettingsDialogHolderActivity.this.onClick(Dialog.BUTTON_POSITIVE);
            }
          });
    } else {
      mDialog = AppSettingDialog.showMeetingDialog(getSupportFragmentManager(), title, rationale,
          positiveButton, negativeButton, new ZegoMeetingDialog.DialogClickListener() {
            @Override
            public void onCancel() {
              AppSettingsDialogHolderActivity.this.onClick(Dialog.BUTTON_NEGATIVE);
            }

            @Override
            public void onConfirm() {
              AppSettingsDialogHolderActivity.this.onClick(Dialog.BUTTON_POSITIVE);
            }
          });
    }
  }

  @Override
  protected void onDestroy() {
    // The dialog is dismissed along with the activity, except when the fragment is already
    // detached.
    if (mDialog != null && !mDialog.isDetached()) {
      mDialog.dismiss();
    }
    super.onDestroy();
  }

  public void onClick(int which) {
    if (which == Dialog.BUTTON_POSITIVE) {
      // User clicked OK, launch the settings activity.
      Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
          .setData(Uri.fromParts("package", getPackageName(), null));
      // The activity stays open behind the settings screen. Its result arrives in
      // onActivityResult(), which then finishes this activity.
      startActivityForResult(intent, APP_SETTINGS_RC);

    } else if (which == Dialog.BUTTON_NEGATIVE) {
      // User cancelled the dialog.
      setResult(RESULT_CANCELED);
      // The caller receives RESULT_CANCELED with no data.
      finish();
      // Result code is canceled.
    } else {
      // Only BUTTON_POSITIVE and BUTTON_NEGATIVE are accepted.
      throw new IllegalStateException("Unknown button type: " + which);
    }

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

      // Whatever the settings screen returns, the caller gets RESULT_OK with the forwarded data.
      // It does not learn whether any permission was actually granted and has to check again
      // itself.
      setResult(Activity.RESULT_OK, data);
      finish();
  }
}
