/*
 * Tests screen-level helpers: an adapter that loads or saves a model file by index, a repository
 * query by value, the settings exit lambda, and the wallpaper collection loader.
 */
package app.background

import android.content.Intent
import bitpit.launcher.settings.SettingsActivity
import bitpit.launcher.theming.wallpapers.WallpaperCollectionActivity
import java.io.File
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun actionAdapterLoadsAtIndexZeroAndSavesOtherwise() {
        val file = File(app.filesDir, "model.txt").apply { writeText("stored") }
        // Unconfined starts the model's coroutines in the calling thread instead of dispatching
        // them.
        val model = Model(CoroutineScope(Dispatchers.Unconfined), file)
        // At index 0, invoke reads the file into value and returns Unit. The four arguments are
        // passed as null.
        assertEquals(Unit, ActionAdapter(model, 0).invoke(null, null, null, null))
        assertEquals("stored", model.value)
        model.value = "changed"
        // Any other index, here -1, writes value back to the file.
        ActionAdapter(model, -1).invoke(null, null, null, null)
        assertEquals("changed", file.readText())
    }

    @Test
    fun listsTheRecordsOfAValue() {
        val database = RecordDatabase(app, "records.db")
        // Rows 1, 2 and 3 get the values 7, 3 and 7, so asking for 7 must give the records with
        // ids 1 and 3.
        for (value in listOf(7, 3, 7)) database.writableDatabase.execSQL("INSERT INTO records (value) VALUES (?)", arrayOf(value))
        // invoke returns the list itself without suspending, so it can be compared directly.
        val records = DelayedListLambda(Repository(database), 7, null).invoke(CoroutineScope(EmptyCoroutineContext), null)
        assertEquals(listOf(Record(1, 7), Record(3, 7)), records)
    }

    @Test
    fun settingsAlwaysFinishOtherScreensOnlyWhenNotKeptOpen() {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        SettingsExitLambda(true, null).invoke(settings, null)
        assertTrue(settings.isFinishing)
        val other = Robolectric.buildActivity(WallpaperCollectionActivity::class.java).setup().get()
        // A screen other than settings stays open with true and finishes with false.
        SettingsExitLambda(true, null).invoke(other, null)
        assertFalse(other.isFinishing)
        SettingsExitLambda(false, null).invoke(other, null)
        assertTrue(other.isFinishing)
    }

    @Test
    fun loadsTheCollectionThatTheIntentNames() {
        val folder = File(app.filesDir, "sunsets").apply { mkdirs() }
        // The files are written b first, then a. The loader sorts them, so a.png is expected
        // first.
        val images = listOf("b.png", "a.png").map { File(folder, it).apply { writeBytes(byteArrayOf(1)) } }
        val intent = Intent(app, WallpaperCollectionActivity::class.java)
            .putExtra(WallpaperCollectionActivity.EXTRA_COLLECTION, "sunsets")
        val activity = Robolectric.buildActivity(WallpaperCollectionActivity::class.java, intent).setup().get()
        // Invoking with Unit runs the load once, and the ResultBox carries its state.
        val result = WallpaperCollectionLambda(activity, null).invokeSuspend(Unit) as ResultBox
        assertEquals(CollectionState("sunsets", images.sorted()), result.value)
    }
}
