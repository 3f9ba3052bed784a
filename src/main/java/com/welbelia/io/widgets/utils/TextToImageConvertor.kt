package com.welbelia.io.widgets.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import com.welbelia.io.widgets.data.local.FontType

object TextToImageConvertor {

    /**
     * Generates a Bitmap image from a text string with given font size and font.
     */
    fun textToBitmap(
        context: Context,
        text: String,
        textSize: Float,
        color: Int = Color.WHITE,
        typeface: FontType,
        sdp: Int = 30,
        paddingColor: Int? = null
    ): Bitmap {

        // Paint for measuring text
        val paint = Paint()
        // The font is loaded from assets/fonts/<typeface.type> on every call. A missing file makes
        // createFromAsset throw.
        val font = Typeface.createFromAsset(context.assets, "fonts/" + typeface.type)
        paint.isAntiAlias = true
        paint.isSubpixelText = true
        paint.typeface = font
        paint.style = Paint.Style.FILL
        paint.color = color
        paint.textSize = textSize

        // Measure text size
        val textBounds = Rect()
        paint.getTextBounds(text, 0, text.length, textBounds)

        // sdp is added to both width and height. For example, 100x40 text bounds
        // with padding 30 give a 130x70 bitmap.
        val width = textBounds.width() + sdp
        val height = textBounds.height() + sdp
        // createBitmap throws for a zero size. Empty text with sdp 0 measures 0x0.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

        // Canvas for drawing
        val canvas = Canvas(bitmap)

        // With CENTER alignment, xPos is the midpoint of the drawn text, not its left edge.
        paint.textAlign = Paint.Align.CENTER
        var xPos = (width) / 2f  // Center horizontally
        // ascent is negative and descent positive, so subtracting half their sum centres the
        // glyphs vertically. Example: height 70, ascent -30, descent 8 gives yPos = 35 + 11 = 46.
        var yPos = (height) / 2f - (paint.ascent() + paint.descent()) / 2

        if (paddingColor != null) {
            // Paint for background
            val paintBackground = Paint().apply {
                this.color = paddingColor
                style = Paint.Style.FILL
                isAntiAlias = true
            }
            // Draw background as rounded rectangle behind text
            val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
            canvas.drawRoundRect(rect, 12f, 12f, paintBackground)
        }
        canvas.drawText(text, xPos, yPos, paint)

        return bitmap
    }

}
