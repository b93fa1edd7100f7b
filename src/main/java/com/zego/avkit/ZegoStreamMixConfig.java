package com.zego.avkit;

import java.util.ArrayList;

public final class ZegoStreamMixConfig {

    /**
     * This is a non-static inner class, so each InputStream holds a reference to its enclosing
     * config.
     */
    public class InputStream {

        private String mStreamId;
        private int mLeft;
        private int mTop;
        private int mRight;
        private int mBottom;

        /**
         * Coordinates are stored as given. Nothing checks that left < right or top < bottom.
         */
        InputStream(String streamId, int left, int top, int right, int bottom) {

            mStreamId = streamId;
            mLeft = left;
            mTop = top;
            mRight = right;
            mBottom = bottom;
        }

        /**
         * 参与混流的流ID
         *
         * @return 参与混流的流ID
         */
        public String streamId() {
            return mStreamId;
        }

        /**
         * 视频输入左边位置
         *
         * @return 视频输入左边位置
         */
        public int left() {
            return mLeft;
        }

        /**
         * 视频输入上边位置
         *
         * @return 视频输入上边位置
         */
        public int top() {
            return mTop;
        }

        /**
         * 视频输入右边位置
         *
         * @return 视频输入右边位置
         */
        public int right() {
            return mRight;
        }

        /**
         * 视频输入下边位置
         *
         * @return 视频输入下边位置
         */
        public int bottom() {
            return mBottom;
        }
    };

    private String mOutputStream;
    private boolean mIsURL;
    private int mOutputFPS;
    private int mOutputBitRate;
    private int mOutputResolutionWidth;
    private int mOutputResolutionHeight;
    private int mOutputAudioConfig;
    private byte[] mUserData;
    private int mAudioChannels;
    /**
     * This field is package-private rather than private, so classes in com.zego.avkit can read it
     * directly.
     */
    ArrayList<InputStream> mInputStreams;

    /**
     * mInputStreams starts empty and is never null here. mIsURL starts false, and other fields
     * stay 0 or null until set.
     */
    ZegoStreamMixConfig() {

        mIsURL = false;

        mInputStreams = new ArrayList<>();

    }

    /**
     * 设置混流输出流
     *
     * @param streamId 混流输出ID
     * @param isURL    是否为CDN URL流
     */
    public void setOutputStream(String streamId, boolean isURL) {
        mOutputStream = streamId;
        mIsURL = isURL;
    }

    /**
     * 设置混流帧率
     *
     * @param fps 混流帧率
     */
    public void setOutputFPS(int fps) {
        mOutputFPS = fps;
    }

    /**
     * 设置混流码率
     *
     * @param bitRate 混流码率
     */
    public void setOutputBitRate(int bitRate) {
        mOutputBitRate = bitRate;
    }

    /**
     * 设置混流输出分辨率
     *
     * @param width  输出宽度
     * @param height 输出高度
     */
    public void setOutputResolution(int width, int height) {
        mOutputResolutionWidth = width;
        mOutputResolutionHeight = height;
    }

    /**
     * 设置混流音频参数
     *
     * @param config 音频参数
     */
    public void setOutputAudioConfig(int config) {
        mOutputAudioConfig = config;
    }

    /**
     * 添加参与混流的输入流信息
     *
     * @param streamId 参与混流的流ID
     * @param left   视频输入左边位置
     * @param top    视频输入上边位置
     * @param right  视频输入右边位置
     * @param bottom 视频输入下边位置
     */
    public void addInputStream(String streamId, int left, int top, int right, int bottom) {
        // Each call appends in call order. Repeated streamIds are kept, not merged.
        mInputStreams.add(new InputStream(streamId, left, top, right, bottom));
    }

    /**
     * 设置混流音频通道数量
     *
     * @param channels 音频通道数量
     */
    public void setAudioChannels(int channels) {
        mAudioChannels = channels;
    }

    /**
     * 设置混流用户数据
     *
     * @param data 混流用户数据
     */
    public void setUserData(byte[] data) {
        // Only the array reference is stored, so later changes by the caller show through.
        mUserData = data;
    }

}
