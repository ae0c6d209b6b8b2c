package app.background

import java.io.File

/** A loaded wallpaper collection: its name and its wallpaper image files. */
data class CollectionState(val name: String, val wallpapers: List<File>)
