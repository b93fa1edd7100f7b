/*
 * A debug screen for choosing the app's backend environment type: test site (1), Alpha site (2) or
 * custom hosts (3). onCreate reads the stored settings from ZegoSdkManager's testConfig, checks
 * the matching radio button and calls updateSiteViews to fill the three host fields. Changes to
 * the radio group and the checkbox are pushed into testConfig as they happen. The save button only
 * adds the typed custom hosts, calls writeTestConfig and restarts the app from SplashActivity one
 * second later.
 */
package com.zego.videoconference.business.activity.debug

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.zego.videoconference.R
import com.zego.videoconference.business.activity.splash.SplashActivity
import com.zego.videoconference.widget.ZegoAppBarLayout
import com.zego.zegosdk.manager.ZegoSdkManager
import com.zego.zegosdk.utils.ZegoAndroidUtils

class TestEnvConfigActivity : AppCompatActivity() {

    private var testType: Int = 1 // 当前选中的环境类型: 1 测试站, 2 Alpha站, 3 自定义接入
    /**
     * Holds the previous type so the radio listener can tell when the user is leaving custom mode
     * (3) and keep the hosts typed there.
     */
    private var lastTestType: Int = 1 // 上一次选中的环境类型
    private lateinit var radioGroup: RadioGroup
    private lateinit var mainHost: EditText
    private lateinit var feedback: EditText
    private lateinit var docsHost: EditText
    private lateinit var helpBtn: Button
    private lateinit var saveBtn: Button
    private lateinit var alphaRoomCB: CheckBox
    private lateinit var appbar: ZegoAppBarLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_env_config)
        radioGroup = findViewById(R.id.radio_group)
        mainHost = findViewById(R.id.mainhost_right)
        feedback = findViewById(R.id.feedback_right)
        docsHost = findViewById(R.id.docshost_right)
        helpBtn = findViewById(R.id.env_help)
        saveBtn = findViewById(R.id.env_save)
        alphaRoomCB = findViewById(R.id.alpha_room)
        appbar = findViewById(com.migucloud.videoconference.R.id.app_bar)

        appbar.setCenterText("测试环境设置")
        appbar.setBackPressedCallback(object : ZegoAppBarLayout.BackPressedCallback {
            override fun onBackBtnPressed(button: View) {
                finish()
            }
        })

        // 加载测试配置
        ZegoSdkManager.getInstance().testConfig.loadTestConfig()

        // The checkbox is set before its listener is attached further down, so this initial value
        // does not call setAlphaForMeetingRoom.
        alphaRoomCB.isChecked = ZegoSdkManager.getInstance().testConfig.isAlphaForMeetingRoom()

        // 初始化 UI 显示
        if (ZegoSdkManager.getInstance().testConfig.isTestType()) {
            // If none of the three type checks holds, no button is checked and testType keeps its
            // default of 1. updateSiteViews is then never called, so the fields keep their layout
            // contents.
            testType = ZegoSdkManager.getInstance().testConfig.testType
            lastTestType = testType
            radioGroup.check(R.id.radio_button1) // 测试站
            updateSiteViews(R.id.radio_button1)
        } else if (ZegoSdkManager.getInstance().testConfig.isAlphaType()) {
            testType = ZegoSdkManager.getInstance().testConfig.testType
            lastTestType = testType
            radioGroup.check(R.id.radio_button2) // Alpha站
            updateSiteViews(R.id.radio_button2)
        } else if (ZegoSdkManager.getInstance().testConfig.isCustomType()) {
            testType = ZegoSdkManager.getInstance().testConfig.testType
            lastTestType = testType
            radioGroup.check(R.id.radio_button3) // 自定义接入
            updateSiteViews(R.id.radio_button3)
        }

        // 设置选项监听
        radioGroup.setOnCheckedChangeListener { group, checkedId ->
            testType = when (checkedId) {
                R.id.radio_button1 -> 1 // 测试站
                R.id.radio_button2 -> 2 // Alpha站
                else -> 3 // 自定义接入
            }
            // The new type goes into testConfig right away. It is only written out, through
            // writeTestConfig, when save is pressed.
            ZegoSdkManager.getInstance().testConfig.setTestType(testType)

            // Example: going from custom (3) to test (1) first stores the three typed hosts.
            // Without this, updateSiteViews below would replace the field text with the getters'
            // values and the custom edits would be lost.
            if (lastTestType == 3 && testType != lastTestType) {
                ZegoSdkManager.getInstance().testConfig.setMainHostSite(mainHost.text.toString())
                ZegoSdkManager.getInstance().testConfig.setFeedbackSite(feedback.text.toString())
                ZegoSdkManager.getInstance().testConfig.setDocsHostSite(docsHost.text.toString())
            }

            // Refills and enables or disables the fields from what testConfig returns once the new
            // type is set.
            updateSiteViews(checkedId)

            // Updated only after the comparison above, so that comparison sees the type the user
            // is leaving.
            lastTestType = testType
            SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId)
        }

        // 帮助按钮
        helpBtn.setOnClickListener(View.OnClickListener { view ->
            val alertDialog = AlertDialog.Builder(this@TestEnvConfigActivity);
            alertDialog.setTitle("帮助")
            alertDialog.setMessage("在此可选择内网测试环境或外网alpha环境.\r\n\r\n如果需要联调或测试新功能(比如多版本并行开发,可能有多个环境的时候,或者需要直接连接到某个开发的机器上进行调试),可选择自定义模式(Custom),填写相应开发同事提供的后台地址;如未填写,默认接入内网测试环境.\r\n\r\n如果MeeingRoom后台发生变更，需要联调或测试，请使用MeetingRoom的alpha环境(内网，相当于TalkLine业务后台的测试环境).\r\n\r\n重新启动app后设置生效.");
            alertDialog.create().show();
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        })

        alphaRoomCB.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                // The flag changes in testConfig straight away and is written out only with the
                // rest of the config on save.
                ZegoSdkManager.getInstance().testConfig.setAlphaForMeetingRoom(isChecked)
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView)
            }
        })

        // 保存按钮
        saveBtn.setOnClickListener(View.OnClickListener { view ->
            if (testType == 3) { // 自定义接入
                ZegoSdkManager.getInstance().testConfig.setMainHostSite(mainHost.text.toString())
                ZegoSdkManager.getInstance().testConfig.setFeedbackSite(feedback.text.toString())
                ZegoSdkManager.getInstance().testConfig.setDocsHostSite(docsHost.text.toString())
            }
            ZegoSdkManager.getInstance().testConfig.writeTestConfig()
            Toast.makeText(this@TestEnvConfigActivity, "将在 " + 1 + " 秒后重新启动", Toast.LENGTH_LONG).show()
            // Handler() with no arguments binds to the current thread's looper, which here is the
            // main thread running the click listener.
            val handler = Handler()
            handler.postDelayed(object : Runnable {
                override fun run() {
                    // Runs 1000 ms after the click, matching the one-second notice in the toast
                    // above.
                    ZegoAndroidUtils.killSelfAndRestart(this@TestEnvConfigActivity, SplashActivity::class.java)
                }
            }, 1000) // 延迟 1 秒重启
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        })
    }

    /**
     * Sets all three fields from testConfig's current getters for any checkedId. It enables them
     * for editing only for radio_button3. An id matching no branch leaves each field's enabled
     * state as it was.
     */
    private fun updateSiteViews(checkedId: Int) {
        // 加载默认或保存的配置
        mainHost.setText(ZegoSdkManager.getInstance().testConfig.getMainHostSite())
        feedback.setText(ZegoSdkManager.getInstance().testConfig.getFeedbackSite())
        docsHost.setText(ZegoSdkManager.getInstance().testConfig.getDocsHostSite())

        when (checkedId) {
            R.id.radio_button1 -> { // 测试站
                mainHost.isEnabled = false
                feedback.isEnabled = false
                docsHost.isEnabled = false
            }
            R.id.radio_button2 -> { // Alpha站
                mainHost.isEnabled = false
                feedback.isEnabled = false
                docsHost.isEnabled = false
            }
            R.id.radio_button3 -> { // 自定义接入
                mainHost.isEnabled = true
                feedback.isEnabled = true
                docsHost.isEnabled = true
                // Puts each cursor at the end of the loaded text so the user can append to it.
                mainHost.setSelection(mainHost.text.length)
                feedback.setSelection(feedback.text.length)
                docsHost.setSelection(docsHost.text.length)
            }
        }
    }
}
