/*
 * Draws a texture across a viewport with one of two lazily built shader programs, one sampling an
 * external OES texture and one a plain 2D texture. Both public draw methods build their program on
 * first call in whatever context is current. They then share one static draw routine that binds
 * the fixed full-screen quad, the texture matrix and the texture on unit 0, draws, and restores
 * the bindings. Shader compile or link failures, and GL errors after drawing, throw
 * RuntimeException.
 */
package com.zego.zegosdk.manager.screenshare.ve_gl;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Texture drawer of the screen capture: draws a whole texture (external OES or 2D) over a viewport.
 * It samples the texture through a 4x4 texture matrix. Shader programs are built
 * on first use, in the context current then; use one drawer per context.
 */
public class GlRectDrawer {

    /**
     * Positions pass through unchanged; each texture coordinate is multiplied by tex_mat and its
     * xy kept, so any crop, flip or rotation comes from the matrix.
     */
    private static final String VERTEX_SHADER =
            "attribute vec4 in_pos;\n"
                    + "attribute vec4 in_tc;\n"
                    + "uniform mat4 tex_mat;\n"
                    + "varying vec2 tc;\n"
                    + "void main() {\n"
                    + "  gl_Position = in_pos;\n"
                    + "  tc = (tex_mat * in_tc).xy;\n"
                    + "}\n";

    /**
     * External textures need this extension line and the samplerExternalOES type, so they cannot
     * share the 2D shader.
     */
    private static final String OES_FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n"
                    + "precision mediump float;\n"
                    + "varying vec2 tc;\n"
                    + "uniform samplerExternalOES tex;\n"
                    + "void main() {\n"
                    + "  gl_FragColor = texture2D(tex, tc);\n"
                    + "}\n";

    private static final String RGB_FRAGMENT_SHADER =
            "precision mediump float;\n"
                    + "varying vec2 tc;\n"
                    + "uniform sampler2D tex;\n"
                    + "void main() {\n"
                    + "  gl_FragColor = texture2D(tex, tc);\n"
                    + "}\n";

    /**
     * The whole viewport as a triangle strip, and the texture corners that go with it.
     */
    private static final FloatBuffer FULL_RECTANGLE = createFloatBuffer(new float[]{
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f});
    /**
     * Paired by index with FULL_RECTANGLE: clip corner (-1,-1) samples texture (0,0) and (1,1)
     * samples (1,1), before tex_mat is applied.
     */
    private static final FloatBuffer FULL_RECTANGLE_TEXTURE = createFloatBuffer(new float[]{
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f});

    /**
     * 0 means not built yet; createProgram throws instead of returning 0, so a stored nonzero
     * value is always a linked program.
     */
    private int oesProgram;
    private int rgbProgram;

    /**
     * Draws the external OES texture oesTextureId (for example a SurfaceTexture's) with
     * texMatrix (its getTransformMatrix) into the viewport.
     */
    public void drawOes(int oesTextureId, float[] texMatrix, int frameWidth, int frameHeight,
                        int viewportX, int viewportY, int viewportWidth, int viewportHeight) {
        if (oesProgram == 0) {
            oesProgram = createProgram(OES_FRAGMENT_SHADER);
        }
        draw(oesProgram, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTextureId, texMatrix,
                viewportX, viewportY, viewportWidth, viewportHeight);
    }

    /**
     * Draws the 2D texture textureId with texMatrix into the viewport.
     */
    public void drawRgb(int textureId, float[] texMatrix, int frameWidth, int frameHeight,
                        int viewportX, int viewportY, int viewportWidth, int viewportHeight) {
        if (rgbProgram == 0) {
            rgbProgram = createProgram(RGB_FRAGMENT_SHADER);
        }
        draw(rgbProgram, GLES20.GL_TEXTURE_2D, textureId, texMatrix,
                viewportX, viewportY, viewportWidth, viewportHeight);
    }

    private static void draw(int program, int target, int textureId, float[] texMatrix,
                             int viewportX, int viewportY, int viewportWidth, int viewportHeight) {
        GLES20.glUseProgram(program);
        // Locations are looked up on every draw rather than cached.
        int posLocation = GLES20.glGetAttribLocation(program, "in_pos");
        int tcLocation = GLES20.glGetAttribLocation(program, "in_tc");
        // Sampler tex reads unit 0, the unit made active below before binding.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "tex"), 0);
        // transpose must be false in GLES 2, so texMatrix must already be column-major, as
        // SurfaceTexture.getTransformMatrix returns it.
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "tex_mat"), 1, false, texMatrix, 0);
        GLES20.glEnableVertexAttribArray(posLocation);
        // Two floats per vertex, with stride 0 for tightly packed data, read straight from the
        // direct buffer.
        GLES20.glVertexAttribPointer(posLocation, 2, GLES20.GL_FLOAT, false, 0, FULL_RECTANGLE);
        GLES20.glEnableVertexAttribArray(tcLocation);
        GLES20.glVertexAttribPointer(tcLocation, 2, GLES20.GL_FLOAT, false, 0, FULL_RECTANGLE_TEXTURE);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, textureId);
        GLES20.glViewport(viewportX, viewportY, viewportWidth, viewportHeight);
        // Four strip vertices give two triangles covering the whole viewport.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Unbinding and disabling afterwards leaves no texture or attribute arrays set for other
        // GL code.
        GLES20.glBindTexture(target, 0);

        GLES20.glDisableVertexAttribArray(posLocation);
        GLES20.glDisableVertexAttribArray(tcLocation);
        // glGetError also reports errors left by earlier calls, so a failure here may come from
        // before draw.
        GlUtil.checkNoGLES2Error("draw");
    }

    private static int createProgram(String fragmentShader) {
        int vertex = compileShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragment = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
        int program = GLES20.glCreateProgram();
        // glCreateProgram returns 0 on failure.
        if (program == 0) {
            throw new RuntimeException("glCreateProgram() failed. GLES20 error: " + GLES20.glGetError());
        }
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        // On link failure the program is deleted and its info log goes into the exception.
        if (linkStatus[0] != GLES20.GL_TRUE) {
            String log = GLES20.glGetProgramInfoLog(program);
            GLES20.glDeleteProgram(program);
            throw new RuntimeException("Could not link program: " + log);
        }
        // The program keeps what it needs; the shader objects can go.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        return program;
    }

    private static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        if (shader == 0) {
            throw new RuntimeException("glCreateShader() failed. GLES20 error: " + GLES20.glGetError());
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compileStatus = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
        if (compileStatus[0] != GLES20.GL_TRUE) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new RuntimeException("Could not compile shader " + type + ": " + log);
        }
        return shader;
    }

    private static FloatBuffer createFloatBuffer(float[] coords) {
        // Each float takes 4 bytes in native order, so FULL_RECTANGLE's 8 floats take 32 bytes of
        // direct memory that glVertexAttribPointer can read.
        FloatBuffer buffer = ByteBuffer.allocateDirect(coords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(coords);
        // Rewinds after put so GL reads from the first coordinate.
        buffer.position(0);
        return buffer;
    }
}
