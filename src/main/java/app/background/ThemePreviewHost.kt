/*
 * Sets up what theme previews render: a tile for each launcher activity, tile and icon sizes in
 * pixels, clock formatting in the device's 12- or 24-hour style, a current-time flow and a flow of
 * wallpaper collections. Tiles and sizes are read once, when the host is built.
 */
package app.background

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.drawable.Drawable
import android.text.format.DateFormat
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import bitpit.launcher.R
import bitpit.launcher.themes.ThemeSettings
import bitpit.launcher.themes.ThemeWallpaper
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

abstract class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bind(item: Any)

    abstract fun unbind()
}

class ThemePreviewData(val wallpaper: ThemeWallpaper, val settings: ThemeSettings)

class IconDimens(val iconSize: Int)

class TileMargins(val startMargin: Int, val endMargin: Int, val topPadding: Int)

class TileDimens(val dimens: TileMargins)

/** What the home screen clock shows; scrolling is off while it is [visible]. */
class ClockState(var value: Any? = null, var visible: Boolean = true)

class TimeSource {
    /**
     * StateFlow skips a value equal to the current one, so a change is published by assigning a
     * new Calendar; reassigning the same mutated instance is seen as equal.
     */
    val now = MutableStateFlow<Calendar>(Calendar.getInstance())
}

/** Formats the clock with [timePattern] and the date with [pattern]. */
class ClockFormatter(private val timePattern: String, val pattern: String) {
    /**
     * Only timePattern is used here: 13:05 formats as 13:05 with HH:mm and as 1:05 with h:mm.
     */
    fun format(calendar: Calendar): CharSequence = DateFormat.format(timePattern, calendar)
}

class Tile(private val info: ResolveInfo, packageManager: PackageManager) {
    /**
     * The label is loaded once at construction, while the icon is loaded anew on every call.
     */
    val label = info.loadLabel(packageManager).toString()

    fun loadIcon(context: Context, host: ThemePreviewHost, settings: ThemeSettings): Drawable =
        info.loadIcon(context.packageManager)
}

class TilePreview(val tile: Tile) {
    fun bind(holder: TileHolder) {
        holder.tileView.contentDescription = tile.label
    }
}

/**
 * What theme previews show and run in: the home screen's tiles, one for each launcher activity,
 * its dimensions, clock and settings.
 */
class ThemePreviewHost(context: Context, val scope: CoroutineScope) {
    /**
     * The preview reads the app's private settings file.
     */
    val preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE)!!
    /**
     * Queried once, so activities installed later appear only in a newly built host.
     */
    val tiles = context.packageManager.let { packageManager ->
        packageManager.queryIntentActivities(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0)
            .map { TilePreview(Tile(it, packageManager)) }
    }
    /**
     * Dimensions are converted to whole pixels for this context's display.
     */
    val iconDimens = IconDimens(context.getDimenPx(R.dimen.icon_size))
    val tileDimens = TileDimens(TileMargins(
        context.getDimenPx(R.dimen.tile_start_margin),
        context.getDimenPx(R.dimen.tile_end_margin),
        context.getDimenPx(R.dimen.tile_top_padding),
    ))
    val clockState = ClockState()
    val timeSource = TimeSource()
    val clockFormatter = ClockFormatter(if (DateFormat.is24HourFormat(context)) "HH:mm" else "h:mm", "EEE, MMM d")
    /**
     * No replay, so emit waits for collectors, and a collector sees only collections emitted after
     * it starts.
     */
    val wallpaperCollectionFlow = MutableSharedFlow<CollectionState>()
}
