/*
 * Holds one room member's identity, role, permission value, device switches and entry time, plus
 * the video modules and stream info records tied to that member. Stream info records are keyed by
 * stream id. Adding one also copies its id into the screen-share or camera slot, depending on
 * whether ZegoStreamManager treats it as an auxiliary stream. Publish ids and titles are built
 * from the user id, name and role, so those must be set before the publish setters run. Two sort
 * keys are offered: getWeight for member lists, and getVideoWeight with compareVideoWeight for
 * video order.
 */
package com.zego.videoconference.model.user;

import com.zego.streaminfo.ZegoStreamInfoModel;
import com.zego.user.ZegoUserModel;
import com.zego.videoconference.model.stream.ZegoStreamManager;
import com.zego.videoconference.model.videomodule.VideoModuleModel;
import com.zego.zegosdk.Logger.Logger;

import java.util.HashMap;
import java.util.Set;

public class UserModel {
    /**
     * 房间内的角色
     */
    public final static int ROLE_HOST = 1;
    public final static int ROLE_ATTENDEE = 2;
    /**
     * Roles are only ever compared for equality (in isManager, getWeight and getVideoWeight),
     * never tested as bit flags.
     */
    public final static int ROLE_MANAGER = 32;
    private static final String TAG = "UserModel";

    private String userId;
    private String userName;
    private int role;
    /**
     * getWeight treats any nonzero value as having permission and does not inspect individual
     * bits.
     */
    private long permissions;
    private boolean isMicEnable; //麦克风开启关闭状态 true:开 false:关
    private boolean isCameraEnable;
    /**
     * The speaker defaults to on, while mic and camera stay false unless set from the SDK model or
     * a setter.
     */
    private boolean isSpeakerEnable = true;
    private long enterTime;
    /**
     * These start empty and are filled by setStreamId. A later stream of the same kind overwrites
     * the earlier id.
     */
    private String videoStreamId = "" ;
    private String screenShareStreamId = "" ;

    /**
     * Keyed by module id, so adding a module whose id is already present replaces the old entry.
     */
    private HashMap<Long , VideoModuleModel> videoModuleModels;
    private HashMap<String, ZegoStreamInfoModel> zegoStreamInfoModels;
    /**
     * Both stay null until setPublishStreamId or setPublishStreamTitle is called.
     */
    private String publishStreamId ;
    private String publishTitle ;

    /**
     * 自己推流的流id规则如下
	 * a_main_$uid_$role_$suffix
	 * $uid	用户id
	 * $role	host 1	attendee 2	manager 32
     */
    private String mainStreamId = "";
    /**
     * These holders are independent of videoStreamId and screenShareStreamId, and setStreamId
     * never touches them.
     */
    private String auxStreamId = "";
    private String streamTitle = "";
    public  String getMainStreamId(){
        return this.mainStreamId;
    }
    public  void setMainStreamId(String streamId){
        this.mainStreamId=streamId;
    }
    public  String getAuxStreamId(){
        return this.auxStreamId;
    }
    public  void setAuxStreamId(String streamId){
        this.auxStreamId=streamId;
    }
    public  String getStreamTitle(){
        return this.streamTitle;
    }
    public  void setStreamTitle(String title){
        this.streamTitle=title;
    }
    public void  setScreenShareStreamId(final String streamId){
        screenShareStreamId = streamId ;
    }
    public  String getVideoStreamId(){
        return this.videoStreamId;
    }
    public  void setVideoStreamId(final  String streamId){
        videoStreamId= streamId ;
    }
    public long getEnterTime() {
        return enterTime;
    }

    /**
     * An id that ZegoStreamManager reports as auxiliary replaces screenShareStreamId. Every other
     * id replaces videoStreamId.
     */
    public void setStreamId(final String streamId) {
        if(ZegoStreamManager.isAuxStream(streamId)){
            setScreenShareStreamId(streamId);
        }else{
            setVideoStreamId(streamId);
        }
    }

    public void setEnterTime(long enterTime) {
        this.enterTime = enterTime;
    }

    public static UserModel newInstance(ZegoUserModel zegoUserModel) {
        UserModel model = new UserModel(zegoUserModel);
        return model;
    }

    /**
     * Identity fields stay null and role stays 0, which matches no role constant, so
     * getVideoWeight takes its default branch for such a model.
     */
    public UserModel(){
        videoModuleModels =new HashMap<>() ;
        zegoStreamInfoModels =new HashMap<>() ;
    }
    /**
     * 由 ZegoUserModel 初始化
     */
    public UserModel(ZegoUserModel model) {
        this.userId = model.id();
        this.userName = model.name();
        this.isCameraEnable = model.isVideoEnabled();
        // The SDK reports a mute flag, so the mic state is its inverse.
        this.isMicEnable = !model.isMute();
        this.permissions = model.permissions();
        this.role = model.role();
        this.enterTime = model.enterTime();
        videoModuleModels =new HashMap<>() ;
        zegoStreamInfoModels =new HashMap<>() ;
    }
    public  void  addVideoModuleModel(VideoModuleModel model){
      videoModuleModels.put(model.getModuleId(),model);
    }
    public  void  removeVideoModuleModel(Long moduleId){
        videoModuleModels.remove(moduleId);
    }
    /**
     * Records the stream and routes its id into the camera or screen-share slot.
     * removeZegoStreamInfoModel only drops the map entry and leaves those slots unchanged.
     */
    public  void addZegoStreamInfoModel(ZegoStreamInfoModel streamInfoModel){
        zegoStreamInfoModels.put(streamInfoModel.streamId(),streamInfoModel);
        setStreamId(streamInfoModel.streamId());
    }

