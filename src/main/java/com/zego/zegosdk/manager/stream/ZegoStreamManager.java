/*
 * Singleton that sets up the media SDK's publish, play, preview and device singletons from the
 * conference config, keeps track of remote and local streams, and drives rendering, retries and
 * sound-level polling for them. Room notifications arrive through ZegoStreamInfoNotify and go to
 * onPlayStreamCountUpdate, which fills playStreamInfoModels and mStreamModels. Once
 * bindStreamToUser has set userReady, it also attaches stream ids to users and sends onStreamAdd
 * or onStreamRemove to the IStreamCallback listeners. Publishing uses channel 0 for the camera
 * stream and channel 1 for screen sharing. Views are tracked in renderingList, and failed publish
 * or play streams are retried on the main-thread Handler with doubling delays while a view is
 * still bound. init registers the SDK listeners once, clearCallbacks undoes that, and clearData
 * resets per-room state; on a mobile network with the preference on, a save-traffic mode halves
 * camera encoding and lowers the aux play layer.
 */
package com.zego.zegosdk.manager.stream;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.TextureView;

import com.google.gson.annotations.SerializedName;
import com.zego.avkit.IZegoStreamPlayCallback;
import com.zego.avkit.IZegoStreamPublishCallback;
import com.zego.avkit.ZegoAudioDevice;
import com.zego.avkit.ZegoPlayQuality;
import com.zego.avkit.ZegoPublishQuality;
import com.zego.avkit.ZegoStreamPlay;
import com.zego.avkit.ZegoStreamPublish;
import com.zego.avkit.ZegoStreamPublishDetail;
import com.zego.avkit.ZegoVideoDevice;
import com.zego.avkit.ZegoVideoExternalCapture;
import com.zego.avkit.ZegoVideoFilter;
import com.zego.avkit.ZegoVideoPreview;
import com.zego.avkit.ZegoVideoView;
import com.zego.streaminfo.IZegoStreamInfoNotify;
import com.zego.streaminfo.ZegoStreamInfo;
import com.zego.streaminfo.ZegoStreamInfoModel;
import com.zego.zegosdk.Logger.LogDynamicProxy;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.manager.RoomBaseManager;
import com.zego.zegosdk.manager.ZegoSdkManager;
import com.zego.zegosdk.manager.cmodule.videomodule.StreamResolutionListener;
import com.zego.zegosdk.manager.cmodule.videomodule.VideoModuleModel;
import com.zego.zegosdk.manager.cmodule.videomodule.ZegoVideoModuleManager;
import com.zego.zegosdk.manager.device.ZegoDeviceManager;
import com.zego.zegosdk.manager.preference.ZegoPreferenceManager;
import com.zego.zegosdk.manager.room.EnterExtraInfo;
import com.zego.zegosdk.manager.room.ZegoRoomManager;
import com.zego.zegosdk.manager.user.UserModel;
import com.zego.zegosdk.manager.user.ZegoUserManager;
import com.zego.zegosdk.network.NetStateChangeObserver;
import com.zego.zegosdk.network.NetStateChangeReceiver;
import com.zego.zegosdk.utils.DisplayWindowUtils;
import com.zego.zegosdk.utils.SharedPreferencesUtil;
import com.zego.zegosdk.utils.ZegoJavaUtil;
import com.zego.zegosdk.utils.ZegoUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class ZegoStreamManager extends RoomBaseManager {

	private static final String TAG = "ZegoStreamManager";
	private static final boolean DEBUG = false;
	public static final String UNDERLINE = "_";

	/**
	 * Title pattern conferenceId_userName_role; for conference "c1", user name "u" and role 1,
	 * getPublishMainStreamTitle yields "c1_u_1".
	 */
	public static final String MAIN_STREAM_TITLE_FORMAT = "%s" +
			UNDERLINE + "%s" + UNDERLINE + "%d";

	/**
	 * Main and aux ids share the shape a_flag_userId_role_conferenceId, so splitting on the
	 * underscore gives at least five parts with the flag second; isMainStream and isAuxStream read
	 * exactly that position.
	 */
	public static final String ANDROID_MAIN_STREAM_ID_FORMAT = "a" + UNDERLINE + "main" +
			UNDERLINE + "%s" + UNDERLINE + "%d" +
			UNDERLINE + "%s";
	public static final String ANDROID_AUX_STREAM_ID_FORMAT = "a" + UNDERLINE + "aux" +
			UNDERLINE + "%s" + UNDERLINE + "%d" +
			UNDERLINE + "%s";

	/**
	 * Full camera encode size chosen in initPreference; updatePublishConfig derives the halved
	 * save-mode size from these fields each time instead of storing it, so leaving save mode
	 * restores the full size.
	 */
	private int cameraEncodeResolutionWidth;
	private int cameraEncodeResolutionHeight;

	private static final int APP_ORIENTATION = 1;
	private static final int ROTATION = 1;
	private static final boolean REQUIRED_HARDWARE_ENCODER = true;// android端是否硬编
	private static final boolean REQUIRED_HARDWARE_DECODER = true;// android端是否硬解
	private static final int SCREEN_CAPTURE_FPS = 12;

	/**
	 * Returned by startPlayingStream instead of an SDK result when the local user is waiting; no
	 * SDK play call is made in that case.
	 */
	public static final int ERROR_START_PLAY_STREAM_FAIL_FOR_WAITING = -990001;

	/**
	 * Set only after startPublishing returns 0 on channel 0 and cleared by stopPublishMainChannel
	 * or clearData; while true, further start calls return at once.
	 */
	private volatile boolean isPublishMainChannel = false;
	private StreamModel publishMainStreamModel;
	private volatile boolean isPublishAuxChannel = false;
	private StreamModel publishAuxStreamModel;
	/**
	 * True while no sound-level task is scheduled; the posted poll and onStreamSoundUpdate both
	 * check it, so work already queued emits nothing after a cancel.
	 */
	private volatile boolean isCancel = true;
	/**
	 * False until bindStreamToUser runs; until then stream add and remove events only update the
	 * maps and no user or callback hears about them.
	 */
	private boolean userReady = false;
	/**
	 * Written by the network observer and updateNetworkType; combined with mIsSaveModeOn to decide
	 * whether save mode is applied.
	 */
	private boolean isMobileNetwork = false;

	/**
	 * Makes init run its registrations once; clearCallbacks resets it so a later init registers
	 * again.
	 */
	private boolean streamManagerInit = false;

	private static final String MAIN_STREAM_ID_FLAG = "main";
	private static final String AUX_STREAM_ID_FLAG = "aux";

	private static final int VIDEO_FPS = 15;

	private StreamSoundLevelUpdateTimerTask mTimerTask;
	/**
	 * One Timer serves the whole lifetime; each start schedules a new task object because a
	 * TimerTask that has been cancelled cannot be scheduled again.
	 */
	private Timer mTimer = new Timer(); // 捕获/播放流声浪更新定时器
	// 存放对端流信息
	private ConcurrentHashMap<String, StreamModel> playStreamInfoModels = new ConcurrentHashMap<>();
	/**
	 * Holds remote streams as well as this device's own main and aux publish streams, whereas
	 * playStreamInfoModels holds remote streams only; publish retries check this map to see
	 * whether a stream is still published.
	 */
	private ConcurrentHashMap<String, StreamModel> mStreamModels = new ConcurrentHashMap<>();

	/**
	 * Both callback lists are guarded by callbackLock; registration ignores null and duplicates.
	 */
	private ArrayList<IStreamCallback> streamCallbacks = new ArrayList<>();
	private ArrayList<IPlayStreamCallback> playStreamCallbacks = new ArrayList<>();
	private final Object callbackLock = new Object();//子线程{网络回调等}、主线程{操作后回调}线程同步，保证线程安全

	/**
	 * Created lazily by getHandler on the main looper.
	 */
	private Handler mHandler;

	// 设备支持的分辨率
	private static int[] REVOLUTION_180P = {320, 180};
	private static int[] REVOLUTION_360P = {640, 360};
	private static int[] REVOLUTION_720P = {1280, 720};
	private static int[] REVOLUTION_1080P = {1920, 1080};
	private static int[] REVOLUTION_4K = {3840, 2160};

	/**
	 * The tables below reuse these defaults, so indexes 0 and 3 of each table resolve to the same
	 * size.
	 */
	private static int[]
			MOBILE_CAMERA_RESOLUTION_DEFAULT =
			REVOLUTION_360P;
	private static int[]
			MAX_SHARING_SCREEN_RESOLUTION_MOBILE_DEFAULT =
			REVOLUTION_720P;

	// 设备支持的分辨率对应含义
	private static int[][] MOBILE_CAMERA_RESOLUTION = {
			MOBILE_CAMERA_RESOLUTION_DEFAULT,//0
			REVOLUTION_1080P,//1
			MAX_SHARING_SCREEN_RESOLUTION_MOBILE_DEFAULT,//2
			MOBILE_CAMERA_RESOLUTION_DEFAULT,//3
			REVOLUTION_180P// 4
	};

	/**
	 * Indexed directly by conference config values in initPreference; an index outside 0..5 here,
	 * or 0..4 for the camera table, throws ArrayIndexOutOfBoundsException. Example: screen index 2
	 * gives 1920x1080 for channel 1.
	 */
	private static int[][] MAX_SHARING_SCREEN_RESOLUTION_MOBILE = {
			MAX_SHARING_SCREEN_RESOLUTION_MOBILE_DEFAULT,//0
			REVOLUTION_4K,//1
			REVOLUTION_1080P,//2
			MAX_SHARING_SCREEN_RESOLUTION_MOBILE_DEFAULT,//3
			MOBILE_CAMERA_RESOLUTION_DEFAULT,//4
			REVOLUTION_180P// 5
	};

	/**
	 * 普通视频编码声音阈值
	 */
	public static final float THRESHOLD_PUBLISH_STREAM_SOUND = 5;

	/**
	 * 普通视频解码声音阈值
	 */
	public static final float THRESHOLD_PLAY_STREAM_SOUND = 3;


	/**
	 * Stream id to the view rendering it, held weakly so a discarded view can be collected. An
	 * entry must exist before a failed play stream is retried, and the view's own stream id must
	 * still match when the retry runs.
	 */
	private Map<String, WeakReference<ZegoTextureView>> renderingList = Collections.synchronizedMap(new HashMap<>());

	/**
	 * Network listener lists are used without callbackLock; addRemoteNetworkListener skips
	 * duplicates, while addLocalNetworkListener does not.
	 */
	private ArrayList<IRemoteNetworkListener> mIRemoteNetworkListeners = new ArrayList<>();
	private ArrayList<ILocalNetworkListener> mILocalNetworkListeners = new ArrayList<>();
	private NetworkQualityEvaluate mNetworkQualityEvaluate;
	private NetStateChangeObserver mNetStateChangeObserver;
	/**
	 * mIsSaveModeOn is the user preference read at init; mIsSaveModeConfigApply records whether
	 * the reduced settings are currently in effect.
	 */
	private boolean mIsSaveModeOn;
	private boolean mIsSaveModeConfigApply;

	public static final int BEAUTY_MODE = 3;

	/**
	 * Sentinel passed by the three-argument startRenderVideo so that the four-argument form picks
	 * the layer itself.
	 */
	public static final int UNDEFINE_RENDER_VIDEO_LAYER = -301;

	/**
	 * Applies or lifts save mode immediately: channel 0 is re-encoded at full or half camera size,
	 * and every playing aux stream gets its layer set again.
	 */
	public void setSaveModeConfigApply(boolean applySaveModeConfig) {
		mIsSaveModeConfigApply = applySaveModeConfig;
		updatePublishConfig(mIsSaveModeConfigApply);
		updatePlayConfig(mIsSaveModeConfigApply);
	}

	public boolean isSaveModeConfigApply() {
		return mIsSaveModeConfigApply;
	}

	/**
	 * Log label: for a known remote stream with id s and user name u it returns "s(u)"; for
	 * anything else it returns the bare id.
	 */
	public String getStreamDesc(String streamID) {
		StreamModel info = playStreamInfoModels.get(streamID);
		return info != null ? String.format("%s(%s)", streamID, info.getUserName()) : streamID;
	}

	/**
	 * Pushes the attend-conference config into the SDK singletons and sets the camera encode
	 * fields that updatePublishConfig later halves; until this runs, those fields are 0.
	 */
	public void initPreference(EnterExtraInfo extraInfo) {
		EnterExtraInfo.AttendConferenceConfig config
				= extraInfo.getAttend_conference_config();

		int mobileCameraResolution = config.getMobile_camera_resolution();
		// Example: camera config value 4 selects REVOLUTION_180P, so camera capture and channel 0
		// encoding both become 320x180.
		cameraEncodeResolutionWidth = MOBILE_CAMERA_RESOLUTION[mobileCameraResolution][0];
		cameraEncodeResolutionHeight = MOBILE_CAMERA_RESOLUTION[mobileCameraResolution][1];

		//是否流量控制
		boolean isTrafficControl = false;
		// Traffic control is on only when the strategy value is exactly 1; any other value leaves
		// it off.
		if (1 == config.getTraffic_control_strategy()) {
			isTrafficControl = true;
		}
		//是否启动硬解
		boolean enableHardwareDecode = (1 == config.getEnable_hardware_decode_android());

		//预览镜像模式
		int videoMirror = SharedPreferencesUtil.isPreviewVideoMirror() ? 0 : 2;

		// Mirror mode becomes 0 when the preview-mirror preference is on and 2 otherwise; app
		// orientation is 0 on a TV and 1 elsewhere.
		int appOrientation = ZegoUtils.isRunningOnTv(ZegoSdkManager.sAppContext.getApplicationContext())
				? 0 : 1;

		// require hardware encoder
		ZegoStreamPublish.getInstance().requireHardwareEncoder(REQUIRED_HARDWARE_ENCODER);

		// enable traffic control
		ZegoStreamPublish.getInstance().enableTrafficControl(1, isTrafficControl);
		// The same traffic-control flag is applied for both values 1 and 2.
		ZegoStreamPublish.getInstance().enableTrafficControl(2, isTrafficControl);

		// set video frame rate
		ZegoStreamPublish.getInstance().setVideoFPS(config.getVideo_fps(), 0);

		// set latency mode
		ZegoStreamPublish.getInstance().setLatencyMode(4);

		// set mirror mode
		ZegoStreamPublish.getInstance().setVideoMirrorMode(videoMirror, 0);

		// set codec type
		ZegoStreamPublish.getInstance().setCodec(0,
				config.getEnable_camera_video_svc_android());

		// Channel 0 encoding and camera capture are given the same width and height.
		ZegoStreamPublish.getInstance().setVideoEncodeResolution(cameraEncodeResolutionWidth,
				cameraEncodeResolutionHeight, 0);

		// set app orientation
		ZegoVideoPreview.getInstance().setAppOrientation(appOrientation, 0);

		ZegoVideoDevice.getInstance().setCameraCaptureResolution(cameraEncodeResolutionWidth,
				cameraEncodeResolutionHeight, 0);

		// require hardware decoder, android端是否硬解
		ZegoStreamPlay.getInstance().requireHardwareDecoder(enableHardwareDecode);

		// set audio device mode
		ZegoAudioDevice.getInstance().setDeviceMode(config.getAudio_device_mode_android());

		// Noise suppression is enabled only for config value 1.
		ZegoAudioDevice.getInstance().enableNoiseSuppress(1 == config.getEnable_noise_suppress());

		int maxSharingScreenResolutionMobile = config.getMax_sharing_screen_resolution_mobile();
		int maxSharingScreenWidth
				= MAX_SHARING_SCREEN_RESOLUTION_MOBILE[maxSharingScreenResolutionMobile][0];
		int maxSharingScreenHeight
				= MAX_SHARING_SCREEN_RESOLUTION_MOBILE[maxSharingScreenResolutionMobile][1];

		// Channel 1 is the channel startPublishAuxChannel publishes on, so screen sharing gets its
		// own size, a bitrate computed from that size, and its own frame rate.
		ZegoStreamPublish.getInstance().setVideoEncodeResolution(maxSharingScreenWidth,
				maxSharingScreenHeight, 1);

		ZegoStreamPublish.getInstance().setVideoBitRate(
				ZegoPreferenceManager.calcVideoPublishBitrate(maxSharingScreenWidth, maxSharingScreenHeight),
				1);
		ZegoStreamPublish.getInstance().setVideoFPS(config.getMax_sharing_screen_video_fps(),
				1);

		// 外部采集的填充模式
		ZegoVideoExternalCapture.getInstance().setFillMode(1, 0);
	}

	/**
	 * The evaluator is created once and gets its quality handlers only when init succeeds; if init
	 * fails, no quality events reach the network listeners.
	 */
	private void initStreamSaveTrafficPolicy() {
		if (mNetworkQualityEvaluate == null) {
			mNetworkQualityEvaluate = new NetworkQualityEvaluate();
		}
		if (mNetworkQualityEvaluate.init()) {
			mNetworkQualityEvaluate.setStreamQualityCallback(
					new NetworkQualityEvaluate.StreamQualityCallback() {

						@Override
						public void onLocalNetworkQualityCallback(int error) {
							Logger.i(TAG, "onLocalNetworkQualityCallback() " +
									"isMobileNetwork = " + isMobileNetwork +
									", mIsSaveModeConfigApply = " + mIsSaveModeConfigApply +
									", mIsSaveModeOn = " + mIsSaveModeOn);

							// Only -1 triggers anything. On a mobile network the first poor report
							// switches save mode on, and later poor reports, with save mode
							// already applied, notify local listeners. Off mobile, save mode is
							// not forced and listeners are notified at once.
							switch (error) {
								case -1:
									// 网络质量差
									if (isMobileNetwork) {
										if (mIsSaveModeConfigApply) {
											for (ILocalNetworkListener listener : mILocalNetworkListeners) {
												listener.onQualityChange(true, false);
											}
										} else {
											setSaveModeConfigApply(true);
										}
									} else {
										for (ILocalNetworkListener listener : mILocalNetworkListeners) {
											listener.onQualityChange(true, false);
										}
									}
									break;
								default:
									break;
							}
						}

						@Override
						public void onRemoteNetworkQualityCallback(String streamId, int error) {
							// Value 2 is passed to every remote listener as false and -1 as true;
							// other values are ignored.
							switch (error) {
								case 2:
									for (IRemoteNetworkListener listener : mIRemoteNetworkListeners) {
										listener.onQualityChange(streamId, false);
									}
									break;
								case -1:
									for (IRemoteNetworkListener listener : mIRemoteNetworkListeners) {
										listener.onQualityChange(streamId, true);
									}
									break;
								default:
									break;
							}
						}
					}
			);
		}
	}

	/**
	 * Example: a 640x360 camera setting becomes 320x180 in save mode; the bitrate is recomputed
	 * from whichever size is chosen, so switching back restores both.
	 */
	private void updatePublishConfig(boolean isSaveModeConfigApply) {
		int resolutionWidth, resolutionHeight;
		if (isSaveModeConfigApply) {
			resolutionWidth = cameraEncodeResolutionWidth / 2;
			resolutionHeight = cameraEncodeResolutionHeight / 2;
		} else {
			resolutionWidth = cameraEncodeResolutionWidth;
			resolutionHeight = cameraEncodeResolutionHeight;
		}
		ZegoStreamPublish.getInstance().setVideoEncodeResolution(resolutionWidth,
				resolutionHeight, 0);

		int videoBitRate = ZegoPreferenceManager.calcVideoPublishBitrate(resolutionWidth,
				resolutionHeight);
		ZegoStreamPublish.getInstance().setVideoBitRate(videoBitRate, 0);
	}

	/**
	 * Only aux streams are touched; main streams keep the layer that startRenderVideo gave them.
	 */
	private void updatePlayConfig(boolean isSaveModeConfigApply) {
		// 更新当前的所有辅流
		for (final String streamId : playStreamInfoModels.keySet()) {
			if (isAuxStream(streamId)) {
				int highDefinition = getAuxStreamLayer(streamId, isSaveModeConfigApply);
				ZegoStreamPlay.getInstance().setVideoActive(streamId, true, highDefinition);
			}
		}
	}

	/**
	 * (辅流使用)
	 * 省流模式下为0；否则使用会议配置的layer，配置为100时根据视频模块的分辨率决定
	 */
	public int getAuxStreamLayer(String streamId, boolean isSaveModeConfigApply) {
		// With config value 100, the result is -1 only when a video module is known for the stream
		// and reports no high resolution; an unknown or high-resolution stream stays at 0.
		int layer = 0;
		if (!isSaveModeConfigApply) {
			int configLayer = ZegoRoomManager.getInstance().getAttendConferenceConfig()
					.getPlay_media_stream_layer_mobile();
			if (configLayer == 100) {
				VideoModuleModel videoModule = ZegoVideoModuleManager.getInstance().getVideoModule(streamId);
				if (videoModule != null && !videoModule.isHighResolution()) {
					layer = -1;
				}
			} else {
				layer = configLayer;
			}
		}
		return layer;
	}

	public void updateNetworkType(boolean isMobile) {
		isMobileNetwork = isMobile;
		// Save mode applies only when the network is mobile and the preference is on; moving to a
		// non-mobile network lifts it even with the preference on.
		boolean isPlayerSaveModeNeedOpen = isMobileNetwork && mIsSaveModeOn;
		setSaveModeConfigApply(isPlayerSaveModeNeedOpen);

		Logger.i(TAG, "updateNetworkType() called with: isMobile = [" + isMobile + "]");
	}

	@Override
	public void clearData() {
		// Resets per-room state but leaves registered callbacks and the SDK registrations in
		// place; setting isCancel through cancelSoundUpdateTimer stops pending polls from touching
		// the cleared maps.
		Logger.i(TAG, "clearData() ");
		cancelSoundUpdateTimer();
		isMobileNetwork = false;
		isPublishMainChannel = false;
		isPublishAuxChannel = false;
		userReady = false;
		playStreamInfoModels.clear();
		isCancel = true;

		mStreamModels.clear();
		StreamLogHelper.clearStreamQuality();

	}

	@Override
	public void clearCallbacks() {
		Logger.i(TAG, "clearCallbacks() ");
		// Undoes what init set up: the evaluator, the network observer and the three SDK
		// registrations are released, then both callback lists are emptied so a later init starts
		// fresh.
		if (mNetworkQualityEvaluate != null) {
			mNetworkQualityEvaluate.unInit();
			mNetworkQualityEvaluate = null;
		}
		NetStateChangeReceiver.unRegisterObserver(mNetStateChangeObserver);
		ZegoStreamInfo.getInstance().registerNotify(null);
		ZegoStreamPlay.getInstance().registerCallback(null);
		ZegoStreamPublish.getInstance().registerCallback(null);
		synchronized (callbackLock) {
			streamCallbacks.clear();
		}
		synchronized (callbackLock) {
			playStreamCallbacks.clear();
		}

		streamManagerInit = false;
	}

	@Override
	public void init() {
		Logger.i(TAG, "init() " + streamManagerInit);
		// Repeated calls return here until clearCallbacks resets the flag, so listeners are not
		// registered twice.
		if (streamManagerInit) {
			return;
		}
		// Starting from an empty render map keeps views from an earlier session from being picked
		// up by a retry.
		renderingList.clear();

		// When the video module reports a resolution change, the aux layer is recomputed and
		// reapplied, so a config value of 100 follows the new resolution.
		ZegoVideoModuleManager.getInstance().setStreamResolutionListener(new StreamResolutionListener() {
			@Override
			public void onResolutionChanged(String streamId, boolean hasHighResolutionStream) {
				Logger.i(TAG, "onResolutionChanged() called with: streamId = [" + streamId +
						"], isHighResolution = [" + hasHighResolutionStream + "]");
				int streamLayer = getAuxStreamLayer(streamId, mIsSaveModeConfigApply);
				ZegoStreamPlay.getInstance().setVideoActive(streamId, true, streamLayer);
			}
		});

		mIsSaveModeOn = SharedPreferencesUtil.getMobileDataSaving();
		initStreamSaveTrafficPolicy();
		// The observer is kept in a field so that clearCallbacks can unregister the same instance.
		NetStateChangeReceiver.registerObserver(mNetStateChangeObserver = new NetStateChangeObserver() {
			@Override
			public void onNetDisconnected() {
				isMobileNetwork = false;
				Logger.i(TAG, "onNetDisconnected() ");
			}

			@Override
			public void onNetConnected(int networkType) {
				Logger.i(TAG, "onNetConnected() called with: networkType = [" + networkType + "]");

				// Types 2, 3 and 4 count as mobile and any other connected type does not; a
				// disconnect only clears the flag and does not re-evaluate save mode.
				boolean isMobile = (networkType == 2 || networkType == 3 || networkType == 4);
				updateNetworkType(isMobile);
			}
		});
		// The lists are cleared without callbackLock here, unlike in clearCallbacks.
		streamCallbacks.clear();
		playStreamCallbacks.clear();

		ZegoStreamInfoNotify notify = new ZegoStreamInfoNotify();
		ZegoStreamPlayCallback sPlayCallback = new ZegoStreamPlayCallback();
		ZegoStreamPublishCallback sPublishCallback = new ZegoStreamPublishCallback();

		// Each SDK listener is wrapped through LogDynamicProxy for its own interface, and only the
		// wrappers are registered with the SDK singletons.
		IZegoStreamInfoNotify infoProxy
				= LogDynamicProxy.<IZegoStreamInfoNotify>getLogProxy(notify, IZegoStreamInfoNotify.class);
		IZegoStreamPlayCallback playProxy
				= LogDynamicProxy.<IZegoStreamPlayCallback>getLogProxy(sPlayCallback,
				IZegoStreamPlayCallback.class);
		IZegoStreamPublishCallback publishProxy
				= LogDynamicProxy.<IZegoStreamPublishCallback>getLogProxy(sPublishCallback,
				IZegoStreamPublishCallback.class);

		ZegoStreamInfo.getInstance().registerNotify(infoProxy);
		ZegoStreamPlay.getInstance().registerCallback(playProxy);
		ZegoStreamPublish.getInstance().registerCallback(publishProxy);
		StreamLogHelper.clearStreamQuality();

		streamManagerInit = true;
	}

	/**
	 * Null and already-registered callbacks are ignored, so each callback is notified at most once
	 * per event.
	 */
	public void registerStreamCallback(IStreamCallback roomCallback) {
		synchronized (callbackLock) {
			if (roomCallback == null || streamCallbacks.contains(roomCallback)) {
				return;
			}
			streamCallbacks.add(roomCallback);
		}
	}

	public void unRegisterStreamCallback(IStreamCallback roomCallback) {
		synchronized (callbackLock) {
			if (streamCallbacks != null) {
				streamCallbacks.remove(roomCallback);
			}
		}
	}

	public void registerPlayStreamCallback(IPlayStreamCallback roomCallback) {
		synchronized (callbackLock) {
			if (roomCallback == null || playStreamCallbacks.contains(roomCallback)) {
				return;
			}
			playStreamCallbacks.add(roomCallback);
		}
	}

	public void unRegisterPlayStreamCallback(IPlayStreamCallback roomCallback) {
		synchronized (callbackLock) {
			if (playStreamCallbacks != null) {
				playStreamCallbacks.remove(roomCallback);
			}
		}
	}


	/**
	 * 绑定streamId到userId
	 */
	public void bindStreamToUser() {
		// Requires the local user model to exist. It builds the main publish model for the room's
		// conference id, then attaches every remote stream collected while userReady was false;
		// userReady is set only afterwards, so those earlier streams are attached here rather than
		// in onPlayStreamCountUpdate.
		UserModel userModel = ZegoUserManager.getInstance().getMyUserModel();
		publishMainStreamModel = new StreamModel();
		publishMainStreamModel.setUserId(userModel.getUserId());
		publishMainStreamModel.setStreamId(getPublishMainStreamId(userModel, ZegoRoomManager.getInstance().getConference_id()));
		publishMainStreamModel.setUserName(userModel.getUserName());
		userModel.addStreamId(publishMainStreamModel.getStreamId());
		// 如果用户不在线，则过滤掉streamId
		for (StreamModel streamModel : playStreamInfoModels.values()) {
			addPlayStreamToUser(streamModel.getUserId(), streamModel.getStreamId());
		}
		userReady = true;
	}

	public ConcurrentHashMap<String, StreamModel> getPlayStreamInfoModels() {
		return playStreamInfoModels;
	}

	/**
	 * Checks remote streams first, then this device's own main and aux publish models; returns
	 * null when nothing matches.
	 */
	public String getRelativeUserId(String streamId) {
		StreamModel streamModel = playStreamInfoModels.get(streamId);
		String userId = null;
		if (streamModel != null) {
			userId = streamModel.getUserId();
		} else {
			if (publishMainStreamModel != null && publishMainStreamModel.getStreamId().equals(streamId)) {
				return publishMainStreamModel.getUserId();
			}
			if (publishAuxStreamModel != null && publishAuxStreamModel.getStreamId().equals(streamId)) {
				return publishAuxStreamModel.getUserId();
			}
		}
		return userId;
	}

	/**
	 * Streams whose user is unknown to ZegoUserManager are dropped without any callback.
	 */
	public void addPlayStreamToUser(String userId, String streamId) {
		Logger.i(TAG, "addPlayStreamToUser() called with: userId = [" + userId + "], streamId = [" + streamId + "]");
		UserModel userModel = ZegoUserManager.getInstance().getUserModel(userId);
		if (userModel == null) {
			return;
		}
		userModel.addStreamId(streamId);
		// 先通知流数量限制管理，其余回调在其后
		synchronized (callbackLock) {
			// ZegoPlayStreamLimitManager callbacks run first in registration order, then the rest
			// from last registered to first. Walking by index from the end lets a callback
			// unregister itself during the loop, since the same thread can re-enter callbackLock.
			for (IStreamCallback callback : streamCallbacks) {
				if (callback instanceof ZegoPlayStreamLimitManager) {
					callback.onStreamAdd(userId, streamId);
				}
			}
			for (int i = streamCallbacks.size() - 1; i >= 0; i--) {
				IStreamCallback callback = streamCallbacks.get(i);
				if (!(callback instanceof ZegoPlayStreamLimitManager)) {
					callback.onStreamAdd(userId, streamId);
				}
			}
		}
	}

	//主流+辅流
	private void removePlayStreamFromUser(String userId, String streamId) {
		// The user may already be gone; only the stream id removal is skipped then, while
		// callbacks and the playback stop still happen.
		UserModel userModel = ZegoUserManager.getInstance().getUserModel(userId);
		if (userModel != null) {
			userModel.removeStreamId(streamId);
		}
		// Removal notifies in the opposite order to addition: the other callbacks first, the limit
		// manager last.
		synchronized (callbackLock) {
			// 先通知其他回调
			for (int i = streamCallbacks.size() - 1; i >= 0; i--) {
				IStreamCallback callback = streamCallbacks.get(i);
				if (!(callback instanceof ZegoPlayStreamLimitManager)) {
					callback.onStreamRemove(userId, streamId);
				}
			}
			// 最后通知流数量限制管理
			for (IStreamCallback callback : streamCallbacks) {
				if (callback instanceof ZegoPlayStreamLimitManager) {
					callback.onStreamRemove(userId, streamId);
				}
			}
		}
		// Done after notification; this stops rendering and SDK playback and drops the stream's
		// quality record and render entry.
		stopPlayStream(streamId);
	}

	/**
	 * Type 2001 adds and 2002 removes every model in the array, and other types are only logged; a
	 * null or empty array does nothing.
	 */
	private void onPlayStreamCountUpdate(int type, ZegoStreamInfoModel[] zegoStreamInfoModels) {
		Logger.i(TAG, "onPlayStreamCountUpdate() type = " + type +
				", zegoStreamInfoModels.length = " + (zegoStreamInfoModels == null ? 0 : zegoStreamInfoModels.length));
		if (zegoStreamInfoModels == null || zegoStreamInfoModels.length == 0) {
			Logger.i(TAG, "no Stream info");
			return;
		}
		for (ZegoStreamInfoModel zegoStreamInfoModel : zegoStreamInfoModels) {
			StreamModel streamModel = new StreamModel(zegoStreamInfoModel);
			Logger.i(TAG, "onPlayStreamCountUpdate() " + streamModel.toString());
			// 2001: 新增流
			if (type == 2001) {
				// put replaces an existing model with the same id, and a repeated add notifies the
				// callbacks again.
				playStreamInfoModels.put(streamModel.getStreamId(), streamModel);
				mStreamModels.put(streamModel.getStreamId(), streamModel);
				if (userReady) {
					addPlayStreamToUser(streamModel.getUserId(), streamModel.getStreamId());
				}
			// 2002: 删除流
			} else if (type == 2002) {
				StreamLogHelper.deleteStreamQuality(streamModel.getStreamId());
				playStreamInfoModels.remove(streamModel.getStreamId());
				mStreamModels.remove(streamModel.getStreamId());
				if (userReady) {
					removePlayStreamFromUser(streamModel.getUserId(), streamModel.getStreamId());
					// The evaluator forgets the stream only on this path, where users were already
					// bound.
					mNetworkQualityEvaluate.onPlayStreamRemove(streamModel.getStreamId());
				}
			} else {
				Logger.i(TAG, "onPlayStreamCountUpdate() error type = " + type);
			}
		}
	}


	//===================== 推流 =====================//
	public static String getPublishMainStreamId(UserModel userModel, String conferenceId) {
		// Formatted with the default locale. Example: user id 451, role 1 and conference c1 give
		// a_main_451_1_c1.
		return String.format(Locale.getDefault(), ANDROID_MAIN_STREAM_ID_FORMAT,
				userModel.getUserId(), userModel.getRole(), conferenceId);
	}

	public static String getPublishMainStreamTitle(UserModel userModel, String conferenceId) {
		return String.format(Locale.getDefault(), MAIN_STREAM_TITLE_FORMAT,
				conferenceId, userModel.getUserName(), userModel.getRole());
	}

	/**
	 * 获取辅流流ID
	 */
	public static String getPublishScreenShareStreamId(UserModel userModel, String conferenceId) {
		return String.format(Locale.getDefault(), ANDROID_AUX_STREAM_ID_FORMAT,
				userModel.getUserId(), userModel.getRole(), conferenceId);
	}

	/**
	 * 获取辅流流Title
	 */
	public static String getPublishScreenShareStreamTitle(UserModel userModel, String conferenceId) {
		// The screen-share title is the stream id itself.
		return getPublishScreenShareStreamId(userModel, conferenceId);
	}

	/**
	 * Synchronized together with stopPublishMainChannel. The model is added to mStreamModels
	 * before the call and removed again when startPublishing returns non-zero, so a failed start
	 * leaves no entry and the flag stays false.
	 */
	public synchronized void startPublishMainChannel() {
		Logger.i(TAG, "startPublishMainChannel,isPublishMainChannel: "
				+ isPublishMainChannel);
		if (isPublishMainChannel) {
			return;
		}
		UserModel userModel = ZegoUserManager.getInstance().getMyUserModel();
		String streamTitle = userModel.getPublishMainStreamTitle();
		String streamId = userModel.getPublishMainStreamId();

		publishMainStreamModel = new StreamModel();
		publishMainStreamModel.setStreamId(streamId);
		publishMainStreamModel.setUserId(userModel.getUserId());
		publishMainStreamModel.setUserName(userModel.getUserName());
		mStreamModels.put(streamId, publishMainStreamModel);

		int result = ZegoStreamPublish.getInstance().startPublishing(0,
				streamTitle, streamId, 0, null);
		if (result == 0) {
			userModel.addStreamId(streamId);
			isPublishMainChannel = true;
		} else {
			mStreamModels.remove(streamId);
		}
		Logger.i(TAG, "startPublishMainChannel,result: "
				+ result);
	}

	/**
	 * Returns 0 without doing anything when already publishing; otherwise returns the SDK result,
	 * with the same add-then-roll-back handling of mStreamModels as the main channel.
	 */
	public int startPublishAuxChannel() {
		if (isPublishAuxChannel) {
			return 0;
		}
		UserModel userModel = ZegoUserManager.getInstance().getMyUserModel();
		String streamId = userModel.getPublishScreenShareStreamId();

		publishAuxStreamModel = new StreamModel();

		publishAuxStreamModel.setStreamId(streamId);
		publishAuxStreamModel.setUserId(userModel.getUserId());
		publishAuxStreamModel.setUserName(userModel.getUserName());
		mStreamModels.put(streamId, publishAuxStreamModel);

		String streamTitle = userModel.getPublishScreenShareStreamTitle();
		int publishChannel = 1;
		int result = ZegoStreamPublish.getInstance().startPublishing(publishChannel, streamId,
				streamTitle, 0, null);
		if (result == 0) {
			isPublishAuxChannel = true;
			userModel.addStreamId(streamId);
		} else {
			mStreamModels.remove(streamId);
		}
		Logger.i(TAG, "startPublishAuxChannel,result: " + result);

		return result;
	}

	/**
	 * The render entry is dropped even when nothing is being published, so a pending publish retry
	 * for this id finds no bound view.
	 */
	public synchronized void stopPublishMainChannel() {
		Logger.i(TAG, "stopPublishMainChannel() called");

		UserModel userModel = ZegoUserManager.getInstance().getMyUserModel();
		if (userModel == null) {
			return;
		}
		String streamId = userModel.getPublishMainStreamId();
		renderingList.remove(streamId);
		if (!isPublishMainChannel) {
			return;
		}
		int publishChannel = 0;
		// Preview on channel 0 is stopped together with publishing.
		ZegoStreamPublish.getInstance().stopPublishing(publishChannel, 0, "");
		ZegoVideoPreview.getInstance().stopPreview(0);

		isPublishMainChannel = false;
		mStreamModels.remove(streamId);
		userModel.removeStreamId(streamId);
		StreamLogHelper.deleteStreamQuality(streamId);
	}

	public void stopPublishAuxChannel() {
		UserModel userModel = ZegoUserManager.getInstance().getMyUserModel();
		if (userModel == null) {
			return;
		}
		String streamId = userModel.getPublishScreenShareStreamId();
		renderingList.remove(streamId);
		if (!isPublishAuxChannel) {
			return;
		}
		int publishChannel = 1;

		ZegoStreamPublish.getInstance().stopPublishing(publishChannel, 0, "");
		mStreamModels.remove(streamId);
		userModel.removeScreenShareStreamId();
		isPublishAuxChannel = false;
		StreamLogHelper.deleteStreamQuality(streamId);
	}
	//===================== 推流 =====================//


	//================== 渲染远端流或者本地采集 ======================//

	public void startRenderVideo(final String streamID, final ZegoTextureView textureView, int viewMode) {
		// Passes the sentinel so the layer is chosen from the stream type and view size.
		startRenderVideo(streamID, textureView, viewMode, UNDEFINE_RENDER_VIDEO_LAYER);
	}

	public void startRenderVideo(final String streamID, final ZegoTextureView textureView,
	                             int viewMode, int renderVideoLayer) {
		// 重复调用不处理
		WeakReference<ZegoTextureView> textureViewRef = renderingList.get(streamID);
		// Returns early only when this exact view is already bound to the id; a different view, or
		// one that has been collected, is bound again.
		if (textureViewRef != null && textureViewRef.get() == textureView) {
			Logger.i(TAG, String.format(Locale.getDefault(), "startRenderVideo() duplicate "
							+ "called with: streamID = [%s], textureView = [%s], scaleMode = [%d], "
							+ "designLayer = [%d]", streamID, textureView.toString(), viewMode,
					renderVideoLayer));
			return;
		}

		Logger.i(TAG, "startRenderVideo() called with: streamId = [" + getStreamDesc(streamID) +
				"], textureView = " + textureView.toString() + ", scaleMode = [" + viewMode + "]");

		// The view records its stream id before either branch; retry tasks and stopRenderVideo
		// rely on this value.
		textureView.setStreamId(streamID);
		// The local main stream renders through the preview on channel 0, and only while the
		// camera is enabled; the view is recorded either way.
		if (isPreview(streamID)) {
			renderingList.put(streamID, new WeakReference<>(textureView));
			Logger.d(TAG, "startRenderVideo,isCameraEnable: " + ZegoUserManager.getInstance().getMyUserModel().isCameraEnable());
			if (ZegoUserManager.getInstance().getMyUserModel().isCameraEnable()) {
				ZegoDeviceManager.getInstance().enableCamera(true);
				ZegoVideoPreview.getInstance().setMode(
						ZegoPreferenceManager.getInstance().getVideoFillMode(),
						0
				);
				ZegoVideoPreview.getInstance().update(textureView, 0);
				ZegoVideoPreview.getInstance().startPreview(0);
				// Beauty mode is 0 when the preference is off and BEAUTY_MODE otherwise.
				ZegoVideoFilter.getInstance().enableBeautifying(
						!SharedPreferencesUtil.isVideoBeauty() ? 0 : BEAUTY_MODE,
						0);
			}
		} else {
			// The limit manager is told video is wanted first, and rendering goes on only if it
			// has already started the stream; otherwise the view is not recorded.
			ZegoPlayStreamLimitManager.getInstance().streamVideoChange(streamID, true);
			if (!ZegoPlayStreamLimitManager.getInstance().isPlayStreamStartAlready(streamID)) {
				return;
			}

			renderingList.put(streamID, new WeakReference<>(textureView));

			// Example: on a display 1920 pixels wide, a main stream in a 1500-pixel view gets
			// layer -1 and one in a narrower view gets 0; aux streams use getAuxStreamLayer.
			if (renderVideoLayer == UNDEFINE_RENDER_VIDEO_LAYER) {
				if (ZegoStreamManager.isMainStream(streamID)) {
					renderVideoLayer = getMainStreamLayer(textureView);
				} else {
					renderVideoLayer = getAuxStreamLayer(streamID, mIsSaveModeConfigApply);
				}
			}
			ZegoStreamPlay.getInstance().setVideoActive(streamID, true, renderVideoLayer);
			ZegoVideoView.getInstance().setMode(viewMode, streamID);
			ZegoVideoView.getInstance().update(textureView, streamID);
		}
	}

	public void stopRenderVideo(String streamId) {
		Logger.i(TAG, "stopRenderVideo() called with: streamId = [" +
				getStreamDesc(streamId) + "]");
		// Ids without content per ZegoJavaUtil.strHasContent return here, before any map or SDK
		// call.
		if (!ZegoJavaUtil.strHasContent(streamId)) {
			return;
		}
		renderingList.remove(streamId);
		// Own main id stops and detaches the preview; any other id detaches its view, turns video
		// off, and tells the limit manager video is no longer wanted.
		if (isPreview(streamId)) {
			ZegoVideoPreview.getInstance().stopPreview(0);
			ZegoVideoPreview.getInstance().update(null, 0);
		} else {
			ZegoVideoView.getInstance().update(null, streamId);
			ZegoStreamPlay.getInstance().setVideoActive(streamId, false, 0);
			ZegoPlayStreamLimitManager.getInstance().streamVideoChange(streamId, false);
		}
	}

	public void stopRenderVideo(String streamId, ZegoTextureView zegoTextureView) {
		// A view that reports clean needs no work. Otherwise its stream id is emptied before
		// stopping, so a pending retry sees a mismatch and drops the render entry instead of
		// restarting the stream.
		if (zegoTextureView.isClean()) {
			Logger.i(TAG, "stopRenderVideo() called with: streamId = [" +
					getStreamDesc(streamId) + "] unnecessary");
			return;
		}
		// 置空stream防止逃过streamId判空
		zegoTextureView.setStreamId("");

		//根据streamId停止画面的预览
		stopRenderVideo(streamId);
	}

	public void stopMainRenderCameraVideos() {
		// Only remote main streams are stopped; aux streams keep rendering.
		for (StreamModel streamModel : playStreamInfoModels.values()) {
			if (isMainStream(streamModel.getStreamId())) {
				stopRenderVideo(streamModel.getStreamId());
			}
		}
	}

	/**
	 * renderingList is also cleared here after stopRenderVideo, so the entry goes even when
	 * stopRenderVideo returned early for an id without content.
	 */
	public void stopPlayStream(String streamId) {
		Logger.i(TAG, "stopPlayStream() called with: streamId = [" + streamId + "]");

		// 停止画面渲染
		stopRenderVideo(streamId);
		// 停止播放流
		ZegoStreamPlay.getInstance().stopPlayingStream(streamId);
		// 移除流的画质
		StreamLogHelper.deleteStreamQuality(streamId);

		// 清除这个流
		renderingList.remove(streamId);
	}

	/**
	 * Iterates mStreamModels, so this device's own publish ids are included; for the main publish
	 * id, stopRenderVideo takes the preview branch.
	 */
	public void stopPlayAllStreams() {
		if (mStreamModels != null) {
			for (StreamModel streamModel : mStreamModels.values()) {
				stopPlayStream(streamModel.getStreamId());
			}
		}

	}

	/**
	 * Stopping each known id is handed to the limit manager, not done directly.
	 */
	public void stopPlayAllStreamsOnWait() {
		if (mStreamModels != null) {
			for (StreamModel streamModel : mStreamModels.values()) {
				ZegoPlayStreamLimitManager.getInstance().stopStream(streamModel.getStreamId());
			}
		}
	}

	/**
	 * Restarts playback once waiting ends. Own streams are skipped, and aux streams play audio and
	 * video at the aux layer. A main stream plays audio without video when its user's mic is on;
	 * if its id is in focusStreamSet, video is switched on at layer 0, and the stream is started
	 * with audio off when the mic branch did not start it. A main stream with the mic off and not
	 * in focus stays stopped.
	 */
	public void startPlayAllStreamsFromWait(HashSet<String> focusStreamSet) {
		if (mStreamModels == null) {
			return;
		}
		for (StreamModel streamModel : mStreamModels.values()) {
			String streamId = streamModel.getStreamId();
			UserModel userModel = ZegoUserManager.getInstance().getUserModel(
					streamModel.getUserId());
			// A stream whose user is unknown is not treated as the device's own and goes on to the
			// checks below.
			if (userModel != null && ZegoUserManager.getInstance().isSelf(userModel.getUserId())) {
				continue;
			}
			if (ZegoStreamManager.isAuxStream(streamModel.getStreamId())) {
				startPlayingStream(streamId);
				int layer = getAuxStreamLayer(streamId, mIsSaveModeConfigApply);
				ZegoStreamPlay.getInstance().setAudioActive(streamId, true);
				ZegoStreamPlay.getInstance().setVideoActive(streamId, true, layer);
				continue;
			}
			boolean isSpeaker = false;
			if (userModel != null && userModel.isMicEnable()) {
				isSpeaker = true;
				startPlayingStream(streamId);
				ZegoStreamPlay.getInstance().setAudioActive(streamId, true);
				ZegoStreamPlay.getInstance().setVideoActive(streamId, false, 0);
			}
			if (focusStreamSet.contains(streamId)) {
				if (!isSpeaker) {
					startPlayingStream(streamId);
					ZegoStreamPlay.getInstance().setAudioActive(streamId, false);
				}
				ZegoStreamPlay.getInstance().setVideoActive(streamId, true, 0);
			}
		}
	}

	/**
	 * True only for this device's main publish id; false while no local user model exists.
	 */
	public boolean isPreview(String streamID) {
		if (ZegoUserManager.getInstance().getMyUserModel() == null) {
			return false;
		}
		return streamID.equals(ZegoUserManager.getInstance().getMyUserModel().getPublishMainStreamId());
	}

	/*
		视图宽度不小于显示宽度的3/4时使用layer -1，否则使用layer 0
	 */
	private int getMainStreamLayer(TextureView textureView) {
		// A null view gets 0. Example: with a display width of 1080 the threshold is 810.
		return (textureView != null && textureView.getWidth() >= 0.75 * DisplayWindowUtils.getCourseDisplayWidth()) ?
				-1 : 0;
	}

	//================== 渲染 ======================//

	//播放音量
	public void setPlayVolume(int percentage, String streamId) {
		Logger.i(TAG, "setPlayVolume() called with: volume = [" + percentage + "], streamId = ["
				+ streamId + "]");
		// The percentage is passed to the SDK unchanged.
		ZegoStreamPlay.getInstance().setPlayVolume(percentage, streamId);
	}


	public int startPlayingStream(String streamId) {
		Logger.i(TAG, "startPlayingStream() called with: streamId = [" + streamId + "]");
		int ret = 0;
		// While the local user is waiting, nothing is started and the waiting error code is
		// returned.
		if(ZegoUserManager.getInstance().getMyUserModel().isWaiting()) {
			ret = ERROR_START_PLAY_STREAM_FAIL_FOR_WAITING;
			Logger.i(TAG, "startPlayingStream() called with: streamId = [" + streamId + "] fail for waiting");
		} else {
			ret = ZegoStreamPlay.getInstance().startPlayingStream(streamId, null, null);
			// Volume is set to 100 or 0 from the room speaker setting right after the start call,
			// whatever result it returned.
			setPlayVolume(ZegoRoomManager.getInstance().isSpeakerEnable() ? 100 : 0, streamId);
		}
		return ret;
	}

	private int startPlayingAudioStream(String streamId) {
		Logger.i(TAG, "startPlayingAudioStream() called with: streamId = [" + streamId + "]");

		// Used by the play retry: audio is switched on and video off, and startRenderVideo later
		// turns video back on for the bound view.
		int ret = startPlayingStream(streamId);
		// 设置要接收音频流，但是不接收视频流
		ZegoStreamPlay.getInstance().setAudioActive(streamId, true);
		ZegoStreamPlay.getInstance().setVideoActive(streamId, false, 0);

		return ret;
	}

	/**
	 * Example: a_aux_451_1_c1 splits into five parts with aux second, so the result is true. Empty
	 * ids and ids with fewer than five parts are false. The test is whether the flag ends with the
	 * second part.
	 */
	public static boolean isAuxStream(String streamId) {
		if (TextUtils.isEmpty(streamId)) return false;
		String[] streamIds = streamId.split(UNDERLINE);
		if (streamIds.length < 5) return false;
		return AUX_STREAM_ID_FLAG.endsWith(streamIds[1]);
	}

	/**
	 * 是否主流
	 * 格式：&lt;betaId>_main_&lt;userId>_&lt;userRole>_&lt;conferenceId>
	 */
	public static boolean isMainStream(String streamId) {
		// Same rule as isAuxStream with the main flag, so an aux id returns false here.
		if (TextUtils.isEmpty(streamId)) return false;
		String[] streamIds = streamId.split(UNDERLINE);
		// Android可能的streamId: a_main_451_1_2e7c443b
		if (streamIds.length < 5) return false;
		return MAIN_STREAM_ID_FLAG.endsWith(streamIds[1]);
	}

	//================= 声音 =================== /

	/**
	 * 获取主流声浪强度
	 *
	 * @param streamId 当前主流流的流id
	 * @param isLocal  为false时，取远端流；为true时，取本地推流信息
	 */
	private float getSoundLevel(String streamId, boolean isLocal) {
		// Local reads the capture level and ignores streamId; remote reads the level for that
		// stream.
		float soundLevel = 0;
		if (isLocal) {
			soundLevel = ZegoStreamPublish.getInstance().captureSoundLevel();
		} else {
			soundLevel = ZegoStreamPlay.getInstance().soundLevel(streamId);
		}
		return soundLevel;
	}

	//========== 流信息变化回调 ==========//

	private void onStreamSoundUpdate(String streamId, float soundLevel) {
		// Updates arriving after a cancel are dropped; otherwise callbacks are called from last
		// registered to first.
		if (isCancel) return;

		synchronized (callbackLock) {
			for (int i = streamCallbacks.size() - 1; i >= 0; i--) {
				IStreamCallback streamCallback = streamCallbacks.get(i);
				streamCallback.onSoundLevelUpdate(streamId, soundLevel);
			}
		}
	}

	/**
	 * Gson-mapped side-information message whose cmd field is compared with MEDIA_STREAM_SIDE_INFO
	 * by isMedia and whose data field is returned by getContent.
	 */
	private static class StreamSideInfo {
		@SerializedName("cmd")
		private int streamSideInfo;

		@SerializedName("data")
		private String content;

		private static final int MEDIA_STREAM_SIDE_INFO = 1002;

		public String getContent() {
			return content;
		}

		public boolean isMedia() {
			return MEDIA_STREAM_SIDE_INFO == streamSideInfo;
		}
	}

	//===================================================//

	//====================== 流信息监听 ===============//
	private class ZegoStreamInfoNotify implements IZegoStreamInfoNotify {

		/**
		 * Room stream-list changes go straight to onPlayStreamCountUpdate; extra-info changes are
		 * only logged.
		 */
		@Override
		public void onUpdate(String roomId, int type, ZegoStreamInfoModel[] zegoStreamInfoModels) {
			Logger.i(TAG, "onUpdate() called with: roomId = [" + roomId + "], " +
					"type = [" + type + "], zegoStreamInfoModels = [" + zegoStreamInfoModels + "]");
			onPlayStreamCountUpdate(type, zegoStreamInfoModels);
		}

		@Override
		public void onExtraInfoChanged(String roomId, ZegoStreamInfoModel[] zegoStreamInfoModels) {
			Logger.i(TAG, "IZegoStreamInfoNotify onExtraInfoChanged()");
		}
	}

	//======================= 推流监听 ============================//
	private class ZegoStreamPublishCallback implements IZegoStreamPublishCallback {
		/**
		 * Consecutive failure count per publish stream id; a state of 0 or 1, or the sixth
		 * failure, removes the entry.
		 */
		private Map<String, Integer> publishStreamRetryCountMap = new HashMap<>();

		@Override
		public void onStateUpdate(int errorCode, String streamId, ZegoStreamPublishDetail detail) {
			//推流状态回调
			Logger.i(TAG, "ZegoStreamPublishCallback onStateUpdate() stateCode = " +
					errorCode + ", streamId = " + streamId);

			//推流状态回调中报错处理（0、1之外的状态码）
			if (errorCode != 0
					&& errorCode != 1) {
				// 推流失败，按指数间隔重试推流

				int currentCount = publishStreamRetryCountMap.containsKey(streamId) ?
						publishStreamRetryCountMap.get(streamId) : 0;
				// Example: failures 1 to 5 schedule retries after 1000, 2000, 4000, 8000 and 16000
				// ms. The sixth removes the count and schedules nothing, so a later failure starts
				// again at 1000 ms.
				currentCount += 1;
				if (currentCount >= 6) {
					publishStreamRetryCountMap.remove(streamId);
					return;
				}
				// A stream no longer in mStreamModels is not being published, so no retry is
				// scheduled and the incremented count is not stored.
				if (mStreamModels.get(streamId) == null) {
					return;
				}
				publishStreamRetryCountMap.put(streamId, currentCount);
				final long interval = (long) (1000 * Math.pow(2, currentCount - 1));
				getHandler().postDelayed(
						() -> {
							// Checked again when the task runs because the stream may have been
							// stopped during the delay. The bound view must still carry this id;
							// otherwise the render entry is dropped instead.
							if (mStreamModels.get(streamId) == null) {
								return;
							}
							WeakReference<ZegoTextureView> textureViewWeakReference =
									renderingList.get(streamId);
							if (textureViewWeakReference != null
									&& textureViewWeakReference.get() != null
									&& streamId.equals(
									textureViewWeakReference.get().getStreamId())) {
								Logger.i(TAG, String.format(
										"ZegoStreamPublishCallback onStateUpdate() "
												+ "retry streamId: %s)",
										ZegoStreamManager.this.getStreamDesc(streamId)));

								ZegoTextureView textureView = textureViewWeakReference.get();
								// Stopping first clears the publishing flag so the start is not
								// skipped. It also removes the render entry, so startRenderVideo
								// binds the view again rather than treating it as a duplicate.
								if (ZegoStreamManager.isAuxStream(streamId)) {
									stopPublishAuxChannel();
									startPublishAuxChannel();
								} else {
									stopPublishMainChannel();
									startPublishMainChannel();
								}
								if (textureView != null) {
									int fillMode = ZegoPreferenceManager.getInstance().getVideoFillMode();
									startRenderVideo(streamId, textureView, fillMode);
								}

							} else {
								renderingList.remove(streamId);
								Logger.i(TAG, String.format("ZegoStreamPublishCallback "
												+ "onStateUpdate() retry nomatch streamId: %s)",
										ZegoStreamManager.this.getStreamDesc(streamId)));
							}
						},
						interval);
			} else {

				// States 0 and 1 announce the stream as added by the local user to every stream
				// callback, from last registered to first, and clear the failure count.
				UserModel userModel = ZegoUserManager.getInstance().getMyUserModel();
				synchronized (callbackLock) {
					for (int i = streamCallbacks.size() - 1; i >= 0; i--) {
						IStreamCallback streamCallback = streamCallbacks.get(i);
						streamCallback.onStreamAdd(userModel.getUserId(), streamId);
					}
				}

				publishStreamRetryCountMap.remove(streamId);
			}
		}

		@Override
		public void onQualityUpdate(String streamId, ZegoPublishQuality quality) {
			//监听主流画质
			String publishMainStreamId = ZegoUserManager.getInstance().getMyUserModel().getPublishMainStreamId();

			// The listener and the StreamQuality use the main publish id, while StreamLogHelper
			// stores the quality under the streamId that was reported.
			StreamQualityListener listener = mStreamQualities.get(publishMainStreamId);
			StreamQuality streamQuality = new StreamQuality(publishMainStreamId, quality);
			StreamLogHelper.addStreamQuality(streamId, streamQuality);
			if (listener != null) {
				Logger.i(TAG, "onQualityUpdate() publishMainStreamId = " + publishMainStreamId +
						", streamQualityListener =" + listener);
				listener.onQualityUpdate(streamQuality);
			}

			// Every publish quality report is passed to the evaluator, whether or not a listener
			// exists.
			mNetworkQualityEvaluate.recordPublishStreamUpQuality(streamId, quality);

		}

		@Override
		public void onMediaSide(String channel, byte[] data) {

		}
	}

	/**
	 * 主线程Handler，用于推拉流重试及声浪更新
	 */
	private Handler getHandler() {
		// All retries and sound polls run through this Handler, so they execute on the main
		// thread.
		if (mHandler == null) {
			mHandler = new Handler(Looper.getMainLooper());
		}
		return mHandler;
	}


	//=============================== 播放监听 =============================//
	private class ZegoStreamPlayCallback implements IZegoStreamPlayCallback {
		/**
		 * Consecutive failure count per play stream id, kept separate from the publish counts.
		 */
		private Map<String, Integer> playStreamRetryCountMap = new HashMap<>();

		@Override
		public void onStateUpdate(int errorCode, String streamId) {
			//拉流状态回调，如果重试成功可以清除流的重试记录否则记录重试次数
			int count = ZegoPlayStreamLimitManager.getInstance().getStartCount();
			Logger.i(TAG, String.format("ZegoStreamPlayCallback onStateUpdate() "
							+ "statecode = %d, streamId = %s, startCount = %d",
					errorCode, getStreamDesc(streamId), count));

			//拉流状态回调中的报错处理（0、1之外的状态码）
			if (errorCode != 0
					&& errorCode != 1) {

				//超过拉流上限时，通知回调，不重试
				if (errorCode == 10001101) {
					// For this error code, play callbacks receive onPlayStreamOverLimit from last
					// registered to first, and nothing is retried or counted.
					synchronized (callbackLock) {
						for (int i = playStreamCallbacks.size() - 1; i >= 0; i--) {
							IPlayStreamCallback playStreamCallback = playStreamCallbacks.get(i);
							playStreamCallback.onPlayStreamOverLimit(streamId);
						}
					}
					return;
				}

				//断流重试
				if (renderingList.containsKey(streamId)) {
					// Retries only streams that have a bound view; other streams just fail. The
					// doubling schedule matches publishing and gives up on the sixth consecutive
					// failure.
					int currentCount = playStreamRetryCountMap.containsKey(streamId) ? playStreamRetryCountMap.get(streamId) : 0;
					currentCount += 1;
					if (currentCount >= 6) {
						playStreamRetryCountMap.remove(streamId);
						return;
					}

					playStreamRetryCountMap.put(streamId, currentCount);
					final long playInterval = (long) (1000 * Math.pow(2, currentCount - 1));

					getHandler().postDelayed(
							() -> {
								// The stream must still be in playStreamInfoModels when the delay
								// ends, or the retry is abandoned.
								if (playStreamInfoModels.get(streamId) == null) {
									return;
								}
								WeakReference<ZegoTextureView> textureViewWeakReference = renderingList.get(streamId);
								if (textureViewWeakReference != null
										&& textureViewWeakReference.get() != null
										&& streamId.equals(textureViewWeakReference.get().getStreamId())) {

									Logger.i(TAG, String.format("ZegoStreamPlayCallback "
													+ "onStateUpdate() retry streamId: %s)",
											ZegoStreamManager.this.getStreamDesc(streamId)));

									// Full restart: stopPlayStream clears rendering and the render
									// entry, playback restarts with audio only, and video is drawn
									// again through startRenderVideo unless the room is
									// audio-only, with aux streams using fill mode 0.
									ZegoTextureView textureView = textureViewWeakReference.get();

									// 停止播放
									stopPlayStream(streamId);

									// 重新拉流
									startPlayingAudioStream(streamId);
									// 绘制流
									if (!ZegoRoomManager.getInstance().isAudioOnly()) {
										int fillMode = ZegoStreamManager.isAuxStream(streamId)
												? 0 :
												ZegoPreferenceManager.getInstance().getVideoFillMode();
										ZegoStreamManager.this.startRenderVideo(streamId, textureView, fillMode);
									}

								} else {
									renderingList.remove(streamId);
									Logger.i(TAG, String.format("ZegoStreamPlayCallback onStateUpdate() "
													+ "retry nomatch streamId: %s)",
											ZegoStreamManager.this.getStreamDesc(streamId)));
								}


							},
							playInterval
					);

					Logger.i(TAG, "ZegoStreamPlayCallback onStateUpdate() playBrokenCount = " +
							currentCount + ", interval = " + playInterval);
				}
			} else {
				// States 0 and 1 clear the count, so the next failure starts again at 1000 ms.
				playStreamRetryCountMap.remove(streamId);

			}
		}

		@Override
		public void onQualityUpdate(String streamId, ZegoPlayQuality quality) {
			// Play quality is stored and sent to listeners under the reported stream's own id.
			StreamQualityListener listener = mStreamQualities.get(streamId);
			StreamQuality streamQuality = new StreamQuality(streamId, quality);
			StreamLogHelper.addStreamQuality(streamId, streamQuality);
			if (listener != null) {
				listener.onQualityUpdate(streamQuality);
			}

			mNetworkQualityEvaluate.recordPlayStreamDownQuality(streamId, quality);
			// Each play report is both recorded as download quality and used to evaluate the
			// remote side's upload quality.
			mNetworkQualityEvaluate.evaluatePlayStreamUpQuality(streamId, quality);

		}

		/**
		 * Resolution changes and snapshots are only logged here.
		 */
		@Override
		public void onVideoResolutionChange(String streamId, int width, int height) {
			Logger.i(TAG, "play onVideoResolutionChange() streamId = " + streamId +
					", " + width + "x" + height);
		}

		@Override
		public void onSnapshot(String streamId, Bitmap bitmap) {
			Logger.i(TAG, "play onStateUpdate() streamId = " + streamId);
		}
	}

	//=============================== 播放监听 =============================//


	/**
	 * 定时器更新状态
	 */
	private class StreamSoundLevelUpdateTimerTask extends TimerTask {

		@Override
		public void run() {
			// 更新多路流声音
			Handler handler = getHandler();
			// The timer thread only posts; the work runs on the main thread and checks isCancel
			// again, because a cancel can land between post and run.
			handler.post(() -> {
				if (isCancel) {
					return;
				}
				//更新流声音信息
				//获取播放声音，取播放流的信息
				for (String streamId : ZegoPlayStreamLimitManager.getInstance().getActiveAudioMainStreamSet()) {
					float tmpVolume = getSoundLevel(streamId, false);
					onStreamSoundUpdate(streamId, tmpVolume);
				}

				UserModel userModel = ZegoUserManager.getInstance().getMyUserModel();
				String streamId = userModel.getPublishMainStreamId();
				// The local capture level is reported under the main publish id only while the mic
				// is enabled.
				if (userModel.isMicEnable()) {
					//获取捕获流的声音，取捕获流的信息
					float tmpVolume = getSoundLevel(streamId, true);
					onStreamSoundUpdate(streamId, tmpVolume);
				}
			});
		}
	}

	/**
	 * 启动声音轮询
	 */
	public void startSoundUpdateTimer() {
		// At most one task runs at a time: the first poll comes after 100 ms and then every 500 ms
		// until cancelled.
		if (isCancel) {
			isCancel = false;
			mTimerTask = new StreamSoundLevelUpdateTimerTask();
			mTimer.schedule(mTimerTask, 100, 500);
		}
	}

	/**
	 * 取消声音轮训
	 */
	public void cancelSoundUpdateTimer() {
		if (!isCancel) {
			isCancel = true;
			// Only the task is cancelled; the Timer itself stays usable for the next start.
			mTimerTask.cancel();
		}
	}

	/**
	 * 暂停网络质量测评
	 */
	public void pauseNetWorkQualityEvaluate() {
		// Does nothing before init creates the evaluator or after clearCallbacks releases it.
		if (mNetworkQualityEvaluate != null) {
			mNetworkQualityEvaluate.cancelLocalEvaluateTimerTask();
		}
	}

	/**
	 * 重新进行网络质量测评
	 */
	public void resumeNetWorkQualityEvaluate() {
		if (mNetworkQualityEvaluate != null) {
			mNetworkQualityEvaluate.restartLocalEvaluateTimerTask();
		}
	}

	/**
	 * Null and duplicate listeners are ignored.
	 */
	public void addRemoteNetworkListener(IRemoteNetworkListener listener) {
		if (listener == null || mIRemoteNetworkListeners.contains(listener)) {
			return;
		}
		mIRemoteNetworkListeners.add(listener);
	}

	public void removeRemoteNetworkListener(IRemoteNetworkListener listener) {
		mIRemoteNetworkListeners.remove(listener);
	}

	/**
	 * No duplicate check, so a listener added twice is notified twice.
	 */
	public void addLocalNetworkListener(ILocalNetworkListener listener) {
		mILocalNetworkListeners.add(listener);
	}

	public void removeLocalNetworkListener(ILocalNetworkListener listener) {
		mILocalNetworkListeners.remove(listener);
	}

	/**
	 * Only one listener is kept per stream id; adding again replaces the previous one.
	 */
	public void addStreamQualityListener(String streamId, StreamQualityListener listener) {
		Logger.i(TAG, "addStreamQualityListener() called with: streamId = [" + streamId +
				"], listener = [" + listener + "]");
		mStreamQualities.put(streamId, listener);
	}

	public void removeStreamQualityListener(String streamId) {
		Logger.i(TAG, "removeStreamQualityListener() called with: streamId = [" + streamId + "]");
		mStreamQualities.remove(streamId);
	}

	/**
	 * Read by both SDK quality callbacks; a stream without an entry simply has no listener to
	 * notify.
	 */
	ConcurrentHashMap<String, StreamQualityListener> mStreamQualities =
			new ConcurrentHashMap<>();

	/**
	 * Private so that getInstance is the only way to obtain the manager.
	 */
	private ZegoStreamManager() {

	}

	/**
	 * The instance is created when Holder is first initialized, which happens on the first
	 * getInstance call.
	 */
	private static final class Holder {
		private static final ZegoStreamManager INSTANCE =
				new ZegoStreamManager();
	}

	public static ZegoStreamManager getInstance() {
		return Holder.INSTANCE;
	}

	/**
	 * Receives each StreamQuality built from a publish or play quality report for the stream it
	 * was registered under.
	 */
	public interface StreamQualityListener {
		void onQualityUpdate(StreamQuality streamQuality);
	}

}
