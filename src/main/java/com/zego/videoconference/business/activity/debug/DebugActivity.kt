/*
 * Shows a debug screen whose controls write straight into the shared test configuration and the
 * stream player. On create it inflates the layout, then initView loads the current
 * transient-noise-suppression state into its switch and wires the quality-period field, and
 * setListener attaches the remaining handlers. initView must run first because setListener uses
 * the lateinit views it assigns. Each handler reports the touched view to the click-tracking
 * helper on both its success and its error path.
 */
package com.zego.videoconference.business.activity.debug

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.zego.avkit.ZegoStreamPlay
import com.zego.videoconference.R
import com.zego.videoconference.business.activity.setting.SettingSwitchItem
import com.zego.videoconference.utils.ToastUtils
import com.zego.videoconference.widget.ZegoAppBarLayout
import com.zego.zegosdk.manager.ZegoSdkManager

class DebugActivity : AppCompatActivity() {

    private lateinit var appbar: ZegoAppBarLayout
    private lateinit var transientNoiseSuppressItem: SettingSwitchItem

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_debug)

        initView()
        setListener()
    }

    private fun initView() {
        appbar = findViewById(com.migucloud.videoconference.R.id.app_bar)
        transientNoiseSuppressItem = findViewById(R.id.transient_noise_suppress_state)
        appbar.setCenterText("调试选项")

        val testConfig = ZegoSdkManager.getInstance().testConfig
        // The switch shows the persisted value at open time; later changes flow back only through
        // the checked-change listener.
        transientNoiseSuppressItem.setChecked(testConfig.isTransientNoiseSuppress)

        initStreamQualityPeriod()
    }

    private fun setListener() {
        appbar.setBackPressedCallback(object : ZegoAppBarLayout.BackPressedCallback {
            override fun onBackBtnPressed(v: View?) {
                onBackPressed()
            }

        })
        // Toggling writes the new state at once, with no separate save step for this setting.
        transientNoiseSuppressItem.setOnCheckedChangeListener { buttonView, isChecked ->
            val testConfig = ZegoSdkManager.getInstance().testConfig
            testConfig.setTransientNoiseSuppress(isChecked)
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView)
        }

        findViewById<Button>(R.id.saveBtn).setOnClickListener { view ->
            val max_channel_edit: EditText = findViewById(R.id.max_channel_right)
            val channel = max_channel_edit.text.toString()
            // toInt throws on empty, non-numeric or out-of-Int-range text, so entering "abc" shows
            // the error toast and returns before the success toast.
            try {
                ZegoSdkManager.getInstance().testConfig.setConfigMaxChannels(channel.toInt())
            } catch (e: Exception) {
                ToastUtils.showCenterToast("输入错误，请重新输入")
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return@setOnClickListener
            }
            ToastUtils.showCenterToast("保存成功!")
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    private fun initStreamQualityPeriod() {
        val text = findViewById<EditText>(R.id.calculate_stream_quality_period)
        findViewById<TextView>(R.id.calculate_stream_quality_period_apply).setOnClickListener { view ->
            val period = text.text.toString().toIntOrNull()
            if (period == null) {
                ToastUtils.showCenterToast("输入错误，请重新输入")
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return@setOnClickListener
            }
            ToastUtils.showCenterToast("设置成功：$period 秒")
            // The field is read as seconds and converted to milliseconds, so entering 5 sets an
            // interval of 5000.
            ZegoStreamPlay.getInstance().setQualityMonitorInterval(period * 1000)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }
}
