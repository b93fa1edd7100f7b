package com.zego.zegosdk.manager.screenshare.ve_gl;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLExt;

/**
 * EGL helper of the screen capture (SurfaceScreenCapture2): one EGL context with at most one surface.
 * The context can share textures with another EglBase's context.
 * Every method must run on the thread that uses the context.
 */
public abstract class EglBase {

    /**
     * Handle of a context, to create another EglBase that shares its textures.
     */
    public interface Context {
    }

    /**
     * Guards eglMakeCurrent and eglSwapBuffers, which are not safe to run on several contexts
     * at once on some drivers.
     */
    static final Object lock = new Object();

    /**
     * RGB888, OpenGL ES 2, off-screen pbuffer surface.
     */
    public static final int[] CONFIG_PIXEL_BUFFER = {
            EGL14.EGL_RED_SIZE, 8,
            EGL14.EGL_GREEN_SIZE, 8,
            EGL14.EGL_BLUE_SIZE, 8,
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
            EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
            EGL14.EGL_NONE
    };

    /**
     * RGB888, OpenGL ES 2, window surface whose frames an encoder can take.
     */
    public static final int[] CONFIG_RECORDABLE = {
            EGL14.EGL_RED_SIZE, 8,
            EGL14.EGL_GREEN_SIZE, 8,
            EGL14.EGL_BLUE_SIZE, 8,
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
            EGLExt.EGL_RECORDABLE_ANDROID, 1,
            EGL14.EGL_NONE
    };

    /**
     * A new context with the given config attributes; sharedContext (from getEglBaseContext) may
     * be null.
     */
    public static EglBase create(Context sharedContext, int[] configAttributes) {
        return new EglBase14((EglBase14.Context) sharedContext, configAttributes);
    }

    /**
     * Window surface drawing into surfaceTexture.
     */
    public abstract void createSurface(SurfaceTexture surfaceTexture);

    /**
     * 1x1 pbuffer, for a context that only draws into framebuffer objects.
     */
    public abstract void createDummyPbufferSurface();

    public abstract Context getEglBaseContext();

    public abstract boolean hasSurface();

    public abstract void releaseSurface();

    /**
     * Frees the surface and the context; the object cannot be used afterwards.
     */
    public abstract void release();

    public abstract void makeCurrent();

    /**
     * Leaves the calling thread with no current context.
     */
    public abstract void detachCurrent();

    public abstract void swapBuffers();
}
