package com.zego.docs;

/**
 * SDK_NAME holds the same string that ZegoDocsSDK passes to System.loadLibrary.
 */
final class SDKConfig {

    /**
     * 文档 SDK 名称
     * Document SDK name
     */
    final static String SDK_NAME = "ZegoDocs";
}
