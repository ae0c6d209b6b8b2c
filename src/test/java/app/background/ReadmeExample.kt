/*
 * Drives the main pieces in order under Robolectric and prints what each produces. Leaving
 * settings, loading a wallpaper collection, fetching web suggestions from a local server and
 * running the token refresh worker each build their own inputs in the app's files dir and
 * preferences. Nothing is asserted.
 */
package app.background

import android.content.Intent
import androidx.work.testing.TestListenableWorkerBuilder
import bitpit.launcher.niagarald.RefreshNiagaraldUserDataWorker
import bitpit.launcher.settings.SettingsActivity
import bitpit.launcher.theming.wallpapers.WallpaperCollectionActivity
import java.io.File
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.SuggestionServer

// The README's example, not a test: Robolectric plays Android, which starts the activities and the worker.
@RunWith(RobolectricTestRunner::class)
class ReadmeExample {
    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // With true, the settings screen itself still finishes, as ScreensTest checks.
        SettingsExitLambda(true, null).invoke(settings, null)
        println("Settings finishing after leaving it: ${settings.isFinishing}")

        File(app.filesDir, "beach").mkdirs()
        // The content is not an image. The collection loader only lists files, so any file counts.
        File(app.filesDir, "beach/dunes.jpg").writeText("jpeg")
        val intent = Intent(app, WallpaperCollectionActivity::class.java).putExtra(WallpaperCollectionActivity.EXTRA_COLLECTION, "beach")
        val wallpapers = Robolectric.buildActivity(WallpaperCollectionActivity::class.java, intent).setup().get()
        // invokeSuspend returns a ResultBox whose value is the loaded CollectionState.
        println("Collection: ${(WallpaperCollectionLambda(wallpapers, null).invokeSuspend(Unit) as ResultBox).value}")

        // For "an", this word list matches android, animation and anchor.
        val server = SuggestionServer(listOf("android", "animation", "anchor", "banana")).start()
        val factory = ItemFactory(app)
        // Each item is lazy, so the factory creates it only if the fetcher uses it.
        val item = { label: String -> lazy { factory.createItem(title = label, enabled = false, source = ItemSource.SEARCH, id = 0) {} } }
        val engine = SearchEngine("web", "https://search.test/?q=%s", server.urlTemplate)
        val state = SuggestionState(app, SuggestionProvider(app.getSharedPreferences("settings", 0), engine), factory, item("Web"), item("Unsupported"), item("Skipped"))
        // The fetcher may emit more than one list, and each one is printed as its labels.
        val lists = runBlocking { flow { SuggestionsFetcher(state, "an", "Web")(this) }.toList() }
        println("Suggestions for \"an\": ${lists.map { list -> list.map { it.content.label } }}")
        server.stop()

        val worker = TestListenableWorkerBuilder.from(app, RefreshNiagaraldUserDataWorker::class.java).build()
        // With no one signed in, the worker refreshes user data, so lastRefresh holds the refresh
        // type's name.
        println("Token refresh worker: ${worker.startWork().get()}, user data refreshed: ${worker.repositoryHolder.value.lastRefresh}")
    }
}
