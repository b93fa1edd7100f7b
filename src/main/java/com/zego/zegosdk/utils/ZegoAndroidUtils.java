package com.zego.zegosdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Process;
import android.view.Display;
import android.view.WindowManager;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.zego.zegosdk.Logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Android helpers: sizes, dialogs, task moves, asset copy, install.
 */
public final class ZegoAndroidUtils {

    private static final String TAG = "ZegoAndroidUtils";

    /** Used when the GL limit cannot be read; the document layout's own default. */
    private static final int DEFAULT_MAX_TEXTURE_SIZE = 2048;

    private static int sMaxTextureSize;

    private ZegoAndroidUtils() {
    }

    public static int dp2px(Context context, float dp) {
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        return (int) (dp * resources.getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, int dp) {
        return dp2px(context, (float) dp);
    }

    /** A filled rectangle of the given colour with corners of the given radius in px. */
    public static android.graphics.drawable.Drawable createRoundRectDrawable(int color, int radius) {
        android.graphics.drawable.GradientDrawable drawable = new android.graphics.drawable.GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /** Dismisses a showing dialog; null or an already closed one is ignored. */
    public static void dismissDialog(Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException e) {
            // window already detached
            Logger.w(TAG, "dismissDialog: " + e.getMessage());
        }
    }

    /** Dismisses an added dialog fragment, also after onSaveInstanceState. */
    public static void dismissDialog(DialogFragment dialog) {
        if (dialog == null || !dialog.isAdded()) {
            return;
        }
        dialog.dismissAllowingStateLoss();
    }

    /** Brings the app's task to the front (as a launcher tap does), starting launcherClass if none. */
    public static void backToApp(Context context, Class<?> launcherClass) {
        Intent intent = new Intent(context, launcherClass);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(intent);
    }

    /** Shows the home screen, leaving the app running behind it. */
    public static void backToDesktop(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(home);
    }

    /** Starts startClass in a fresh task, finishes the caller and ends this process. */
    public static void killSelfAndRestart(Activity activity, Class<?> startClass) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, startClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
        Process.killProcess(Process.myPid());
    }

    /** Copies assets/assetName to filesDir/assetName, replacing an older copy; a missing asset is logged. */
    public static void copyConfigFile(Context context, String assetName) {
        File target = new File(context.getFilesDir(), assetName);
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Logger.w(TAG, "copyConfigFile failed, asset: " + assetName + ", " + e.getMessage());
        }
    }

    /** Size of the app's display area (without system bars). */
    public static Point getDeviceCurrentSize(Context context) {
        Point point = new Point();
        getDisplay(context).getSize(point);
        return point;
    }

    /** Full screen size, navigation bar included. */
    public static Point getScreenSizeWithNavigation(Context context) {
        Point point = new Point();
        getDisplay(context).getRealSize(point);
        return point;
    }

    private static Display getDisplay(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay();
    }

    /** Opens the system installer for the apk; false when the file is missing or nothing can open it. */
    public static boolean installAPK(String path, Activity activity) {
        if (path == null || activity == null) {
            return false;
        }
        File apk = new File(path);
        if (!apk.exists()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            Logger.w(TAG, "installAPK failed: " + e.getMessage());
            return false;
        }
    }

    /** Largest texture side the GPU takes (GL_MAX_TEXTURE_SIZE): the tallest image piece to draw. */
    public static synchronized int getMaxHeight() {
        if (sMaxTextureSize > 0) {
            return sMaxTextureSize;
        }
        int size = 0;
        try {
            size = queryMaxTextureSize();
        } catch (Throwable t) {
            // no EGL here (e.g. a JVM without GPU)
            Logger.w(TAG, "getMaxHeight: " + t);
        }
        sMaxTextureSize = size > 0 ? size : DEFAULT_MAX_TEXTURE_SIZE;
        return sMaxTextureSize;
    }

    private static int queryMaxTextureSize() {
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        if (display == null || !EGL14.eglInitialize(display, version, 0, version, 1)) {
            return 0;
        }
        try {
            int[] configAttrs = {EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            if (!EGL14.eglChooseConfig(display, configAttrs, 0, configs, 0, 1, count, 0) || count[0] == 0) {
                return 0;
            }
            EGLContext eglContext = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
            EGLSurface surface = EGL14.eglCreatePbufferSurface(display, configs[0],
                    new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
            int[] max = new int[1];
            if (EGL14.eglMakeCurrent(display, surface, surface, eglContext)) {
                GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, max, 0);
                EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            }
            EGL14.eglDestroySurface(display, surface);
            EGL14.eglDestroyContext(display, eglContext);
            return max[0];
        } finally {
            EGL14.eglTerminate(display);
        }
    }
}
