/*
 * A plain Serializable bean: none of its nine fields is transient, so all of them go through Java
 * serialization when the object is passed as an intent extra, and each accessor only reads or
 * writes its own field.
 */
package com.zego.videoconference.business.activity.account;

import java.io.Serializable;

/**
 * Sign-up data that VerifyCodeActivity hands to PerfectInfoActivity (intent extra "signUpUser").
 */
public class SignUpInfo implements Serializable {

    /**
     * Pinned so the serialized form keeps the same version id; if writer and reader disagree on
     * the id, deserialization fails with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String password;
    private String email;
    private String signCode;
    private String wxAuthCode;
    private int preSeq;
    private int signSeq;
    private int bindStatus;
    /**
     * Defaults to false, so an instance never given setSignupWithWx(true) reads as a sign-up
     * without WeChat.
     */
    private boolean signupWithWx;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSignCode() {
        return signCode;
    }

    public void setSignCode(String signCode) {
        this.signCode = signCode;
    }

    public void setWxAuthCode(String wxAuthCode) {
        this.wxAuthCode = wxAuthCode;
    }

    public int getPreSeq() {
        return preSeq;
    }

    public void setPreSeq(int preSeq) {
        this.preSeq = preSeq;
    }

    public int getSignSeq() {
        return signSeq;
    }

    public void setSignSeq(int signSeq) {
        this.signSeq = signSeq;
    }

    public int getBindStatus() {
        return bindStatus;
    }

    public void setBindStatus(int bindStatus) {
        this.bindStatus = bindStatus;
    }

    public boolean isSignupWithWx() {
        return signupWithWx;
    }

    public void setSignupWithWx(boolean signupWithWx) {
        this.signupWithWx = signupWithWx;
    }
}
