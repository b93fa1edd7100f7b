/*
 * Gson target for a video module's extra info. It holds the creator's id, name and role, and the
 * stream id that VideoModuleModel returns from getStreamId and passes to resolution callbacks.
 */
package com.zego.zegosdk.manager.cmodule.videomodule;

/**
 * Description:     视频模块的共享元数据
 */
public class VideoSharingParam {
    SharingParam sharing_params;

    public static class SharingParam {
        String creator_id;//创建者用户 ID
        String creator_name;//创建者用户名
        int creator_role;//创建者身份
        String stream_id;//流 ID


        @Override
        public String toString() {
            return "SharingParam{" +
                    "creator_id='" + creator_id + '\'' +
                    ", creator_name='" + creator_name + '\'' +
                    ", creator_role=" + creator_role +
                    ", stream_id='" + stream_id + '\'' +
                    '}';
        }
    }
}
