/*
 * Creates and saves watermark images. createWaterMarkBitmap renders text tilted by 10 degrees into
 * a small bitmap, drawing a faint outline pass and then a fill pass. createRepeater tiles such a
 * bitmap across a canvas of a given size in staggered rows, and savePngBitmap writes any bitmap to
 * a file path. The functions share no state, so they can be called in any order.
 */
package com.zego.videoconference.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Environment
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import com.zego.videoconference.application.VideoConferenceApplication
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class ImageUtils {

    companion object {
        const val TAG = "ImageUtils"

        /**
         * 保存bitmap到指定路径.
         * @param bitmap bitmap.
         * @param type format.
         * @param path path.
         */
        fun savePngBitmap(bitmap: Bitmap, type: Bitmap.CompressFormat, path: String) {
            // Nothing is written unless external storage reports MEDIA_MOUNTED; otherwise the call
            // returns without a result.
            val midiaState = Environment.getExternalStorageState()
            if (midiaState == Environment.MEDIA_MOUNTED) {
                try {
                    val file = File(path);
                    // Missing parent folders and the file are created first; an existing file is
                    // overwritten by the stream.
                    if (!file.exists()) {
                        file.parentFile.mkdirs()
                        file.createNewFile()
                    }
                    val fileOutputStream = FileOutputStream(file)
                    //以最高质量写入文件
                    bitmap.compress(type, 100, fileOutputStream)
                    fileOutputStream.flush()
                    fileOutputStream.close()
                } catch (e: IOException) {
                }
            }
        }


        fun createWaterMarkBitmap(content: String?, maxWidth: Float, context: Context): Bitmap {
            val paint = TextPaint()
            // Fully transparent black followed by alpha 0x14 below gives the outline pass a faint
            // black colour.
            paint.color = 0x00000000
            paint.isAntiAlias = true

            @Suppress("MagicNumber")
            paint.alpha = 0x14 //20
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = ScreenUtils.dip2px(context, 0.5f).toInt().toFloat()
            paint.textSize = ScreenUtils.dip2px(context, 12f).toInt().toFloat()

            @Suppress("MagicNumber")
            val padding = ScreenUtils.dip2px(context, 5.0f).toInt().toFloat()

            // Short text shrinks the bitmap to the text width plus padding on each side. Text at
            // least maxWidth wide keeps maxWidth and wraps at maxWidth minus both paddings.
            var watermarkWidth = maxWidth
            if(paint.measureText(content) < watermarkWidth){
                watermarkWidth =  paint.measureText(content) + padding * 2
            }

            // 水印内容
            val myfatory = StaticLayout(content, paint, (watermarkWidth - padding * 2).toInt(),
                    Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false)

            val textStringHeight = myfatory.height
            val maxTextWidth = myfatory.width

            // 旋转后需要额外的高度
            @Suppress("MagicNumber")
            val rotateOffsetHeight = (watermarkWidth * Math.tan(Math.toRadians(10.0))).toInt()
            // The extra height is width × tan 10°, so a 300 px wide watermark gets 300 × 0.176 ≈
            // 52 px, which keeps the tilted text from being cut off.
            val bmp = Bitmap.createBitmap((maxTextWidth + padding * 2).toInt(), (textStringHeight + padding * 2 + rotateOffsetHeight).toInt(), Bitmap.Config.ARGB_8888)

            val canvas = Canvas(bmp)
            @Suppress("MagicNumber")
            canvas.rotate(-10f)
            canvas.translate(padding, padding + rotateOffsetHeight)
            // The outline layout must draw before the paint changes below, because a StaticLayout
            // draws with the paint object it holds.
            myfatory.draw(canvas)

            paint.style = Paint.Style.FILL
            val white = Color.parseColor("#0fedf1ff")
            paint.color = white
            // A second layout with the same text and width fills the glyphs over the outline in
            // the new colour.
            StaticLayout(content, paint, (watermarkWidth - padding * 2).toInt(),
                    Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false).draw(canvas)
            return bmp
        }


        fun createRepeater(width: Int, height: Int, src: Bitmap): Bitmap {
            // The application instance must exist, or the !! throws; only its context is used, for
            // dp conversion.
            val app = VideoConferenceApplication.getAppApplication()!!
            val context = app.applicationContext

            @Suppress("MagicNumber")
            val spaceBetweenLine = ScreenUtils.dip2px(context, 150f).toInt().toFloat()

            val waterMarkWidth = src.width + spaceBetweenLine

            //双数行往右边挪一点位置
            val waterMarkItemWidth = src.width
            val waterMarktItemHeight = src.height
            val palceholderPadding = spaceBetweenLine
            // The counts round up using the extra item size and spacing. With width 1080, a 200 px
            // item and 450 px spacing, (1080 + 200 + 450 − 1) / 650 truncates to 2 columns.
            val widthRepeatCount = ((width + waterMarkItemWidth + palceholderPadding - 1) / waterMarkWidth).toInt()
            val heightRepeatCount = ((height + waterMarktItemHeight + palceholderPadding - 1) / ((waterMarktItemHeight + palceholderPadding))).toInt()
            val repeateBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(repeateBitmap)

            @Suppress("MagicNumber")
            val paddingLeft = ScreenUtils.dip2px(context, 5f).toInt().toFloat()
            // 奇数下标的行向右偏移一个间距
            @Suppress("MagicNumber")
            for (j in 0 until heightRepeatCount) {
                val offsetWidth = if (j and 1 == 1) palceholderPadding else 0f
                for (i in 0 until widthRepeatCount) {
                    canvas.drawBitmap(src,
                            offsetWidth + paddingLeft + i * waterMarkWidth,
                            j * (waterMarktItemHeight + palceholderPadding) + paddingLeft,
                            null)
                }
            }

            return repeateBitmap
        }

    }
}
