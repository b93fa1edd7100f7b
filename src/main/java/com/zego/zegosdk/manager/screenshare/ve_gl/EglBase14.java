/*
 * Wraps one EGL14 display, config and context plus at most one surface, and every checked call
 * first confirms that release has not run. The constructor initializes the display, picks the
 * first config matching the attributes and creates an ES 2 context, optionally sharing textures
 * with another context. A surface must then be created before makeCurrent or either swapBuffers
 * will work. makeCurrent, detachCurrent, the swaps and context creation hold EglBase.lock. release
 * tears everything down and resets the handles to EGL's none values, which makes later checked
 * calls throw.
 */
package com.zego.zegosdk.manager.screenshare.ve_gl;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.os.Build;

/**
 * EGL14 (android.opengl) implementation of EglBase.
 */
public class EglBase14 extends EglBase {

    private EGLDisplay eglDisplay;
    private EGLConfig eglConfig;
    private EGLContext eglContext;
    /**
     * Starts as EGL_NO_SURFACE, so hasSurface is false until one of the create methods succeeds.
     */
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;

    /**
     * Opaque wrapper passed between EglBase instances; getEglBaseContext makes a new one on each
     * call around the same EGLContext.
     */
    public static class Context implements EglBase.Context {
        private final EGLContext egl14Context;

        Context(EGLContext eglContext) {
            this.egl14Context = eglContext;
        }
    }

    /**
     * EGL14 and the presentation time extension (swapBuffers(long)) exist from API 18.
     */
    public static boolean isEGL14Supported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * The order is fixed: the config needs the initialized display, and the context needs both; if
     * any step fails it throws and no object is returned.
     */
    EglBase14(Context sharedContext, int[] configAttributes) {
        eglDisplay = getEglDisplay();
        eglConfig = getEglConfig(eglDisplay, configAttributes);
        eglContext = createEglContext(sharedContext, eglDisplay, eglConfig);
    }

