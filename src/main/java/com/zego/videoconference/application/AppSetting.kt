/*
 * Exposes one shared AppLanguage instance as a singleton, with @JvmStatic entry points for Java
 * callers. initLanguageSetting restores the locale and refreshes DateFormatFactory.
 * setCurrentLanguageLocale changes the locale at runtime and pushes the new value to preferences,
 * date formatting, the entry manager's country file and the SDK's app info.
 */
package com.zego.videoconference.application

import android.content.Context
import com.zego.videoconference.R
import com.zego.videoconference.custom.DateFormatFactory
import com.zego.zegosdk.manager.ZegoAPPDCSdkManager
import com.zego.zegosdk.manager.entry.ZegoEntryManager
import com.zego.zegosdk.utils.SharedPreferencesUtil
import java.util.Locale
import org.json.JSONObject

object AppSetting {
    private val appLanguage = AppLanguage()

    fun createLanguageContext(context: Context) : Context {
        return appLanguage.createLanguageContext(context)
    }

    @JvmStatic
    fun getCountryFilePath(context: Context):String{
        return appLanguage.getCountryFilePath(context)
    }

    //获取可以切换的语言区域
    val LOCALE_DATA = arrayOf<LocaleLanguage>(
            LocaleLanguage(Locale.CHINESE, R.string.settings_lang_switch_chinese),
            LocaleLanguage(Locale.TRADITIONAL_CHINESE, R.string.settings_lang_switch_transcn),
            LocaleLanguage(Locale.ENGLISH, R.string.settings_lang_switch_english),
            LocaleLanguage(Locale.JAPANESE, R.string.settings_lang_switch_japanese),
            LocaleLanguage(Locale.KOREAN, R.string.settings_lang_switch_korean)
    );


    fun initLanguageSetting() {
        appLanguage.initLanguageSetting()
        DateFormatFactory.getInstance().update(getCurrentLanguageLocale())
    }

    @JvmStatic
    fun getCurrentLanguageLocale() : Locale {
        return appLanguage.currentLocale
    }

    /**
     * currentLocale is assigned first because getCountryFilePath reads it; the saved tag is what
     * AppLanguage.initLanguageSetting splits on '-' at the next start.
     */
    fun setCurrentLanguageLocale(context: Context,locale: Locale) {
        appLanguage.currentLocale = locale
        SharedPreferencesUtil.setLastAppLanguageSetting(locale.toLanguageTag())
        DateFormatFactory.getInstance().update(locale)
        ZegoEntryManager.getInstance().setCountryConfigFile(getCountryFilePath(context))

        // Produces {"language":"ja"} for Locale.JAPANESE.
        val langJson = JSONObject().put("language", locale.toLanguageTag()).toString()
        ZegoAPPDCSdkManager.setAppInfo(langJson)
    }

    @JvmStatic
    fun isCurrentChineseLocale() : Boolean{
        return AppLanguage.isChineseLanguage(getCurrentLanguageLocale())
    }

    data class LocaleLanguage (val locale: Locale, val languageResId: Int)

    /**
     * Locale equality compares language and country, so zh_CN or en_US finds no entry and gets the
     * first entry's Chinese name id.
     */
    @JvmStatic
    fun getCurrentLocaleNameRestId(): Int {
        LOCALE_DATA.forEach { data ->
            if (appLanguage.currentLocale == data.locale)  {
                return data.languageResId
            }
        }
        return LOCALE_DATA[0].languageResId
    }


}
