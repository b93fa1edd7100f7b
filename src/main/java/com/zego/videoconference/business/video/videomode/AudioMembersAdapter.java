/*
 * Shows the members of an audio room in a RecyclerView list and routes live sound levels to the
 * rows. Each added UserModel becomes an AudioMember snapshot, and the list is kept sorted by role
 * weight and then by enter time. Each holder registers a listener in bindData, in a SparseArray
 * keyed by the member id's hashCode, and updateSoundLevel finds the row showing that id through
 * it. addData, updateData and removeData only change and resort the list, so callers must call
 * notifyDataSetChanged afterwards; reset and refresh notify on their own.
 */
package com.zego.videoconference.business.video.videomode;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zego.videoconference.R;
import com.zego.videoconference.business.video.WaveImageView;
import com.zego.videoconference.utils.Utils;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.manager.user.UserModel;
import com.zego.zegosdk.manager.user.ZegoUserManager;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Description: 语音房 成员列表
 */
public class AudioMembersAdapter extends RecyclerView.Adapter {

    private static final String TAG = "AudioMembersAdapter";

    /**
     * Kept sorted after every add, update and remove, so adapter positions follow the role and
     * enter-time order.
     */
    private ArrayList<AudioMember> mAudioMembers = new ArrayList<>();
    /**
     * Created lazily on the first bind, so it stays null until a holder is bound and
     * updateSoundLevel does nothing before then.
     */
    private SparseArray<SoundLevelListener> mSoundLevelListeners;

    public AudioMembersAdapter() {
        // Stable ids come from getItemId, which uses the hash of the member's user id.
        setHasStableIds(true);
    }

    public void reset() {
        mAudioMembers.clear();
        notifyDataSetChanged();
    }

    public void addData(UserModel userModel) {
        // A user id already in the list is ignored, so repeated enter or mic-on events never add a
        // second row.
        for (AudioMember audioMember : mAudioMembers) {
            Logger.i(TAG, "addData() called with: userModel = [" + userModel + "]");
            if (audioMember.id.equals(userModel.getUserId())) {
                Logger.i(TAG, "addData() audioMember.id = " + audioMember.id);
                return;
            }
        }
        // Role, name and enter time are copied once; later role changes only arrive through
        // updateData.
        AudioMember audioMember = new AudioMember();
        audioMember.id = userModel.getUserId();
        audioMember.role = userModel.getRole();
        audioMember.name = userModel.getUserName();
        // Starts silent until the first sound-level callback for this user arrives.
        audioMember.soundLevel = 0;
        audioMember.enterTime = userModel.getEnterTime();
        mAudioMembers.add(audioMember);
        sortMembers();
    }

    public void updateData(String userId) {
        for (AudioMember audioMember : mAudioMembers) {
            if (audioMember.id.equals(userId)) {
                // The role is re-read from the user manager and the list is resorted, because the
                // sort weight depends on role; an id not in the list changes nothing.
                UserModel userModel = ZegoUserManager.getInstance().getUserModel(userId);
                audioMember.role = userModel.getRole();
                sortMembers();
                break;
            }
        }
    }

    public void removeData(String userId) {
        for (AudioMember audioMember : mAudioMembers) {
            if (audioMember.id.equals(userId)) {
                // The listener is dropped first, so later levels for a departed id reach no
                // holder.
                removeSoundLevelListener(userId);
                mAudioMembers.remove(audioMember);
                sortMembers();
                // Breaking right after the remove stops the for-each from stepping over the
                // modified list.
                break;
            }
        }
    }

