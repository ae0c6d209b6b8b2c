/*
 * Fetches web search suggestions and holds what the search list shows for them. SuggestionProvider
 * fills the engine's suggestion template with the query, parses the reply and turns each
 * suggestion into a search URL. SuggestionState keeps the shared items, the last suggestions and
 * the query being fetched. The click actions either open a URL or show an error.
 */
package app.background

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.Uri
import android.util.Patterns
import android.widget.Toast
import bitpit.launcher.util.exception.ServerConnectionException
import java.io.IOException
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray

class WebSuggestion(val text: String, val url: String)

/** A web search engine: [urlTemplate] and [suggestionUrlTemplate] take the encoded query for %s. */
class SearchEngine(val id: String, val urlTemplate: String, val suggestionUrlTemplate: String)

class SuggestionProvider(
    private val preferences: SharedPreferences,
    val engine: SearchEngine?,
    val unsupportedEngineIds: Set<String> = emptySet(),
) {
    /**
     * Suggestions are on when the setting was never stored.
     */
    fun isEnabled() = preferences.getBoolean("bitpit.launcher.key.WEB_SUGGESTIONS", true)

    /**
     * Asks the engine's suggestion service, which answers `[query, [suggestion, ...]]`; fails with
     * [ServerConnectionException] when it can't be reached.
     */
    suspend fun fetchSuggestions(query: String): Result<List<WebSuggestion>> = withContext(Dispatchers.IO) {
        // Outside the try, so a null engine throws instead of returning a failed Result.
        val engine = engine!!
        try {
            val body = URL(String.format(engine.suggestionUrlTemplate, Uri.encode(query))).readText()
            // A reply of ["ca", ["cat", "car"]] gives the suggestions cat and car; a reply of
            // another shape throws a JSON error, which is not caught.
            val texts = JSONArray(body).getJSONArray(1)
            Result.success(List(texts.length()) {
                val text = texts.getString(it)
                WebSuggestion(text, String.format(engine.urlTemplate, Uri.encode(text)))
            })
        } catch (e: IOException) {
            // Only I/O errors become a failed Result.
            Result.failure(ServerConnectionException(e))
        }
    }
}

/** What the web suggestions of the search list need and keep between queries. */
class SuggestionState(
    val context: Context,
    val provider: SuggestionProvider,
    val itemFactory: ItemFactory,
    val headerItem: Lazy<ListItem>,
    val unsupportedItem: Lazy<ListItem>,
    val skipFetchItem: Lazy<ListItem>,
) {
    /**
     * Taken once per state from the shared counter.
     */
    val linkItemId = ItemIds.nextId.getAndIncrement()
    var lastSuggestions: List<ListItem> = emptyList()

    // The query being fetched and the title of the list it is for
    var fetching: Pair<String, String>? = null

    // True while Android's data saver is on
    fun shouldSkipFetch() = context.getSystemService(ConnectivityManager::class.java).restrictBackgroundStatus ==
        ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED

    fun prepareFetch(query: String, title: String) {
        fetching = query to title
    }
}

/** Opens [url]; [kind] is 0 for the link item, 1 for a search. */
class SuggestionClickAction(private val state: SuggestionState, val url: String, val kind: Int) : ItemClickAction {
    override fun onClick() {
        // NEW_TASK lets the activity start from a context that is not an activity.
        state.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}

/** Tells more about [error]. */
class ErrorClickAction(private val state: SuggestionState, val error: Throwable, val kind: Int) : ItemClickAction {
    override fun onClick() {
        Toast.makeText(state.context, error.message, Toast.LENGTH_LONG).show()
    }
}

object UrlUtils {
    /** [text] when it is a web address with its scheme, else null. */
    fun parseUrl(text: String): String? = text.takeIf {
        // Needs an http or https scheme as well as a web-address match, so text without a scheme
        // gives null.
        Uri.parse(it).scheme in setOf("http", "https") && Patterns.WEB_URL.matcher(it).matches()
    }
}