    @Override
    public void createSurface(SurfaceTexture surfaceTexture) {
        checkIsNotReleased();
        // Only one surface per object; call releaseSurface before creating another.
        if (hasSurface()) {
            throw new RuntimeException("Already has an EGLSurface");
        }
        int[] surfaceAttribs = {EGL14.EGL_NONE};
        eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, eglConfig, surfaceTexture, surfaceAttribs, 0);
        if (isNone(eglSurface, EGL14.EGL_NO_SURFACE)) {
            throw new RuntimeException("Failed to create window surface: 0x" + Integer.toHexString(EGL14.eglGetError()));
        }
    }

    @Override
    public void createDummyPbufferSurface() {
        checkIsNotReleased();
        if (hasSurface()) {
            throw new RuntimeException("Already has an EGLSurface");
        }
        // EGL_NONE ends the attribute list after a width and height of 1.
        int[] surfaceAttribs = {EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE};
        eglSurface = EGL14.eglCreatePbufferSurface(eglDisplay, eglConfig, surfaceAttribs, 0);
        if (isNone(eglSurface, EGL14.EGL_NO_SURFACE)) {
            throw new RuntimeException("Failed to create pixel buffer surface: 0x" + Integer.toHexString(EGL14.eglGetError()));
        }
    }

    @Override
    public Context getEglBaseContext() {
        return new Context(eglContext);
    }

    @Override
    public boolean hasSurface() {
        return !isNone(eglSurface, EGL14.EGL_NO_SURFACE);
    }

    @Override
    public void releaseSurface() {
        // Does nothing when there is no surface, so repeat calls do nothing, and it skips the
        // released check.
        if (hasSurface()) {
            EGL14.eglDestroySurface(eglDisplay, eglSurface);
            eglSurface = EGL14.EGL_NO_SURFACE;
        }
    }

    @Override
    public void release() {
        checkIsNotReleased();
        // Teardown goes surface, then current binding, then context, then the thread's EGL state,
        // so the context is no longer current when it is destroyed.
        releaseSurface();
        detachCurrent();
        EGL14.eglDestroyContext(eglDisplay, eglContext);
        EGL14.eglReleaseThread();
        // Android counts eglInitialize calls per display, so this only ends this object's use.
        EGL14.eglTerminate(eglDisplay);
        // These none values make checkIsNotReleased throw on any later checked call, including a
        // second release.
        eglContext = EGL14.EGL_NO_CONTEXT;
        eglDisplay = EGL14.EGL_NO_DISPLAY;
        eglConfig = null;
    }

    @Override
    public void makeCurrent() {
        checkIsNotReleased();
        if (!hasSurface()) {
            throw new RuntimeException("No EGLSurface - can't make current");
        }
        synchronized (EglBase.lock) {
            // The one surface serves as both the draw and the read target.
            if (!EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
                throw new RuntimeException("eglMakeCurrent failed: 0x" + Integer.toHexString(EGL14.eglGetError()));
            }
        }
    }

    @Override
    public void detachCurrent() {
        synchronized (EglBase.lock) {
            if (!EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)) {
                throw new RuntimeException("eglDetachCurrent failed: 0x" + Integer.toHexString(EGL14.eglGetError()));
            }
        }
    }

    @Override
    public void swapBuffers() {
        checkIsNotReleased();
        if (!hasSurface()) {
            throw new RuntimeException("No EGLSurface - can't swap buffers");
        }
        synchronized (EglBase.lock) {
            EGL14.eglSwapBuffers(eglDisplay, eglSurface);
        }
    }

    /**
     * Swaps with the frame stamped at timeStampNs (nanoseconds), the time an encoder reading the
     * surface gives the frame.
     */
    public void swapBuffers(long timeStampNs) {
        checkIsNotReleased();
        if (!hasSurface()) {
            throw new RuntimeException("No EGLSurface - can't swap buffers");
        }
        synchronized (EglBase.lock) {
            // The timestamp must be set before the swap it belongs to, under the same lock.
            EGLExt.eglPresentationTimeANDROID(eglDisplay, eglSurface, timeStampNs);
            EGL14.eglSwapBuffers(eglDisplay, eglSurface);
        }
    }

    private void checkIsNotReleased() {
        // Any one of the three reset values counts as released.
        if (isNone(eglDisplay, EGL14.EGL_NO_DISPLAY) || isNone(eglContext, EGL14.EGL_NO_CONTEXT) || eglConfig == null) {
            throw new RuntimeException("This object has been released");
        }
    }

    /**
     * EGL returns its EGL_NO_* objects for "none"; compared by handle, and null counts as none.
     */
    private static boolean isNone(Object handle, Object none) {
        return handle == null || handle.equals(none);
    }

    private static EGLDisplay getEglDisplay() {
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (isNone(display, EGL14.EGL_NO_DISPLAY)) {
            throw new RuntimeException("Unable to get EGL14 display: 0x" + Integer.toHexString(EGL14.eglGetError()));
        }
        int[] version = new int[2];
        // The major and minor versions land at indices 0 and 1 of the same array.
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            throw new RuntimeException("Unable to initialize EGL14: 0x" + Integer.toHexString(EGL14.eglGetError()));
        }
        return display;
    }

    private static EGLConfig getEglConfig(EGLDisplay display, int[] configAttributes) {
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        // Asks for at most one config; when several match, EGL's own ranking decides which comes
        // first.
        if (!EGL14.eglChooseConfig(display, configAttributes, 0, configs, 0, configs.length, numConfigs, 0)) {
            throw new RuntimeException("eglChooseConfig failed: 0x" + Integer.toHexString(EGL14.eglGetError()));
        }
        // A successful call can still return zero matches, which this check turns into an error.
        if (numConfigs[0] <= 0 || configs[0] == null) {
            throw new RuntimeException("Unable to find any matching EGL config");
        }
        return configs[0];
    }

    private static EGLContext createEglContext(Context sharedContext, EGLDisplay display, EGLConfig config) {
        // A null sharedContext means no sharing, but a wrapper holding no context is rejected.
        if (sharedContext != null && isNone(sharedContext.egl14Context, EGL14.EGL_NO_CONTEXT)) {
            throw new RuntimeException("Invalid sharedContext");
        }
        // Client version 2 matches the ES 2 bit in both config arrays of EglBase.
        int[] contextAttributes = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        EGLContext rootContext = sharedContext == null ? EGL14.EGL_NO_CONTEXT : sharedContext.egl14Context;
        EGLContext eglContext;
        synchronized (EglBase.lock) {
            eglContext = EGL14.eglCreateContext(display, config, rootContext, contextAttributes, 0);
        }
        if (isNone(eglContext, EGL14.EGL_NO_CONTEXT)) {
            throw new RuntimeException("Failed to create EGL context: 0x" + Integer.toHexString(EGL14.eglGetError()));
        }
        return eglContext;
    }
}
