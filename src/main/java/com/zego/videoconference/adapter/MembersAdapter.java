/*
 * Lists meeting members with their names and their camera, speaker, microphone and permission
 * toggles. mDataList holds every member and is kept sorted. The rows are bound from mFilterList, a
 * separate list that a Filter builds from a copy of mDataList and the last search text. Membership
 * changes go through refreshList, which sorts and reruns the filter, and the view updates once the
 * filter publishes. Taps on the toggles are checked against mIsLocked, mIsMaster and whether the
 * row is the local user, then passed to ZegoUserManager. The resulting state arrives through the
 * on...Changed methods, which edit the shared member objects and redraw.
 */
package com.zego.videoconference.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.zego.videoconference.R;
import com.zego.videoconference.model.stream.ZegoStreamManager;
import com.zego.videoconference.model.user.UserModel;
import com.zego.videoconference.model.user.ZegoUserManager;
import com.zego.videoconference.utils.NaturalOrderComparator;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.utils.ZegoJavaUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MembersAdapter extends BaseRecyclerViewAdapter<UserModel> implements Filterable {
    private static final String TAG = "MembersAdapter";

    /**
     * Starts true, so every toggle ignores taps and the optional controls stay hidden until
     * setIsLock(false) is called.
     */
    private boolean mIsLocked = true;

    /**
     * Read by the bind code and the click handlers to decide who may change other members'
     * microphones and permissions.
     */
    private volatile boolean mIsMaster;

    /**
     * The rows actually shown. getItemCount and onBindViewHolder read only this list, which stays
     * empty until a filter pass has published.
     */
    private ArrayList<UserModel> mFilterList = new ArrayList<>();

    /**
     * The last search text, written by the filter and reused by refreshList so that a new member
     * list keeps the current search.
     */
    private volatile String mFilterString = "";

    public MembersAdapter(Context context) {
        super(context);
    }

    public void setIsMaster(boolean isMaster) {
        mIsMaster = isMaster;
    }

    public void setIsLock(boolean isLock) {
        mIsLocked = isLock;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_member_list;
    }

    @Override
    protected void convert(BaseRecyclerViewAdapter.ViewHolder viewHolder, int position, final UserModel userModel) {
        TextView memberTextView = (TextView) viewHolder.getView(R.id.memberlist_name_textview);
        ImageView speakerImageView = (ImageView) viewHolder.getView(R.id.memberlist_speaker_imageview);
        ImageView cameraImageView = (ImageView) viewHolder.getView(R.id.memberlist_camera_imageview);
        ImageView micImageView = (ImageView) viewHolder.getView(R.id.memberlist_mic_imageview);
        ImageView authoriseImageView = (ImageView) viewHolder.getView(R.id.memberlist_authorize_imageview);

        memberTextView.setText(userModel.getUserName());

        // isSelf decides which controls the local user sees and may use on their own row.
        boolean isSelf = ZegoUserManager.getInstance().isSelf(userModel.getUserId());

        initCamera(userModel, cameraImageView, isSelf);
        initSpeaker(userModel, speakerImageView, isSelf);
        initMicrophone(userModel, micImageView, isSelf);
        initAuthority(userModel, authoriseImageView);

    }

    private void initCamera(UserModel userModel, ImageView cameraImageView, boolean isSelf) {
        cameraImageView.setSelected(userModel.isCameraEnable());
        setOnCameraClicked(userModel, cameraImageView, isSelf);
        // The camera icon shows when the camera is on, or on the local user's own row while the
        // list is unlocked.
        if (userModel.isCameraEnable() || (isSelf && !mIsLocked)) {
            cameraImageView.setVisibility(View.VISIBLE);
        } else {
            cameraImageView.setVisibility(View.GONE);
        }
    }

    /**
     * One timestamp serves the whole adapter, so the 300 ms window covers camera taps on any row,
     * not just on the same row.
     */
    private long lastCameraClickedTime;

    private void setOnCameraClicked(final UserModel userModel, ImageView cameraImageView, final boolean isSelf) {
        cameraImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsLocked) {
                    return;
                }

				/* Only camera owner & manager controls owner's camera */
                if (!isSelf && !ZegoUserManager.getInstance().getUserModel().isManager()) {
                    return;
                }

                // The requested state is the opposite of what the icon shows. The icon itself
                // changes only when onCameraStatusChanged reports the result and the row is bound
                // again.
                final boolean cameraEnable = !v.isSelected();

                long curTime = System.currentTimeMillis();

                /* Ignore clicks within 300 ms of the previous one */
                if ((curTime - lastCameraClickedTime) > 300) {
                    lastCameraClickedTime = curTime;
                    ZegoUserManager.getInstance().enableCamera(userModel.getUserId(), cameraEnable);
                }
            }
        });
    }

    private void initSpeaker(UserModel userModel, ImageView speakerImageView, boolean isSelf) {
        speakerImageView.setSelected(userModel.isSpeakerEnable());
        setOnSpeakerClicked(userModel, speakerImageView);
        // The speaker control is never shown on the local user's own row. On other rows it shows
        // when the speaker is on or the list is unlocked; INVISIBLE keeps its space.
        if (!isSelf && (userModel.isSpeakerEnable() || !mIsLocked)) {
            speakerImageView.setVisibility(View.VISIBLE);
        } else {
            speakerImageView.setVisibility(View.INVISIBLE);
        }
    }

    private void initAuthority(UserModel userModel, ImageView authoriseImageView) {
        // Any non-zero permission value counts as authorised. The icon shows when the member is
        // authorised, or to the master while the list is unlocked.
        authoriseImageView.setSelected(userModel.getPermissions() != 0);
        setOnAuthorityClicked(userModel, authoriseImageView);
        if (authoriseImageView.isSelected() || (!mIsLocked && mIsMaster)) {
            authoriseImageView.setVisibility(View.VISIBLE);
        } else {
            authoriseImageView.setVisibility(View.INVISIBLE);
        }
    }

    private void initMicrophone(UserModel userModel, ImageView micImageView, boolean isSelf) {
        micImageView.setSelected(userModel.isMicEnable());
        setOnMicClicked(userModel, micImageView);
        // The mic icon shows when the mic is on, or while unlocked to the master or on the local
        // user's own row.
        if (micImageView.isSelected() || (!mIsLocked && (mIsMaster || isSelf))) {
            micImageView.setVisibility(View.VISIBLE);
        } else {
            micImageView.setVisibility(View.INVISIBLE);
        }
    }

    private void setOnSpeakerClicked(final UserModel user, ImageView speakerImageView) {
        speakerImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsLocked) {
                    return;
                }
                // The member is looked up again by id in mDataList, because updateData may have
                // replaced the object this listener captured. Changing the current object updates
                // the shown row through the shared reference.
                for (UserModel userModel : mDataList) {
                    if (userModel.getUserId().equals(user.getUserId())) {
                        boolean speakerEnable = !v.isSelected();
                        userModel.setSpeakerEnable(speakerEnable);
                        String streamId = ZegoStreamManager.getInstance().getMainStreamId(userModel.getUserId());
                        // The speaker is switched only when the member has a main stream id; the
                        // local flag and the redraw happen either way.
                        if (ZegoJavaUtil.strHasContent(streamId)) {
                            ZegoUserManager.getInstance().enableSpeaker(streamId, speakerEnable);
                        }
                        notifyDataSetChanged();
                        break;
                    }
                }

            }
        });
    }

    private void setOnAuthorityClicked(final UserModel user, ImageView authoriseImageView) {
        authoriseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the master may toggle permissions, and never those of a manager.
                if (mIsLocked || user.isManager() || !mIsMaster) {
                    return;
                }
                // Tapping an authorised icon sends 0 and tapping an unauthorised one sends 3. The
                // icon changes when onPermissionChanged arrives with the new value.
                boolean authorization = !v.isSelected();

                // Open or close the permissions of remote user.
                int permission = authorization ? 3 : 0;
                ZegoUserManager.getInstance().setPermissions(user.getUserId(), permission);
            }
        });
    }

    private void setOnMicClicked(final UserModel user, final ImageView micImageView) {
        micImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIsLocked) {
                    return;
                }
                // Only the master may switch other members' microphones; anyone may switch their
                // own.
                if (!mIsMaster && !ZegoUserManager.getInstance().isSelf(user.getUserId())) {
                    return;
                }
                boolean micEnabled = !view.isSelected();
                ZegoUserManager.getInstance().enableMic(user.getUserId(), micEnabled);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the filtered list, so a search that matches nobody shows an empty list
        // even when members exist.
        return mFilterList.size();
    }

    @Override
    public Filter getFilter() {
        // The copy is taken on the calling thread because the Filter runs performFiltering on a
        // worker thread, while mDataList may keep changing.
        final ArrayList<UserModel> dataSnapshot = new ArrayList<>(mDataList);
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                Logger.printLog(TAG, "performFiltering() mFilterList.size = "
                        + mFilterList.size() + ", mDataList size = " + dataSnapshot.size());
                mFilterString = charSequence.toString();
                ArrayList<UserModel> filteredList = new ArrayList<>();

                // Matching is a case-sensitive substring test on the user name: "an" matches
                // "Jane" but not "Anna". Empty text keeps every member.
                if (mFilterString.isEmpty()) {
                    filteredList.addAll(dataSnapshot);
                } else {
                    for (UserModel user : dataSnapshot) {
                        if (user.getUserName().contains(mFilterString)) {
                            Logger.printLog(TAG, "charString = " + mFilterString + ", user.getName() = " + user.getUserName());
                            filteredList.add(user);
                        }
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;

            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // publishResults runs on the main thread and swaps in the new list before
                // redrawing.
                mFilterList = (ArrayList<UserModel>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public void setData(List<UserModel> list) {
        super.setData(list);
        // Each replacement of the member list is sorted and filtered again. Until the filter
        // publishes, the rows still show the previous filtered list.
        refreshList();
    }


    /**
     * Sort by weight, highest first, then by user name in natural order
     */
    private void sort() {
        final NaturalOrderComparator naturalOrderComparator = new NaturalOrderComparator();
        // Higher weight comes first, so with weights 5 and 2 the member with 5 is placed first.
        // Equal weights fall back to the name comparator.
        Collections.sort(mDataList, (o1, o2) -> {
            if (o1.getWeight() == o2.getWeight()) {
                return naturalOrderComparator.compare(o1.getUserName(), o2.getUserName());
            }

            return o1.getWeight() > o2.getWeight() ? -1 : 1;
        });
    }

    @Override
    public void addData(List<UserModel> list) {
        super.addData(list);
        Logger.printLog(TAG, "userModel addData() = ");
        refreshList();
    }

    @Override
    public void addData(UserModel userModel) {
        super.addData(userModel);
        refreshList();
    }

    public void removeData(String userId) {
        // The method returns right after removing the first match, so the loop never continues
        // over the changed list.
        for (UserModel user : mDataList) {
            if (user.getUserId().equals(userId)) {
                mDataList.remove(user);
                refreshList();
                return;
            }
        }
    }

    //Use userId for comparison, and update user information in Adapter.
    public void updateData(UserModel userModel) {
        for (UserModel user : mDataList) {
            if (user.getUserId().equals(userModel.getUserId())) {
                // The replacement is written into both lists at the old object's positions. The
                // list is not sorted again here, so a changed weight takes effect at the next
                // refreshList.
                mDataList.set(mDataList.indexOf(user), userModel);
                int filterIndex = mFilterList.indexOf(user);
                if (filterIndex >= 0) {
                    mFilterList.set(filterIndex, userModel);
                }
                notifyDataSetChanged();
                return;
            }
        }

        // An unknown user id is treated as a new member and goes through addData, which sorts and
        // filters again.
        addData(userModel);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewAdapter.ViewHolder holder, int position) {
        // The row's position is stored as the view's tag, and the model comes from the filtered
        // list at that position.
        holder.getConvertView().setTag(position);
        convert(holder, position, mFilterList.get(position));
    }

    public void onMicStatusChanged(String userId, boolean enable) {
        // The filtered list shares its objects with mDataList, so a change made here also reaches
        // the visible row.
        for (UserModel user : mDataList) {
            if (userId.equals(user.getUserId())) {
                user.setMicEnable(enable);
                notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * As in the microphone case, the edit reaches the shown row because both lists hold the same
     * objects.
     */
    public void onCameraStatusChanged(String userId, boolean enable) {
        for (UserModel user : mDataList) {
            if (userId.equals(user.getUserId())) {
                user.setCameraEnable(enable);
                notifyDataSetChanged();
                return;
            }
        }
    }

    public void onSpeakerStatusChanged(String userId, boolean enable) {
        for (UserModel user : mDataList) {
            if (userId.equals(user.getUserId())) {
                user.setSpeakerEnable(enable);
                notifyDataSetChanged();
                return;
            }
        }
    }

    public void onPermissionChanged(String userId, long permission) {
        for (UserModel user : mDataList) {
            if (userId.equals(user.getUserId())) {
                user.setPermissions(permission);
                notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * Sorting comes first so that the copy getFilter takes is already in order, and the filtered
     * list keeps that order.
     */
    public void refreshList() {
        sort();
        getFilter().filter(mFilterString);
    }
}
