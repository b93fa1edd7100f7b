/*
 * Shows the signed-in account's profile page (short-name badge, name, phone, email, WeChat,
 * organization, department and edition) and passes row taps to the hosting activity through
 * PersonalActivityProxy. onViewCreated binds the views, takes the cached AccountInfo from
 * ZegoEntryManager and calls updateInfoPage, which redraws every row from the shared accountInfo
 * field. onStart redraws at once and again after a server refresh that mutates that same object.
 * Rows whose value is already bound lose their arrow and click listener, while unbound rows get an
 * arrow, blue text and this fragment as listener, so onClick only receives taps from rows left
 * enabled. The host context must implement PersonalActivityProxy, because onAttach casts it.
 */
package com.zego.videoconference.business.activity.person;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.talkline.wxapi.WxUtils;
import com.zego.videoconference.R;
import com.zego.videoconference.ZegoError;
import com.zego.videoconference.business.activity.NormalActivity;
import com.zego.videoconference.utils.ToastUtils;
import com.zego.videoconference.widget.ZegoAppBarLayout;
import com.zego.videoconference.widget.dialog.ZegoAlertDialog;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.bean.AccountInfo;
import com.zego.zegosdk.manager.entry.ZegoEntryManager;
import com.zego.zegosdk.manager.person.ZegoPersonManager;
import com.zego.zegosdk.manager.preference.ZegoPreferenceManager;
import com.zego.zegosdk.utils.ZegoJavaUtil;

import java.util.regex.Pattern;

/**
 * 个人信息界面监听事件
 */
public class PersonalCenterFragment extends Fragment implements View.OnClickListener {

    /**
     * Log tag passed to Logger in the WeChat and organization updates.
     */
    private final static String TAG = "PersonalCenterFragment";

    /**
     * Badge holding the account's short name; updateInfoPage picks its text size from whether that
     * name contains Chinese.
     */
    private TextView icon;

    private TextView name;

    private TextView mobile;

    private TextView email;

    private TextView weChat;

    /**
     * Organization row label; it is always clickable, and onClick decides whether to ask for a
     * phone first.
     */
    private TextView organizationLeft;

    /**
     * Organization status text, whose wording, colour and drawables depend on orgStatus.
     */
    private TextView organizationRight;

    /**
     * The account rendered by this page; it is assigned once in onViewCreated and then changed in
     * place through update and setAdminName, never reassigned.
     */
    private AccountInfo accountInfo;

    /**
     * 右侧显示的小箭头
     */
    private int arrowDrawable = R.drawable.personalcenter_arrow2;

    /**
     * 显示公司右侧状态小红点
     */
    private int exclamationDrawable = R.drawable.personalcenter_company_point2;

    /**
     * 判断是否包含中文
     */
    private Pattern hasChinesePattern = Pattern.compile("^.*[\\u4E00-\\u9FA5]+.*$");

    /**
     * 整体的回调接口
     */
    PersonalActivityProxy activityProxy;

    /**
     * Top bar carrying the title and the back arrow.
     */
    private ZegoAppBarLayout appbarLayout;

    /**
     * 版本名称
     */
    private TextView versionTextViewRight;

    /**
     * Tapping this label opens the price link with the current edition appended.
     */
    private TextView versionTextViewLeft;

    /**
     * 部门名称
     */
    private TextView departmentLeft;

    /**
     * Department name; it is made visible only when orgStatus is 4.
     */
    private TextView departmentRight;

    /**
     * 微信绑定左侧布局
     */
    private View wechatLeft;

    /**
     * 微信ui中间的分割线
     */
    private View wechatDivider;

    /**
     * 部门上边的分割线
     */
    private View departmentDivider;

    /**
     * 版本上边的分割线
     */
    private View versionDivider;

    /**
     * Phone row; updateInfoPage removes or restores its listener on every redraw.
     */
    private View mobileLeft;

    /**
     * Email row; its listener is toggled the same way as the phone row's.
     */
    private View emailLeft;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public PersonalCenterFragment() {

    }

    public static PersonalCenterFragment newInstance() {
        return new PersonalCenterFragment();
    }

