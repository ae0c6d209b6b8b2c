/*
 * Tests the theme preview card. It binds a ThemePreviewViewHolder to preview data and checks the
 * wallpaper, app tiles, status texts and pro badge. Rebinding must react to collection emissions,
 * and unbind must cancel the wallpaper work.
 */
package app.background

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import bitpit.launcher.R
import bitpit.launcher.settings.SettingsActivity
import bitpit.launcher.themes.ThemeSettings
import bitpit.launcher.themes.ThemeWallpaper
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ThemePreviewTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * This polls up to 500 times, running main-looper tasks and sleeping 10 ms each time, so it
     * fails after about 5 s. The sleep gives work on other threads time to post back.
     */
    private fun idleUntil(condition: () -> Boolean) {
        repeat(500) {
            if (condition()) return
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun cardShowsWallpaperTilesAndClockUntilUnbound() {
        val mail = ComponentName(app, "app.Mail")
        shadowOf(app.packageManager).addActivityIfNotPresent(mail).nonLocalizedLabel = "Mail"
        // The MAIN/LAUNCHER filter makes Mail a launchable app, so the card shows exactly one
        // tile.
        shadowOf(app.packageManager).addIntentFilterForActivity(mail, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        val context = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // The holder's coroutines resume on the main looper, which only idleUntil runs.
        val scope = CoroutineScope(Dispatchers.Main.immediate)
        val host = ThemePreviewHost(context, scope)
        val inflater = LayoutInflater.from(context)
        val holder = ThemePreviewViewHolder(host, inflater.inflate(R.layout.theme_preview_card, null), inflater)
        context.setContentView(holder.itemView)
        val image = File(app.filesDir, "wallpaper.png")
        image.outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }

        // Size 50 gives 24 by 24 px tiles, and size 100 gives 48 below.
        holder.bind(ThemePreviewData(ThemeWallpaper.Embedded(image), ThemeSettings(ThemeSettings.Mode.ALL_TEXT_SHOWN, 50)))
        idleUntil { holder.scrollView.visibility == View.VISIBLE }
        assertNotNull(holder.wallpaperView.drawable)
        val tile = holder.tileHolders.single()
        assertEquals(listOf("Mail", 24, 24), listOf(tile.label.text, tile.tileView.layoutParams.width, tile.tileView.layoutParams.height))
        assertEquals("100%", holder.batteryView.text)
        // The clock must show the host's formatter applied to its time source's current value.
        assertEquals(host.clockFormatter.format(host.timeSource.now.value), holder.clockView.text)
        assertEquals(View.GONE, holder.proBadgeIcon.visibility)

        holder.bind(ThemePreviewData(ThemeWallpaper.Embedded(image), ThemeSettings(ThemeSettings.Mode.ALL_TEXT_HIDDEN, 50)))
        // The text is set by hand, so a change proves the labels were redrawn after the emission.
        tile.label.text = "stale"
        // A new collection makes the bound holder redraw with its current ALL_TEXT_HIDDEN mode,
        // which clears the labels.
        scope.launch { host.wallpaperCollectionFlow.emit(CollectionState("new", listOf(image))) }
        idleUntil { tile.label.text != "stale" }
        assertEquals("", tile.label.text)
        holder.unbind()
        // The holder keeps the cancelled job after unbind, so its state can be checked.
        assertTrue(holder.wallpaperJob!!.isCancelled)

        val collection = CollectionState("plain", listOf(image))
        // A pro wallpaper at index 0 of a collection must show the badge.
        holder.bind(ThemePreviewData(ThemeWallpaper.WallpaperCollection(collection, 0, true), ThemeSettings(ThemeSettings.Mode.ALL_TEXT_HIDDEN, 100)))
        idleUntil { holder.proBadgeIcon.visibility == View.VISIBLE && holder.scrollView.visibility == View.VISIBLE }
        // Labels stay hidden, and size 100 doubles the tile width to 48.
        assertEquals(listOf("", 48), listOf(tile.label.text, tile.tileView.layoutParams.width))
        holder.unbind()
    }
}
