package com.zego.avkit;

import com.zego.ZegoSDK;

/**
 * 推流接口，该模块用于管理推流的逻辑处理，以及视频编码码率、视频编码分辨率等设置。
 * 
 * 推流用于将采集到的视频数据推（上传）到网络或服务器端，完成整个直播过程。
 */
public final class ZegoStreamPublish
{
    /**
     * 推流编码模式：默认编码。
     */
    public static final int kZegoStreamPublishCodecDefault = 0;

    /**
     * 推流编码模式：分层编码。
     */
    public static final int kZegoStreamPublishCodecMultiLayer = 1;

    /**
     * 推流码率控制策略：平均码率
     */
    public static final int kZegoStreamPublishBitrateControlStrategyABR = 0;

    /**
     * 推流码率控制策略：恒定码率
     */
    public static final int kZegoStreamPublishBitrateControlStrategyCBR = 1;

    /**
     * 推流码率控制策略：可变码率
     */
    public static final int kZegoStreamPublishBitrateControlStrategyVBR = 2;

    /**
     * 推流码率控制策略：恒定质量
     */
    public static final int kZegoStreamPublishBitrateControlStrategyCRF = 3;

    /**
     * 低延迟推流模式
     */
    public static final int kZegoStreamPublishLatencyModeLow = 1;
    
    /**
     * 普通延迟推流模式
     */
    public static final int kZegoStreamPublishLatencyModeNormal = 0;
    
    /**
     * 普通延迟推流模式 2
     */
    public static final int kZegoStreamPublishLatencyModeNormal2 = 2;
    
    /**
     * 低延迟推流模式 2
     */
    public static final int kZegoStreamPublishLatencyModeLow2 = 3;
    
    /**
     * 低延迟推流模式 3
     */
    public static final int kZegoStreamPublishLatencyModeLow3 = 4;

    /**
     * 推流通道：主通道。
     */
    public static final int kZegoStreamPublishChannelMain = 0;

    /**
     * 推流通道：辅助通道。
     */
    public static final int kZegoStreamPublishChannelAux = 1;

    /**
     * 镜像模式：预览画面和推流画面均为镜像。
     */
    public static final int kZegoStreamPublishMirrorModePreviewCaptureBothMirror = 1;
    
    /**
     * 镜像模式：预览画面和推流画面均为非镜像。
     */
    public static final int kZegoStreamPublishMirrorModePreviewCaptureBothNoMirror = 2;
    
    /**
     * 镜像模式：预览画面为镜像，推流画面为非镜像。
     */
    public static final int kZegoStreamPublishMirrorModePreviewMirrorPublishNoMirror = 0;
    
    /**
     * 镜像模式：预览画面为非镜像，推流画面为镜像。
     */
    public static final int kZegoStreamPublishMirrorModePreviewNoMirrorPublishMirror = 3;

    /**
     * 推流视频流控类型：不控制
     */
    public static final int kZegoStreamPublishTrafficControlPropertyNone = 0;

    /**
     * 推流视频流控类型：按帧率流控
     */
    public static final int kZegoStreamPublishTrafficControlPropertyFPS = 1;

    /**
     * 推流视频流控类型：按分辨率流控
     */
    public static final int kZegoStreamPublishTrafficControlPropertyResolution = 2;

    /**
     * 推流采集处理模式：预处理，编码前先对采集数据进行缩放
     */
    public static final int kZegoStreamPublishCapturePipelineModePreScale = 0;
    /**
     * 推流采集处理模式：后处理，使用采集分辨率进行后续处理
     */
    public static final int kZegoStreamPublishCapturePipelineModePostScale = 1;

    /**
     * 推流模式：加入推流
     */
    public static final int kZegoStreamPublishModeJoin = 0;

    /**
     * 推流模式：混流推流
     */
    public static final int kZegoStreamPublishModeMix = 2;

    /**
     * 推流模式：单主播推流
     */
    public static final int kZegoStreamPublishModeSingleAnchor = 4;

    /**
     * The result of ZegoSDK.getInstance() is discarded. The call runs only for its effect, before
     * any native method here can be reached through an instance.
     */
    private ZegoStreamPublish(){
        ZegoSDK.getInstance();
    }

    /**
     * Null until getInstance first runs. After that it holds the one object handed to every
     * caller.
     */
    private static ZegoStreamPublish sInstance = null;

    /**
     * 
     * 获取单例对象。
     * 
     * @return 类的单例
     * 
     */
    public static ZegoStreamPublish getInstance(){
        // Created on first request. Every later call returns the same object built here.
        if (sInstance == null) {
            sInstance = new ZegoStreamPublish();
        }

        return sInstance;
    }

