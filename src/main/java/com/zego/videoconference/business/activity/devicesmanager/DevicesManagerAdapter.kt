/*
 * Binds DeviceInfo entries to rows of item_device_manager. Each row gets an icon by device class,
 * the name, and the login time with a platform name. Its labels and kick button are chosen by
 * comparing the entry with the local device id and by its login status. Clicks on a shown kick
 * button are forwarded through IDevicesManagerAdapterCallback, which the owner sets with
 * setDevicesManagerAdapterCallback; until then clicks do nothing.
 */
package com.zego.videoconference.business.activity.devicesmanager

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zego.videoconference.R
import com.zego.videoconference.utils.Utils

class DevicesManagerAdapter(
    val context: Context,
    private val deviceId: String,
    private val deviceList: MutableList<DevicesManagerActivity.DeviceInfo>,
    ): RecyclerView.Adapter<RecyclerView.ViewHolder>()
{
    /**
     * Looks up each row's views once when the holder is created, so binding does not repeat
     * findViewById.
     */
    class DeviceInfoItemHolder(val view: View): RecyclerView.ViewHolder(view) {
        val deviceIcon = itemView.findViewById<ImageView>(R.id.device_icon)
        val deviceName = itemView.findViewById<TextView>(R.id.device_name)
        val timePlatformDesc = itemView.findViewById<TextView>(R.id.time_platform_desc)
        val localLoginLabel = itemView.findViewById<TextView>(R.id.local_login_label)
        val remoteLoginLabel = itemView.findViewById<TextView>(R.id.remote_login_label)
        val kickBtn = itemView.findViewById<Button>(R.id.kickBtn)
        val split = itemView.findViewById<View>(R.id.split)
    }

    interface IDevicesManagerAdapterCallback {
        fun onKickBtnClick(deviceId: String)
    }

    /**
     * Null until setDevicesManagerAdapterCallback runs; the click handler calls it with a safe
     * call.
     */
    private var mAdapterCallback: IDevicesManagerAdapterCallback? = null

    internal fun setDevicesManagerAdapterCallback(callback: IDevicesManagerAdapterCallback) {
        mAdapterCallback = callback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceInfoItemHolder {
        return DeviceInfoItemHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_device_manager,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return deviceList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val deviceInfo = deviceList[position]

        // The cast lets the branch use the holder's view fields; every holder comes from
        // onCreateViewHolder, so it is a DeviceInfoItemHolder.
        when (holder as DeviceInfoItemHolder) {
            else -> {
                // device_classify is compared as a string: "1" shows the phone icon, "2" shows the
                // computer icon, and anything else clears the image so a recycled row keeps no
                // stale icon.
                when (deviceInfo.device_classify) {
                    "1" -> {
                        holder.deviceIcon.setImageDrawable(context.getDrawable(R.drawable.mobilephone2))
                    }
                    "2" -> {
                        holder.deviceIcon.setImageDrawable(context.getDrawable(R.drawable.computer2))
                    }
                    else -> {
                        holder.deviceIcon.setImageDrawable(null)
                    }
                }
                holder.deviceName.text = deviceInfo.device_name
                // The formatted login time, two spaces, then the platform name; platform 8 ends in
                // "Android", while an unlisted code leaves only the time and the trailing spaces.
                holder.timePlatformDesc.text = Utils.getFileTimeForDeviceList(deviceInfo.login_time) + "  " + getPlatformName(deviceInfo.platform)

                // The local device never shows a kick button; other devices show one only when
                // login_status is 1.
                if (deviceId == deviceInfo.device_id) {
                    holder.localLoginLabel.visibility = View.VISIBLE
                    holder.remoteLoginLabel.text = ""
                    holder.kickBtn.visibility = View.INVISIBLE
                } else {
                    holder.localLoginLabel.visibility = View.INVISIBLE
                    if (deviceInfo.login_status == 1) {
                        holder.remoteLoginLabel.text = ""
                        // Reserve room at the end of the name and pull the label back over it
                        val width = holder.remoteLoginLabel.paint.measureText(holder.remoteLoginLabel.text.toString()).toInt()
                        // Example: if the measured width is 40 px, the name gets 40 px end padding
                        // and the label a -40 px start margin, so the label sits over the reserved
                        // space.
                        holder.deviceName.setPadding(0,0,width, 0)
                        (holder.remoteLoginLabel.layoutParams as LinearLayout.LayoutParams).setMargins(-width, 0,0,0)
                        holder.kickBtn.visibility = View.VISIBLE
                    } else {
                        holder.remoteLoginLabel.text = ""
                        holder.kickBtn.visibility = View.INVISIBLE
                    }
                }

                // A listener is attached only when the button is shown, and it reports this row's
                // device_id rather than the adapter's deviceId.
                if (holder.kickBtn.visibility == View.VISIBLE) {
                    holder.kickBtn.setOnClickListener {
                        mAdapterCallback?.onKickBtnClick(deviceInfo.device_id)
                    }
                }

                // A divider shows under every row but the last: with 3 devices, positions 0 and 1
                // show it and position 2 hides it.
                if (position != itemCount - 1) {
                    holder.split.visibility = View.VISIBLE
                } else {
                    holder.split.visibility = View.INVISIBLE
                }
            }
        }
    }

    private fun getPlatformName(platform: Int): String {
        // Codes match exactly, so any unlisted value, such as 16 or a sum like 3, maps to an empty
        // string.
        return when (platform) {
            1 -> "Windows"
            2 -> "macOS"
            4 -> "iOS"
            8 -> "Android"
            32 -> "Web"
            else -> ""
        }
    }
}
