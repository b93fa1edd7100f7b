/*
 * Shows the account's logged-in devices and lets the user force another device offline.
 * onViewInflated sets up the app bar and then calls getDeviceList. getDeviceList asks ZegoUser for
 * the device list as JSON, parses it with Gson into GetDeviceListResult, and hands the list plus
 * this device's GUID to a new DevicesManagerAdapter on the RecyclerView. A kick-button click
 * reported by the adapter opens a confirmation dialog. Confirming calls kickDevice, and on success
 * getDeviceList runs again, so the list is rebuilt from fresh server data.
 */
package com.zego.videoconference.business.activity.devicesmanager

import android.os.Bundle
import android.view.View

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.zego.videoconference.R
import com.zego.appdc.monitor.ZegoMonitor
import com.zego.appdc.user.ZegoUser
import com.zego.appdc.user.callback.IZegoUserGetDeviceCallback
import com.zego.appdc.user.callback.IZegoUserKickDeviceCallback
import com.zego.videoconference.business.activity.NormalActivity
import com.zego.videoconference.utils.ToastUtils
import com.zego.videoconference.widget.ZegoAppBarLayout
import com.zego.videoconference.widget.dialog.ZegoAlertDialog
import com.zego.zegosdk.Logger.Logger

import java.lang.ref.WeakReference

class DevicesManagerActivity: NormalActivity() {
    private val TAG: String = "DevicesManagerActivity"
    private var gson = Gson()
    /**
     * GUID of the local device from ZegoMonitor; the adapter compares each row's device_id against
     * it to mark the local row and hide its kick button.
     */
    val deviceId: String = ZegoMonitor.getInstance().getGUID()

    /**
     * Gson target for one device entry; the snake_case field names match the JSON keys by name,
     * and the default values remain for keys missing from the JSON.
     */
    class DeviceInfo {
        var id: Long = 0
        var login_status: Int = 0
        var login_time: Long = 0
        var platform: Int = 0

        var device_id: String = ""
        var device_classify: String = ""
        var device_name: String = ""
        var system_version: String = ""
    }

    /**
     * Top-level shape of the getDevice response: the device array sits under a data key, and data
     * stays null when that key is absent.
     */
    internal class GetDeviceListResult {
        var data: MutableList<DeviceInfo>? = null
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.activity_devicesmanager
    }

    override fun onViewInflated(rootView: View?, savedInstanceState: Bundle?) {
        rootView?.let { view ->
            view.findViewById<ZegoAppBarLayout>(com.migucloud.videoconference.R.id.app_bar)?.run {
                setCenterText(this@DevicesManagerActivity.getString(R.string.device_manage_title))
                setBackPressedCallback(object: ZegoAppBarLayout.BackPressedCallback {
                    override fun onBackBtnPressed(v: View?) {
                        this@DevicesManagerActivity.onBackPressed()
                    }
                })
            }
        }
        // The list is requested only after the app bar is configured, once per view inflation.
        getDeviceList()
    }

    private fun getDeviceList() {
        // The callback keeps only a weak reference to the activity and returns early once that
        // reference has been cleared.
        val weakThis = WeakReference(this)
        ZegoUser.getInstance().getDevice(object: IZegoUserGetDeviceCallback {
            override fun onGetDevice(seq: Int, error: Int, deviceListJson: String?) {
                Logger.i(TAG, "getDeviceList seq=$seq" + " error=$error")
                weakThis.get() ?:return
                try {
                    // A null or empty JSON string makes Gson return null here rather than throw,
                    // which the null checks below cover; malformed JSON throws
                    // JsonSyntaxException, which is caught at the end and only logged.
                    val deviceListResult = gson.fromJson(deviceListJson, GetDeviceListResult::class.java)
                    if (null != deviceListResult && null != deviceListResult.data) {
                        findViewById<RecyclerView>(R.id.devices_manager_list)?.let { rv ->
                            rv.layoutManager = LinearLayoutManager(rv.context)
                            val devicesManagerAdapter =
                                DevicesManagerAdapter(rv.context, deviceId, deviceListResult.data!!)
                            rv.adapter = devicesManagerAdapter

                            devicesManagerAdapter.setDevicesManagerAdapterCallback(object :
                                DevicesManagerAdapter.IDevicesManagerAdapterCallback {
                                // This parameter shadows the activity's deviceId field, so the
                                // kick targets the clicked row's device rather than the local one.
                                override fun onKickBtnClick(deviceId: String) {
                                    val alertDialog = ZegoAlertDialog.newInstance(
                                        rv.context.getString(R.string.device_manager_force_offline),
                                        rv.context.getString(R.string.device_manager_force_offline_confirm),
                                        "ZegoAlertDialog_DEFAULT_CANCEL",
                                        "ZegoAlertDialog_DEFAULT_OK", false)
                                    alertDialog.setDialogClickListener(object: ZegoAlertDialog.DialogClickListener {
                                        override fun onRightClick(dialog: DialogFragment) {
                                            // Only the right button acts; the left button's
                                            // handler is empty.
                                            ZegoUser.getInstance().kickDevice(deviceId, object: IZegoUserKickDeviceCallback {
                                                override fun onKickDevice(seq: Int, error: Int) {
                                                    // Error 0 means success, and the list is re-fetched
                                                    // so the rows reflect the server's new state; any
                                                    // other code shows a warning toast and leaves the
                                                    // list as it is.
                                                    if (error == 0) {
                                                        getDeviceList()
                                                    } else {
                                                        ToastUtils.showTopWarning(R.string.device_manager_kickout_failed)
                                                    }
                                                }
                                            })
                                        }
                                        override fun onLeftClick(dialog: DialogFragment) {
                                        }
                                    })
                                    alertDialog.show(supportFragmentManager, ZegoAlertDialog.getFragmentTag())
                                }
                            })
                        }
                    }
                } catch (e: JsonSyntaxException) {
                    // The raw JSON is logged, and the list on screen is left as it was.
                    Logger.e(TAG, "getDeviceList JsonSyntaxException:$deviceListJson")
                }
            }
        })
    }
}
