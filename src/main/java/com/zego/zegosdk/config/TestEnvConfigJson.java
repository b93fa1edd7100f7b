/*
 * Builds a test-environment config by chaining: each setter returns this and writes either the
 * enable flag or a field of the nested Host (environment type, domain URL, feedback URL). The
 * nested Log holds a verbose flag that stays false. Business-type values are powers of two (1, 2
 * and 4), while environment types run from 1 to 3.
 */
package com.zego.zegosdk.config;

/**
 * 1是测试环境,2是Alpha环境,3是自定义环境
 */
public class TestEnvConfigJson {
    public static final int BUSINESS_TYPE_OSS = 1;
    public static final int BUSINESS_TYPE_DOC_TRANSFORM = 2;
    public static final int BUSINESS_TYPE_UPGRADE = 4;
    public static final int ENV_TYPE_TEST = 1;
    public static final int ENV_TYPE_ALPHA = 2;
    public static final int ENV_TYPE_CUSTOM = 3;
    private Log log;
    private Host host;
    private boolean enable;

    public TestEnvConfigJson() {
        log = new Log();
        host = new Host();
    }

    public TestEnvConfigJson setTestEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    /**
     * The value is stored as given, with no check that it is one of the ENV_TYPE constants.
     */
    public TestEnvConfigJson setEnvType(int envType) {
        host.env_type = envType;
        return this;
    }

    public TestEnvConfigJson setFeedbackUrl(String url) {
        host.feedback_url = url;
        return this;
    }

    public TestEnvConfigJson setDomainUrl(String url) {
        host.domain_url = url;
        return this;
    }

    public class Log {
        private boolean enable_verbose;

        public Log() {
            enable_verbose = false;
        }

    }

    public class Host {
        private int env_type;
        private String domain_url;
        private String feedback_url;

        public Host() {
            // The default of 1 equals ENV_TYPE_TEST, and both URLs start as empty strings rather
            // than null.
            this.env_type = 1;
            this.domain_url = "";
            this.feedback_url = "";
        }
    }

}