    public void updateSoundLevel(String userId, int soundLevel) {
        if (mSoundLevelListeners == null || mAudioMembers == null) return;
        for (int i = 0; i < mAudioMembers.size(); i++) {
            AudioMember audioMember = mAudioMembers.get(i);
            if (userId.equals(audioMember.id)) {
                // The level is stored on the member as well, so a later bind shows it even if no
                // row is on screen now.
                audioMember.soundLevel = soundLevel;
                // Found by the same id hash that addSoundLevelListener used when the row was
                // bound.
                SoundLevelListener soundLevelListener = mSoundLevelListeners.get(audioMember.id.hashCode());
                if (soundLevelListener != null) {
                     soundLevelListener.onChanged(soundLevel);
                }
                return;
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View inflate = layoutInflater.inflate(R.layout.item_audio_member, parent, false);
        return new AudioMemberHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AudioMemberHolder audioMemberHolder = (AudioMemberHolder) holder;
        audioMemberHolder.bindData(mAudioMembers.get(position));
    }

    @Override
    public long getItemId(int position) {
        return mAudioMembers.get(position).id.hashCode();
    }

    @Override
    public int getItemCount() {
        return mAudioMembers == null ? 0 : mAudioMembers.size();
    }

    public class AudioMemberHolder extends RecyclerView.ViewHolder {
        private static final String NAME_FORMATTER = "%s %s";
        private WaveImageView mWaveImageView;
        private TextView mName;
        private SoundLevelListener mSoundLevelListener;

        public AudioMemberHolder(@NonNull View itemView) {
            super(itemView);
            mWaveImageView = itemView.findViewById(R.id.wave);
            mName = itemView.findViewById(R.id.name);
        }
        /**
         * A recycled holder first unregisters its old listener by identity, so it stops getting
         * levels for the member it showed before, and then registers a new listener under the new
         * member's id.
         */
        public void bindData(AudioMember audioMember) {
            if (mSoundLevelListeners != null && mSoundLevelListener != null) {
                int index = mSoundLevelListeners.indexOfValue(mSoundLevelListener);
                if (index >= 0) {
                    mSoundLevelListeners.removeAt(index);
                }
            }
            mSoundLevelListener = soundLevel -> {
                updateSoundLevel(soundLevel);
            };
            AudioMembersAdapter.this.addSoundLevelListener(audioMember.id, mSoundLevelListener);
            updateSoundLevel(audioMember.soundLevel);

            String roleName;
            // Roles 1, 32 and 4 each get a suffix string resource after the name; any other role
            // gets no suffix and is logged.
            switch (audioMember.role) {
                case 1:
                    roleName = mName.getResources().getString(R.string.name_suffix_host);
                    break;
                case 32:
                    roleName = mName.getResources().getString(R.string.name_suffix_admin);
                    break;
                case 4:
                    roleName = mName.getResources().getString(R.string.member_list_name_suffix_assist_host);
                    break;
                default:
                    roleName = "";
                    Logger.i(TAG, "bindData() audioMember.role = " + audioMember.role);
                    break;
            }
            mName.setText(Utils.specificEllipsis(mName, audioMember.name, roleName));
        }

        public void updateSoundLevel(int soundLevel) {
            mWaveImageView.updateSoundLevel(soundLevel);
        }
    }

    private class AudioMember implements Comparable<AudioMember> {
        private String id;
        private String name;
        private int soundLevel;
        private int role;
        private long enterTime;

        // Lower weight sorts first
        private int getWeight() {
            // Worked mapping: role 1 gives 2, role 32 gives 4, role 4 gives 8, role 2 gives 16 and
            // every other role gives 32.
            switch (role) {
                case 1:
                    return 2;
                case 2:
                    return 16;
                case 32:
                    return 4;
                case 4:
                    return 8;
                default:
                    return 32;
            }
        }

        @Override
        public int compareTo(AudioMember am) {
            // The lower weight comes first. For the same weight (always so for the same role), the
            // earlier enterTime comes first. Equal keys return 0.
            if (this.getWeight() == am.getWeight()) {
                // Example: two role-1 members entering at 100 and 300 sort with the one at 100
                // first, and a role-4 member (weight 8) sorts ahead of any role-2 member (weight
                // 16) whatever their enter times.
                return Long.compare(this.enterTime, am.enterTime);
            }
            return Integer.compare(this.getWeight(), am.getWeight());
        }
    }

    private void sortMembers() {
        // Collections.sort is stable, so members that compare equal keep their insertion order.
        Collections.sort(mAudioMembers);
    }

    public void refresh() {
        sortMembers();
        notifyDataSetChanged();
    }

    public interface SoundLevelListener {
        void onChanged(int soundLevel);
    }

    private void addSoundLevelListener(String id, SoundLevelListener soundLevelListener) {
        if (mSoundLevelListeners == null) {
            mSoundLevelListeners = new SparseArray<>();
        }
        // If the same id is bound again, append replaces the existing entry for that key instead
        // of adding a second one.
        mSoundLevelListeners.append(id.hashCode(), soundLevelListener);
    }

    private void removeSoundLevelListener(String id) {
        if (mSoundLevelListeners == null) {
            return;
        }
        mSoundLevelListeners.remove(id.hashCode());
    }

}
