/*
 * Holds SDK configuration values as integer fields; the camera and microphone flags are readable
 * anywhere but settable only inside this class.
 */
package com.zego.zegosdk.config

class AppDcSdkConfig {
    var conference_begin_time_threshold = 0 // 可提前进入会议的时间
    var max_file_size = 0 // 单个文件最大支持的大小
    var show_company_cell_phone = 0 // 是否显示手机号码
    var allow_use_camera = 0 //是否允许自动打开摄像头
        private set
    var allow_use_mic = 0 //是否允许自动打开麦克风
        private set
    var enable_employee_download_company_file = 1 // 是否允许下载其他员工上传的企业文件
    var enable_analytics_data_upload = 1 //是否将日志上报

}
