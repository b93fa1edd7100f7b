/*
 * Holds the result of an update check as a plain mutable bean: version numbers, platform, update
 * and remind types, release notes, the target file's URL and hash, force-update and red-dot flags,
 * and a nested status with a code and a message. Every field has only a getter and a setter. The
 * one piece of logic is a static helper that turns a packed int version into dotted text.
 */
package com.zego.zegosdk.bean;

public class UpdateInfo {

    /**
     * local_version
     * platform
     * ret
     * code
     * message
     * update_type
     * release_notes
     * target_file_hash
     * target_file_url
     * target_version
     */

    private int local_version;
    /**
     * Until a setter runs, fields keep the Java defaults: 0 for ints, false for booleans, and null
     * for the strings and for ret.
     */
    private int target_version;
    private int platform;
    private int update_type;
    private String app_name;
    private String release_notes;
    private int remind_type;
    private String target_file_url;
    private String target_file_hash;
    private int source;
    private boolean force_update;
    private boolean show_red_dot;
    private RetBean ret;

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public int getUpdate_type() {
        return update_type;
    }

    public void setUpdate_type(int update_type) {
        this.update_type = update_type;
    }

    public boolean isForce_update() {
        return force_update;
    }

    public void setForce_update(boolean force_update) {
        this.force_update = force_update;
    }

    public int getLocal_version() {
        return local_version;
    }

    public void setLocal_version(int local_version) {
        this.local_version = local_version;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getRelease_notes() {
        return release_notes;
    }

    public void setRelease_notes(String release_notes) {
        this.release_notes = release_notes;
    }

    public int getRemind_type() {
        return remind_type;
    }

    public void setRemind_type(int remind_type) {
        this.remind_type = remind_type;
    }

    public RetBean getRet() {
        return ret;
    }

    public void setRet(RetBean ret) {
        this.ret = ret;
    }

    public boolean isShow_red_dot() {
        return show_red_dot;
    }

    public void setShow_red_dot(boolean show_red_dot) {
        this.show_red_dot = show_red_dot;
    }

    public int getTarget_version() {
        return target_version;
    }

    public void setTarget_version(int target_version) {
        this.target_version = target_version;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getTarget_file_url() {
        return target_file_url;
    }

    public void setTarget_file_url(String target_file_url) {
        this.target_file_url = target_file_url;
    }

    public String getTarget_file_hash() {
        return target_file_hash;
    }

    public void setTarget_file_hash(String target_file_hash) {
        this.target_file_hash = target_file_hash;
    }

    public static String getTargetVersionName(int version) {
        int hi = (version & 0xf0000000) >>> 28;
        int mh = (version & 0xf000000) >> 24;
        int ml = (version & 0xf00000) >> 20;
        int lo = (version & 0xfffff) >> 0;
        return String.format("%d.%d.%d.%d", hi, mh, ml, lo);
    }

    /**
     * Status pair stored in ret; code stays 0 and message stays null until they are set.
     */
    public static class RetBean {
        private int code;
        private String message;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

}
