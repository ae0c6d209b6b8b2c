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
import kotlin.math.roundToInt

object ColorExtractor {
    /**
     * The average colour of [region] of [bitmap].
     */
    fun dominantColor(bitmap: Bitmap, region: Rect): Int {
        val pixels = IntArray(region.width() * region.height())
        bitmap.getPixels(pixels, 0, region.width(), region.left, region.top, region.width(), region.height())
        val sums = LongArray(4)
        for (pixel in pixels) {
            sums[0] += Color.alpha(pixel).toLong()
            sums[1] += Color.red(pixel).toLong()
            sums[2] += Color.green(pixel).toLong()
            sums[3] += Color.blue(pixel).toLong()
        }
        val count = pixels.size.coerceAtLeast(1)
        return Color.argb((sums[0] / count).toInt(), (sums[1] / count).toInt(), (sums[2] / count).toInt(), (sums[3] / count).toInt())
    }

    /**
     * [color] blended away from [foreground], [strength] twentieths at a time, until [foreground]
     * reads on it with [minRatio] contrast; opaque unless [keepAlpha].
     */
    fun ensureContrast(color: Int, foreground: Int, strength: Int, keepAlpha: Boolean, minRatio: Double): Int {
        val base = if (keepAlpha) color else ColorUtils.setAlphaComponent(color, 255)
        val away = if (ColorUtils.calculateLuminance(foreground) > 0.5) Color.BLACK else Color.WHITE
        var result = base
        var amount = 0f
        while (amount < 1f && ColorUtils.calculateContrast(foreground, ColorUtils.setAlphaComponent(result, 255)) < minRatio) {
            amount = (amount + strength / 20f).coerceAtMost(1f)
            result = ColorUtils.setAlphaComponent(ColorUtils.blendARGB(base, away, amount), Color.alpha(base))
        }
        return result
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

fun Int.withAlpha(alpha: Float) = ColorUtils.setAlphaComponent(this, (alpha * 255).roundToInt())

/**
 * A colour as hue, saturation and lightness.
 */
class ColorModel(private val hsl: FloatArray) {
    fun shade(amount: Double) = ColorModel(hsl.copyOf().also { it[2] = (it[2] - amount.toFloat()).coerceIn(0f, 1f) })

    fun toArgb() = ColorUtils.HSLToColor(hsl)

    companion object {
        fun fromArgb(argb: Int) = ColorModel(FloatArray(3).also { ColorUtils.colorToHSL(argb, it) })
    }
}

object ScrimDrawableCache {
    val cache = LruCache<Int, Drawable>(16)
}

/**
 * A linear gradient across the shape along the direction ([x], [y]).
 */
class ScrimShaderFactory(
    private val x: Float,
    private val y: Float,
    private val colors: IntArray,
    private val positions: FloatArray,
) : ShapeDrawable.ShaderFactory() {
    override fun resize(width: Int, height: Int): Shader {
        val centerX = width / 2f
        val centerY = height / 2f
        return LinearGradient(
            centerX - x * centerX, centerY - y * centerY, centerX + x * centerX, centerY + y * centerY,
            colors, positions, Shader.TileMode.CLAMP,
        )
    }
}

fun Drawable.tint(color: Int) = mutate().apply { setTint(color) }
