package com.zego.zegosdk.manager.conference;

/**
 * 标记接口，不含方法
 */
public interface SnackListener {
}
