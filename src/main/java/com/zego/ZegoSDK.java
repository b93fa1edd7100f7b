/*
 * Loads the ZegoMeetingRoom native library and exposes a singleton whose public methods forward
 * straight to native calls. getInstance builds the instance, and its constructor runs the private
 * init. That init tries System.loadLibrary first; if that fails, it extracts lib<name>.so from the
 * APK into files/libs and loads it by path. A static flag records a successful load so that later
 * constructions skip the load. Native methods are reached only through the instance, so the
 * library is loaded before any of them runs.
 */
package com.zego;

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

public final class ZegoSDK {
	/**
	 * Set only after a load succeeds; a failed load leaves it false, so the next construction
	 * tries again.
	 */
	private static AtomicBoolean sInitialized = new AtomicBoolean();
	/**
	 * Stays null if the constructor throws, so the next getInstance call builds the instance and
	 * attempts the load again.
	 */
	private static ZegoSDK sInstance;
	private final int BUFFER_SIZE = 64 * 1024;
	
	private ZegoSDK() {
		init();
	}

	public static ZegoSDK getInstance() {
		if (sInstance == null) {
			sInstance = new ZegoSDK();
		}
		return sInstance;
	}

	/**
	 * The fallback runs only when loadLibrary throws. If the fallback also throws, the
	 * UnsatisfiedLinkError passes over the flag update and out of the constructor.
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
	 * Loads files/libs/libZegoMeetingRoom.so, extracting it again when it is missing or older than
	 * the app's last install or update. Any Throwable, including a NullPointerException from a
	 * null context, is rethrown as an UnsatisfiedLinkError with the original as its cause.
	 */
	private void ensureSDKInitialized() {
		try {
			Context context = getContext();
            File localPath = new File(context.getFilesDir(), "libs");
            File sdkFile = new File(localPath, "lib" + SDKConfig.SDK_NAME + ".so");
            // Example: a copy written before the app was updated has a lastModified below
            // lastUpdateTime, so it is extracted again instead of being loaded.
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
	 * Gets the current Application by calling ActivityThread.currentApplication through
	 * reflection. Any reflective failure is swallowed and null is returned.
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
	 * Returns 0 when the copy succeeded. Returns -1 when there is no matching entry for the
	 * primary ABI or the copy failed, -2 when an exception escaped unzipSpecialABISo, and -3 when
	 * the device lists no ABI.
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
	 * Streams the APK as a zip and stops at the first entry under lib/<abi>/ whose name ends with
	 * soFileName, then copies that entry's bytes to outputPath. Failures inside are printed and
	 * give false. An IOException from closing zis in the finally still escapes to the caller.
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
				// startsWith(abi + "/", 4) checks the text just after "lib/", with the '/' after
				// the ABI, so abi "armeabi" does not match lib/armeabi-v7a/.
				if (fileName.startsWith("lib/") && fileName.startsWith(abi + "/", 4)) {
					// Keeps only the last path segment, so lib/arm64-v8a/libZegoMeetingRoom.so
					// becomes libZegoMeetingRoom.so.
					fileName = fileName.substring(fileName.lastIndexOf('/') + 1, fileName.length());
					if (fileName.endsWith(soFileName)) {
						isSuccess = true;
						break;
					}
				}
			}

			// When no entry matches, nothing is written, and any existing file at outputPath is
			// left as it was.
			if (!isSuccess) {
				return false;
			}

			byte[] buf = new byte[BUFFER_SIZE];
			File tempPath = outputPath.getParentFile();
			if (!tempPath.exists()) {
				tempPath.mkdirs();
			}

			BufferedOutputStream bos = null;
			try {
				bos = new BufferedOutputStream(new FileOutputStream(outputPath), BUFFER_SIZE);
				int readCount;
				// After getNextEntry, read returns only the current entry's data and gives -1 at
				// its end, so only the matched library is copied.
				while ((readCount = zis.read(buf, 0, BUFFER_SIZE)) != -1) {
					bos.write(buf, 0, readCount);
				}

				bos.flush();
			} catch (IOException e) {
				// Removes the partly written file before rethrowing. The outer catch then prints
				// the error and the method returns false.
				outputPath.delete();
				throw e;
			} finally {
				if (bos != null) {
					bos.close();
				}
			}
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (zis != null) {
				zis.close();
			}
		}
		return result;
	}

	/**
	 * Lists ABIs in the device's order of preference. Before Lollipop, the two legacy Build fields
	 * give an array of length two.
	 */
	private String[] getSupportABIs() {
		String[] abis = null;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
			abis = Build.SUPPORTED_ABIS;
		else
			abis = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
		return abis;
	}

	public static final int kZegoBaseNetTypeNone = 0;                                   //网络无连接
	public static final int kZegoBaseNetTypeLine = 1;                                   //网络有线
	public static final int kZegoBaseNetTypeWiFi = 2;                                   //无线WiFi网络
	public static final int kZegoBaseNetType2G = 3;                                     //2G网络
	public final static int kZegoBaseNetType3G = 4;                                     //3G网络
	public final static int kZegoBaseNetType4G = 5;                                     //4G网络
	public final static int kZegoBaseNetTypeUnknown = 32;                               //未知网络

	//register zegosdk callback
	public void registerCallback(IZegoSDKCallback callback) {
		native_registerCallback(callback);
	}

	//get SDK version
	public String SDKVersion() {
		return native_SDKVersion();
	}

	//get engine version
	public String engineVersion() {
		return native_engineVersion();
	}

	//set debug info folder
	public int setLogFolder(String folder) {
		return native_setLogFolder(folder);
	}

	//upload log info
	public void uploadLog() {
		native_uploadLog();
	}

	//verbose enable
	public void setVerbose(boolean enable) {
		native_setVerbose(enable);
	}

	//set test env enable
	public void setTestEnv(boolean enable) {
		native_setTestEnv(enable);
	}

	//set Alpha Env
	public void setAlphaEnv(boolean enable) {
		native_setAlphaEnv(enable);
	}

	//set platform info
	public void setPlatformInfo(String info) {
		native_setPlatformInfo(info);
	}

	//set business type
	public int setBusinessType(int type) {
		return native_setBusinessType(type);
	}

	//init context
	public int init(long appId, byte[] appSign) {
		// Unlike the private no-argument init, which loads the library, this passes the app ID and
		// signature bytes to the native side and returns its status.
		return native_init(appId, appSign);
	}

	//uninit
	public void unInit() {
		native_unInit();
	}

	//get appId
	public long getAppId() {
		return native_getAppId();
	}

	//set config
	public void setConfig(String config) {
		native_setConfig(config);
	}

	public String ct1() {
		return native_ct1();
	}

	public String ct2() {
		return native_ct2();
	}

	/**
	 * Bound in the loaded library. The constructor loads it first, so these calls run only after a
	 * successful load.
	 */
	native void native_registerCallback(IZegoSDKCallback callback);

	native String native_SDKVersion();

	native String native_engineVersion();

	native int native_setLogFolder(String folder);

	native void native_uploadLog();

	native void native_setVerbose(boolean enable);

	native void native_setTestEnv(boolean enable);

	native void native_setAlphaEnv(boolean enable);

	native void native_setPlatformInfo(String info);

	native int native_setBusinessType(int type);

	native int native_init(long appId, byte[] appsign);

	native void native_unInit();

	native long native_getAppId();

	native void native_setConfig(String config);

	native String native_ct1();

	native String native_ct2();
}
