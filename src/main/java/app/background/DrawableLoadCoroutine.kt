package app.background

import android.content.Context
import android.graphics.drawable.Drawable

/**
 * Coroutine that runs [DrawableLoader.loadDrawable] and decodes the result.
 */
internal class DrawableLoadCoroutine(
    private val loader: DrawableLoader,
    private val context: Context,
    private val lenient: Boolean
) {

    /**
     * Loads the drawable and decodes it with the loader's width, height and transform.
     * Returns null when nothing was loaded.
     */
    suspend operator fun invoke(): Drawable? = loader.loadDrawable(context, lenient)?.let { drawable ->
        loader.decoderProvider.get().decode(drawable, loader.width, loader.height, loader.transform)
    }
}
