/*
 * Handles the confirm dialog for leaving an organization on behalf of a ModifyOrgFragment. After a
 * right click it calls quitFromOrganization and resets the fragment's accountInfo. Codes 0 and
 * 10004 both end with status 1, company id 0 and an empty name, whether or not the fragment is
 * still visible. Only while it is visible does the callback also close the fragment and show a
 * message.
 */
package com.zego.videoconference.business.activity.person;

import androidx.fragment.app.DialogFragment;

import com.zego.videoconference.R;
import com.zego.videoconference.ZegoError;
import com.zego.videoconference.business.activity.NormalActivity;
import com.zego.videoconference.widget.dialog.ZegoAlertDialog;
import com.zego.zegosdk.manager.person.ZegoPersonManager;

class QuitOrganizationListener implements ZegoAlertDialog.DialogClickListener {
    final private ModifyOrgFragment owner;

    QuitOrganizationListener(ModifyOrgFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onLeftClick(DialogFragment dialog) {
    }

    @Override
    public void onRightClick(DialogFragment dialog) {
        NormalActivity activity = (NormalActivity) owner.getActivity();
        activity.showLoading();
        // 退出组织
        ZegoPersonManager.getInstance().quitFromOrganization((taskId, errorCode) -> {
            // Unlike the other listeners, this one still dismisses loading and resets the account
            // when the fragment is gone, so the next open lands on the join panel.
            if (!owner.isVisible()) {
                activity.dismissLoading();
                if (0 == errorCode || 10004 == errorCode) {
                    owner.accountInfo.setOrgStatus(1);
                    owner.accountInfo.setCompanyId(0L);
                    owner.accountInfo.setCompanyName("");
                }
                return;
            }
            activity.dismissLoading();
            if (0 == errorCode) {
                owner.getFragmentManager().popBackStack();
                owner.accountInfo.setOrgStatus(1);
                owner.accountInfo.setCompanyId(0L);
                owner.accountInfo.setCompanyName("");
                activity.showTopTips(R.string.quit_company_succeeded);
            } else if (10004 == errorCode) {// web返回：不在组织内
                owner.getFragmentManager().popBackStack();
                owner.accountInfo.setOrgStatus(1);
                owner.accountInfo.setCompanyId(0L);
                owner.accountInfo.setCompanyName("");
                activity.showTopWarning(ZegoError.getErrorStringID(errorCode, R.string.quit_company_failed));
            }else {
                // Any other code leaves accountInfo and the fragment unchanged.
                activity.showTopWarning(ZegoError.getErrorStringID(errorCode, R.string.quit_company_failed));
            }
        });
    }
}
