/*
 * Holds the result of an update check, filled by Gson from the update JSON and read through
 * getters and setters. Fields with SerializedName take their snake_case JSON keys, and the rest
 * match by field name. The display version name is computed from the numeric target version rather
 * than read from its own field.
 */
package com.zego.videoconference.model;

import com.google.gson.annotations.SerializedName;

public class UpdateInfo {

    @SerializedName("local_version")
    private int localVersion;
    @SerializedName("target_version")
    private int targetVersion;
    @SerializedName("target_file_url")
    private String targetFileUrl;
    @SerializedName("target_file_hash")
    private String targetFileHash;
    @SerializedName("update_type")
    private int updateType;
    private String description;
    @SerializedName("release_notes")
    private String releaseNotes;
    @SerializedName("app_website")
    private String appWebsite;
    /**
     * Has no SerializedName, so Gson fills it only from a key spelled targetVersionName;
     * getTargetVersionName never reads it, so a value stored here or through the setter is not
     * returned.
     */
    private String targetVersionName;
    @SerializedName("force_update")
    private boolean forceUpdate;
    /**
     * Mapped from a JSON key named source, since no SerializedName is present.
     */
    private int source;

    public String getTargetVersionName() {
        // Splits the integer into three parts by division: for targetVersion 102003, 102003 /
        // 100000 = 1, (102003 / 1000) % 100 = 2 and 102003 % 1000 = 3, giving "1.2.3"; a value of
        // 0 gives "0.0.0".
        return ((targetVersion / 100000) + ".") + ((targetVersion / 1000) % 100 + ".") + targetVersion % 1000;
    }

    public void setTargetVersionName(String targetVersionName) {
        this.targetVersionName = targetVersionName;
    }

    public int getLocalVersion() {
        return localVersion;
    }

    public void setLocalVersion(int localVersion) {
        this.localVersion = localVersion;
    }

    public int getTargetVersion() {
        return targetVersion;
    }

    public void setTargetVersion(int targetVersion) {
        this.targetVersion = targetVersion;
    }

    public String getTargetFileUrl() {
        return targetFileUrl;
    }

    public void setTargetFileUrl(String targetFileUrl) {
        this.targetFileUrl = targetFileUrl;
    }

    public String getTargetFileHash() {
        return targetFileHash;
    }

    public void setTargetFileHash(String targetFileHash) {
        this.targetFileHash = targetFileHash;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getReleaseNotes() {
        return releaseNotes;
    }

    public void setReleaseNotes(String releaseNotes) {
        this.releaseNotes = releaseNotes;
    }

    public String getAppWebsite() {
        return appWebsite;
    }

    public void setAppWebsite(String appWebsite) {
        this.appWebsite = appWebsite;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }
}
