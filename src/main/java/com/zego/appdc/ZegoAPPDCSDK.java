/*
 * Loads the ZegoAppDC native library and exposes a singleton whose public methods forward directly
 * to native calls, with no checks in Java. getInstance lazily builds the instance, and its
 * constructor runs the private init. That init tries System.loadLibrary first and falls back to
 * extracting lib<name>.so from the APK into files/libs, then loading it by path. A static flag set
 * only after a successful load makes later constructions skip loading. The class also defines the
 * error codes and network type codes used with this library.
 */
package com.zego.appdc;

import android.content.Context;
import android.os.Build;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ZegoAPPDCSDK {
	/**
	 * Becomes true only when init finishes without throwing; it is never reset.
	 */
	private static AtomicBoolean sInitialized = new AtomicBoolean();
	/**
	 * Assigned only if the constructor returns normally, so a failed load leaves it null for the
	 * next attempt.
	 */
	private static ZegoAPPDCSDK sInstance;
	private final int BUFFER_SIZE = 64 * 1024;
	
	private ZegoAPPDCSDK() {
		init();
	}

	public static ZegoAPPDCSDK getInstance() {
		if (sInstance == null) {
			sInstance = new ZegoAPPDCSDK();
		}
		return sInstance;
	}

	/**
	 * The fallback runs only when loadLibrary throws. Its UnsatisfiedLinkError skips the flag
	 * update and leaves the constructor.
	 */
	private void init() {
		if (sInitialized.get())
			return;

		try {
			System.loadLibrary(SDKConfig.SDK_NAME);
		} catch (Exception | UnsatisfiedLinkError e) {
			ensureSDKInitialized();
		}

		sInitialized.set(true);
	}

	/**
	 * Loads files/libs/lib<name>.so and extracts it from the APK first if it is absent. Every
	 * Throwable, including the NullPointerException from a null context, is rethrown as an
	 * UnsatisfiedLinkError, so the flag stays unset and the next getInstance tries again.
	 */
	private void ensureSDKInitialized() {
		try {
			Context context = getContext();
            File localPath = new File(context.getFilesDir(), "libs");
            File sdkFile = new File(localPath, "lib" + SDKConfig.SDK_NAME + ".so");
            // Reuses the extracted file only when it was written at or after the app's last
            // install or update time. An older copy is replaced from the current APK.
            if (sdkFile.exists() && sdkFile.lastModified() >= context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).lastUpdateTime) {
                System.load(sdkFile.getAbsolutePath());
            } else {
                sdkFile.getParentFile().mkdirs();
                unzipSo(context, "lib" + SDKConfig.SDK_NAME + ".so", sdkFile);
                System.load(sdkFile.getAbsolutePath());
            }
		} catch (Throwable t) {
			throw (UnsatisfiedLinkError) new UnsatisfiedLinkError(t.toString()).initCause(t);
		}
	}

	/**
	 * Reads the Application through ActivityThread.currentApplication by reflection. Every
	 * reflective exception is swallowed, giving null.
	 */
	private Context getContext() {
		Context context = null;
		try {
			context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		} catch (Exception e) {

		}
		return context;
	}

	/**
	 * Result codes: 0 means copied; -1 means no matching entry or a failed copy; -2 means an
	 * exception escaped, such as from closing the stream; -3 means the device lists no ABI.
	 */
	private int unzipSo(Context context, String soFileName, File outputPath) {
		String apkPath = context.getPackageCodePath();
		String[] abis = getSupportABIs();
		if (abis.length == 0) {
			return -3;
		}

		// only the primary ABI is tried
		try {
			return unzipSpecialABISo(apkPath, soFileName, abis[0], outputPath) ? 0 : -1;
		} catch (Exception e) {
			e.printStackTrace();
			return -2;
		}
	}

	/**
	 * Scans the APK entries in stream order until the first one under lib/<abi>/ whose last
	 * segment ends with soFileName. It then copies that entry's remaining bytes to outputPath and
	 * returns true only after the output stream is closed.
	 */
	private boolean unzipSpecialABISo(String apkPath, String soFileName, String abi, File outputPath) throws IOException {
		boolean result = false;
		ZipInputStream zis = null;

		try {
			zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(apkPath)));
			boolean isSuccess = false;
			ZipEntry zipEntry;
			while ((zipEntry = zis.getNextEntry()) != null) {
				String fileName = zipEntry.getName();
				// The ABI check starts at index 4, just past "lib/", and requires the '/' after the ABI.
				if (fileName.startsWith("lib/") && fileName.startsWith(abi + "/", 4)) {
					// Takes the text after the last slash, so lib/armeabi-v7a/libZegoAppDC.so
					// yields libZegoAppDC.so.
					fileName = fileName.substring(fileName.lastIndexOf('/') + 1, fileName.length());
					if (fileName.endsWith(soFileName)) {
						isSuccess = true;
						break;
					}
				}
			}

			// Returning before any output is opened leaves an existing file at outputPath
			// untouched.
			if (!isSuccess) {
				return false;
			}

			byte[] buf = new byte[BUFFER_SIZE];
			File tempPath = outputPath.getParentFile();
			// If mkdirs fails, opening the FileOutputStream below throws, and the outer catch
			// handles it.
			if (!tempPath.exists()) {
				tempPath.mkdirs();
			}

			BufferedOutputStream bos = null;
			try {
				bos = new BufferedOutputStream(new FileOutputStream(outputPath), BUFFER_SIZE);
				int readCount;
				// Reads stop at -1 at the end of the current zip entry, not the end of the APK, so
				// only the selected entry is copied.
				while ((readCount = zis.read(buf, 0, BUFFER_SIZE)) != -1) {
					bos.write(buf, 0, readCount);
				}

				bos.flush();
			} finally {
				if (bos != null) {
					bos.close();
				}
			}
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			outputPath.delete();
		} finally {
			// An IOException from this close is not caught here and leaves through the throws
			// clause, where unzipSo maps it to -2.
			if (zis != null) {
				zis.close();
			}
		}
		return result;
	}

	/**
	 * On Lollipop and later, returns SUPPORTED_ABIS in preference order. Earlier releases use the
	 * two legacy fields, giving exactly two entries.
	 */
	private String[] getSupportABIs() {
		String[] abis = null;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
			abis = Build.SUPPORTED_ABIS;
		else
			abis = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
		return abis;
	}

	/**
	 * Error codes: -1 to -3 cover local setup, -100 to -102 cover a request and its response, and
	 * -10001 to -10008 cover verification and room access.
	 */
	public static final int kZegoAppDCErrorNotInited = -1;                              // 初始化SDK错误
	public static final int kZegoAppDCErrorInvalidParams = -2;                          //参数错误
	public static final int kZegoAppDCErrorLostCryptoKey = -3;                          //请先设置Crypto Key
	public static final int kZegoAppDCErrorVerifyBusy = -10001;                         //验证忙，请稍候再试。重复验证次数过多, 应添加等待时间
	public static final int kZegoAppDCErrorLostSession = -10002;                        //未找到相应房间
	public static final int kZegoAppDCErrorRoomNeedPassword = -10003;                   //房间需要密码访问
	public static final int kZegoAppDCErrorRoomNotAvailable = -10004;                   //房间不可用
	public static final int kZegoAppDCErrorRoomCancelled = -10005;                      //房间预约已过期
	public static final int kZegoAppDCErrorRoomFinished = -10006;                       //房间预约已结束
	public static final int kZegoAppDCErrorUnbindOrganization = -10007;                 //非加入在线会议/教室的组织
	public static final int kZegoAppDCErrorNotSameOrganization = -10008;                //非加入该在线会议/教室的组织
	public static final int kZegoAppDCErrorReqLostParams = -100;                        //请求缺少参数
	public static final int kZegoAppDCErrorRspFailed = -101;                            //请求失败
	public static final int kZegoAppDCErrorRspParseFailed = -102;                       //返回体解析失败

	/**
	 * Network types: 0 to 5 run from no connection to 4G, and 32 marks an unknown type.
	 */
	public static final int kZegoAppDCNetTypeNone = 0;                                  //网络无连接
	public static final int kZegoAppDCNetTypeLine = 1;                                  //网络有线
	public static final int kZegoAppDCNetTypeWifi = 2;                                  //无线WiFi网络
	public static final int kZegoAppDCNetType2G = 3;                                    //2G网络
	public final static int kZegoAppDCNetType3G = 4;                                    //3G网络
	public final static int kZegoAppDCNetType4G = 5;                                    //4G网络
	public final static int kZegoAppDCNetTypeUnknown = 32;                              //未知网络

	//register zegoappdcsdk callback
	public void registerCallback(IZegoAPPDCSDKCallback callback) {
		// Stores the callback in the native layer. The Java side keeps no reference to it.
		native_registerCallback(callback);
	}

	//init context
	public boolean init(String userId, long appId, String appSign) {
		// Separate from the private no-argument init that loads the library. This passes the user
		// ID, app ID and signature to the native side and returns whether it accepted them.
		return native_init(userId, appId, appSign);
	}

	//uninit
	public void unInit() {
		native_unInit();
	}

	//set firstAPP Instance
	public void setFirstAppInstance(boolean first) {
		native_setFirstAppInstance(first);
	}

	//get version
	public String getVersion() {
		return native_getVersion();
	}

	//set TestConfig
	public void setTestConfig(String config) {
		native_setTestConfig(config);
	}
	
	//test build control
	public boolean testBuildControl(long flag) {
		return native_testBuildControl(flag);
	}

	//set userinfo
	public void setUserInfo(String userId, String userName) {
		native_setUserInfo(userId, userName);
	}

	//set company info
	public void setCompanyInfo(long organizationId, String organizationName, long companyId) {
		native_setCompanyInfo(organizationId, organizationName, companyId);
	}

	//set room id
	public void setRoomId(String roomId) {
		native_setRoomId(roomId);
	}

	//set ct1
	public void setCT1(String ct1) {
		native_setCT1(ct1);
	}

	//set ct2
	public void setCT2(String ct2) {
		native_setCT2(ct2);
	}

	//set extra version
	public void setExtraVersion(String key, String value) {
		native_setExtraVersion(key, value);
	}

	//get default userId
	public String getDefaultUserId() {
		return native_getDefaultUserId();
	}

	//get default userName
	public String getDefaultUserName() {
		return native_getDefaultUserName();
	}

	//get default userRole
	public int getDefaultUserRole() {
		return native_getDefaultUserRole();
	}

	//get UA
	public String getUA() {
		return native_getUA();
	}

	//set default UserInfo
	public void setDefaultUserInfo(String defaultUserId, String defaultUserName, int defaultUserRole) {
		native_setDefaultUserInfo(defaultUserId, defaultUserName, defaultUserRole);
	}

	//set dist number
	public void setDistNumber(int distNumber) {
		native_setDistNumber(distNumber);
	}

	//get local data
	public int getLocalData(String key) {
		return native_getLocalData(key);
	}

	//set local data
	public void setLocalData(String key, String value) {
		native_setLocalData(key, value);
	}

	//set app info
	public void setAppInfo(String key) {
		native_setAppInfo(key);
	}

	//client report
	public int clientReport(String key) {
		return native_clientReport(key);
	}

	//get config
	public int getConfig() {
		return native_getConfig();
	}

  	/**
  	 * Resolved in the loaded library. The constructor's load runs first, so none of these is
  	 * reached before the library is present.
  	 */
  	native void native_registerCallback(IZegoAPPDCSDKCallback callback);

	native boolean native_init(String userId, long appId, String appSign);

	native void native_unInit();

	native void native_setFirstAppInstance(boolean isFirstApp);

	native String native_getVersion();

	native void native_setTestConfig(String key);

	native boolean native_testBuildControl(long flag);

	native void native_setUserInfo(String userId, String userName);

	native void native_setCompanyInfo(long organizationId, String organizationName, long companyId);

	native void native_setRoomId(String roomId);

	native void native_setCT1(String ct1);

	native void native_setCT2(String ct2);

	native void native_setExtraVersion(String key, String value);

	native String native_getDefaultUserId();

	native String native_getDefaultUserName();

	native int native_getDefaultUserRole();

	native String native_getUA();

	native void native_setDefaultUserInfo(String defaultUserId, String defaultUserName, int defaultUserRole);

	native void native_setDistNumber(int distNumber);

	native int native_getLocalData(String key);

	native void native_setLocalData(String key, String value);

	native void native_setAppInfo(String key);

	native int native_clientReport(String key);

	native int native_getConfig();
}
