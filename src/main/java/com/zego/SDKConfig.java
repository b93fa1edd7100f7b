/*
 * Holds the native library name that ZegoSDK loads, either directly or as an extracted
 * lib<name>.so file.
 */
package com.zego;

final class SDKConfig
{
	static final String SDK_NAME = "ZegoMeetingRoom";
}
