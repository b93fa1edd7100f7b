/*
 * Decides which locale the app shows and applies it to Android resources. initLanguageSetting
 * fills currentLocale from the language tag saved in SharedPreferencesUtil. With none saved, it
 * maps the system's preferred locale onto Chinese, Traditional Chinese, English, Japanese or
 * Korean. createLanguageContext and getCountryFilePath read currentLocale, so they see the
 * simplified Chinese default until initLanguageSetting has run. transferToSceneString swaps a
 * string resource for a scene-prefixed variant when one exists.
 */
package com.zego.videoconference.application

import android.content.Context
import android.os.Build
import android.os.LocaleList
import com.zego.zegosdk.Logger.Logger
import com.zego.zegosdk.utils.SharedPreferencesUtil
import java.io.File
import java.util.HashMap
import java.util.Locale

//全局语言配置
/**
 * 多语言支持
 */
class AppLanguage {
    /**
     * Language codes "zh" and "en" used as keys of mSupportLanguages; they must stay declared
     * above that map, since property initializers run top to bottom.
     */
    val SIMPLIFIED_CHINESE : String = Locale.SIMPLIFIED_CHINESE.language
    val ENGLISH = Locale.ENGLISH.language
    val MEETING : String = "M"
    val EDUCATION : String = "E"

    companion object {
        /**
         * Both helpers compare only the language part, and simplified and traditional Chinese
         * share the code "zh", so any zh locale such as zh-HK returns true.
         */
        fun isChineseLanguage(locale: Locale): Boolean {
            return isSimplifiedChineseLanguage(locale) || isTraditionalChineseLanguage(locale)
        }

        private fun isSimplifiedChineseLanguage(locale: Locale): Boolean {
            return Locale.CHINESE.language == locale.language
        }

        private fun isTraditionalChineseLanguage(locale: Locale): Boolean {
            return Locale.TRADITIONAL_CHINESE.language == locale.language
        }
    }


    private val mSupportLanguages = object : HashMap<String, Locale>(2) {
        init {
            put(SIMPLIFIED_CHINESE, Locale.SIMPLIFIED_CHINESE)
            put(ENGLISH, Locale.ENGLISH)
        }
    }

    //当前语言
    var currentLocale : Locale = Locale.SIMPLIFIED_CHINESE
    var currentScene = MEETING

    fun initLanguageSetting() {
        if (SharedPreferencesUtil.hasLastAppLanguageSetting()) {
            val localeName = SharedPreferencesUtil.getLastAppLanguageSetting()
            // Saved values come from toLanguageTag, so "zh-CN" becomes Locale("zh","CN") and "en"
            // becomes Locale("en").
            val temp = localeName.split('-')
            currentLocale = if (temp.size > 1)
                Locale(temp[0], temp[1])
            else Locale(temp[0])
        } else {
            Logger.i("AppLanguage", "system locale: ${getSystemPreferredLanguageLocale()}")
            val systemLocale = getSystemPreferredLanguageLocale()
            val systemLanguage = systemLocale.language
            // Traditional is detected by the Hant script or the TW country: zh-TW skips the first
            // branch and matches the second, because both Chinese constants share the language
            // "zh".
            val isTraditionalSystemChinese = systemLocale.script == "Hant" ||
                    systemLocale.country == Locale.TRADITIONAL_CHINESE.country
            when {
                systemLanguage == Locale.CHINESE.language && !isTraditionalSystemChinese -> {
                    currentLocale = Locale.CHINESE
                }
                systemLanguage == Locale.TRADITIONAL_CHINESE.language -> {
                    currentLocale = Locale.TRADITIONAL_CHINESE
                }
                systemLanguage == Locale.ENGLISH.language -> {
                    currentLocale = Locale.ENGLISH
                }
                systemLanguage == Locale.JAPANESE.language -> {
                    currentLocale = Locale.JAPANESE
                }
                systemLanguage == Locale.KOREAN.language -> {
                    currentLocale = Locale.KOREAN
                }
                else -> {
                    // Any other system language, such as French, falls back to Chinese.
                    currentLocale = Locale.CHINESE
                }
            }
        }
        Logger.i("AppLanguage", "initLanguageSetting,currentLocale: $currentLocale")
    }

    fun createLanguageContext(context : Context) : Context{
        val resources = context.resources
        val configuration = resources.configuration
        // From API 24 the locale is only set on the configuration; older versions also push it
        // into the resources through the deprecated field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(currentLocale)
        } else {
            configuration.locale = currentLocale
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }
        return context.createConfigurationContext(configuration)
    }

    private fun getSupportLanguageLocale(language : String) : Locale{
        return if (mSupportLanguages.containsKey(language)) {
            mSupportLanguages[language]!!
        } else {
            getSystemPreferredLanguageLocale()
        }
    }

    /**
     * Uses the first entry of the user's ordered locale list on API 24 and above, otherwise the
     * JVM default locale.
     */
    private fun getSystemPreferredLanguageLocale() : Locale {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList.getDefault()[0]
        } else {
            Locale.getDefault()
        }
    }

    fun transferToSceneString(context: Context,res:Int):Int{
        val resName = context.resources.getResourceEntryName(res)
        // With currentScene "M" and an entry named "title", this looks up "M_title"; getIdentifier
        // returns 0 when absent, and then the original id is returned.
        val newResName = currentScene+"_"+resName
        context.resources.getIdentifier(newResName, "string",
                context.packageName).takeIf { it != 0 }?.let {
            return@transferToSceneString  it
        }
        return  res
    }

    fun getCountryFilePath(context: Context) : String {
        // Matching uses the full tag, so Locale.CHINESE ("zh") or a restored Locale("en","US")
        // ("en-US") matches no branch and gets the default Chinese file.
        when(currentLocale.toLanguageTag()){
            Locale.SIMPLIFIED_CHINESE.toLanguageTag() ->{
                return File(context.filesDir, "chineseCountryJson").absolutePath
            }
            Locale.TRADITIONAL_CHINESE.toLanguageTag() ->{
                return File(context.filesDir, "traditionChineseCountryJson").absolutePath
            }
            Locale.ENGLISH.toLanguageTag() ->{
                return File(context.filesDir, "englishCountryJson").absolutePath
            }
            Locale.JAPANESE.toLanguageTag() ->{
                return File(context.filesDir, "japaneseCountryJson").absolutePath
            }
            Locale.KOREAN.toLanguageTag() ->{
                return File(context.filesDir, "koreanCountryJson").absolutePath
            }
        }
        //default value
        return File(context.filesDir, "chineseCountryJson").absolutePath
    }
}
