/*
 * Shows one conference's details in a full-width AlertDialog anchored to the bottom of the screen,
 * and forwards the user's actions to a ConferenceDetailDialogListener. The constructor inflates
 * the layout, looks up every view, wires the fixed click handlers and builds the window once.
 * show(bean) opens the dialog, stores the bean and calls getConferenceDetail, which shows a
 * loading state and asks ZegoConferenceManager for the detail JSON. For an encrypted conference it
 * then fetches the password, and only after that does refreshConferenceDetail fill the views.
 * Callbacks drop their results if the dialog is no longer showing, and every click handler reads
 * mConferenceListBean when the click happens, so handlers always see the latest fetched data.
 */
package com.zego.videoconference.business.activity.roomlist.meetingdetails;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.videoconference.R;
import com.zego.videoconference.business.activity.NormalActivity;
import com.zego.videoconference.custom.ZegoLoadingDrawable;
import com.zego.videoconference.utils.CalendarReminderUtils;
import com.zego.videoconference.utils.ScreenUtils;
import com.zego.videoconference.utils.SystemUtils;
import com.zego.videoconference.utils.ToastUtils;
import com.zego.videoconference.utils.Utils;
import com.zego.videoconference.widget.dialog.ZegoAlertDialog;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.bean.ConferenceListBean;
import com.zego.zegosdk.bean.RoomBean;
import com.zego.zegosdk.manager.ZegoSdkManager;
import com.zego.zegosdk.manager.conference.ZegoConferenceManager;
import com.zego.zegosdk.manager.entry.ZegoEntryManager;
import com.zego.zegosdk.utils.ZegoAndroidUtils;

import java.util.List;

/**
 * Wraps an AlertDialog rather than extending a dialog class, so callers drive it only through
 * show, dismiss, show(bean) and the listener.
 */
public class ConferenceDetailDialog {

    private static final String TAG = "ConferenceDetailDialog";
    /**
     * Three parallel tables indexed by getStatusIndex: index 0 is not started, 1 in progress, 2
     * ended and 3 cancelled. All three must keep the same length and order, or a status will get
     * mismatched text and colours.
     */
    private static final int[] CONFERENCE_STATE_TEXT_RES = {R.string.conference_status_unstarted, R.string.conference_status_on,
            R.string.conference_status_ended, R.string.conference_status_cancelled};
    private static final int[] CONFERENCE_STATE_VIEW_BG_COLORS = {R.color.conf_list_state_not_start_bg, R.color.conf_list_state_ing_bg,
            R.color.conf_list_state_end_bg, R.color.conf_list_state_cancel_bg};
    private static final int[] CONFERENCE_STATE_VIEW_TEXT_COLORS = {R.color.conf_list_state_not_start_text, R.color.conf_list_state_ing_text,
            R.color.conf_list_state_end_text, R.color.conf_list_state_cancel_text};

    /**
     * The conference currently shown. It starts as the bean passed to show(bean) and is replaced
     * by the parsed detail response, so later clicks and refreshes use the fetched data.
     */
    private ConferenceListBean mConferenceListBean;

    /**
     * Created once in the constructor and never replaced. Its isShowing state decides whether the
     * async detail and password callbacks may touch the views.
     */
    private AlertDialog mInnerDialog;
    private TextView mConferenceSubjectView2;
    private TextView mConferenceSubjectView1;
    private TextView mConferenceStateView;
    private TextView mConferenceIdView;
    private TextView mHostNameView;
    private TextView mConferenceTimeView;
    private LinearLayout mRoomLayout;
    private TextView mBoardRoom;
    private LinearLayout mPasswordLayout;
    private TextView mPasswordView;
    private TextView mEdit;
    private TextView mJoin;
    private Context mContext;
    private ConferenceDetailDialogListener conferenceDetailListener;
    private LinearLayout mEmptyLayout;
    private ImageView mLoadingView;
    /**
     * Spinner drawable owned by this dialog. startLoading starts it and stopLoading stops it, so
     * the two calls must stay paired to keep the animation from running while the spinner is
     * hidden.
     */
    private final ZegoLoadingDrawable mLoadingDrawable;
    private RelativeLayout mLoadFailedLayout;
    private ImageView mMoreView;
    private TextView mAttendeeCountView;
    private TextView mAttendeesView;
    private TextView mShareBtn;
    private LinearLayout mBottomLayout;
    private LinearLayout mRoomOccupiedTips;
    private TextView mRoomCurrentUser;
    private TextView mRoomStateView;