    /**
     * Returns the simple class name, "PersonalCenterFragment", for use as a fragment tag.
     */
    public static String getFragmentTag() {
        return PersonalCenterFragment.class.getSimpleName();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement PersonalActivityProxy; the
        // field is null-checked later because onDetach clears it.
        activityProxy = (PersonalActivityProxy) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the container adds the view itself.
        View view = inflater.inflate(R.layout.fragment_personal, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        appbarLayout = view.findViewById(R.id.zego_appbar_layout);
        appbarLayout.setCenterText(getString(R.string.user_center));
        appbarLayout.setBackPressedCallback(v -> getActivity().onBackPressed());

        // Must be read before updateInfoPage below, which dereferences accountInfo on every row.
        accountInfo = ZegoEntryManager.getInstance().getCurrentAccountInfo();

        // The name row stays clickable in every account state.
        view.findViewById(R.id.person_center_name_left)
                .setOnClickListener(this);

        mobileLeft = view.findViewById(R.id.person_center_mobile_left);
        mobileLeft.setOnClickListener(this);
        // The password row is always clickable; onClick checks whether a phone or email is bound.
        view.findViewById(R.id.person_center_pwd_left)
                .setOnClickListener(this);

        emailLeft = view.findViewById(R.id.person_center_email_left);
        // The listener set here may be replaced with null by updateInfoPage if an email is already
        // bound.
        emailLeft.setOnClickListener(this);
        wechatLeft = view.findViewById(R.id.person_center_wechat_left);
        wechatLeft.setOnClickListener(this);

        icon = view.findViewById(R.id.about_service_item_right);
        name = view.findViewById(R.id.person_center_name_right);
        mobile = view.findViewById(R.id.person_center_mobile_right);
        email = view.findViewById(R.id.person_center_email_right);
        wechatDivider = view.findViewById(R.id.pcenter_inner_divider5);
        weChat = view.findViewById(R.id.person_center_wechat_right);
        organizationLeft = view.findViewById(R.id.person_center_org_left);
        organizationRight = view.findViewById(R.id.person_center_org_right);
        // Only the left label is clickable; the right text only shows status.
        organizationLeft.setOnClickListener(this);

        departmentDivider = view.findViewById(R.id.pcenter_inner_divider3);
        departmentLeft = view.findViewById(R.id.person_center_department_left);
        departmentRight = view.findViewById(R.id.person_center_department_right);

        versionDivider = view.findViewById(R.id.pcenter_inner_divider2);
        versionTextViewLeft = view.findViewById(R.id.person_center_version_left);
        versionTextViewRight = view.findViewById(R.id.person_center_version_right);
        // Opens the price link in an external viewer through ACTION_VIEW, with tabEdition added by
        // addParamsVersion.
        versionTextViewLeft.setOnClickListener( v-> {
            String pricelink = ZegoPreferenceManager.getInstance().getPriceLink();
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(addParamsVersion(pricelink)));
            startActivity(viewIntent);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Runs last because it touches every view field found above.
        updateInfoPage();
        // Reports the created view to the Sensors analytics SDK.
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    /**
     * 拼接参数到url后面
     * @param url
     * @return
     */
    private String addParamsVersion(String url) {
        // Reads the edition from the entry manager's current account, not from the accountInfo
        // field. The existing query is kept: a link with query a=1 and version 2 becomes
        // a=1&tabEdition=2.
        int version = ZegoEntryManager.getInstance().getCurrentAccountInfo().getVersion();
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        builder.appendQueryParameter("tabEdition", String.valueOf(version));
        return builder.build().toString();
    }

    /**
     * 更新界面中的数据
     * 根据公司的状态更新界面
     */
    private void updateInfoPage() {
        // A short name with at least one character in U+4E00–U+9FA5 is drawn at 10dp; a Latin-only
        // one such as AB is drawn at 11dp.
        icon.setText(accountInfo.getShortName());
        if (hasChinesePattern.matcher(icon.getText()).matches()) {
            icon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
        } else {
            icon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
        }

        name.setText(accountInfo.getName());

        // 是否已绑定手机号，设置相应的控件
        if (ZegoJavaUtil.strHasContent(accountInfo.getCellphone())) {
            String cellPhone = accountInfo.getCellPhoneWithCountryCode();
            mobile.setText(cellPhone);
            mobile.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mobileLeft.setOnClickListener(null);
            mobile.setTextColor(ContextCompat.getColor(getContext(), R.color.crumb_item_unclickable_text_color));
        } else {
            mobile.setCompoundDrawablesWithIntrinsicBounds(0, 0, arrowDrawable, 0);
            // Re-adding the listener matters because updateInfoPage runs several times and an
            // earlier pass may have set it to null.
            mobileLeft.setOnClickListener(this);
            mobile.setText(R.string.user_center_bind_phone);
            mobile.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_text));
        }

        // 绑定的邮箱
        if (ZegoJavaUtil.strHasContent(accountInfo.getEmail())) {
            email.setText(accountInfo.getEmail());
            email.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            emailLeft.setOnClickListener(null);
            email.setTextColor(ContextCompat.getColor(getContext(), R.color.crumb_item_unclickable_text_color));
        } else {
            email.setText(R.string.user_center_bind_mail);
            emailLeft.setOnClickListener(this);
            email.setCompoundDrawablesWithIntrinsicBounds(0, 0, arrowDrawable, 0);
            email.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_text));
        }

