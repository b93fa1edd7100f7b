/*
 * Lets the user change the account's display name in a single text field that is prefilled with
 * the current name and capped at 40 characters. Submit sends the text to
 * ZegoPersonManager.modifySelfName. On success the cached account info from ZegoEntryManager gets
 * the new name and the server's returned info, the screen goes back, and a success tip is shown. A
 * failure shows a mapped warning and leaves the field for another try.
 */
package com.zego.videoconference.business.activity.person;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.videoconference.R;
import com.zego.videoconference.ZegoError;
import com.zego.videoconference.business.activity.NormalActivity;
import com.zego.videoconference.utils.ZegoViewUtil;
import com.zego.videoconference.widget.ZegoAppBarLayout;
import com.zego.videoconference.widget.contentview.EditItemData;
import com.zego.videoconference.widget.contentview.ZegoContentView;
import com.zego.zegosdk.bean.AccountInfo;
import com.zego.zegosdk.manager.entry.ZegoEntryManager;
import com.zego.zegosdk.manager.person.ZegoPersonManager;

/**
 * 修改昵称界面
 */
public class ModifyNameFragment extends PCenterBaseFragment {

    private static final String                  TAG             = "ModifyNameFragment";

    private              ZegoAppBarLayout        zegoAppbarLayout;
    private              ZegoContentView                     mainLayout;

    /**
     * Indices 0, 2 and 5 supply the subtitle, the input hint and the submit label.
     */
    private static final int[] items = new int[]{
            R.string.modify_name,
            0,
            R.string.input_name,
            0,
            0,
            R.string.finish
    };

    public static ModifyNameFragment newInstance() {

        Bundle args = new Bundle();

        ModifyNameFragment fragment = new ModifyNameFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Only the main stage and the app bar are looked up from the shared layout.
        View rootView = inflater.inflate(R.layout.fragment_modify_data, container, false);

        mainLayout = rootView.findViewById(R.id.modify_data_main);

        zegoAppbarLayout = rootView.findViewById(R.id.zego_appbar_layout);

        // The app bar's back control goes through onBackPressed, so it also hides the keyboard.
        zegoAppbarLayout.setBackPressedCallback(v -> onBackPressed());
        return rootView;
    }

    @SuppressWarnings("Convert2MethodRef")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainLayout.setSubTitleText(getString(items[0]));
        mainLayout.setSubmitText(getString(items[5]));
        mainLayout.setCheckEmpty(true);
        EditItemData itemData = new EditItemData();
        itemData.setTextHint(getString(items[2]));
        itemData.setTextVisible(true);
        // The single name item uses text type 0 and accepts at most 40 characters.
        itemData.setTextType(0);
        itemData.setTextMaxLength(40);
        mainLayout.newContentItem(itemData);

        // Prefills the field with the cached account name, so submitting unchanged resends the
        // same name.
        mainLayout.setItemText(1, ZegoEntryManager.getInstance().getCurrentAccountInfo().getName());

        // The activity is fetched once here and captured by the submit listener for loading and
        // tips.
        NormalActivity activity = (NormalActivity) getActivity();

        mainLayout.setSubmitClickListener(v -> {
            activity.showLoading();
            // The text is read at tap time, and this same string is written to the cached account
            // on success.
            String name = mainLayout.getItemText(1);
            ZegoPersonManager.getInstance().modifySelfName(name,
                    (sequence, error, accountInfo) -> {
                        if (isVisible()){
                            activity.dismissLoading();
                            if (error == 0) {
                                AccountInfo currentAccountInfo = ZegoEntryManager.getInstance().getCurrentAccountInfo();
                                // setName runs before update(accountInfo), so the server's
                                // returned info is applied last.
                                currentAccountInfo.setName(name);
                                currentAccountInfo.update(accountInfo);
                                // Leaves through the same path as the back button, hiding the
                                // keyboard, and then shows the success tip on the activity.
                                onBackPressed();
                                activity.showTopTips(R.string.modify_succeeded);
                            } else {
                                // Failure codes are mapped through ZegoError with modify_failed as
                                // the fallback message.
                                activity.showTopWarning(ZegoError.getErrorStringID(error, R.string.modify_failed));
                            }
                        }

                    });
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public void onBackPressed() {
        // The base class's back handling runs first, then the keyboard is hidden using this
        // fragment's root view.
        super.onBackPressed();
        ZegoViewUtil.hideInputWindow(getView());
    }

}