    /**
     * The context is used as a plain Context everywhere except syncToCalendar, which casts it to
     * NormalActivity to reach a fragment manager. The layout is inflated without a parent, and
     * initInnerDialog sets the window size instead.
     */
    public ConferenceDetailDialog(Context context) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.layout_meeting_detail, null /* root */);
        mEmptyLayout = (LinearLayout) root.findViewById(R.id.empty_layout);
        mLoadingView = (ImageView) root.findViewById(R.id.loading);
        mLoadingDrawable = new ZegoLoadingDrawable(context);
        mLoadingDrawable.setSize(ZegoAndroidUtils.dp2px(context, 40));
        mLoadingView.setImageDrawable(mLoadingDrawable);
        mLoadFailedLayout = (RelativeLayout) root.findViewById(R.id.load_failed_layout);
        // Retry path: tapping the failure area re-runs the whole fetch with the ids of the bean
        // already held.
        mLoadFailedLayout.setOnClickListener(v -> {
            getConferenceDetail();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mConferenceSubjectView1 = (TextView) root.findViewById(R.id.meeting_title1);
        mConferenceSubjectView2 = (TextView) root.findViewById(R.id.meeting_title2);
        mConferenceStateView = (TextView) root.findViewById(R.id.meeting_status);
        mRoomStateView = (TextView) root.findViewById(R.id.room_status);
        mConferenceIdView = (TextView) root.findViewById(R.id.meeting_id);
        mMoreView = (ImageView) root.findViewById(R.id.more);
        mHostNameView = (TextView) root.findViewById(R.id.host_name);
        mConferenceTimeView = (TextView) root.findViewById(R.id.meeting_time);
        mRoomLayout = (LinearLayout) root.findViewById(R.id.room_layout);
        mBoardRoom = (TextView) root.findViewById(R.id.board_room);

        mRoomOccupiedTips = (LinearLayout) root.findViewById(R.id.room_occupied_tips);
        mRoomCurrentUser = (TextView) root.findViewById(R.id.room_occupied_by);
        // Toggles the "occupied by" hint. updateView makes this row clickable only when the
        // conference is in progress, the room is occupied and the user can modify the conference.
        mRoomLayout.setOnClickListener(v -> {
            if (mRoomOccupiedTips.getVisibility() == View.VISIBLE) {
                mRoomOccupiedTips.setVisibility(View.GONE);
            } else {
                mRoomOccupiedTips.setVisibility(View.VISIBLE);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        mPasswordLayout = (LinearLayout) root.findViewById(R.id.password_layout);
        mPasswordView = (TextView) root.findViewById(R.id.password);
        mAttendeeCountView = (TextView) root.findViewById(R.id.attendee_count);
        mAttendeesView = (TextView) root.findViewById(R.id.attendees);
        mBottomLayout = (LinearLayout) root.findViewById(R.id.bottom_layout);
        mShareBtn = (TextView) root.findViewById(R.id.invite);
        mEdit = (TextView) root.findViewById(R.id.edit);
        mJoin = (TextView) root.findViewById(R.id.join);
        mShareBtn.setOnClickListener(v -> {
            if (conferenceDetailListener != null) {
                conferenceDetailListener.onShare(mConferenceListBean);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Copies the token id, which is the value shown with hyphens in this view, not the
        // internal conference id used for requests.
        mConferenceIdView.setOnClickListener(v -> {
            Utils.copyTextToClipboard(mContext, mConferenceListBean.getTokenId());
            ToastUtils.showTopTips(R.string.copy_succeeded);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // The password view accepts clicks only while it shows the masked label. showPassword
        // turns clicking off, and resetPassword turns it back on.
        mPasswordView.setOnClickListener(v -> {
            showPassword();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Runs last, so the dialog is built around a root whose views are already bound.
        initInnerDialog(root);
    }

    public void setOnMeetingDetailListener(ConferenceDetailDialogListener listener) {
        this.conferenceDetailListener = listener;
    }

    /**
     * Builds the dialog so it sits at the bottom, spans the full screen width and wraps its
     * height. The dim behind it is set to 0.15. The window is configured after create() and before
     * any show().
     */
    private void initInnerDialog(View root) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(root);

        mInnerDialog = builder.create();

        Window window = mInnerDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialogAnimation);
        window.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.conference_dialog_bg));
        // Removes the decor view's default padding so the custom background reaches both screen
        // edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.dimAmount = 0.15f;
        window.setAttributes(attrs);
    }

    /**
     * Safe to call repeatedly; it only opens the dialog when it is not already showing.
     */
    public void show() {
        if (mInnerDialog == null) {
            return;
        }
        if (!mInnerDialog.isShowing()) {
            mInnerDialog.show();
        }
    }

    public void dismiss() {
        if (mInnerDialog == null) {
            return;
        }
        if (mInnerDialog.isShowing()) {
            mInnerDialog.dismiss();
        }
    }

    /**
     * The dialog is opened before the fetch so that the callbacks' isShowing check passes. The
     * bean is stored before getConferenceDetail because that method reads its ids. The bean must
     * be non-null, since the log line already dereferences it.
     */
    public void show(ConferenceListBean conferenceListBean) {
        Logger.i(TAG, "show() called with:  conferenceListBean = [" + conferenceListBean.getId() + "]"
                + "instanceId = " + conferenceListBean.getInstanceId());
        show();
        mConferenceListBean = conferenceListBean;
        getConferenceDetail();
    }

    /**
     * Rebuilds the whole detail area from mConferenceListBean in the order password row, main
     * fields, attendees. It requires a non-null bean.
     */
    public void refreshConferenceDetail() {
        resetPassword();
        updateView();
        updateAttendees();
    }

    /**
     * 限定会议名称在两行展示
     */
    private void setConferenceText(String confName) {
        TextPaint textPaint = mConferenceSubjectView1.getPaint();
        int subjectViewPaddingLeft = mConferenceSubjectView1.getPaddingLeft();
        int subjectViewPaddingRight = mConferenceSubjectView1.getPaddingRight();
        int maxwidth1 = mConferenceSubjectView1.getWidth() - subjectViewPaddingLeft - subjectViewPaddingRight;
        int maxwidth2 = (int) ScreenUtils.Companion.dip2px(mContext, 280) - mConferenceSubjectView2.getPaddingLeft()
                - mConferenceSubjectView2.getPaddingRight();
        Logger.i(TAG, "line1 avail width:" + maxwidth1);
        Logger.i(TAG, "line2 avail width:" + maxwidth2);
        // Ellipsizes the full name to the first line's width. If the name fits, the same text
        // comes back unchanged.
        String firstLine = (String) TextUtils.ellipsize(confName, textPaint, maxwidth1, TextUtils.TruncateAt.END);
        int firstLineWidth = (int) textPaint.measureText(firstLine, 0, firstLine.length());

        // The name is split when it does not fit the first line, or when it fits there but is at
        // least as wide as the second line's area. Otherwise it goes into the second view alone.
        if (!firstLine.equals(confName) || firstLineWidth >= maxwidth2) {
            Logger.i(TAG, "first Line:" + firstLine);
            // Takes as many leading characters of the name as the ellipsized first line has,
            // including the position of any ellipsis character. The rest of the name continues on
            // the second line.
            String firstLineString = confName.substring(0, firstLine.length());
            mConferenceSubjectView1.setText(firstLineString);
            mConferenceSubjectView1.setVisibility(View.VISIBLE);
            String secondLineString = confName.substring(firstLineString.length());
            // Ellipsizes the remainder to the second line's width; an unchanged result means it
            // fits completely.
            String secondLineStringEllip = (String) TextUtils.ellipsize(secondLineString, textPaint, maxwidth2, TextUtils.TruncateAt.END);
            Logger.i(TAG, "secondLineStr:" + secondLineString + ", secondLineStrEllip:" + secondLineStringEllip);
            if (secondLineStringEllip.equals(secondLineString)) {
                mConferenceSubjectView2.setText(secondLineString);
            } else {
                // Builds the tail by hand. For example, if the ellipsized result is "abcd…" (5
                // chars), this keeps 4 original characters and appends U+2026, giving "abcd…".
                mConferenceSubjectView2.setText(secondLineString.substring(0, secondLineStringEllip.length() - 1) + "\u2026");
            }
        } else {
            // A short name is shown only in the second view, and the first view is removed from
            // the layout.
            mConferenceSubjectView2.setText(firstLine);
            mConferenceSubjectView1.setVisibility(View.GONE);
        }
    }

    private void updateView() {

        setConferenceText(mConferenceListBean.getSubject());

        String prefixId = mContext.getResources().getString(R.string.conference_detail_id);
        // Joins the localized prefix and the hyphen-formatted token id. The span below colours
        // only the part after the prefix, from prefixId.length() to the end.
        String conferenceIdStr = String.format("%s%s", prefixId, Utils.getConferenceIdWithHyphen(String.valueOf(mConferenceListBean.getTokenId())));
        SpannableStringBuilder builder = new SpannableStringBuilder(conferenceIdStr);
        ForegroundColorSpan sBlueSpan = new ForegroundColorSpan(Color.parseColor("#2953ff"));
        builder.setSpan(sBlueSpan, prefixId.length(), conferenceIdStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mConferenceIdView.setText(builder);

        mHostNameView.setText(mConferenceListBean.getHost().getName());
        // The duration is in minutes and is converted to milliseconds here; for example, 45
        // becomes 45 * 60 * 1000 = 2,700,000.
        mConferenceTimeView.setText(Utils.getMeetingTime(mContext,
                mConferenceListBean.getBeginTimestamp(), mConferenceListBean.getDuration() * 60 * 1000,
                mConferenceListBean.isWeekly()));
        updateConferenceStateView();

        boolean roomFuncValid = false;
        RoomBean room = mConferenceListBean.getRoom();
        // Room details appear only in the cloud-room entry mode, and only for a room with a
        // non-zero real id. Otherwise the whole room row and both room hints are hidden.
        if (ZegoEntryManager.getInstance().isCloudRoomVersion() && room != null && room.getRealId() != 0) {
            roomFuncValid = true;
        }

        if (roomFuncValid) {
            Resources resources = mRoomCurrentUser.getResources();
            mRoomLayout.setVisibility(View.VISIBLE);
            setRoomContent(room);
            // Status 2 is the in-progress state, the same value that enables joining in
            // updateBottomBtn.
            boolean isInProgressConf = this.mConferenceListBean.getStatus() == 2;
            if (isInProgressConf && room.isOccupied()) {
                // 会议进行中，房间被占用
                mRoomStateView.setVisibility(View.VISIBLE);
                mRoomOccupiedTips.setVisibility(View.GONE);
                mRoomCurrentUser.setText(resources.getString(R.string.room_occupied_tip,
                        room.getOccupiedBy()));
                // Only users who can modify the conference get the highlighted, clickable room row
                // that toggles the occupancy hint. Others see the state label but cannot open the
                // hint.
                if (mConferenceListBean.canModify()) {
                    mBoardRoom.setTextColor(resources.getColor(R.color.room_occupy_text_color));
                    mRoomLayout.setClickable(true);
                } else {
                    mBoardRoom.setTextColor(resources.getColor(R.color.black));
                    mRoomLayout.setClickable(false);
                }
            } else {
                // A free room or a conference that is not in progress resets the row to black,
                // non-clickable, with both hints hidden. This clears state left over from an
                // earlier refresh.
                mRoomOccupiedTips.setVisibility(View.GONE);
                mRoomStateView.setVisibility(View.GONE);
                mBoardRoom.setTextColor(resources.getColor(R.color.black));
                mRoomLayout.setClickable(false);
            }
        } else {
            mRoomOccupiedTips.setVisibility(View.GONE);
            mRoomStateView.setVisibility(View.GONE);
            mRoomLayout.setVisibility(View.GONE);
        }

        // The same modify permission drives the more icon and the bottom buttons.
        boolean canModify = mConferenceListBean.canModify();
        updateMoreView(canModify);
        updateBottomBtn(canModify);

    }

    /**
     * Writes the conference into the system calendar. It needs both calendar permissions; if
     * either is missing, it shows an alert whose right button opens the app's system settings,
     * then returns without writing. The alert is shown through NormalActivity's fragment manager,
     * so mContext must be that activity.
     */
    private void syncToCalendar(String authCode) {
        int permission1 = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_CALENDAR);
        int permission2 = ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.READ_CALENDAR);
        // 没有权限
        if (permission1 != PackageManager.PERMISSION_GRANTED || permission2 != PackageManager.PERMISSION_GRANTED) {
            ZegoAlertDialog customDialog = ZegoAlertDialog.newInstance(mContext.getString(R.string.add_to_calendar_failed),
                    mContext.getString(R.string.add_to_calendar_failed_content),
                    mContext.getString(R.string.do_not_add_to_calendar),
                    mContext.getString(R.string.invite_failed_email_unavailable_alert_setting)
                    , false);
            customDialog.setDialogClickListener(new ZegoAlertDialog.DialogClickListener() {
                @Override
                public void onLeftClick(DialogFragment dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onRightClick(DialogFragment dialog) {
                    SystemUtils.Companion.gotoAppSystemSettingActivity(mContext);
                }
            });
            customDialog.show(((NormalActivity) mContext).getSupportFragmentManager(), "sync to calendar");
            return;
        }

        // 删除之前同步到系统日历中的事件
        if (mConferenceListBean != null) {
            String subject = mConferenceListBean.getSubject();
            long startTimestamp = mConferenceListBean.getBeginTimestamp();
            long duration = (long) mConferenceListBean.getDuration();
            if (!mConferenceListBean.isWeekly()) {
                CalendarReminderUtils.Companion.deleteCalendarEvent(mContext, subject, startTimestamp, duration);
            } else {
                // A weekly conference is handled as five occurrences, one week apart. The 60L
                // literals keep the arithmetic in long: one week is 604,800,000 ms, so i = 4 lands
                // 2,419,200,000 ms after the first start.
                for (int i = 0; i < 5; i++) {
                    CalendarReminderUtils.Companion.deleteCalendarEvent(mContext, subject, startTimestamp + i * 60L * 60L * 24L * 1000L * 7L, duration);
                }
            }
        }


        long startTime = mConferenceListBean.getBeginTimestamp();

        Logger.i(TAG, "start Time:" + startTime);
        if (!mConferenceListBean.isWeekly()) {
            CalendarReminderUtils.Companion.syncOneToCalendarWithConferenceInfo(mContext, authCode, mConferenceListBean.getSubject(),
                    mConferenceListBean.getPassword(), mConferenceListBean.getBeginTimestamp(),
                    mConferenceListBean.getDuration(), mConferenceListBean.getHost().getName());

        } else {
            // Adds the same five weekly occurrences that the delete loop removes, with matching
            // start times so a later sync can find them again.
            for (int i = 0; i < 5; i++) {
                long weeklyStartTime = startTime + i * 60L * 60L * 24L * 1000L * 7L;
                Logger.i(TAG, "add one calendar start time:" + weeklyStartTime);
                CalendarReminderUtils.Companion.syncOneToCalendarWithConferenceInfo(mContext, authCode, mConferenceListBean.getSubject(),
                        mConferenceListBean.getPassword(), weeklyStartTime,
                        mConferenceListBean.getDuration(), mConferenceListBean.getHost().getName());
            }
        }
    }

    /**
     * Shows the room name together with its capacity text. An empty name returns early and leaves
     * the room row's previous text in place. Utils.specificEllipsis receives the view, the name
     * and the capacity text, and its result becomes the row text.
     */
    private void setRoomContent(RoomBean roomBean) {
        String name = roomBean.getName();
        if (TextUtils.isEmpty(name)) {
            Logger.i(TAG, "setRoomContent() mConferenceBean.getRoom().getName() is " + name);
            return;
        }
        int maxMemberCount = roomBean.getCapacity();
        String peopleContent = mBoardRoom.getContext().getString(R.string.leisure_room_people_count_a,
                String.valueOf(maxMemberCount));

        String handledStr = Utils.specificEllipsis(mBoardRoom, name, peopleContent);
        mBoardRoom.setText(handledStr);
    }

    /**
     * The more icon is visible only for status 1 or 2. The click handler is rebound on each
     * refresh and passes the bean current at click time.
     */
    private void updateMoreView(boolean mModify) {
        boolean isStatus1 = mConferenceListBean.getStatus() == 1;
        boolean isStatus2 = mConferenceListBean.getStatus() == 2;
        boolean showMore = isStatus1 || isStatus2;
        mMoreView.setVisibility(showMore ? View.VISIBLE : View.GONE);
        mMoreView.setOnClickListener(v -> {
            if (conferenceDetailListener != null) {
                conferenceDetailListener.onMoreClick(mConferenceListBean);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * The bottom bar exists only for status 1 or 2. Edit appears when the user can modify the
     * conference, and Join only at status 2. Listeners are set again on every refresh, which
     * replaces the previous ones.
     */
    private void updateBottomBtn(boolean mModify) {
        int status = mConferenceListBean.getStatus();
        if (status != 1 && status != 2) {
            mBottomLayout.setVisibility(View.GONE);
        } else {
            mBottomLayout.setVisibility(View.VISIBLE);
            if (mModify) {
                mEdit.setVisibility(View.VISIBLE);
                mEdit.setOnClickListener(v -> {
                    if (conferenceDetailListener != null) {
                        conferenceDetailListener.onEditClick(mConferenceListBean);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            } else {
                mEdit.setVisibility(View.GONE);
            }
            // 会议进行中才可加入
            if (2 == status) {
                mJoin.setVisibility(View.VISIBLE);
                mJoin.setText(R.string.conference_detail_join);
                mJoin.setOnClickListener(v -> {
                    if (conferenceDetailListener != null) {
                        conferenceDetailListener.onEnterClick(mConferenceListBean);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            } else {
                mJoin.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Paints the status badge: text and text colour come from the tables, and the background is a
     * new rectangle with 2dp rounded corners in the status's colour.
     */
    private void updateConferenceStateView() {
        int index = getStatusIndex();
        mConferenceStateView.setText(CONFERENCE_STATE_TEXT_RES[index]);
        mConferenceStateView.setTextColor(mContext.getResources().getColor(CONFERENCE_STATE_VIEW_TEXT_COLORS[index]));
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(mContext.getResources().getColor(CONFERENCE_STATE_VIEW_BG_COLORS[index]));
        drawable.setCornerRadius(ZegoAndroidUtils.dp2px(mContext, 2));
        mConferenceStateView.setBackground(drawable);
    }

    /**
     * Maps server status codes to table indexes: 2 gives 1, 4 gives 2, 8 gives 3. Any other value,
     * including 1, falls back to index 0, so an unknown status is shown as not started.
     */
    private int getStatusIndex() {
        switch (mConferenceListBean.getStatus()) {
            case 2:
                return 1;
            case 4:
                return 2;
            case 8:
                return 3;
            default:
                return 0;
        }

    }

    /**
     * The password row is shown only when a password is present and the user can modify the
     * conference. Each refresh puts back the masked label, accent colour and clickability, so a
     * password revealed earlier is hidden again.
     */
    private void resetPassword() {
        boolean isPasswordValid =
                !TextUtils.isEmpty(mConferenceListBean.getPassword()); // 是否有密码
        boolean isEditPasswordPower = mConferenceListBean.canModify(); // 是否可编辑
        boolean showPassword = isPasswordValid ? isEditPasswordPower : false;
        if (showPassword) {
            mPasswordLayout.setVisibility(View.VISIBLE);
            mPasswordView.setText(mContext.getText(R.string.conference_detail_show_pwd));
            mPasswordView.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
            mPasswordView.setClickable(true);
        } else {
            mPasswordLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the label with the actual password in black and turns clicking off, so further taps
     * do nothing until the next resetPassword.
     */
    private void showPassword() {
        String password = mConferenceListBean.getPassword();
        mPasswordView.setText(password);
        mPasswordView.setTextColor(Color.parseColor("#000000"));
        mPasswordView.setClickable(false);
    }

    /**
     * Requires mConferenceListBean to be set, because its ids are read before the request. The ids
     * are captured in locals so that the password request uses the same ids even though the bean
     * is replaced in the callback.
     */
    public void getConferenceDetail() {
        startLoading();
        String conferenceId = mConferenceListBean.getId();
        String instanceId = mConferenceListBean.getInstanceId();
        ZegoConferenceManager.getInstance()
                .getConferenceDetail(conferenceId, instanceId,
                        (seq, error, jsonResult) -> {
                            Logger.i(TAG, "getConferenceDetail() called jsonResult = " + jsonResult);
                            // A response that arrives after the dialog closed is ignored without
                            // changing any view.
                            if (mInnerDialog == null || !mInnerDialog.isShowing()) {
                                return;
                            }
                            if (error == 0) {
                                try {

                                    // Parses with the shared Gson instance. A null result, for
                                    // example from an empty body, is treated as a load failure.
                                    ConferenceListBean conferenceListBean =
                                            ZegoSdkManager.gson.fromJson(jsonResult,
                                                    ConferenceListBean.class);
                                    Logger.i(TAG, "getConferenceDetail() conferenceListBean = " + conferenceListBean);
                                    if (conferenceListBean == null) {
                                        onLoad(false);
                                        return;
                                    }
                                    // The bean is replaced before the status check. For a
                                    // cancelled conference (status 8) the listener is told, and
                                    // the method returns without onLoad, so the loading state
                                    // stays visible.
                                    mConferenceListBean = conferenceListBean;
                                    // 过滤已取消的会议
                                    if (mConferenceListBean.getStatus() == 8) {
                                        if (conferenceDetailListener != null) {
                                            conferenceDetailListener.conferenceNotExited();
                                        }
                                        return;
                                    }
                                    // For an encrypted conference the refresh waits for the
                                    // password request. Otherwise the views are filled and the
                                    // loading state is cleared right away.
                                    boolean passwordValid =
                                            mConferenceListBean.isEncrypted(); // 是否有密码
                                    if (passwordValid) {
                                        getPassword(conferenceId, instanceId, conferenceListBean);
                                    } else {
                                        refreshConferenceDetail();
                                        onLoad(true);
                                    }
                                } catch (Exception e) {
                                    onLoad(false);
                                    e.printStackTrace();
                                    for (int i = 0; i < e.getStackTrace().length; i++) {
                                        Logger.i(TAG, "getConferenceDetail,error: " + e.getStackTrace()[i].toString());
                                    }
                                }
                            } else if (error == 20001) {
                                if (conferenceDetailListener != null) {
                                    conferenceDetailListener.conferenceNotExited();
                                }
                                startLoading();
                                dismiss();
                                ToastUtils.showTopWarning(R.string.conference_detail_get_failed);
                            } else {
                                // Any other error code leaves the dialog open with the retry area
                                // visible.
                                onLoad(false);
                                Logger.i(TAG, "getConferenceDetail() fail in getting details error = " + error);
                            }
                        });
    }

    /**
     * Sets the password on the bean passed in, which is the same object already stored in
     * mConferenceListBean, so refreshConferenceDetail shows it. The loading state is cleared
     * before the refresh, and a failed request shows the retry area.
     */
    private void getPassword(String conferenceId, String instanceId, ConferenceListBean conferenceListBean) {
        ZegoConferenceManager.getInstance()
                .getPassword(conferenceId, instanceId, (seq, error, password) -> {
                    Logger.i(TAG, "onGetPassword() called with: seq = [" + seq + "], error = [" + error + "]");
                    if (mInnerDialog == null || !mInnerDialog.isShowing()) {
                        return;
                    }
                    if (error == 0) {
                        onLoad(true);
                        conferenceListBean.setPassword(password);
                        refreshConferenceDetail();
                    } else {
                        onLoad(false);
                    }
                });
    }

    /**
     * Lists attendees joined by "、", with the trailing separator removed. An attendee with id 0 is
     * shown by email, any other by name. For example, Ann (id 5) and b@x (id 0) give "Ann、b@x" and
     * a count of 2. A null list gives empty text and a count of 0.
     */
    private void updateAttendees() {
        List<ConferenceListBean.AttendeesBean> attendees = mConferenceListBean.getAttendees();
        StringBuilder sb = new StringBuilder();
        if (attendees != null) {
            for (ConferenceListBean.AttendeesBean attendee : attendees) {
                if (attendee.getId() == 0) { // id为0时显示邮箱
                    sb.append(attendee.getEmail());
                    sb.append("、");
                } else {
                    sb.append(attendee.getName());
                    sb.append("、");
                }
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            mAttendeesView.setText(sb.toString());
            mAttendeeCountView.setText(String.format(mContext.getString(R.string.conference_detail_count),
                    attendees.size()));
        } else {
            mAttendeesView.setText("");
            mAttendeeCountView.setText(String.format(mContext.getString(R.string.conference_detail_count),
                    0));
        }
    }

    /**
     * Shows the spinner area and hides the retry area. The detail fetch, the 20001 error path and
     * the retry click each call this first.
     */
    private void startLoading() {
        mEmptyLayout.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingDrawable.start();
        mLoadFailedLayout.setVisibility(View.GONE);
    }

    /**
     * Hides the spinner area and stops the animation but does not touch the retry area; onLoad
     * decides that.
     */
    private void stopLoading() {
        mEmptyLayout.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        mLoadingDrawable.stop();
    }

    /**
     * Ends a load: the spinner always goes away, and the retry area is shown only on failure.
     */
    private void onLoad(boolean success) {
        stopLoading();
        if (!success) {
            mLoadFailedLayout.setVisibility(View.VISIBLE);
        } else {
            mLoadFailedLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 监听会议详情
     */
    public interface ConferenceDetailDialogListener {

        /**
         * 编辑按钮监听
         *
         * @param conferenceListBean 会议详情数据
         */
        void onEditClick(ConferenceListBean conferenceListBean);

        /**
         * 进入会议的按钮监听
         *
         * @param conferenceListBean 会议详情数据
         */
        void onEnterClick(ConferenceListBean conferenceListBean);

        /**
         * Fired from the more icon, which is visible only for status 1 or 2.
         */
        void onMoreClick(ConferenceListBean conferenceListBean);

        /**
         * 分享按钮监听
         *
         * @param conferenceListBean 会议详情数据
         */
        void onShare(ConferenceListBean conferenceListBean);

        /**
         * Fired when the fetched conference has status 8 or the request fails with 20001. Only in
         * the 20001 case does this dialog then dismiss itself.
         */
        void conferenceNotExited();
    }
}
