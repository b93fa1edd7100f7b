/*
 * Lets the user join, wait on, retry or leave an organization, showing one of four content panels
 * chosen from the account's organization status. Panels are built lazily: getContentView creates
 * each one on first request through its init method, which wires the panel's submit button to a
 * join request or to a dialog whose listener aborts or quits. The Integer stack holds the panels
 * the user has moved through, and onBackPressed hides the top one and reveals the one beneath.
 * accountInfo is read once in onViewCreated and then updated in place after server replies, both
 * here and by the two dialog listeners.
 */
package com.zego.videoconference.business.activity.person;

import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.videoconference.R;
import com.zego.videoconference.ZegoError;
import com.zego.videoconference.business.activity.NormalActivity;
import com.zego.videoconference.utils.ZegoViewUtil;
import com.zego.videoconference.widget.ZegoAppBarLayout;
import com.zego.videoconference.widget.contentview.ZegoContentView;
import com.zego.videoconference.widget.dialog.ZegoAlertDialog;
import com.zego.zegosdk.bean.AccountInfo;
import com.zego.zegosdk.manager.entry.ZegoEntryManager;
import com.zego.zegosdk.manager.person.ZegoPersonManager;
import com.zego.zegosdk.manager.preference.ZegoPreferenceManager;
import com.zego.zegosdk.utils.ZegoAndroidUtils;

import java.util.Stack;

/**
 * Description:修改所属的组织，包括加入和退出组织
 */
public class ModifyOrgFragment extends PCenterBaseFragment {
    /**
     * Page ids serve as stack entries and as getContentView keys; getContentPage maps status
     * values onto them.
     */
    public static final int PAGE_JOIN = 0;
    public static final int PAGE_JOIN_REQUEST = 1;
    public static final int PAGE_JOIN_REJECT = 2;
    public static final int PAGE_QUIT = 3;

    private static final String TAG = "ModifyOrgFragment";
    @Nullable
    private ZegoContentView joinContent;
    @Nullable
    private ZegoContentView requestContent;
    @Nullable
    private ZegoContentView rejectContent;
    @Nullable
    ZegoContentView quitContent;
    private TextView company;

    /**
     * Written by AbortJoinListener and QuitOrganizationListener as well as this class. It is set
     * in onViewCreated, and every init method reads it, so no panel may be built before then.
     */
    AccountInfo accountInfo;

    /**
     * The bottom entry is the page chosen when the fragment opened; the stack size decides whether
     * back closes the fragment or returns to an earlier panel.
     */
    Stack<Integer> stack = new Stack<>();

    public ModifyOrgFragment() {
    }

    /**
     * The arguments bundle is empty; all data comes from the current account at view creation.
     */
    public static ModifyOrgFragment newInstance() {
        Bundle args = new Bundle();
        ModifyOrgFragment fragment = new ModifyOrgFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_modify_org, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must precede getContentView below, because building any panel reads accountInfo.
        accountInfo = ZegoEntryManager.getInstance().getCurrentAccountInfo();
        ZegoAppBarLayout appBarLayout = view.findViewById(R.id.zego_appbar_layout);
        appBarLayout.setBackPressedCallback((v) -> onBackPressed());
        int contentPage = getContentPage(accountInfo.getOrgStatus());
        getContentView(contentPage).setVisibility(View.VISIBLE);

        // Seeds the stack with the starting page, so a back press with nothing else pushed closes
        // the fragment.
        stack.push(contentPage);
    }

