/*
 * Builds a phone number row made of a region code prefix and a clearable input, fills it from the
 * item data and adds it to the parent with a 24dp top margin. The prefix starts from the last
 * saved region code. When region selection is enabled, tapping it opens a region picker, and on
 * dismiss a chosen region rewrites the prefix as "+code" and saves it so later rows start with it.
 */
package com.zego.videoconference.widget.contentview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.zego.videoconference.R
import com.zego.videoconference.business.activity.region.RegionFragment
import com.zego.videoconference.widget.ClearEditText
import com.zego.videoconference.widget.dialog.ZegoBaseDialogFragment
import com.zego.zegosdk.manager.preference.ZegoPreferenceManager
import com.zego.zegosdk.utils.SharedPreferencesUtil
import com.zego.zegosdk.utils.ZegoAndroidUtils

class PhoneItem(context: Context, itemData: EditItemData) :ContentBaseItem(context, itemData){
    override fun initViews(parent: ViewGroup): View {
        val inflate = LayoutInflater.from(mContext).inflate(R.layout.widget_phone_input, parent, false) as ViewGroup
        val phoneNumberInput: ClearEditText = inflate.findViewById(R.id.phone_number_input)
        val regionPrefix = inflate.findViewById<TextView>(R.id.region_prefix)

        regionPrefix.text = SharedPreferencesUtil.getLastSelectedRegionCode()

        val instance = ZegoPreferenceManager.getInstance();
        // Without this flag the prefix stays a plain label with no click handler.
        if (instance.isRegionSelectVisible){
            regionPrefix.setOnClickListener {
                val regionFragment = RegionFragment.newInstance()
                regionFragment.setOnDismissListener(object : ZegoBaseDialogFragment.OnDismissListener{
                    override fun onDismiss() {
                        // selectedItem is null when the picker closes without a choice, leaving
                        // the prefix unchanged.
                        regionFragment.selectedItem?.apply {
                            regionPrefix.text = "+${this.phoneCode}"
                            SharedPreferencesUtil.setLastSelectedRegionCode(regionPrefix.text.toString())
                        }
                    }
                })
                val context1 = mContext
                // The picker needs a fragment manager, so from any other context the tap only
                // records the click.
                if(context1 is FragmentActivity) {
                    regionFragment.show(context1.supportFragmentManager, null)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(it);
            }
        }


        phoneNumberInput.hint = mItemData.textHint
        phoneNumberInput.setText(mItemData.text)
        // Puts the cursor after any prefilled number; a null text gives 0.
        phoneNumberInput.setSelection(if(phoneNumberInput.text != null) { phoneNumberInput.text!!.length } else { 0 })
        mItemData.textMaxLength = 20

        itemRootView = inflate
        itemEditText = phoneNumberInput
        val layoutParams = LinearLayout.LayoutParams(inflate.layoutParams)
        layoutParams.topMargin = ZegoAndroidUtils.dp2px(mContext, 24f)
        parent.addView(inflate, layoutParams)
        // Returns the input field, not the inflated root that was added to the parent.
        return phoneNumberInput
    }
}
