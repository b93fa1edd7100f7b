/*
 * Holds the sharing parameters that ZegoCoursewareWrapper parses with Gson from a courseware
 * module's extra info: the creator's id, name and role, and a default style with a scroll mode and
 * a payload. The two platform factors turn scroll percentages into integers before makeReserved
 * packs them into bit fields.
 */
package com.zego.zegosdk.manager.cmodule.courseware;

/**
 * Description: 课件的共享元数据
 */
public class CourseSharingParam {
    SharingParam sharing_params;

    public static class SharingParam {
        String creator_id;//创建者用户 ID
        String creator_name;//创建者用户名
        int creator_role;//创建者身份
        Style default_style;//默认样式

        public static class Style {
            //线性滚动：横向滚动
            public static final int MODE_HORIZONTAL = 4;
            //分页滚动
            public static final int MODE_PAGE = 1;
            //线性滚动：纵向滚动
            public static final int MODE_VERTICAL = 2;
            public static final String PAYLOAD_PDF = "pdf";

            //横向和纵向平台定义的乘因子，用于把滚动百分比存入 reserved。
            public static final float PLATFORM_FACTOR_HORIZONTAL = 1000f;
            public static final float PLATFORM_FACTOR_VERTICAL = 100000f;

            int scroll_mode;//	滚动模式
            String payload;
        }
    }
}
