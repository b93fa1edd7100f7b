/*
 * Holds the native library name that ZegoAPPDCSDK loads directly or extracts.
 */
package com.zego.appdc;

final class SDKConfig
{
	static final String SDK_NAME = "ZegoAppDC";
}