    /**
     * 
     * 设置回调通知监听，设置监听后 SDK 将有需要回调通知的事件通过此接口发送给接收者
     * 
     * @param callback 回调通知的接收者
     * 
     */
    public void registerCallback(IZegoStreamPublishCallback callback){
        // The callback goes to native code unchanged, and this class keeps no reference to it.
        native_registerCallback(callback);
    }

    /**
     * 
     * 设置是否使用硬件编码
     * 
     * @param bHard 是否硬编，true 为硬编，false 为软编
     * @return 错误码
     * 
     */
    public int requireHardwareEncoder(boolean bHard){
        // Like the other wrappers here, it returns the native error code as is and adds no
        // argument checks.
        return native_requireHardwareEncoder(bHard);
    }

    /**
     * 
     * 在指定通道开始推流。
     * 
     * @param channel 推流通道
     * @param streamId 流名称
     * @param streamParams 推流附加参数
     * @param joinpblishNoticeFlag 推流通知标志
     * @param customTarget 该推流的自定义目标地址，可为空
     * @return 错误码
     * 
     */
    public int startPublishing(int channel, String streamId, String streamParams, int joinpblishNoticeFlag, String customTarget){
        // channel is kZegoStreamPublishChannelMain (0) or kZegoStreamPublishChannelAux (1).
        // stopPublishing must be given the same channel to end this stream. customTarget may be
        // empty.
        return native_startPublishing(channel, streamId, streamParams, joinpblishNoticeFlag, customTarget);
    }
    
    /**
     * 
     * 在指定通道停止推流
     * 
     * @param channel 对应 startPublishing 使用的通道
     * @param joinpblishNoticeFlag 推流通知标志
     * @param streamParams 停止推流附加参数
     * @return 错误码
     * 
     */
    public int stopPublishing(int channel, int joinpblishNoticeFlag, String streamParams){
        // The argument order differs from startPublishing: the notice flag comes before
        // streamParams here.
        return native_stopPublishing(channel, joinpblishNoticeFlag, streamParams);
    }
    
    /**
     * 
     * 设置视频编码模式
     * 
     * @param channel 推流通道
     * @param codecID 编码模式
     * @return 错误码
     * 
     */
    public int setCodec(int channel, int codecID){
        // codecID is kZegoStreamPublishCodecDefault (0) or kZegoStreamPublishCodecMultiLayer (1).
        return native_setCodec(channel, codecID);
    }

    /**
     * 
     * 设置自定义推流地址
     * 
     * @param urlList 推流地址列表
     * @param channel 参考定义 kZegoStreamPublishChannelMain，kZegoStreamPublishChannelAux
     * 
     */
    public void setCustomTarget(String urlList, int channel){
        // channel comes after urlList here, the reverse of setCodec and the bitrate setters. No
        // error code is returned.
        native_setCustomTarget(urlList, channel);
    }

    /**
     * 
     * 设置视频编码码率
     * 
     * @param channel 推流通道
     * @param bitRate 码率，单位为 bps
     * @return 错误码
     * 
     */
    public int setVideoBitRate(int channel, int bitRate){
        // The unit is bits per second, so 1.5 Mbps is passed as 1500000. An int tops out near 2.1
        // Gbps.
        return native_setVideoBitRate(channel, bitRate);
    }

    /**
     * 
     * 设置推流帧率
     * 
     * @param channel 推流通道
     * @param fps 帧率 fps
     * @return 错误码
     * 
     */
    public int setVideoFPS(int channel, int fps){
        return native_setVideoFPS(channel, fps);
    }


    /**
     * 
     * 设置视频编码分辨率
     * 
     * @param channel 推流通道
     * @param width 宽
     * @param height 高
     * @return 错误码
     * 
     */
    public int setVideoEncodeResolution(int channel, int width, int height){
        // Whether capture frames are scaled before encoding is chosen separately through
        // setVideoCapturePipelineMode.
        return native_setVideoEncodeResolution(channel, width, height);
    }


    /**
     * 
     * 设置采集分辨率处理模式：预处理/后处理，见定义 kZegoStreamPublishCapturePipelineModePreScale
     * 
     * @param mode 处理模式
     * 
     */
    public void setVideoCapturePipelineMode(int mode){
        // mode is PreScale (0) or PostScale (1). This setting takes no channel argument.
        native_setVideoCapturePipelineMode(mode);
    }


    /**
     * 
     * 设置视频码率控制策略
     * 
     * @param channel 编码通道
     * @param mode 参考定义 kZegoStreamPublishBitrateControlStrategyABR 等
     * @param qmin 策略参数
     * 
     */
    public void setVideoBitRateControlStrategy(int channel, int mode, int qmin){
        // mode is one of the kZegoStreamPublishBitrateControlStrategy values, from ABR (0) to CRF
        // (3). qmin is forwarded unchanged.
        native_setVideoBitRateControlStrategy(channel, mode, qmin);
    }


