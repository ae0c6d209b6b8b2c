/*
 * Builds coin faces: a wrapper around a drawable resource loaded from the context, and a drawable
 * that paints a count string centred in its bounds with a paint that renderCount sets up.
 */
package app.background

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableWrapper

/** The typeface that the count face of the coin is drawn with. */
class CoinGlyphs(val typeface: Typeface)

class LauncherCoinDrawable(context: Context, drawableRes: Int) : DrawableWrapper(context.getDrawable(drawableRes))

/** The count face of the coin: [text] centred in its bounds. */
class CountFaceDrawable(private val text: String, private val paint: Paint) : Drawable() {
    override fun draw(canvas: Canvas) {
        // Subtracting half of ascent plus descent centres the glyph box: ascent -30 and descent 10
        // put the baseline 10 px below the centre.
        val baseline = bounds.exactCenterY() - (paint.ascent() + paint.descent()) / 2
        canvas.drawText(text, bounds.exactCenterX(), baseline, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    /**
     * Translucent because only the glyph pixels are painted.
     */
    override fun getOpacity() = PixelFormat.TRANSLUCENT

    companion object {
        fun renderCount(text: String, color: () -> Int, glyphs: CoinGlyphs, size: Int): Drawable =
            CountFaceDrawable(text, Paint(Paint.ANTI_ALIAS_FLAG).apply {
                // The colour lambda is read once here, so a later colour change needs a new
                // drawable.
                this.color = color()
                typeface = glyphs.typeface
                textSize = size.toFloat()
                textAlign = Paint.Align.CENTER
            })
    }
}
