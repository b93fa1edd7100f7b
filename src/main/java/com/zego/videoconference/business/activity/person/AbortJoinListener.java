/*
 * Handles the confirm dialog that withdraws a pending request to join an organization, acting on a
 * ModifyOrgFragment whose accountInfo, page stack and panels it edits directly. A right click
 * shows loading and calls abortJoinOrganization. If the fragment is no longer visible when the
 * reply comes, the callback does nothing. Otherwise, success closes the fragment and clears the
 * account's organization fields. Code 10009 swaps the request panel for the quit panel and fetches
 * the admin name in the background to fill the card.
 */
package com.zego.videoconference.business.activity.person;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zego.videoconference.R;
import com.zego.videoconference.ZegoError;
import com.zego.videoconference.business.activity.NormalActivity;
import com.zego.videoconference.widget.dialog.ZegoAlertDialog;
import com.zego.zegosdk.manager.person.ZegoPersonManager;

class AbortJoinListener implements ZegoAlertDialog.DialogClickListener {
    final private ModifyOrgFragment owner;

    AbortJoinListener(ModifyOrgFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onLeftClick(DialogFragment dialog) {
    }

    @Override
    public void onRightClick(DialogFragment dialog) {
        NormalActivity activity = (NormalActivity) owner.getActivity();
        activity.showLoading();
        // 取消申请加入
        ZegoPersonManager.getInstance().abortJoinOrganization((taskId, errorCode) -> {
            // Returns before dismissLoading and before any state change, so accountInfo keeps its
            // previous values when the fragment has left the screen.
            if (!owner.isVisible()) {
                return;
            }
            activity.dismissLoading();
            if (0 == errorCode) {
                owner.getFragmentManager().popBackStack();
                // Status 1 is not one of getContentPage's cases, so with company id 0 and an empty
                // name the next open lands on the join panel.
                owner.accountInfo.setOrgStatus(1);
                owner.accountInfo.setCompanyId(0L);
                owner.accountInfo.setCompanyName("");
                activity.showTopTips(R.string.cancel_succeeded);
            } else if (10009 == errorCode) {// web返回：已经在组织内
                activity.showTopWarning(R.string.cancel_failed_in_company_already);
                owner.accountInfo.setOrgStatus(4);
                owner.accountInfo.setCompanyName(owner.accountInfo.getCompanyName());
                // The admin name is blanked first, so the card shows nothing until the query below
                // answers; a parse exception is only printed and leaves it blank.
                owner.accountInfo.setAdminName("");
                ZegoPersonManager.getInstance().queryInformation(owner.accountInfo.getCompanyName(), (taskId1, errCode, describe) -> {
                    if (errCode == 0) {
                        try {
                            JsonParser parser = new JsonParser();
                            JsonObject jsonObject = parser.parse(describe).getAsJsonObject();
                            if (jsonObject.has("admin")) {
                                JsonObject adminStr = jsonObject.get("admin").getAsJsonObject();
                                if (adminStr.has("name")) {
                                    String admin = adminStr.get("name").getAsString();
                                    owner.accountInfo.setAdminName(admin);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The second reply can arrive after the fragment has closed, so the card's
                        // text view is touched only while it is visible.
                        if (owner.isVisible()) {
                            TextView adminName = owner.quitContent.findViewById(R.id.org_card_name);
                            adminName.setText(owner.accountInfo.getAdminName());
                        }
                    }
                });
                owner.getContentView(ModifyOrgFragment.PAGE_JOIN_REQUEST).setVisibility(View.GONE);
                owner.getContentView(ModifyOrgFragment.PAGE_QUIT).setVisibility(View.VISIBLE);
                // Replaces the top entry instead of pushing. For example, a stack of [REQUEST]
                // becomes [QUIT], which has size 1, so back closes the fragment.
                owner.stack.pop();
                owner.stack.push(ModifyOrgFragment.PAGE_QUIT);
            } else {
                // Other codes are turned into a message by ZegoError, with cancel_failed as the
                // fallback resource.
                activity.showTopWarning(ZegoError.getErrorStringID(errorCode, R.string.cancel_failed));
            }
        });
    }
}
