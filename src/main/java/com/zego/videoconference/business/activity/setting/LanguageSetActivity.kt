/*
 * Lets the user choose an app language from AppSetting.LOCALE_DATA. The choice is held in
 * mCurrentLanguage and is only saved when the app bar's right text is tapped. Tapping a row
 * updates mCurrentLanguage, shows the right text only when the choice differs from the saved
 * locale, and redraws the list so the adapter moves the check mark. Confirming saves the locale
 * through AppSetting.setCurrentLanguageLocale and then leaves as Back does, while Back alone
 * leaves without saving.
 */
package com.zego.videoconference.business.activity.setting

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.zego.videoconference.R
import com.zego.videoconference.application.AppSetting
import com.zego.videoconference.business.activity.NormalActivity
import com.zego.videoconference.widget.ZegoAppBarLayout
import java.util.Locale

class LanguageSetActivity : NormalActivity() {

    /**
     * Starts as the saved locale, so the saved language is checked and the right text is hidden
     * until another row is picked.
     */
    private var mCurrentLanguage: Locale = AppSetting.getCurrentLanguageLocale()

    override fun getLayoutResourceId(): Int {
        return R.layout.activity_language_set
    }

    override fun onViewInflated(view: View, savedInstanceState: Bundle?) {
        findViewById<ZegoAppBarLayout>(R.id.app_bar).also {
            it.setBackPressedCallback(object : ZegoAppBarLayout.BackPressedCallback {
                override fun onBackBtnPressed(view: View?) {
                    this@LanguageSetActivity.onBackPressed()
                }
            })

            it.setRightTextClickedCallback(object : ZegoAppBarLayout.RightTextClickedCallback {
                override fun onRightTextClicked(text: CharSequence?) {
                    // Persists the pending locale first, then leaves the screen through the same
                    // path as the Back button.
                    AppSetting.setCurrentLanguageLocale(this@LanguageSetActivity, mCurrentLanguage)
                    this@LanguageSetActivity.onBackPressed()
                }
            })

            // Compares display names rather than Locale objects, so two locales with the same
            // display name count as no change.
            it.setRightTextViewVisible(mCurrentLanguage.displayName != AppSetting.getCurrentLanguageLocale().displayName)
        }

        findViewById<ListView>(R.id.setting_list_view).also { list ->
            val adapter = LanguageListAdapter(
                this,
                R.layout.item_text_image,
                listOf(*AppSetting.LOCALE_DATA)
            )

            list.adapter = adapter

            list.setOnItemClickListener(object : AdapterView.OnItemClickListener {
                override fun onItemClick(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // The row position indexes LOCALE_DATA directly, which lines up because the
                    // adapter was built from the same array in the same order.
                    mCurrentLanguage = AppSetting.LOCALE_DATA[position].locale
                    findViewById<ZegoAppBarLayout>(R.id.app_bar).setRightTextViewVisible(mCurrentLanguage.displayName != AppSetting.getCurrentLanguageLocale().displayName)
                    // Makes every visible row run getView again, so the check drawable follows the
                    // new mCurrentLanguage.
                    adapter.notifyDataSetChanged()
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position)
                }
            })
        }
    }

    /**
     * Declared inner so getView can read the activity's mCurrentLanguage when deciding which row
     * gets the check.
     */
    inner class LanguageListAdapter(
        context: Context?,
        var mItemViewResourceId: Int,
        var mData: List<AppSetting.LocaleLanguage>
    ) : ArrayAdapter<AppSetting.LocaleLanguage>(context, mItemViewResourceId, mData) {

        inner class ViewHolder {
            var mLanguageName: TextView? = null
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

            var view = convertView
            val holder: ViewHolder

            if (view == null) {
                view = LayoutInflater.from(context).inflate(mItemViewResourceId, parent, false)
                holder = ViewHolder().also {
                    it.mLanguageName = view.findViewById(R.id.textview)
                }
                view.tag = holder
            } else {
                // A recycled row already carries the holder stored in its tag at inflation, so no
                // child lookup is repeated.
                holder = view.tag as ViewHolder
            }

            // The label comes from LOCALE_DATA rather than mData; both hold the same entries
            // because mData was built from that array.
            val string = getString(AppSetting.LOCALE_DATA[position].languageResId)
            holder.mLanguageName!!.text = string

            // Only the row whose locale equals mCurrentLanguage gets the check; 0 clears the
            // drawable on recycled rows that showed it before.
            val drawableRes =
                if (mCurrentLanguage == AppSetting.LOCALE_DATA[position].locale) R.drawable.language_check2 else 0

            holder.mLanguageName!!
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0)

            return view
        }


    }

}