    public  void removeZegoStreamInfoModel(final String streamId){
        zegoStreamInfoModels.remove(streamId);
    }
    public HashMap<Long, VideoModuleModel> getVideoModuleModels(){
        return  videoModuleModels ;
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

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public long getPermissions() {
        return permissions;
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

    /**
     * 这个变量，只标识，是否上过麦
     */
    private boolean isOnStage;

    public boolean isOnStage() {
        return isOnStage;
    }

    public void setOnStage(boolean onStage) {
        isOnStage = onStage;
    }

    /**
     * Returns the map's key set view, so it reflects later adds and removes, and removing a key
     * through it removes the record.
     */
    public Set<String> getStreamIds() {
        return zegoStreamInfoModels.keySet() ;
    }
    public void setPublishStreamId(String streamId){
        // Example: userId u1, role 2 and suffix 0 give a_main_u1_2_0. The role and user id must
        // already be set.
        publishStreamId = String.format("a_main_%s_%d_%s",userId,role,streamId) ;
    }
    public String   getPublishStreamId(){
        return publishStreamId ;
    }
    public void  setPublishStreamTitle(String title){
        // Example: title t, user name n and role 1 give t_n_1.
        publishTitle =String.format("%s_%s_%d",title,userName,role) ;
    }
    public  String  getPublishStreamTitle(){
        return  publishTitle ;
    }

    public boolean isManager() {
        // True for host or manager. Attendees and unknown roles give false.
        return (getRole() == UserModel.ROLE_HOST || getRole() == UserModel.ROLE_MANAGER);
    }

    /**
     * 用于排序的权重
     *              role > permission > camera > mic
     */
    public int getWeight() {
        // The host returns Integer.MAX_VALUE and outranks any sum. Otherwise the tiers add up. For
        // example, a manager with nonzero permissions, camera off and mic on scores 1000 + 100 + 1
        // = 1101. Lower tiers total at most 111, so they never reach the next tier.
        if(role == UserModel.ROLE_HOST){
            return  Integer.MAX_VALUE ;
        }
        int weight = 0 ;
        if(role == UserModel.ROLE_MANAGER){
            weight =1000 ;
        }

        if (permissions != 0) {
            weight += 100;
        }

        if (isCameraEnable) {
            weight += 10;
        }

        if (isMicEnable) {
            weight += 1;
        }

        return weight;
    }
    /**
     * 视频排序权重：主持人为 0，管理者为进入时间减一天，其他角色为进入时间
     */
    public long getVideoWeight() {
        // In an ascending sort the smallest value comes first. A manager's entry time is reduced
        // by 86,400,000, placing it ahead of attendees who entered less than that much later.
        // Attendees and unrecognized roles fall through to the plain entry time.
        switch (role) {
            case ROLE_MANAGER:
                return enterTime - 24 * 60 * 60 *1000 ;
            case ROLE_HOST:
                return 0 ;
            case ROLE_ATTENDEE:
            default:
                return enterTime ;
        }
    }
    /**
     * Returns -1, 0 or 1 by direct comparison rather than by casting a long difference to int,
     * which could overflow.
     */
    public  static int compareVideoWeight(UserModel model,UserModel userModel){
        if(model.getVideoWeight()>userModel.getVideoWeight()){
            return 1 ;
        }else if(model.getVideoWeight()<userModel.getVideoWeight()){
            return -1 ;
        }
            return 0 ;
    }

    /**
     * 存在非辅流（非屏幕共享）的视频模块，即视为已上麦
     */
    public  boolean alreadyOnStage(){
        Logger.printLog("UserModel","alreadyOnStage modulesize :"+videoModuleModels.size()) ;
        for (VideoModuleModel videoModuleModel:videoModuleModels.values()) {
            Logger.printLog("UserModel","videoModuleModel:"+videoModuleModel.getSimpleMessage());
            // Returns true at the first module whose stream is not auxiliary. No modules, or only
            // screen-share modules, give false.
            if(!ZegoStreamManager.isAuxStream(videoModuleModel.getStreamId())) {
                return true;
            }
        }
        return false ;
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
                ", videoStreamId='" + videoStreamId + '\'' +
                ", screenShareStreamId='" + screenShareStreamId + '\'' +
                ", publishStreamId='" + publishStreamId + '\'' +
                ", publishTitle='" + publishTitle + '\'' +
                '}';
    }
    /**
     * A shorter log form that leaves out role, permissions, entry time, and the screen-share and
     * publish fields.
     */
    public String getSimpleMessage() {
        return "userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", isMicEnable=" + isMicEnable +
                ", isCameraEnable=" + isCameraEnable +
                ", isSpeakerEnable=" + isSpeakerEnable +
                ",videoStreamId='" + videoStreamId + '\'' +"}";
    }
}
