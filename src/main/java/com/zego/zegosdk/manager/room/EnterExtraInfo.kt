/*
 * Mutable data holder for room-entry details, with two nested holders for meeting settings and
 * attendee configuration. It has no logic, so each value stays at its default of zero, false or
 * null until a caller assigns it, and readers must handle those defaults.
 */
package com.zego.zegosdk.manager.room

class EnterExtraInfo {
    var app_id = 0
    var room_id: String? = null
    var room_name: String? = null
    var conference_id: String? = null
    var room_number: String? = null
    var creator_id: String? = null
    var creator_name: String? = null
    var group_code = 0
    var group_name: String? = null
    var create_time: Long = 0
    var role = 0
    var user_id: String? = null
    var user_name: String? = null
    var timestamp: Long = 0
    var company_id = 0
    var company_name: String? = null
    var duration: Long = 0
    var permissions: Long = 0
    var con_token_id: String? = null
    var begin_timestamp: Long = 0
    var user_count_limit = 0
    var enable_wait_setting = false
    var enable_wait = false
    /**
     * Both nested holders start as null and are never created here, so callers need a null check
     * before reading their fields.
     */
    var settings: SettingsBean? = null
    var attend_conference_config: AttendConferenceConfig? = null
    /**
     * These three properties have private setters, so Kotlin code outside this class can only read
     * them.
     */
    var cam_encode_w = 0
        private set
    var cam_encode_h = 0
        private set
    var password: String? = null
        private set


    /**
     * Because these property names begin with "is", Kotlin keeps that name for each getter and
     * names the setter without it, as in setEnable_host_mic.
     */
    class SettingsBean {
        var isEnable_host_mic = false
        var isEnable_host_cam = false
        var isEnable_attendee_mic = false
        var isEnable_attendee_cam = false
    }

    /**
     * Each option is stored as an Int, and every option but one starts at 0.
     */
    class AttendConferenceConfig {
        var allow_use_camera = 0
        var allow_use_mic = 0
        var audio_device_mode_android = 0
        var enable_all_turn_on_off_mic = 0
        var camera_resolution = 0
        var enable_camera_video_svc_android = 0
        var enable_hardware_decode_android = 0
        var enable_media_video_svc = 0
        var max_assistant_moderator_count = 0
        var max_conference_attendee_count = 0
        var max_file_size = 0
        var traffic_control_strategy = 0
        var enable_noise_suppress = 0
        var max_meeting_room_video_column_count = 0
        var max_meeting_room_video_row_count = 0
        var max_shared_files_count = 0
        var enable_lock_or_unlock_meeting = 0
        var max_sharing_media_resolution = 0
        var max_sharing_screen_resolution = 0
        var max_sharing_whiteboards_count = 0
        var video_fps = 0
        var max_sharing_media_video_fps = 0
        var max_sharing_screen_video_fps = 0
        var host_control_others_camera = 0
        /**
         * This is the only option here that starts at 1, so it keeps that value unless a caller
         * changes it.
         */
        var enable_screenshare_watermark = 1
        var max_meeting_room_video_row_count_mobile = 0
        var mobile_camera_resolution = 0
        var max_meeting_room_video_column_count_mobile = 0
        var max_sharing_screen_resolution_mobile = 0
        var play_media_stream_layer_mobile = 0
        var enable_employee_download_company_file = 0
        var resolution_control_member_count_threshold = 0
        var show_people_in_out = 0
        var max_sharing_media_file_count = 0
        var meeting_locked_by_default = 0
    }
}
