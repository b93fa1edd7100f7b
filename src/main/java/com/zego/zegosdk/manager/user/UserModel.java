/*
 * Holds one conference participant's state: identity, role, permission bits, mic, camera and
 * speaker flags, enter time and waiting state, plus the stream ids and video modules the
 * participant owns. An instance is built either empty or from an SDK ZegoUserModel, and stream ids
 * are then added and removed as streams appear. Publish stream ids and titles come from
 * ZegoStreamManager, using this user and a conferenceId that must be set first. getWeight and
 * compareTo sort the local user first, then by role and permission, then by earliest entry.
 */
package com.zego.zegosdk.manager.user;

import com.zego.user.ZegoUserModel;
import com.zego.zegosdk.manager.cmodule.videomodule.VideoModuleModel;
import com.zego.zegosdk.manager.stream.ZegoStreamManager;
import com.zego.zegosdk.utils.ZegoJavaUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserModel implements Comparable<UserModel>{

    /**
     * Role values are compared with == throughout this class, so a role holds exactly one of these
     * constants and is not treated as a combination of bits.
     */
    public static final int ROLE_HOST			= 1;
    public static final int ROLE_ATTENDEE	= 2;


    public static final int ROLE_ADMIN		= 32;
    public static final int ROLE_ATTENDEE_ASSIST_HOST	= 4;

    private String		userId;

    /**
     * Keyed by module id, so adding a second module with the same id replaces the first.
     */
    private HashMap<Long, VideoModuleModel > videoModuleModels;

    /**
     * Kept free of duplicates by addStreamId, in insertion order, which decides which main stream
     * getMainStreamId returns first.
     */
    private List<String> streamList;

    private String		userName;
    private int			role;
    private long		permissions;
    private boolean		isMicEnable;
    private boolean		isCameraEnable;
    /**
     * Defaults to true and is not set by the ZegoUserModel constructor, so only setSpeakerEnable
     * turns it off.
     */
    private boolean		isSpeakerEnable = true;
    private long 		enterTime;

    private boolean		mIsWaiting;

    /**
     * Stays null until setConferenceId is called, and the main-stream publish getters throw while
     * it is empty.
     */
    private String conferenceId;


    /**
     * Scans the module map and returns the stream id of a share-screen module, or null if there is
     * none; HashMap order is unspecified, so with several such modules any one of them may be
     * returned.
     */
    public String getScreenShareStreamId() {
        HashMap<Long, VideoModuleModel > models = videoModuleModels;
        for(VideoModuleModel model : models.values()){
            if(model.isShareScreen()){
                return model.getStreamId();
            }
        }
        return null;
    }

    /**
     * Only drops the id from streamList; the share-screen entry in videoModuleModels stays until
     * removeVideoModuleModel is called.
     */
    public void removeScreenShareStreamId(){
        String streamId = getScreenShareStreamId();
        if(ZegoJavaUtil.strHasContent(streamId)){
            removeStreamId(streamId);
        }
    }

    @Deprecated
    public String getVideoStreamId() {
        return getMainStreamId();
    }

    /**
     * Returns the first id in streamList that ZegoStreamManager classifies as a main stream, or
     * null when none match.
     */
    public String getMainStreamId() {
        for (String streamId : streamList) {
            if(ZegoStreamManager.isMainStream(streamId)){
                return streamId;
            }
        }
        return null;
    }

    public void addStreamId(String streamId) {
        // The contains check makes a repeated add a no-op, at the cost of a linear scan.
        if(!streamList.contains(streamId)){
            streamList.add(streamId);
        }
    }

    public void removeStreamId(String streamId){
        // Removes the first matching entry and does nothing if the id is absent.
        streamList.remove(streamId);
    }

    public long getEnterTime() {
        return enterTime;
    }

    public void setEnterTime(long enterTime) {
        this.enterTime = enterTime;
    }

    /**
     * Leaves userId, userName and conferenceId null and role 0, which matches none of the role
     * constants.
     */
    public UserModel(){
        videoModuleModels = new HashMap<>();
        streamList = new ArrayList<>();

    }

    public static UserModel newInstance(ZegoUserModel userModel){
        return new UserModel(userModel);
    }
    public UserModel(ZegoUserModel userModel){
        // This chains to Object's constructor, not to UserModel(), so both collections have to be
        // created again below.
        super();
        this.userId 			= userModel.id();
        this.userName			= userModel.name();
        this.isCameraEnable		= userModel.isVideoEnabled();
        // The SDK reports mute, so the mic flag is its negation: a muted user gets isMicEnable
        // false.
        this.isMicEnable 		= !userModel.isMute();
        this.permissions		= userModel.permissions();
        this.role				= userModel.role();
        enterTime               = userModel.enterTime();

        videoModuleModels = new HashMap<>();
        streamList = new ArrayList<>();

        // Only attendees can be waiting; every other role is forced to not waiting, whatever
        // waitfor() reports.
        if (role == ROLE_ATTENDEE) {
            mIsWaiting = userModel.waitfor() == 1;
        }else {
            mIsWaiting = false;
        }
    }

    public void addVideoModuleModel(VideoModuleModel videoModuleModel){
        videoModuleModels.put(videoModuleModel.getModuleId(), videoModuleModel);
    }

    public void removeVideoModuleModel(Long moduleId){
        videoModuleModels.remove(moduleId);
    }

    public HashMap<Long, VideoModuleModel> getVideoModuleModels() {
        return videoModuleModels;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Assist host and unknown roles fall to the default case, so role 4 yields the string "4".
     */
    public String getRoleName(){
        switch (role) {
            case ROLE_HOST:
                return "host";
            case ROLE_ATTENDEE:
                return "attendee";
            case ROLE_ADMIN:
                return "admin";
            default:
                return String.valueOf(role);
        }
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public boolean isAssistHost(){
        return role == ROLE_ATTENDEE_ASSIST_HOST;
    }

    public long getPermissions() {
        return permissions;
    }

    /**
     * Any non-zero permission bit counts; the individual bits are not inspected here.
     */
    public boolean hasPermission(){
        return permissions != 0;
    }

    public void setPermissions(long permissions) {
        this.permissions = permissions;
    }

    public boolean isMicEnable() {
        return isMicEnable;
    }

    public void setMicEnable(boolean micEnable) {
        isMicEnable = micEnable;
    }

    public boolean isCameraEnable() {
        return isCameraEnable;
    }

    public void setCameraEnable(boolean cameraEnable) {
        isCameraEnable = cameraEnable;
    }

    public boolean isSpeakerEnable() {
        return isSpeakerEnable;
    }

    public void setSpeakerEnable(boolean speakerEnable) {
        isSpeakerEnable = speakerEnable;
    }

    public void setConferenceId(String conferenceId) {
        this.conferenceId = conferenceId;
    }

    public String getPublishMainStreamId() {
        // The screen-share getters further down have no such check and pass conferenceId straight
        // through.
        if(ZegoJavaUtil.isStringEmpty(conferenceId)){
            throw new IllegalArgumentException("conferenceId 为空");
        }
        return ZegoStreamManager.getPublishMainStreamId(this, conferenceId);
    }

    public String getPublishMainStreamTitle() {
        if(ZegoJavaUtil.isStringEmpty(conferenceId)){
            throw new IllegalArgumentException("conferenceId 为空");
        }
        return ZegoStreamManager.getPublishMainStreamTitle(this,conferenceId);
    }

    /**
     * A main-stream view is shown when either camera or mic is on, so an audio-only user still
     * gets one.
     */
    public boolean showMainStreamView(){
        return isCameraEnable || isMicEnable;
    }


    public String getPublishScreenShareStreamId() {
        return ZegoStreamManager.getPublishScreenShareStreamId(this,conferenceId);
    }

    public String getPublishScreenShareStreamTitle() {
        return ZegoStreamManager.getPublishScreenShareStreamTitle(this,conferenceId);
    }


    public static boolean isIOSScreenStreamPushUser(String userId){
        // Throws NullPointerException for a null userId.
        if(userId.startsWith("i-rp-")){
            return true;
        }
        return false;
    }
    public boolean isSameUser(String user){
        if(isIOSScreenStreamPushUser(user)){
            // replace removes every occurrence of the prefix, not only the leading one; for
            // example "i-rp-abc" becomes "abc" before it is compared with userId.
            user = user.replace("i-rp-","");
        }
        return userId.equals(user);
    }


    /**
     * Assist hosts are excluded; only host and admin count.
     */
    public boolean isAdmin(){
        return getRole() == ROLE_HOST || getRole() == ROLE_ADMIN;
    }

    public boolean isHost() {
        return getRole() == ROLE_HOST;
    }


    public boolean isWaiting() {
        return mIsWaiting;
    }

    public void setIsWaiting(boolean isWaiting) {
        this.mIsWaiting = isWaiting;
    }

    /**
     * Lower weight sorts first: the local user gets 1, then host 2, admin 4, assist host 8, an
     * attendee with any permission 16, and one without 32; the self check reads ZegoUserManager at
     * call time, so a sorted list can go stale if that state changes.
     */
    public int getWeight(){
        if(!ZegoUserManager.getInstance().isSelf(userId)){
            if(role == ROLE_HOST){
                return 2;
            }
            if(role == ROLE_ADMIN){
                return 4;
            }
            if(role == ROLE_ATTENDEE_ASSIST_HOST){
                return 8;
            }
            return hasPermission()? 16:32;
        }
        return 1;
    }


    /**
     * Orders by ascending weight. Equal weights fall back to the earlier enterTime first. Returns
     * 0 when both weight and enterTime are equal.
     */
    @Override
    public int compareTo(UserModel o) {
        if(getWeight() == o.getWeight()){
            if(getEnterTime() == o.getEnterTime()){
                return  0;
            }
            if(getEnterTime() > o.getEnterTime()){
                return  1;
            }else {
                return  -1;
            }

        }
        // Equal weights have already returned above, so this branch only sees strict differences,
        // and >= acts as >.
        if(getWeight() >= o.getWeight()){
            return  1;
        }else {
            return  -1;
        }
    }

    /**
     * Smaller values rank earlier for video: the host always gets 0, and an admin's enterTime is
     * shifted back by 86,400,000, so an admin who entered at 100,000,000 (value 13,600,000) ranks
     * before an attendee who entered at 50,000,000.
     */
    public long getVideoWeight(){

        switch (role){
            case ROLE_HOST:
                return 0;
            case ROLE_ADMIN:
                return enterTime - 24L * 60 * 60 * 1000;
            default:
                return enterTime;
        }
    }

    @Override
    public String toString() {
        return "UserModel{" +
                "userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", role=" + role +
                ", permissions=" + permissions +
                ", isMicEnable=" + isMicEnable +
                ", isCameraEnable=" + isCameraEnable +
                ", isSpeakerEnable=" + isSpeakerEnable +
                ", enterTime=" + enterTime +
                ", publishTitle='" + streamList + '\'' +
                ", isWaiting=" + mIsWaiting +
                '}';
    }

    public String getSimpleMessage() {
        return "userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", isMicEnable=" + isMicEnable +
                ", isCameraEnable=" + isCameraEnable +
                ", isSpeakerEnable=" + isSpeakerEnable +
                ",videoStreamId='" + streamList + '\'' +
                '}';
    }
}
