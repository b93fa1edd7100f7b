/*
 * Describes one externally captured frame: its size, per-plane strides, rotation and pixel format.
 * The caller fills it through the setters and passes it, with the frame bytes, to
 * ZegoVideoExternalCapture.getIncomingMemory. No getters exist, so nothing in this class reads the
 * values back.
 */
package com.zego.avkit;

/**
 * 外部采集视频帧参数
 */
public final class ZegoVideoExternalCaptureFrame
{
    /**
     * 像素格式：未知
     */
    public static final int kZegoVideoPixelFormatUnknown = 0;

    /**
     * 像素格式：I420
     */
    public static final int kZegoVideoPixelFormatI420 = 1;

    /**
     * 像素格式：NV12
     */
    public static final int kZegoVideoPixelFormatNV12 = 2;

    /**
     * 像素格式：NV21
     */
    public static final int kZegoVideoPixelFormatNV21 = 3;

    /**
     * 像素格式：BGRA32
     */
    public static final int kZegoVideoPixelFormatBGRA32 = 4;

    /**
     * 像素格式：RGBA32
     */
    public static final int kZegoVideoPixelFormatRGBA32 = 5;

    /**
     * 像素格式：ARGB32
     */
    public static final int kZegoVideoPixelFormatARGB32 = 6;

    /**
     * 像素格式：ABGR32
     */
    public static final int kZegoVideoPixelFormatABGR32 = 7;

    /**
     * 像素格式：I422
     */
    public static final int kZegoVideoPixelFormatI422 = 8;

    /**
     * 像素格式：AVC_AVCC
     */
    public static final int kZegoVideoPixelFormatAVC_AVCC = 9;

    /**
     * 像素格式：AVC_ANNEXB
     */
    public static final int kZegoVideoPixelFormatAVC_ANNEXB = 10;

    private int mWidth = 0;
    private int mHeight = 0;
    /**
     * Four stride slots, all zero until setStrides replaces the whole array.
     */
    private int[] mStrides = new int[] { 0, 0, 0, 0 };
    private int mRotation = 0;
    /**
     * Takes one of the kZegoVideoPixelFormat codes above; the default 0 equals
     * kZegoVideoPixelFormatUnknown.
     */
    private int mPixelFormat = 0;

    public void setWidth(int nWidth)
    {
        mWidth = nWidth;
    }

    public void setHeight(int nHeight)
    {
        mHeight = nHeight;
    }

    public void setStrides(int[] nStrid)
    {
        // Keeps the caller's array reference, not a copy, so later writes to that array change
        // this frame's strides.
        mStrides = nStrid;
    }

    public void setRotation(int nRotation)
    {
        mRotation = nRotation;
    }

    public void setPixelFormat(int nFormat)
    {
        mPixelFormat = nFormat;
    }

}
