/*
 * Login screen that collects a user name, a role, a room ID and an entry type, and hands them to a
 * presenter that saves them and enters the room. onCreate binds the views, then creates
 * LoginNativePresenter, which attaches this view and registers itself back through setPresenter,
 * and asks it to fill the fields from stored login info. Role and entry type are kept as indexes
 * into two resource string arrays; the choice dialogs update both the index and the shown label.
 * The presenter drives the loading overlay, the failure toast and the switch to the meeting
 * screen.
 */
package com.zego.videoconference.business.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zego.videoconference.R;
import com.zego.videoconference.business.activity.meeting.MeetingActivity;
import com.zego.videoconference.utils.ToastUtils;

/**
 * 登录房间界面
 */
public class LoginNativeActivity extends Activity implements LoginNativeContract.View, View.OnClickListener {

    /**
     * Prefix put before every message shown by showLoginFail.
     */
    private static final String ENTER_FAILED_TIPS = "登录失败: ";
    private LoginNativeContract.Presenter mPresenter;

    private SingleChoiceDialog mRoleChoiceDialog;

    private SingleChoiceDialog mEnterTypeChoiceDialog;

    private EditText mUserName;
    private EditText mRoomId;

    private TextView mUserRole;

    private TextView mEnterType;

    private TextView mLoginBtn;

    private String[] userRoles;

    private String[] enterTypes;

    private FrameLayout mProgressLayout;

    private ProgressBar mProgressBar;
    /**
     * Index into userRoles; set by initViews and the role dialog, and sent as the role on login.
     */
    private int mRoleIndex;

    /**
     * Index into enterTypes; set by initViews and the entry type dialog, and sent as the entry
     * type on login.
     */
    private int mEnterTypeIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        userRoles = getResources().getStringArray(R.array.role_array);
        enterTypes = getResources().getStringArray(R.array.enter_type);
        mUserName = findViewById(R.id.user_name);
        mUserRole = findViewById(R.id.user_role);
        mEnterType = findViewById(R.id.enter_type);
        mRoomId = findViewById(R.id.room_id);
        mLoginBtn = findViewById(R.id.enter_btn);
        mProgressLayout = findViewById(R.id.progress_bar_layout);
        mProgressBar = findViewById(R.id.progress_bar);
        mUserRole.setOnClickListener(this);
        mEnterType.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);

        // Must come after the views and arrays are set up, because loadRoomInfo calls back into
        // initViews, which uses them; the presenter's constructor also assigns mPresenter through
        // setPresenter.
        mPresenter = new LoginNativePresenter(this);
        mPresenter.loadRoomInfo();
    }

    @Override
    public void initViews(String defaultName, int defaultRole, String defaultRoomId, int defaultType) {
        mUserName.setText(defaultName);
        mRoleIndex = defaultRole;
        // defaultRole and defaultType must be valid indexes into role_array and enter_type, or the
        // array lookup throws.
        mUserRole.setText(userRoles[defaultRole]);
        mRoomId.setText(defaultRoomId);
        mEnterType.setText(enterTypes[defaultType]);
        mEnterTypeIndex = defaultType;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 从会议界面返回到登录界面会传回这个数据
        if (requestCode == 1 && resultCode == 2) {
            // Only request code 1 (the one used by startMeetingActivity) with result code 2 is
            // handled; other results are ignored.
            showLoginFail( "进入房间失败，请重试");
        }
    }

    @Override
    public boolean isActive() {
        // Always reports active, whatever the lifecycle state.
        return true;
    }

    @Override
    public void showLoginFail(String msg) {
        ToastUtils.showCenterToast(this, ENTER_FAILED_TIPS + msg );
    }

    @Override
    public void startMeetingActivity() {
        // Request code 1 is the one onActivityResult checks when the meeting screen returns.
        startActivityForResult(new Intent(this, MeetingActivity.class), 1);

    }

    @Override
    public void setPresenter(LoginNativePresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void loading() {
        // Shown while the presenter waits for the enter-room callback; finishLoading hides it on
        // both success and failure.
        mProgressLayout.setVisibility(View.VISIBLE);
        mProgressBar.setIndeterminate(true);
    }

    @Override
    public void finishLoading() {
        mProgressLayout.setVisibility(View.GONE);
        mProgressBar.setIndeterminate(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_role:

                showRoleSelectDialog();
                break;
            case R.id.enter_type:

                showEnterTypeSelectDialog();
                break;
            case R.id.enter_btn:
                // Text fields are read at click time, while role and entry type come from the
                // stored indexes; the presenter returns without feedback if the name or room ID is
                // empty.
                String userName = mUserName.getText().toString();
                int userRole = mRoleIndex;
                String roomId = mRoomId.getText().toString();
                int enterType = mEnterTypeIndex;
                mPresenter.startLogin(userName, userRole, roomId, enterType);
                break;
            default:
                break;
        }
    }

    private void showRoleSelectDialog() {
        // Built once on first tap and reused; its listener keeps writing into the same fields on
        // later selections.
        if (mRoleChoiceDialog == null) {
            String[] strings = getResources().getStringArray(R.array.role_array);
            String title = getResources().getString(R.string.select_user_role);
            mRoleChoiceDialog = new SingleChoiceDialog(this, title, strings, new SingleChoiceDialog.OnClickListener() {
                @Override
                public void onItemClick(int index) {

                    // The dialog lists role_array, the same array as userRoles, so its index picks
                    // the matching label.
                    mRoleIndex= index;
                    mUserRole.setText(userRoles[index]);
                }
            });
        }
        mRoleChoiceDialog.show();
    }

    private void showEnterTypeSelectDialog() {
        if (mEnterTypeChoiceDialog == null) {
            String[] strings = getResources().getStringArray(R.array.enter_type);
            String title = getResources().getString(R.string.select_enter_type);
            mEnterTypeChoiceDialog = new SingleChoiceDialog(this, title, strings, new SingleChoiceDialog.OnClickListener() {
                @Override
                public void onItemClick(int index) {

                    mEnterType.setText(enterTypes[index]);
                    mEnterTypeIndex= index;
                }
            });
        }
        mEnterTypeChoiceDialog.show();
    }


}