        // 微信相关的配置
        updateWeChat();

        // 更新组织相关的信息
        updateOrgAndDepartment();

    }

    /**
     * When the WeChat preference flag is off, the divider and both WeChat views are hidden.
     * Otherwise a bound WeChat name is shown grey and not clickable, and an unbound one gets the
     * blue prompt, an arrow and this fragment as listener.
     */
    private void updateWeChat() {
        // 设置显示微信
        boolean isWeChatVisible = ZegoPreferenceManager.getInstance().isWeChatAvailable();
        Logger.i(TAG, "layoutWeChatItem() isWeChatVisible = " + isWeChatVisible);
        if (!isWeChatVisible) {
            wechatDivider.setVisibility(View.GONE);
            weChat.setVisibility(View.GONE);
            wechatLeft.setVisibility(View.GONE);
        } else {
            // 是否绑定微信，设置相应的控件
            if (ZegoJavaUtil.strHasContent(accountInfo.getWxName())) {
                weChat.setText(accountInfo.getWxName());
                weChat.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                weChat.setTextColor(ContextCompat.getColor(getContext(), R.color.crumb_item_unclickable_text_color));
                wechatLeft.setOnClickListener(null);
            } else {
                weChat.setText(R.string.user_center_bind_wechat);
                weChat.setCompoundDrawablesWithIntrinsicBounds(0, 0, arrowDrawable, 0);
                wechatLeft.setOnClickListener(this);
                weChat.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_text));
            }
        }
    }

    /**
     * 更新部门、版本以及公司相关
     */
    private void updateOrgAndDepartment() {
        // 部门名称
        departmentRight.setText(accountInfo.getDepartmentName());

        // The status code selects the branch below; the version text is set from the edition in
        // every branch.
        int orgStatus = accountInfo.getOrgStatus();
        Logger.i(TAG, "updateOrgAndDepartment, orgStatus : " + orgStatus);
        int version = accountInfo.getVersion();
        // Codes 0, 1, 16 and any unlisted value share the default branch: a blue join prompt, an
        // arrow and hidden department rows. For example, a status of 32 shows the same join prompt
        // as 0.
        switch (orgStatus) {
            case 0 :
            case 1 :
            case 16:
            default:
            {
                organizationRight.setText(R.string.company_join);
                versionTextViewRight.setText(getVersionName(version));
                organizationRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, arrowDrawable, 0);
                organizationRight.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_text));
                departmentLeft.setVisibility(View.GONE);
                departmentRight.setVisibility(View.GONE);
                break;
            }
            case 2: { //审核中
                organizationRight.setText(R.string.company_applying);
                versionTextViewRight.setText(getVersionName(version));
                organizationRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, arrowDrawable, 0);
                organizationRight.setTextColor(ContextCompat.getColor(getContext(), R.color.crumb_item_unclickable_text_color));
                departmentLeft.setVisibility(View.GONE);
                departmentRight.setVisibility(View.GONE);
                break;
            }
            // This is the only branch that makes the department rows visible again after another
            // branch has hidden them.
            case 4: { // 审核通过了，显示公司名以及部门信息
                organizationRight.setText(accountInfo.getCompanyName());
                versionTextViewRight.setText(getVersionName(version));
                departmentLeft.setVisibility(View.VISIBLE);
                departmentRight.setVisibility(View.VISIBLE);
                organizationRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, arrowDrawable, 0);
                organizationRight.setTextColor(ContextCompat.getColor(getContext(), R.color.crumb_item_unclickable_text_color));
                break;
            }
            case 8: { //审核拒绝，允许重新申请
                organizationRight.setText(R.string.compnay_rejected);
                // The rejected state draws the status dot on the left as well as the arrow on the
                // right.
                organizationRight.setCompoundDrawablesWithIntrinsicBounds(exclamationDrawable, 0, arrowDrawable, 0);
                organizationRight.setTextColor(ContextCompat.getColor(getContext(), R.color.crumb_item_unclickable_text_color));
                versionTextViewRight.setText(getVersionName(version));
                departmentLeft.setVisibility(View.GONE);
                departmentRight.setVisibility(View.GONE);
                break;
            }
        }

        // 设置是否显示版本信息
        boolean isPersonalVisible = ZegoPreferenceManager.getInstance().isPersonalVersionAvailable();
        // Logs the personal-version flag, which decides below whether the version rows are hidden.
        Logger.i(TAG, "updateOrgAndDepartment() personalVersionAvailable = " + isPersonalVisible);
        if (!isPersonalVisible) {
            versionDivider.setVisibility(View.GONE);
            versionTextViewLeft.setVisibility(View.GONE);
            versionTextViewRight.setVisibility(View.GONE);
        }
    }

    /**
     * 根据返回值判断当前的版本信息
     * @param version
     * @return
     */
    public String getVersionName(int version) {
        // Maps edition codes 1, 2, 4 and 8 to label resources, with 4 and 8 both giving the
        // enterprise label. Any other code, such as 0 or 3, returns an empty string, which leaves
        // the version text blank.
        final int enterpriseEdition = 4;
        final int professionalEdition = 2;
        final int enterpriseNewEdition = 8;
        final int personalEdition = 1;
        int id;
        switch (version) {
            case personalEdition:
                id = R.string.company_personal;
                break;
            case professionalEdition:
                id = R.string.company_professional;
                break;
            case enterpriseEdition:
                id = R.string.enterprise_edition;
                break;
            case enterpriseNewEdition:
                id = R.string.enterprise_edition;
                break;
            default:
                return "";
        }

        return getString(id);
    }

    /**
     * 获取自己的个人信息
     */
    @Override
    public void onStart() {
        // The callback below arrives asynchronously and may run after the fragment is hidden or
        // its view is gone.
        super.onStart();
        // 发起请求获取用户信息的请求
        ZegoPersonManager.getInstance().getSelfInformation((requestID, errorCode, accountInfo1) -> {
            // isVisible is false unless the fragment is added, not hidden and its view is attached
            // and shown, so a late response on a hidden page is dropped, including the account
            // update.
            if (!isVisible()) {
                return;
            }

            // 更新个人信息并重新显示页面
            if (errorCode == 0) {
                // Merges the fresh data into the existing object instead of replacing it, so
                // addParamsVersion and later redraws see it.
                accountInfo.update(accountInfo1);
                if (accountInfo1.bindStatus() == 4) {
                    // 记录下管理员的名字
                    ZegoPersonManager.getInstance().queryInformation(accountInfo1.companyName(), (requestID1, errorCode1, json) -> {
                        if (errorCode1 == 0) {
                            try {
                                // Expects a JSON object of the form {"admin":{"name":...}}. A
                                // missing key leaves adminName unchanged, and a non-object body
                                // throws, which the catch below logs.
                                JsonElement e = new JsonParser().parse(json);
                                JsonObject jsonObject = e.getAsJsonObject();
                                if (jsonObject.has("admin")) {
                                    JsonObject admin = jsonObject.get("admin").getAsJsonObject();
                                    if (admin.has("name")) {
                                        String adminName = admin.get("name").getAsString();
                                        accountInfo.setAdminName(adminName);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    }
                    // This redraw runs right after the company query is sent, without waiting for
                    // its reply.
                    if (isVisible()) {
                        updateInfoPage();
                    }
                }
        });

        // Draws the cached data at once, so the page is filled before the server reply arrives.
        updateInfoPage();
    }

    /**
     * 处理绑定事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Only views given this fragment as listener reach here; bound phone, email and WeChat
        // rows have none.
        switch (v.getId()) {
            case R.id.person_center_org_left: //点击右侧绑定公司
                // Joining an organization needs a bound phone. Without one, a dialog offers to
                // bind it: the right button routes to the phone flow and the left button just
                // closes.
                if (ZegoJavaUtil.isStringEmpty(accountInfo.getCellphone())) { // 没有绑定手机
                    ZegoAlertDialog alert = ZegoAlertDialog.newInstance(
                            getString(R.string.bind_phone_alert_title),
                            getString(R.string.bind_phone_alert_msg),
                            getString(R.string.cancel), getString(R.string.bind_now), false);
                    alert.setDialogClickListener(new ZegoAlertDialog.DialogClickListener() {
                        @Override
                        public void onLeftClick(DialogFragment dialogFragment) {

                        }

                        @Override
                        public void onRightClick(DialogFragment dialogFragment) {
                            if (activityProxy != null) {
                                activityProxy.onMobileClicked();
                            }
                        }
                    });
                    alert.show(getFragmentManager(), ZegoAlertDialog.getFragmentTag());
                } else if  (activityProxy != null) {
                    activityProxy.onOrgClicked();
                }
                break;
            case R.id.person_center_wechat_left:
                // 绑定微信
                WxUtils.wxLogin();
                // Registers the callback for the WeChat authorization result. On code 0 the
                // returned string is sent to bindWeChat; any other authorization code is ignored
                // without a message.
                ZegoEntryManager.getInstance().setWeChatAuthResultCallback((errorCode, strRes) -> {
                    if (errorCode == 0) { // 微信授权成功，向zego服务发送请求
                        ZegoPersonManager.getInstance().bindWeChat("YOUR_WECHAT_APP_ID", strRes, (requestID, errorCode1, info) -> {
                            if (errorCode1 == 0) { // 绑定成功
                                // Updates and toasts even when the page is hidden; only the redraw
                                // is skipped.
                                accountInfo.update(info);
                                if (isVisible()) {
                                    updateInfoPage();
                                }
                                ToastUtils.showCenterToast(R.string.bind_wechat_success);
                            } else {
                                // Maps the server error to a message, falling back to
                                // bind_wechat_failed for codes with no message of their own.
                                int errorMsgID = ZegoError.getErrorStringID(errorCode1, R.string.bind_wechat_failed);
                                // The host is cast to NormalActivity to show the warning;
                                // getActivity is null once the fragment is detached, so nothing is
                                // shown then.
                                NormalActivity activity = (NormalActivity) getActivity();
                                if (activity != null) {
                                    activity.showTopWarning(errorMsgID);
                                }
                            }
                        });
                    }
                });
                break;

            case R.id.person_center_pwd_left: // 修改密码
                // Changing the password needs a phone or an email. The dialog appears only when
                // both are empty, and it points the user to phone binding.
                if (ZegoJavaUtil.isStringEmpty(accountInfo.getCellphone()) &&
                ZegoJavaUtil.isStringEmpty(accountInfo.getEmail())) {
                    ZegoAlertDialog alert = ZegoAlertDialog.newInstance(
                            getString(R.string.bind_phone_alert_title),
                            getString(R.string.bind_phone_alert_msg),
                            getString(R.string.cancel), getString(R.string.bind_now), false);
                    alert.setDialogClickListener(new ZegoAlertDialog.DialogClickListener() {
                        @Override
                        public void onLeftClick(DialogFragment dialogFragment) {

                        }

                        @Override
                        public void onRightClick(DialogFragment dialogFragment) {
                            if (activityProxy != null) {
                                activityProxy.onMobileClicked();
                            }
                        }
                    });
                    alert.show(getFragmentManager(), ZegoAlertDialog.getFragmentTag());
                } else if  (activityProxy != null) {
                    activityProxy.onPwdClicked();
                }
                break;

            case R.id.person_center_name_left: // 修改名称
                if  (activityProxy != null) {
                    activityProxy.onNameClicked();
                }
                break;

            // Reached only while no phone is bound, because updateInfoPage removes this listener
            // once one is.
            case R.id.person_center_mobile_left: // 绑定或修改手机
                if  (activityProxy != null) {
                    activityProxy.onMobileClicked();
                }
                break;

            // Reached only while no email is bound, for the same reason.
            case R.id.person_center_email_left: // 绑定或修改邮箱
                if  (activityProxy != null) {
                    activityProxy.onEmailClicked();
                }
                break;

        }

        // Every click is tracked, including taps whose id matches no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so later async callbacks and dialog buttons see null, and skip the call, instead
        // of reaching a detached host.
        activityProxy = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Reports hide and show changes to the analytics SDK.
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reports the resume to the analytics SDK for page tracking.
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Passes pager visibility hints on to the analytics SDK.
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