    /**
     * 
     * 设置音频码率
     * 
     * @param bitRate 码率，单位为 bps
     * @return 错误码
     * 
     */
    public int setAudioBitRate(int bitRate){
        // Also in bits per second: 48 kbps is passed as 48000. Unlike the video setters, this
        // takes no channel.
        return native_setAudioBitRate(bitRate);
    }

    /**
     * 
     * 设置音频采集声道数
     * 
     * @param count 声道数
     * 
     */
    public void setAudioChannelCount(int count){
        native_setAudioChannelCount(count);
    }


    /**
     * 
     * 获取当前采集声音强度
     * 
     * @return 麦克风采集声音的信号强度
     * 
     */
    public float captureSoundLevel(){
        // The level comes straight from native code, with no scaling in Java.
        return native_captureSoundLevel();
    }

    /**
     * 
     * 设置是否开启语音不连续发送 DTX
     * 
     * @param enable 是否使能 DTX 
     * 
     */
    public void enableDTX(boolean enable){
        native_enableDTX(enable);
    }

    /**
    * 
    * 设置推流延迟模式，见定义 kZegoStreamPublishLatencyModeLow
    * 
    * @param mode 延迟模式
    * 
    */
    public void setLatencyMode(int mode){
        // Latency values do not follow the names: Normal is 0, Low 1, Normal2 2, Low2 3, Low3 4.
        native_setLatencyMode(mode);
    }


    /**
     * 
     * 是否开启 POC 检测
     * 
     * @param enable true 开启，false 关闭
     * 
     */
    public void enableCheckPOC(boolean enable){
        native_enableCheckPOC(enable);
    }


    /**
     * 
     * 是否开启推流视频流控
     * 
     * @param property 视频流控类型
     * @param enable 是否开启
     * 
     */
    public void enableTrafficControl(int property, boolean enable){
        // property is None (0), FPS (1) or Resolution (2). Each property is switched on or off by
        // its own call.
        native_enableTrafficControl(property, enable);
    }


    /**
     * 
     * 设置媒体附属信息发送及接收标志位
     * 
     * @param sendEnable true 为发送，false 为关闭
     * @param recvEnable true 为接收，false 为关闭
     * @param connectedChannel 通道
     * 
     */
    public void setMediaSideFlags(boolean sendEnable, boolean recvEnable, int connectedChannel){
        native_setMediaSideFlags(sendEnable, recvEnable, connectedChannel);
    }


    /**
     * 
     * 发送媒体附属信息
     * 
     * @param data 数据
     * @param sendEnable 发送标志
     * @param connectedChannel 通道
     * 
     */
    public void sendMediSideInfo(byte[] data, boolean sendEnable, int connectedChannel){
        // The public name is sendMediSideInfo, while the native method is
        // native_sendMediaSideInfo. The array reference is passed as given.
        native_sendMediaSideInfo(data, sendEnable, connectedChannel);
    }


    /**
     * 
     * 设置预览和推流画面的镜像模式
     * 
     * @param channel 推流通道
     * @param mode 可参考上面定义的 MirrorMode
     * @return 错误码
     * 
     */
    public int setVideoMirrorMode(int channel, int mode){
        // Mirror mode 0 mirrors only the preview. 1 mirrors both, 2 mirrors neither, and 3 mirrors
        // only the stream.
        return native_setVideoMirrorMode(channel, mode);
    }

    

    /**
     * The native_ methods are package-private, so outside code must go through the public wrappers
     * above.
     */
    native void native_registerCallback(IZegoStreamPublishCallback callback);

    native int native_requireHardwareEncoder(boolean enable);

    native int native_startPublishing(int numChannel, String streamID, String jsonParam, int autoPush, String customPushUrl);

    native int native_stopPublishing(int numChannel, int autoPush, String jsonParam );

    native int native_setCodec(int numChannel, int codecID);

    native void native_setCustomTarget(String urlList, int channel);

    native int native_setVideoBitRate(int channel, int bitRate);

    native int native_setVideoFPS(int channel, int fps);

    native int native_setVideoEncodeResolution(int channel, int width, int height);

    native void native_setVideoCapturePipelineMode(int mode);

    native void native_setVideoBitRateControlStrategy(int channel, int mode, int qmin);

    native int native_setAudioBitRate(int bitRate);

    native void native_setAudioChannelCount(int count);
    
    native float native_captureSoundLevel();

    native void native_enableDTX(boolean enable);

    native void native_setLatencyMode(int mode);

    native void native_enableCheckPOC(boolean enable);

    native void native_enableTrafficControl(int property, boolean enable);

    native void native_setMediaSideFlags(boolean sendEnable, boolean recvEnable, int connectedChannel);

    native void native_sendMediaSideInfo(byte[] data, boolean sendEnable, int connectedChannel);

    native int native_setVideoMirrorMode(int channel, int mode);

}