    /**
     * Description:初始化被拒绝的界面
     *
     * @param parent 父界面
     */
    private void initRejectView(View parent) {
        rejectContent = parent.findViewById(R.id.modify_org_content_join_reject);
        TextView submitButton = rejectContent.newSubmitButton(getString(R.string.modify_org_join_reject_submit2));
        submitButton.setBackgroundResource(R.drawable.selector_drawable_blue_stroke);
        submitButton.setTextColor(getResources().getColorStateList(R.color.selector_color_blue_stroke));
        // The extra button moves forward to the join panel so the user can enter a different
        // company; pushing it lets back return to this panel.
        submitButton.setOnClickListener((v) -> {
            getContentView(stack.peek()).setVisibility(View.GONE);
            getContentView(PAGE_JOIN).setVisibility(View.VISIBLE);
            stack.push(PAGE_JOIN);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Item 1 shows the previously requested company and is locked, so the resubmit below
        // reuses that exact name.
        EditText itemEditText = rejectContent.getItemEditText(1);
        itemEditText.setText(accountInfo.getCompanyName());
        itemEditText.setEnabled(false);
        itemEditText.setTextColor(ContextCompat.getColor(getContext(), R.color.login_content_hint_text_color));

        NormalActivity activity = (NormalActivity) getActivity();

        rejectContent.setSubmitClickListener((v) -> {
            activity.showLoading();

            // 再次申请加入
            ZegoPersonManager.getInstance().joinOrganization(accountInfo.getCompanyName(),
                    (taskId, errorCode) -> {
                        // Returns before dismissing loading when the fragment is no longer on
                        // screen.
                        if (!isVisible()) {
                            return;
                        }
                        activity.dismissLoading();
                        if (0 == errorCode) {
                            // Success closes the whole fragment and sets status 2, which
                            // getContentPage maps to the request panel on the next open.
                            getFragmentManager().popBackStack();
                            accountInfo.setOrgStatus(2);
                            accountInfo.setCompanyName(accountInfo.getCompanyName());
                            activity.showTopTips(R.string.application_submitted);
                        } else if (10009 == errorCode) {// web返回：已经在组织内
                            // Unlike the join panel, code 10009 here only closes the fragment and
                            // leaves accountInfo untouched.
                            getFragmentManager().popBackStack();
                            activity.showTopWarning(R.string.in_company_already);
                        } else {
                            activity.showTopWarning(ZegoError.getErrorStringID(errorCode, R.string.application_submit_failed));
                        }
                    });
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }


    /**
     * Description:初始化等待同意的界面
     *
     * @param parent 父界面
     */
    private void initRequestView(View parent) {
        // The company field is locked to the pending company; the submit button becomes a withdraw
        // action.
        requestContent = parent.findViewById(R.id.modify_org_content_join_request);
        requestContent.getDescribeTextView().setText(R.string.company_await_approval);
        TextView submitButton = requestContent.getSubmitButton();
        submitButton.setBackgroundResource(R.drawable.selector_drawable_blue_stroke);
        submitButton.setTextColor(getResources().getColorStateList(R.color.selector_color_blue_stroke));
        EditText itemEditText = requestContent.getItemEditText(1);
        itemEditText.setText(accountInfo.getCompanyName());
        itemEditText.setEnabled(false);
        itemEditText.setTextColor(ContextCompat.getColor(getContext(), R.color.login_content_hint_text_color));

        // The abort request itself runs in AbortJoinListener, only after the user confirms the
        // dialog.
        requestContent.setSubmitClickListener((v) -> {
            ZegoAlertDialog zegoAlertDialog = ZegoAlertDialog.newInstance(getString(R.string.cancel_apply_alert_title),
                    getString(R.string.cancel_apply_alert_msg));
            zegoAlertDialog.setDialogClickListener(new AbortJoinListener(this));
            zegoAlertDialog.show(getFragmentManager(), ZegoAlertDialog.getFragmentTag());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Description:初始化未加入组织的界面
     *
     * @param parent 父界面
     */
    private void initJoinView(View parent) {
        joinContent = parent.findViewById(R.id.modify_org_content_join);
        joinContent.setSubmitClickListener((v) -> {
            // The name is taken as typed from item 1. It is sent as is and stored in accountInfo
            // on success or on code 10009.
            String companyName = joinContent.getItemText(1);

            NormalActivity activity = (NormalActivity) getActivity();
            activity.showLoading();

            ZegoPersonManager.getInstance().joinOrganization(companyName, (taskId, errorCode) -> {
                if (!isVisible()) {
                    return;
                }
                activity.dismissLoading();
                if (0 == errorCode) {
                    getFragmentManager().popBackStack();
                    accountInfo.setOrgStatus(2);
                    accountInfo.setCompanyName(companyName);
                    activity.showTopTips(R.string.application_submitted);
                } else if (10009 == errorCode) {// web返回：已经在组织内
                    activity.showTopWarning(R.string.in_company_already);
                    // On 10009 the account is treated as a member. Status 4 maps to the quit
                    // panel, which replaces the join panel at the top of the stack instead of
                    // stacking above it.
                    accountInfo.setOrgStatus(4);
                    accountInfo.setCompanyName(companyName);
                    getContentView(PAGE_JOIN).setVisibility(View.GONE);
                    getContentView(PAGE_QUIT).setVisibility(View.VISIBLE);
                    stack.pop();
                    stack.push(PAGE_QUIT);
                } else {
                    activity.showTopWarning(ZegoError.getErrorStringID(errorCode, R.string.application_submit_failed));
                }
            });

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Description:初始化退出组织界面
     *
     * @param parent 父界面
     */
    private void initQuitView(View parent) {
        quitContent = parent.findViewById(R.id.modify_org_content_quit);

        // Filled from accountInfo when the panel is built; AbortJoinListener later rewrites this
        // same view after its admin query.
        TextView adminName = parent.findViewById(R.id.org_card_name);
        adminName.setText(accountInfo.getAdminName());

        company = parent.findViewById(R.id.org_card_company);
        TextView role = parent.findViewById(R.id.org_card_role);


        company.setText(accountInfo.getCompanyName());


        // Picks one of two card spacings. A company name wider than the screen minus 16dp and 30dp
        // margins on each side gets gaps 10dp smaller. For example, with 16dp as 48px and 30dp as
        // 90px, a 1080px screen allows 1080 - 96 - 180 = 804px.
        Point point = ZegoAndroidUtils.getDeviceCurrentSize(getContext());

        int maxWidth = point.x - ZegoAndroidUtils.dp2px(getContext(), 16) * 2 - ZegoAndroidUtils.dp2px(getContext(),
                30) * 2;
        float companyWidth = company.getPaint().measureText(company.getText().toString());

        // The casts below require the role and company views to sit in a ConstraintLayout.
        ViewGroup.LayoutParams layoutParams1 = role.getLayoutParams();
        ViewGroup.LayoutParams layoutParams2 = company.getLayoutParams();
        if (companyWidth > maxWidth) {
            ((ConstraintLayout.LayoutParams) layoutParams2).topMargin = ZegoAndroidUtils.dp2px(getContext(), 36);
            ((ConstraintLayout.LayoutParams) layoutParams1).topMargin = ZegoAndroidUtils.dp2px(getContext(), 12);
            ((ConstraintLayout.LayoutParams) layoutParams1).bottomMargin = ZegoAndroidUtils.dp2px(getContext(), 30);
        } else {
            ((ConstraintLayout.LayoutParams) layoutParams2).topMargin = ZegoAndroidUtils.dp2px(getContext(), 46);
            ((ConstraintLayout.LayoutParams) layoutParams1).topMargin = ZegoAndroidUtils.dp2px(getContext(), 22);
            ((ConstraintLayout.LayoutParams) layoutParams1).bottomMargin = ZegoAndroidUtils.dp2px(getContext(), 40);
        }

        // Setting the params back is what applies the changed margins on the next layout.
        role.setLayoutParams(layoutParams1);
        company.setLayoutParams(layoutParams2);

        TextView submitButton = quitContent.getSubmitButton();
        // Returns before the listener is wired, so with the flag off the panel has no quit action
        // at all.
        if (!ZegoPreferenceManager.getInstance().isPersonalVersionAvailable()) {// 个人版不可用时隐藏退出按钮
            submitButton.setVisibility(View.GONE);
            quitContent.getDescribeTextView().setVisibility(View.INVISIBLE);
            return;
        }
        submitButton.setBackgroundResource(R.drawable.selector_drawable_red_stroke);
        submitButton.setTextColor(getResources().getColorStateList(R.color.selector_color_red_stroke));
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) quitContent.getSubmitButton().getLayoutParams();
        layoutParams.topMargin = ZegoAndroidUtils.dp2px(getContext(), 35);
        quitContent.getSubmitButton().setLayoutParams(layoutParams);


        quitContent.setSubmitClickListener((v) -> {
            ZegoAlertDialog zegoAlertDialog = ZegoAlertDialog.newInstance(getString(R.string.quit_company_alert_title),
                    getString(R.string.quit_company_alert_msg));

            // The quit request runs in QuitOrganizationListener after the user confirms.
            zegoAlertDialog.setDialogClickListener(new QuitOrganizationListener(this));

            zegoAlertDialog.show(getFragmentManager(), ZegoAlertDialog.getFragmentTag());

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Returns the panel for a page id, building it on first use from getView(), so it must be
     * called after the view exists. An id outside the four pages returns joinContent unchanged,
     * which may be null.
     */
    public ZegoContentView getContentView(int page) {
        ZegoContentView contentView = joinContent;
        switch (page) {
            case PAGE_JOIN:
                // At this point contentView still holds joinContent, so this is its null check.
                if (contentView == null) {
                    initJoinView(getView());
                }
                contentView = joinContent;
                break;
            case PAGE_JOIN_REQUEST:
                if (requestContent == null) {
                    initRequestView(getView());
                }
                contentView = requestContent;
                break;
            case PAGE_JOIN_REJECT:
                if (rejectContent == null) {
                    initRejectView(getView());
                }
                contentView = rejectContent;
                break;
            case PAGE_QUIT:
                if (quitContent == null) {
                    initQuitView(getView());
                }
                contentView = quitContent;
                break;
        }
        return contentView;
    }

    @Override
    public void onBackPressed() {
        // With only the starting page left, hides the keyboard and leaves the fragment.
        if (stack.size() == 1) {
            ZegoViewUtil.hideInputWindow(getView());
            getFragmentManager().popBackStack();
        } else {
            // The emptiness checks keep pop and peek from throwing EmptyStackException.
            if (!stack.isEmpty()) {
                getContentView(stack.pop()).setVisibility(View.GONE);
            }
            if (!stack.isEmpty()) {
                getContentView(stack.peek()).setVisibility(View.VISIBLE);
            }
        }
    }

    // 根据组织状态选择要显示的界面
    public int getContentPage(int orgStatus) {
        // Status 2 gives the request panel, 4 the quit panel and 8 the reject panel. Any other
        // value, including 1 written after leaving or aborting, falls through to the join panel.
        switch (orgStatus) {
            case 2:
                return PAGE_JOIN_REQUEST;
            case 4:
                return PAGE_QUIT;
            case 8:
                return PAGE_JOIN_REJECT;
            default: {
                return PAGE_JOIN;
            }
        }
    }
}
