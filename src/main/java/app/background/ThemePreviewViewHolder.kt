/*
 * Renders a theme preview card in a list: the wallpaper, an optional pro badge, one tile per host
 * tile and a clock, date and battery area. The init block sets the card's outline clipping and
 * padding, fills the clock text once and inflates the tile views. bind loads the wallpaper,
 * resizes and relabels the tiles from the theme settings and resets scrolling, and it starts one
 * collector that binds boundData again on each wallpaper collection emission. unbind cancels both
 * jobs and disposes the wallpaper request, and the scroll view stays invisible until the current
 * wallpaper load job completes.
 */
package app.background

import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.PaintDrawable
import android.graphics.drawable.shapes.RectShape
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.drawable.toBitmap
import androidx.core.view.updatePaddingRelative
import bitpit.launcher.R
import bitpit.launcher.themes.ThemePreviewScrollbarView
import bitpit.launcher.themes.ThemeSettings
import bitpit.launcher.themes.ThemeWallpaper
import coil.dispose
import coil.imageLoader
import coil.request.ImageRequest
import coil.transition.CrossfadeTransition
import com.airbnb.lottie.LottieAnimationView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sin

class ThemePreviewViewHolder(
    val host: ThemePreviewHost,
    view: View,
    val inflater: LayoutInflater,
) : BaseViewHolder(view) {

    companion object {
        const val THEME_VIEW_TYPE = 0
    }

    val context = view.context

    val wallpaperView = view.findViewById<ImageView>(R.id.theme_background)
    val scrollView = view.findViewById<ThemePreviewScrollbarView>(R.id.scroll_view)
    val tileList = view.findViewById<ViewGroup>(R.id.theme_preview_list)
    val atAGlanceView = tileList.findViewById<ConstraintLayout>(R.id.at_a_glance_view)
    val clockView = atAGlanceView.findViewById<TextView>(R.id.clock)
    val dateView = atAGlanceView.findViewById<TextView>(R.id.date)
    val batteryView = atAGlanceView.findViewById<TextView>(R.id.battery_text)

    val loadingAnimator = LoadingAnimator(
        theme = 12,
        host.scope,
        view.findViewById<LottieAnimationView>(R.id.loading_animation_view),
    )
    val scrollHelper = ScrollHelper(scrollView, host.tileDimens)

    val proBadgeIcon = view.findViewById<ImageView>(R.id.pro_badge_icon)
    val proBadgeBackground = view.findViewById<View>(R.id.pro_badge_background)

    /**
     * Filled in init with one holder per host tile at construction; bind pairs each holder with
     * the host tile at the same index.
     */
    val tileHolders: List<TileHolder>

    val largeClockTextSize = context.getDimenPx(R.dimen.large_clock_text_size)

    /**
     * Collector on the host's wallpaper collection flow that re-runs bind; it is cancelled in
     * unbind.
     */
    var wallpaperJob: Job? = null
    /**
     * Latest bound item, which the wallpaper collector reads so each rebind uses current data.
     */
    var boundData: ThemePreviewData? = null

    /**
     * Converts the wallpaper to a bitmap on the Default dispatcher, then resumes on the caller's
     * context to pick a badge color and set the views.
     */
    private suspend fun bindProBadge(rawBackground: Drawable) {
        val bitmap = withContext(Dispatchers.Default) {
            rawBackground.toBitmap()
        }

        // Sample the top-right corner of the wallpaper, where the badge sits
        val width = bitmap.width
        // The sampled square is a quarter of the width on each side; for a width of 1080 the rect
        // is (810, 0, 1080, 270).
        val cornerSize = 0.25 * width
        val cornerColor = ColorExtractor.dominantColor(
            bitmap,
            Rect((width - cornerSize).roundToInt(), 0, width, cornerSize.roundToInt()),
        )
        // The badge icon and the contrast check both use this theme color at 0.8 alpha.
        val tint = ThemeColors.resolveColor(context, R.attr.onWallpaperColor).withAlpha(0.8f)
        val isDark = ThemeColors.isDark(context)
        val color = ColorExtractor.ensureContrast(
            ColorModel.fromArgb(cornerColor).shade(0.1).toArgb(),
            tint,
            if (isDark) 2 else 1,
            false,
            5.0,
        )

        // Scrim gradients are cached by color, stop count, angle and start offset
        val cache = ScrimDrawableCache.cache
        // The hash combines the color, the stop count 8, the angle -45 and the start offset 0.25
        // with the usual times-31 steps, and Int overflow simply wraps.
        val key = ((color * 31 + 8) * 31 + (-45f).toBits()) * 31 + 0.25f.toBits()
        var background: Drawable? = cache.get(key)
        if (background == null) {
            // Always 8, because the larger of 8 and 2 is taken.
            val numStops = max(8, 2)
            val paintDrawable = PaintDrawable()
            background = paintDrawable
            paintDrawable.shape = RectShape()
            val red = Color.red(color)
            val green = Color.green(color)
            val blue = Color.blue(color)
            val alpha = Color.alpha(color)
            // Nine slots: slot 0 is a transparent stop at position 0, and the loop fills the 8
            // ramp stops after it.
            val stopColors = IntArray(numStops + 1)
            val stopPositions = FloatArray(numStops + 1)
            stopColors[0] = Color.argb(0, red, green, blue)
            stopPositions[0] = 0f
            for (i in 0 until numStops) {
                // Progress runs from 0 to 1 over the 8 stops, as i divided by 7.
                val progress = i.toFloat() / (numStops - 1)
                // A cubic ease. For i = 3 the progress is about 0.4286 and the opacity about
                // 0.0787, so most of the strip stays faint until near the end.
                val opacity = max(0f, min(1f, progress.toDouble().pow(3.0).toFloat()))
                stopColors[i + 1] = Color.argb((alpha * opacity).toInt(), red, green, blue)
                // Stops fill 0.25..1.0, so the first quarter stays fully transparent; i = 0 sits
                // at 0.25 and i = 7 at 1.0.
                stopPositions[i + 1] = 0.75f * progress + 0.25f
            }
            // -45 degrees gives a direction of about (0.707, -0.707) for the shader factory.
            val angle = Math.toRadians(-45.0)
            val x = cos(angle).toFloat()
            val y = sin(angle).toFloat()
            paintDrawable.shaderFactory = ScrimShaderFactory(x, y, stopColors, stopPositions)
            // Later binds whose corner gives the same color reuse this drawable.
            cache.put(key, background)
        }

        proBadgeBackground.background = background

        val foreground = context.getDrawable(R.drawable.ic_ip_act_niagara_pro)
            .tint(tint)

        proBadgeIcon.setImageDrawable(ProBadgeDrawable.fromIcon(foreground, context))
        proBadgeBackground.visibility = View.VISIBLE
        proBadgeIcon.visibility = View.VISIBLE
    }

    override fun bind(item: Any) {
        val data = item as ThemePreviewData
        boundData = data

        // Hidden until the wallpaper load below completes.
        scrollView.visibility = View.INVISIBLE

        loadingAnimator.stop()

        // Each emission binds the latest data again, so this guard keeps a rebind from starting a
        // second collector while the first is still active.
        val job = wallpaperJob
        if (job == null || !job.isActive) {
            wallpaperJob = host.wallpaperCollectionFlow
                .onEach {
                    // Uses boundData rather than the captured data, so an emission always rebinds
                    // the most recent item.
                    bind(boundData!!)
                }
                .launchIn(host.scope)
        }

        // Hidden on every bind; only the pro callback of the collection loader shows the badge
        // again.
        proBadgeIcon.visibility = View.GONE
        proBadgeBackground.visibility = View.GONE
        // Both branches give an object whose job is awaited below; in the embedded branch it is
        // the request that Coil enqueued.
        val wallpaperLoad = when (val wallpaper = data.wallpaper) {
            is ThemeWallpaper.WallpaperCollection -> {
                wallpaperCollectionLoader(
                    wallpaperView,
                    wallpaper,
                    2,
                    pro = {
                        bindProBadge(it)
                    },
                )
            }
            is ThemeWallpaper.Embedded -> {
                val imageLoader = wallpaperView.context.imageLoader
                val request = ImageRequest.Builder(wallpaperView.context)
                    .data(wallpaper.file)
                    .transitionFactory { target, result -> CrossfadeTransition(target, result) }
                    .target { drawable ->
                        wallpaperView.setImageDrawable(drawable)
                    }
                    .build()
                imageLoader.enqueue(request)
            }
        }

        // Cancelling the older wait keeps a slower earlier load from revealing the scroll view for
        // data that is no longer bound.
        previewJob?.cancel()
        previewJob = host.scope.launch {
            wallpaperLoad.job.await()
            scrollView.visibility = View.VISIBLE
        }

        val settings = data.settings

        // DEFAULT follows the user's hide-desktop-labels preference, and the other two modes force
        // the labels hidden or shown.
        val labelsHidden = when (settings.mode) {
            ThemeSettings.Mode.DEFAULT -> host.preferences.getBoolean("bitpit.launcher.key.HIDE_DESKTOP_LABELS", false)
            ThemeSettings.Mode.ALL_TEXT_HIDDEN -> true
            ThemeSettings.Mode.ALL_TEXT_SHOWN -> false
        }

        for ((tileIndex, holder) in tileHolders.withIndex()) {
            val tilePreview = host.tiles[tileIndex]
            val tile = tilePreview.tile
            tilePreview.bind(holder)

            // Size is a percentage of the host icon size, truncated; for example, 80 with an icon
            // size of 150 gives 120 px.
            val sizePx = (settings.size / 100.0f * host.iconDimens.iconSize).toInt()
            val layoutParams = holder.tileView.layoutParams
            layoutParams.height = sizePx
            layoutParams.width = sizePx
            holder.tileView.layoutParams = layoutParams

            holder.bindTile(null) {
                tile.loadIcon(context, host, data.settings)
            }

            // An empty string rather than GONE, so the label's layout slot stays the same.
            holder.label.text = tile.label.takeIf { !labelsHidden } ?: ""
        }

        val clockState = host.clockState

        // The scroll state is cleared so a recycled card starts from offset 0 with the current
        // clock data.
        scrollHelper.data = clockState.value
        scrollHelper.measureState.offsets.clear()
        scrollHelper.measureState.scrollOffset = 0f
        scrollHelper.reset()
        // Scrolling is enabled only when the clock state is not visible.
        scrollHelper.enabled = !clockState.visible

        // Forces a redraw so the reset offsets take effect right away.
        scrollHelper.view.invalidate()
    }

    override fun unbind() {
        previewJob?.cancel()

        wallpaperView.dispose()

        // Stops the collector so a recycled holder no longer rebinds on wallpaper emissions.
        wallpaperJob?.cancel()
    }

    /**
     * Wait that reveals the scroll view after the wallpaper loads; bind replaces it and unbind
     * cancels it.
     */
    var previewJob: Job? = null

    init {
        view.outlineProvider = TileOutlineProvider(2, host)
        view.clipToOutline = true

        val horizontalMargin = context.getDimenPx(R.dimen.tile_horizontalMargin)
        val horizontalMarginEnd = context.getDimenPx(R.dimen.tile_horizontalMargin_end_combined)
        val dimens = host.tileDimens.dimens
        // The tile margins swap sides in right-to-left layouts.
        val paddingEnd = if (LayoutDirection.isRtl) dimens.startMargin else dimens.endMargin
        val paddingStart = if (LayoutDirection.isRtl) dimens.endMargin else dimens.startMargin

        // Start padding is the larger of horizontalMargin and paddingEnd, so 16 against 24 gives
        // 24; end padding adds the end margin and paddingStart.
        tileList.updatePaddingRelative(
            start = if (horizontalMargin >= paddingEnd) horizontalMargin else paddingEnd,
            end = horizontalMarginEnd + paddingStart,
        )

        // Only the top padding changes here; the sides keep the values set just above.
        tileList.setPadding(
            tileList.paddingLeft,
            dimens.topPadding,
            tileList.paddingRight,
            tileList.paddingBottom,
        )

        // The clock and date are set only here, once per holder, and bind does not update them.
        val calendar = host.timeSource.now.value
        clockView.text = host.clockFormatter.format(calendar)
        dateView.text = DateFormat.format(host.clockFormatter.pattern, calendar)
        batteryView.visibility = View.VISIBLE
        batteryView.text = "100%"

        // Each tile view is inflated without attaching and then added to tileList in order, so
        // view order matches host tile order.
        tileHolders = List(host.tiles.size) {
            TileHolder(
                stableId = TileLayout.DEFAULT,
                tileView = inflater.inflate(R.layout.home_tile_default, tileList, false)
                    .also(tileList::addView),
                false,
                true,
            )
        }
    }
}
