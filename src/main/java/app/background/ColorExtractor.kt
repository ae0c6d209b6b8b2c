/*
 * Colour helpers for theming: sampling a bitmap region, raising a background's contrast with a
 * foreground, shading by HSL lightness, reading theme colours and night mode, and building
 * gradient and tinted drawables.
 */
package app.background

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.util.LruCache
import android.util.TypedValue
import androidx.core.graphics.ColorUtils
import kotlin.math.min
import kotlin.math.roundToInt

object ColorExtractor {
    /** The average colour of [region] of [bitmap], as scaling it to one pixel gives it. */
    fun dominantColor(bitmap: Bitmap, region: Rect): Int {
        // The region must be non-empty and lie inside the bitmap, or createBitmap throws.
        val part = Bitmap.createBitmap(bitmap, region.left, region.top, region.width(), region.height())
        return Bitmap.createScaledBitmap(part, 1, 1, true).getPixel(0, 0)
    }

    /**
     * [color] blended away from [foreground], [strength] twentieths at a time, until [foreground]
     * reads on it with [minRatio] contrast; opaque unless [keepAlpha].
     */
    fun ensureContrast(color: Int, foreground: Int, strength: Int, keepAlpha: Boolean, minRatio: Double): Int {
        // Blends toward black under a light foreground and toward white under a dark one.
        val away = if (ColorUtils.calculateLuminance(foreground) > 0.5) Color.BLACK else Color.WHITE
        // calculateContrast rejects a translucent background, so contrast is always measured on
        // the opaque colour.
        val opaque = ColorUtils.setAlphaComponent(color, 255)
        var result = opaque
        var step = 0
        // Stops when the contrast is met or the blend reaches full strength: strength 5 tries 25,
        // 50, 75 and 100 percent, and strength 3 ends at step 7, whose 105 percent is clamped to
        // 100.
        while (step * strength < 20 && ColorUtils.calculateContrast(foreground, result) < minRatio) {
            result = ColorUtils.blendARGB(opaque, away, min(1f, ++step * strength / 20f))
        }
        return if (keepAlpha) ColorUtils.setAlphaComponent(result, Color.alpha(color)) else result
    }
}

object ThemeColors {
    fun resolveColor(context: Context, attr: Int): Int {
        val value = TypedValue()
        context.theme.resolveAttribute(attr, value, true)
        return value.data
    }

    fun isDark(context: Context) =
        context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
}

/**
 * The alpha fraction is scaled to 255 and rounded, so 0.5 gives 128.
 */
fun Int.withAlpha(alpha: Float) = ColorUtils.setAlphaComponent(this, (alpha * 255).roundToInt())

/** A colour as hue, saturation and lightness. */
class ColorModel(private val hsl: FloatArray) {
    // Works on a copy, so this model stays unchanged: lightness 0.6 shaded by 0.25 becomes 0.35,
    // and the result is kept within 0 to 1.
    fun shade(amount: Double) = ColorModel(hsl.copyOf().also { it[2] = (it[2] - amount.toFloat()).coerceIn(0f, 1f) })

    fun toArgb() = ColorUtils.HSLToColor(hsl)

    companion object {
        fun fromArgb(argb: Int) = ColorModel(FloatArray(3).also { ColorUtils.colorToHSL(argb, it) })
    }
}

object ScrimDrawableCache {
    val cache = LruCache<Int, Drawable>(16)
}

/** A linear gradient across the shape along the direction ([x], [y]). */
class ScrimShaderFactory(
    private val x: Float,
    private val y: Float,
    private val colors: IntArray,
    private val positions: FloatArray,
) : ShapeDrawable.ShaderFactory() {
    override fun resize(width: Int, height: Int): Shader {
        // The gradient runs through the centre from minus to plus the direction, scaled by half
        // the size: x 0 and y 1 on a 100 by 200 shape run from (50, 0) to (50, 200).
        val centerX = width / 2f
        val centerY = height / 2f
        return LinearGradient(
            centerX - x * centerX, centerY - y * centerY, centerX + x * centerX, centerY + y * centerY,
            colors, positions, Shader.TileMode.CLAMP,
        )
    }
}

/**
 * Mutates first, so the tint does not spread to other drawables that share the same constant
 * state.
 */
fun Drawable.tint(color: Int) = mutate().apply { setTint(color) }
