/*
 * Helpers for the theme preview screen: stopping its loading animation, restoring its scroll
 * offset, reading layout direction and dimensions, insetting a pro badge, and loading a wallpaper
 * with Coil while handing pro results to a callback on the main thread.
 */
package app.background

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.InsetDrawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import bitpit.launcher.themes.ThemePreviewScrollbarView
import bitpit.launcher.themes.ThemeWallpaper
import coil.imageLoader
import coil.request.Disposable
import coil.request.ImageRequest
import coil.request.SuccessResult
import com.airbnb.lottie.LottieAnimationView
import java.util.Locale
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LoadingAnimator(val theme: Int, val scope: CoroutineScope, val view: LottieAnimationView) {
    fun stop() {
        view.cancelAnimation()
        // GONE rather than INVISIBLE, so the stopped animation takes no layout space.
        view.visibility = View.GONE
    }
}

class MeasureState {
    val offsets = mutableListOf<Float>()
    var scrollOffset = 0f
}

class ScrollHelper(val view: ThemePreviewScrollbarView, val tileDimens: TileDimens) {
    var data: Any? = null
    val measureState = MeasureState()
    var enabled = false

    fun reset() {
        // Restores the stored offset rounded to whole pixels, so 12.6 scrolls to 13.
        view.scrollTo(0, measureState.scrollOffset.roundToInt())
    }
}

object LayoutDirection {
    /**
     * Read from the default locale on every access, not from any view.
     */
    val isRtl get() = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
}

fun Context.getDimenPx(res: Int) = resources.getDimensionPixelSize(res)

object ProBadgeDrawable {
    // Insets 4 dp on every side: at density 2.625 that is 10.5, rounded to 11 px.
    fun fromIcon(icon: Drawable, context: Context): Drawable =
        InsetDrawable(icon, (4 * context.resources.displayMetrics.density).roundToInt())
}

/**
 * Loads the collection's wallpaper into [view] with a crossfade of [crossfadeScale] tenths of a
 * second, then calls [pro] with it when it is a pro wallpaper.
 */
fun wallpaperCollectionLoader(
    view: ImageView,
    wallpaper: ThemeWallpaper.WallpaperCollection,
    crossfadeScale: Int,
    pro: suspend (Drawable) -> Unit,
): Disposable {
    // A crossfadeScale of 3 gives a 300 ms crossfade.
    val request = ImageRequest.Builder(view.context)
        .data(wallpaper.file)
        .crossfade(crossfadeScale * 100)
        .allowHardware(!wallpaper.pro) // pro reads the pixels
        .target(view)
        .build()
    val load = view.context.imageLoader.enqueue(request)
    if (wallpaper.pro) {
        // Main.immediate runs pro on the main thread; a failed load gives no SuccessResult and
        // skips it, and disposing the request cancels the wait.
        CoroutineScope(Dispatchers.Main.immediate).launch {
            (load.job.await() as? SuccessResult)?.let { pro(it.drawable) }
        }
    }
    return load
}
