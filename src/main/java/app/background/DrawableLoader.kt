/*
 * Loads a drawable resource on the IO dispatcher and renders a drawable into a fixed-size
 * ARGB_8888 bitmap mapped through a matrix. The loader carries the size, transform and decoder
 * supplier that decoding takes.
 */
package app.background

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import java.util.function.Supplier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Renders a drawable into a [width] x [height] bitmap through [transform]. */
class DrawableDecoder {
    fun decode(drawable: Drawable, width: Int, height: Int, transform: Matrix): Drawable {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // The transform is applied before drawing, so the drawable is laid out from 0, 0 to width,
        // height and then mapped by the matrix; setBounds changes the caller's drawable itself.
        canvas.concat(transform)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
        return BitmapDrawable(null, bitmap)
    }
}

/**
 * Loads the drawable resource [drawableRes], to be decoded at [width] x [height] through [transform].
 */
class DrawableLoader(
    private val drawableRes: Int,
    val width: Int,
    val height: Int,
    val transform: Matrix,
    val decoderProvider: Supplier<DrawableDecoder>,
) {
    /** The drawable, or null instead of an error when [lenient]. */
    suspend fun loadDrawable(context: Context, lenient: Boolean): Drawable? = withContext(Dispatchers.IO) {
        try {
            context.getDrawable(drawableRes)
        } catch (e: Resources.NotFoundException) {
            // Only a missing resource is softened; other exceptions propagate.
            if (lenient) null else throw e
        }
    }
}
