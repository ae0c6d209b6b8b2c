/*
 * Tests the web suggestion fetcher against a local SuggestionServer. state() points a search
 * engine's suggestion URL at that server and can mark engine names as unsupported. labels()
 * collects every list the fetcher emits for a query and maps its items to labels.
 */
package app.background

import android.net.ConnectivityManager
import bitpit.launcher.R
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.SuggestionServer

@RunWith(RobolectricTestRunner::class)
class SuggestionsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val preferences = app.getSharedPreferences("settings", 0)
    /**
     * JUnit makes a new instance per test, so each test starts its own server and stops it in
     * stopServer.
     */
    private val server = SuggestionServer(listOf("kotlin", "kettle", "java", "koala", "kernel", "kite")).start()
    private val factory = ItemFactory(app)
    private fun item(label: String) = lazy { factory.createItem(title = label, enabled = false, source = ItemSource.SEARCH, id = 0) {} }

    private fun state(suggestionUrl: String = server.urlTemplate, unsupported: Set<String> = emptySet()) = SuggestionState(
        app, SuggestionProvider(preferences, SearchEngine("web", "https://search.test/?q=%s", suggestionUrl), unsupported),
        factory, item("header"), item("unsupported"), item("skipped"),
    )

    private fun labels(state: SuggestionState, query: String) =
        runBlocking { flow { SuggestionsFetcher(state, query, "Web")(this) }.toList() }.map { list -> list.map { it.content.label } }

    @After
    fun stopServer() = server.stop()

    @Test
    fun cachedThenFetchedSuggestions() {
        val state = state()
        // For "k", the first list holds the query itself. The server returns five words starting
        // with k, but only kotlin, kettle, koala and kernel follow, so fetched suggestions are
        // capped at four.
        assertEquals(listOf(listOf("header", "k"), listOf("header", "k", "kotlin", "kettle", "koala", "kernel")), labels(state, "k"))
        // For a query shaped like a link, both lists start with Open link and the query. The first
        // reuses the four results kept from "k". The second comes from the server, where no word
        // starts with kotlin.test, so it adds nothing.
        assertEquals(
            listOf(listOf("header", "Open link", "kotlin.test", "kotlin", "kettle", "koala", "kernel"), listOf("header", "Open link", "kotlin.test")),
            labels(state, "kotlin.test"),
        )
    }

    @Test
    fun offSkippedUnsupportedOrUnreachable() {
        // An engine named in the unsupported set gives the unsupported item in both lists, without
        // the query.
        assertEquals(listOf(listOf("header", "unsupported"), listOf("header", "unsupported")), labels(state(unsupported = setOf("web")), "j"))
        // A server is started only to get a port and is stopped at once, so the URL reaches
        // nothing.
        val unreachable = state(suggestionUrl = SuggestionServer(emptyList()).start().run { urlTemplate.also { stop() } })
        // When the server is unreachable, the second list carries the item for that string
        // resource after the header.
        assertEquals(listOf("header", app.getString(R.string.web_suggestions_data_saver_enabled_less_results)), labels(unreachable, "j")[1])
        // With background data restricted, one list is emitted: the query followed by the skipped
        // item.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setRestrictBackgroundStatus(ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED)
        assertEquals(listOf(listOf("header", "j", "skipped")), labels(state(), "j"))
        // With the preference off, the fetcher emits one empty list, not even the header.
        preferences.edit().putBoolean("bitpit.launcher.key.WEB_SUGGESTIONS", false).commit()
        assertEquals(listOf(emptyList<String>()), labels(state(), "j"))
    }
}
