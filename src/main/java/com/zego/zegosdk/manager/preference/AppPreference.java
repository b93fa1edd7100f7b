/*
 * Reads app-level configuration values by string key from the ZegoPreference singleton, and turns
 * them into int or long where a number is needed. The key constants are package-private, so
 * ZegoPreferenceManager in this package reaches config through them. The numeric readers return 0
 * when the value has no content or does not parse, so a caller cannot tell a missing key from an
 * explicit zero. SDKBuildBits holds single-bit masks that callers pass to a build-control test.
 */
package com.zego.zegosdk.manager.preference;

import com.zego.appdc.preference.ZegoPreference;
import com.zego.zegosdk.utils.ZegoJavaUtil;

/**
 * <p>
 * ClassName: AppPreference  <br>
 * Function: 读取App配置项. <br>
 */
public class AppPreference {

    /**
     * These constants are the lookup keys passed to getConfig, not the links or values themselves.
     */
    static final String SERVICE_PROTOCOL_LINK = "service_protocol_link";

    static final String PRIVACY_POLICY_LINK = "privacy_policy_link";

    static final String TALKLINE_PRICE_LINK = "pricing_link";

    /// 购买问题反馈
    static final String PURCHASE_QUESTION_LINK = "purchase_question_link";

    /// 申请企业试用版
    static final String APPLY_ENTERPRISE_TRAIL_VERSION_LINK = "apply_enterprise_trial_version_link";

    /// mask for preview mirror
    static final int MASK_PREVIEW_MIRROR = 0x0001;

    static final String COPYRIGHT_EN_STRING = "copyright_en_string";

    static final String COPYRIGHT_CH_STRING = "copyright_ch_string";

    static final String CRASH_REPORT_KEYS_ANDROID = "crash_report_keys_android";

    /**
     * ZegoPreferenceManager compares this value with the app's version code; a reading of 0 turns
     * crash-key setup off.
     */
    static final String CRASH_REPORT_MIN_VERSION_CODE_ANDROID = "crash_report_min_version_code_android";

    static final String LIMITED_COURSEWARE_COUNT = "limited_courseware_count";

    static final String LIMITED_COURSEWARE_FILESIZE = "limited_courseware_filesize";

    static final String LIMITED_WHITEBOARD_SIZE = "limited_whiteboard_count";

    /**
     * 广告banner
     */
    static final String ADVERTISING = "advertising";

    /**
     * 是否开启企业注册功能
     */
    static final String OPEN_REGISTRY = "open_registry";

    private static final String TAG = "AppPreference";

    /**
     * Example: "12" gives 12. "12.5", "abc" or a number beyond the int range throws
     * NumberFormatException, which is printed before the method falls through to 0.
     */
    static int getIntValueOfConfig(String key) {
        String config = getConfig(key);
        if (ZegoJavaUtil.strHasContent(config)) {
            try {
                return Integer.valueOf(config);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Same fallback rule as the int reader, but it accepts values up to the long range, as needed
     * for version codes.
     */
    static long getLongValueOfConfig(String key) {
        String config = getConfig(key);
        if (ZegoJavaUtil.strHasContent(config)) {
            try {
                return Long.valueOf(config);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Every reader in this class goes through this single lookup, so all config values come from
     * the ZegoPreference singleton.
     */
    public static String getConfig(String key) {
        return ZegoPreference.getInstance().getConfig(key);
    }

    /**
     * Console BuildBits
     * Each flag is a single bit; test whether the bit is set instead of comparing the whole number
     * <p>
     * 比较位是否为1,而不是直接比较数字是否相等
     */
    public static final class SDKBuildBits {

        /**
         * 加入房间是否支持注册选项(1)
         */
        public static final int REGISTER_MASK = 0x0001;

        /**
         * 是否支持通过验证码进行登录(2)
         */
        public static final int VERIFY_CODE_MASK = 0x0002;

        /**
         * 是否支持通过wechat进行登录(4)
         */
        public static final int WECHAT_MASK = 0x0004;

        /**
         * 是否在侧边栏中显示公司账号信息(8)
         */
        public static final int ACCOUNT_MASK = 0x0008;

        /**
         * 是否支持个人版本(16)
         */
        public static final int PERSONAL_VERSION_AVAILABLE_MASK = 0x0010;

        /**
         * 是否显示反馈问题选项(32)
         */
        public static final int SHOW_FEEDBACK = 0x0020;

        /**
         * 是否显示区域选择选项(64)
         */
        public static final int SHOW_REGION_SELECT = 0x0040;

        /**
         * 是否支持Banner(128)
         */
        public static final int SUPPORT_AD_BANNER = 0x0080;

    }
}
