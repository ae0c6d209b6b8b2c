/*
 * Data that a theme preview binds: a label mode with a tile size, a wallpaper taken from a
 * collection by index or from a given file, and a plain preview scrollbar view.
 */
package bitpit.launcher.themes

import android.content.Context
import android.util.AttributeSet
import android.view.View
import app.background.CollectionState

/**
 * How a theme shows the home screen: which labels show, and the tile [size] in % of the icon size.
 */
class ThemeSettings(val mode: Mode, val size: Int) {
    enum class Mode { DEFAULT, ALL_TEXT_HIDDEN, ALL_TEXT_SHOWN }
}

sealed class ThemeWallpaper {
    /** The wallpaper at [index] of a collection; a [pro] one shows the pro badge. */
    class WallpaperCollection(val collection: CollectionState, val index: Int, val pro: Boolean) : ThemeWallpaper() {
        /**
         * The file is looked up again on every read, so it follows the collection's current list.
         * An index outside that list throws.
         */
        val file get() = collection.wallpapers[index]
    }

    class Embedded(val file: java.io.File) : ThemeWallpaper()
}

class ThemePreviewScrollbarView(context: Context, attrs: AttributeSet?) : View(context, attrs)
