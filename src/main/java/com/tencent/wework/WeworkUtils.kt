/*
 * Wraps the IWWAPI client so the app can share plain text or a web link with a thumbnail image.
 * registerWxSDKApi must run first: it creates the client and registers the schema, and both share
 * methods read that client. Every message sent is stamped with the fixed APPID and AGENTID values.
 * shareWeb falls back to a warning toast when the app is not installed.
 */
package com.tencent.wework

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.tencent.wework.api.IWWAPI
import com.tencent.wework.api.WWAPIFactory
import com.tencent.wework.api.model.WWMediaLink
import com.tencent.wework.api.model.WWMediaText
import com.zego.videoconference.R
import com.zego.videoconference.utils.ToastUtils
import java.io.ByteArrayOutputStream

class WeworkUtils {
    companion object{
        private var SCHEMA = "YOUR_WEWORK_SCHEMA"
        private var APPID = "YOUR_WEWORK_APPID"
        private var AGENTID = "YOUR_WEWORK_AGENTID"
        /**
         * Set only in registerWxSDKApi; reading it before that call throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var iwwapi : IWWAPI

        fun registerWxSDKApi(context: Context) {
            iwwapi = WWAPIFactory.createWWAPI(context)
            iwwapi.registerApp(SCHEMA)
        }

        /**
         * Unlike shareWeb, this sends without checking whether the app is installed, and the
         * caller supplies the package and app name.
         */
        fun shareText(txt: String, packageName: String, appName: String) {
            val text = WWMediaText(txt)
            text.appPkg = packageName
            text.appName = appName
            text.appId = APPID
            text.agentId = AGENTID
            iwwapi.sendMessage(text)
        }

        fun shareWeb(context: Context, title:String, desc: String, webpageUrl: String) {
            if (iwwapi.isWWAppInstalled) {
                val link = WWMediaLink()
                link.thumbData = getSharePics(context)
                link.webpageUrl = webpageUrl
                link.title = title
                link.description = desc
                link.appPkg = context.packageName
                // The app name is read from the docsdk module's resources, not this module's R.
                link.appName = context.getString(com.zego.docsdk.R.string.app_name)
                link.appId = APPID
                link.agentId = AGENTID
                iwwapi.sendMessage(link)
            } else {
                ToastUtils.showTopWarning(R.string.invite_failed_wechatwork_not_installed)
            }
        }

        /**
         * Builds the link thumbnail by decoding the share_web_pic drawable and stretching it to
         * exactly 200x200 without keeping its aspect ratio.
         */
        private fun getSharePics(context: Context): ByteArray {
            val bmp: Bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.share_web_pic)
            val thumbBmp = Bitmap.createScaledBitmap(bmp, 200, 200, true)
            bmp.recycle()
            val output = ByteArrayOutputStream()
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            thumbBmp.compress(Bitmap.CompressFormat.PNG, 100, output)
            val result = output.toByteArray()
            try {
                output.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return result
        }
    }

}
