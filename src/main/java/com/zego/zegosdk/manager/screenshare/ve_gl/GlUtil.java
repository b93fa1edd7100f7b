package com.zego.zegosdk.manager.screenshare.ve_gl;

import android.opengl.GLES20;

/**
 * GL helpers of the screen capture: makes a texture and a frame buffer.
 * Both need a current context, and both leave the object they create bound, so the caller can fill
 * or draw into it at once.
 */
public class GlUtil {

    private GlUtil() {
    }

    /**
     * A texture for target (GL_TEXTURE_2D or GL_TEXTURE_EXTERNAL_OES) with linear filtering and
     * clamped edges, left bound to target.
     */
    public static int generateTexture(int target) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        int textureId = textures[0];
        GLES20.glBindTexture(target, textureId);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        checkNoGLES2Error("generateTexture");
        return textureId;
    }

    /**
     * A framebuffer rendering into the 2D texture textureId (allocated already), left bound to
     * GL_FRAMEBUFFER.
     */
    public static int generateFrameBuffer(int textureId) {
        int[] framebuffers = new int[1];
        GLES20.glGenFramebuffers(1, framebuffers, 0);
        int frameBufferId = framebuffers[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureId, 0);
        int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            throw new IllegalStateException("Framebuffer not complete, status: 0x" + Integer.toHexString(status));
        }
        checkNoGLES2Error("generateFrameBuffer");
        return frameBufferId;
    }

    static void checkNoGLES2Error(String msg) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            throw new RuntimeException(msg + ": GLES20 error: 0x" + Integer.toHexString(error));
        }
    }
}
