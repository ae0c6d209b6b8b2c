/*
 * Binds a home screen tile's icon and label views, and rounds the tile's outline in proportion to
 * the host's icon size.
 */
package app.background

import android.graphics.Outline
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.TextView
import bitpit.launcher.R

enum class TileLayout {
    DEFAULT,
}

/** The views of one home screen tile. */
class TileHolder(val stableId: TileLayout, val tileView: View, val inFolder: Boolean, val interactive: Boolean) {
    val icon: ImageView = tileView.findViewById(R.id.tile_icon)
    val label: TextView = tileView.findViewById(R.id.tile_label)

    fun bindTile(placeholder: Drawable?, loadIcon: () -> Drawable?) {
        // loadIcon runs on the calling thread; a null icon falls back to placeholder, and a null
        // placeholder clears the image.
        icon.setImageDrawable(loadIcon() ?: placeholder)
    }
}

/** Rounds a tile's corners by [cornerScale] tenths of the icon size. */
class TileOutlineProvider(private val cornerScale: Int, private val host: ThemePreviewHost) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        // An icon size of 48 with cornerScale 5 gives a 24 px corner radius.
        outline.setRoundRect(0, 0, view.width, view.height, host.iconDimens.iconSize * cornerScale / 10f)
    }
}
