/*
 * Holds the environment choice for the backend, feedback and document hosts and persists it
 * through shared preferences. An integer type picks the environment: 1 returns the fixed test
 * hosts, 2 the fixed alpha hosts, and any other value the custom hosts, which stay empty until
 * loadTestConfig reads saved values or defaults. Setters change only in-memory fields, so
 * writeTestConfig must follow them for the choice to be stored. Noise suppression instead goes to
 * preferences on every call, and the max-channel setter passes straight to the SDK.
 */
package com.zego.videoconference.business.activity.debug

import com.zego.ZegoSDK
import com.zego.zegosdk.Logger.Logger
import com.zego.zegosdk.config.ITestConfig
import com.zego.zegosdk.utils.SharedPreferencesUtil

class TestConfigImpl : ITestConfig {

    companion object {
        const val TAG: String = "TestConfigImpl"
    }

    /**
     * Separate from testType; it has no effect on which hosts the getters return.
     */
    private var isAlphaForRoom: Boolean = false

    private val MainHost_Test: String = "http://backend-test.conf.example"
    private val Feedback_Test: String = "http://feedback-test.conf.example"
    private val Docs_Test: String = "http://192.168.100.62:9901"

    private val MainHost_Alpha: String = "https://backend-alpha.conf.example"
    private val Feedback_Alpha: String = "http://feedback-test.conf.example"
    private val Docs_Alpha: String = "https://backend-docs-alpha.conf.example"

    private var MainHost_Custom: String = ""
    private var Feedback_Custom: String = ""
    private var Docs_Custom: String = ""

    /**
     * 3 satisfies isCustomType, but any value other than 1 or 2, such as 0, also falls into the
     * custom branch of the host getters.
     */
    private var testType: Int = 1

    /**
     * When a custom host has no saved value, a built-in default is used; the custom feedback host
     * falls back to the test feedback host.
     */
    override fun loadTestConfig() {
        testType = SharedPreferencesUtil.getTalkLineTestType()
        MainHost_Custom =
            if (SharedPreferencesUtil.hasMainHostSite()) SharedPreferencesUtil.getMainHostSite() else "https://videoconference-backend-test.meet.example"
        Feedback_Custom =
            if (SharedPreferencesUtil.hasFeedHostSite()) SharedPreferencesUtil.getFeedHostSite() else Feedback_Test
        Docs_Custom =
            if (SharedPreferencesUtil.hasDocsHostSite()) SharedPreferencesUtil.getDocsHostSite() else "https://videoconference-docs.meet.example"
        isAlphaForRoom = SharedPreferencesUtil.isMeetingRoomAlphaEnv()
    }

    /**
     * Test is checked before alpha; with testType 3 or 0, neither matches and the custom host is
     * returned.
     */
    override fun getMainHostSite(): String {
        return when {
            isTestType() -> {
                return MainHost_Test
            }
            isAlphaType() -> {
                return MainHost_Alpha
            }
            else -> {
                MainHost_Custom
            }
        }
    }

    /**
     * Replaces only the custom host, which is returned only when the type is neither test nor
     * alpha; it is not stored until writeTestConfig runs.
     */
    override fun setMainHostSite(mainHostSite: String) {
        this.MainHost_Custom = mainHostSite
    }

    override fun getFeedbackSite(): String {
        return when {
            isTestType() -> {
                return Feedback_Test
            }
            isAlphaType() -> {
                return Feedback_Alpha
            }
            else -> {
                Feedback_Custom
            }
        }
    }

    override fun setFeedbackSite(feedbackSite: String) {
        this.Feedback_Custom = feedbackSite
    }

    override fun getDocsHostSite(): String {
        return when {
            isTestType() -> {
                return Docs_Test
            }
            isAlphaType() -> {
                return Docs_Alpha
            }
            else -> {
                Docs_Custom
            }
        }
    }

    override fun setDocsHostSite(docsHostSite: String) {
        this.Docs_Custom = docsHostSite
    }

    /**
     * Custom hosts are written even while a fixed environment is selected, so they are still there
     * after switching back to custom.
     */
    override fun writeTestConfig() {
        SharedPreferencesUtil.setTalkLineTestType(testType)
        SharedPreferencesUtil.setMainHostSite(MainHost_Custom)
        SharedPreferencesUtil.setFeedHostSite(Feedback_Custom)
        SharedPreferencesUtil.setDocsHostSite(Docs_Custom)
        SharedPreferencesUtil.setMeetingRoomAlphaEnv(isAlphaForRoom)
    }

    override fun getTestType(): Int = this.testType

    override fun setTestType(testType: Int) {
        this.testType = testType
    }

    override fun isAlphaType(): Boolean {
        return this.testType == 2
    }

    override fun isTestType(): Boolean {
        return this.testType == 1
    }

    override fun isCustomType(): Boolean {
        return this.testType == 3
    }

    override fun isAlphaForMeetingRoom(): Boolean {
        return this.isAlphaForRoom
    }

    override fun setAlphaForMeetingRoom(alpha: Boolean) {
        this.isAlphaForRoom = alpha
    }

    /**
     * Reads preferences on each call with no cached copy, so a value written by the setter is seen
     * at once.
     */
    override fun isTransientNoiseSuppress(): Boolean {
        val result = SharedPreferencesUtil.isTransientNoiseSuppress()
        Logger.d(TAG, "isTransientNoiseSuppress: $result")
        return result
    }

    override fun setTransientNoiseSuppress(enable: Boolean) {
        Logger.i(TAG, "setTransientNoiseSuppress: $enable")
        SharedPreferencesUtil.setTransientNoiseSuppress(enable)
    }

    override fun setConfigMaxChannels(maxChannels: Int) {
        Logger.i(TAG, "setConfigMaxChannels: max_channels=$maxChannels")
        // The value is sent to the SDK as a key=value string and is not stored, so loadTestConfig
        // does not reapply it.
        ZegoSDK.getInstance().setConfig("max_channels=$maxChannels")
    }

    override fun toString(): String {
        return "TestConfigImpl(testType=$testType, mainHostSite='${getMainHostSite()}', feedbackSite='${getFeedbackSite()}', docsHostSite='${getDocsHostSite()}', isAlphaForRoom=$isAlphaForRoom)"
    }

}
